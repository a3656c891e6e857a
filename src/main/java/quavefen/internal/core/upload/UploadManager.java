/*
 * Posts a local file to an object store as a multipart form that carries the signed policy fields,
 * streams the file while reporting progress, then derives the download URL from the upload URL and
 * the object key. upload assembles the form fields. addFile appends the file part, whose body
 * comes from createRequestBody. createCall posts the form on the shared client and records the
 * call in calls. Results arrive later through UploadListener, on OkHttp's background callback
 * thread rather than the caller's.
 */
package quavefen.internal.core.upload;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;

import cn.udesk.udeskavssdk.utils.FileUtils;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;
import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploadManager {

    /**
     * Built by the first createCall and reused by every later upload.
     */
    public static OkHttpClient client;
    /**
     * Upload calls keyed by the upload's key.
     */
    public static Map<String, Call> calls = new ConcurrentHashMap<>();

    /**
     * totalBytes is the content length; remainingBytes counts down after each written chunk; done
     * is true once it reaches zero.
     */
    public interface ProgressListener {
        void onProgress(long totalBytes, long remainingBytes, boolean done);
    }


    /**
     * Returns at once; the outcome comes only through listener, and a failure while building the
     * form, such as a null prefix or the exception rethrown by addFile, is reported as onFailure.
     */
    public static void upload(Context context, final String uploadUrl, String filePath, String keyId, String bucket, String policy, String signature, String filePrefix, String expire, String fileName, final ChatMessage uploadInfo, final UploadListener listener) {

        try {
            // The object key is the prefix, with the file name appended unless it already contains it
            final String objectKey = filePrefix.contains(fileName) ? filePrefix :
                    (filePrefix.endsWith("/") ? filePrefix + fileName : filePrefix + "/" + fileName);

            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            builder.addFormDataPart("key", objectKey);
            builder.addFormDataPart("OSSAccessKeyId", keyId);
            builder.addFormDataPart("bucket", bucket);
            builder.addFormDataPart("policy", policy);
            builder.addFormDataPart("Signature", signature);
            builder.addFormDataPart("expire", expire);
            // Called after the policy fields, so the file part is the last part of the form.
            addFile(context, builder, filePath, uploadInfo, fileName, listener);

            Call call = createCall(uploadUrl, builder, uploadInfo);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (listener != null) {
                        // The second argument is the message id, not the exception text.
                        listener.onFailure(uploadInfo, uploadInfo.getMsgId());
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only the status code is used, so the body is closed unread before the status
                    // is checked.
                    response.close();
                    if (listener != null) {
                        // The store answers an error status, such as for an expired policy, when it kept nothing.
                        if (!response.isSuccessful()) {
                            listener.onFailure(uploadInfo, uploadInfo.getMsgId());
                            return;
                        }
                        String downLoadurl;
                        // Joins with exactly one slash: "u/" or "u" plus key "k" both give "u/k".
                        if (uploadUrl.endsWith("/")) {
                            downLoadurl = uploadUrl + objectKey;
                        } else {
                            downLoadurl = uploadUrl + "/" + objectKey;
                        }
                        UdeskLogUtils.debug(getTag(), "downLoadurl=" + downLoadurl);
                        listener.onSuccess(uploadInfo, downLoadurl);
                    }


                }
            });
        }catch(Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(uploadInfo, uploadInfo.getMsgId());
            }
        }


    }

    /**
     * The call is recorded before upload enqueues it, and only when uploadInfo is non-null.
     */
    public static Call createCall(String url, MultipartBody.Builder multipartBuilder, ChatMessage uploadInfo) throws RuntimeException {

        if (null == client) {
            client = new OkHttpClient.Builder()
                    .build();
        }
        RequestBody requestBody = multipartBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        Call call = client.newCall(request);

        if (uploadInfo != null) {
            calls.put(UdeskUtil.objectToString(uploadInfo.getMsgId()), call);
        }
        return call;
    }

    public static void addFile(final Context context, MultipartBody.Builder builder, String path, final ChatMessage uploadInfo, String fileName, final UploadListener listener) {

        try {
            // The part's file name is URL-encoded as UTF-8, so a space becomes "+", while the
            // object key keeps the raw name.
            builder.addFormDataPart("file", URLEncoder.encode(fileName, "UTF-8"), createRequestBody(context, path, new ProgressListener() {
                @Override
                public void onProgress(long totalSize, long remainingSize, boolean done) {

                    // The final chunk reports done, so no progress callback fires for it;
                    // completion is signalled by onSuccess instead.
                    if (done) {

                    } else {

                        // Fraction of the file already written
                        float fraction = (totalSize - remainingSize) * 1.0f / totalSize;
                        try {
                            UdeskLogUtils.debug(getTag(), "totalSize =" + totalSize + "       ;currentsize=" + remainingSize + "      ;fraction=" + fraction);
                            if (listener != null) {

                                if (uploadInfo != null) {
                                    listener.onProgress(uploadInfo, uploadInfo.getMsgId(), fraction);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                }
            }));
        }catch (Exception e) {
            e.printStackTrace();
            // Without its file part the form would be posted empty.
            throw new IllegalStateException(e);
        }
    }

    /**
     * From Android Q on, the file is read through the content resolver, using the URI that
     * FileUtils.getFilePathQ gives; on earlier versions the path is opened directly. The stream is
     * opened here and closed when writeTo ends, so each body can stream its file only once.
     * Returns null if opening fails.
     */
    public static RequestBody createRequestBody(final Context context, String fileUri, final ProgressListener listener) {

            RequestBody requestBody = null;
            try {

                long totalLength=0;
                FileInputStream inputStream = null;
                if (FileUtils.isAndroidQ()) {
                    AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(Uri.parse(FileUtils.getFilePathQ(context, fileUri)), "r");

                    if (afd!=null) {
                        totalLength = afd.getLength();
                        inputStream = afd.createInputStream();
                    }

                } else {

                    File file = new File(fileUri);
                    totalLength = file.length();
                    inputStream = new FileInputStream(file);
                }

                final long finalTotalLength = totalLength;
                final FileInputStream finalInputStream = inputStream;

                requestBody = new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("application/octet-stream");
                    }

                    @Override
                    public long contentLength() {
                        return finalTotalLength;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {

                        try {
                            Source source = Okio.source(finalInputStream);
                            Buffer sinkBuffer = new Buffer();
                            long remaining = contentLength();
                            // Each round reads up to 2048 bytes into the buffer and writes exactly
                            // that many to the sink, which empties the buffer again.
                            for (long readCount; (readCount = source.read(sinkBuffer, 2048L)) != -1; ) {
                                sink.write(sinkBuffer, readCount);
                                // remaining is decremented before done is evaluated. For a
                                // 5000-byte file the chunks are 2048, 2048 and 904, leaving 2952,
                                // 904 and 0, so only the third chunk reports done.
                                listener.onProgress(contentLength(), remaining -= readCount, remaining == 0);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                            // Raising an IOException makes OkHttp fail the call, which reaches the
                            // onFailure callback in upload.
                            throw new IOException(e);
                        } finally {
                            // Runs on success and on failure alike, so the stream opened in
                            // createRequestBody is released either way.
                            if (finalInputStream != null) {
                                finalInputStream.close();
                            }
                        }

                    }
                };



            } catch (Exception e) {
                e.printStackTrace();
            }

        return requestBody;
    }

    public static String getTag() {
        return "UdeskUploadManager";
    }
}
