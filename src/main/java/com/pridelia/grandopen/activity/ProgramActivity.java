/*
 * Displays the HTML passed in the "html" extra in a WebView, wrapped in a body with black
 * background and white text, and plays the back animation on return.
 */
package com.pridelia.grandopen.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.pridelia.grandopen.R;

public class ProgramActivity extends GrandOpenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program);
        // If the extra is absent, String.format inserts the text "null" into the body.
        String html = String.format("<html><body bgcolor=\"#000000\" text=\"#ffffff\">%s</body></html>", getIntent().getStringExtra("html"));
        final WebView wv = (WebView) findViewById(R.id.webView);
        wv.setBackgroundColor(getResources().getColor(R.color.applicationBackground));
        // With a null base URL, relative links in the HTML have no base to resolve against.
        wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
    }
}
