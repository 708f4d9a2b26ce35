/*
 * Full-screen image opened from the documents list. It takes the same extras (ARG_URL, ARG_TITLE,
 * ARG_FILE) and does the same as SimpleImageActivity, so it only inherits from it.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

public class ImageViewActivity extends SimpleImageActivity {
}
