/*
 * Lists documents grouped by category, first from the locally stored copy and then from the
 * server, and lets the user search, refresh, open or download a document by its file extension,
 * and delete it. getDBDocuments reads the stored documents and categories and shows them at once.
 * getDocuments then fetches documents, keeps the usable ones and, from its success callback, calls
 * getDocumentCategories, which fetches categories and joins them to mDocuments. Both loaders drop
 * categories without documents through keepCategories, attach each category's documents, sort by
 * normalized name and switch the animator to the content child. The category lists are shared with
 * search, the delete callback and the empty-search restore.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import be.cyvarix.app2bizz.flarchitecture.Activity.ImageViewActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.DocumentAdapter;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.FileHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.NetworkHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Document;
import be.cyvarix.app2bizz.flarchitecture.Model.DocumentCategory;
import be.cyvarix.app2bizz.flarchitecture.Model.DoubleInt;
import be.cyvarix.app2bizz.flarchitecture.R;

import java.io.File;
import java.lang.reflect.Field;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own back-press, search-text and document-adapter listener, so every
 * DocumentAdapter it builds is given this fragment for click, expand and delete events.
 */
public class DocumentsFragment extends BaseFragment implements MainActivity.OnBackPressedListener, SearchView.OnQueryTextListener, DocumentAdapter.OnDocumentClickListener {

    /**
     * Child indices passed to ViewAnimator.setDisplayedChild, so they must follow the order of the
     * animator's children in the layout.
     */
    public static final int VIEW_CONTENT = 0, VIEW_LOADING = 1, VIEW_ERROR = 2;

    /**
     * Kept across onCreateView calls, so the layout is inflated and the ViewHolder filled only
     * once per fragment instance.
     */
    private View mCachedView;

    /**
     * Holds one of the VIEW_ constants. onActivityCreated sets it to VIEW_LOADING and skips its
     * setup when it already has that value, so that setup runs once per instance.
     */
    private int mCachedData;

    private ViewHolder mViewHolder;

    /**
     * Documents currently known, first from the local store and then from the server; read by
     * search, keepCategories and both category joins.
     */
    private List<Document> mDocuments;

    /**
     * Categories that own at least one document, as left by keepCategories.
     */
    private List<DocumentCategory> mCategories;

    /**
     * Takes the list before keepCategories swaps mCategories for a filtered copy, so it still
     * includes categories without documents; getCategories returns it.
     */
    private List<DocumentCategory> mAllCategories;

    /**
     * Categories with their documents attached, sorted by name; shown again when the search text
     * is cleared, and trimmed by the delete callback.
     */
    private ArrayList<DocumentCategory> mDisplayedCategories;

    /**
     * The same list object that getDBDocuments built from the local store. getDocumentCategories
     * later gives mDisplayedCategories a fresh list, so this one keeps the stored data for
     * checkIfDifferentFromDBData.
     */
    private ArrayList<DocumentCategory> mDBDisplayedCategories;

    private DocumentAdapter mAdapter;

    /**
     * Tell checkIfDownloaded which viewer to open a found file with.
     */
    public static final int TYPE_PDF = 0;
    public static final int TYPE_OTHER = 1;

    private String mSecondaryColor;

    /**
     * Reset to null on pull-to-refresh and exposed through getCurrentCategory.
     */
    private DocumentCategory mCurrentCategory = null;

    /**
     * Last text received from the search view.
     */
    private String mQueryString;

