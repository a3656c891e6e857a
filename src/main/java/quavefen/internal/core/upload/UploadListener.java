/*
 * Callbacks for one chat message's upload: success with the resulting URL, progress as a fraction,
 * or failure.
 */
package quavefen.internal.core.upload;

import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;

public interface UploadListener {
    void onSuccess(final ChatMessage mediaInfo, String url);
    void onProgress(ChatMessage mediaInfo, String recordId, float progress);
    void onFailure(ChatMessage mediaInfo, String s);
}
