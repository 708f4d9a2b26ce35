/*
 * Shows one contact that arrives as a parcelable extra, filling the name, phone, email, address
 * and photo views and hiding any row whose data is missing. Tapping the phone row or the profile
 * goes through PermissionHelper, which places a call once the permission is granted; the email row
 * opens a mail chooser and the address row opens a map view. The edit button starts
 * AddContactActivity for a result, and a returned contact replaces mContact and refills the views.
 * mGoToEdit is shared by the edit click, onPause and onActivityResult to choose which transition
 * animation plays.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.Adapter.DetailContactAdapter;
import be.cyvarix.app2bizz.flarchitecture.Helper.PermissionHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Address;
import be.cyvarix.app2bizz.flarchitecture.Model.Contact;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.enums.ContactInfoType;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

/**
 * Also acts as the adapter's detail-click listener, but onContactClicked handles only the address
 * and email types.
 */
public class DetailContactActivity extends SawPageActivity implements DetailContactAdapter.OnContactDetailClick {
    /**
     * The same key is used for the incoming extra, for the contact handed to the edit screen and
     * for the edited contact read back in onActivityResult.
     */
    public static final String ARG_CONTACT = "ARG_CONTACT";
    public static final int EDIT_REQUEST_CODE = 0;
    /**
     * onRequestPermissionsResult compares against this code to route grant results to
     * mPermissionHelper.
     */
    public static final int MULTIPLE_PERMISSIONS_REQUEST_CODE = 9;


    private ViewHolder mViewHolder;
    private Contact mContact;
    private PermissionHelper mPermissionHelper;
    /**
     * Set on the edit click and cleared when the edit result returns, so that onPause skips the
     * closing slide while the edit screen opens.
     */
    private boolean mGoToEdit = false;

