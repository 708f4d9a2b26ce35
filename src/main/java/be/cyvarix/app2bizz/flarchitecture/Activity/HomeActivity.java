/*
 * Drives the entry screen where a user signs in, signs up or logs in with Facebook, then stores
 * the session and opens MainActivity. Each button handler swaps the fragment set of a swipe-locked
 * pager and pages forward. The fragments report their input back through the setSignUp and
 * setSignIn methods, which fill the shared fields mCodeArchitect and mUser in panel order. A
 * Facebook login fills mToken and mFacebookEmail, and switches to a sign-up flow when the server's
 * error calls for it. Every successful login ends in parseLoginResponse, which writes the session
 * to PreferencesHelper, fetches the architect colors and only then starts MainActivity and
 * finishes this activity.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import be.cyvarix.app2bizz.flarchitecture.Adapter.HomeAdapter;
import be.cyvarix.app2bizz.flarchitecture.Api.ApiRetriever;
import be.cyvarix.app2bizz.flarchitecture.Api.JsonParser;
import be.cyvarix.app2bizz.flarchitecture.Api.ResponseCallback;
import be.cyvarix.app2bizz.flarchitecture.Fragment.HomeFirstFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.HomeGeneralConditionsFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.HomeSignInEmailFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.HomeSignUpCodeFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.HomeSignUpEmailFragment;
import be.cyvarix.app2bizz.flarchitecture.Fragment.HomeSignUpInfoFragment;
import be.cyvarix.app2bizz.flarchitecture.Helper.PreferencesHelper;
import be.cyvarix.app2bizz.flarchitecture.Model.Architect;
import be.cyvarix.app2bizz.flarchitecture.Model.User;
import be.cyvarix.app2bizz.flarchitecture.R;
import be.cyvarix.app2bizz.flarchitecture.Response.ErrorResponse;
import be.cyvarix.app2bizz.flarchitecture.Response.SignInResponse;
import be.cyvarix.app2bizz.flarchitecture.Utils.DialogUtils;
import be.cyvarix.app2bizz.flarchitecture.Widget.NoSwipeViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.auth.FirebaseAuth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with the Facebook LoginManager as its result callback, so onSuccess, onCancel and
 * onError below receive the outcome of onFacebookClick.
 */
public class HomeActivity extends BaseActivity implements FacebookCallback<LoginResult> {

    private HomeAdapter mAdapter;
    private ViewHolder mViewHolder;
    /**
     * Code from the first sign-up panel, sent with both account creation calls.
     */
    private String mCodeArchitect;
    /**
     * Created by setSignUpSecondScreen and completed by setSignUpThirdScreen; it stays null until
     * the second panel has reported.
     */
    private User mUser;
    private String myFormat = "yyyy-MM-dd";
    /**
     * Parses the server's date strings in parseLoginResponse; a string that does not match the
     * pattern makes parse throw, and the date is then treated as missing.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRANCE);
    /**
     * Shared by login and account creation, and passed again to the architect request, so the
     * dialog opened by the last login is the one handed to the final callback.
     */
    private MaterialDialog mDialog;
    private FirebaseAuth mAuth;
    /**
     * True only while the Facebook sign-up flow built by createFacebookAccount is active; the
     * plain sign-up and sign-in handlers reset it, and setSignUpFourthScreen picks its API call by
     * it.
     */
    private boolean mIsFacebookClicked = false;
    private String mFacebookEmail;
    /**
     * Access token from the last successful Facebook login, sent with both facebookLogin and
     * createFacebookAccount.
     */
    private String mToken;

