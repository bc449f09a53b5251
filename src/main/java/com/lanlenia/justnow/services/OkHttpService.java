package com.lanlenia.justnow.services;

import android.content.Context;

import com.lanlenia.justnow.JustNowApplication;
import com.lanlenia.justnow.general.ConstantValueHandler;
import com.lanlenia.justnow.utils.CommonUtils;
import com.lanlenia.justnow.utils.Logger;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls the server through one OkHttp client on the application's cookie jar; every request
 * carries CommonUtils.getHeaders().
 */
public class OkHttpService {

    private static final String TAG = "OkHttpService";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient baseClient;

    private final OkHttpClient client;
    private final CommonUtils commonUtils;
    private final Logger logger;

    public OkHttpService(Context context) {
        client = getBaseClient(context).newBuilder()
                .cookieJar(((JustNowApplication) context.getApplicationContext()).getCookieJar())
                .build();
        commonUtils = new CommonUtils(context);
        logger = Logger.getInstance(context);
    }

    /** One client (connection pool and response cache) shared by all instances. */
    private static synchronized OkHttpClient getBaseClient(Context context) {
        if (baseClient == null) {
            File cacheDir = new File(context.getApplicationContext().getCacheDir(), "http");
            baseClient = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDir, 10 * 1024 * 1024))
                    .build();
        }
        return baseClient;
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : commonUtils.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /**
     * POSTs the JSON and returns the answer's body. When no answer comes, returns an ErrorDTO JSON
     * whose errMessage says why.
     */
    public String postDataToService(String url, String json) {
        try (Response response = client.newCall(request(url).post(RequestBody.create(JSON, json)).build()).execute()) {
            return response.body().string();
        } catch (IOException e) {
            logger.ERR(TAG, "postDataToService: " + url + ": " + e.toString());
            JsonObject error = new JsonObject();
            error.addProperty("errCode", "NO_RESPONSE");
            error.addProperty("errMessage", "No answer from the server: " + e.getMessage());
            return error.toString();
        }
    }

    /**
     * GETs the url. With useCache a cached answer serves within MAX_AGE_60s, or MAX_STALE_1day
     * once stale; without it the network is asked. Returns null when no answer came.
     */
    public Response getResponseFromService(boolean useCache, String url) {
        CacheControl cacheControl = useCache
                ? new CacheControl.Builder()
                        .maxAge(ConstantValueHandler.MAX_AGE_60s, TimeUnit.SECONDS)
                        .maxStale(ConstantValueHandler.MAX_STALE_1day, TimeUnit.SECONDS)
                        .build()
                : CacheControl.FORCE_NETWORK;
        try {
            return client.newCall(request(url).cacheControl(cacheControl).build()).execute();
        } catch (IOException e) {
            logger.ERR(TAG, "getResponseFromService: " + url + ": " + e.toString());
            return null;
        }
    }
}
