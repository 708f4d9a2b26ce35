package be.cyvarix.app2bizz.flarchitecture.Helper;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps DownloadManager for queuing downloads into a shared "Architectes" folder under public
 * Downloads and for looking up their state.
 */
@SuppressWarnings("ALL")
public class DownloadHelper {

    /**
     * Maps a URI to the last status read from DownloadManager, -1 when none was found; it is
     * filled only by the uncached lookup.
     */
    private static Map<String, Integer> downloadStatusCache = new HashMap<>();

    private static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Get a Uri for a downloaded file (via DownloadManager)
     */
    public static Uri getDownloadedFileUri(Context context, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Cursor c = downloadManager.query(query);

        try {
            // An empty cursor or a download that is not finished both give null.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);

                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    return Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                }
            }
        } finally {
            c.close();
        }

        return null;
    }


    /**
     * Scans only successful downloads and returns the local URI of the first whose source URI
     * equals url, or null.
     */
    public static Uri getDownloadedFileUri(Context context, String url) {

        DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Cursor c = downloadManager.query(query);

        try {
            if (c.moveToFirst()) {

                while (!c.isAfterLast()) {
                    if (url.equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)))) {

                        return Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
                    }

                    c.moveToNext();
                }

            }
        } finally {
            c.close();
        }

        return null;
    }


    /**
     * Function to clear the download status cache of all entries
     */
    public static void clearDownloadStatusCache() {
        downloadStatusCache.clear();
    }

    /**
     * Function to get the download status of a specific Uri
     *
     * @param context       to get DownloadManager's system service
     * @param imageUri      Uri for the required image
     * @param useStatusCache if false: a data source check will be done, if true: cached value(if available) will be used
     * @return downloadStatus for the Uri
     */
    public static int getDownloadStatus(Context context, String imageUri, boolean useStatusCache) {
        int downloadStatus = -1;

        // With the cache on, a URI never looked up gives -1 without asking DownloadManager.
        if (useStatusCache) {
            //Check if we already have the status in local cache
            if (downloadStatusCache.containsKey(imageUri)) {
                downloadStatus = downloadStatusCache.get(imageUri);
            }
        } else {
            // Get the status from DownloadManager
            downloadStatus = getDownloadStatus(context, imageUri);
        }

        return downloadStatus;
    }

    /**
     * Function to get the current download status of a particular Uri from DownloadManager
     *
     * @param imageUri the Uri to check download status for
     * @return value of downloadStatus, -1 if not found
     */
    private static int getDownloadStatus(Context context, String imageUri) {
        int downloadStatus = -1;

        if (imageUri == null) {
            return -1;
        }

        DownloadManager dm = getDownloadManager(context);

        // The query has no filter, so every download the app knows of is scanned one by one.
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cur = dm.query(query);

        try {
            cur.moveToFirst();
            // When no row matches, -1 is still cached for this URI until the cache is cleared.
            while (!cur.isAfterLast()) {

                if (imageUri.equals(cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_URI)))) {
                    downloadStatus = cur.getInt(cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    break;
                }

                cur.moveToNext();
            }
        } finally {
            cur.close();
        }

        // Update the status to local cache
        downloadStatusCache.put(imageUri, downloadStatus);

        return downloadStatus;
    }

    /**
     * Function to create and queue a request for downloading image using DownloadManager given a http url
     *
     * @param context       to get DownloadManager service
     * @param imageUrl      the http url for the image to be downloaded
     * @param fileName      the name to be given for downloaded file
     * @param requestHeader the headers to be passed to the DownloadManager request
     * @return the ID of the queued DownloadManager request
     */
    public static long downloadImage(Context context, String imageUrl, String fileName, Map<String, String> requestHeader) {
        DownloadManager dm = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Architectes" + File.separator;

        File folder = new File(path);

        boolean success = true;

        // mkdir makes only the last folder; if it fails the file goes straight into Downloads
        // instead.
        if (!folder.exists()) {
            success = folder.mkdir();
        }

        String downloadPath;

        if (success) {
            // This sub-path goes under Downloads, unlike the absolute path used for the check.
            downloadPath = "Architectes" + File.separator;
        } else {
            downloadPath = "";
        }


        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
        // Only from API 14 does the notification stay after completion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        // The directory type must be a standard one (Android 10 and later refuse any other).
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadPath + fileName);

        // Add the request headers
        if (requestHeader != null) {
            for (String key : requestHeader.keySet()) {
                String value = requestHeader.get(key);
                request.addRequestHeader(key, value);
            }
        }

        // Enqueue the download request
        return dm.enqueue(request);
    }


    /**
     * Same as downloadImage: no MIME type is set and no headers are sent.
     */
    public static long downloadFile(Context context, String imageUrl, String fileName) {
        return downloadImage(context, imageUrl, fileName);
    }


    public static long downloadImage(Context context, String imageUrl, String fileName) {
        return downloadImage(context, imageUrl, fileName, null);
    }

    public static long downloadPdf(Context context, String url, String fileName) {
        return downloadPdf(context, url, fileName, null);
    }

    /**
     * Same as downloadImage except the MIME type is forced to application/pdf, so viewers treat
     * the file as a PDF.
     */
    public static long downloadPdf(Context context, String url, String fileName, Map<String, String> requestHeader) {
        DownloadManager dm = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Architectes" + File.separator;

        File folder = new File(path);

        boolean success = true;

        if (!folder.exists()) {
            success = folder.mkdir();
        }

        String downloadPath;

        if (success) {
            downloadPath = "Architectes" + File.separator;
        } else {
            downloadPath = "";
        }


        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url)).setMimeType("application/pdf");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        // The directory type must be a standard one (Android 10 and later refuse any other).
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadPath + fileName);

        // Add the request headers
        if (requestHeader != null) {
            for (String key : requestHeader.keySet()) {
                String value = requestHeader.get(key);
                request.addRequestHeader(key, value);
            }
        }

        // Enqueue the download request
        return dm.enqueue(request);
    }


    /**
     * Looks only in the Architectes folder, by exact file name; null when the folder or file is
     * absent.
     */
    public static File checkIfDownloaded(String fileName) {

        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Architectes" + File.separator;

        File folder = new File(path);

        if (folder.exists()) {

            File[] file = folder.listFiles();

            if (file != null) {

                for (File item : file) {
                    if (item.getName().equals(fileName)) {
                        return item;
                    }
                }

            }
        }

        return null;
    }
}
