/*
 * Static entry point that builds an EventWrapper from a key, a payload type name, a multi-process
 * flag and the current process name. It then returns the bus that the BusManager singleton keeps
 * for that wrapper.
 */
package sdk.internal.core.bus;

import android.text.TextUtils;
import android.util.Log;

import cn.udesk.udeskavssdk.bus.EventWrapper;
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class EventBusProvider {


    /**
     * Defaults to single-process delivery.
     */
    public static <T> EventBusApi<T> get(String key, Class<T> type) {
        return get(key, type, false);
    }

    public static EventBusApi<Object> get(String key) {
        return get(key, Object.class);
    }

    public static <T> EventBusApi<T> get(String key, Class<T> type, boolean enableMultiProcess) {
        BusManager.Callback callback = BusManager.getCallback();
        if (callback == null) {
            // Both branches pass the current process as the calling process.
            return get(getCurrentProcessName(), key, type, enableMultiProcess);
        } else {
            return get(getCurrentProcessName(), key, type, enableMultiProcess);
        }
    }

    public static <T> EventBusApi<T> get(String callingProcess, String key, Class<T> type,
                                         boolean enableMultiProcess) {
        // Only the class name of type is recorded, so payload types are not checked at runtime and
        // the returned bus is cast unchecked.
        EventWrapper eventWrapper = new EventWrapper(getCurrentProcessName(), callingProcess,
                key, type.getName(), enableMultiProcess);
        return BusManager.getInstance().getBus(eventWrapper);
    }

    public static String getCurrentProcessName() {
        BufferedReader bufferedReader = null;
        String processName = "default";
        try {
            bufferedReader = new BufferedReader(new FileReader("/proc/" + android.os.Process.myPid() + "/" + "cmdline"));
            String line = bufferedReader.readLine();
            // An empty file makes readLine return null, and that null is returned as the name; on
            // any exception the name stays "default".
            processName = line;
            if (!TextUtils.isEmpty(line)) {
                // Trimming removes leading and trailing NUL bytes and whitespace, since all of
                // these are at or below the space character.
                processName = line.trim();
            }
        } catch (Throwable t) {
            UdeskLogUtils.debug("UdeskEventBus", Log.getStackTraceString(t));
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    UdeskLogUtils.debug("UdeskEventBus", Log.getStackTraceString(ex));
                }
            }
        }
        return processName;
    }


}
