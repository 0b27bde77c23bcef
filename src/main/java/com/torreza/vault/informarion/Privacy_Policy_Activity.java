/*
 * Shows the privacy policy page in a WebView with a back icon, plus a toolbar reference. The view
 * lookups in findViews run before initViews, which starts loading the page and sets the back
 * listener. Back navigation goes through the overridden onBackPressed, which adds the BaseUtils
 * transition. Each onStart binds the banner views and hands the banner to the ad manager, and
 * onPause makes two calls on the ad manager.
 */
package com.torreza.vault.informarion;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;

public class Privacy_Policy_Activity extends Base_Activity {

    WebView web_Informtation;
    ImageView img_Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        // initViews sets a listener on img_Back, so the views must be found first.
        findViews();
        initViews();
    }

    private void findViews() {
        toolbar = findViewById(R.id.toolbar);
        img_Back = findViewById(R.id.ic_back);
    }

    private void initViews() {
        web_Informtation = findViewById(R.id.txtInformtation);

        // Link navigation in the page goes through MyWebViewClient, which loads the requested URL
        // in this same WebView.
        web_Informtation.setWebViewClient(new MyWebViewClient());

        web_Informtation.loadUrl("https://privacy-policy.example/");

        web_Informtation.reload();

        img_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This calls the overridden onBackPressed below, so the transition also runs for
                // this icon.
                onBackPressed();
            }
        });
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after super.onBackPressed() has started finishing the
        // activity.
        BaseUtils.getInstance().swipeBackBetweenActivities(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        banner_container = findViewById(R.id.banner_container);
        bannerView = findViewById(R.id.bannerView);
        // Runs on every start, so the banner is checked again each time the screen becomes
        // visible.
        AdManagerIronSource.getInstance(this).checkBanner(bannerView, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManagerIronSource.getInstance(Privacy_Policy_Activity.this).onPause();
        AdManagerIronSource.getInstance(Privacy_Policy_Activity.this).onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
