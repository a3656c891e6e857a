package cn.udesk.udeskavssdk.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import garteDor.garteDor.garteDor.udeskAVSSDKint.udeskAVSSDKint;

public class JsonUtils {
    public static udeskAVSSDKint parserStructMsg(String msg) {
        udeskAVSSDKint structMsgBean = new udeskAVSSDKint();
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.has("title")) {
                structMsgBean.udeskAVSSDKfor(jsonObject.getString("title"));
            }
            if (jsonObject.has("description")) {
                structMsgBean.garteDor(jsonObject.getString("description"));
            }
            if (jsonObject.has("imgUrl")) {
                structMsgBean.udeskAVSSDKif(jsonObject.getString("imgUrl"));
            }
            if (jsonObject.has("buttons")) {
                JSONArray buttons = jsonObject.optJSONArray("buttons");
                List<udeskAVSSDKint.garteDor_2> lists = new ArrayList<udeskAVSSDKint.garteDor_2>();
                if (buttons != null && buttons.length() > 0) {
                    for (int j = 0; j < buttons.length(); j++) {
                        JSONObject jsonObject1 = buttons.optJSONObject(j);
                        udeskAVSSDKint.garteDor_2 button = new udeskAVSSDKint.garteDor_2();
                        if (jsonObject1.has("type")) {
                            button.udeskAVSSDKif(jsonObject1.getString("type"));
                        }
                        if (jsonObject1.has("text")) {
                            button.garteDor(jsonObject1.getString("text"));
                        }
                        if (jsonObject1.has("value")) {
                            button.udeskAVSSDKfor(jsonObject1.getString("value"));
                        }
                        lists.add(button);
                    }
                }
                structMsgBean.garteDor(lists);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return structMsgBean;
    }

}
