/*
 * Wraps a response whose data is one raw Object, returned as a String through UdeskUtil.
 */
package cn.udesk.udeskavssdk.bean;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

public class VideoOssUrlResult extends BaseResponseResult {

    /**
     * data
     */
    private Object data;

    public String getData() {
        return UdeskUtil.objectToString(data);
    }

    public void setData(Object data) {
        this.data = data;
    }
}
