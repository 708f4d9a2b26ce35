/*
 * Lets the user pick one file, give it a name, choose a document category and upload it, and also
 * create a new category along the way. The screen's label and the category list arrive as intent
 * extras, and the chosen category's id goes to ApiRetriever.sendFile together with mFile. A tap on
 * the add-file button runs the storage permission check first. Only the grant callback opens the
 * FilePicker, whose result returns through onActivityResult, is handed back to the picker and
 * arrives in onFilesChosen. Returning from AddCategoryActivity with a result fetches the
 * categories again and rebuilds the spinner.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.PermissionHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.DocumentCategory;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Utils.PickerUtils;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARNiceSpinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the FilePickerCallback for its own picker, so picked files come back to onFilesChosen
 * and picker errors to onError.
 */
public class UploadDocumentActivity extends SawPageActivity implements FilePickerCallback {

    /**
     * Request code for AddCategoryActivity, matched in onActivityResult to trigger the category
     * reload.
     */
    public static final int CREATE_CATEGORY = 0;

    public static final String ARG_CATEGORY = "ARG_CATEGORY";
    public static final String ARG_CATEGORIES = "ARG_CATEGORIES";

    /**
     * Child indices inside the view animator: the content child is shown normally, and the loading
     * child is shown while the picker processes a picked file.
     */
    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_LOADING = 1;

    private ViewHolder mViewHolder;
    private PermissionHelper mPermissionHelper;

    /**
     * A new picker is built on every pick, but it is kept in a field because onActivityResult
     * submits the result to that same instance; a screen rebuilt meanwhile builds another.
     */
    private FilePicker filePicker;

    private MaterialDialog mDialog;
    /**
     * Set only in onFilesChosen, so it stays null until a file has been picked.
     */
    private ChosenFile mFile;
    /**
     * Replaced as a whole when categories are reloaded after a new one is created.
     */
    private ArrayList<DocumentCategory> mCategories;

