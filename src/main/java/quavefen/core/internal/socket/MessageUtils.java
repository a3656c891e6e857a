/*
 * Shared helpers for socket frames: a lock-guarded sequence counter, message ids built from the
 * clock plus that counter, a device description string, and null-to-empty string conversion.
 */
package quavefen.core.internal.socket;

import android.os.Build;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

import java.util.regex.Pattern;

public class MessageUtils  {

    /**
     * Pre-incremented before use, so the first number handed out is 2.
     */
    public static int sequence = 1;
    public static final Object lock = new Object();

    public static int nextSeq() {
        synchronized (lock) {
            return ++sequence;
        }
    }

    public static synchronized String createId() {
        // Epoch seconds fill the upper 32 bits and the sequence the lower ones, e.g. 1000 s and
        // sequence 5 give (1000 << 32) | 5.
        long id = (System.currentTimeMillis() / 1000) << 32 | MessageUtils.nextSeq();
        return UdeskUtil.objectToString(id);
    }

    public static String deviceInfo() {
        return Build.MODEL + Build.VERSION.RELEASE + ";1.0";
    }

    static {
        Pattern.compile("[0-9]*");
    }

    /**
     * 转换成String，null或者"null"空串化
     *
     * @param obj
     * @return
     */
    public static String safeString(Object obj) {
        if (obj == null) {
            return "";
        }
        String value = "";
        if (obj instanceof String) {
            value = (String) obj;
        }
        try {
            value = String.valueOf(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!value.equals("null")) {
            return value;
        } else {
            return "";
        }
    }



}
