/*
 * Turns OkHttp's background-thread callback into hooks that subclasses override, most of them run
 * on the main thread. onResponse reads the body on the network thread and calls onSuccessAsync
 * there. It then posts to the main looper: onAnyResponse first, then onSuccess for a 2xx code, or
 * for any other code an optional error dialog and onFailure(body, code). A network failure posts
 * onAnyResponse and then onFailure("", 0). An optional progress dialog passed in is dismissed when
 * either path ends, then cleared so it is dismissed only once.
 */
package be.cyvarix.app2bizz.flarchitecture.Api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Response.ErrorResponse;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback<T> implements Callback {
    private boolean shouldParseJson;
    private Context mContext;
    private MaterialDialog mDialog;
    /**
     * Bound to the main looper, so the hooks posted through it run on the UI thread, where dialogs
     * and views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Class<T> mClasse;

    public ResponseCallback(Context context) {
        shouldParseJson = false;
        mContext = context;
    }

    public ResponseCallback(Context context, MaterialDialog dialog) {
        mContext = context;
        mDialog = dialog;
    }

    /**
     * Has no Context, so an error response shows no message; onFailure still runs.
     */
    public ResponseCallback(Class<T> classe) {
        shouldParseJson = true;
        mClasse = classe;
    }


    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("OKHttpClient", "onFailure");
        Log.e("OKHttpClient", call.request().url().toString());
        Log.e("OKHttpClient", call.request().toString());
        handler.post(new Runnable() {
            @Override
            public void run() {
                onAnyResponse();
                // An empty body with code 0 marks a failure that had no HTTP response, which lets
                // overrides tell it apart from an HTTP error code.
                onFailure("", 0);
            }
        });
    }

    @Override
    public void onResponse(Call call, final Response response) throws IOException {
        try {
            // string() reads the whole body into memory and can be called only once, so the text
            // is kept in a final local for the posted Runnable.
            final String responseBody = response.body().string();
            if (responseBody != null) {
                // Runs at once on the OkHttp callback thread, before any posted hook, so an
                // override must not touch views.
                onSuccessAsync(responseBody, response.code());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnyResponse();
                        // isSuccessful means a 2xx code; for example, a 422 goes to the error
                        // branch with its body.
                        if (!response.isSuccessful()) {
                            Log.e("OKHttpClient", getLogMessage(response, responseBody));
                            if (mContext != null)
                                displayMessage(responseBody);
                            onFailure(responseBody, response.code());
                        } else {
                            Log.d("OkHttpClient", "////////////////////////////////////////////////////////////////////////////////////////////////////////");
                            Log.i("OKHttpClient", getLogMessage(response, responseBody));
                            onSuccess(responseBody, response.code());
                        }
                        // If the default onAnyResponse already ran, mDialog is null and this does
                        // nothing. It still dismisses the dialog when an override of onAnyResponse
                        // skips the super call.
                        dismissDialog();
                    }
                });
                response.body().close();
            } else {
                Log.e("OkHttpClient", "Response null");
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A body cut off mid-stream is reported like a network failure.
            onFailure(call, e);
        }
    }

    private void displayMessage(String responseBody) {
        // A dialog appears only when the body parses as an ErrorResponse, has an error object, and
        // has a code other than 8. Any other body shows nothing.
        ErrorResponse errorResponse = JsonParser.objectFromJson(responseBody, ErrorResponse.class);
        int idColor = DialogUtils.primaryColor(mContext);

        if (errorResponse != null) {
            if (errorResponse.getError() != null) {
                if (errorResponse.getCode() != 8) {
                    DialogUtils.showErrorDialog(mContext, errorResponse.getError().getMessage(), idColor);
                }
            }
        }
    }


    /**
     * Frames the method, URL and body between slash rules for logcat; it is static, so it needs no
     * callback instance.
     */
    public static String getLogMessage(Response response, String responseBody) {
        return " :\n////////////////////////////////////////////////////////////////////////////////////////////////////////\n"
                + response.request().method().toUpperCase() + "\t" + "URL = " + response.request().url() + "\n"
                + responseBody + "\n"
                + "\"////////////////////////////////////////////////////////////////////////////////////////////////////////";
    }

    /**
     * Runs first on the main thread for both success and failure; an override should call super to
     * keep the dialog dismissal.
     */
    public void onAnyResponse() {
        dismissDialog();
    }

    public void onSuccess(String response, int code) {
    }

    public void onSuccessAsync(String response, int code) {
    }

    public void onFailure(String response, int code) {
    }

    public void onDBResponse(Object response) {
    }

    private void dismissDialog() {
        if (mDialog != null) {
            DialogUtils.dismissDialog(mDialog);
            mDialog = null;
        }
    }
}