    private int mShortAnimationDuration;
    private Animator mCurrentAnimator;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment's view is rebuilt, the cached layout is returned as is. Passing false
        // keeps the inflater from attaching it to the container, because the fragment manager adds
        // the returned view itself.
        if (mCachedView == null) {
            mCachedView = inflater.inflate(R.layout.documents_fragment, container, false);
            mViewHolder = new ViewHolder();
            mViewHolder.recyclerView = (RecyclerView) mCachedView.findViewById(R.id.recycler_view);
            mViewHolder.viewAnimator = (ViewAnimator) mCachedView.findViewById(R.id.view_animator);
            mViewHolder.swipeRefreshLayout = (SwipeRefreshLayout) mCachedView.findViewById(R.id.swipe_refresh_layout);

            mViewHolder.toolbar = (Toolbar) mCachedView.findViewById(R.id.toolbar);
            mViewHolder.back = mCachedView.findViewById(R.id.back);
            mViewHolder.title = (TextView) mCachedView.findViewById(R.id.title);

            mViewHolder.fullScreenImage = (ImageView) mCachedView.findViewById(R.id.fullscreen_image);
            mViewHolder.container = mCachedView.findViewById(R.id.container);

            mViewHolder.askArchitect = mCachedView.findViewById(R.id.ask_architect);

            // Retrieve and cache the system's default "short" animation time.
            mShortAnimationDuration = getResources().getInteger(
                    android.R.integer.config_shortAnimTime);
        }
        return mCachedView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mCachedData != VIEW_LOADING) {
            mCachedData = VIEW_LOADING;
            // Read here so changeSearchViewTextColor, called from onCreateOptionsMenu, already has
            // a color to apply.
            mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
            ((AppCompatActivity) getActivity()).setSupportActionBar(mViewHolder.toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("");

            mViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // VIEW_LOADING stays shown until a load switches to VIEW_CONTENT.
            mViewHolder.viewAnimator.setDisplayedChild(VIEW_LOADING);
            // Pull-to-refresh clears the back button, title and current category, then reloads in
            // the same order as the first load: stored data for an immediate list, then the server
            // request.
            mViewHolder.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mViewHolder.back.setVisibility(View.GONE);
                    mViewHolder.title.setText(getString(R.string.title_documents));
                    mCurrentCategory = null;
                    getDBDocuments();
                    getDocuments();
                }
            });

            // The stored data is shown first and switches the animator to content; the server
            // answer replaces it only when it differs.
            getDBDocuments();
            getDocuments();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_documents, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The search view is tinted before its listener is set and before mSecondaryColor is read
        // again below, so the tint uses the value read in onActivityCreated.
        changeSearchViewTextColor(searchView);
        searchView.setOnQueryTextListener(this);

        mSecondaryColor = PreferencesHelper.getInstance().getSecondaryColor();
        if (mSecondaryColor != null) {
            Drawable icon = searchItem.getIcon();
            if (icon != null) {
                // SRC_IN keeps the icon's alpha shape and replaces its colors with the secondary
                // color. Color.parseColor throws IllegalArgumentException on a string it cannot
                // parse.
                icon.setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
            }
        }

        // Both callbacks return true, so the search view expands and collapses with no extra work
        // on either event.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;  // Return true to collapse action view
            }

            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;  // Return true to expand action view
            }
        });

    }

    /**
     * Walks the view tree depth-first: each TextView gets the text and cursor color, each
     * ImageView has its drawable tinted, and each ViewGroup recurses into all its children. The
     * TextView test comes first, so edit fields, which are TextViews, get the text branch. Views
     * of other kinds and a null view are left alone.
     */
    private void changeSearchViewTextColor(View view) {
        if (view == null) {
            return;
        }

        if (view instanceof TextView) {
            if (mSecondaryColor != null) {
                ((TextView) view).setTextColor(Color.parseColor(mSecondaryColor));
                setCursorColor(((TextView) view), Color.parseColor(mSecondaryColor));
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && mSecondaryColor != null) {
                drawable.setColorFilter(Color.parseColor(mSecondaryColor), PorterDuff.Mode.SRC_IN);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                changeSearchViewTextColor(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Reaches private TextView and editor fields by reflection to replace the cursor drawable with
     * a tinted copy, placing the same drawable in both slots of the array. Any exception, such as
     * a field absent on the running platform, is swallowed and the cursor keeps its default look.
     */
    public static void setCursorColor(TextView view, @ColorInt int color) {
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
            Drawable[] drawables = {drawable, drawable};

            // Set the drawables
            field = editor.getClass().getDeclaredField("mCursorDrawable");
            field.setAccessible(true);
            field.set(editor, drawables);
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the list from the local store alone, with no network use, and puts it on screen at
     * once. Attaching documents loops over every document once per category, so the cost grows
     * with categories times documents.
     */
    private void getDBDocuments() {
        mDocuments = ArchitectApplication.getDBDocuments();
        mCategories = ArchitectApplication.getDBDocumentCategories();
        // Taken before keepCategories reassigns mCategories, so this keeps the unfiltered list.
        mAllCategories = mCategories;
        keepCategories();

        ArrayList<DocumentCategory> documentCategories = new ArrayList<>();
        for (DocumentCategory category : mCategories) {
            ArrayList<Document> list = new ArrayList<>();
            for (Document document : mDocuments) {
                if (document.getDocument_category_id().equals(category.getId())) {
                    list.add(document);
                }
            }
            category.setDocuments(list);
            documentCategories.add(category);
        }
        mDisplayedCategories = documentCategories;

        // NFD splits an accented letter into its base letter and a combining mark, so accented
        // names sort beside their base letter. Example: "École" becomes 'E' (69) plus a mark,
        // which is below 'Z' (90), so it comes before "Zone"; unnormalized, 'É' (201) would sort
        // after 'Z'. The comparison stays case-sensitive by character code.
        Collections.sort(mDisplayedCategories, new Comparator<DocumentCategory>() {

            @Override
            public int compare(DocumentCategory object1, DocumentCategory object2) {
                String o1 = object1.getName();
                String o2 = object2.getName();
                o1 = Normalizer.normalize(o1, Normalizer.Form.NFD);
                o2 = Normalizer.normalize(o2, Normalizer.Form.NFD);
                return o1.compareTo(o2);
            }
        });

        // Same object as mDisplayedCategories at this point, not a copy.
        mDBDisplayedCategories = mDisplayedCategories;

        // Only decided here when offline; online, getDocumentCategories sets this view from the
        // server result.
        if (!NetworkHelper.isOnline(getActivity())) {
            if (mDisplayedCategories.size() == 0) {
                mViewHolder.askArchitect.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.askArchitect.setVisibility(View.GONE);
            }
        }

        mAdapter = new DocumentAdapter(getActivity(), this, mDBDisplayedCategories);
        mViewHolder.recyclerView.setAdapter(mAdapter);

        mViewHolder.viewAnimator.setDisplayedChild(VIEW_CONTENT);
        mViewHolder.swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Called only from getDocuments' success callback, so mDocuments already holds the fresh
     * server documents when categories are joined to them.
     */
    private void getDocumentCategories() {
        ApiRetriever.getInstance().getDocumentCategories(new ResponseCallback(getActivity()) {

            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);

                ArrayList<DocumentCategory> documentCategories = JsonParser.arrayListFromJsonArray(jsonString, "document_categories", DocumentCategory.class);
                // compare previous Categories wih these for opened versus closed ones
                ArrayList<DocumentCategory> previousCategories = new ArrayList<>();
                // Copied before mCategories is replaced, so the loop below can carry each
                // category's expanded state over by id. If an id occurs twice in the old list, the
                // last match wins.
                previousCategories.addAll(mCategories);
                mCategories = documentCategories;
                mAllCategories = mCategories;
                keepCategories();
                for (DocumentCategory category: mCategories) {
                    DocumentCategory previous = null;
                    for (DocumentCategory cat : previousCategories) {
                        if (cat.getId().equals(category.getId())) {
                            previous = cat;
                        }
                    }
                    if (previous != null) {
                        category.setIsInitiallyExpanded(previous.getIsInitiallyExpanded());
                    }
                }

                mDisplayedCategories = new ArrayList<>();
                for (DocumentCategory category : mCategories) {
                    ArrayList<Document> list = new ArrayList<>();
                    for (Document document : mDocuments) {
                        if (document.getDocument_category_id().equals(category.getId())) {
                            list.add(document);
                        }
                    }

                    category.setDocuments(list);
                    mDisplayedCategories.add(category);
                }
                // Stored in server order, before the sort below reorders the same list.
                ArchitectApplication.setDBDocumentCategories(mDisplayedCategories);

                Collections.sort(mDisplayedCategories, new Comparator<DocumentCategory>() {

                    @Override
                    public int compare(DocumentCategory object1, DocumentCategory object2) {
                        String o1 = object1.getName();
                        String o2 = object2.getName();
                        o1 = Normalizer.normalize(o1, Normalizer.Form.NFD);
                        o2 = Normalizer.normalize(o2, Normalizer.Form.NFD);
                        return o1.compareTo(o2);
                    }
                });

                // An answer arriving after onDestroy is stored only; the views are gone.
                if (mViewHolder == null) {
                    return;
                }

                // Shown when no category has any document, hidden otherwise.
                if (mDisplayedCategories.size() == 0) {
                    mViewHolder.askArchitect.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.askArchitect.setVisibility(View.GONE);
                }

                // The adapter from getDBDocuments stays in place unless the server brought
                // something new, which keeps the list the user is already looking at.
                if (checkIfDifferentFromDBData()) {
                    mAdapter = new DocumentAdapter(getActivity(), DocumentsFragment.this, mDisplayedCategories);
                    mViewHolder.recyclerView.setAdapter(mAdapter);
                }

                mViewHolder.viewAnimator.setDisplayedChild(VIEW_CONTENT);
                mViewHolder.swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Returns true at the first server category missing from the stored list, or at the first of
     * its documents missing from the matching stored category; membership uses the model classes'
     * equals. It looks in that direction only: an entry present in the stored lists but absent
     * from the server lists does not make it return true. A null list on either side gives false.
     */
    private boolean checkIfDifferentFromDBData() {
        if (mDBDisplayedCategories == null || mDisplayedCategories == null) return false;
        for (DocumentCategory documentCategory : mDisplayedCategories) {
            if (!mDBDisplayedCategories.contains(documentCategory)) {
                return true;
            }
            // indexOf returns the first stored category equal to this one.
            DocumentCategory db = mDBDisplayedCategories.get(mDBDisplayedCategories.indexOf(documentCategory));
            for (Document doc : documentCategory.getDocument()) {
                if (!db.getDocument().contains(doc)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fetches every document, keeps those with a name, a non-empty file path and no hidden flag,
     * saves them to the local store and then asks for the categories. Nothing here runs unless the
     * request succeeds, so on failure the list from getDBDocuments stays.
     */
    private void getDocuments() {
        ApiRetriever.getInstance().getDocuments(new ResponseCallback(getActivity()) {

            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                ArrayList<Document> documents = JsonParser.arrayListFromJsonArray(jsonString, "documents", Document.class);
                ArrayList<Document> realDocuments = new ArrayList<>();
                for (Document document : documents) {
                    if (document.getName() == null || document.getFile().isEmpty() || document.getIs_hidden()) {
                        continue;
                    }

                    realDocuments.add(document);
                }
                ArchitectApplication.setDBDocuments(realDocuments);
                mDocuments = realDocuments;
                getDocumentCategories();
            }
        });
    }

    // remove categories which do not contain documents
    private void keepCategories() {
        // Collects the distinct category ids used by documents, then keeps the categories whose id
        // is among them, in their existing order. Example: documents in categories 3, 3 and 7 with
        // categories 3, 5 and 7 leaves 3 and 7. With either list null, mCategories is left
        // unchanged.
        if (mCategories != null && mDocuments != null) {
            ArrayList<Long> categoryIndex = new ArrayList<>();
            ArrayList<DocumentCategory> realcategories = new ArrayList<>();
            for (Document document : mDocuments) {
                if (!categoryIndex.contains(document.getDocument_category_id())) {
                    categoryIndex.add(document.getDocument_category_id());
                }
            }
            for (DocumentCategory documentCategory : mCategories) {
                if (categoryIndex.contains(documentCategory.getId())) {
                    realcategories.add(documentCategory);
                }
            }
            mCategories = realcategories;
            Log.d("LogITW", "keepCategories: DONE");
        }
    }

    public DocumentCategory getCurrentCategory() {
        return mCurrentCategory;
    }

    /**
     * Includes categories that have no documents.
     */
    public List<DocumentCategory> getCategories() {
        return mAllCategories;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Each time the fragment becomes visible, the list is reloaded from the local store and
        // then from the server.
        if (visible) {
            getDBDocuments();
            getDocuments();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached view stays, but a server answer arriving later finds no holder and stops
        // before touching views.
        mViewHolder = null;
    }

    /**
     * Searches the download folder for a file named "<id>-<name>", the same name the download
     * calls in onDocumentClick use. Example: id 12 and name "plan.pdf" give "12-plan.pdf". When
     * found, it opens the file only if open is true, yet returns true either way; a missing folder
     * or unreadable listing gives false.
     */
    private boolean checkIfDownloaded(boolean open, Document document, int type) {
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Architectes" + File.separator;
        File folder = new File(downloadPath);
        if (folder.exists()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().equals(document.getId() + "-" + document.getName())) {
                        if (open) {
                            switch (type) {
                                case TYPE_PDF:
                                    FileHelper.showPdf(getActivity(), Uri.fromFile(file));
                                    break;
                                case TYPE_OTHER:
                                    FileHelper.showOtherFile(getActivity(), Uri.fromFile(file));
                                    break;
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole activity rather than stepping back inside this list.
        getActivity().finish();
    }

    private void zoomImageFromThumb(View thumbView, String imageUrl) {
    }

    /**
     * Matches case-insensitively by upper-casing both the query and each name, so "pl" finds
     * "Plan.pdf". Results are grouped under new DocumentCategory copies, forced expanded so
     * matches are visible, which leaves the displayed categories' documents and expanded state
     * untouched. Only categories from mCategories, those with documents, are considered.
     */
    private void search(String query) {
        query = query.toUpperCase();
        ArrayList<Document> result = new ArrayList<>();
        ArrayList<DocumentCategory> searchResult = new ArrayList<>();

        for (Document document : mDocuments) {
            if (document.getName().toUpperCase().contains(query)) {
                result.add(document);
            }
        }
        for (DocumentCategory category : mCategories) {
            ArrayList<Document> list = new ArrayList<>();
            for (Document document : result) {
                if (document.getDocument_category_id().equals(category.getId())) {
                    list.add(document);
                }
            }
            DocumentCategory temp = new DocumentCategory();
            temp.setId(category.getId());
            temp.setUser_id(category.getUser_id());
            temp.setName(category.getName());
            temp.setIsInitiallyExpanded(true);
            temp.setDocuments(list);

            searchResult.add(temp);
        }

        // Iterator.remove is needed to drop empty categories while looping; removing through the
        // list inside a for-each loop would throw ConcurrentModificationException.
        for (Iterator<DocumentCategory> iterator = searchResult.iterator(); iterator.hasNext(); ) {
            DocumentCategory category = iterator.next();
            if (category.getDocument().size() == 0) {
                iterator.remove();
            } else {
                for (Document doc : category.getDocument()) {
                    Log.d("ITWLog", "search: " + doc.getName());
                }
            }
        }
        mAdapter = new DocumentAdapter(getActivity(), DocumentsFragment.this, searchResult);
        mViewHolder.recyclerView.setAdapter(mAdapter);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        // Returning false lets the SearchView also run its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Each change reruns the search; an empty text restores the full sorted list instead.
        mQueryString = newText;

        if (mQueryString.length() > 0) {
            search(mQueryString);
        } else {
            Log.d("ITWLog", "onQueryTextChange: back to all:");
            for (DocumentCategory cat : mDisplayedCategories) {
                for (Document doc : cat.getDocument()) {
                    Log.d("ITWLog", "onQueryTextChange: " + doc.getName());
                }
            }
            mAdapter = new DocumentAdapter(getActivity(), DocumentsFragment.this, mDisplayedCategories);
            mViewHolder.recyclerView.setAdapter(mAdapter);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity triggers a server reload, whatever its request and result codes.
        getDocuments();
    }

    @Override
    public void onDocumentClick(Document document) {
        // The link is cut at its last "?" and the extension is taken after the last ".". The dot
        // index comes from the full link, which still matches inside the cut string because the
        // dot comes before the "?". Example: "/d/plan.pdf?v=2" gives "/d/plan.pdf"; the dot is at
        // index 7, so substring(8) yields "pdf". A link without a "?" is taken whole.
        int queryStart = document.getFile().lastIndexOf("?");
        String extension = (queryStart < 0 ? document.getFile() : document.getFile().substring(0, queryStart)).trim();
        extension = extension.substring(document.getFile().lastIndexOf(".") + 1).trim();
        // Matching is case-sensitive, so an upper-case extension such as "PDF" goes to the default
        // branch.
        switch (extension) {
            case "pdf":
                // An existing local copy is opened; otherwise MainActivity is asked to download it
                // under "<id>-<name>", the name checkIfDownloaded looks for.
                if (!checkIfDownloaded(true, document, TYPE_PDF)) {
                    ((MainActivity) getActivity()).downloadPdf("https://docs-server.example" + document.getFile(), document.getId() + "-" + document.getName());
                }
                break;

            case "png":
            case "jpg":
            case "jpeg":
                // An image missing locally is downloaded, but a found one is not opened here; the
                // viewer activity below is started in either case with the remote URL, title and
                // local file name.
                if (!checkIfDownloaded(false, document, TYPE_OTHER)) {
                    ((MainActivity) getActivity()).downloadImage("https://docs-server.example" + document.getFile(), document.getId() + "-" + document.getName());
                }

                Bundle args = new Bundle();
                args.putString("ARG_URL", "https://docs-server.example" + document.getFile());
                args.putString("ARG_TITLE", document.getName());
                args.putString("ARG_FILE", document.getId() + "-" + document.getName());
                Intent intent = new Intent(getActivity(), ImageViewActivity.class);
                intent.putExtras(args);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            break;

            // All office extensions fall through to the "txt" branch, which does the same as the
            // default branch: open a local copy or download with MainActivity.TYPE_ELSE.
            case "doc":
            case "dot":
            case "docx":
            case "docm":
            case "dotx":
            case "dotm":

            case "xls":
            case "xlt":
            case "xlsx":
            case "xlsm":
            case "xltx":
            case "xltm":
            case "xlsb":
            case "xla":
            case "xlam":
            case "xlc":
            case "xlr":

            case "txt":
                if (!checkIfDownloaded(true, document, TYPE_OTHER)) {
                    ((MainActivity) getActivity()).downloadFile("https://docs-server.example" + document.getFile(), document.getId() + "-" + document.getName(), MainActivity.TYPE_ELSE);
                }
                break;

            default:
                if (!checkIfDownloaded(true, document, TYPE_OTHER)) {
                    ((MainActivity) getActivity()).downloadFile("https://docs-server.example" + document.getFile(), document.getId() + "-" + document.getName(), MainActivity.TYPE_ELSE);
                }
                break;
        }
    }

    @Override
    public void onCategoryClick(DocumentCategory category, boolean isExpanded) {
        // Stored on the object and in the local store, so both loaders can restore the expanded
        // state on the next load.
        category.setIsInitiallyExpanded(isExpanded);
        ArchitectApplication.updateDBCategory(category);
    }

    @Override
    public void onDocumentDelete(final Document doc, final DoubleInt position) {
        ApiRetriever.getInstance().deleteDocument(doc.getId(), new ResponseCallback(getActivity()) {
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                // The adapter, the category lists, the documents read by search and the local
                // cache are updated only after the server confirms the delete.
                mAdapter.getParentItemList().get(position.getFirst()).getChildItemList().remove(position.getSecond());
                mAdapter.removeDocument(position);
                // Removal here and in the loop below uses Document equals, so every category list
                // holding an equal document loses it.
                mDocuments.remove(doc);
                for (DocumentCategory category : mDisplayedCategories) {
                    category.getDocument().remove(doc);
                }
                ArchitectApplication.removeDocumentFromId(doc.getId());
            }
        });
    }

    /**
     * Views looked up once in onCreateView; onDestroy clears the reference so late callbacks can
     * tell the views are gone.
     */
    private class ViewHolder {
        ViewAnimator viewAnimator;
        RecyclerView recyclerView;
        SwipeRefreshLayout swipeRefreshLayout;
        Toolbar toolbar;
        View back;
        TextView title;
        ImageView fullScreenImage;
        View container;
        View askArchitect;
    }
}
