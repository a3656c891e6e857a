/*
 * Callback that receives the video activity and the content of a phone-call click.
 */
package cn.udesk.udeskavssdk.callback;

import cn.udesk.udeskavssdk.ui.activity.UdeskVideoActivity;

/**
 * 视频直播接口（点击拨打电话接口）
 */
public interface IUdeskTemplateMessagePhoneCallBack {
    void templateMsgPhoneCallBack(UdeskVideoActivity videoActivity, String content);
}
