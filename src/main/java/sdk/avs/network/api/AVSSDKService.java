/*
 * Declares the SDK's HTTP endpoints for Retrofit, which AVSSDKApi turns into an implementation.
 * Each method returns a cold Observable that performs one request when subscribed. Every method
 * sends Accept and Content-Type headers for JSON. @HeaderMap adds per-call headers, @QueryMap and
 * @Query add query parameters, @Path fills URL segments, and @Body maps are serialized as JSON by
 * the Gson converter. Paths carry no leading slash, so they resolve beneath the base URL's path.
 */
package sdk.avs.network.api;

import cn.udesk.udeskavssdk.bean.AgentInfoResult;
import cn.udesk.udeskavssdk.bean.BaseResponseResult;
import cn.udesk.udeskavssdk.bean.GetSdkTokenResult;
import cn.udesk.udeskavssdk.bean.InitVideoCallResult;
import cn.udesk.udeskavssdk.bean.JudgmentResult;
import cn.udesk.udeskavssdk.bean.MessageListResult;
import cn.udesk.udeskavssdk.bean.SaveCustomerResult;
import cn.udesk.udeskavssdk.bean.SdkCommonConfigResult;
import cn.udesk.udeskavssdk.bean.SdkMessageResult;
import cn.udesk.udeskavssdk.bean.SigTokenResult;
import cn.udesk.udeskavssdk.bean.VideoOSSResult;
import cn.udesk.udeskavssdk.bean.VideoOssUrlResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface AVSSDKService {

    /**
     * sdkAppId fills the path and code is a query parameter, which Retrofit omits when null. It is
     * the only endpoint here without a header map; AVSSDKApi calls it first to get the token
     * before fetching the message list.
     */
    @GET("app/user/auth/{sdkAppId}")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<GetSdkTokenResult> getSdkToken(@Path("sdkAppId") String sdkAppId, @Query("code") String code);


    /**
     * Map values are Objects, so Retrofit sends each header value as its toString form.
     */
    @GET("app/app_sdk/get")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<SdkMessageResult> getSdkMessage(@HeaderMap Map<String, Object> headers);


    /**
     * POST whose params map is sent as the JSON request body, not as query parameters.
     */
    @POST("app/customer/v2/save")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<SaveCustomerResult> saveCustomer(@HeaderMap Map<String, Object> headers, @Body Map<String, Object> params);


    @GET("app/customer/get_sig_token")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<SigTokenResult> getSigToken(@HeaderMap Map<String, Object> headers);



    /**
     * Takes headers, query parameters and a JSON body together.
     */
    @POST("app/vc/v2/init")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<InitVideoCallResult> initVideoCall(@HeaderMap Map<String, Object> headers,
                                                  @QueryMap Map<String, Object> params,
                                                    @Body Map<String, Object> body );


    /**
     * Each params entry becomes one query parameter, e.g. a single entry id=5 appends ?id=5.
     */
    @GET("app/agent/info")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<AgentInfoResult> getAgentInfo(@HeaderMap Map<String, Object> headers,
                                                  @QueryMap Map<String, Object> params);

    @GET("app/message/list")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<MessageListResult> getMessageList(@HeaderMap Map<String, Object> headers,
                                             @QueryMap Map<String, Object> params);


    /**
     * 获取OSS 视频上传的token 等等
     */
    @GET("app/oss/v2/tokens/{type}")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<VideoOSSResult> getVideoOssToken(@HeaderMap Map<String, Object> headers,
                                          @Path("type") int businessType,
                                            @Query("fileName") String fileName);


    /**
     * 获取OSS 视频上传后云端拼成地址
     */
    @GET("app/oss/v2/authResource")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<VideoOssUrlResult> getVideoOssUrl(@HeaderMap Map<String, Object> headers,
                                                @Query("ossKey") String ossKey);


    //获取满意度相关的问题列表
    @GET("app/judgment/get_judgment")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<JudgmentResult> getJudgment(@HeaderMap Map<String, Object> headers);


    //提交满意度相关的问题列表
    @POST("app/judgment/submit_judgment")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<BaseResponseResult> submitJudgment(@HeaderMap Map<String, Object> headers,
                                                 @Body  Map<String, Object>  body );


    //获取通用相关的信息
    @GET("app/sdk_common_config/get")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<SdkCommonConfigResult>getSdkCommonConfig(@HeaderMap Map<String, Object> headers );


    //上传日志
    @POST("whole/frontLog/input")
    @Headers({"Accept:application/json", "Content-Type:application/json"})
    Observable<BaseResponseResult> uploadFrontLog(@HeaderMap Map<String, Object> headers, @Body Map<String, Object> body );
}
