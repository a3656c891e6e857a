package quavefen.core.internal.socket;

import garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew.WaitingStatus;

import sdk.internal.core.model.entity.data.DataHolder;
import sdk.internal.core.model.entity.data.DataRecord;
import sdk.internal.core.model.entity.holder.TripleHolder;

/**
 * 信令的回复(REP)和事件(EVT)；每种都有自己的类，界面按类型转换
 */
public class UdeskAVSSDKBeen {

    /**
     * 服务端事件，getSequence()是事件的seq，回复时原样带回
     */
    public interface SignalEvent {
        Object getSequence();
    }

    public static class SessionBeans {

        /**
         * login REP: first=code, second=msg, third=status
         */
        public static class JoinReply extends TripleHolder {
        }

        /**
         * invite REP: first=code, second=msg, third=agent id
         */
        public static class InviteReply extends TripleHolder {
        }
    }

    public static class ReplyBeans {

        /**
         * get_q_pos REP: first=code, second=msg, third=排队位置
         */
        public static class PingReply extends WaitingStatus {
        }

        /**
         * bye REP: first=code, second=msg
         */
        public static class ByeReply extends DataRecord {
        }
    }

    public static class CallBeans {

        /**
         * cancel EVT: first=seq, second=time, third=reason
         */
        public static class CancelEvent extends TripleHolder implements SignalEvent {
            @Override
            public Object getSequence() {
                return first;
            }
        }

        /**
         * answer EVT: first=seq, second=time, third=channel id
         */
        public static class AnswerEvent extends TripleHolder implements SignalEvent {
            @Override
            public Object getSequence() {
                return first;
            }
        }

        /**
         * dequeue EVT: first=seq, second=time, third=reason ("TIMEOUT")
         */
        public static class CallCancelEvent extends TripleHolder implements SignalEvent {
            @Override
            public Object getSequence() {
                return first;
            }
        }

        /**
         * bye EVT: first=seq, second=time
         */
        public static class ByeEvent extends DataRecord implements SignalEvent {
            @Override
            public Object getSequence() {
                return first;
            }
        }

        /**
         * message EVT: first=seq, second=time(ms), third=type, fourth=content
         */
        public static class MessageEvent extends DataHolder implements SignalEvent {
            @Override
            public Object getSequence() {
                return first;
            }
        }
    }
}
