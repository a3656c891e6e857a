package cn.udesk.udeskavssdk.configs;

/**
 * video rotation
 */
public enum UdeskVideoRotation {

    /** 旋转角度为0 */
    UdeskVideoRotation_0,
    /** 旋转角度为90 */
    UdeskVideoRotation_90,
    /** 旋转角度为180 */
    UdeskVideoRotation_180,
    /** 旋转角度为270 */
    UdeskVideoRotation_270,
}
