/*
 * Runs the app's main screen: a bottom bar of tabs, each tied to a fragment kept by a
 * CustomFragNavController, plus floating buttons for adding contacts and documents, and file
 * downloads that wait on a storage permission. On create it asks the API for the architect record,
 * falling back to the stored copy on failure. Only then does it build the five-fragment list and
 * the tab list from the architect's flags. Selecting a tab maps its tag to a fixed fragment index
 * and shows the matching buttons. Downloads keep url, title and type in fields, ask for permission
 * through a PermissionHelper, start a download and keep its id, and a receiver active while
 * resumed opens the finished file.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.view.Menu;
import android.view.View;

import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Fragment.ArchitectFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.CompteursFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.ContactsFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.DocumentsFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.EditCounterFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.MoreFragment;
import be.cyvarix.app2bizz.flarchitecture.Helper.DownloadHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.FileHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.PermissionHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Architect;
import be.cyvarix.app2bizz.flarchitecture.Model.DocumentCategory;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Widget.ARBottomBar;
import be.cyvarix.app2bizz.flarchitecture.Widget.CustomFragNavController;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.roughike.bottombar.BottomBarTab;
import com.roughike.bottombar.OnTabSelectListener;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltipUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.DownloadManager.EXTRA_DOWNLOAD_ID;

public class MainActivity extends BaseActivity {

    /**
     * Intent extra read in setUpTabs as a fragment index in setUpNavBar's order; it must be 0 to 4
     * because it indexes the five-entry tabIds array there.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Tags stored on the BottomBarTab items; onTabSelected switches on them and setUpTabs compares
     * them with equals, so they only need to be distinct from each other.
     */
    public static final int ARCHITECT_TAB_ID = 2000;
    public static final int CONTACT_TAB_ID = 3000;
    public static final int DOCUMENT_TAB_ID = 4000;
    public static final int COMPTEUR_TAB_ID = 5000;
    public static final int MORE_TAB_ID = 6000;
    public static final int INDEX_ARCHITECT = 0;

    /**
     * Values kept in mType: the permission callbacks switch on all three, and the receiver treats
     * TYPE_PDF apart from the rest, so any other value starts no download.
     */
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_PDF = 1;
    public static final int TYPE_ELSE = 4;
    private int mType;
    /**
     * -1 marks that no download has been started here; the receiver opens a file only when the
     * completed id equals this one, so downloads started elsewhere are ignored.
     */
    private long mLastDownloadId = -1;
    /**
     * mUrl and mTitle, with mType, are written to the saved state so a permission answer that
     * arrives after a rebuild can still start the download.
     */
    private String mUrl;
    private String mTitle;

    /**
     * Used both for AddContactActivity and UploadDocumentActivity; onActivityResult hands every
     * result to the current fragment, which tells them apart.
     */
    public static final int CONTACT_REQUEST_CODE = 1;
    public static final int CONTACT_LIST_REQUEST_CODE = 2;
    /**
     * Results with this code go to the PermissionHelper in onRequestPermissionsResult; any other
     * code goes to the current fragment.
     */
    public static final int MULTIPLE_PERMISSIONS_REQUEST_CODE = 2;

    private ViewHolder mViewHolder;
    /**
     * Replaced by each carnet click and each download call, so it always holds the listener of the
     * latest request; it is null after the screen is rebuilt.
     */
    private PermissionHelper mPermissionHelper;

    private Architect mArchitect;

    /**
     * Colour strings from the preferences, parsed with Color.parseColor; they are read again each
     * time the buttons or a tooltip are coloured.
     */
    private String mPrimaryColor;
    private String mSecondaryColor;

    //Fragment and controler of fragment to be shown in screen
    private CustomFragNavController mNavController;
    /**
     * All fragments are made anew on each setUpNavBar call, so these fields point to the latest
     * set.
     */
    private ArchitectFragment mArchitectFragment;
    private ContactsFragment mContactsFragment;
    private DocumentsFragment mDocumentsFragment;
    private CompteursFragment mCompteursFragment;
    private EditCounterFragment mEditCounterFragment;
    private MoreFragment mMoreFragment;
    /**
     * Passed to PermissionHelper; the key names the permission asked for, the value is empty.
     */
    HashMap<String, String> permissionsExternal = new HashMap<String, String>() {
        {
            put(WRITE_EXTERNAL_STORAGE, "");

        }
    };
    HashMap<String, String> permissionsContacts = new HashMap<String, String>() {
        {
            put(READ_CONTACTS, "");

        }
    };
    /**
     * Registered in onResume and removed in onPause, so a download that finishes while the screen
     * is paused is not opened.
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which never equals the initial -1, so a broadcast
            // without an id opens nothing before a download starts.
            long id = intent.getLongExtra(EXTRA_DOWNLOAD_ID,0);
            if(mLastDownloadId == id) {
                Uri uri = DownloadHelper.getDownloadedFileUri(MainActivity.this, id);
                // The helper can return null for a finished download, and then nothing is shown.
                // A PDF goes to the PDF viewers; any other file is opened by its own type.
                if(uri != null) {
                    if (mType == TYPE_PDF) FileHelper.showPdf(MainActivity.this, uri);
                    else FileHelper.showOtherFile(MainActivity.this, uri);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // The views are bound before setUpBottomTab and the button setup, which attach listeners
        // and change visibility on them.
        mViewHolder = new ViewHolder();
        mViewHolder.tabLayout = (ARBottomBar) findViewById(R.id.bottomBar);
        mViewHolder.fake = findViewById(R.id.fake);
        mViewHolder.fab = (FloatingActionsMenu) findViewById(R.id.fab_contact);
        mViewHolder.fabDocument = (FloatingActionButton) findViewById(R.id.fab_document);
        mViewHolder.add = (com.getbase.floatingactionbutton.FloatingActionButton) findViewById(R.id.add);
        mViewHolder.carnet = (com.getbase.floatingactionbutton.FloatingActionButton) findViewById(R.id.carnet);

        // The download a permission prompt was asked for, kept across a rebuild of the screen.
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("ARG_URL");
            mTitle = savedInstanceState.getString("ARG_TITLE");
            mType = savedInstanceState.getInt("ARG_TYPE");
        }

        // Starts the architect request; the tab select listener is attached at once, while tabs
        // and the navigation controller arrive in the callback.
        setUpBottomTab(savedInstanceState);

        // The architect tab comes first, so both floating buttons start hidden.
        setFloatingActionButtonForArchitect();

        setFCMToken();

    }

    private void setFCMToken() {

        // The token is sent only when it exists and has not been sent before. The flag is set
        // once the server has accepted it, so a failed request is retried on a later start.
        if (!(PreferencesHelper.getInstance().getFCMToken() == null
                || PreferencesHelper.getInstance().isFCMTokenAlreadySet())) {
            ApiRetriever.getInstance().registerPushNotification(PreferencesHelper.getInstance().getFCMToken(),
                    new ResponseCallback(this) {
                        @Override
                        public void onSuccess(String jsonString, int code) {
                            super.onSuccess(jsonString, code);
                            PreferencesHelper.getInstance().setFCMTokenAlreadySet(true);
                        }
                    });
        }
    }

    /**
     * Applies the stored colours to both buttons again; setFab and setFabDocument also attach
     * their click listeners each time, replacing the old ones.
     */
    public void updateColors() {
        setFab();
        setFabDocument();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == MULTIPLE_PERMISSIONS_REQUEST_CODE) {
            // A screen rebuilt while the prompt was shown (a rotation) has no helper yet: if the
            // permission was granted, the step that asked makes it again and goes on at once; a
            // denied one is left. setFab gives the import button its listener before the
            // architect's answer does.
            if (mPermissionHelper == null) {
                // The result starts false when the array is empty (a cancelled prompt), so that
                // counts as denied; with {GRANTED, DENIED} it becomes true, true, then false.
                boolean granted = grantResults.length > 0;
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (!granted) {
                    return;
                }
                // The step that asked is told apart by the permission names: READ_CONTACTS comes
                // from the carnet button, any other set from a download.
                if (Arrays.asList(permissions).contains(READ_CONTACTS)) {
                    setFab();
                    mViewHolder.carnet.performClick();
                } else {
                    // Uses the url, title and type restored from the saved state in onCreate.
                    downloadFile(mUrl, mTitle, mType);
                }
            } else {
                mPermissionHelper.checkPermission(grantResults);
            }
        } else {
            // Needs mNavController to exist; a null current fragment drops the result.
            Fragment frag = mNavController.getCurrentFrag();
            if (frag != null) {
                frag.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Each colour is applied only when stored, otherwise the layout's colours stay; the listeners
     * are set whatever the colours are.
     */
    private void setFab() {
        mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
        if (mSecondaryColor != null) {
            mViewHolder.fab.setAddButtonPlusColor(Color.parseColor(mSecondaryColor));
            Drawable addDrawable = ContextCompat.getDrawable(this, R.drawable.icon_plus);
            Drawable carnetDrawable = ContextCompat.getDrawable(this, R.drawable.icon_import_contact);
            addDrawable.setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
            carnetDrawable.setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
            mViewHolder.add.setIconDrawable(addDrawable);
            mViewHolder.carnet.setIconDrawable(carnetDrawable);
        }

        mPrimaryColor = PreferencesHelper.getInstance().getPrimaryColor();
        if (mPrimaryColor != null) {
            mViewHolder.fab.setAddButtonColorNormal(Color.parseColor(mPrimaryColor));
            mViewHolder.add.setColorNormal(Color.parseColor(mPrimaryColor));
            mViewHolder.add.setColorPressed(Color.parseColor(mPrimaryColor));
            mViewHolder.carnet.setColorNormal(Color.parseColor(mPrimaryColor));
            mViewHolder.carnet.setColorPressed(Color.parseColor(mPrimaryColor));
        }

        // The main menu button and the add item both open AddContactActivity with the same request
        // code; the add item also closes the menu.
        mViewHolder.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, AddContactActivity.class), CONTACT_REQUEST_CODE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        mViewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, AddContactActivity.class), CONTACT_REQUEST_CODE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                mViewHolder.fab.collapse();
            }
        });
        mViewHolder.carnet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.fab.collapse();
                // A new helper per click, so the granted listener opens the contact picker and not
                // a download from an earlier helper.
                mPermissionHelper = new PermissionHelper(MainActivity.this, MULTIPLE_PERMISSIONS_REQUEST_CODE,
                        getString(R.string.permissions_needed), permissionsContacts,
                        new PermissionHelper.OnPermissionAskingListener() {
                            @Override
                            public void onPermissionGranted() {
                                // The pick result comes back with CONTACT_LIST_REQUEST_CODE
                                // through onActivityResult to the current fragment; this button is
                                // shown only on the contacts tab.
                                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intent, CONTACT_LIST_REQUEST_CODE);
                            }

                            @Override
                            public void onPermissionNotGranted() {
                                final int idColor = DialogUtils.primaryColor(MainActivity.this);
                                DialogUtils.showSimpleDialog(MainActivity.this, "Info", getString(R.string.permission_denied_consequence), idColor);
                            }
                        });
                mPermissionHelper.askForPermissions();
            }
        });
    }

    private void setFabDocument() {
        // The icon is set before the filter, so the colour is applied to the plus drawable now in
        // the button.
        mViewHolder.fabDocument.setImageResource(R.drawable.icon_plus);

        mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
        if (mSecondaryColor != null) {
            mViewHolder.fabDocument.getDrawable().setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
        }

        mViewHolder.fabDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Requires the current fragment to be a DocumentsFragment, otherwise the cast
                // throws; the button is made visible only when the documents tab is selected.
                DocumentCategory category = ((DocumentsFragment) mNavController.getCurrentFrag()).getCurrentCategory();
                List<DocumentCategory> categories = ((DocumentsFragment) mNavController.getCurrentFrag()).getCategories();
                // Copied into an ArrayList because putParcelableArrayList takes that type.
                ArrayList<DocumentCategory> list = new ArrayList<DocumentCategory>();
                list.addAll(categories);
                // With no current category the upload screen gets the documents title as its
                // category name.
                args.putString(UploadDocumentActivity.ARG_CATEGORY, category != null ? category.getName() : getString(R.string.title_documents));
                args.putParcelableArrayList(UploadDocumentActivity.ARG_CATEGORIES, list);
                Intent intent = new Intent(MainActivity.this, UploadDocumentActivity.class);
                intent.putExtras(args);
                startActivityForResult(intent, CONTACT_REQUEST_CODE);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    private void setUpBottomTab(final Bundle savedInstanceState) {

        // Tabs and fragments are built only after the architect request answers. On failure the
        // stored copy is used, so setUpTabs runs on either path. Until then mNavController is null,
        // and the callbacks that use it would throw.
        ApiRetriever.getInstance().getArchitect(new ResponseCallback(this) {


            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                mArchitect = JsonParser.objectFromJson(jsonString, Architect.class);
                // setUpTabs rebuilds the navigation controller and the tab list from the flags of the
                // answer.
                setUpTabs(savedInstanceState);
            }

            @Override
            public void onFailure(String errorString, int errorCode) {
                super.onFailure(errorString, errorCode);
                //something went wrong ---> get db info
                mArchitect = ArchitectApplication.getDBArchitect();
                setUpTabs(savedInstanceState);
            }
        });


        // Attached before any tab exists; it first fires once setUpTabs has built the tabs and the
        // controller.
        mViewHolder.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelected(@NonNull Object tag) {

                // The tag is the *_TAB_ID value set in setUpTabs, and it maps to a fixed fragment
                // index. The fragment list in setUpNavBar always holds all five, even for tabs
                // that are hidden.
                int tagInt = (int) tag;
                // Fragment index per tag: 0 architect, 1 contacts, 2 documents, 3 counters or
                // counter setup, 4 more; each case also sets the buttons and the options menu for
                // that tab.
                switch (tagInt) {
                    case ARCHITECT_TAB_ID:
                        mNavController.switchTab(0);
                        setFloatingActionButtonForArchitect();
                        invalidateFragmentMenus(0);
                        break;
                    case CONTACT_TAB_ID:
                        mNavController.switchTab(1);
                        setFloatingActionButtonForContacts();
                        invalidateFragmentMenus(1);
                        break;
                    case DOCUMENT_TAB_ID:
                        mNavController.switchTab(2);
                        setFloatingActionButtonForDocuments();                        
                        invalidateFragmentMenus(2);
                        break;
                    case COMPTEUR_TAB_ID:
                        mNavController.switchTab(3);
                        setFloatingActionButtonForCompteurs();
                        invalidateFragmentMenus(3);
                        break;
                    case MORE_TAB_ID:
                        mNavController.switchTab(4);
                        invalidateFragmentMenus(4);
                        setFloatingActionButtonForMore();
                        break;
                }
            }
        });
    }

    /**
     * position counts the tabs shown in the bar, not fragment indexes: with contacts hidden,
     * position 1 is the documents tab.
     */
    public void switchTab(int position) {
        switchTab(position, false);
    }

    /**
     * With the flag set, the current fragment is popped from its stack before the tab is selected.
     */
    public void switchTab(int position, boolean shouldDeleteCurrentFrag) {
        if (shouldDeleteCurrentFrag) {
            mNavController.pop();
        }
        mViewHolder.tabLayout.selectTabAtPosition(position);
    }



    /**
     * The controller is built first with fragment index 0, then the tabs: architect and more
     * always, contacts, documents and counters only when the architect's matching flag is true.
     * With contacts false and the others true the bar holds architect, documents, counters, more.
     */
    private void setUpTabs(final Bundle savedInstanceState) {
        setUpNavBar(savedInstanceState, 0);
        final ArrayList<BottomBarTab> items = new ArrayList<BottomBarTab>();

        BottomBarTab architectTab = new BottomBarTab(this);
        architectTab.setTag(ARCHITECT_TAB_ID);
        architectTab.setTitle(getString(R.string.title_architect));
        architectTab.setIconResId(R.drawable.icon_tabbar_my_architect);
        items.add(architectTab);

        if (mArchitect.getCan_manage_contacts()) {
            BottomBarTab contactsTab = new BottomBarTab(this);
            contactsTab.setTag(CONTACT_TAB_ID);
            contactsTab.setTitle(getString(R.string.title_contacts));
            contactsTab.setIconResId(R.drawable.icon_tabbar_contacts);
            items.add(contactsTab);
        }

        if (mArchitect.getCan_manage_documents()) {
            BottomBarTab documentsTab = new BottomBarTab(this);
            documentsTab.setTag(DOCUMENT_TAB_ID);
            documentsTab.setTitle(getString(R.string.title_documents));
            documentsTab.setIconResId(R.drawable.icon_tabbar_documents);
            items.add(documentsTab);
        }

        if (mArchitect.getCan_manage_counters()) {
            BottomBarTab countersTab = new BottomBarTab(this);
            countersTab.setTag(COMPTEUR_TAB_ID);
            countersTab.setTitle(getString(R.string.title_compteurs));
            countersTab.setIconResId(R.drawable.icon_tabbar_counters);
            items.add(countersTab);
        }

        BottomBarTab moreTab = new BottomBarTab(this);
        moreTab.setTag(MORE_TAB_ID);
        moreTab.setTitle(getString(R.string.title_more));
        moreTab.setIconResId(R.drawable.icon_tabbar_more);
        items.add(moreTab);

        mViewHolder.tabLayout.setItems(items);

        // ARG_PAGE is a fragment index in setUpNavBar's order (the notification sends documents 2,
        // contacts 1); the tab holding that fragment is selected wherever hidden tabs put it.
        int[] tabIds = {ARCHITECT_TAB_ID, CONTACT_TAB_ID, DOCUMENT_TAB_ID, COMPTEUR_TAB_ID, MORE_TAB_ID};
        // Example with that bar and ARG_PAGE 2: tabIds[2] is DOCUMENT_TAB_ID, found at index 1, so
        // tabPosition is 1. If the wanted tab is hidden no tag matches and the first tab stays.
        int tabPosition = 0;
        if (getIntent() != null) {
            // A missing extra gives 0, the architect tab.
            int page = getIntent().getIntExtra(ARG_PAGE, 0);
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getTag().equals(tabIds[page])) {
                    tabPosition = i;
                }
            }
        }
        // Picks which tab is shown first after the tab list is set.
        mViewHolder.tabLayout.selectTabAtPosition(tabPosition);
    }

    //Associate the different tabs to their fragments
    public void setUpNavBar(Bundle savedInstanceState, int page) {
        // Builds a fresh set of fragments on each call; page and the saved state go to the new
        // controller as its starting index and stored state.
        mArchitectFragment = new ArchitectFragment();
        mContactsFragment = new ContactsFragment();
        mDocumentsFragment = new DocumentsFragment();
        mCompteursFragment = new CompteursFragment();
        mEditCounterFragment = new EditCounterFragment();
        mMoreFragment = new MoreFragment();
        // The more fragment gets the project and application flags of the architect, which
        // setUpTabs needs to have been set first.
        Bundle moreArgs = new Bundle();
        moreArgs.putBoolean("ARG_CAN_PROJECT", mArchitect.getCan_manage_projects());
        moreArgs.putBoolean("ARG_CAN_APP", mArchitect.getCan_manage_applications());
        mMoreFragment.setArguments(moreArgs);
        final List<Fragment> fragments = new ArrayList<Fragment>(5);
        fragments.add(mArchitectFragment);
        fragments.add(mContactsFragment);
        fragments.add(mDocumentsFragment);
        // Index 3 holds the counter setup fragment, flagged ARG_FIRST_TIME, until the preference
        // says counters were set, and the counters list after; either way the list keeps five
        // entries so switchTab(3) reaches it.
        if (!PreferencesHelper.getInstance().getHasSetCounter()) {
            Bundle args = new Bundle();
            args.putBoolean("ARG_FIRST_TIME", true);
            mEditCounterFragment.setArguments(args);
            fragments.add(mEditCounterFragment);
        } else {
            fragments.add(mCompteursFragment);
        }
        fragments.add(mMoreFragment);
        mNavController = new CustomFragNavController(savedInstanceState, getSupportFragmentManager(), R.id.container,
                fragments, page);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * The architect, counters and more tabs hide both floating buttons.
     */
    private void setFloatingActionButtonForArchitect() {
        mViewHolder.fabDocument.setVisibility(View.GONE);
        mViewHolder.fab.setVisibility(View.GONE);
    }

    private void setFloatingActionButtonForCompteurs() {
        mViewHolder.fabDocument.setVisibility(View.GONE);
        mViewHolder.fab.setVisibility(View.GONE);
    }

    private void setFloatingActionButtonForContacts() {
        mViewHolder.fabDocument.setVisibility(View.GONE);
        mViewHolder.fab.setVisibility(View.VISIBLE);
        // The flag is stored before the tooltip is shown, so the hint appears once per install
        // even if the screen closes right away; it points at the fake view beside the button.
        if (!PreferencesHelper.getInstance().getHasShownTutoContact()) {
            PreferencesHelper.getInstance().setHasShownTutoContact(true);
            mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
            mPrimaryColor = PreferencesHelper.getInstance().getPrimaryColor();
            // A colour not stored takes the layout's default, as the buttons keep it in setFab.
            int secondary = mSecondaryColor != null ? Color.parseColor(mSecondaryColor) : ContextCompat.getColor(this, R.color.white);
            int primary = mPrimaryColor != null ? Color.parseColor(mPrimaryColor) : ContextCompat.getColor(this, R.color.colorPrimary);
            SimpleTooltip tooltip = new SimpleTooltip.Builder(this)
                    .anchorView(mViewHolder.fake)
                    .text(getString(R.string.add_contact_here))
                    .gravity(GravityCompat.START)
                    .animated(true)
                    .animationDuration(1000)
                    .animationPadding(SimpleTooltipUtils.pxFromDp(2))
                    .backgroundColor(secondary)
                    .textColor(primary)
                    .arrowColor(secondary)
                    .build();
            tooltip.show();
        }
    }

    private void setFloatingActionButtonForDocuments() {
        // Only the upload button is shown here; its tooltip follows the same once-only rule as the
        // contacts one.
        mViewHolder.fab.setVisibility(View.GONE);
        mViewHolder.fabDocument.setVisibility(View.VISIBLE);
        if (!PreferencesHelper.getInstance().getHasShownTutoDocument()) {
            PreferencesHelper.getInstance().setHasShownTutoDocument(true);
            mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
            mPrimaryColor = PreferencesHelper.getInstance().getPrimaryColor();
            // A colour not stored takes the layout's default, as the buttons keep it in setFab.
            int secondary = mSecondaryColor != null ? Color.parseColor(mSecondaryColor) : ContextCompat.getColor(this, R.color.white);
            int primary = mPrimaryColor != null ? Color.parseColor(mPrimaryColor) : ContextCompat.getColor(this, R.color.colorPrimary);
            SimpleTooltip tooltip = new SimpleTooltip.Builder(this)
                    .anchorView(mViewHolder.fake)
                    .text(getString(R.string.add_document_here))
                    .gravity(GravityCompat.START)
                    .animated(true)
                    .animationDuration(1000)
                    .animationPadding(SimpleTooltipUtils.pxFromDp(2))
                    .backgroundColor(secondary)
                    .textColor(primary)
                    .arrowColor(secondary)
                    .build();
            tooltip.show();
        }
    }

    private void setFloatingActionButtonForMore() {
        mViewHolder.fabDocument.setVisibility(View.GONE);
        mViewHolder.fab.setVisibility(View.GONE);
    }

    /**
     * Takes the first fragment of the current tab's stack, its root and not the fragment on top,
     * turns on its options menu and asks the activity to rebuild the menu.
     */
    private void invalidateFragmentMenus(int position) {
        Fragment fragment = mNavController.getCurrentStack().get(0);
        fragment.setHasOptionsMenu(true);
        invalidateOptionsMenu();
    }

    /**
     * Fields are set before asking, so they are in the saved state if the prompt rebuilds the
     * screen, and the listener reads them when permission is granted.
     */
    public void downloadFile(String url, final String name, final int type) {
        mUrl = url;
        mTitle = name;
        mType = type;
        mPermissionHelper = new PermissionHelper(MainActivity.this, MULTIPLE_PERMISSIONS_REQUEST_CODE,
                getString(R.string.permissions_needed), permissionsExternal,
                new PermissionHelper.OnPermissionAskingListener() {
                    @Override
                    public void onPermissionGranted() {
                        // mType is read when the grant arrives, not when this call is made, so a
                        // later download call that changes it also changes which download runs.
                        switch (mType) {
                            case TYPE_IMAGE:
                                downloadImagePermission();
                                break;
                            case TYPE_PDF:
                                downloadPdfPermission();
                                break;
                            case TYPE_ELSE:
                                downloadFilePermission();
                                break;
                        }
                    }

                    @Override
                    public void onPermissionNotGranted() {
                        final int idColor = DialogUtils.primaryColor(MainActivity.this);
                        DialogUtils.showSimpleDialog(MainActivity.this, "Info", getString(R.string.permission_denied_consequence), idColor);
                    }
                });
        mPermissionHelper.askForPermissions();
    }

    /**
     * Same flow as downloadFile with the type fixed to TYPE_PDF.
     */
    public void downloadPdf(String url, final String name) {
        mUrl = url;
        mTitle = name;
        mType = TYPE_PDF;
        mPermissionHelper = new PermissionHelper(MainActivity.this, MULTIPLE_PERMISSIONS_REQUEST_CODE,
                getString(R.string.permissions_needed), permissionsExternal,
                new PermissionHelper.OnPermissionAskingListener() {
                    @Override
                    public void onPermissionGranted() {
                        switch (mType) {
                            case TYPE_IMAGE:
                                downloadImagePermission();
                                break;
                            case TYPE_PDF:
                                downloadPdfPermission();
                                break;
                            case TYPE_ELSE:
                                downloadFilePermission();
                                break;
                        }
                    }

                    @Override
                    public void onPermissionNotGranted() {
                        final int idColor = DialogUtils.primaryColor(MainActivity.this);
                        DialogUtils.showSimpleDialog(MainActivity.this, "Info", getString(R.string.permission_denied_consequence), idColor);
                    }
                });
        mPermissionHelper.askForPermissions();
    }

    /**
     * Same flow as downloadFile with the type fixed to TYPE_IMAGE.
     */
    public void downloadImage(String url, final String name) {
        mUrl = url;
        mTitle = name;
        mType = TYPE_IMAGE;
        mPermissionHelper = new PermissionHelper(MainActivity.this, MULTIPLE_PERMISSIONS_REQUEST_CODE,
                getString(R.string.permissions_needed), permissionsExternal,
                new PermissionHelper.OnPermissionAskingListener() {
                    @Override
                    public void onPermissionGranted() {
                        switch (mType) {
                            case TYPE_IMAGE:
                                downloadImagePermission();
                                break;
                            case TYPE_PDF:
                                downloadPdfPermission();
                                break;
                            case TYPE_ELSE:
                                downloadFilePermission();
                                break;
                        }
                    }

                    @Override
                    public void onPermissionNotGranted() {
                        final int idColor = DialogUtils.primaryColor(MainActivity.this);
                        DialogUtils.showSimpleDialog(MainActivity.this, "Info", getString(R.string.permission_denied_consequence), idColor);
                    }
                });
        mPermissionHelper.askForPermissions();
    }

    private void downloadFilePermission() {
        // Every download kind records its id in mLastDownloadId; the receiver picks the viewer
        // from mType.
        mLastDownloadId = DownloadHelper.downloadFile(this, mUrl, mTitle);
    }
    private void downloadPdfPermission() {
        mLastDownloadId = DownloadHelper.downloadPdf(this, mUrl, mTitle);
    }

    private void downloadImagePermission() {
        mLastDownloadId = DownloadHelper.downloadImage(this, mUrl, mTitle);
    }

    /**
     * Every fragment that can be current must implement OnBackPressedListener, or the cast throws;
     * the activity's own back handling is not called, so the fragment decides what back does.
     */
    @Override
    public void onBackPressed() {
        ((OnBackPressedListener) mNavController.getCurrentFrag()).onBackPressed();
    }

    /**
     * Pushes onto the stack of the current tab through the controller.
     */
    public void push(Fragment frag) {
        mNavController.push(frag);
    }

    /**
     * With the flag set, the current fragment is popped first, so the new one takes its place
     * instead of stacking above it.
     */
    public void push(Fragment frag, int enterAnim, int exitAnim, boolean shouldDeleteCurrentFrag) {
        if (shouldDeleteCurrentFrag) {
            mNavController.pop();
        }
        push(frag, enterAnim, exitAnim);
    }

    public void push(Fragment frag, int enterAnim, int exitAnim) {
        mNavController.push(frag, enterAnim, exitAnim);
    }

    /**
     * Both pop forms need the controller, which exists only after the architect request has
     * answered.
     */
    public void pop() {
        mNavController.pop();
    }

    public void pop(int enterAnim, int exitAnim) {
        mNavController.pop(enterAnim, exitAnim);
    }

    /**
     * The download fields are saved even when null; the controller state is saved only once it
     * exists, since it is built after the architect request answers.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ARG_URL", mUrl);
        outState.putString("ARG_TITLE", mTitle);
        outState.putInt("ARG_TYPE", mType);
        if (mNavController != null) {
            mNavController.onSaveInstanceState(outState);
        }

    }

    /**
     * Every result, from the contact screens, the contact picker or the upload screen, goes to the
     * current fragment; this needs the controller to exist.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mNavController.getCurrentFrag().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so only one registration is active while the
        // screen is in front.
        registerReceiver(mDownloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mDownloadReceiver);
    }

    /**
     * Drops the view references held by the holder once the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewHolder = null;
    }


    /**
     * fab is the expanding menu that holds add and carnet; fabDocument is the single upload
     * button; fake is only the tooltip anchor.
     */
    private class ViewHolder {
        private FloatingActionsMenu fab;
        private FloatingActionButton fabDocument;
        private com.getbase.floatingactionbutton.FloatingActionButton add;
        private com.getbase.floatingactionbutton.FloatingActionButton carnet;
        private View fake;
        private ARBottomBar tabLayout;
    }

    /**
     * Contract each fragment in the navigation stacks must meet, since onBackPressed casts the
     * current fragment to it.
     */
    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
