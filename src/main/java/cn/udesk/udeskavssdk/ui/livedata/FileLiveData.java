/*
 * Sends a local file as a chat message through a chain of asynchronous steps: a size check and
 * local message build, a request for upload credentials, an upload to object storage, and a
 * request that turns the stored location into a file URL. sendFile posts the new message at once
 * with code 5, before any network call. Each later failure posts code 6 with that message's id,
 * and final success posts code 7 with the message whose content holds the URL. The same
 * ChatMessage travels through every step, and each network Disposable goes to the base class.
 */
package cn.udesk.udeskavssdk.ui.livedata;

import android.content.Context;

import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
import cn.udesk.udeskavssdk.bean.VideoOSSResult;
import cn.udesk.udeskavssdk.utils.FileUtils;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import io.reactivex.disposables.Disposable;

import java.io.File;

import avs.sdk.core.common.callback.OssInfoCallback;
import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import quavefen.internal.core.upload.UploadListener;
import quavefen.internal.core.upload.UploadManager;
import sdk.avs.network.api.AVSSDKApi;

public class FileLiveData extends UdeskBaseLiveData {

    public void sendFile(Context context, String fullPath) {
        try {
            // files larger than about 20 MB are rejected
            if (FileUtils.getFileSizeQ(context.getApplicationContext(), fullPath) > 20000000L) {
                // A rejected file posts code 4 with no payload, and no message is built.
                postResult(4, null);
                return;
            }
            // The message keeps the caller's fullPath, not the resolved path that startUpload may
            // derive on Android Q and later.
            final ChatMessage uMessage = UdeskUtil.buildSendMessage(2,
                    System.currentTimeMillis(), "", -1, 1, fullPath);
            postResult(5, uMessage);

            uploadFile(context, fullPath, uMessage);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

    }

    public void uploadFile(Context context, String path, final ChatMessage message) {
        try {
            startUpload(context, path, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startUpload(Context context, String path, ChatMessage uMessage) {
        try {
            String sourcePath = path;
            String fileName;
            // On Android Q and later the path is first resolved through FileUtils, and the name is
            // read from the resolved path. Earlier versions take the last path segment, so
            // /sdcard/a/b.pdf gives b.pdf.
            if (FileUtils.isAndroidQ()) {
                sourcePath = FileUtils.getFilePathQ(context.getApplicationContext(), sourcePath);
                fileName = FileUtils.getFileName(context.getApplicationContext(), sourcePath);
            } else {
                fileName = new File(sourcePath).getName();
            }
            // sourcePath is reassigned above, and a lambda may capture only effectively final
            // locals, so it is copied here.
            final String uploadPath = sourcePath;
            requestOssInfo(fileName, uMessage, videoOSSResult ->
                    uploadToOss(context, uploadPath, fileName, uMessage, videoOSSResult));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadToOss(Context context, String sourcePath,
                             String fileName, ChatMessage uMessage,
                             VideoOSSResult videoOSSResult) {
        // Only storage type "oss" starts an upload. Any other type returns without posting
        // anything for the message.
        if (UdeskUtil.objectToString(videoOSSResult.getData().getStorageType()).equals("oss")) {
            UploadManager.upload(context.getApplicationContext(), videoOSSResult.getData().getHost(), sourcePath, videoOSSResult.getData().getAccessId(),
                    videoOSSResult.getData().getBucket(), videoOSSResult.getData().getPolicy(),
                    videoOSSResult.getData().getSignature(), videoOSSResult.getData().getDir(),
                    videoOSSResult.getData().getExpire(),
                    fileName, uMessage, new UploadListener() {

                        @Override
                        public void onProgress(ChatMessage message, String result, float percent) {

                        }

                        @Override
                        public void onFailure(ChatMessage message, String result) {
                            postResult(6, message.getMsgId());
                        }

                        @Override
                        public void onSuccess(ChatMessage message, String result) {
                            // The OSS dir is passed on as is; requestFileUrl exchanges it for the
                            // URL that becomes the message content.
                            String domainUrl = videoOSSResult.getData().getDir();
                            fetchFileUrl(message, domainUrl);
                        }
                    });
        }
    }

    public void requestOssInfo(String fileName, ChatMessage message, OssInfoCallback callback) {
        try {
            Disposable disposable = AVSSDKApi.getInstance().
                    getVideoOssToken(UdeskAVSSDKManager.getInstance().getAuthorHashMap(),
                            2, fileName, result -> {
                                if (result != null && callback != null) {
                                    callback.onResult(result);
                                }
                            }, exception -> handleError(message, exception));
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleError(ChatMessage message, Throwable exception) throws Exception {
        UdeskLogUtils.debug(getClass().getSimpleName(), exception.getMessage());
        postResult(6, message.getMsgId());
    }

    public void fetchFileUrl(ChatMessage message, String domainUrl) {
        try {
            requestFileUrl(message, domainUrl, new UploadListener() {
                @Override
                public void onProgress(ChatMessage message, String result, float percent) {

                }

                @Override
                public void onFailure(ChatMessage message, String result) {
                    postResult(6, message.getMsgId());
                }

                @Override
                public void onSuccess(ChatMessage message, String result) {
                    //url地址
                    message.setContent(result);
                    postResult(7, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * UploadListener serves here as a plain success/failure callback. On failure it receives
     * domainUrl as its text, which fetchFileUrl's listener ignores.
     */
    public final void requestFileUrl(ChatMessage message, String domainUrl, UploadListener callback) {
        try {
            Disposable disposable = AVSSDKApi.getInstance().
                    getVideoOssUrl(UdeskAVSSDKManager.getInstance().getAuthorHashMap(),
                            domainUrl, result -> {
                                if (result != null && callback != null) {
                                    callback.onSuccess(message, result.getData());
                                }
                            }, exception -> callback.onFailure(message, domainUrl));
            addDisposable(disposable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
