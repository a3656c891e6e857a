/*
 * Turns a JSON text into a StructMsg with title, description, image URL and a list of buttons,
 * copying each field only when its key is present. Errors are printed and swallowed, so callers
 * always get a StructMsg back, possibly empty or only partly filled.
 */
package cn.udesk.udeskavssdk.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garteDor.garteDor.garteDor.udeskAVSSDKint.StructMsg;

public class JsonUtils {
    /**
     * Fields set before a parse failure stay set, and malformed JSON in msg returns the bean with
     * nothing copied into it.
     */
    public static StructMsg parserStructMsg(String msg) {
        StructMsg structMsgBean = new StructMsg();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("title")) {
                structMsgBean.setTitle(jsonObject.getString("title"));
            }
            if (jsonObject.has("description")) {
                structMsgBean.setDescription(jsonObject.getString("description"));
            }
            // The JSON key imgUrl feeds the image setter, so the key name and the property name
            // differ.
            if (jsonObject.has("imgUrl")) {
                structMsgBean.setImage(jsonObject.getString("imgUrl"));
            }
            // Without a buttons key the button list is never set; with the key present but holding
            // a non-array or an empty array, an empty list is set instead.
            if (jsonObject.has("buttons")) {
                JSONArray buttons = jsonObject.optJSONArray("buttons");
                List<StructMsg.Button> lists = new ArrayList<StructMsg.Button>();
                if (buttons != null && buttons.length() > 0) {
                    for (int j = 0; j < buttons.length(); j++) {
                        JSONObject jsonObject1 = buttons.optJSONObject(j);
                        StructMsg.Button button = new StructMsg.Button();
                        if (jsonObject1.has("type")) {
                            button.setType(jsonObject1.getString("type"));
                        }
                        if (jsonObject1.has("text")) {
                            button.setText(jsonObject1.getString("text"));
                        }
                        if (jsonObject1.has("value")) {
                            button.setValue(jsonObject1.getString("value"));
                        }
                        lists.add(button);
                    }
                }
                structMsgBean.setButtons(lists);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return structMsgBean;
    }

}
