/*
 * Entity with three untyped public slots and a setter for each; the third can also be read as text
 * through getThirdString, which converts it with objectToString.
 */
package sdk.internal.core.model.entity.holder;

import cn.udesk.udeskavssdk.utils.UdeskUtil;

import sdk.internal.core.model.entity.BaseEntity;

public class StringHolder extends BaseEntity {

    public Object first;
    public Object second;
    public Object third;

    public void setFirst(Object first) {
        this.first = first;
    }

    public void setSecond(Object second) {
        this.second = second;
    }

    public String getThirdString() {
        return UdeskUtil.objectToString(third);
    }

    public void setThird(Object third) {
        this.third = third;
    }
}
