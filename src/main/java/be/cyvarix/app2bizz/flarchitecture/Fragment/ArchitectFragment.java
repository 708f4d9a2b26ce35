/*
 * Shows one architect's profile. A ViewAnimator flips from a loading child to content once
 * ApiRetriever answers, either with JSON (onSuccess) or with an Architect object (onDBResponse).
 * The JSON path parses it, stores the colors in PreferencesHelper, and writes the address,
 * evaluation survey, architect and members through daoSession. Both paths end in fillFields, which
 * fills the texts, the map marker and the TeamAdapter grid. Tapping a grid member moves the focus
 * flag and swaps the contact block to that member. Phone taps go through PermissionHelper, and
 * onRequestPermissionsResult hands the system's answer back to it.
 */
package be.cyvarix.app2bizz.flarchitecture.Fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import be.cyvarix.app2bizz.flarchitecture.Activity.MainActivity;
import be.cyvarix.app2bizz.flarchitecture.Activity.RecommandArchitect;
import be.cyvarix.app2bizz.flarchitecture.Activity.SurveyActivity;
import be.cyvarix.app2bizz.flarchitecture.Adapter.TeamAdapter;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.ArchitectApplication;
import be.cyvarix.app2bizz.flarchitecture.Helper.PermissionHelper;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Address;
import be.cyvarix.app2bizz.flarchitecture.Model.Architect;
import be.cyvarix.app2bizz.flarchitecture.Model.Member;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.Survey;
import be.cyvarix.app2bizz.flarchitecture.Model.Project.SurveyDao;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.enums.MemberType;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;

