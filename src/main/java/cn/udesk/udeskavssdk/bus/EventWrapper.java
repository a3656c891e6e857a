package cn.udesk.udeskavssdk.bus;

import android.os.Parcel;
import android.os.Parcelable;

public class EventWrapper implements Parcelable {

    public static final Creator<EventWrapper> CREATOR = new Creator<EventWrapper>() {
        @Override
        public EventWrapper createFromParcel(Parcel in) {
            return new EventWrapper(in);
        }

        @Override
        public EventWrapper[] newArray(int size) {
            return new EventWrapper[size];
        }
    };
    /**
     * 进程名
     */
    public String garteDor;
    /**
     * 组ID
     */
    public String udeskAVSSDKif;
    /**
     * 事件ID
     */
    public String udeskAVSSDKfor;
    /**
     * 消息类型
     */
    public String udeskAVSSDKint;
    /**
     * 跨进程传递发送的数据
     */
    public String udeskAVSSDKnew;
    /**
     * 是否支持跨进程
     */
    public boolean udeskAVSSDKtry;

    public EventWrapper(String processName, String group, String event, String type, boolean multiProcess) {
        this(processName, group, event, type, null, multiProcess);
    }

    public EventWrapper(String processName, String group, String event, String type, String json, boolean multiProcess) {
        this.garteDor = processName;
        this.udeskAVSSDKtry = multiProcess;
        this.udeskAVSSDKif = group;
        this.udeskAVSSDKfor = event;
        this.udeskAVSSDKint = type;
        this.udeskAVSSDKnew = json;
    }

    public EventWrapper(Parcel in) {
        garteDor = in.readString();
        udeskAVSSDKif = in.readString();
        udeskAVSSDKfor = in.readString();
        udeskAVSSDKint = in.readString();
        udeskAVSSDKnew = in.readString();
        udeskAVSSDKtry = in.readByte() != 0;
    }

    @Override
    public String toString() {
        return "{" +
                "processName='" + garteDor + '\'' +
                ", group='" + udeskAVSSDKif + '\'' +
                ", event='" + udeskAVSSDKfor + '\'' +
                ", type='" + udeskAVSSDKint + '\'' +
                ", json='" + udeskAVSSDKnew + '\'' +
                ", multiProcess=" + udeskAVSSDKtry +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(garteDor);
        dest.writeString(udeskAVSSDKif);
        dest.writeString(udeskAVSSDKfor);
        dest.writeString(udeskAVSSDKint);
        dest.writeString(udeskAVSSDKnew);
        dest.writeByte((byte) (udeskAVSSDKtry ? 1 : 0));
    }
}
