/*
 * Lets the user type a category name and sends it to the server as either a document or a contact
 * category, chosen by the ARG_ADD_TYPE extra. While the request runs, a loading dialog is shown
 * and handed to the ResponseCallback. On success a confirmation dialog appears, and the activity
 * returns RESULT_OK with the typed name under ARG_CATEGORY, then finishes. Cancel closes it
 * without setting a result. The window background uses the stored primary color made slightly
 * transparent.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Utils.ITKit;

import com.afollestad.materialdialogs.MaterialDialog;

public class AddCategoryActivity extends SawPageActivity {
    /**
     * Accepted values of the ARG_ADD_TYPE extra.
     */
    public static final int ADD_DOCUMENT_CATEGORY = 0;
    public static final int ADD_CONTACT_CATEGORY = 1;

    public static final String ARG_ADD_TYPE = "ARG_ADD_TYPE";

    private MaterialDialog mDialog;

    private int mType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_category_activity);
        // The starting intent must carry extras; if the key is missing, getInt returns 0, which
        // selects a document category.
        mType = getIntent().getExtras().getInt(ARG_ADD_TYPE);

        String color = PreferencesHelper.getInstance().getPrimaryColor();

        if (color != null) {
            // Inserts an alpha byte after the '#', so "#336699" becomes "#EE336699", which
            // parseColor reads as mostly opaque. This expects a "#RRGGBB" string.
            color = color.substring(0, 1) + "EE" + color.substring(1, color.length());

            getWindow().getDecorView().setBackgroundColor(Color.parseColor(color));
        }
        final EditText editText = (EditText) findViewById(R.id.edit_text_forgot);
        View cancel = findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The keyboard opens at once so the user can type the name straight away.
        ITKit.showKeyboard(this, editText);
        View next = findViewById(R.id.next_container);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input does nothing: no dialog and no request.
                if (editText.getText() != null && !editText.getText().toString().isEmpty()) {
                    mDialog = DialogUtils.loadingDialog(AddCategoryActivity.this, R.string.sending);
                    switch (mType) {
                        case ADD_DOCUMENT_CATEGORY:
                            // The activity and the loading dialog are handed to ResponseCallback,
                            // whose onSuccess is extended below.
                            ApiRetriever.getInstance().createDocumentCategory(editText.getText().toString(), new ResponseCallback(AddCategoryActivity.this, mDialog) {
                                @Override
                                public void onSuccess(String jsonString, int code) {
                                    super.onSuccess(jsonString, code);
                                    // The confirmation dialog is tinted with the same primary
                                    // color, or the default yellow when none is stored.
                                    int idColor = DialogUtils.primaryColor(AddCategoryActivity.this);
                                    DialogUtils.showSimpleDialog(AddCategoryActivity.this, "",
                                            getString(R.string.category_sent), idColor);
                                    Intent intent = new Intent();
                                    Bundle args = new Bundle();
                                    // The text is read again when the reply arrives, so the caller
                                    // gets whatever the field holds at that moment.
                                    args.putString("ARG_CATEGORY", editText.getText().toString());
                                    intent.putExtras(args);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            break;
                        case ADD_CONTACT_CATEGORY:
                            // Same flow as the document case; only the server call differs.
                            ApiRetriever.getInstance().createContactCategory(editText.getText().toString(), new ResponseCallback(AddCategoryActivity.this, mDialog) {
                                @Override
                                public void onSuccess(String jsonString, int code) {
                                    super.onSuccess(jsonString, code);
                                    int idColor = DialogUtils.primaryColor(AddCategoryActivity.this);
                                    DialogUtils.showSimpleDialog(AddCategoryActivity.this, "",
                                            getString(R.string.category_sent), idColor);
                                    Intent intent = new Intent();
                                    Bundle args = new Bundle();
                                    args.putString("ARG_CATEGORY", editText.getText().toString());
                                    intent.putExtras(args);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            break;
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the slide-down animation when the activity leaves the screen, whether through
        // cancel or after success.
        overridePendingTransition( R.anim.slide_in_down, R.anim.slide_out_down );
    }
}
