/*
 * Shows a contact list grouped by category in a swipe-refreshable RecyclerView, with a search box
 * in the toolbar menu. When the activity is created, the list is first drawn from the local
 * greenDAO session, then refreshed from the backend by a fixed chain: categories, then contacts,
 * then the architect. Each step stores its data before it starts the next one. The list is redrawn
 * only if the backend data differs from what was loaded from the database. Search results,
 * deletes, expand states and a contact picked from the phone's address book all go through the
 * same shared lists and the same adapter field.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import be.cyvarix.app2bizz.flarchitecture.Activity.AddContactActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.DetailContactActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.ContactsAdapter;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Address;
import be.cyvarix.app2bizz.flarchitecture.Model.Architect;
import be.cyvarix.app2bizz.flarchitecture.Model.Category;
import be.cyvarix.app2bizz.flarchitecture.Model.Contact;
import be.cyvarix.app2bizz.flarchitecture.Model.ContactCategory;
import be.cyvarix.app2bizz.flarchitecture.Model.DoubleInt;
import be.cyvarix.app2bizz.flarchitecture.Model.Member;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.lang.reflect.Field;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the adapter's click listener, the activity's back listener and the SearchView's query
 * listener, so these callbacks all read and replace the fields below.
 */
public class ContactsFragment extends BaseFragment implements ContactsAdapter.OnContactClick, MainActivity.OnBackPressedListener, SearchView.OnQueryTextListener {

    /**
     * Set to null in onDestroy, so every network callback checks it before touching views.
     */
    private ViewHolder mViewHolder;
    /**
     * The root view is inflated once and returned again on later onCreateView calls, so the
     * fragment keeps its views when its view is recreated.
     */
    private View mCachedView;

    private ContactsAdapter mAdapter;

    /**
     * Colour string from preferences, passed to Color.parseColor for tinting. When it is null, no
     * tint is applied.
     */
    private String mSecondaryColor;

    /**
     * Groups currently given to the adapter: the architect group first, then the categories that
     * have visible contacts.
     */
    private ArrayList<Category> mList;
    private ArrayList<Category> mAllCategories; //Categories of all elements
    /**
     * Snapshot read by getDBData. checkIfDifferentFromDBData compares the backend lists against it
     * until the next getDBData call.
     */
    private List<Category> mDBCategories;
    private ArrayList<Contact> mAllContacts; //Contacts of all elements
    private List<Contact> mDBContacts;
    /**
     * Comes from the database first and from the backend later. sortList and search do nothing
     * while it is null.
     */
    private Architect mArchitect;

