/*
 * Holds the base URL that Retrofit resolves endpoint paths against.
 */
package sdk.avs.network.api;

/**
 * 常量
 **/

public class AVSSDKConstants {

    public static String  baseUrl ="https://api.example/avs/";
}
