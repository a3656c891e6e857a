/*
 * Wraps android.util.Log with a global level filter and a shared tag prefix. Every method logs
 * only when logLevel is at least VERBOSE and the message level is at least logLevel, so a logLevel
 * from VERBOSE to ERROR enables that level and all above it, while a logLevel below VERBOSE, or
 * OFF and above, disables all output. Messages come from joined varargs, String.format, or a
 * Throwable's message.
 */
package cn.udesk.udeskavssdk.utils;

import android.util.Log;

public class UdeskLogUtils {

    /**
     * Prefix placed before every caller tag; it is public and mutable, so changing it affects
     * every later log line.
     */
    public static String TAG = "[UDESK_LOG] ";

    public static final int VERBOSE = 2;

    public static final int DEBUG = 3;

    public static final int INFO = 4;

    public static final int WARN = 5;

    public static final int ERROR = 6;

    public static final int OFF = 7;

    /**
     * Starts at 0, below VERBOSE, so nothing is logged until setLogLevel is called with a value
     * from 2 to 6.
     */
    public static int logLevel = 0;


    public static void setLogLevel(int level) {
        logLevel = level;
    }
    /**
     * True when the current threshold is at or above type; the log methods always pass VERBOSE
     * here, so it acts as a check that logging has been switched on.
     */
    public static boolean isLoggable(int type) {
        if (logLevel >= type) {
            return true;
        }
        return false;
    }

    public static void verbose(String tag, String... msg) {
        // Example with logLevel set to WARN (5): this call is skipped because 2 >= 5 is false,
        // while warn and error pass both checks.
        if (VERBOSE >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.v(buildTag(TAG, tag), buildMessages(msg));
        }
    }

    public static void debug(String tag, String... msg) {
        if (DEBUG >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.d(buildTag(TAG, tag), buildMessages(msg));
        }
    }

    public static void info(String tag, String... msg) {
        if (INFO >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.i(buildTag(TAG, tag), buildMessages(msg));
        }
    }

    public static void warn(String tag, String... msg) {
        if (WARN >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.w(buildTag(TAG, tag), buildMessages(msg));
        }
    }

    public static void error(String tag, String... msg) {
        if (ERROR >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.e(buildTag(TAG, tag), buildMessages(msg));
        }
    }

    public static void verbose(String tag, Throwable t, String... msg) {
        if (VERBOSE >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.v(buildTag(TAG, tag), buildMessages(msg), t);
        }
    }

    public static void debug(String tag, Throwable t, String... msg) {
        if (DEBUG >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.d(buildTag(TAG, tag), buildMessages(msg), t);
        }
    }

    public static void info(String tag, Throwable t, String... msg) {
        if (INFO >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.i(buildTag(TAG, tag), buildMessages(msg), t);
        }
    }

    public static void warn(String tag, Throwable t, String... msg) {
        if (WARN >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.w(buildTag(TAG, tag), buildMessages(msg), t);
        }
    }

    public static void error(String tag, Throwable t, String... msg) {
        if (ERROR >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.e(buildTag(TAG, tag), buildMessages(msg), t);
        }
    }

    /**
     * Formatting runs only after both level checks pass, so a format string that does not match
     * its arguments throws from String.format only when this level is enabled.
     */
    public static void verbose(String tag, String format, Object... args) {
        if (VERBOSE >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.v(buildTag(TAG, tag), String.format(format, args));
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (DEBUG >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.d(buildTag(TAG, tag), String.format(format, args));
        }
    }

    public static void info(String tag, String format, Object... args) {
        if (INFO >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.i(buildTag(TAG, tag), String.format(format, args));
        }
    }

    public static void warn(String tag, String format, Object... args) {
        if (WARN >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.w(buildTag(TAG, tag), String.format(format, args));
        }
    }

    public static void error(String tag, String format, Object... args) {
        if (ERROR >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            Log.e(buildTag(TAG, tag), String.format(format, args));
        }
    }

    public static void error(Throwable t) {
        if (ERROR >= logLevel && UdeskLogUtils.isLoggable(UdeskLogUtils.VERBOSE)) {
            // Logs only the Throwable's message under the bare prefix, without a stack trace; a
            // null message is written as the text null.
            Log.e(TAG, String.valueOf(t.getMessage()));
        }
    }

    /**
     * Joins the parts with no separator, so the parts a and b log as ab; a null array yields a
     * null message.
     */
    private static String buildMessages(String... msg) {
        if (null == msg) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int j = 0; j < msg.length; j++) {
            sb.append(msg[j]);
        }
        return sb.toString();
    }

    private static String buildTag(String prefix, String tag) {
        return prefix + tag;
    }
}
