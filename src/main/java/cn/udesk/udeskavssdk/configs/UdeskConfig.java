/*
 * Gathers the settings for the video screen. These cover customer and agent info maps, three
 * template-message callbacks, voice and logo flags, rotation and fill mode for the local and
 * remote views, and logo and waiting-background images with their scale types. Values are set on a
 * Builder, whose constructor fills in defaults. build() then assigns every builder field to the
 * public fields of a new UdeskConfig. createDefault() is build() on an untouched Builder.
 */
package cn.udesk.udeskavssdk.configs;

import android.widget.ImageView;

import cn.udesk.udeskavssdk.callback.ITemplateMessageLinkCallBack;
import cn.udesk.udeskavssdk.callback.IUdeskTemplateMessageCallBack;
import cn.udesk.udeskavssdk.callback.IUdeskTemplateMessagePhoneCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 相关配置
 */
public class UdeskConfig {

    /**
     * Starting value of logoResId and waitBgResId when no resource has been set.
     */
    public static final int DEFAULT = -1;

    public Map<String, Object> customerInfo;
    public Map<String, Object> agentInfo;
    public IUdeskTemplateMessageCallBack templateMessageCallBack;
    /**
     * Filled from the builder's templateMessageLinkCallBack; this field's name differs from the
     * setter's name.
     */
    public ITemplateMessageLinkCallBack templateMessageWebonClick;
    public IUdeskTemplateMessagePhoneCallBack templateMessagePhoneCallBack;
    public boolean isUseVoice;
    public boolean isShowLogoBg;
    public UdeskVideoRotation localViewRotation;
    public UdeskVideoFillMode localViewFillMode;
    public UdeskVideoRotation remoteViewRotation;
    public UdeskVideoFillMode remoteViewFillMode;
    public int logoResId;
    public ImageView.ScaleType logoScaleType;
    public int waitBgResId;
    public ImageView.ScaleType waitBgScaleType;

    /**
     * Assigns each builder field directly. Maps and callbacks are shared references rather than
     * copies, so entries put into the builder's map after build() also appear in this config.
     * Calling a builder setter after build() does not change this config.
     */
    public UdeskConfig(Builder builder) {
        customerInfo = builder.customerInfo;
        agentInfo = builder.agentInfo;
        templateMessageCallBack = builder.templateMessageCallBack;
        templateMessageWebonClick = builder.templateMessageLinkCallBack;
        templateMessagePhoneCallBack = builder.templateMessagePhoneCallBack;
        isUseVoice = builder.isUseVoice;
        isShowLogoBg = builder.isShowLogoBg;
        logoResId = builder.logoResId;
        logoScaleType = builder.logoScaleType;
        waitBgResId = builder.waitBgResId;
        waitBgScaleType = builder.waitBgScaleType;
        localViewRotation = builder.localViewRotation;
        localViewFillMode = builder.localViewFillMode;
        remoteViewRotation = builder.remoteViewRotation;
        remoteViewFillMode = builder.remoteViewFillMode;
    }

    /**
     * Yields empty maps and null callbacks, with both booleans false. Rotation is 0 and fill mode
     * is Fill for both views, both resource ids are DEFAULT, the logo uses FIT_START and the
     * waiting background uses FIT_XY.
     */
    public static UdeskConfig createDefault() {
        return new Builder().build();
    }

    /**
     * Every setter stores its argument unchanged and returns this, so calls chain, and a later
     * call to the same setter overwrites an earlier one. No setter checks for null.
     */
    public static class Builder {

        private Map<String, Object> customerInfo;
        private Map<String, Object> agentInfo;
        private IUdeskTemplateMessageCallBack templateMessageCallBack;
        private ITemplateMessageLinkCallBack templateMessageLinkCallBack;
        private IUdeskTemplateMessagePhoneCallBack templateMessagePhoneCallBack;
        private boolean isUseVoice;
        public boolean isShowLogoBg;
        public int logoResId;
        public ImageView.ScaleType logoScaleType;
        public int waitBgResId;
        public ImageView.ScaleType waitBgScaleType;
        public UdeskVideoRotation localViewRotation;
        public UdeskVideoFillMode localViewFillMode;
        public UdeskVideoRotation remoteViewRotation;
        public UdeskVideoFillMode remoteViewFillMode;

        /**
         * Starts with non-null maps, so a config built without setCustomerInfo or setAgentInfo
         * still gets empty maps rather than null. The two booleans stay false and the three
         * callbacks stay null.
         */
        public Builder() {
            this.customerInfo = new HashMap<>();
            this.agentInfo = new HashMap<>();
            this.localViewRotation = UdeskVideoRotation.UdeskVideoRotation_0;
            this.localViewFillMode = UdeskVideoFillMode.UdeskVideoFillMode_Fill;
            this.remoteViewRotation = UdeskVideoRotation.UdeskVideoRotation_0;
            this.remoteViewFillMode = UdeskVideoFillMode.UdeskVideoFillMode_Fill;
            this.logoResId = DEFAULT;
            this.logoScaleType = ImageView.ScaleType.FIT_START;
            this.waitBgResId = DEFAULT;
            this.waitBgScaleType = ImageView.ScaleType.FIT_XY;
        }

        /**
         * Replaces the whole map rather than merging into the default empty one; passing null
         * leaves the built config with a null map.
         */
        public Builder setCustomerInfo(Map<String, Object> customerInfo) {
            this.customerInfo = customerInfo;
            return this;
        }

        public Builder setAgentInfo(Map<String, Object> agentInfo) {
            this.agentInfo = agentInfo;
            return this;
        }

        public Builder setTemplateMessageCallBack(IUdeskTemplateMessageCallBack callBack) {
            this.templateMessageCallBack = callBack;
            return this;
        }

        public Builder setTemplateMessageLinkCallBack(ITemplateMessageLinkCallBack callBack) {
            this.templateMessageLinkCallBack = callBack;
            return this;
        }

        public Builder setTemplateMessagePhoneCallBack(IUdeskTemplateMessagePhoneCallBack callBack) {
            this.templateMessagePhoneCallBack = callBack;
            return this;
        }

        /**
         * isUseVoice stays false unless this is called.
         */
        public Builder setUseVoice(boolean useVoice) {
            isUseVoice = useVoice;
            return this;
        }

        public Builder setShowLogoBg(boolean showLogoBg) {
            this.isShowLogoBg = showLogoBg;
            return this;
        }

        public Builder setLogoResId(int logoResId) {
            this.logoResId = logoResId;
            return this;
        }

        public Builder setLogoScaleType(ImageView.ScaleType scaleType) {
            this.logoScaleType = scaleType;
            return this;
        }

        public Builder setWaitBgResId(int bgResId) {
            this.waitBgResId = bgResId;
            return this;
        }

        public Builder setWaitBgScaleType(ImageView.ScaleType scaleType) {
            this.waitBgScaleType = scaleType;
            return this;
        }

        public Builder setLocalViewRotation(UdeskVideoRotation rotation) {
            this.localViewRotation = rotation;
            return this;
        }

        public Builder setLocalViewFillMode(UdeskVideoFillMode fillMode) {
            this.localViewFillMode = fillMode;
            return this;
        }

        public Builder setRemoteViewRotation(UdeskVideoRotation rotation) {
            this.remoteViewRotation = rotation;
            return this;
        }

        public Builder setRemoteViewFillMode(UdeskVideoFillMode fillMode) {
            this.remoteViewFillMode = fillMode;
            return this;
        }

        /**
         * Each call makes a new UdeskConfig, so one builder can produce several configs, and all
         * of them share the builder's current map objects.
         */
        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
