package cn.udesk.udeskavssdk.configs;

/**
 * video view fill mode
 */
public enum UdeskVideoFillMode {

    /** FILL 模式 */
    UdeskVideoFillMode_Fill,
    /** FIT 模式 */
    UdeskVideoFillMode_Fit,
}
