/*
 * Builds one Retrofit adapter per backend (Bullpen, Rimsky, Login, Lightbulb and the AWS
 * microservices) and hands out service proxies made from them. Bullpen, Rimsky, Login and AWS
 * share one OkHttpClient; its interceptors attach fresh Cognito tokens and a tenant id, and they
 * turn a 204 from one job-search path into an exception. Lightbulb has its own client, which adds
 * a session header. Both clients copy any "session" cookie from responses into tempXSession, and
 * the Cognito interceptor sends it as X-Session until popTemporaryXSession clears it. A single
 * GsonBuilder gains type adapters between adapter builds, so adapters built later see more of
 * them.
 */
package com.evsara.sgcore.api;

import android.net.Uri;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.google.common.collect.Lists;
import com.google.gson.GsonBuilder;
import com.evsara.lightbulb.api.LightbulbService;
import com.evsara.sgcore.api.microservices.frenchfry.RecordsPaginationModelSection;
import com.evsara.sgcore.api.microservices.frenchfry.SectionDeserializer;
import com.evsara.sgcore.api.retrofit.AWSMicroservices;
import com.evsara.sgcore.api.retrofit.RxErrorHandlingCallAdapterFactory;
import com.evsara.sgcore.app.AppConfig;
import com.evsara.sgcore.cognito.CognitoTokenRefreshHelper;
import com.evsara.sgcore.lightbulb.Component;
import com.evsara.sgcore.lightbulb.ComponentDeserializer;
import com.evsara.sgcore.lightbulb.ComponentSerializer;
import com.evsara.sgcorex.api.NoContentException;
import com.evsara.sgcorex.api.gson.GsonUtil;
import com.evsara.sgcorex.api.retrofit.BullpenService;
import com.evsara.sgcorex.api.retrofit.LoginService;
import com.evsara.sgcorex.api.retrofit.RimskyService;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class ApiAdapter {
    /**
     * These headers are added by CognitoTokenRequestInterceptor only after a successful token
     * refresh; a failed refresh sends none of them.
     */
    private static final String BULLPEN_COGNITO_ID_TOKEN_HEADER = "x-cognito-id-token";
    private static final String BULLPEN_COGNITO_ACCESS_TOKEN_HEADER = "x-cognito-access-token";
    private static final String BULLPEN_COGNITO_READY_HEADER = "x-cognito-ready";

    private static final String AWS_TENANT_KEY_HEADER = "x-tenant-key";
    /**
     * A request that already carries this header keeps its own value, because the interceptor adds
     * it only when it is absent.
     */
    public static final String AWS_TENANT_ID_HEADER = "x-tenant-id";

    /**
     * Holds the value of the most recent "session" cookie seen on either client, or null. It is
     * overwritten by each later one and cleared only by popTemporaryXSession.
     */
    private String tempXSession;

    /**
     * Kept so that uriFor can rebuild Uris from it; mAWSMicroserviceURLString serves
     * uriForMicroservice the same way.
     */
    private String mBullpenURLString = null;
    private Retrofit mBullpenRestAdapter;
    private Retrofit mRimskyRestAdapter;
    private Retrofit mLightbulbRestAdapter;
    private Retrofit mLoginRestAdapter;
    private String mAWSMicroserviceURLString = null;

    private Retrofit awsMicroservicesRestAdapter;

    private IdentityManager mIdentityManager;

    private ApiAdapter(IdentityManager idManager, String bullpenURLString, String rimskyURLString, String lightbulbUrlString, String awsMicroservicesUrlString, String loginUrlString) {

        mBullpenURLString = bullpenURLString;
        mAWSMicroserviceURLString = awsMicroservicesUrlString;
        mIdentityManager = idManager;

        // The builder is shared on purpose: each builder.create() takes the type adapters
        // registered so far. Later registrations therefore reach only the adapters built after
        // them.
        final GsonBuilder builder = GsonUtil.getBuilder();

        final OkHttpClient httpClient = createHttpClient();

        final OkHttpClient lightbulbClient = createLightBulbHttpClient();

        // Bullpen, Rimsky and Login share httpClient and a Gson with neither the Component nor the
        // Section adapters. Retrofit rejects a null base URL and one whose path does not end in
        // "/", so a bad config value fails here at construction.
        mBullpenRestAdapter = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(mBullpenURLString)
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();

        mRimskyRestAdapter = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(rimskyURLString)
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();

        mLoginRestAdapter = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(loginUrlString)
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();

        // Because these are registered after the three adapters above were built, only the
        // Lightbulb and AWS adapters deserialize Component with them.
        builder.registerTypeAdapter(Component.class, new ComponentDeserializer());
        builder.registerTypeAdapter(Component.class, new ComponentSerializer());

        // Lightbulb uses lightbulbClient, so its calls get no Cognito headers and no 204 check.
        mLightbulbRestAdapter = new Retrofit.Builder()
                .client(lightbulbClient)
                .baseUrl(lightbulbUrlString)
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();

        // Only the AWS adapter gets this deserializer; it also inherits the Component adapters
        // registered above.
        builder.registerTypeAdapter(RecordsPaginationModelSection.class, new SectionDeserializer());

        awsMicroservicesRestAdapter = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(awsMicroservicesUrlString)
                .addConverterFactory(GsonConverterFactory.create(builder.create()))
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .build();
    }

    /**
     * Every URL comes from AppConfig at construction, so a config change takes effect only in a
     * new ApiAdapter.
     */
    public ApiAdapter(IdentityManager identityManager) {
        this(identityManager, AppConfig.get().getBullpenUrl(), AppConfig.get().getRimskyUrl(), AppConfig.get().getLightbulbUrl(), AppConfig.get().getAWSBaseUrl(), AppConfig.get().getLoginUrl());
    }

    /**
     * Retrofit.create returns a new proxy on every call; all proxies from one adapter share its
     * OkHttpClient, Gson and call adapter.
     */
    public BullpenService getBullpenService() {
        return mBullpenRestAdapter.create(BullpenService.class);
    }

    public RimskyService getRimskyService() {
        return mRimskyRestAdapter.create(RimskyService.class);
    }

    public LoginService getLoginService() {
        return mLoginRestAdapter.create(LoginService.class);
    }

    public LightbulbService getLigthbulbService() {
        return mLightbulbRestAdapter.create(LightbulbService.class);
    }

    public AWSMicroservices getAWSMicroservices() {
        return awsMicroservicesRestAdapter.create(AWSMicroservices.class);
    }

    public Uri uriFor(String path) {
        return uriForThisService(path, mBullpenURLString);
    }

    public Uri uriForMicroservice(String path) {
        return uriForThisService(path, mAWSMicroserviceURLString);
    }

    /**
     * Returns null when serviceString is null or does not parse as a URI, so callers get null
     * rather than an exception.
     */
    public Uri uriForThisService(String path, String serviceString) {
        if (serviceString == null) {
            return null;  // Caller will crash if this is null, but may as well do it here
        }

        URI serviceURI;
        try {
            serviceURI = new URI(serviceString);
        } catch (URISyntaxException e) {
            // Can't see how this could really happen
            Timber.e(e, "Couldn't create URL from baseURL");
            return null;
        }
        // Only the scheme and authority of the base are kept, so its path is replaced. For
        // example, a base with path /v1/ and a path of /jobs gives a Uri ending in /jobs, not
        // /v1/jobs.
        return new Uri.Builder()
                .scheme(serviceURI.getScheme())
                .authority(serviceURI.getAuthority())
                .path(path)
                .build();
    }

    /**
     * Read-and-clear: a second call with no new session cookie in between returns null.
     */
    public String popTemporaryXSession() {
        String xSession = tempXSession;
        tempXSession = null;
        return xSession;
    }

    /**
     * Blocks the calling thread until the refresh completes. Any exception in the refresh or the
     * cast is logged, and the method returns an empty string instead.
     */
    public String getCognitoUserName() {
        final CognitoUser cognitoUser = mIdentityManager.getCognitoUser();
        final CognitoTokenRefreshHelper refreshHelper = new CognitoTokenRefreshHelper(cognitoUser);
        String username;
        try {
            // blockingLast waits for the final emission and takes it as the session.
            username = ((CognitoUserSession) refreshHelper.authenticate().blockingLast()).getUsername();
        } catch (Exception e) {
            Timber.e(e, "Could not get cognito username.");
            username = "";
        }
        return username;
    }

    private class LightbulbRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request request = chain.request();
            final Request.Builder builder = request.newBuilder();

            builder.addHeader("Content-Type", "application/json");

            // The token is read on every request, so a token change in mIdentityManager applies
            // without rebuilding the client, and requests go out without the header while it is
            // null.
            String lightbulbAuthToken = mIdentityManager.getLightbulbAuthToken();
            if (lightbulbAuthToken != null) {
                builder.addHeader("x-lightbulb-session", lightbulbAuthToken);
            }

            return chain.proceed(builder.build());
        }
    }

    /**
     * Installed as a network interceptor, so it runs once per network attempt, including redirects
     * and retries. Each run does a blocking Cognito refresh on the OkHttp thread.
     */
    public class CognitoTokenRequestInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            CognitoUser cognitoUser = mIdentityManager.getCognitoUser();
            CognitoTokenRefreshHelper refreshHelper = new CognitoTokenRefreshHelper(cognitoUser);

            CognitoUserSession newSession;
            try {
                newSession = (CognitoUserSession) refreshHelper.authenticate().blockingLast();
            } catch (Exception e) {
                // On a failed refresh, pass the original request through unchanged.
                Timber.e(e, "Could not refresh Cognito tokens");

                // On this path the request also goes out without the tenant id and X-Session
                // headers.
                return chain.proceed(chain.request());
            }

            // This may be null; the tenant header then falls back to a fixed string.
            final Integer tenantId = mIdentityManager.getBullpenTenantId();

            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder()
                    .addHeader(BULLPEN_COGNITO_READY_HEADER, "Yep")
                    .addHeader(BULLPEN_COGNITO_ID_TOKEN_HEADER, newSession.getIdToken().getJWTToken())
                    .addHeader(BULLPEN_COGNITO_ACCESS_TOKEN_HEADER, newSession.getAccessToken().getJWTToken())
                    .addHeader(AWS_TENANT_KEY_HEADER, "temp value")
                    .method(request.method(), request.body());

            // The check is made against the incoming request, before any headers are added here.
            if (!chain.request().headers().names().contains(AWS_TENANT_ID_HEADER)) {
                requestBuilder.addHeader(AWS_TENANT_ID_HEADER, tenantId != null ? tenantId.toString() : "temp value");
            }

            // This attaches the latest cookie value captured by xsessionResponseInterceptor. The
            // value is not cleared here, so every request repeats it until popTemporaryXSession
            // runs.
            if (tempXSession != null) {
                requestBuilder.addHeader("X-Session", tempXSession);
            }

            Request newRequest = requestBuilder.build();
            return chain.proceed(newRequest);
        }
    }

    /**
     * An application interceptor on the shared client, so its exception reaches the caller of the
     * Retrofit call.
     */
    public class GeneralInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            Request.Builder builder = request.newBuilder();

            Response response = chain.proceed(builder.build());

            // The match is exact on the encoded path, so query strings are ignored but a trailing
            // slash or a different prefix does not match. On a match the call fails with
            // NoContentException, wrapping a success Response built from the 204 code and body.
            if(response.code() == 204 && request.url().encodedPath().equals("/job-search/v1/worker/claimed")) {
                throw new NoContentException(retrofit2.Response.success(response.code(), response.body()));
            }

            return response;
        }
    }

    /**
     * Scans every Set-Cookie header of each response. When several "session" cookies appear, the
     * last one parsed wins.
     */
    private Interceptor xsessionResponseInterceptor = chain -> {
        final Request request = chain.request();
        final Response response = chain.proceed(request);

        for (String setCookie : response.headers("Set-Cookie")) {
            for (HttpCookie cookie : HttpCookie.parse(setCookie)) {
                if (cookie.getName().equals("session")) {
                    tempXSession = cookie.getValue();
                }
            }
        }

        return response;
    };

    /**
     * Application interceptors run in the order added: the session-cookie reader, then logging,
     * then GeneralInterceptor, then the network-level Cognito interceptor. The Cognito headers are
     * added after logging has seen the request.
     */
    private OkHttpClient createHttpClient() {
        final OkHttpClient.Builder clientBuilder = createHttpClientBuilder();

        clientBuilder.addNetworkInterceptor(new CognitoTokenRequestInterceptor());
        clientBuilder.addInterceptor(new GeneralInterceptor());
        return clientBuilder.build();
    }

    /**
     * Shares the base setup, so Lightbulb responses also feed tempXSession.
     */
    private OkHttpClient createLightBulbHttpClient() {
        final OkHttpClient.Builder clientBuilder = createHttpClientBuilder();

        clientBuilder.addNetworkInterceptor(new LightbulbRequestInterceptor());
        return clientBuilder.build();
    }

    private OkHttpClient.Builder createHttpClientBuilder() {
        final OkHttpClient.Builder clientBuilder = initHttpClientBuilder();
        // Restricts the client to HTTP/1.1, so HTTP/2 is never negotiated.
        clientBuilder.protocols(Lists.newArrayList(Protocol.HTTP_1_1));

        // These timeouts override any read timeout the builder from initHttpClientBuilder already
        // carried.
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS);
        clientBuilder.readTimeout(60, TimeUnit.SECONDS);

        clientBuilder.addInterceptor(xsessionResponseInterceptor);

        // Logs full request and response bodies when enabled in the config.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // The interceptor is added in both cases; at NONE it logs nothing.
        logging.setLevel( AppConfig.get().isLogRetrofitEnabled() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        clientBuilder.addInterceptor(logging);

        return clientBuilder;
    }

    /**
     * Routes traffic through an HTTP proxy only when the dynamic host is non-null, non-empty and
     * the config is in debug mode; otherwise it returns a plain builder.
     */
    public static OkHttpClient.Builder initHttpClientBuilder() {
        final AppConfig appConfig = AppConfig.get();
        final OkHttpClient.Builder client;
        final String dynamicHost = appConfig.getProxyHostDynamically();

        if (dynamicHost != null && !dynamicHost.isEmpty() && appConfig.isDebugMode()) {
            final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(dynamicHost, appConfig.getProxyPortDynamically()));
            client = getUnsafeOkHttpClient();
            client.proxy(proxy);
        } else {
            client = new OkHttpClient.Builder();
        }

        return client;
    }

    public static OkHttpClient.Builder getUnsafeOkHttpClient() {
        Timber.e("Turning of SSL.  This should never appear in production!");

        // Create a trust manager that does not validate certificate chains
        final TrustManager[] trustAllCerts = new TrustManager[]{
                new X509TrustManager() {
                    @Override
                    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    }

                    @Override
                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                }
        };

        // Install the all-trusting trust manager
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("SSL");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            sslContext.init(null, trustAllCerts, new SecureRandom());
        } catch (KeyManagementException e) {
            throw new RuntimeException(e);
        }
        final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        return new OkHttpClient.Builder()
                .sslSocketFactory(sslSocketFactory)
                .hostnameVerifier((s, sslSession) -> true)
                .readTimeout(30, TimeUnit.SECONDS);
    }
}
