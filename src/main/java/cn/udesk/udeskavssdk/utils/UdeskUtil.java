/*
 * Static helpers with no instance state; the only shared fields are the compiled Chinese-character
 * pattern and a hex digit table. The helpers sign tokens with HMAC-SHA1, hash with MD5, and turn
 * loosely typed values into int, long, String or boolean with zero or empty defaults. They load
 * images into ImageViews through ImageLoader and resize views to the decoded size, and they
 * compute downsampling against a width bound and half the screen height. They also build a cache
 * directory on external or internal storage, report device and network details, and keep
 * preference values. The conversion helpers feed buildSendMessage and buildVideoMsg, which turn
 * raw values and history records into ChatMessage objects, and most methods answer a failure with
 * a default instead of throwing.
 */
package cn.udesk.udeskavssdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.udesk.udeskavssdk.R;
import cn.udesk.udeskavssdk.bean.MessageListResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import garteDor.garteDor.garteDor.udeskAVSSDKfor.ImageLoader;
import garteDor.garteDor.garteDor.udeskAVSSDKint.ChatMessage;
import quavefen.core.internal.socket.MessageUtils;

public class UdeskUtil {
    /**
     * Matches one character in the range U+4E00 to U+9FA5 (CJK unified ideographs); it is compiled
     * once and shared by isContainChinese, which needs only a single hit.
     */
    public static Pattern chinesePattern = Pattern.compile("[\u4E00-\u9FA5]");

