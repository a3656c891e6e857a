/*
 * Loads images off the main thread on a shared three-thread pool and hands results back through a
 * main-looper Handler. load reads the bytes, decodes bounds first to pick a power-of-two sample
 * size, and applies the bitmap only if it is still the latest request for that ImageView, as
 * tracked in pending. loadFile yields a local File, copying remote or content data into the cache.
 * readBytes is the common reader for every scheme and blocks, so it must run on a worker thread.
 */
package garteDor.garteDor.garteDor.udeskAVSSDKfor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 图片加载：http(s)、file、content 地址，后台解码，主线程显示
 */
public class ImageLoader {

    public interface Callback {
        /** width/height 为图片本身的尺寸 */
        void onSuccess(View view, Uri imageUri, int width, int height);
    }

    public interface FileListener {
        void onSuccess(File file);

        void onFailure(Exception e);
    }

    /**
     * One shared OkHttp client serves every download.
     */
    public static OkHttpClient client = new OkHttpClient();
    /**
     * At most three reads run at once; further requests wait in the pool's queue in submission
     * order.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /** 每个 ImageView 最后一次请求的地址（列表复用时丢弃过期结果），只在主线程读写 */
    public static final Map<ImageView, Uri> pending = new WeakHashMap<>();

    /**
     * width/height 为 0 时不缩放
     */
    public static void load(Context context, final ImageView view, final Uri uri, int loadingResId,
                            final int errorResId, final int width, final int height, final Callback callback) {
        // A zero loadingResId leaves the current image in place until the result arrives.
        if (loadingResId != 0) {
            view.setImageResource(loadingResId);
        }
        // Recorded before the work is queued, so a later load for the same view replaces this
        // entry and this result is then dropped.
        pending.put(view, uri);
        // Only the application context is captured by the worker, so a finished Activity is not
        // held while loading.
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Bitmap bitmap = null;
            int[] size = new int[2];
            try {
                byte[] data = readBytes(appContext, uri);
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;
                // The bounds-only pass fills outWidth and outHeight without allocating pixels.
                BitmapFactory.decodeByteArray(data, 0, data.length, opt);
                size[0] = opt.outWidth;
                size[1] = opt.outHeight;
                opt.inJustDecodeBounds = false;
                opt.inSampleSize = 1;
                // Doubles the sample while both halved sides still reach the target. Example:
                // 4000x3000 into 1000x700 goes 1, 2, 4 (1000x750) and stops before 8 because 500
                // is below 1000, so the result is never smaller than requested. A zero width or
                // height skips the loop.
                while (width > 0 && height > 0 && size[0] / (opt.inSampleSize * 2) >= width
                        && size[1] / (opt.inSampleSize * 2) >= height) {
                    opt.inSampleSize *= 2;
                }
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            handler.post(() -> {
                // Stale results are discarded. The entry is removed on first use, so if the same
                // uri was requested twice for one view, only the first result to arrive is
                // applied.
                if (!uri.equals(pending.get(view))) {
                    return;
                }
                pending.remove(view);
                if (result != null) {
                    view.setImageBitmap(result);
                    if (callback != null) {
                        // The callback receives the original image size, not the sampled bitmap's
                        // size.
                        callback.onSuccess(view, uri, size[0], size[1]);
                    }
                } else if (errorResId != 0) {
                    view.setImageResource(errorResId);
                }
            });
        });
    }

    /**
     * 取得图片文件：本地文件直接返回，其它地址下载到缓存目录
     */
    public static void loadFile(Context context, final Uri uri, final FileListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                File file;
                // No scheme or the file scheme is treated as a local path, which must already
                // exist; nothing is copied.
                if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                    file = new File(uri.getPath());
                    if (!file.exists()) {
                        throw new FileNotFoundException(uri.getPath());
                    }
                } else {
                    // Other schemes are written into the cache path from getFileByUrl, overwriting
                    // any earlier copy; the sink is closed even if reading fails.
                    file = UdeskUtil.getFileByUrl(appContext, "image", uri.toString());
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.write(readBytes(appContext, uri));
                    }
                }
                final File result = file;
                // Both outcomes are posted to the main thread; listener is called without a null
                // check, so one must be supplied.
                handler.post(() -> listener.onSuccess(result));
            } catch (final Exception e) {
                e.printStackTrace();
                handler.post(() -> listener.onFailure(e));
            }
        });
    }

    public static byte[] readBytes(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        InputStream in;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            // Synchronous call; on the main thread Android rejects it with
            // NetworkOnMainThreadException.
            Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute();
            // A non-2xx response is closed and turned into an IOException carrying the status code
            // and address.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code() + " " + uri);
            }
            in = response.body().byteStream();
        } else if (scheme == null || "file".equals(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            in = context.getContentResolver().openInputStream(uri);
            // A null stream from the resolver is reported as FileNotFoundException.
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
        }
        try {
            // Reads the whole stream into memory, so a source costs its full size in bytes; the
            // stream is closed in finally whatever happens.
            return Okio.buffer(Okio.source(in)).readByteArray();
        } finally {
            in.close();
        }
    }
}
