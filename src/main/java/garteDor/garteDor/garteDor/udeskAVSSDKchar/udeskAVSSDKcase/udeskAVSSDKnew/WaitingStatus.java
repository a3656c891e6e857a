package garteDor.garteDor.garteDor.udeskAVSSDKchar.udeskAVSSDKcase.udeskAVSSDKnew;

import sdk.internal.core.model.entity.holder.StringHolder;

/**
 * 排队状态（get_q_pos的回复）：first=code, second=msg, getThirdString()=排队位置
 */
public class WaitingStatus extends StringHolder {
}
