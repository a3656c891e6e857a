/*
 * Sends the SDK's HTTP requests as RxJava streams: the shared INSTANCE builds an OkHttp-backed
 * Retrofit client for AVSSDKService, and each public method starts one request and hands its
 * result to the caller's callbacks. Every method composes its Observable with schedulerTransformer
 * and subscribes at once, returning the Disposable. getMessageListWithToken chains two calls: it
 * fetches the SDK token, stores it in UdeskAVSSDKManager, then requests the message list with that
 * manager's header map. The other methods take caller-built headers.
 */
package sdk.avs.network.api;

import android.util.Log;

import cn.udesk.udeskavssdk.UdeskAVSSDKManager;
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
import cn.udesk.udeskavssdk.utils.UdeskLogUtils;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class AVSSDKApi {

    /**
     * Used by every request method: the HTTP call runs on the io scheduler and onNext or onError
     * runs on the Android main thread, so callbacks may update views.
     */
    public final ObservableTransformer schedulerTransformer;
    /**
     * Set by initRetrofit and read on each call, so a later initRetrofit call (which rereads
     * AVSSDKConstants.baseUrl) affects only requests made after it.
     */
    public AVSSDKService service;
    /**
     * Created eagerly when the class loads, so the Retrofit client is built on first use of
     * AVSSDKApi; the public constructor can still create separate instances.
     */
    public static final AVSSDKApi INSTANCE = new AVSSDKApi();

    {
        // An instance initializer runs before the constructor body, so the transformer exists
        // before initRetrofit and before any request method can use it.
        schedulerTransformer = new ObservableTransformer() {
            @Override
            public ObservableSource apply(Observable upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };

    }
    public AVSSDKApi() {
        initRetrofit();
    }

    public static AVSSDKApi getInstance() {
        return INSTANCE;
    }


    /**
     * Both branches use 30-second connect, read and write timeouts. Only when UdeskLogUtils allows
     * DEBUG is a BODY-level logging interceptor added, which logs full headers and bodies of every
     * request and response.
     */
    public final void initRetrofit() {
        OkHttpClient client = null;
        if (UdeskLogUtils.isLoggable(Log.DEBUG)) {
            client = new OkHttpClient().newBuilder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS).addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .build();
        } else {
            client = new OkHttpClient().newBuilder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(30000, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000, TimeUnit.MILLISECONDS)
                    .build();
        }

        // Gson serializes @Body maps to JSON and parses responses into the result beans; the
        // RxJava2 adapter lets AVSSDKService methods return Observable.
        Retrofit restAdapter = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client)
                .baseUrl(AVSSDKConstants.baseUrl).build();
        service = restAdapter.create(AVSSDKService.class);
    }

    public Disposable getSdkToken(String sdkAppId, String code, Consumer<GetSdkTokenResult> onNext, Consumer<? super Throwable> onError) {
        // Subscribing starts the request immediately; disposing the returned Disposable stops
        // delivery to onNext and onError.
        return service.getSdkToken(sdkAppId, code).compose(schedulerTransformer).subscribe(onNext, onError);
    }

    public Disposable saveCustomer(HashMap<String, Object> headers, Map<String, Object> params, Consumer<SaveCustomerResult> onNext, Consumer<? super Throwable> onError) {
        return service.saveCustomer(headers, params).compose(schedulerTransformer).subscribe(onNext, onError);
    }

    public Disposable getSdkMessage(Map<String, Object> headers, Consumer<SdkMessageResult> onNext, Consumer<? super Throwable> onError) {
        return service.getSdkMessage(headers).compose(schedulerTransformer).subscribe(onNext, onError);
    }


    public Disposable getSigToken(Map<String, Object> headers, Consumer<SigTokenResult> onNext, Consumer<? super Throwable> onError) {
        return service.getSigToken(headers).compose(schedulerTransformer).subscribe(onNext, onError);
    }


    /**
     * As the service annotations set it, params go into the query string and body is sent as JSON.
     */
    public Disposable initVideoCall(Map<String, Object> headers,
                                    Map<String, Object> params,
                                    Map<String, Object> body,
                                    Consumer<InitVideoCallResult> onNext, Consumer<? super Throwable> onError) {
        return service.initVideoCall(headers,params,body).compose(schedulerTransformer).subscribe(onNext, onError);
    }

    public Disposable getAgentInfo(Map<String, Object> headers,
                                   Map<String, Object> params,
                                   Consumer<AgentInfoResult> onNext, Consumer<? super Throwable> onError) {
        return service.getAgentInfo(headers,params).compose(schedulerTransformer).subscribe(onNext, onError);
    }

    public Disposable getMessageList(Map<String, Object> headers,
                                     Map<String, Object> params,
                                     Consumer<MessageListResult> onNext, Consumer<? super Throwable> onError) {
        return service.getMessageList(headers,params).compose(schedulerTransformer).subscribe(onNext, onError);
    }


    /**
     * businessType fills the path and fileName the query, e.g. 3 and a.mp4 give
     * tokens/3?fileName=a.mp4.
     */
    public Disposable getVideoOssToken(Map<String, Object> headers,
                                       int businessType,
                                       String fileName,
                                       Consumer<VideoOSSResult> onNext, Consumer<? super Throwable> onError) {

        return service.getVideoOssToken(headers,businessType,fileName).compose(schedulerTransformer).subscribe(onNext, onError);
    }


    public Disposable getVideoOssUrl(Map<String, Object> headers,
                                       String ossKey,
                                       Consumer<VideoOssUrlResult> onNext, Consumer<? super Throwable> onError) {

        return service.getVideoOssUrl(headers,ossKey).compose(schedulerTransformer).subscribe(onNext, onError);
    }

    /**
     * Only the final message-list result reaches onNext; a failure in either step, including a
     * token response without data, reaches onError, and the second request is not sent.
     */
    public Disposable getMessageListWithToken(String sdkAppId, String code, Map<String, Object> params, Consumer<MessageListResult> onNext, Consumer<? super Throwable> onError) {
//调用获取TOKEN 再去调用消息列表
        return service.getSdkToken(sdkAppId, code)
                .flatMap(new Function<GetSdkTokenResult, ObservableSource<MessageListResult>>() {

                    @Override
                    public ObservableSource<MessageListResult> apply(GetSdkTokenResult getSdkTokenResult) throws Exception {
                        // The token data is stored before getAuthorHashMap is read, so the
                        // message-list headers come from the manager after it holds this
                        // response's data.
                        if (getSdkTokenResult != null && getSdkTokenResult.getData() != null) {
                            UdeskAVSSDKManager.getInstance().setSdkTokenResultData(getSdkTokenResult.getData());
                            return service.getMessageList(UdeskAVSSDKManager.getInstance().getAuthorHashMap(), params);
                        }
                        // Turns a data-less token response into an error carrying the server
                        // message instead of issuing the message-list request.
                        return Observable.error(new Exception(getSdkTokenResult.getMessage()));
                    }
                }).compose(schedulerTransformer).subscribe(onNext, onError);
    }



    public Disposable getJudgment(Map<String, Object> headers,
                                       Consumer<JudgmentResult> onNext, Consumer<? super Throwable> onError) {

        return service.getJudgment(headers).compose(schedulerTransformer).subscribe(onNext, onError);
    }






    public Disposable submitJudgment(Map<String, Object> headers,Map<String, Object> bodys,
                                 Consumer<BaseResponseResult> onNext, Consumer<? super Throwable> onError) {
        return service.submitJudgment(headers,bodys).compose(schedulerTransformer).subscribe(onNext, onError);
    }


    public Disposable getSdkCommonConfig(Map<String, Object> headers,
                                   Consumer<SdkCommonConfigResult> onNext, Consumer<? super Throwable> onError) {
        return service.getSdkCommonConfig(headers).compose(schedulerTransformer).subscribe(onNext, onError);
    }



    /**
     * Uses the same scheduling as the other methods, so even log uploads report back on the main
     * thread.
     */
    public Disposable uploadFrontLog(Map<String, Object> headers,Map<String, Object> body,
                                Consumer<BaseResponseResult> onNext, Consumer<? super Throwable> onError) {
        return service.uploadFrontLog(headers,body).compose(schedulerTransformer).subscribe(onNext, onError);
    }

}
