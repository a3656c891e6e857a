/*
 * Carries one event as a Parcelable, with six fields: process name, group key, event key, type, an
 * optional JSON string and a cross-process flag. writeToParcel and the Parcel constructor handle
 * the same six fields in the same order, and CREATOR lets Android rebuild instances from a Parcel.
 */
package cn.udesk.udeskavssdk.bus;

import android.os.Parcel;
import android.os.Parcelable;

public class EventWrapper implements Parcelable {

    /**
     * Required by Parcelable; it delegates to the Parcel constructor or allocates an empty array
     * of the requested size.
     */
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
    public String processName;
    /**
     * 组ID
     */
    public String processKey;
    /**
     * 事件ID
     */
    public String eventKey;
    /**
     * 消息类型
     */
    public String type;
    /**
     * 跨进程传递发送的数据
     */
    public String json;
    /**
     * 是否支持跨进程
     */
    public boolean multiProcess;

    /**
     * Leaves json null, for events that carry no payload.
     */
    public EventWrapper(String processName, String group, String event, String type, boolean multiProcess) {
        this(processName, group, event, type, null, multiProcess);
    }

    public EventWrapper(String processName, String group, String event, String type, String json, boolean multiProcess) {
        this.processName = processName;
        this.multiProcess = multiProcess;
        this.processKey = group;
        this.eventKey = event;
        this.type = type;
        this.json = json;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every later field. multiProcess comes back true for any non-zero byte.
     */
    public EventWrapper(Parcel in) {
        processName = in.readString();
        processKey = in.readString();
        eventKey = in.readString();
        type = in.readString();
        json = in.readString();
        multiProcess = in.readByte() != 0;
    }

    @Override
    public String toString() {
        // Labels processKey as group and eventKey as event, matching the constructor parameter
        // names.
        return "{" +
                "processName='" + processName + '\'' +
                ", group='" + processKey + '\'' +
                ", event='" + eventKey + '\'' +
                ", type='" + type + '\'' +
                ", json='" + json + '\'' +
                ", multiProcess=" + multiProcess +
                '}';
    }

    @Override
    public int describeContents() {
        // Nothing written needs special content flags such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processName);
        dest.writeString(processKey);
        dest.writeString(eventKey);
        dest.writeString(type);
        dest.writeString(json);
        dest.writeByte((byte) (multiProcess ? 1 : 0));
    }
}