    /**
     * Becomes VIEW_LOADING on the first onActivityCreated. Nothing in this file resets it, so
     * later calls skip the setup and the loading.
     */
    private int mCachedData;
    /**
     * Child indices of the ViewAnimator: list, progress and error.
     */
    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_LOADING = 1;
    public static final int VIEW_ERROR = 2;
    /**
     * Request code used both for the detail screen and for the add screen. Any request code other
     * than the picker's triggers a backend refresh in onActivityResult.
     */
    public static final int CONTACT_REQUEST_CODE = 0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up only on the first inflation. Later calls reuse the same ViewHolder.
        if (mCachedView == null) {
            mCachedView = inflater.inflate(R.layout.contact_fragment, container, false);
            this.mViewHolder = new ViewHolder();
            this.mViewHolder.recyclerView = (RecyclerView) mCachedView.findViewById(R.id.recycler_view);
            this.mViewHolder.viewAnimator = (ViewAnimator) mCachedView.findViewById(R.id.view_animator);
            this.mViewHolder.swipeRefreshLayout = (SwipeRefreshLayout) mCachedView.findViewById(R.id.swipe_refresh_layout);
            this.mViewHolder.toolbar = (Toolbar) mCachedView.findViewById(R.id.toolbar);
            this.mViewHolder.askArchitect = mCachedView.findViewById(R.id.ask_architect);

        }
        return mCachedView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guards the one-time setup, so a second onActivityCreated does not register the listener
        // again or start a second fetch.
        if (mCachedData != VIEW_LOADING) {
            mCachedData = VIEW_LOADING;
            this.mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
            ((AppCompatActivity)getActivity()).setSupportActionBar(this.mViewHolder.toolbar);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("");
            if (this.mSecondaryColor != null) {
                Drawable d = ContextCompat.getDrawable(getActivity(), R.drawable.icon_back);
                d.setColorFilter(Color.parseColor(this.mSecondaryColor), PorterDuff.Mode.SRC_IN);
            }
            this.mAllCategories = new ArrayList<>();
            this.mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The progress child stays shown until sortList switches to VIEW_CONTENT or a failure
            // switches to VIEW_ERROR.
            this.mViewHolder.viewAnimator.setDisplayedChild(VIEW_LOADING);
            // A pull to refresh reloads the stored data and then reruns the whole backend chain.
            this.mViewHolder.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getDBData();
                    getCategories();
                }
            });
            // Stored data is drawn first, so the list appears without waiting for the network.
            // getCategories then starts the backend chain.
            getDBData();
            getCategories();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_contact, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(searchItem);
        changeSearchViewTextColor(searchView);
        searchView.setOnQueryTextListener(this);
        // The colour is read again here for the search icon tint. changeSearchViewTextColor above
        // uses whatever value the field already held.
        this.mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
        if (this.mSecondaryColor != null) {
            Drawable icon = searchItem.getIcon();
            if (icon != null) {
                icon.setColorFilter(Color.parseColor(this.mSecondaryColor), PorterDuff.Mode.SRC_IN);
            }
        }
        // Returning true from both callbacks lets the search item expand and collapse.
        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        ArrayList<ContactCategory> result = new ArrayList<>();
                        Category categoryArchitect = new Category();
                        categoryArchitect.setName(getString(R.string.result));
                        categoryArchitect.setId(-1l);
                        result.add(categoryArchitect);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        // Closing the search redraws the full grouped list from the current
                        // backend or stored lists, which replaces the search adapter.
                        sortList(mArchitect, mAllCategories, mAllContacts);
                        searchView.isIconified();
                        Log.d("ITWLog", "onMenuItemActionCollapse: ");
                        return true;
                    }
                });
    }

    /**
     * Walks the SearchView's view tree recursively. Text views (including the query field) get the
     * colour and a tinted cursor, image views get their icon tinted, and view groups are descended
     * into. With no colour set, nothing changes.
     */
    private void changeSearchViewTextColor(View view) {
        if (view != null) {
            if (view instanceof TextView) {
                if (this.mSecondaryColor != null) {
                    ((TextView) view).setTextColor(Color.parseColor(this.mSecondaryColor));
                    setCursorColor((TextView) view, Color.parseColor(this.mSecondaryColor));
                }
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                Drawable drawable = imageView.getDrawable();
                if (drawable != null && this.mSecondaryColor != null) {
                    drawable.setColorFilter(Color.parseColor(this.mSecondaryColor), PorterDuff.Mode.SRC_IN);
                }

            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    changeSearchViewTextColor(viewGroup.getChildAt(i));
                }

            }
        }
    }

    /**
     * This allow the user to change the cursor color.
     */
    public static void setCursorColor(TextView view, @ColorInt int color) {
        // Reads the private cursor resource id and the editor through reflection, tints the
        // drawable, and writes it back as the editor's cursor drawables. Any exception, such as a
        // missing field, is caught and ignored, so the default cursor stays.
        try {
            // Get the cursor resource id
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            int drawableResId = field.getInt(view);

            // Get the editor
            field = TextView.class.getDeclaredField("mEditor");
            field.setAccessible(true);
            Object editor = field.get(view);

            // Get the drawable and set a color filter
            Drawable drawable = ContextCompat.getDrawable(view.getContext(), drawableResId);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // The same tinted drawable fills both entries of the array written into the editor.
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    private void getCategories() {
        ApiRetriever.getInstance().getCategories(new ResponseCallback(getActivity()) {
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                // Replaces the category list with the backend list, under the key
                // "contact_categories".
                mAllCategories = JsonParser.arrayListFromJsonArray(jsonString, "contact_categories", Category.class);

                //Keep the expanded state stored locally for each category.
                if (mDBCategories!=null) {
                    // Categories are matched by id. For example, a stored category with id 5 that
                    // was expanded makes the new category with id 5 start expanded.
                    for (Category category : mDBCategories) {
                        for (Category cat : mAllCategories) {
                            if (cat.getId().equals(category.getId())) {
                                cat.setIsInitiallyExpanded(category.getIsInitiallyExpanded());
                                break;
                            }
                        }
                    }
                }

                // Only a non-empty list is written, with insertOrReplaceInTx, in one transaction.
                if (mAllCategories != null && mAllCategories.size() > 0) {
                    //Add to database.
                    ArchitectApplication.daoSession.getCategoryDao().insertOrReplaceInTx(mAllCategories);
                }

                ArrayList<ContactCategory> list = new ArrayList<>();
                list.addAll(mAllCategories);
                // Fetching the contacts only after the categories succeed keeps both lists filled
                // before getArchitect compares and sorts them.
                getContacts();
            }

            @Override
            public void onFailure(String errorString, int errorCode) {
                super.onFailure(errorString, errorCode);
                // Any failure in the chain shows the error child and stops the spinner. The later
                // requests are not started.
                if (mViewHolder != null) {
                    mViewHolder.viewAnimator.setDisplayedChild(VIEW_ERROR);
                    mViewHolder.swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onDBResponse(Object object) {
                super.onDBResponse(object);
            }
        });
    }

    private void getContacts() {
        ApiRetriever.getInstance().getContacts(new ResponseCallback(getActivity()) {
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                Log.d("ITWLog", "onSuccess: ");
                // Replaces the contact list with the backend list under the key "contacts". The
                // stored snapshot in mDBContacts is left as is.
                mAllContacts = JsonParser.arrayListFromJsonArray(jsonString, "contacts", Contact.class);
                if (mAllContacts != null && mAllContacts.size() > 0) {
                    //Add to database.
                    ArchitectApplication.daoSession.getContactDao().insertOrReplaceInTx(mAllContacts);
                }
                // The last step of the chain. Sorting happens only after the architect has
                // arrived.
                getArchitect();
            }

            @Override
            public void onFailure(String errorString, int errorCode) {
                super.onFailure(errorString, errorCode);

                if (mViewHolder != null) {
                    mViewHolder.viewAnimator.setDisplayedChild(VIEW_ERROR);
                    mViewHolder.swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    private void getArchitect() {
        ApiRetriever.getInstance().getArchitect(new ResponseCallback(getActivity()) {
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                // setMembersArchitectId is called before the members are stored.
                mArchitect = JsonParser.objectFromJson(jsonString, Architect.class);
                mArchitect.setMembersArchitectId();

                Address address = mArchitect.getArchitectAddress();

                //Add to database.
                ArchitectApplication.daoSession.getAddressDao().insertOrReplace(address);
                // The address, the architect and its members are each stored with
                // insert-or-replace, so storing the same record again overwrites it.
                ArchitectApplication.daoSession.getArchitectDao().insertOrReplace(mArchitect);
                ArchitectApplication.daoSession.getMemberDao().insertOrReplaceInTx(mArchitect.getArchitectMembers());

                // When the backend and stored lists are equal, nothing is redrawn and the view
                // drawn by getDBData stays.
                if (mViewHolder != null && checkIfDifferentFromDBData()) {
                    sortList(mArchitect, mAllCategories, mAllContacts);
                }
                // The spinner is stopped whether or not the list was redrawn.
                if (mViewHolder != null) {
                    mViewHolder.swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(String errorString, int errorCode) {
                super.onFailure(errorString, errorCode);
                if (mViewHolder != null) {
                    mViewHolder.viewAnimator.setDisplayedChild(VIEW_ERROR);
                    mViewHolder.swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    /**
     * Get all information from the DB.
     */
    private void getDBData() {
        // These lists are kept in fields so that the backend responses can be compared with them
        // later. Until those responses come, search and a cleared query read the stored data.
        this.mDBCategories = ArchitectApplication.getDBCategories();
        this.mDBContacts = ArchitectApplication.getDBContacts();
        this.mArchitect = ArchitectApplication.getDBArchitect();
        // The copies are sorted in place by sortList and later replaced by the backend lists. The
        // DB lists stay as the comparison baseline, while the Category and Contact objects inside
        // them are shared.
        this.mAllCategories = new ArrayList<>(this.mDBCategories);
        this.mAllContacts = new ArrayList<>(this.mDBContacts);

        //Sort the db info and show it to the user.
        sortList(this.mArchitect, this.mAllCategories, this.mAllContacts);
    }

    /**
     * Return true if the data we got from the backend is different from the data saved in the local database. Because if it's not the case we don't need to sort it again and update the list.
     */
    private boolean checkIfDifferentFromDBData() {
        //We compare the categories.
        for (Category category : mAllCategories) {
            // contains relies on each model's equals, so what counts as a change depends on how
            // Category and Contact define equality.
            if (!mDBCategories.contains(category)) {
                Log.d("ITWLog", "checkIfDifferentFromDBData: ");
                return true;
            }
        }

        // Checking in both directions catches removals too. For example, with stored categories
        // {A,B} and backend categories {A}, the first loop finds nothing, and this loop finds B.
        for (Category category : mDBCategories) {
            if (!mAllCategories.contains(category)) {
                return true;
            }
        }

        //We compare the contacts.
        for (Contact contact : mAllContacts) {
            if (!mDBContacts.contains(contact)) {
                Log.d("ITWLog", "checkIfDifferentFromDBData: ");
                return true;
            }
        }

        for (Contact contact : mDBContacts) {
            if (!mAllContacts.contains(contact)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sort the contacts by alphabetical order and attribute the contacts to their category. Does nothing if any argument is null.
     */
    private void sortList(Architect architect, List<Category> categories, List<Contact> contacts) {
        // Every argument is required, because the grouping needs the architect's members and both
        // lists.
        if (architect != null && categories != null && contacts != null) {

            //Sort the list of categories by alphabetical order.
            Collections.sort(categories, new Comparator<Category>() {
                @Override
                public int compare(Category object1, Category object2) {
                    // Categories are compared by name with case kept, so "b" sorts after "Z".
                    String o1 = object1.getName();
                    String o2 = object2.getName();
                    // NFD splits accented letters into a base letter and a combining mark. For
                    // example, "Éric" becomes "E"+mark+"ric" and sorts before "Zoé". Without this
                    // step, "É" (U+00C9) would sort after "Z" (U+005A).
                    o1 = Normalizer.normalize(o1, Normalizer.Form.NFD);
                    o2 = Normalizer.normalize(o2, Normalizer.Form.NFD);
                    return o1.compareTo(o2);
                }
            });

            //Sort the list of contacts by alphabetical order.
            Collections.sort(contacts, new Comparator<Contact>() {
                @Override
                public int compare(Contact object1, Contact object2) {
                    // Contacts are compared by upper-cased first name, so "anne" and "Anne"
                    // compare equal and keep their relative order.
                    String o1 = object1.getFirstname().toUpperCase();
                    String o2 = object2.getFirstname().toUpperCase();
                    o1 = Normalizer.normalize(o1, Normalizer.Form.NFD);
                    o2 = Normalizer.normalize(o2, Normalizer.Form.NFD);
                    return o1.compareTo(o2);
                }
            });

            // Members are turned into Contact rows so the adapter can show them like any other
            // contact.
            List<Member> members = architect.getArchitectMembers();

            this.mList = new ArrayList<>();

            //Transform the members in contact.
            ArrayList<Contact> membersList = new ArrayList<>();
            for (Member member : members) {
                membersList.add(member.toContact());
            }

            // A group built in code, with id -1, that holds the architect's members.
            // onCategoryClicked uses that id to store its expand state in preferences instead.
            Category categoryArchitect = new Category();
            categoryArchitect.setName(getString(R.string.architect));
            categoryArchitect.setId(-1l);
            categoryArchitect.setContacts(membersList);
            // The expand state for this group comes from preferences, because it has no stored
            // Category row.
            if (PreferencesHelper.getInstance().getIsArchitectCategoryExpanded()) {
                categoryArchitect.setIsInitiallyExpanded(true);
            } else {
                categoryArchitect.setIsInitiallyExpanded(false);
            }

            this.mList.add(categoryArchitect);

            for (Category category : categories) {

                ArrayList<Contact> contactList = new ArrayList<>();

                for (Contact contact : contacts) {
                    // A contact joins the category whose id equals its contact_category_id, unless
                    // it is hidden. Hidden contacts appear in no group.
                    if (category.getId().equals(contact.getContact_category_id())&&!(contact.is_hidden())) {
                        contactList.add(contact);
                    }
                }
                category.setContacts(contactList);
                this.mList.add(category);
            }

            //Remove categories with no contacts linked to them.
            Iterator<Category> iterator = this.mList.iterator();
            // Empty groups are dropped, including the architect group when it has no members.
            while (iterator.hasNext()) {
                Category category = iterator.next();
                if (category.getChildItemList() == null || category.getChildItemList().size() == 0) {
                    iterator.remove();
                }
            }

            // With a single group left, for example two members and every contact hidden, the
            // ask_architect view is shown.
            if (this.mList.size()==1) {
                mViewHolder.askArchitect.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.askArchitect.setVisibility(View.GONE);
            }

            // A new adapter is made on each call instead of updating the old one. onContactDelete
            // works through this field.
            this.mAdapter = new ContactsAdapter(getActivity(), this, this.mList);
            this.mViewHolder.recyclerView.setAdapter(this.mAdapter);

            // Switches from progress or error to the list once grouping has succeeded.
            this.mViewHolder.viewAnimator.setDisplayedChild(VIEW_CONTENT);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks that arrive after this point see a null holder and skip their view updates.
        this.mViewHolder = null;
    }

    @Override
    public void onContactClicked(Contact contact) {
        Bundle args = new Bundle();
        // The detail activity reads the contact from the extra named "ARG_CONTACT".
        args.putParcelable("ARG_CONTACT", contact);
        Intent intent = new Intent(getActivity(), DetailContactActivity.class);
        intent.putExtras(args);
        // The activity starts the screen. The result goes to the activity's onActivityResult.
        getActivity().startActivityForResult(intent, CONTACT_REQUEST_CODE);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onCategoryClicked(Category category, boolean isExpanded) {
        // The new state is stored in the database, so getCategories can restore it after the next
        // backend load.
        category.setIsInitiallyExpanded(isExpanded);
        ArchitectApplication.updateDBContactCategory(category);
        // Any group with id -1, including the search result group, writes the architect-group
        // preference.
        if (category.getId().equals(-1l)) {
            PreferencesHelper.getInstance().setIsArchitectCategoryExpanded(isExpanded);
        }
    }

    @Override
    public void onContactDelete(final Contact contact, final DoubleInt position) {
        // The row is removed only after the backend confirms the delete. Failures go only to the
        // base callback.
        ApiRetriever.getInstance().deleteContact(contact.getId(), new ResponseCallback(getActivity()) {
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                // The first value of position is the group index in the adapter's parent list, and
                // the second is the contact's place in that group's child list.
                mAdapter.getParentItemList().get(position.getFirst()).getChildItemList().remove(position.getSecond());
                mAdapter.removeContact(position);
                if (mAllContacts != null) {
                    // The contact is also removed from the full list, so a later search or redraw
                    // does not show it again.
                    mAllContacts.remove(contact);
                }
                // The stored row is removed by id as well.
                ArchitectApplication.removeContactFromId(contact.getId());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from this screen closes the whole activity.
        getActivity().finish();
    }

    /**
     * Show the members and contacts whose full name contains the query.
     */
    private void search(String query) {
        // As in sortList, nothing is shown until an architect is stored or loaded.
        if (this.mArchitect == null) {
            // Returning here leaves the current list on screen.
            return;
        }
        //Case-insensitive match.
        String s = query.toUpperCase();
        // The query is upper-cased above and matched against upper-cased full names below. For
        // example, "ann d" becomes "ANN D", which is found inside "ANN DOE".
        ArrayList<Contact> all = new ArrayList<>();
        ArrayList<Category> result = new ArrayList<>();

        // The architect's member list is sorted in place by first name, with NFD normalising.
        List<Member> members = this.mArchitect.getArchitectMembers();

        List<Contact> contacts = new ArrayList<>();

        //Sort the list of members by alphabetical order.
        Collections.sort(members, new Comparator<Member>() {
            @Override
            public int compare(Member object1, Member object2) {
                String o1 = object1.getFirstname();
                String o2 = object2.getFirstname();
                o1 = Normalizer.normalize(o1, Normalizer.Form.NFD);
                o2 = Normalizer.normalize(o2, Normalizer.Form.NFD);
                return o1.compareTo(o2);
            }
        });


        // Members come before the contacts in the results. The contacts keep the order set by the
        // last sortList call.
        for (Member member : this.mArchitect.getArchitectMembers()) {
            all.add(member.toContact());
        }
        all.addAll(this.mAllContacts);

        for (Contact contact : all) {
            // The match is on "first last" joined by one space, so a query that spans both names
            // can match.
            String firstlast = contact.getFirstname() + " " + contact.getLastname();

            if (firstlast.toUpperCase().contains(s) && !contact.is_hidden()) {
                contacts.add(contact);
            }
        }

        // All matches go into one group named by R.string.result with id -1, whatever their
        // categories.
        Category categoryArchitect = new Category();
        categoryArchitect.setName(getString(R.string.result));
        categoryArchitect.setId(-1l);
        categoryArchitect.setContacts(contacts);
        result.add(categoryArchitect);

        // Only the adapter is replaced. The ViewAnimator child and the grouped mList stay
        // unchanged.
        this.mAdapter = new ContactsAdapter(getActivity(), this, result);
        this.mViewHolder.recyclerView.setAdapter(mAdapter);

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        search(s);
        // Returning false lets the SearchView run its default submit action after the search.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Every keystroke searches again. Clearing the text regroups the full lists.
        if (s.length() > 0) {
            search(s);
        } else {
            sortList(mArchitect, mAllCategories, mAllContacts);
        }
        return true;
    }

    /**
     * It's used for the access to the phone contact list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the picked contact is read, the request code must be the picker's and the result
        // must be RESULT_OK. Any other request code refreshes from the backend.
        super.onActivityResult(requestCode, resultCode, data);
        // check whether the result is ok
        if (requestCode == MainActivity.CONTACT_LIST_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String firstname = null;
                String lastname = null;
                String phoneNumber = null;
                String email = null;
                String street = null;
                String city = null;
                String postCode = null;
                String country = null;


                // URI of the contact chosen in the system picker.
                Uri contactData = data.getData();
                //getContentResolver
                ContentResolver contentResolver = getActivity().getContentResolver();

                // If this cursor is null or empty, no lookups run and every field stays null.
                Cursor cursor = contentResolver.query(contactData, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    // HAS_PHONE_NUMBER is taken as true for "1" or "true" and false for anything
                    // else.
                    if (hasPhone.equals("1") || Boolean.parseBoolean(hasPhone))
                        hasPhone = "true";
                    else
                        hasPhone = "false";

                    if (Boolean.parseBoolean(hasPhone)) {
                        // Only the first phone row of the contact is read.
                        Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                        if (phones != null && phones.moveToFirst()) {
                            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.close();
                        }
                    }

                    // Only the first email row of the contact is read, whether or not a phone
                    // number was found.
                    Cursor emails = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
                    if (emails != null && emails.moveToFirst()) {
                        email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        emails.close();
                    }

                    Cursor cursorName = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                            null,
                            ContactsContract.Data.CONTACT_ID + " = " + contactId,
                            null, null);
                    // Data rows of every mimetype are read here. The first StructuredName row
                    // with a non-null given name supplies both the first and the last name.
                    if (cursorName != null) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if the Data query
                        // lacks one of these columns.
                        int indexGivenName = cursorName.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                        int indexFamilyName = cursorName.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
                        int indexMimetype = cursorName.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE);

                        while (cursorName.moveToNext()) {
                            String given = cursorName.getString(indexGivenName);
                            String family = cursorName.getString(indexFamilyName);
                            if (given != null && ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(cursorName.getString(indexMimetype))) {
                                firstname = given;
                                lastname = family;
                                break;
                            }
                        }
                        cursorName.close();
                    }

                    // Only postal-address rows are selected, using bound arguments, and only the
                    // first one is read.
                    Cursor addressCursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                            new String[]{
                                    ContactsContract.CommonDataKinds.StructuredPostal.STREET,
                                    ContactsContract.CommonDataKinds.StructuredPostal.CITY,
                                    ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
                                    ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY
                            },
                            ContactsContract.Data.CONTACT_ID + "=? AND " +
                                    ContactsContract.Data.MIMETYPE + "=?",
                            new String[]{String.valueOf(contactId),
                                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE}, null);

                    // Street, postcode, city and country come from that first address row. Each
                    // stays null when no row matches.
                    if (addressCursor != null && addressCursor.moveToFirst()) {
                        street = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                        postCode = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
                        city = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                        country = addressCursor.getString(addressCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                        addressCursor.close();
                    }


                    // The main cursor is closed only after every lookup for this contact has
                    // finished.
                    cursor.close();
                }
                // The contact is built even when nothing was found, so the add screen may open
                // with empty fields.
                Contact c = new Contact();
                c.setFirstname(firstname);
                c.setLastname(lastname);
                c.setEmail(email);
                c.setPhone(phoneNumber);

                Address address = new Address();
                address.setCity(city);
                address.setStreet(street);
                address.setZip_code(postCode);
                address.setCountry(country);

                c.setAdress(address);

                // The picked data opens the add screen pre-filled. Nothing is saved here; its result,
                // as after an add, refreshes the list.
                Intent intent = new Intent(getActivity(), AddContactActivity.class);
                Bundle args = new Bundle();
                args.putParcelable("ARG_CONTACT_FROM_CONTACT", c);
                intent.putExtras(args);
                getActivity().startActivityForResult(intent, CONTACT_REQUEST_CODE);

                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        } else {
            // Any result other than the picker's, such as from the detail or add screen, reruns
            // the backend chain.
            getCategories();
        }
    }

    /**
     * Holds the views found once in onCreateView. onDestroy drops the whole holder.
     */
    private class ViewHolder {
        Toolbar toolbar;
        RecyclerView recyclerView;
        ViewAnimator viewAnimator;
        SwipeRefreshLayout swipeRefreshLayout;
        View askArchitect;
    }

}