    /**
     * Given to PermissionHelper; onRequestPermissionsResult sends results with this code back to
     * the helper.
     */
    public static final int MULTIPLE_PERMISSIONS_REQUEST_CODE = 9;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_document_activity);

        // Only the write-external-storage permission is requested, keyed by its manifest name.
        HashMap<String, String> permissions = new HashMap<String, String>() {{
            put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "");
        }};

        mPermissionHelper = new PermissionHelper(this,
                MULTIPLE_PERMISSIONS_REQUEST_CODE,
                getString(R.string.permissions_needed),
                permissions, new PermissionHelper.OnPermissionAskingListener() {
            @Override
            public void onPermissionGranted() {
                pickFilesSingle();
            }

            @Override
            public void onPermissionNotGranted() {
                int idColor = DialogUtils.primaryColor(UploadDocumentActivity.this);

                DialogUtils.showSimpleDialog(UploadDocumentActivity.this, "Info",
                        getString(R.string.permission_denied_consequence), idColor);
            }
        });

        mViewHolder = new ViewHolder();
        mViewHolder.back = (TextView) findViewById(R.id.back);
        mViewHolder.spinner = (ARNiceSpinner) findViewById(R.id.spinner);
        mViewHolder.addCategory = findViewById(R.id.add_category);
        mViewHolder.addFile = (Button) findViewById(R.id.add_file);
        mViewHolder.sendFile = (Button) findViewById(R.id.send);
        mViewHolder.fileName = (TextView) findViewById(R.id.file_name);
        mViewHolder.container = findViewById(R.id.container);
        mViewHolder.viewAnimator = (ViewAnimator) findViewById(R.id.view_animator);
        mViewHolder.documentName = (EditText) findViewById(R.id.document_name);

        // The animator stays hidden until a file pick returns, and onActivityResult then makes it
        // visible.
        mViewHolder.viewAnimator.setVisibility(View.GONE);

        // The label of the screen this one was opened from; it is used both as the back text and
        // to preselect a category.
        final String back = (String) getIntent().getExtras().get(ARG_CATEGORY);
        mViewHolder.back.setText(back);

        mCategories = getIntent().getExtras().getParcelableArrayList(ARG_CATEGORIES);

        ArrayList<String> categoriesName = new ArrayList<>();
        ArrayList<DocumentCategory> namedCategories = new ArrayList<>();
        for (DocumentCategory category : mCategories) {
            // Categories whose name is null or empty are left out of the spinner, and out of
            // mCategories, so that the spinner index picks the category shown.
            if (category.getName() != null && !category.getName().isEmpty()) {
                categoriesName.add(category.getName());
                namedCategories.add(category);
            }
        }
        mCategories = namedCategories;
        mViewHolder.spinner.attachDataSource(categoriesName);

        // When the label is the generic documents title, no category is preselected; otherwise the
        // category with that name is selected.
        if (!back.equals(getString(R.string.title_documents))) {
            mViewHolder.spinner.setSelectedIndex(categoriesName.indexOf(back));
        }

        mViewHolder.sendFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Get edit text
                String name = mViewHolder.documentName.getText().toString();

                // Show dialog
                mDialog = DialogUtils.loadingDialog(UploadDocumentActivity.this, R.string.sending);

                // Get category id
                DocumentCategory category = mCategories.get(mViewHolder.spinner.getSelectedIndex());

                // The overridden callbacks call super first, so the base ResponseCallback handling
                // runs before this screen shows its snackbar.
                ApiRetriever.getInstance().sendFile(category.getId(), mFile, name, new ResponseCallback(UploadDocumentActivity.this, mDialog) {
                    @Override
                    public void onSuccess(String jsonString, int code) {
                        super.onSuccess(jsonString, code);
                        // The screen may have been closed before the answer came.
                        if (mViewHolder == null) {
                            return;
                        }
                        Snackbar.make(mViewHolder.container, getString(R.string.file_success), Snackbar.LENGTH_SHORT).show();
                        // On success the activity closes right after the snackbar is shown.
                        finish();
                    }

                    @Override
                    public void onFailure(String errorString, int errorCode) {
                        super.onFailure(errorString, errorCode);
                        // The screen may have been closed before the answer came.
                        if (mViewHolder == null) {
                            return;
                        }
                        Snackbar.make(mViewHolder.container, getString(R.string.error_happened), Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });

        mViewHolder.addFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Permissions are checked on every tap, and the picker opens only from
                // onPermissionGranted.
                mPermissionHelper.askForPermissions();
            }
        });

        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mViewHolder.addCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UploadDocumentActivity.this, AddCategoryActivity.class);

                Bundle args = new Bundle();
                args.putInt(AddCategoryActivity.ARG_ADD_TYPE, AddCategoryActivity.ADD_DOCUMENT_CATEGORY);
                intent.putExtras(args);

                startActivityForResult(intent, CREATE_CATEGORY);
                // Slide-up animation for opening the add-category screen.
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS_REQUEST_CODE: {
                // The helper reads grantResults and calls either onPermissionGranted or
                // onPermissionNotGranted.
                mPermissionHelper.checkPermission(grantResults);
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void pickFilesSingle() {
        filePicker = getFilePicker();
        filePicker.pickFile();
    }

    /**
     * Builds a fresh picker that reports back to this activity, caches picked files at the
     * location from PickerUtils and is also stored in filePicker.
     */
    private FilePicker getFilePicker() {
        filePicker = new FilePicker(this);
        filePicker.setFilePickerCallback(this);
        filePicker.setCacheLocation(PickerUtils.getSavedCacheLocation());
        return filePicker;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one after finish, so leaving this screen uses the
        // slide-right transition.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that picker callbacks arriving after destruction can test for null, as
        // onFilesChosen does.
        mViewHolder = null;
    }

    @Override
    public void onFilesChosen(List<ChosenFile> list) {

        Log.d("ITWLog", "onFilesChosen: ");

        if (mViewHolder != null) {
            Log.d("ITWLog", "onFilesChosen: ");
            // Switches the animator back from the loading child that onActivityResult showed
            // before submitting.
            mViewHolder.viewAnimator.setDisplayedChild(VIEW_CONTENT);

            // Only the first chosen file is used; an empty or null list leaves the previous file
            // and the button state unchanged.
            if (list != null && list.size() > 0) {
                ChosenFile file = list.get(0);
                String name = file.getDisplayName();

                mViewHolder.fileName.setText(name);
                mViewHolder.fileName.setVisibility(View.VISIBLE);
                mFile = file;

                // The send button is enabled, with its filled background, only once a file has
                // been chosen.
                mViewHolder.sendFile.setEnabled(true);
                mViewHolder.sendFile.setBackgroundResource(R.drawable.rounded_full_background);
            }
        }
    }

    /**
     * A picker error takes the animator back to the form, as onFilesChosen does, and says so.
     */
    @Override
    public void onError(String s) {
        if (mViewHolder != null) {
            mViewHolder.viewAnimator.setDisplayedChild(VIEW_CONTENT);
            Snackbar.make(mViewHolder.container, getString(R.string.error_happened), Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Picker.PICK_FILE && resultCode == RESULT_OK) {
            // The loading child is shown before submit, and the picker later reports through
            // onFilesChosen or onError.
            mViewHolder.viewAnimator.setVisibility(View.VISIBLE);
            mViewHolder.viewAnimator.setDisplayedChild(VIEW_LOADING);
            // A screen rebuilt while the picker was open has no picker yet: a new one takes the
            // result.
            if (filePicker == null) {
                getFilePicker();
            }
            filePicker.submit(data);
        } else if (requestCode == CREATE_CATEGORY && resultCode == RESULT_OK) {

            // After a category is created, the full list is fetched again instead of adding the
            // new category locally, and it is cached in ArchitectApplication.
            ApiRetriever.getInstance().getDocumentCategories(new ResponseCallback(UploadDocumentActivity.this) {
                @Override
                public void onSuccess(String jsonString, int code) {
                    super.onSuccess(jsonString, code);
                    // The screen may have been closed before the answer came.
                    if (mViewHolder == null) {
                        return;
                    }

                    mCategories = JsonParser.arrayListFromJsonArray(jsonString, "document_categories", DocumentCategory.class);
                    ArchitectApplication.setDBDocumentCategories(mCategories);

                    // The result intent from AddCategoryActivity carries the new category's name
                    // under ARG_CATEGORY, and it is used to select that category.
                    String cat = (String) data.getExtras().get(ARG_CATEGORY);

                    // Unlike onCreate, names are not filtered here, so every category gets a
                    // spinner entry.
                    ArrayList<String> categoriesName = new ArrayList<>();
                    for (DocumentCategory category : mCategories) {
                        categoriesName.add(category.getName());
                    }

                    mViewHolder.spinner.attachDataSource(categoriesName);

                    // If the name is not found, indexOf gives -1 and the spinner keeps its current
                    // selection.
                    int index = categoriesName.indexOf(cat);
                    if (index != -1) {
                        mViewHolder.spinner.setSelectedIndex(index);
                    }
                }
            });
        }
    }

    /**
     * Holds the views looked up once in onCreate, so the click handlers and callbacks reuse them
     * without searching the layout again.
     */
    private class ViewHolder {

        TextView back;
        View addCategory;

        View container;
        ViewAnimator viewAnimator;

        ARNiceSpinner spinner;
        Button addFile;
        Button sendFile;

        TextView fileName;
        EditText documentName;
    }
}
