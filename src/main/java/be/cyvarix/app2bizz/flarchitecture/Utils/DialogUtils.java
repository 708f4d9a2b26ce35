/*
 * Builds and shows MaterialDialogs dialogs: an indeterminate loading spinner, a two-button choice,
 * an error box and several one-button message variants. Every builder goes through showDialog,
 * which swallows any exception from show(), so a caller gets the dialog object back even when it
 * never appeared. The show methods that take a context return null when the context is null, and
 * each caller passes in its own button colour.
 */
package be.cyvarix.app2bizz.flarchitecture.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogUtils {

    /**
     * The dialogs' button colour: the stored primary colour, which Color.parseColor must accept
     * (e.g. "#RRGGBB"), or the default yellow while none is stored.
     */
    public static int primaryColor(Context context) {
        String color = PreferencesHelper.getInstance().getPrimaryColor();
        return color != null ? Color.parseColor(color) : ContextCompat.getColor(context, R.color.yellow);
    }

    /**
     * Resolves the string resource and then delegates; with a null context this throws instead of
     * returning null.
     */
    public static MaterialDialog loadingDialog(Context context, int resId){
        return loadingDialog(context,context.getString(resId));
    }

    public static MaterialDialog loadingDialog(Context context, String text) {
        // progress(true, 0) makes an indeterminate spinner, and touches outside do not close it,
        // so the caller must close it, for example with dismissDialog.
        MaterialDialog loadingDialog = new MaterialDialog.Builder(context)
                .content(text)
                .canceledOnTouchOutside(false)
                .progress(true, 0)
                .build();
        showDialog(loadingDialog);
        return loadingDialog;
    }

    /**
     * messageId and both text ids are string resources resolved through the context; buttonColorId
     * is handed unchanged to both positiveColor and negativeColor.
     */
    public static MaterialDialog showChoiceDialog(Context context, int messageId,  int positiveTextId, int negativeTextId, MaterialDialog.SingleButtonCallback mCallbackPositive, MaterialDialog.SingleButtonCallback mCallbackNegative, int buttonColorId){
        MaterialDialog md = null;
        if (context != null){
            md = new MaterialDialog.Builder(context)
                    .content(context.getString(messageId))
                    .positiveText(context.getString(positiveTextId))
                    .negativeText(context.getString(negativeTextId))
                    .onPositive(mCallbackPositive)
                    .onNegative(mCallbackNegative)
                    .positiveColor(buttonColorId)
                    .negativeColor(buttonColorId)
                    .build();
            showDialog(md);
        }
        return md;
    }

    /**
     * The title comes from R.string.error, and the single button is labelled with the literal "Ok"
     * rather than a resource.
     */
    public static MaterialDialog showErrorDialog(Context context, String message, int buttonColorId){
        MaterialDialog md = null;
        if (context != null) {
            md = new MaterialDialog.Builder(context)
                    .title(R.string.error)
                    .content(message)
                    .positiveText("Ok")
                    .positiveColor(buttonColorId)
                    .build();
            showDialog(md);
        }
        return md;
    }

    /**
     * The four showSimpleDialog overloads differ only in whether they set a title and a positive
     * callback; each one uses the literal "Ok" button.
     */
    public static MaterialDialog showSimpleDialog(Context context, String title, String message, int buttonColorId){
        MaterialDialog md = null;
        if (context != null) {
            md = new MaterialDialog.Builder(context)
                    .title(title)
                    .content(message)
                    .positiveText("Ok")
                    .positiveColor(buttonColorId)
                    .build();
            showDialog(md);
        }
        return md;
    }

    public static MaterialDialog showSimpleDialog(Context context, String message, int buttonColorId){
        MaterialDialog md = null;
        if (context != null) {
            md = new MaterialDialog.Builder(context)
                    .content(message)
                    .positiveText("Ok")
                    .positiveColor(buttonColorId)
                    .build();
            showDialog(md);
        }
        return md;
    }

    public static MaterialDialog showSimpleDialog(Context context, String title, String message, MaterialDialog.SingleButtonCallback mCallbackPositive, int buttonColorId){
        MaterialDialog md = null;
        if (context != null) {
            md = new MaterialDialog.Builder(context)
                    .title(title)
                    .content(message)
                    .positiveText("Ok")
                    .positiveColor(buttonColorId)
                    .onPositive(mCallbackPositive)
                    .build();
            showDialog(md);
        }
        return md;
    }

    public static MaterialDialog showSimpleDialog(Context context, String message,  MaterialDialog.SingleButtonCallback mCallbackPositive, int buttonColorId){
        MaterialDialog md = null;
        if (context != null) {
            md = new MaterialDialog.Builder(context)
                    .content(message)
                    .positiveText("Ok")
                    .positiveColor(buttonColorId)
                    .onPositive(mCallbackPositive)
                    .build();
            showDialog(md);
        }
        return md;
    }

    /**
     * Any exception from show() is logged and its stack trace printed, never rethrown, so callers
     * cannot tell whether the dialog appeared. A null dialog lands here too, because the
     * NullPointerException is caught.
     */
    public static void showDialog(Dialog dialog){
        try {
            dialog.show();
        } catch (Exception e){
            Log.d("ITW","showDialog: ");
            e.printStackTrace();
        }
    }

    /**
     * Swallows exceptions the same way as showDialog, so passing the null returned by a show
     * method only prints a NullPointerException.
     */
    public static void dismissDialog(Dialog dialog){
        try {
            dialog.dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
