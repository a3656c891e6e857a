// Stand-in for the video engine's beauty filter (Tencent TRTC): keeps the levels it is given, applies nothing.
package com.tencent.liteav.beauty;

public class TXBeautyManager {

    public int beautyStyle;
    public float beautyLevel;
    public float whitenessLevel;

    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }

    public void setWhitenessLevel(float whitenessLevel) {
        this.whitenessLevel = whitenessLevel;
    }
}
