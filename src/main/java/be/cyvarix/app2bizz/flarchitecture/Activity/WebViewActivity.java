/*
 * Shows the web page whose address comes in the ARG_URL extra, such as the general conditions,
 * under a header with the page title and a close button. Links open in the same view, and back
 * goes to the previous page before closing the activity.
 */
package be.cyvarix.app2bizz.flarchitecture.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import be.cyvarix.app2bizz.flarchitecture.R;

public class WebViewActivity extends BaseActivity {

    public static final String ARG_URL = "ARG_URL";

    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);

        mWebView = (WebView) findViewById(R.id.web_view);
        final TextView title = (TextView) findViewById(R.id.title);
        // Without a client, links would leave the app for the browser. The header shows the title
        // of the page once it is loaded.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                title.setText(view.getTitle());
            }
        });

        findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String url = getIntent().getStringExtra(ARG_URL);
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
