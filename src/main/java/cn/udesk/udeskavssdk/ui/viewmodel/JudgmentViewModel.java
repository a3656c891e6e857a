/*
 * Collects the choices made on a rating form and posts them as one request. readIntent takes the
 * channel id from the launching Intent, and the view sets the resolve option, the rating option
 * and the label list through the setters. submitJudgment builds a map from whichever of these are
 * present and hands it to ApiLiveData. That object is registered with the base class so onCleared
 * disposes it, and after clearing, submitJudgment returns without sending.
 */
package cn.udesk.udeskavssdk.ui.viewmodel;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import cn.udesk.udeskavssdk.bean.JudgmentResult;
import cn.udesk.udeskavssdk.ui.livedata.ApiLiveData;

import java.util.HashMap;
import java.util.List;

public class JudgmentViewModel extends UdeskBaseViewModel {

    public ApiLiveData apiLiveData;
    public String channelId;
    public JudgmentResult.Data.ResolveSet.ResolveSetOptions resolveOption;
    public List<String> labels;
    public JudgmentResult.Data.JudgmentSet.JudgmentSetOptions judgmentOption;

    public JudgmentViewModel(Application application) {
        super(application);
        initLiveData();
    }

    public final void initLiveData() {
        try {
            apiLiveData = new ApiLiveData();
            addLiveData(apiLiveData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readIntent(Intent intent) {
        if (intent == null) return;
        try {
            channelId = intent.getStringExtra("video_channel_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 提交评价
    public void submitJudgment(String remark) {
        try {
            if (apiLiveData == null) return;
            HashMap<String, Object> map = new HashMap<>();
            // roomId is always put, even when readIntent never ran or the extra was missing; in
            // that case its value is null.
            map.put("roomId", channelId);
            // 提交的标签
            if (!TextUtils.isEmpty(joinLabels())) {
                map.put("judgmentLabels", joinLabels());
            }
            // 备注
            if (!TextUtils.isEmpty(remark)) {
                map.put("judgmentRemark", remark);
            }
            // 评价
            if (judgmentOption != null) {
                map.put("judgmentDesc", judgmentOption.getOptionName());
            }
            // 是否解决
            if (resolveOption != null) {
                // The resolve entry carries the option's value, while the rating entry above
                // carries the option's name.
                map.put("judgmentResolveResult", resolveOption.getOptionValue());
            }
            // 发起请求
            apiLiveData.submitJudgment(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins labels with commas and no spaces: [a, b, c] becomes "a,b,c", and a single label comes
     * back unchanged. If an exception is thrown partway, the string built so far is returned.
     */
    public final String joinLabels() {
        StringBuilder sb = new StringBuilder();
        try {
            if (labels == null || labels.isEmpty()) return "";
            for (int i = 0; i < labels.size(); i++) {
                if (i == 0) {
                    sb.append(labels.get(i));
                } else {
                    sb.append(",").append(labels.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public void setResolveOption(JudgmentResult.Data.ResolveSet.ResolveSetOptions resolveOption) {
        this.resolveOption = resolveOption;
    }

    public JudgmentResult.Data.JudgmentSet.JudgmentSetOptions getJudgmentOption() {
        return judgmentOption;
    }

    public void setJudgmentOption(JudgmentResult.Data.JudgmentSet.JudgmentSetOptions judgmentOption) {
        this.judgmentOption = judgmentOption;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    @Override
    public void onCleared() {
        releaseLiveData();
        apiLiveData = null;
        super.onCleared();
    }
}