public class ArchitectFragment extends BaseFragment
        implements TeamAdapter.ItemClicked, MainActivity.OnBackPressedListener {

    /**
     * Child indices of the ViewAnimator in architect_fragment, passed to setDisplayedChild; they
     * must follow the order of its children in the layout.
     */
    public static final int VIEW_CONTENT = 0;
    public static final int VIEW_LOADING = 1;
    public static final int VIEW_ERROR = 2;

    /**
     * Starts at 0 (VIEW_CONTENT) and is only ever set to VIEW_LOADING, so the setup block in
     * onActivityCreated runs once per fragment instance.
     */
    private int mCachedData;

    /**
     * Request code shared by PermissionHelper and onRequestPermissionsResult; results with any
     * other code go to the superclass.
     */
    public static final int MULTIPLE_PERMISSIONS_REQUEST_CODE = 9;
    private PermissionHelper mPermissionHelper;

    private ViewHolder mViewHolder;
    private View mCachedView;

    private TeamAdapter mAdapter;
    /**
     * Set by the two phone click listeners just before asking for permission, so the grant
     * callback knows which number to dial.
     */
    private boolean mIsGeneralClicked;
    private GoogleMap mGoogleMap;
    /**
     * Id of the member whose details are shown, updated on every updateDisplayedInfo call.
     */
    private long mMemberId;
    private Architect mArchitect;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated view and its ViewHolder are kept across view recreation, so the lookups,
        // the permission helper and the map setup run only on the first call.
        if (mCachedView == null) {
            mCachedView = inflater.inflate(R.layout.architect_fragment, container, false);

            mViewHolder = new ViewHolder();
            mViewHolder.viewAnimator = (ViewAnimator) mCachedView.findViewById(R.id.view_animator);
            mViewHolder.coverPicture = (ImageView) mCachedView.findViewById(R.id.cover_picture);
            mViewHolder.title = (TextView) mCachedView.findViewById(R.id.title);
            mViewHolder.presentation = (TextView) mCachedView.findViewById(R.id.presentation);
            mViewHolder.architectName = (TextView) mCachedView.findViewById(R.id.architect_name);
            mViewHolder.companyName = (TextView) mCachedView.findViewById(R.id.company_name);
            mViewHolder.functionName = (TextView) mCachedView.findViewById(R.id.architect_function);
            mViewHolder.phone = (TextView) mCachedView.findViewById(R.id.phone);
            mViewHolder.phoneGeneral = (TextView) mCachedView.findViewById(R.id.phone_general);
            mViewHolder.email = (TextView) mCachedView.findViewById(R.id.email);
            mViewHolder.address = (TextView) mCachedView.findViewById(R.id.address);
            mViewHolder.recyclerView = (RecyclerView) mCachedView.findViewById(R.id.recycler_view);
            mViewHolder.mapView = (MapView) mCachedView.findViewById(R.id.map_view);
            mViewHolder.transparentImage = (ImageView) mCachedView.findViewById(R.id.transparent_image);
            mViewHolder.scrollView = (NestedScrollView) mCachedView.findViewById(R.id.scroll_view);
            mViewHolder.web = (TextView) mCachedView.findViewById(R.id.web);
            mViewHolder.layoutEmailMember = mCachedView.findViewById(R.id.layout_email_member);
            mViewHolder.layoutPhoneGeneral = mCachedView.findViewById(R.id.layout_phone_general);
            mViewHolder.layoutPhoneMember = mCachedView.findViewById(R.id.layout_phone_member);
            mViewHolder.layoutWebsite = mCachedView.findViewById(R.id.layout_website);
            mViewHolder.evaluate = mCachedView.findViewById(R.id.evaluate);
            mViewHolder.recommand = mCachedView.findViewById(R.id.recommand);

            // Anonymous HashMap subclass holding CALL_PHONE as the only permission for the helper.
            HashMap<String, String> permissions = new HashMap<String, String>() {{
                put(Manifest.permission.CALL_PHONE, "");
            }};

            mPermissionHelper = new PermissionHelper(getActivity(),
                    MULTIPLE_PERMISSIONS_REQUEST_CODE,
                    getString(R.string.permissions_needed),
                    permissions,
                    new PermissionHelper.OnPermissionAskingListener() {
                        @Override
                        public void onPermissionGranted() {
                            // Dials whichever number the last tap chose: the company number when
                            // mIsGeneralClicked is true, otherwise the focused member's number.
                            makePhoneCall(mIsGeneralClicked ? mViewHolder.phoneGeneral.getText().toString() : mViewHolder.phone.getText().toString());
                        }

                        @Override
                        public void onPermissionNotGranted() {
                            // Color.parseColor throws IllegalArgumentException on a malformed
                            // string, so this relies on the "#"-prefixed value that getArchitect
                            // stores.
                            String color = PreferencesHelper.getInstance().getPrimaryColor();
                            int idColor = Color.parseColor(color);
                            DialogUtils.showSimpleDialog(getActivity(), "Info", getString(R.string.permission_denied_consequence), idColor);
                        }
                    }
            );

            // The MapView is hosted directly inside this fragment, so it needs its lifecycle calls
            // forwarded by hand before getMapAsync.
            mViewHolder.mapView.onCreate(savedInstanceState);
            mViewHolder.mapView.onResume();
            try {
                MapsInitializer.initialize(getActivity().getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The map and the architect data arrive independently. Whichever comes second places
            // the marker: here if the data is already loaded, otherwise through addMapMarkers in
            // fillFields.
            mViewHolder.mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {

                    mGoogleMap = googleMap;
                    if (mArchitect != null) {
                        addMapMarkers(mArchitect);
                    }

                }
            });

        }

        return mCachedView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // One-time wiring of the adapter, the data fetch and the click listeners; see mCachedData.
        if (mCachedData != ArchitectFragment.VIEW_LOADING) {
            mCachedData = ArchitectFragment.VIEW_LOADING;
            mViewHolder.viewAnimator.setDisplayedChild(ArchitectFragment.VIEW_LOADING);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            mAdapter = new TeamAdapter(getActivity(), this, dm);
            mViewHolder.recyclerView.setAdapter(mAdapter);
            // Team members are laid out in a grid three columns wide.
            GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
            mViewHolder.recyclerView.setLayoutManager(glm);

            getArchitect();

            // The transparent image lies over the map. On DOWN and MOVE it stops the
            // NestedScrollView from stealing the gesture and returns false, so the event falls
            // through to the map and it can be panned without scrolling the page. On UP it gives
            // interception back to the scroll view.
            mViewHolder.transparentImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // Disallow ScrollView to intercept touch events.
                            mViewHolder.scrollView.requestDisallowInterceptTouchEvent(true);
                            // Disable touch on transparent view
                            return false;

                        case MotionEvent.ACTION_UP:
                            // Allow ScrollView to intercept touch events.
                            mViewHolder.scrollView.requestDisallowInterceptTouchEvent(false);
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            mViewHolder.scrollView.requestDisallowInterceptTouchEvent(true);
                            return false;

                        default:
                            return true;
                    }
                }
            });

            mViewHolder.layoutWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mViewHolder.web.getText().toString();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

            mViewHolder.layoutPhoneMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIsGeneralClicked = false;
                    mPermissionHelper.askForPermissions();
                }
            });

            mViewHolder.layoutPhoneGeneral.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mIsGeneralClicked = true;
                    mPermissionHelper.askForPermissions();
                }
            });

            mViewHolder.layoutEmailMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendEmail(mViewHolder.email.getText().toString());
                }
            });

            // Behavior depends on member count. With more than one, a MembersFragment lets the
            // user pick, carrying the local survey id. With exactly one, SurveyActivity opens
            // straight away for that member. With none or a null list nothing happens. mArchitect
            // must already be loaded.
            mViewHolder.evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Member> members = mArchitect.getMembers();
                    if (members != null && members.size() > 1) {
                        MembersFragment frag = new MembersFragment();
                        Bundle args = new Bundle();
                        args.putString("ARG_TYPE", MemberType.EVALUATE.getTitle());
                        args.putLong("ARG_SURVEY_ID", mArchitect.getSurveyId());
                        frag.setArguments(args);
                        ((MainActivity) getActivity()).push(frag, R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if (members != null && members.size() == 1) {
                        Intent intent = new Intent(getActivity(), SurveyActivity.class);
                        Bundle args = new Bundle();
                        args.putLong("ARG_ID", mArchitect.getSurveyId());
                        args.putLong("ARG_MEMBER_ID", members.get(0).getId());
                        intent.putExtras(args);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            });

            // Same branching as evaluate, but targets RecommandArchitect and sends no survey id.
            mViewHolder.recommand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<Member> members = mArchitect.getMembers();
                    if (members != null && members.size() > 1) {
                        MembersFragment frag = new MembersFragment();
                        Bundle args = new Bundle();
                        args.putString("ARG_TYPE", MemberType.RECOMMAND.getTitle());
                        frag.setArguments(args);
                        ((MainActivity) getActivity()).push(frag, R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    else if (members != null && members.size() == 1) {
                        Intent intent = new Intent(getActivity(), RecommandArchitect.class);
                        Bundle args = new Bundle();
                        args.putLong("ARG_MEMBER_ID", members.get(0).getId());
                        intent.putExtras(args);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }
                }
            });
        }

        // Registered on every onActivityCreated, outside the one-time block. The listener removes
        // itself on its first layout pass, so scrollTo(0, 0) runs once, after layout, and opens
        // the page at the top.
        mViewHolder.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mViewHolder.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                mViewHolder.scrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MULTIPLE_PERMISSIONS_REQUEST_CODE:
                // PermissionHelper reads the grant results and calls back onPermissionGranted or
                // onPermissionNotGranted.
                mPermissionHelper.checkPermission(grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void sendEmail(String to) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        // The "message/rfc822" type narrows the chooser to apps that handle email.
        intent.setType("message/rfc822");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.sent_from_architect));
        Intent mailer = Intent.createChooser(intent, null);
        startActivity(mailer);
    }

    /**
     * Only called from the permission-granted callback. The number comes from whichever TextView
     * that callback picked.
     */
    private void makePhoneCall(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Only reached after mPermissionHelper reported the permission as granted
        }
        startActivity(intent);
    }

    private void getArchitect() {
        ApiRetriever.getInstance().getArchitect(new ResponseCallback(getActivity()) {
            @Override
            public void onSuccess(String jsonString, int code) {
                super.onSuccess(jsonString, code);
                // An answer arriving after onDestroy finds no views; the next start fetches again.
                if (mViewHolder == null) {
                    return;
                }

                mViewHolder.viewAnimator.setDisplayedChild(ArchitectFragment.VIEW_CONTENT);

                // Content is shown before parsing; the fields stay empty until fillFields at the
                // end.
                mArchitect = JsonParser.objectFromJson(jsonString, Architect.class);

                // A null can-evaluate flag is treated as false and hides the button.
                if (mArchitect.getCan_evaluate() != null && mArchitect.getCan_evaluate()) {
                    mViewHolder.evaluate.setVisibility(View.VISIBLE);
                }
                else {
                    mViewHolder.evaluate.setVisibility(View.GONE);
                }

                // Colors are stored with a leading "#": a primary of "1A2B3C" becomes "#1A2B3C",
                // and a non-null secondary is prefixed too. When the primary already has "#" or is
                // null, both values are stored unchanged.
                if (mArchitect.getPrimary_color() != null && !mArchitect.getPrimary_color().contains("#")) {
                    PreferencesHelper.getInstance().setPrimaryColor("#" + mArchitect.getPrimary_color());
                    PreferencesHelper.getInstance().setSecondaryColor(mArchitect.getSecondary_color() != null ? "#" + mArchitect.getSecondary_color() : null);
                } else {
                    PreferencesHelper.getInstance().setPrimaryColor(mArchitect.getPrimary_color());
                    PreferencesHelper.getInstance().setSecondaryColor(mArchitect.getSecondary_color());
                }

                ((MainActivity)getActivity()).updateColors();

                // Redraws the recommend button after the colors change.
                mViewHolder.recommand.invalidate();

                mArchitect.setMembersArchitectId();
                Address address = mArchitect.getArchitectAddress();
                ArchitectApplication.daoSession.getAddressDao().insertOrReplace(address);
                // Looks up a local survey with the same backend id so repeated fetches do not
                // duplicate it. If none is found, the evaluation and its questions are inserted
                // and the new row id is used. Otherwise the existing local id is reused. The id is
                // set before the architect is saved so the stored row carries it.
                List<Survey> eval = ArchitectApplication.daoSession.getSurveyDao().queryBuilder()
                        .where(SurveyDao.Properties.IdBackendSurvey.eq(mArchitect.getLocalEvaluation().getIdBackendSurvey())).list();
                if (eval != null && eval.size() == 0) {
                    Long evaluationId = ArchitectApplication.daoSession.getSurveyDao().insertOrReplace(mArchitect.getLocalEvaluation());
                    ArchitectApplication.addDBQuestions(evaluationId, mArchitect.getLocalEvaluation().getLocalQuestions());
                    mArchitect.setSurveyId(evaluationId);
                }
                else {
                    mArchitect.setSurveyId(eval.get(0).getIdSurvey());
                }
                ArchitectApplication.daoSession.getArchitectDao().insertOrReplace(mArchitect);
                // Members are written in one transaction, after setMembersArchitectId has run on
                // this object.
                ArchitectApplication.daoSession.getMemberDao().insertOrReplaceInTx(mArchitect.getArchitectMembers());

                mArchitect.setFocused(true);
                fillFields(mArchitect);
            }

            @Override
            public void onDBResponse(Object object) {
                // Path for an Architect object handed over by the callback instead of JSON.
                // Members are copied into architectMembers because fillFields tests that list to
                // decide the title.
                mViewHolder.viewAnimator.setDisplayedChild(ArchitectFragment.VIEW_CONTENT);
                super.onDBResponse(object);
                mArchitect = (Architect) object;
                mArchitect.setArchitectMembers(mArchitect.getMembers());
                mArchitect.setFocused(true);
                fillFields(mArchitect);
            }
        });
    }

    /**
     * Does nothing until onMapReady has set mGoogleMap. Each call adds a marker at the address and
     * animates the camera there at zoom 15.
     */
    private void addMapMarkers(Architect architect) {
        if (mGoogleMap != null) {
            LatLng addressLatLng = new LatLng(architect.getAddress().getLatitude(), architect.getAddress().getLongitude());
            mGoogleMap.addMarker(new MarkerOptions().position(addressLatLng));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(addressLatLng).zoom(15).build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    private void fillFields(Architect architect) {
        // The "my coordinates" title is set only when there is no team; otherwise the title keeps
        // its layout text.
        if (architect.getArchitectMembers() == null || architect.getArchitectMembers().size() == 0) {
            mViewHolder.title.setText(getString(R.string.my_coordinates));
        }

        addMapMarkers(architect);
        // The cover image URL is the fixed base address followed by the architect's cover path.
        Glide.with(getActivity())
                .load("http://app.example" + architect.getCoverPath())
                .into(mViewHolder.coverPicture);

        mViewHolder.companyName.setText(architect.getCompany());
        mViewHolder.presentation.setText(architect.getPresentationText());

        // The founder's name and function are shown first. If members exist, updateDisplayedInfo
        // below replaces them with the first member's details.
        String name = architect.getFirstname() + " " + architect.getLastname();
        mViewHolder.architectName.setText(name);
        mViewHolder.functionName.setText(getString(R.string.founder));

        mViewHolder.email.setText(architect.getEmail());

        // A null or empty website hides the whole website row, so its click listener cannot fire
        // with an empty URL.
        if (architect.getWebsite() != null && !architect.getWebsite().isEmpty()) {
            mViewHolder.web.setText(architect.getWebsite());
        } else {
            mViewHolder.layoutWebsite.setVisibility(View.GONE);
        }

        mViewHolder.phoneGeneral.setText(architect.getPhone());

        Address ad = architect.getArchitectAddress();
        // Formatted as "street number, zip city"; a null part prints as "null".
        String address = ad.getStreet() + " " + ad.getNumber() + ", " + ad.getZipCode() + " " + ad.getCity();
        mViewHolder.address.setText(address);

        // The first member starts focused, matching the details shown above.
        if (architect.getMembers() != null && architect.getMembers().size() > 0) {
            architect.getMembers().get(0).setFocused(true);
            updateDisplayedInfo(architect.getMembers().get(0));
        }

        mAdapter.setMember(architect);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Casts the argument to Member, so any other object throws ClassCastException. It also
     * overwrites the email field that fillFields set.
     */
    private void updateDisplayedInfo(Object object) {
        Member member = (Member) object;
        mMemberId = member.getId();
        String name = member.getFirstname() + " " + member.getLastname();
        mViewHolder.architectName.setText(name);
        mViewHolder.functionName.setText(member.getFunction());
        mViewHolder.phone.setText(member.getPhone());
        mViewHolder.email.setText(member.getEmail());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Late network answers test this for null in onSuccess and skip the view updates.
        mViewHolder = null;
    }

    @Override
    public void onItemClicked(int position, int formerPosition) {
        List<Member> members = mAdapter.getData();
        Member member = members.get(position);
        member.setFocused(true);

        Member former = members.get(formerPosition);
        former.setFocused(false);

        mAdapter.setMembers(members);
        updateDisplayedInfo(member);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the hosting activity instead of popping this fragment.
        getActivity().finish();
    }

    /**
     * Holds the view references found once in onCreateView, so they are kept as long as
     * mCachedView is.
     */
    private class ViewHolder {
        TextView address;
        TextView phone;
        TextView phoneGeneral;
        TextView email;
        TextView title;
        TextView presentation;
        TextView functionName;
        TextView architectName;
        TextView companyName;
        ImageView coverPicture;
        ViewAnimator viewAnimator;
        RecyclerView recyclerView;
        MapView mapView;
        ImageView transparentImage;
        NestedScrollView scrollView;
        TextView web;
        View evaluate;
        View recommand;
        View layoutWebsite;
        View layoutPhoneMember;
        View layoutEmailMember;
        View layoutPhoneGeneral;
    }

}
