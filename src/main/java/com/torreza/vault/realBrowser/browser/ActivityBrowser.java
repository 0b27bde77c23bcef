/*
 * onCreate inflates the layout, then findViews wires every control, so the views exist before any
 * listener runs. refreshBar is the one place that syncs the bar with the page: it fills in the
 * address, enables back and forward from the web history, and lights the star when
 * BookmarksSelection finds the URL. Page start, page finish and toggleBookmark all call it. Both
 * the address bar and a chosen bookmark load through openAddress.
 */
package com.torreza.vault.realBrowser.browser;

import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.BookmarksSelection;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.model.Browser_Model;
import com.torreza.vault.realBrowser.browserViews.CustomWebView;
import com.torreza.vault.utils.BaseUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The private browser: an address bar, back and forward, a star that bookmarks the open page (or
 * removes its bookmark) and a list of the bookmarks. Downloads are taken into the vault by
 * CustomWebView. History and cache are dropped when the screen closes.
 */
public class ActivityBrowser extends Base_Activity {
    /**
     * Typed as CustomWebView so pages load with its settings and its download handling.
     */
    CustomWebView webView;
    EditText addressBar;
    ImageButton btnBack, btnForward, btnBookmark, btnBookmarks;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        findViews();
    }

    private void findViews() {
        webView = findViewById(R.id.web_view);
        addressBar = findViewById(R.id.address_bar);
        btnBack = findViewById(R.id.browser_back);
        btnForward = findViewById(R.id.browser_forward);
        btnBookmark = findViewById(R.id.browser_bookmark);
        btnBookmarks = findViewById(R.id.browser_bookmarks);
        progressBar = findViewById(R.id.browser_progress);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Shown when a page starts and hidden when it finishes; onProgressChanged fills it
                // in between.
                progressBar.setVisibility(View.VISIBLE);
                refreshBar(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                refreshBar(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });

        addressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for an IME action, so the key check only runs for a hardware
                // Enter; any other action is left to the system.
                if (actionId == EditorInfo.IME_ACTION_GO || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    openAddress(addressBar.getText().toString());
                    return true;
                }
                return false;
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });
        btnBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBookmark();
            }
        });
        btnBookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBookmarks();
            }
        });
        // With no URL yet, the bar text stays as it is, back and forward are disabled, and the
        // star is off and disabled.
        refreshBar(null);
    }

    public void openAddress(String address) {
        String url = address.trim();
        if (url.isEmpty()) {
            return;
        }
        webView.loadUrl(URLUtil.isValidUrl(url) ? url : "http://" + url);
        BaseUtils.getInstance().hideKeyboard(this, addressBar);
        webView.requestFocus();
    }

    private void refreshBar(String url) {
        if (url != null) {
            addressBar.setText(url);
        }
        // Re-read on every refresh because the history changes with each page start.
        btnBack.setEnabled(webView.canGoBack());
        btnForward.setEnabled(webView.canGoForward());
        // Without a URL no lookup is made and the star stays off.
        Cursor cursor = url == null ? null : BookmarksSelection.getInstance().checkBrowserBookmarks(url);
        btnBookmark.setImageResource(cursor != null && cursor.getCount() > 0 ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
        if (cursor != null) {
            // The cursor is closed right after its count is read.
            cursor.close();
        }
        // Disabled until a page has started, since toggleBookmark needs a URL.
        btnBookmark.setEnabled(url != null);
    }

    private void toggleBookmark() {
        // Uses the page's current URL, not the bar text, which the user may have edited.
        String url = webView.getUrl();
        if (url == null) {
            return;
        }
        Cursor cursor = BookmarksSelection.getInstance().checkBrowserBookmarks(url);
        // The same lookup as in refreshBar decides between removing and adding.
        boolean bookmarked = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        if (bookmarked) {
            BookmarksSelection.getInstance().deleteBrowserBookmarksByUrl(url);
        } else {
            String title = webView.getTitle();
            // An empty or missing page title falls back to the URL so the list never shows a blank
            // name; the time is stored in milliseconds.
            DBHelper.getInstance().addBrowserBookmark(new Browser_Model(title == null || title.isEmpty() ? url : title,
                    url, Calendar.getInstance().getTimeInMillis(), 0));
        }
        // Updates the star at once instead of waiting for a page event.
        refreshBar(url);
    }

    private void showBookmarks() {
        final ArrayList<Browser_Model> bookmarks = new ArrayList<>();
        Cursor cursor = BookmarksSelection.getInstance().getBrowserBookmarksSortedBy();
        // moveToFirst returns false when there are no rows, leaving the list empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                bookmarks.add(new Browser_Model(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        if (bookmarks.isEmpty()) {
            Toast.makeText(this, R.string.browser_no_bookmarks, Toast.LENGTH_SHORT).show();
            return;
        }
        // Names follow the list order, so the tapped index which picks the bookmark with that
        // name.
        String[] names = new String[bookmarks.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = bookmarks.get(i).browser_link_Name;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.browser_bookmarks)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAddress(bookmarks.get(which).browser_link_Url);
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only on the first page does it leave the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            BaseUtils.getInstance().swipeBackBetweenActivities(this);
        }
    }

    @Override
    public void onDestroy() {
        // History and cache are cleared before destroy, since the view cannot be used after it.
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }
}
