/*
 * Models a rating-setup response: Data holds an id, title, name and status flag, plus two nested
 * option sets. ResolveSet lists resolution options under a title. JudgmentSet lists rating options
 * under a judgment type, each option carrying an id, name, score, labels, remark type and default
 * flag. Gson's SerializedName maps the JSON key default onto defaultValue in both option classes,
 * because default is a reserved word in Java. Scalar fields are converted through UdeskUtil on
 * read, while nested objects and lists are returned as stored.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 评价bean
 */
public class JudgmentResult extends BaseResponseResult {

    /**
     * Null until setData stores a value; every nested set below is reached through it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private Object id;
        private Object title;
        private Object name;
        private Object status;
        /**
         * These nested objects are typed and not converted by UdeskUtil; their getters return the
         * stored references, which are null until set.
         */
        private ResolveSet resolveSet;
        private JudgmentSet judgmentSet;

        public int getId() {
            return UdeskUtil.objectToInt(id);
        }

        public void setId(Object id) {
            this.id = id;
        }

        /**
         * status is exposed as a boolean through isStatus and converted from the stored value on
         * each call.
         */
        public boolean isStatus() {
            return UdeskUtil.objectToBoolean(status);
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public String getName() {
            return UdeskUtil.objectToString(name);
        }

        public void setName(Object name) {
            this.name = name;
        }

        public String getTitle() {
            return UdeskUtil.objectToString(title);
        }

        public void setTitle(Object title) {
            this.title = title;
        }

        public ResolveSet getResolveSet() {
            return resolveSet;
        }

        public void setResolveSet(ResolveSet resolveSet) {
            this.resolveSet = resolveSet;
        }

        public JudgmentSet getJudgmentSet() {
            return judgmentSet;
        }

        public void setJudgmentSet(JudgmentSet judgmentSet) {
            this.judgmentSet = judgmentSet;
        }

        public static class ResolveSet {

            private Object title;
            /**
             * Returned as the stored list, with no copy; null until setResolveSetOptions stores
             * one.
             */
            private List<ResolveSetOptions> resolveSetOptions;

            public String getTitle() {
                return UdeskUtil.objectToString(title);
            }

            public void setTitle(Object title) {
                this.title = title;
            }

            public List<ResolveSetOptions> getResolveSetOptions() {
                return resolveSetOptions;
            }

            public void setResolveSetOptions(List<ResolveSetOptions> resolveSetOptions) {
                this.resolveSetOptions = resolveSetOptions;
            }

            public static class ResolveSetOptions {
                private Object optionValue;
                /**
                 * The JSON key default cannot be a Java field name, so this annotation binds it to
                 * defaultValue when Gson reads or writes this class.
                 */
                @SerializedName("default")
                private Object defaultValue;

                public String getOptionValue() {
                    return UdeskUtil.objectToString(optionValue);
                }

                public void setOptionValue(Object optionValue) {
                    this.optionValue = optionValue;
                }

                /**
                 * Named getDefaultValue rather than isDefaultValue, although it returns a boolean;
                 * the stored value is converted by objectToBoolean on each call.
                 */
                public boolean getDefaultValue() {
                    return UdeskUtil.objectToBoolean(defaultValue);
                }

                public void setDefaultValue(Object defaultValue) {
                    this.defaultValue = defaultValue;
                }
            }
        }

        public static class JudgmentSet {

            private Object judgmentType;
            /**
             * Holds the typed option list, returned as stored, while judgmentType beside it is
             * converted to a String on read.
             */
            private List<JudgmentSetOptions> judgmentSetOptions;

            public String getJudgmentType() {
                return UdeskUtil.objectToString(judgmentType);
            }

            public void setJudgmentType(Object judgmentType) {
                this.judgmentType = judgmentType;
            }

            public List<JudgmentSetOptions> getJudgmentSetOptions() {
                return judgmentSetOptions;
            }

            public void setJudgmentSetOptions(List<JudgmentSetOptions> judgmentSetOptions) {
                this.judgmentSetOptions = judgmentSetOptions;
            }

            public static class JudgmentSetOptions {

                private Object optionId;
                private Object optionName;
                private Object score;
                private List<String> labels;
                private Object remarkType;
                /**
                 * Same mapping as in ResolveSetOptions: the JSON key default is bound to
                 * defaultValue.
                 */
                @SerializedName("default")
                private Object defaultValue;

                public int getOptionId() {
                    return UdeskUtil.objectToInt(optionId);

                }

                public void setOptionId(Object optionId) {
                    this.optionId = optionId;
                }

                public String getOptionName() {
                    return UdeskUtil.objectToString(optionName);
                }

                public void setOptionName(Object optionName) {
                    this.optionName = optionName;
                }

                /**
                 * Score is read as an int, as are optionId and remarkType in this class.
                 */
                public int getScore() {
                    return UdeskUtil.objectToInt(score);
                }

                public void setScore(Object score) {
                    this.score = score;
                }

                /**
                 * Returns the stored label list itself, so edits made by a caller change this
                 * option's labels.
                 */
                public List<String> getLabels() {
                    return labels;
                }

                public void setLabels(List<String> labels) {
                    this.labels = labels;
                }

                public int getRemarkType() {
                    return UdeskUtil.objectToInt(remarkType);

                }

                public void setRemarkType(Object remarkType) {
                    this.remarkType = remarkType;
                }

                public boolean getDefaultValue() {
                    return UdeskUtil.objectToBoolean(defaultValue);
                }

                public void setDefaultValue(Object defaultValue) {
                    this.defaultValue = defaultValue;
                }
            }
        }
    }
}