    /**
     * Must receive onActivityResult, or the Facebook login result never reaches this activity's
     * callback.
     */
    CallbackManager mFacebookCallBackManager = CallbackManager.Factory.create();

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity);
        mViewHolder = new ViewHolder();
        mAuth = FirebaseAuth.getInstance();

        mViewHolder.viewPager = (NoSwipeViewPager) findViewById(R.id.view_pager);
        // Swiping is disabled, so the user moves only through previousPanel, nextPanel and the
        // handlers' setCurrentItem calls.
        mViewHolder.viewPager.setAllowedSwipeDirection(NoSwipeViewPager.SwipeDirection.none);
        mViewHolder.background = (ImageView) findViewById(R.id.background);
        mViewHolder.background.setImageResource(R.drawable.background);
        mAdapter = new HomeAdapter(getSupportFragmentManager());
        // Starts with only HomeFirstFragment; the flow handlers later replace this list.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new HomeFirstFragment());
        mAdapter.setFragments(fragments);
        mViewHolder.viewPager.setAdapter(mAdapter);

        LoginManager.getInstance().registerCallback(mFacebookCallBackManager, this);
    }

    public boolean isFacebookClicked() {
        return mIsFacebookClicked;
    }

    public void onSignUpClick() {

        mIsFacebookClicked = false;

        // The fragment set is rebuilt only when coming from another flow or from none; pressing
        // sign up again while already in CREATE_ACCOUNT keeps the existing fragments and whatever
        // they hold.
        if (mAdapter.getHomeType() == null || (mAdapter.getHomeType() != null && mAdapter.getHomeType() == HomeAdapter.HomeType.LOGIN) || (mAdapter.getHomeType() == HomeAdapter.HomeType.FACEBOOK)) {
            mAdapter.clearFragments();
            mAdapter.addFragment(new HomeSignUpCodeFragment());
            mAdapter.addFragment(new HomeSignUpInfoFragment());
            mAdapter.addFragment(new HomeSignUpEmailFragment());
            mAdapter.addFragment(new HomeGeneralConditionsFragment());

            mAdapter.notifyDataSetChanged();
            mAdapter.setHomeType(HomeAdapter.HomeType.CREATE_ACCOUNT);
        }
        mAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager re-read the replaced fragment list.
        mViewHolder.viewPager.setAdapter(mAdapter);

        Handler handler = new Handler();

        // Posted to the current thread's looper, so the page change runs after the adapter swap
        // has been handled rather than in the same pass.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mViewHolder.viewPager.setCurrentItem(1, true);
            }
        });


    }

    public void onConnectClick() {

        mIsFacebookClicked = false;

        // Same rebuild rule as onSignUpClick, but for the LOGIN flow, which holds a single email
        // sign-in panel.
        if (mAdapter.getHomeType() == null || (mAdapter.getHomeType() != null && mAdapter.getHomeType() == HomeAdapter.HomeType.CREATE_ACCOUNT) || (mAdapter.getHomeType() == HomeAdapter.HomeType.FACEBOOK)) {
            mAdapter.clearFragments();
            mAdapter.addFragment(new HomeSignInEmailFragment());

            mAdapter.setHomeType(HomeAdapter.HomeType.LOGIN);
        }

        mAdapter.notifyDataSetChanged();
        mViewHolder.viewPager.setAdapter(mAdapter);

        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                mViewHolder.viewPager.setCurrentItem(1, true);
            }
        });

    }

    /**
     * A null url hides the background; otherwise the local resource is cleared and Glide loads the
     * server image into the same view.
     */
    public void setCover(final String url) {
        if (url == null) {
            mViewHolder.background.setVisibility(View.INVISIBLE);
            return;
        }
        mViewHolder.background.setVisibility(View.VISIBLE);
        mViewHolder.background.setImageResource(0);
        Glide.with(this).load("http://app.example" + url).into(mViewHolder.background);
    }

    public void onFacebookClick() {
        // Logging out first makes each click start a fresh Facebook login instead of reusing a
        // previous session; the result comes back through onActivityResult to onSuccess.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
    }

    public void previousPanel() {
        mViewHolder.viewPager.setCurrentItem(mViewHolder.viewPager.getCurrentItem() - 1, true);
    }

    public void nextPanel() {
        mViewHolder.viewPager.setCurrentItem(mViewHolder.viewPager.getCurrentItem() + 1, true);
    }

    /**
     * The setSignUp methods must run in panel order: the second creates mUser and the third writes
     * into it, so calling the third first throws on a null mUser.
     */
    public void setSignUpFirstScreen(String codeArchitect) {
        mCodeArchitect = codeArchitect;
    }

    public void setSignUpSecondScreen(String firstname, String lastname, String clientType) {
        mUser = new User();

        mUser.setFirstname(firstname);
        mUser.setLastname(lastname);
        mUser.setClient_type(clientType);
    }

    public void setSignUpThirdScreen(String email, String password) {
        mUser.setEmail(email);
        mUser.setPassword(password);
    }

    /**
     * Facebook accounts go through createFacebookAccount with the token and the Facebook email,
     * since that flow skips the email panel; other accounts are created first and then logged in
     * with the same email and password.
     */
    public void setSignUpFourthScreen() {

        mDialog = DialogUtils.loadingDialog(this, R.string.creating_account);

        if (mIsFacebookClicked) {
            ApiRetriever.getInstance().createFacebookAccount(mCodeArchitect, mToken, mFacebookEmail, mUser, new ResponseCallback(this, mDialog) {
                @Override
                public void onSuccess(String response, int code) {
                    super.onSuccess(response, code);
                    parseLoginResponse(response, mFacebookEmail);
                }
            });
        } else {
            ApiRetriever.getInstance().createAccount(mCodeArchitect, mUser, new ResponseCallback(this, mDialog) {
                @Override
                public void onSuccess(String response, int code) {
                    super.onSuccess(response, code);

                    login(mUser.getEmail(), mUser.getPassword());
                }
            });
        }
    }


    public void setSignInScreen(final String email, final String password) {
        login(email, password);
    }

    /**
     * Shows a loading dialog and, on success, hands the response to parseLoginResponse with the
     * email passed in, because that email is the one stored in preferences.
     */
    private void login(final String email, final String password) {
        mDialog = DialogUtils.loadingDialog(this, R.string.loging_in);

        ApiRetriever.getInstance().login(email, password, new ResponseCallback(this, mDialog) {
            @Override
            public void onSuccess(String response, int code) {
                parseLoginResponse(response, email);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFacebookCallBackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back only moves the pager one panel back and never leaves the activity, since
        // super.onBackPressed is not called.
        mViewHolder.viewPager.setCurrentItem(mViewHolder.viewPager.getCurrentItem() - 1, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewHolder = null;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        mToken = loginResult.getAccessToken().getToken();

        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        String firstname = null;
                        String lastname = null;
                        // Each field is read in its own try block, so a missing first or last name
                        // leaves only that value null without losing the others.
                        try {
                            mFacebookEmail = object.getString("email");
                        } catch (JSONException e) {
                        }

                        try {
                            firstname = object.getString("first_name");
                        } catch (JSONException e) {
                        }

                        try {
                            lastname = object.getString("last_name");
                        } catch (JSONException e) {
                        }

                        // Without an email no login is attempted, and the user is told that an
                        // email is needed.
                        if (mFacebookEmail != null && !mFacebookEmail.isEmpty()){
                            final String finalFirstname = firstname;
                            final String finalLastname = lastname;
                            ApiRetriever.getInstance().facebookLogin(mFacebookEmail, mToken, new ResponseCallback(HomeActivity.this) {
                                @Override
                                public void onSuccess(String response, int code) {
                                    super.onSuccess(response, code);
                                    parseLoginResponse(response, mFacebookEmail);
                                }

                                @Override
                                public void onFailure(String response, int code) {
                                    super.onFailure(response, code);
                                    ErrorResponse error = JsonParser.objectFromJson(response, ErrorResponse.class);
                                    // Only a parsed error with code 8 switches to the Facebook
                                    // sign-up flow, passing the names so the info panel can be
                                    // prefilled; any other failure ends with the base callback's
                                    // handling.
                                    if (error != null && error.getCode() == 8) {
                                        createFacebookAccount(mFacebookEmail, finalFirstname, finalLastname);
                                    }
                                }
                            });
                        } else {
                            DialogUtils.showSimpleDialog(HomeActivity.this, getString(R.string.error), getString(R.string.email_is_needed), ContextCompat.getColor(HomeActivity.this, R.color.yellow));
                        }


                    }
                });
        Bundle parameters = new Bundle();
        // Limits the request to the three fields read in onCompleted.
        parameters.putString("fields", "email, first_name,last_name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Writes the session to preferences and then fetches the architect; MainActivity starts only
     * after that second request succeeds, and nothing happens at all when the response does not
     * parse.
     */
    private void parseLoginResponse(String response, final String email) {

        SignInResponse signInResponse = JsonParser.objectFromJson(response, SignInResponse.class);

        if (signInResponse != null) {

            Date firstReimbursementDate = null;
            Date receiptDate = null;

            // The receipt date is parsed only when the first reimbursement date exists and parsed
            // cleanly; for example, a response with a receipt date but no first reimbursement date
            // stores -1 for both and clears the counter flag.
            if (signInResponse.getFirst_reimbursment_date() != null) {
                try {
                    firstReimbursementDate = sdf.parse(signInResponse.getFirst_reimbursment_date());
                    if (signInResponse.getReceipt_date() != null) {
                        receiptDate = sdf.parse(signInResponse.getReceipt_date());
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Starts true and is cleared by any missing value below, so it ends true only when
            // both dates and the borrowing time are all present.
            PreferencesHelper.getInstance().setHasSetCounter(true);

            if (firstReimbursementDate != null) {
                PreferencesHelper.getInstance().setFirstReimbursement(firstReimbursementDate.getTime());
            } else {
                PreferencesHelper.getInstance().setFirstReimbursement(-1L);
                PreferencesHelper.getInstance().setHasSetCounter(false);
            }
            if (receiptDate != null) {
                PreferencesHelper.getInstance().setReceiptDate(receiptDate.getTime());
            } else {
                PreferencesHelper.getInstance().setReceiptDate(-1L);
                PreferencesHelper.getInstance().setHasSetCounter(false);
            }

            if (signInResponse.getBoworring_time() != null) {
                PreferencesHelper.getInstance().setBorrowingTime(signInResponse.getBoworring_time());
            } else {
                PreferencesHelper.getInstance().setBorrowingTime(-1);
                PreferencesHelper.getInstance().setHasSetCounter(false);
            }

            PreferencesHelper.getInstance().setToken(signInResponse.getAuthToken());
            PreferencesHelper.getInstance().setUserId(signInResponse.getUserId());
            PreferencesHelper.getInstance().setArchitectId(signInResponse.getArchitectId());
            PreferencesHelper.getInstance().setUserFirstname(signInResponse.getFirstname());
            PreferencesHelper.getInstance().setUserLastname(signInResponse.getLastname());
            PreferencesHelper.getInstance().setUserEmail(email);

            ApiRetriever.getInstance().getArchitect(new ResponseCallback(this, mDialog) {
                @Override
                public void onSuccess(String response, int code) {
                    super.onSuccess(response, code);

                    Architect architect = JsonParser.objectFromJson(response, Architect.class);

                    // The check looks only at the primary color and applies the same choice to the
                    // secondary one; a primary value "FF0000" is stored as "#FF0000".
                    if (architect.getPrimary_color() != null && !architect.getPrimary_color().contains("#")) {
                        PreferencesHelper.getInstance().setPrimaryColor("#" + architect.getPrimary_color());
                        PreferencesHelper.getInstance().setSecondaryColor(architect.getSecondary_color() != null ? "#" + architect.getSecondary_color() : null);
                    } else {
                        PreferencesHelper.getInstance().setPrimaryColor(architect.getPrimary_color());
                        PreferencesHelper.getInstance().setSecondaryColor(architect.getSecondary_color());
                    }

                    startActivity(new Intent(HomeActivity.this, MainActivity.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // Finishing removes this activity, so going back from MainActivity does not
                    // return to the entry panels.
                    finish();
                }
            });
        }
    }

    /**
     * Builds the Facebook sign-up flow from the code panel, an info panel prefilled with the
     * Facebook names through its arguments, and the conditions panel, with no email panel.
     */
    private void createFacebookAccount(final String email, final String firstname, final String lastname) {
        mIsFacebookClicked = true;

        // Rebuilds only when not already in the FACEBOOK flow, following the same rule as the
        // other handlers.
        if (mAdapter.getHomeType() == null || (mAdapter.getHomeType() != null && mAdapter.getHomeType() == HomeAdapter.HomeType.LOGIN) || (mAdapter.getHomeType() == HomeAdapter.HomeType.CREATE_ACCOUNT)) {
            mAdapter.clearFragments();
            mAdapter.addFragment(new HomeSignUpCodeFragment());
            Bundle bundle = new Bundle();
            bundle.putString("ARG_FIRST_NAME", firstname);
            bundle.putString("ARG_LASTNAME", lastname);
            HomeSignUpInfoFragment infoFragment = new HomeSignUpInfoFragment();
            infoFragment.setArguments(bundle);
            mAdapter.addFragment(infoFragment);

            /* Skipping email fragment because FacebookApi give us email*/
            mAdapter.addFragment(new HomeGeneralConditionsFragment());

            mAdapter.notifyDataSetChanged();
            mAdapter.setHomeType(HomeAdapter.HomeType.FACEBOOK);
        }

        mAdapter.notifyDataSetChanged();
        mViewHolder.viewPager.setAdapter(mAdapter);

        Handler handler = new Handler();

        handler.post(new Runnable() {
            @Override
            public void run() {
                mViewHolder.viewPager.setCurrentItem(1, true);
            }
        });
    }

    @Override
    public void onCancel() {
        // Cancel and error are only logged; the user stays on the current panel and sees no
        // message.
        Log.d("ITWLog", "onCancel: ");
    }

    @Override
    public void onError(FacebookException error) {
        Log.d("ITWLog", "onError: ");
    }

    /**
     * Holds the two views looked up in onCreate; onDestroy drops it.
     */
    private class ViewHolder {
        NoSwipeViewPager viewPager;
        ImageView background;
    }
}
