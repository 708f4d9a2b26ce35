/*
 * Builds OkHttp calls to the backend with fixed Accept and Content-Type headers, URL rewriting and
 * 60-second timeouts. Each request goes through createRequestBuilder, which swaps the API base for
 * a configurable one, puts in the language code and encodes "+". The verb methods attach a body
 * and return an unstarted Call for the caller to enqueue or execute. The Sync variants instead
 * execute on the calling thread, and deleteAsync enqueues at once. The class extends
 * okhttp3.OkHttpClient but sends most requests through its own configured mClient; only
 * deleteAsync goes through the inherited client via newCall.
 */
package be.cyvarix.app2bizz.flarchitecture.Api;

import android.util.Log;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpClient extends okhttp3.OkHttpClient {

    /**
     * The client built with 60-second read, connect and write timeouts; every request method
     * except deleteAsync uses it.
     */
    private okhttp3.OkHttpClient mClient;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final String TAG = "SLOKHttpClient";
    /** The API's base as the URLs name it; the "architect.api.url" system property replaces it. */
    public static final String API_BASE = "https://architect-api.example";

    /** Points a URL of the API at the server that the "architect.api.url" setting names. */
    public static String withBase(String url) {
        return url.replace(API_BASE, System.getProperty("architect.api.url", API_BASE));
    }

    public OkHttpClient() {
        super();
        // super() leaves the inherited client with OkHttp defaults; only mClient carries the
        // timeouts.
        mClient = new okhttp3.OkHttpClient.Builder()
                .readTimeout(60_000, TimeUnit.MILLISECONDS)
                .connectTimeout(60_000, TimeUnit.MILLISECONDS)
                .writeTimeout(60_000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Only "%1$s" is substituted here, by plain text replacement and not String.format. Other
     * positional slots from WebService templates must already be filled by the caller.
     */
    private Request.Builder createRequestBuilder(String url) {
        // "%1$s" in every URL becomes the device language code, e.g. "fr". "+" is encoded so the
        // server does not read it as a space, e.g. in a code used as a query value.
        String urlToSend = withBase(url).replace("%1$s", Locale.getDefault().getLanguage())
                .replace("+", "%2b");

        return new Request.Builder()
                .addHeader("Accept", "application/vnd.architect.v1")
                .addHeader("Content-Type", "application/json")
                .url(urlToSend);
    }

    public Call postParams(String url, Map<String, String> params) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each map entry becomes one form field, sent in the order the map iterates.
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        Request request = createRequestBuilder(url)
                .post(formBuilder.build())
                .build();
        return mClient.newCall(request);
    }


    public Call postJsonObject(String url, JSONObject jsonParams) {
        Log.i(OkHttpClient.TAG, "POST" + url);
        // The body is the JSONObject's text, sent with the JSON media type.
        RequestBody body = RequestBody.create(JSON, jsonParams.toString());
        Request request = createRequestBuilder(url)
                .post(body)
                .build();
        return mClient.newCall(request);
    }

    public void deleteAsync(String url, Callback callback) {
        Request request = createRequestBuilder(url)
                .delete()
                .build();
        // Unlike the other methods, this one starts the call at once and goes through this class's
        // newCall override. That override logs the URL and uses the inherited client, so mClient's
        // timeouts do not apply here.
        newCall(request).enqueue(callback);
    }

    public Call post(String url) {
        Log.i(OkHttpClient.TAG, "POST" + url);
        // OkHttp refuses a POST without a body, so an empty JSON-typed one is sent.
        RequestBody body = RequestBody.create(JSON, "");
        Request request = createRequestBuilder(url)
                .post(body)
                .build();
        return mClient.newCall(request);
    }

    /**
     * Blocks the calling thread, so it must not run on Android's main thread. It returns null on a
     * network failure, and the caller must close a returned Response.
     */
    public Response postJsonObjectSync(String url, JSONObject jsonParams) {
        Call mCall = postJsonObject(url, jsonParams);
        Response response = null;
        try {
            response = mCall.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public Call get(String url) {
        Request request = createRequestBuilder(url)
                .get()
                .build();
        return mClient.newCall(request);
    }

    public Call putJsonObject(String url, JSONObject jsonParams) {
        RequestBody body = RequestBody.create(JSON, jsonParams.toString());
        Request request = createRequestBuilder(url)
                .put(body)
                .build();
        return mClient.newCall(request);
    }

    @Override
    public Call newCall(Request request) {
        // Only calls made through this.newCall are logged here; calls on mClient bypass this
        // override.
        Log.d(TAG, request.url().toString());
        return super.newCall(request);
    }

    /**
     * Like postJsonObjectSync but with a body the caller builds; it also returns null on a network
     * failure.
     */
    public Response postRequestBodySync(String url, RequestBody body){
        Request request = createRequestBuilder(url)
                .post(body)
                .build();
        Response response = null;
        try {
            response = mClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }
}
