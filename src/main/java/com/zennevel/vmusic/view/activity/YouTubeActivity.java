package com.zennevel.vmusic.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennevel.vmusic.R;
import com.zennevel.vmusic.api.ApiClient;

/**
 * Plays one video, given by the "videoId" and "title" extras, in its embed page.
 */
public class YouTubeActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);

        String videoId = getIntent().getStringExtra("videoId");
        TextView videoTitle = findViewById(R.id.txt_video_title);
        videoTitle.setText(getIntent().getStringExtra("title"));

        webView = findViewById(R.id.web_video);
        // The embed player needs JavaScript, and the page stays inside this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(ApiClient.route("https://www.youtube.com/embed/" + videoId));
    }

    @Override
    protected void onDestroy() {
        // Stops the video along with the screen.
        webView.destroy();
        super.onDestroy();
    }
}
