/*
 * Opens a file Uri in another app through an ACTION_VIEW chooser, either as a PDF or with a MIME
 * type looked up from the file extension.
 */
package be.cyvarix.app2bizz.flarchitecture.Helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public class FileHelper {

    public static void showPdf(Context context, Uri file) {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.putExtra("path", file.getPath());
        browserIntent.setDataAndType(file, "application/pdf");
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(Intent.createChooser(browserIntent,"Afficher le pdf"));

    }

    public static void showOtherFile(Context context, Uri file) {

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());
        String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);

        if (!extension.equalsIgnoreCase("") && mimetype != null) {
            browserIntent.setDataAndType(file, mimetype);
        } else {
            browserIntent.setDataAndType(file, "text/*");
        }
        browserIntent.putExtra("path", file.getPath());
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(Intent.createChooser(browserIntent,"Afficher le fichier"));

    }

}
