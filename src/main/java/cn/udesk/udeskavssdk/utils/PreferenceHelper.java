/*
 * Stores strings in private SharedPreferences files and converts Serializable objects to and from
 * Base64 text so they can be stored the same way. Object2String and String2Object are inverses:
 * Java serialization followed by Base64 with default flags, then the reverse.
 */
package cn.udesk.udeskavssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferenceHelper {


    public static void write(Context context, String file, String key, String content) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a readString right after this sees the new value.
        editor.putString(key, content);
        editor.apply();
    }


    public static String readString(Context context, String file, String key) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A key that was never written returns the empty-string default rather than null.
        return sp.getString(key, "");
    }


    public static String Object2String(Object object) {
        String string = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
            objectOutputStream = new ObjectOutputStream(arrayOutputStream);
            // The object graph must be Serializable; otherwise writeObject throws an IOException,
            // which is caught, and the method returns null.
            objectOutputStream.writeObject(object);
            byte[] bytes = arrayOutputStream.toByteArray();
            string = new String(Base64.encode(bytes, Base64.DEFAULT));
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return string;

    }

    public static Object String2Object(final String strObject) {

        Object object = null;
        // strObject must be non-null and valid Base64, because decoding runs before the try block
        // and its failures propagate to the caller, while deserialization failures are caught and
        // return null.
        byte[] bytes = Base64.decode(strObject.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = null;
        try {
            objectInputStream = new ObjectInputStream(bais);
            object = objectInputStream.readObject();
            objectInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


}
