/*
 * Callback that receives the video activity and the clicked template content.
 */
package cn.udesk.udeskavssdk.callback;

import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;

/**
 * 视频直播接口（点击模版回调）
 */
public interface IUdeskTemplateMessageCallBack {
    void templateMsgCallBack(UdeskVideoActivity videoActivity, String content);
}
