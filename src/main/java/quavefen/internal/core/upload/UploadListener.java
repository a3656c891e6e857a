package quavefen.internal.core.upload;

import quavefen.internal.core.model.UploadInfo;

public interface UploadListener {
    void onSuccess(final UploadInfo mediaInfo, String url);
    void onProgress(UploadInfo mediaInfo, String recordId, float progress);
    void onFailure(UploadInfo mediaInfo, String s);
}
