/*
 * Shows one image full screen. It closes through the cross or a swipe that starts at the top edge.
 * When a file name is passed and a file with that exact name is found in the public
 * Downloads/Architectes folder, that local file is decoded and shown. Otherwise the URL is loaded
 * with Glide. The title text is set only when a file name is passed.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.R;

import com.bumptech.glide.Glide;
import com.liuguangqiang.swipeback.SwipeBackActivity;
import com.liuguangqiang.swipeback.SwipeBackLayout;

import java.io.File;

public class SimpleImageActivity extends SwipeBackActivity {

    public static final String ARG_URL = "ARG_URL";
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_FILE = "ARG_FILE";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.simple_image_activity);

        //If it's lollipop, change the color of the status bar to black
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
        }

        setDragEdge(SwipeBackLayout.DragEdge.TOP);

        // getExtras returns null when the intent carries no extras, so this activity must always
        // be started with extras. Any key that is missing simply yields null.
        String url = (String) getIntent().getExtras().get(ARG_URL);
        String title = (String) getIntent().getExtras().get(ARG_TITLE);
        String filename = (String) getIntent().getExtras().get(ARG_FILE);

        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        if(filename != null) {
            File file = checkIfDownloaded(filename);
            if(file != null) {
                // Decodes the whole file at full size. If the file cannot be decoded, the bitmap
                // is null and the view shows nothing.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imageView.setImageBitmap(bitmap);
            } else
                Glide.with(this).load(url).into(imageView);

            // The title is set only in this branch, when a file name was given.
            TextView titleTextView = (TextView) findViewById(R.id.title);
            titleTextView.setText(title);

        } else
            Glide.with(this).load(url).into(imageView);

        findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    /**
     * Returns the file in Downloads/Architectes whose name equals the given name exactly,
     * including case. Returns null when the folder is missing, cannot be listed, or holds no
     * match.
     */
    private File checkIfDownloaded(String document) {

        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS) + File.separator + "Architectes" + File.separator;
        File directory = new File(path);
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if(files != null) {
                for (File file : files) {
                    if (file.getName().equals(document))
                        return file;
                }
            }
        }

        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
