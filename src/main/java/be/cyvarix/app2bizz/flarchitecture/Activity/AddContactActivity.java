/*
 * Screen for creating a contact or editing an existing one, with a category picker. onCreate binds
 * the form, starts loading categories and reads the intent to pick a mode. With ARG_CONTACT it
 * fills the form, keeps the contact in mContact and shows only the edit button. With
 * ARG_CONTACT_FROM_CONTACT it fills the form but stays in create mode, and with no extras the form
 * starts empty. Categories come back either as JSON or as a ready list, are sorted by name and fed
 * to the spinner, so the spinner's selected index is also the index into mCategories. After
 * AddCategoryActivity returns a new category name, the list is reloaded and that name is
 * preselected.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewAnimator;

import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Model.Address;
import be.cyvarix.app2bizz.flarchitecture.Model.Category;
import be.cyvarix.app2bizz.flarchitecture.Model.Contact;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Utils.ITKit;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARNiceSpinner;

import com.afollestad.materialdialogs.MaterialDialog;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Both submit buttons run ensureData first, then build a fresh Contact from the form fields and
 * the selected category before calling the API.
 */
public class AddContactActivity extends SawPageActivity {

    /**
     * Child index of the ViewAnimator that holds the form; getContactsCategories switches back to
     * it on either kind of response.
     */
    public static final int VIEW_CONTENT = 0;
    /**
     * Child index shown while categories are loading.
     */
    public static final int VIEW_LOADING = 1;
    /**
     * Request code for starting AddCategoryActivity; onActivityResult only acts on results
     * carrying this code.
     */
    public static final int CREATE_CATEGORY = 0;
    /**
     * Extra key for the contact to edit, and also the key under which the edited contact is
     * returned to the caller.
     */
    public static final String ARG_CONTACT = "ARG_CONTACT";
    /**
     * Extra key for a contact whose fields only prefill a new contact; it does not switch the
     * screen into edit mode.
     */
    public static final String ARG_CONTACT_FROM_CONTACT = "ARG_CONTACT_FROM_CONTACT";
    private ViewHolder mViewHolder;
    /**
     * Sorted by NFD-normalized name; fillSpinner builds the spinner labels in this same order, so
     * position i in the spinner is mCategories.get(i).
     */
    private ArrayList<Category> mCategories;
    /**
     * Set only in edit mode; the edit handler copies its id and user id, and fillSpinner uses its
     * category id for preselection.
     */
    private Contact mContact;
    /**
     * Name returned by AddCategoryActivity; fillSpinner reads it only when called with shouldLoad
     * true.
     */
    private String newCategory;
    /**
     * Loading dialog handed to ResponseCallback; each send or edit tap replaces it with a new one.
     */
    private MaterialDialog mDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_contact_activity);
        mViewHolder = new ViewHolder();

        mViewHolder.viewanimator = (ViewAnimator) findViewById(R.id.view_animator);
        mViewHolder.spinner = (ARNiceSpinner) findViewById(R.id.spinner);
        mViewHolder.name = (EditText) findViewById(R.id.name);
        mViewHolder.firstname = (EditText) findViewById(R.id.firstname);
        mViewHolder.email = (EditText) findViewById(R.id.email);
        mViewHolder.number = (EditText) findViewById(R.id.number);
        mViewHolder.streetNumber = (EditText) findViewById(R.id.street_number);
        mViewHolder.street = (EditText) findViewById(R.id.street);
        mViewHolder.zipCode = (EditText) findViewById(R.id.zip);
        mViewHolder.city = (EditText) findViewById(R.id.city);
        mViewHolder.send = (Button) findViewById(R.id.send);
        mViewHolder.addCategory = findViewById(R.id.add_category);
        mViewHolder.back = findViewById(R.id.back);
        mViewHolder.container = findViewById(R.id.container);
        mViewHolder.edit = (Button) findViewById(R.id.edit);

        // Called with false because no new category is waiting to be selected yet.
        getContactsCategories(false);

        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mViewHolder.addCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddContactActivity.this, AddCategoryActivity.class);

                Bundle b = new Bundle();
                b.putInt(AddCategoryActivity.ARG_ADD_TYPE, AddCategoryActivity.ADD_CONTACT_CATEGORY);
                intent.putExtras(b);

                // The result comes back in onActivityResult under CREATE_CATEGORY.
                startActivityForResult(intent, CREATE_CATEGORY);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });

        // Hides the soft keyboard when the spinner is touched; returning false leaves the event
        // unconsumed, so the spinner still handles the touch itself.
        mViewHolder.spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                ITKit.hideKeyboard(AddContactActivity.this);
                return false;
            }
        });

        // Mode selection: ARG_CONTACT means edit, ARG_CONTACT_FROM_CONTACT means prefilled create,
        // and anything else means empty create.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Contact contact = getIntent().getExtras().getParcelable(ARG_CONTACT);
            if (contact != null) {
                // Edit mode keeps the edit button and hides send.
                mViewHolder.send.setVisibility(View.GONE);

                // Kept for the edit handler and for category preselection in fillSpinner.
                mContact = contact;
                if (contact.getLastname() != null) {
                    mViewHolder.name.setText(contact.getLastname());
                }
                if (contact.getFirstname() != null) {
                    mViewHolder.firstname.setText(contact.getFirstname());
                }
                if (contact.getPhone() != null) {
                    mViewHolder.number.setText(contact.getPhone());
                }
                if (contact.getEmail() != null) {
                    mViewHolder.email.setText(contact.getEmail());
                }
                // Address fields are filled only when the contact has a full local address object;
                // otherwise they stay empty.
                if (contact.getLocalAddressFull() != null) {
                    Address address = contact.getLocalAddressFull();
                    mViewHolder.street.setText(address.getStreet());
                    mViewHolder.streetNumber.setText(address.getNumber());
                    mViewHolder.zipCode.setText(address.getZip_code());
                    mViewHolder.city.setText(address.getCity());
                }

            } else {
                // Prefill path: mContact stays null, so the edit button is hidden and no category
                // is preselected from this contact.
                Contact c = getIntent().getParcelableExtra(ARG_CONTACT_FROM_CONTACT);
                if (c != null) {

                    if (c.getLastname() != null) {
                        mViewHolder.name.setText(c.getLastname());
                    }
                    if (c.getFirstname() != null) {
                        mViewHolder.firstname.setText(c.getFirstname());
                    }
                    if (c.getPhone() != null) {
                        mViewHolder.number.setText(c.getPhone());
                    }
                    if (c.getEmail() != null) {
                        mViewHolder.email.setText(c.getEmail());
                    }
                    if (c.getLocalAddressFull() != null) {
                        Address address = c.getLocalAddressFull();
                        mViewHolder.street.setText(address.getStreet());
                        mViewHolder.streetNumber.setText(address.getNumber());
                        mViewHolder.zipCode.setText(address.getZip_code());
                        mViewHolder.city.setText(address.getCity());
                    }
                }
                mViewHolder.edit.setVisibility(View.GONE);
            }
        } else {
            mViewHolder.edit.setVisibility(View.GONE);
        }


        mViewHolder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On failure ensureData has already put error messages on the empty fields, so
                // nothing more is done here.
                if (ensureData()) {
                    mDialog = DialogUtils.loadingDialog(AddContactActivity.this, getString(R.string.sending));

                    Contact contact = new Contact();
                    contact.setLastname(mViewHolder.name.getText().toString());
                    contact.setFirstname(mViewHolder.firstname.getText().toString());
                    contact.setPhone(mViewHolder.number.getText().toString());
                    contact.setEmail(mViewHolder.email.getText().toString());

                    Address address = new Address();

                    address.setStreet(mViewHolder.street.getText().toString());
                    address.setNumber(mViewHolder.streetNumber.getText().toString());
                    address.setZip_code(mViewHolder.zipCode.getText().toString());
                    address.setCity(mViewHolder.city.getText().toString());
                    contact.setAdress(address);

                    // Maps the spinner position straight into mCategories; this relies on
                    // fillSpinner keeping both lists in the same order.
                    Category category = mCategories.get(mViewHolder.spinner.getSelectedIndex());
                    contact.setContact_category_id(category.getId());

                    ApiRetriever.getInstance().createContact(contact, new ResponseCallback(AddContactActivity.this, mDialog) {
                        @Override
                        public void onSuccess(String jsonString, int code) {
                            super.onSuccess(jsonString, code);
                            // The screen may have been closed before the answer came.
                            if (mViewHolder == null) {
                                return;
                            }
                            Snackbar.make(mViewHolder.container, getString(R.string.contact_create_success), Snackbar.LENGTH_SHORT).show();
                            // Create closes the screen without setting a result, unlike edit.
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
            }
        });

        mViewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ensureData()) {
                    mDialog = DialogUtils.loadingDialog(AddContactActivity.this, getString(R.string.sending));

                    // Final so that the success callback can return this same object to the
                    // caller.
                    final Contact contact = new Contact();
                    // Only the id and user id come from the original contact; every other field,
                    // the category included, comes from the current form.
                    contact.setId(mContact.getId());
                    contact.setUser_id(mContact.getUser_id());
                    contact.setLastname(mViewHolder.name.getText().toString());
                    contact.setFirstname(mViewHolder.firstname.getText().toString());
                    contact.setPhone(mViewHolder.number.getText().toString());
                    contact.setEmail(mViewHolder.email.getText().toString());

                    Address address = new Address();

                    address.setStreet(mViewHolder.street.getText().toString());
                    address.setNumber(mViewHolder.streetNumber.getText().toString());
                    address.setZip_code(mViewHolder.zipCode.getText().toString());
                    address.setCity(mViewHolder.city.getText().toString());
                    contact.setAdress(address);

                    Category category = mCategories.get(mViewHolder.spinner.getSelectedIndex());

                    contact.setContact_category_id(category.getId());


                    ApiRetriever.getInstance().editContact(contact, new ResponseCallback(AddContactActivity.this, mDialog) {
                        @Override
                        public void onSuccess(String jsonString, int code) {
                            super.onSuccess(jsonString, code);
                            // The screen may have been closed before the answer came.
                            if (mViewHolder == null) {
                                return;
                            }
                            Snackbar.make(mViewHolder.container, getString(R.string.contact_edit_success), Snackbar.LENGTH_SHORT).show();
                            // The caller receives RESULT_OK and the edited contact under
                            // ARG_CONTACT.
                            setResult(RESULT_OK, new Intent().putExtra(ARG_CONTACT, contact));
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

            }
        });
    }

    /**
     * Requires non-empty last name, first name and phone, and a category to choose; email and
     * address are optional. Each field is checked on its own rather than stopping at the first
     * failure, so every empty field shows its error at once. For example, with the name and phone
     * empty, both get an error and the method returns false. Whitespace counts as content, because
     * the text is not trimmed.
     */
    private boolean ensureData() {
        boolean isNameOk = true;
        boolean isFirstnameOk = true;
        boolean isNumberOk = true;
        boolean isCategoryOk = true;

        if (mViewHolder.name.getText().toString().isEmpty()) {
            isNameOk = false;
            mViewHolder.name.setError(getString(R.string.mandatory_field));
        }
        if (mViewHolder.firstname.getText().toString().isEmpty()) {
            isFirstnameOk = false;
            mViewHolder.firstname.setError(getString(R.string.mandatory_field));
        }
        if (mViewHolder.number.getText().toString().isEmpty()) {
            isNumberOk = false;
            mViewHolder.number.setError(getString(R.string.mandatory_field));
        }
        if (mCategories.isEmpty()) {
            isCategoryOk = false;
            mViewHolder.spinner.setError(getString(R.string.mandatory_field));
        }

        return isNameOk && isFirstnameOk && isNumberOk && isCategoryOk;
    }

    /**
     * shouldLoad is true only after a category was just created; only the JSON path passes it on
     * to fillSpinner.
     */
    private void getContactsCategories(final boolean shouldLoad) {
        // The loading view stays until one of the two callbacks switches back to content.
        mViewHolder.viewanimator.setDisplayedChild(VIEW_LOADING);


        ApiRetriever.getInstance().getCategories(new ResponseCallback(AddContactActivity.this) {
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                // The screen may have been closed before the answer came.
                if (mViewHolder == null) {
                    return;
                }
                mViewHolder.viewanimator.setDisplayedChild(VIEW_CONTENT);
                // Categories are read from the "contact_categories" array of the response.
                mCategories = JsonParser.arrayListFromJsonArray(jsonString, "contact_categories", Category.class);

                // Stored through the DAO only when the list is non-empty, so an empty response
                // does not overwrite what was stored.
                if (mCategories != null && mCategories.size() > 0) {
                    ArchitectApplication.daoSession.getCategoryDao().insertOrReplaceInTx(mCategories);
                }
                // NFD splits accented letters into a base letter plus a combining mark before the
                // plain compareTo, so accented names sort beside their base letter. For example,
                // "Étage" against "Zone" compares 'E' with 'Z' and comes first, whereas the
                // composed 'É' would sort after 'Z'. The order is still case-sensitive.
                Collections.sort(mCategories, new Comparator<Category>() {
                    @Override
                    public int compare(Category object1, Category object2) {
                        String o1 = object1.getName();
                        String o2 = object2.getName();
                        o1 = Normalizer.normalize(o1, Normalizer.Form.NFD);
                        o2 = Normalizer.normalize(o2, Normalizer.Form.NFD);
                        return o1.compareTo(o2);
                    }
                });
                fillSpinner(shouldLoad);
            }

            @Override
            public void onDBResponse(Object object) {
                super.onDBResponse(object);
                mViewHolder.viewanimator.setDisplayedChild(VIEW_CONTENT);
                // The object is cast to a list of categories without a check; it then gets the
                // same NFD sort as the JSON path.
                mCategories = (ArrayList<Category>) object;
                Collections.sort(mCategories, new Comparator<Category>() {
                    @Override
                    public int compare(Category object1, Category object2) {
                        String o1 = object1.getName();
                        String o2 = object2.getName();
                        o1 = Normalizer.normalize(o1, Normalizer.Form.NFD);
                        o2 = Normalizer.normalize(o2, Normalizer.Form.NFD);
                        return o1.compareTo(o2);
                    }
                });
                // Always false here, so a newly created category is not preselected when the list
                // arrives this way.
                fillSpinner(false);
            }
        });


    }

    /**
     * Builds the labels in the same order as mCategories and attaches them to the spinner.
     * Preselection runs in two steps: first the newly created category, then the edited contact's
     * category. A later setSelectedIndex call overrides an earlier one, and when nothing matches,
     * the spinner keeps its default. If mCategories is null, the spinner is left untouched.
     */
    private void fillSpinner(boolean shouldLoad) {
        if (mCategories != null) {
            ArrayList<String> categoriesName = new ArrayList<>();
            for (Category category : mCategories) {
                categoriesName.add(category.getName());
            }

            mViewHolder.spinner.attachDataSource(categoriesName);

            Log.d("ITWLog", "fillSpinner: ");
            if (shouldLoad) {
                // Matched by name with equals; if several categories share the name, the first one
                // is selected.
                int index = categoriesName.indexOf(newCategory);
                if (index != -1) {
                    mViewHolder.spinner.setSelectedIndex(index);
                }
            }

            if (mContact != null && mContact.getContact_category_id() != null) {
                // A category id of -1 is resolved by name, selecting the entry labelled with the
                // R.string.architect text.
                if (mContact.getContact_category_id() == -1) {
                    int index = categoriesName.indexOf(getString(R.string.architect));
                    if (index != -1) {
                        mViewHolder.spinner.setSelectedIndex(index);
                    }
                } else {


                    // The loop looks up the category with the contact's id, then selects by that
                    // category's name. With duplicate names, the first entry with that name is
                    // chosen, and the loop does not stop after a match.
                    for (Category category : mCategories) {
                        if (category.getId().equals(mContact.getContact_category_id())) {
                            String name = category.getName();
                            int index = categoriesName.indexOf(name);
                            if (index != -1) {
                                mViewHolder.spinner.setSelectedIndex(index);
                            }
                        }
                    }

                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an OK result for CREATE_CATEGORY. It reads the new name from ARG_CATEGORY
        // and reloads the list with shouldLoad true so that this name gets selected.
        if (requestCode == CREATE_CATEGORY && resultCode == RESULT_OK) {
            newCategory = (String) data.getExtras().get("ARG_CATEGORY");
            getContactsCategories(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs the slide transition whenever the screen pauses, including when it finishes.
        overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view references held by the ViewHolder.
        mViewHolder = null;
    }

    /**
     * View references looked up once in onCreate and shared by all the listeners and callbacks.
     */
    private class ViewHolder {
        ViewAnimator viewanimator;
        ARNiceSpinner spinner;
        EditText name;
        EditText firstname;
        EditText email;
        EditText number;
        EditText street;
        EditText streetNumber;
        EditText zipCode;
        EditText city;
        Button send;
        View addCategory;
        View back;
        View container;
        Button edit;
    }
}
