/*
 * Callback that receives the video activity and the clicked link content.
 */
package cn.udesk.udeskavssdk.callback;

import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;

/**
 * 视频直播接口（点击链接回调）
 */
public interface ITemplateMessageLinkCallBack {
    void templateMsgLinkCallBack(UdeskVideoActivity videoActivity, String content);
}
