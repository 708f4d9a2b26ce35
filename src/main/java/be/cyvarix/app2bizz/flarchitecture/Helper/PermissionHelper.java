/*
 * Asks the user for a set of Android runtime permissions and reports the outcome through
 * OnPermissionAskingListener. askForPermissions first drops permissions that are already granted,
 * then either reports success at once or starts a system request. The Activity must pass that
 * request's results to checkPermission, which reports granted or not granted.
 */
package be.cyvarix.app2bizz.flarchitecture.Helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PermissionHelper {

    private Activity mActivity;
    /**
     * Permission names are the keys. This is the map passed to the constructor, so
     * askForPermissions removes granted entries from the caller's own map.
     */
    private HashMap<String, String> mPermissions;
    private int mRequestCode;
    private String mDialogTitle;
    private OnPermissionAskingListener mListener;

    public PermissionHelper(Activity activity, int requestCode, String dialogTitle, HashMap<String, String> permissions, OnPermissionAskingListener listener) {
        mActivity = activity;
        mRequestCode = requestCode;
        mDialogTitle = dialogTitle;
        mPermissions = permissions;
        mListener = listener;
    }

    public void askForPermissions() {
        Iterator iterator = mPermissions.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
            int rc = ActivityCompat.checkSelfPermission(mActivity, entry.getKey());

            if (rc == PackageManager.PERMISSION_GRANTED) {
                // Entries must be removed through the iterator, because removing them from the map
                // directly during iteration throws ConcurrentModificationException.
                iterator.remove();
            }
        }

        if (mPermissions.isEmpty()) {
            mListener.onPermissionGranted();
        } else {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        // The request code lets the Activity's onRequestPermissionsResult recognise these results
        // before it calls checkPermission.
        ActivityCompat.requestPermissions(mActivity,
                mPermissions.keySet().toArray(new String[mPermissions.size()]),
                mRequestCode);
    }

    /**
     * Call from onRequestPermissionsResult; one denied permission reports not granted. An empty
     * result array (an interrupted request) counts as not granted.
     */
    public void checkPermission(int[] grantResults) {
        boolean allPermissionsWasGranted = grantResults.length > 0;

        for (int permission : grantResults) {
            if (permission != PackageManager.PERMISSION_GRANTED) {
                allPermissionsWasGranted = false;
                break;
            }
        }

        if (allPermissionsWasGranted) {
            mListener.onPermissionGranted();
        } else {
            mListener.onPermissionNotGranted();
        }
    }

    public interface OnPermissionAskingListener {
        void onPermissionGranted();
        void onPermissionNotGranted();
    }
}
