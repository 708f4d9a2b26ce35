/*
 * Keeps the app's session and screen settings in the default SharedPreferences, behind one shared
 * instance that initialize creates from a Context and getInstance hands out afterwards. Each
 * setter writes one key through its own editor with apply, so later getters see the value at once
 * while the disk write happens in the background. Each getter supplies its own default when the
 * key is absent. clearAllPreferences removes the identity, tutorial and push-registration keys
 * together and leaves every other key stored.
 */
package be.cyvarix.app2bizz.flarchitecture.Helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesHelper {

    /**
     * Null until initialize runs, so getInstance returns null before the first initialize call.
     */
    private static PreferencesHelper instance;

    private SharedPreferences mSharedPreferences;

    /**
     * The string values, not the constant names, are the keys saved on the device; changing a
     * value makes data saved under the old value unreachable.
     */
    private static final String PREFS_TOKEN = "PREFS_TOKEN";
    private static final String PREFS_DEVICE_ID = "PREFS_DEVICE_ID";
    private static final String PREFS_ARCHITECT_ID = "PREFS_ARCHITECT_ID";
    private static final String PREFS_USER_ID = "PREFS_USER_ID";
    private static final String PREFS_FIRSTNAME = "PREFS_FIRSTNAME";
    private static final String PREFS_LASTNAME = "PREFS_LASTNAME";
    private static final String PREFS_COUNTER_USER_ID = "PREFS_COUNTER_USER_ID";
    private static final String PREFS_EMAIL = "PREFS_EMAIL";
    private static final String PREFS_KEY_CACHE_LOCATION = "PREFS_KEY_CACHE_LOCATION";
    private static final String PREFS_PRIMARY_COLOR = "PREFS_PRIMARY_COLOR";
    private static final String PREFS_SECONDARY_COLOR = "PREFS_SECONDARYY_COLOR";
    private static final String PREFS_HAS_SET_COUNTER = "PREFS_HAS_SET_COUNTER";
    private static final String PREFS_BORROWING_TIME = "PREFS_BOWORRING_TIME";
    private static final String PREFS_FIRST_REIMBURSEMENT = "PREFS_FIRST_REIMBURSMENT";
    private static final String PREFS_RECEIPT_DATE = "PREFS_RECEIPT_DATE";
    private static final String PREFS_IS_ARCHITECT_CATEGORY_EXPANDED = "PREFS_IS_ARCHITECT_CATEGORY_EXPANDED";
    /**
     * These four keys are public, unlike the others, so code outside this class can use them
     * directly.
     */
    public static final String PREFS_SHOW_TUTO_CONTACT = "PREFS_SHOW_TUTO_CONTACT";
    public static final String PREFS_SHOW_TUTO_DOCUMENT = "PREFS_SHOW_TUTO_DOCUMENT";
    public static final String PREFS_SHOW_TUTO_RECOMMAND = "PREFS_SHOW_TUTO_RECOMMAND";
    public static final String PREFS_SAW_PAGE = "PREFS_SAW_PAGE";
    private static final String PREFS_FCM_TOKEN = "PREFS_FCM_TOKEN";
    private static final String PREFS_IS_FCM_TOKEN_ALREADY_SET = "PREFS_IS_FCM_TOKEN_ALREADY_SET";

    public static PreferencesHelper getInstance() {
        return instance;
    }

    /**
     * Builds the instance on the first call only; later calls ignore their Context and return the
     * same object.
     */
    public static PreferencesHelper initialize(Context context) {
        if (instance == null) {
            instance = new PreferencesHelper(context);
        }
        return instance;
    }

    public PreferencesHelper(Context context) {
        if (mSharedPreferences == null)
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Removes ten keys, each through its own editor and apply. Device id, FCM token, colors, cache
     * location, counter flag, borrowing time, reimbursement and receipt dates, category expansion
     * and the saw-page count are left as they are.
     */
    public void clearAllPreferences() {
        mSharedPreferences.edit().remove(PREFS_TOKEN).apply();
        mSharedPreferences.edit().remove(PREFS_USER_ID).apply();
        mSharedPreferences.edit().remove(PREFS_ARCHITECT_ID).apply();
        mSharedPreferences.edit().remove(PREFS_FIRSTNAME).apply();
        mSharedPreferences.edit().remove(PREFS_LASTNAME).apply();
        mSharedPreferences.edit().remove(PREFS_EMAIL).apply();
        mSharedPreferences.edit().remove(PREFS_SHOW_TUTO_CONTACT).apply();
        mSharedPreferences.edit().remove(PREFS_SHOW_TUTO_DOCUMENT).apply();
        mSharedPreferences.edit().remove(PREFS_SHOW_TUTO_RECOMMAND).apply();
        mSharedPreferences.edit().remove(PREFS_IS_FCM_TOKEN_ALREADY_SET).apply();
    }

    public void setToken(String token) {
        mSharedPreferences.edit().putString(PREFS_TOKEN, token).apply();
    }

    public String getToken() {
        return mSharedPreferences.getString(PREFS_TOKEN, null);
    }

    public void setDeviceID(String deviceID) {
        mSharedPreferences.edit().putString(PREFS_DEVICE_ID, deviceID).apply();
    }

    public String getDeviceID() {
        return mSharedPreferences.getString(PREFS_DEVICE_ID, null);
    }

    /**
     * putLong takes a primitive long, so a null userId throws NullPointerException on unboxing;
     * setArchitectId behaves the same way.
     */
    public void setUserId(Long userId) {
        mSharedPreferences.edit().putLong(PREFS_USER_ID, userId).apply();
    }

    /**
     * Returns -1 when no id is stored, for example after clearAllPreferences, so the boxed result
     * is never null.
     */
    public Long getUserId() {
        return mSharedPreferences.getLong(PREFS_USER_ID, -1L);
    }

    public void setArchitectId(Long architectId) {
        mSharedPreferences.edit().putLong(PREFS_ARCHITECT_ID, architectId).apply();
    }

    /**
     * Uses the same -1 default as getUserId.
     */
    public Long getArchitectId() {
        return mSharedPreferences.getLong(PREFS_ARCHITECT_ID, -1L);
    }

    public void setUserFirstname(String firstname) {
        mSharedPreferences.edit().putString(PREFS_FIRSTNAME, firstname).apply();
    }

    public String getUserFirstname() {
        return mSharedPreferences.getString(PREFS_FIRSTNAME, null);
    }

    public void setUserLastname(String lastname) {
        mSharedPreferences.edit().putString(PREFS_LASTNAME, lastname).apply();
    }

    public String getUserLastname() {
        return mSharedPreferences.getString(PREFS_LASTNAME, null);
    }

    public void setUserEmail(String email) {
        mSharedPreferences.edit().putString(PREFS_EMAIL, email).apply();
    }

    public String getUserEmail() {
        return mSharedPreferences.getString(PREFS_EMAIL, null);
    }

    public void setCacheLocation(int cacheLocation) {
        mSharedPreferences.edit().putInt(PREFS_KEY_CACHE_LOCATION, cacheLocation).apply();
    }

    /**
     * Returns 0 when nothing has been saved.
     */
    public int getCacheLocation() {
        return mSharedPreferences.getInt(PREFS_KEY_CACHE_LOCATION, 0);
    }

    public void setPrimaryColor(String color) {
        mSharedPreferences.edit().putString(PREFS_PRIMARY_COLOR, color).apply();
    }

    public String getPrimaryColor() {
        return mSharedPreferences.getString(PREFS_PRIMARY_COLOR, null);
    }

    public void setSecondaryColor(String color) {
        mSharedPreferences.edit().putString(PREFS_SECONDARY_COLOR, color).apply();
    }

    public String getSecondaryColor() {
        return mSharedPreferences.getString(PREFS_SECONDARY_COLOR, null);
    }

    public void setHasSetCounter(boolean hasSetCounter) {
        mSharedPreferences.edit().putBoolean(PREFS_HAS_SET_COUNTER, hasSetCounter).apply();
    }

    /**
     * Returns false until setHasSetCounter(true) is stored; clearAllPreferences does not reset it.
     */
    public boolean getHasSetCounter() {
        return mSharedPreferences.getBoolean(PREFS_HAS_SET_COUNTER, false);
    }

    public void setBorrowingTime(int time) {
        mSharedPreferences.edit().putInt(PREFS_BORROWING_TIME, time).apply();
    }

    /**
     * Returns -1 when no borrowing time has been saved.
     */
    public int getBorrowingTime() {
        return mSharedPreferences.getInt(PREFS_BORROWING_TIME, -1);
    }

    public void setFirstReimbursement(long date) {
        mSharedPreferences.edit().putLong(PREFS_FIRST_REIMBURSEMENT, date).apply();
    }

    /**
     * Returns -1 when unset; otherwise it is the exact long passed to setFirstReimbursement.
     */
    public long getFirstReimbursement() {
        return mSharedPreferences.getLong(PREFS_FIRST_REIMBURSEMENT, -1);
    }

    public void setReceiptDate(long date) {
        mSharedPreferences.edit().putLong(PREFS_RECEIPT_DATE, date).apply();
    }

    /**
     * Returns -1 when unset, the same convention as getFirstReimbursement.
     */
    public long getReceiptDate() {
        return mSharedPreferences.getLong(PREFS_RECEIPT_DATE, -1);
    }

    public void setIsArchitectCategoryExpanded(boolean isExpanded) {
        mSharedPreferences.edit().putBoolean(PREFS_IS_ARCHITECT_CATEGORY_EXPANDED, isExpanded).apply();
    }

    /**
     * Defaults to true, so the category reads as expanded until false is stored;
     * clearAllPreferences leaves this key in place.
     */
    public boolean getIsArchitectCategoryExpanded() {
        return mSharedPreferences.getBoolean(PREFS_IS_ARCHITECT_CATEGORY_EXPANDED, true);
    }

    public void setHasShownTutoContact(boolean hasShown) {
        mSharedPreferences.edit().putBoolean(PREFS_SHOW_TUTO_CONTACT, hasShown).apply();
    }

    public void setHasShownTutoDocument(boolean hasShown) {
        mSharedPreferences.edit().putBoolean(PREFS_SHOW_TUTO_DOCUMENT, hasShown).apply();
    }

    public void setHasShownTutoRecommand(boolean hasShown) {
        mSharedPreferences.edit().putBoolean(PREFS_SHOW_TUTO_RECOMMAND, hasShown).apply();
    }

    /**
     * All three tutorial flags default to false and are removed by clearAllPreferences, so after a
     * clear they read as not yet shown.
     */
    public boolean getHasShownTutoContact() {
        return mSharedPreferences.getBoolean(PREFS_SHOW_TUTO_CONTACT, false);
    }

    public boolean getHasShownTutoDocument() {
        return mSharedPreferences.getBoolean(PREFS_SHOW_TUTO_DOCUMENT, false);
    }

    public boolean getHasShownTutoRecommand() {
        return mSharedPreferences.getBoolean(PREFS_SHOW_TUTO_RECOMMAND, false);
    }

    public void setSawPage(int count) {
        mSharedPreferences.edit().putInt(PREFS_SAW_PAGE, count).apply();
    }

    /**
     * Returns 0 when no count has been saved.
     */
    public int getSawPage() {
        return mSharedPreferences.getInt(PREFS_SAW_PAGE, 0);
    }
    public void setFCMToken(String token) {
        mSharedPreferences.edit().putString(PREFS_FCM_TOKEN, token).apply();
    }

    /**
     * Null until setFCMToken runs; clearAllPreferences keeps this value.
     */
    public String getFCMToken() {
        return mSharedPreferences.getString(PREFS_FCM_TOKEN, null);
    }

    /**
     * Reads false by default and again after clearAllPreferences, even though the token it refers
     * to is kept.
     */
    public boolean isFCMTokenAlreadySet() {
        return mSharedPreferences.getBoolean(PREFS_IS_FCM_TOKEN_ALREADY_SET,false);
    }

    public void setFCMTokenAlreadySet(boolean alreadySet) {
        mSharedPreferences.edit().putBoolean(PREFS_IS_FCM_TOKEN_ALREADY_SET, alreadySet).apply();
    }
}