    /* ###########################################################
     # Life cycle
     #############################################################*/

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_contact_activity);

        // Callers must put a Contact under ARG_CONTACT; without extras getExtras() returns null
        // and this line throws.
        mContact = getIntent().getExtras().getParcelable(ARG_CONTACT);
        mViewHolder = new ViewHolder();
        mViewHolder.name = (TextView) findViewById(R.id.name);
        mViewHolder.picture = (CircleImageView) findViewById(R.id.picture);
        mViewHolder.phone = (TextView) findViewById(R.id.phone);
        mViewHolder.phoneText = (TextView) findViewById(R.id.phone_text);
        mViewHolder.emailText = (TextView) findViewById(R.id.email_text);
        mViewHolder.emailPicture = findViewById(R.id.email_picture);
        mViewHolder.addressText = (TextView) findViewById(R.id.address_text);
        mViewHolder.layoutAddress = findViewById(R.id.layout_address);
        mViewHolder.layoutProfile = findViewById(R.id.layout_profile);
        mViewHolder.layoutEmail = findViewById(R.id.layout_email);
        mViewHolder.layoutPhone = findViewById(R.id.layout_phone);
        mViewHolder.phonePicture = findViewById(R.id.phone_picture);
        mViewHolder.back = findViewById(R.id.back);
        mViewHolder.title = (TextView) findViewById(R.id.title);
        mViewHolder.edit = findViewById(R.id.edit);


        // Click listeners read mContact only when a click happens, so they pick up a contact
        // replaced after editing; mPermissionHelper is assigned below but is only used on click,
        // after onCreate has returned.
        fillAdditionalInfo();
        fillClickListener();

        // The photo path is appended to a fixed base URL; the placeholder shows while loading and
        // on a load error, and is set directly when there is no photo path.
        if( mContact.getPhoto() != null ) {
            Glide.with(this)
                    .load("http://media.example" + mContact.getPhoto())
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.placeholder_contact))
                    .error(ContextCompat.getDrawable(this, R.drawable.placeholder_contact))
                    .into(mViewHolder.picture);
        }
        else {
            mViewHolder.picture.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.placeholder_contact));
        }


        // Permission helper for phone calls
        final HashMap<String, String> permissions = new HashMap<String, String>() {{
            // Only CALL_PHONE is requested; its map value is left empty.
            put(android.Manifest.permission.CALL_PHONE, "");
        }};

        // On grant the number is read from mContact at that moment, so an edited number is the one
        // that gets called; on refusal an info dialog is shown in the stored primary colour.
        mPermissionHelper = new PermissionHelper(
                this,
                MULTIPLE_PERMISSIONS_REQUEST_CODE,
                getString(R.string.permissions_needed),
                permissions,
                new PermissionHelper.OnPermissionAskingListener() {
                    @Override
                    public void onPermissionGranted() {
                        makePhoneCall(mContact.getPhone());
                    }

                    @Override
                    public void onPermissionNotGranted() {
                        int idColor = DialogUtils.primaryColor(DetailContactActivity.this);
                        DialogUtils
                                .showSimpleDialog(
                                        DetailContactActivity.this,
                                        "Info",
                                        getString(R.string.permission_denied_consequence),
                                        idColor);
                    }
                }
        );


        mViewHolder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mViewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DetailContactActivity.this, AddContactActivity.class);
                Bundle args = new Bundle();
                args.putParcelable(ARG_CONTACT, mContact);
                intent.putExtras(args);
                // The flag is set before the screen is left, so onPause skips its closing
                // animation and the slide-in-right transition set just below applies instead.
                mGoToEdit = true;
                startActivityForResult(intent, EDIT_REQUEST_CODE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /* ###########################################################
     # Init
     #############################################################*/

    private void fillAdditionalInfo(){
        // Java string concatenation turns a null first or last name into the text "null"; the same
        // string fills both the toolbar title and the name view.
        String name = mContact.getFirstname() + " " + mContact.getLastname();
        mViewHolder.title.setText(name);
        mViewHolder.name.setText(name);
        // This view is filled even when the phone row below ends up hidden.
        mViewHolder.phone.setText(mContact.getPhone());

        if( mContact.getPhone() != null && !mContact.getPhone().isEmpty() ) {
            mViewHolder.phoneText.setText(mContact.getPhone());
            mViewHolder.layoutPhone.setVisibility(View.VISIBLE);
        }
        else {
            mViewHolder.layoutPhone.setVisibility(View.GONE);
        }

        if( mContact.getEmail() != null && !mContact.getEmail().isEmpty() ) {
            mViewHolder.emailText.setText(mContact.getEmail());
            mViewHolder.layoutEmail.setVisibility(View.VISIBLE);
        }
        else {
            mViewHolder.layoutEmail.setVisibility(View.GONE);
        }

        Address ad = mContact.getLocalAddressFull();
        // The address row shows only when street, number, zip code and city are all non-null; for
        // example "Main", "5", "1000", "Town" gives "Main 5 1000 Town " with a trailing space.
        if (ad != null && ad.getStreet() != null && ad.getNumber() != null && ad.getZipCode() != null && ad.getCity() != null) {
            String all = "";
            if( ad.getStreet() != null ) { all = all.concat(ad.getStreet() + " "); }
            if( ad.getNumber() != null ) { all = all.concat(ad.getNumber() + " "); }
            if( ad.getZipCode() != null ) { all = all.concat(ad.getZipCode() + " "); }
            if( ad.getCity() != null ) { all = all.concat(ad.getCity() + " "); }

            mViewHolder.addressText.setText(all);
            mViewHolder.layoutAddress.setVisibility(View.VISIBLE);
        }
        else {
            mViewHolder.layoutAddress.setVisibility(View.GONE);
        }
    }

    /**
     * Also re-run after an edit? No: listeners are set once here, and each one reads mContact at
     * click time instead of capturing values.
     */
    private void fillClickListener(){
        mViewHolder.layoutPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The call itself is made in onPermissionGranted, so a tap here does nothing more
                // than start the permission flow.
                mPermissionHelper.askForPermissions();
            }
        });

        mViewHolder.layoutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendEmail(mContact.getEmail());
            }
        });

        mViewHolder.layoutAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map query uses the address object's toString() rather than the text shown in
                // the row; the row is visible only when that address exists.
                String map = "http://maps.google.co.in/maps?q=" + mContact.getLocalAddressFull().toString();
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                startActivity(i);
            }
        });

        mViewHolder.layoutProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the profile area starts the same permission-then-call flow as the phone
                // row, when the contact has a number to call.
                if (mContact.getPhone() != null && !mContact.getPhone().isEmpty()) {
                    mPermissionHelper.askForPermissions();
                }
            }
        });
    }

    /* ###########################################################
     # Edit result
     #############################################################*/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the edit request is handled; mGoToEdit is cleared for any result, including a
        // cancelled edit.
        switch (requestCode) {
            case EDIT_REQUEST_CODE:
                if( resultCode == RESULT_OK ) {
                    if( data != null ) {
                        // A non-OK result or null data keeps the contact that was shown before.
                        mContact = data.getParcelableExtra(ARG_CONTACT);
                        fillAdditionalInfo();
                    }
                }
                mGoToEdit = false;
                break;
        }
    }

    /* ###########################################################
     # Close with animation
     #############################################################*/

    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause except the one caused by opening the edit screen, so leaving for the
        // dialer, mail chooser or map also plays this slide.
        if( !mGoToEdit ) {
            overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
        }
    }

    /* ###########################################################
     # Destroy all data
     #############################################################*/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view references once the activity is gone.
        mViewHolder = null;
    }

    /* ###########################################################
     # Detail item interface listener
     #############################################################*/

    @Override
    public void onContactClicked(ContactInfoType contactInfo, String value) {
        // The value comes from the adapter; an address becomes the map query and an email becomes
        // the recipient, while any other type does nothing.
        switch (contactInfo) {
            case ADDRESS:
                String map = "http://maps.google.co.in/maps?q=" + value;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(map));
                startActivity(i);
                break;
            case EMAIL:
                sendEmail(value);
                break;
            default:
                break;
        }
    }


    /* ###########################################################
     # Utils
     #############################################################*/

    private void sendEmail(String to){
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that handle email; EXTRA_EMAIL takes
        // an array even for a single recipient.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sent_from_architect));
        // A null chooser title lets the system use its default title.
        Intent mailer = Intent.createChooser(intent, null);
        startActivity(mailer);
    }

    private void makePhoneCall(String number){
        // ACTION_CALL places the call directly rather than opening the dialer, which is why the
        // flow requires the CALL_PHONE permission first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

        }
        startActivity(intent);
    }

    /* ###########################################################
     # Permissions
     #############################################################*/

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS_REQUEST_CODE:
                // The helper receives only the grant results and decides which of its listener
                // callbacks to fire.
                mPermissionHelper.checkPermission(grantResults);
                break;
            default:
                // Other request codes go to the framework's default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /* ###########################################################
   # ViewHolder Pattern
   #############################################################*/

    /**
     * Holds the views of layout 'detail_contact_activity.xml'.
     */
    private class ViewHolder {
        TextView name;
        TextView addressText;
        TextView emailText;
        TextView phoneText;
        TextView title;
        TextView phone;
        CircleImageView picture;
        View emailPicture;
        View phonePicture;
        View back;
        View edit;
        /**
         * These row containers receive the click listeners, and fillAdditionalInfo toggles their
         * visibility.
         */
        View layoutAddress;
        View layoutEmail;
        View layoutPhone;
        /**
         * A tap on this view asks for the call permission, the same as the phone row.
         */
        View layoutProfile;

    }
}