    /**
     * Signs sdkToken followed by the decimal timestamp, keyed with userKey; for example sdkToken
     * "abc" and timestamp 42 sign the text "abc42". The result is 40 lowercase hex characters, or
     * null when signing throws, as a null userKey does.
     */
    public static String getToken(String sdkToken, String userKey, long timestamp) {
        try {
            return hmacSha1(sdkToken + timestamp, userKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Key and message are both turned into bytes with the platform default charset, so non-ASCII
     * input must be encoded the same way wherever the signature is checked.
     */
    private static String hmacSha1(String value, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(value.getBytes());
        return bytesToHex(rawHmac);
    }

    /**
     * Lowercase hex digits indexed by a nibble value from 0 to 15.
     */
    private final static char[] hexArray = "0123456789abcdef".toCharArray();

    /**
     * Each byte becomes two characters, high nibble first, so the output is twice the input
     * length; the 20 bytes of an HMAC-SHA1 give 40 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps a negative byte into 0 to 255 so the shift cannot pull in
            // sign bits; for example byte -93 becomes 163, which prints as "a3".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 移动数据网络是否已连接或正在连接
     */
    public static boolean isGpsNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // CONNECTING also counts, so this reports true while the mobile link is still being
        // brought up.
        // A device without a mobile radio, such as a Wi-Fi-only tablet, has no mobile NetworkInfo.
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo.State state = mobile != null ? mobile.getState() : null;
        // Any other state, such as DISCONNECTED or SUSPENDED, gives false, and so does the null
        // state of a device without mobile NetworkInfo.
        return NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state;
    }

    /**
     * 字符串转int，失败时返回默认值
     */
    public static int toInt(String input, int defaultVal) {
        try {
            // parseInt accepts an optional sign but no spaces or decimals, so " 7", "3.5", null or
            // a value past the int range all fall to the catch and return defaultVal.
            return Integer.parseInt(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultVal;
    }

    public static int objectToInt(Object obj) {
        int value = 0;
        if (obj == null) {
            return value;
        }
        // Boxed Integer, Double and Float are converted directly; Double and Float truncate toward
        // zero, so 3.9 gives 3 and -3.9 gives -3.
        if (obj instanceof Integer) {
            return ((Integer) obj).intValue();
        } else if (obj instanceof Double) {
            return ((Double) obj).intValue();
        } else if (obj instanceof Float) {
            return ((Float) obj).intValue();
        } else {
            // Other types, such as Long or String, go through their text. isNumeric accepts only
            // digits, so "-5" or "2.0" give 0, and a digit string past the int range such as
            // "3000000000" also gives 0 because toInt falls back to 0.
            if (isNumeric(obj.toString())) {
                value = UdeskUtil.toInt(obj.toString(), 0);
            }
        }
        return value;
    }

    /**
     * 是否数字
     */
    public static boolean isNumeric(String input) {
        // Null and "" are rejected first. matches() requires the whole string to be the digits 0
        // to 9, so a sign, a decimal point or a surrounding space returns false; the pattern is
        // compiled on every call.
        if (TextUtils.isEmpty(input)) {
            return false;
        } else if (!Pattern.compile("[0-9]*").matcher(input).matches()) {
            return false;
        }
        return true;
    }

    /**
     * 转化成String
     */
    public static String objectToString(Object obj) {
        // Null gives "" rather than the text "null".
        if (obj == null) {
            return "";
        }
        String value = "";
        try {
            if (obj instanceof String) {
                value = (String) obj;
            } else if (obj instanceof Double) {
                // Double and Float lose their fraction, so 12.7 becomes "12"; a Double goes
                // through longValue but a Float through intValue, so a Float past the int range
                // ends at Integer.MAX_VALUE.
                value = String.valueOf(((Double) obj).longValue());
            } else if (obj instanceof Float) {
                value = String.valueOf(((Float) obj).intValue());
            } else {
                value = String.valueOf(obj);
            }

        } catch (Exception e) {

        }
        // A String or object whose text is the literal "null" also maps to "", so callers never
        // get that word back.
        if ("null".equals(value)) {
            value = "";
        }
        return value;
    }

    public static boolean objectToBoolean(Object obj) {
        // Only a real Boolean counts; the string "true", the number 1 and null all give false.
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        } else {
            return false;
        }
    }

    /**
     * 转化成Long
     */
    public static Long objectToLong(Object obj) {
        Long value = 0l;
        if (obj == null) {
            return value;
        }
        // Follows the same rules as objectToInt but widened to long, so Double 3.9 gives 3.
        if (obj instanceof Integer) {
            return ((Integer) obj).longValue();
        } else if (obj instanceof Double) {
            return ((Double) obj).longValue();
        } else if (obj instanceof Float) {
            return ((Float) obj).longValue();
        } else {
            // Long and String values are parsed from their text only when it is all digits, so any
            // negative value gives 0.
            if (isNumeric(obj.toString())) {
                value = UdeskUtil.toLong(obj.toString());
            }
        }
        return value;
    }

    public static Long toLong(String input) {
        try {
            // A null, non-numeric or out-of-range string makes parseLong throw; the exception is
            // printed and 0 is returned.
            return Long.parseLong(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }

    public static boolean isContainChinese(String str) {
        // find() succeeds on the first matching character anywhere, so "a中b" is true; a null str
        // makes matcher throw a NullPointerException.
        Matcher m = chinesePattern.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }


    /**
     * Only URLs with at least one Chinese character are rewritten and all others come back
     * unchanged; any exception, including one from a null url, returns the input as it was.
     */
    public static String uRLEncoder(String url) {
        String source = url;

        try {

            if (isContainChinese(source)) {
                // 如果含有中文才编码否则不需要编码
            } else {
                return source;
            }

            // Only the part before the first '?' is percent-encoded as UTF-8, and the query after
            // it is appended as it stands.
            String[] array = source.split("\\?");// 根据?将url分为域名地址+参数
            String urlEncode = URLEncoder.encode(array[0], "utf-8")
                    .replaceAll("\\+", "%20").replaceAll("%3A", ":")
                    .replaceAll("%2F", "/").replaceAll("%3F", "?")
                    .replaceAll("%26amp%3B", "&");
            if(array.length > 1){
                source = urlEncode+"?"+array[1];
            }else {
                source = urlEncode;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return source;
    }

    /**
     * 去除字符串中的 / 和 = 并去掉首尾空白
     */
    public static String stringFilter(String str) {

        // Every '/' and '=' is removed before trimming, so " a/b=c " becomes "abc".
        String regEx = "[/=]";

        Pattern p = Pattern.compile(regEx);

        Matcher m = p.matcher(str);

        return m.replaceAll("").trim();

    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     */
    public static int dip2px(Context context, int dipValue) {
        // Adding 0.5f before the int cast rounds to the nearest pixel for positive input; for
        // example 15 dp at density 1.5 is 22.5 + 0.5 = 23 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 按控件尺寸加载图片
     */
    public static void loadInto(Context context, String imageUrl,
                                int defaultImageId, int lodingImageId, ImageView into) throws RuntimeException {
        // The view's current width and height are the target size, and both are 0 before the view
        // has been laid out. lodingImageId is passed ahead of defaultImageId, the same
        // loading-then-failure order the other loaders use. Nothing is caught here.
        ImageLoader.load(context, into, Uri.parse(imageUrl), lodingImageId,
                defaultImageId, into.getWidth(), into.getHeight(), null);
    }

    public static void loadRoundImage(final Context context,
                                      final ImageView imageView, String path, final boolean isfixScale) {

        try {
            // A null or empty path loads nothing and leaves the view as it is; exceptions raised
            // while starting the load are printed and swallowed.
            if (!TextUtils.isEmpty(path)) {
                // The callback gets the decoded image's pixel size and resizes the view through
                // scaleImageView, so the layout changes only after a successful load.
                ImageLoader.Callback callBack = new ImageLoader.Callback() {

                    @Override
                    public void onSuccess(View view, Uri imageUri, int width,
                                          int height) {
                        scaleImageView(context, imageView, isfixScale, width,
                                height);
                    }
                };
                ImageLoader.load(context, imageView, FileUtils.getUriFromPath(context, path), R.drawable.udesk_avs_default_image_loading,
                        R.drawable.udesk_avs_default_failure, imageView.getWidth(),
                        imageView.getHeight(), callBack);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 按比例缩放
     */
    private static void scaleImageView(Context context, ImageView imageView,
                                       boolean isfixScale, int width, int height) {
        // The existing LayoutParams are edited in place, so the view must already have params; the
        // requestLayout call at the end is what applies the new size.
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int iconWidth = UdeskUtil.dip2px(context, 140);
        if (isfixScale) {
            // Fixed mode scales the image so its width becomes exactly iconWidth while keeping its
            // aspect; at density 2 iconWidth is 280, so a 560x400 image gives fixScale 2 and a
            // 280x200 view.
            double fixScale = width / (double) iconWidth;

            lp.height = (int) (height / fixScale);
            lp.width = (int) (width / fixScale);
        } else {
            // FileUtils.getRatioSize derives a ratio from the image size and the 220 dp and 140 dp
            // limits. A ratio of 1 or more divides both sides by it; a ratio from 0.5 up to 1
            // keeps the image's own size; below 0.5 the view becomes a square half of iconWidth,
            // which is 70 dp.
            double ratio = FileUtils.getRatioSize(width, height, UdeskUtil.dip2px(context, 220), iconWidth);
            if (ratio >= 1) {
                lp.height = (int) (height / ratio);
                lp.width = (int) (width / ratio);
            } else {
                if (ratio >= 0.5d) {
                    lp.height = height;
                    lp.width = width;
                } else {
                    lp.height = lp.width = iconWidth / 2;
                }
            }
        }
        // Without requestLayout the changed params would not be measured again and the view would
        // keep its old size.
        imageView.requestLayout();
    }

    /**
     * 按指定尺寸加载图片
     */
    public static void loadDontAnimateAndResizeImage(Context context, ImageView into,
                                                     String imageUrl, int width,
                                                     int height) {

        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                // An empty url is skipped and load errors are swallowed; the given width and
                // height are the target size, with the module's loading and failure drawables.
                ImageLoader.load(context, into, FileUtils.getUriFromPath(context, imageUrl),
                        R.drawable.udesk_avs_default_image_loading, R.drawable.udesk_avs_default_failure,
                        width, height, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按控件尺寸加载图片
     */
    public static void loadDontAnimateImage(Context context, ImageView into,
                                            String imageUrl) {

        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                // The view's size is read at call time, so a call made before layout passes 0 for
                // both.
                loadDontAnimateAndResizeImage(context, into, imageUrl,
                        into.getWidth(), into.getHeight());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片文件
     */
    public static void loadImageFile(Context context, String imageUrl,
                                     ImageLoader.FileListener listener) throws RuntimeException {
        // The raw string goes to Uri.parse and the listener is passed on unchanged; exceptions are
        // not caught here.
        ImageLoader.loadFile(context, Uri.parse(imageUrl), listener);

    }

    public static Bitmap compressRatio(Context mContext, String url, int bound) {
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // The first decode, with inJustDecodeBounds set, only reads the image size into
            // outWidth and outHeight without allocating pixels; the second decode below produces
            // the downsampled bitmap, or null if the file can't be decoded.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(FileUtils.getPathByUrl(mContext, "image", url),
                    opt);
            opt.inJustDecodeBounds = false;
            int srcWidth = opt.outWidth;
            int srcHeight = opt.outHeight;
            // 缩放的比例
            int screenHeight = UdeskUtil.getScreenHeight(mContext) / 2;
            int sampleSize = 1;
            // The sample size is the larger of width / bound and height / (half the screen
            // height), both in integer division; with bound 400, a 1200x3000 image and a 1920 px
            // screen it is max(3, 3000 / 960 = 3) = 3. A bound of 0 or less skips sampling, and a
            // width below twice the bound gives 1.
            if (bound > 0) {
                if (srcWidth > bound) {
                    sampleSize = srcWidth / bound;
                }
                if (screenHeight > 0 && srcHeight > screenHeight) {
                    sampleSize = Math.max(sampleSize, srcHeight / screenHeight);
                }
            }
            opt.inSampleSize = sampleSize > 0 ? sampleSize : 1;
            // RGB_565 减少内存占用
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            return BitmapFactory.decodeFile(FileUtils.getPathByUrl(mContext, "image", url), opt);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable returns the bitmap it already holds, so the caller shares that bitmap
        // with the drawable.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // 其他类型的 Drawable 绘制到新建的 Bitmap 上
        Bitmap bitmap = null;
        try {
            // Other drawables are drawn at their intrinsic size into a new ARGB_8888 bitmap. A
            // drawable reporting no intrinsic size, such as a ColorDrawable with -1, makes
            // createBitmap throw, and so does a null drawable; both end in null.
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * 根据字符串生成缓存路径中的文件
     *
     * @param context                         上下文对象
     */
    public static File getFileByUrl(Context context, String uniqueName, String urlString) {
        // The file name is the text after the last '/' of the URL, placed inside the uniqueName
        // folder that getDirectoryPath creates; only the File object is made, not the file on
        // disk.
        String name = getName(urlString);
        File diskCacheDir = null;
        try {
            String path = getDirectoryPath(context.getApplicationContext(),
                    uniqueName) + File.separator + name;
            diskCacheDir = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return diskCacheDir;
    }

    public static int[] getImageWidthHeight(Context mContext, int[] wxh, int bound) {
        try {
            // Applies the same sample-size rule as compressRatio to a known width and height,
            // without decoding; bound 400, a 1200x3000 size and a 1920 px screen give 3 and a
            // 400x1000 result.
            int srcWidth = wxh[0];
            int srcHeight = wxh[1];
            // 缩放的比例
            int screenHeight = UdeskUtil.getScreenHeight(mContext) / 2;
            int sampleSize = 1;
            if (bound > 0) {
                if (srcWidth > bound) {
                    sampleSize = wxh[0] / bound;
                }
                if (screenHeight > 0 && srcHeight > screenHeight) {
                    sampleSize = Math.max(sampleSize, wxh[1] / screenHeight);
                }
            }

            // When the size is reduced, the caller's wxh array is overwritten too, and a new array
            // with the same values is returned; a null or too-short array ends in {0, 0}.
            if (sampleSize > 1) {
                wxh[0] = srcWidth / sampleSize;
                wxh[1] = srcHeight / sampleSize;
            }

            return new int[]{wxh[0], wxh[1]};
        } catch (Exception e) {
            e.printStackTrace();
            return new int[]{0, 0};
        }
    }

    /**
     * 获取路径中最后一个 / 之后的文件名称
     */
    public static String getName(String str) {
        if (str == null) {
            return null;
        }

        // lastIndexOf gives -1 when there is no '/', so substring(0) returns the whole string, and
        // a trailing '/' gives "".
        int index = str.lastIndexOf('/');
        String name = str.substring(index + 1);
        return name;
    }

    public static boolean checkSDcard() throws RuntimeException {
        boolean flag = false;
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so read-only or removed storage returns false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * 获取指定路径下的目录，如果不存在则自动创建
     */
    public static String getDirectoryPath(Context context, String uniqueName) {
        if (context == null) {
            return "";
        }
        String cachePath = "";

        try {
            // Prefers the SDK's named folder in the app-specific external files directory when
            // storage is mounted and that directory exists. Otherwise, or on any exception, it
            // uses the same folder name under the internal files directory, with uniqueName
            // appended in both cases.
            if (checkSDcard() && context.getExternalFilesDir("udeskAppsdk") != null) {
                cachePath = context.getExternalFilesDir("udeskAppsdk")
                        .getAbsolutePath()
                        + File.separator
                        + uniqueName;
            } else {
                cachePath = context.getFilesDir()
                        + File.separator
                        + "udeskAppsdk"
                        + File.separator
                        + uniqueName;

            }
        } catch (Exception e) {
            cachePath = context.getFilesDir()
                    + File.separator
                    + "udeskAppsdk"
                    + File.separator
                    + uniqueName;
        }
        // A missing folder is created together with its parents, so callers can build file paths
        // inside it; a null context returns "" and nothing is created.
        File dir = new File(cachePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return cachePath;
    }

    /**
     * 将图片保存到文件中
     */
    public static boolean saveBitmapFile(Bitmap mBitmap, File fileName) {
        if (fileName == null) {
            return false;
        }

        BufferedOutputStream outStream = null;
        try {
            outStream = new BufferedOutputStream(new FileOutputStream(fileName));

            // Written as JPEG at quality 100, so any transparency in the bitmap is lost; any
            // failure, including a null bitmap, returns false.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            return true;
        } catch (Exception e) {
        } finally {
            // The stream is closed in finally on both the success and the failure path, and close
            // errors are only printed.
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 类是否存在
     */
    public static boolean isClassExists(String classPath) {
        boolean isExist = false;
        try {
            // The one-argument Class.forName also initializes the class when found; a missing
            // class prints the stack trace and returns false.
            Class.forName(classPath);
            isExist = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            isExist = false;
        }

        return isExist;
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Reads the default display's metrics, in pixels.
        return outMetrics.widthPixels;
    }

    /**
     * 获得屏幕高度
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Half of this height is the vertical limit used by compressRatio and getImageWidthHeight.
        return outMetrics.heightPixels;
    }

    public static String MD5(byte[] data) {
        char[] hex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
                'b', 'c', 'd', 'e', 'f'};
        try {
            // Returns the 32-character lowercase hex MD5 digest, or null if the digest can't be
            // created.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(data);
            byte[] dg = md5.digest();
            char[] hhh = new char[dg.length * 2];

            int k = 0;
            for (byte b : dg) {
                // '>>>' binds tighter than '&', so this is (b >>> 4) & 0xf, and the mask removes
                // the sign bits of a negative byte; byte 0xF0 (-16) gives 'f' then '0'.
                hhh[k++] = hex[b >>> 4 & 0xf];
                hhh[k++] = hex[b & 0xf];
            }
            return new String(hhh);
        } catch (Exception e) {
            return null;
        }
    }

    public static String MD5(String string) {
        // getBytes uses the platform default charset; a null string throws here, outside the try.
        return MD5(string.getBytes());
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // Any failure, such as an unknown package, leaves "".
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAppName(Context context) {
        String applicationName = "";
        try {
            final PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo;
            // loadLabel gives the application's label; only NameNotFoundException is caught, so
            // other exceptions propagate.
            applicationName = ai.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    public static String getPhoneModal() {
        String phoneModal = "";
        try {
            phoneModal = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return phoneModal;
    }

    public static String getScaleScreen(Context context) {
        String scaleScreen = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            // Height comes first, so a portrait screen 1080 px wide and 1920 px high gives
            // "1920*1080".
            scaleScreen = dm.heightPixels + "*" + dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaleScreen;
    }

    public static String getNetworkState(Context context) {
        String networkState = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // No active network gives "offline", Wi-Fi gives "wifi", and a connection of any other
            // non-mobile type stays ""; an exception also leaves "".
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                networkState = "offline";
            } else {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkState = "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Only the listed radio types map to 2G, 3G, 4G or 5G; any other mobile type
                    // leaves "".
                    int networkType = telephonyManager.getNetworkType();
                    if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                            || networkType == TelephonyManager.NETWORK_TYPE_HSDPA || networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
                        networkState = "3G";
                    } else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                            || networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_CDMA) {
                        networkState = "2G";
                    } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) { // LTE
                        networkState = "4G";
                    } else if (networkType == TelephonyManager.NETWORK_TYPE_NR) { // NR
                        networkState = "5G";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkState;
    }

    public static String getCarrier(Context context) {
        String carrier = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the network operator's display name, or "" when the call fails.
            carrier = telephonyManager.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrier;
    }

    public static <T> void savePreferenceCache(Context context, String key, T value) {
        try {
            // The value is made into text by PreferenceHelper.Object2String and stored under key
            // in the SDK's preference file, the same file getPreferenceCache reads; failures are
            // only printed, so the value is then silently not stored.
            PreferenceHelper.write(context, "udesk_app_sdk", key, PreferenceHelper.Object2String(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> T getPreferenceCache(Context context, String key) {
        Object object = null;
        try {
            String valueString = PreferenceHelper.readString(context, "udesk_app_sdk", key);
            // A missing or empty entry returns null at once, and a failure while reading or
            // converting also ends in null.
            if (!TextUtils.isEmpty(valueString)) {
                object = PreferenceHelper.String2Object(valueString);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (object != null) {
            // The cast is unchecked: because generics are erased, a wrong T is not caught here but
            // raises ClassCastException where the caller assigns the result.
            return (T) object;
        } else {
            return null;
        }
    }

    public static ChatMessage buildSendMessage(int type, long createTime, String content, int msgType, int direct, String localPath) {
        // Builds an outgoing message with status 0, where buildVideoMsg marks history entries 1,
        // and takes seq from MessageUtils.nextSeq; if a setter throws, the partly filled message
        // is still returned.
        ChatMessage message = new ChatMessage();
        try {
            message.setMsgType(type);
            message.setCreateTime(createTime);
            message.setSeq(MessageUtils.nextSeq());
            // objectToLong maps a null or non-numeric value to 0, so id is 0 in that case.
            long id = UdeskUtil.objectToLong(MessageUtils.createId()).longValue();
            message.setId(id);
            // msgId is the text form of the numeric id, so id 123 gives "123".
            message.setMsgId(UdeskUtil.objectToString(message.getId()));
            message.setDirection(direct);
            message.setStatus(0);
            message.setContent(content);
            message.setLocalPath(localPath);
            message.setSystem(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static List<ChatMessage> buildVideoMsg(List<MessageListResult.Data> videoMsg) {
        List<ChatMessage> msgList = new ArrayList<ChatMessage>();
        try {
            // Entries rejected by isShowSystemMsg are skipped; an exception midway returns the
            // messages built so far, and a null list returns an empty one.
            for (int i = 0; i < videoMsg.size(); i++) {
                MessageListResult.Data msgData = videoMsg.get(i);
                if (isShowSystemMsg(msgData)) {
                    ChatMessage videoMessage = new ChatMessage();
                    videoMessage.setId(msgData.getId());
                    videoMessage.setMsgId(UdeskUtil.objectToString(videoMessage.getId()));
                    videoMessage.setRoomId(msgData.getRoomId());
                    videoMessage.setSeq(msgData.getSeq());
                    // Type and direct are loose values converted with objectToInt, so a missing or
                    // non-numeric value becomes 0; agentId becomes 0 in the same way and
                    // customerId becomes "".
                    videoMessage.setMsgType(UdeskUtil.objectToInt(msgData.getType()));
                    videoMessage.setContent(msgData.getContent());
                    videoMessage.setCreateTime(msgData.getCreatedAtMills());
                    // Status 1 marks a message loaded from history, as opposed to 0 for a newly
                    // built outgoing one.
                    videoMessage.setStatus(1);
                    videoMessage.setAgentId(UdeskUtil.objectToLong(msgData.getAgentId()).longValue());
                    videoMessage.setDirection(UdeskUtil.objectToInt(msgData.getDirect()));
                    videoMessage.setCustomerId(UdeskUtil.objectToString(msgData.getCustomerId()));
                    videoMessage.setStyleJson(msgData.getStyle());
                    videoMessage.setAvatar(msgData.getAgentAvatar());
                    msgList.add(videoMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msgList;
    }

    private static boolean isShowSystemMsg(MessageListResult.Data videomsg) {
        try {

            // 类型 5 的系统消息按 style 中的 visible 决定是否显示
            if (videomsg != null && UdeskUtil.objectToInt(videomsg.getType()) == 5 && !TextUtils.isEmpty(videomsg.getStyle())) {
                String style = videomsg.getStyle();
                if (!TextUtils.isEmpty(style)) {
                    JSONObject object = new JSONObject(style);
                    if (object.has("visible")) {
                        int visible = object.optInt("visible");
                        // Visible values 1 and 4 hide the message. Any other value keeps it, and
                        // so do a style without "visible", malformed JSON (caught below), or a
                        // type other than 5; optInt gives 0 for a non-numeric value, which is also
                        // shown.
                        if (visible == 1 || visible == 4) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
