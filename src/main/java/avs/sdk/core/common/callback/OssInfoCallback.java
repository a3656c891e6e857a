/*
 * Single-method callback through which a VideoOSSResult is handed back to whoever asked for it.
 */
package avs.sdk.core.common.callback;

import cn.udesk.udeskavssdk.bean.VideoOSSResult;

/**
 * 上传凭证的回调
 */
public interface OssInfoCallback {
    void onResult(VideoOSSResult result);
}
