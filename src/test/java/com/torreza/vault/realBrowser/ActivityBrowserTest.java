/*
 * Runs the in-app browser against a local HTTP server. An address typed without a scheme is loaded
 * as an http URL and shown in the address bar. A bookmark added for that page appears first in the
 * bookmarks dialog. A photo download ends up in the vault's "Downloads" album as a .cvault file
 * holding the served bytes. The server is created before each case and stopped after it, so each
 * run gets its own port.
 */
package com.torreza.vault.realBrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.torreza.vault.R;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.realBrowser.browser.ActivityBrowser;
import com.torreza.vault.realBrowser.browserViews.CustomWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ActivityBrowserTest {
    private HttpServer web;
    private final byte[] photo = "a photo from the web".getBytes(StandardCharsets.UTF_8);

    @Before
    public void serveTheWeb() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back through getAddress. A
        // backlog of 0 takes the system default.
        web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            // Paths ending in .jpg get the photo bytes as image/jpeg, and any other path gets a
            // small HTML page.
            boolean isPhoto = exchange.getRequestURI().getPath().endsWith(".jpg");
            byte[] body = isPhoto ? photo : "<html><title>Home</title>Hello</html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", isPhoto ? "image/jpeg" : "text/html");
            // The body length is sent up front, and closing the body stream in the try block
            // completes the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        web.start();
    }

    @After
    public void stopTheWeb() {
        web.stop(0);
    }

    @Test
    public void loadsALoopbackPageBookmarksItAndDownloadsIntoTheVault() throws Exception {
        String host = "127.0.0.1:" + web.getAddress().getPort();
        ActivityBrowser activity = Robolectric.buildActivity(ActivityBrowser.class).setup().get();
        CustomWebView webView = activity.findViewById(R.id.web_view);
        // Fires the page-load callbacks for the first page, because the shadow WebView delivers
        // none on its own.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();

        EditText address = activity.findViewById(R.id.address_bar);
        address.setText(host + "/index.html");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
        String page = "http://" + host + "/index.html";
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        assertEquals(page, address.getText().toString());

        activity.findViewById(R.id.browser_bookmark).performClick();
        activity.findViewById(R.id.browser_bookmarks).performClick();
        AlertDialog bookmarks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(page, bookmarks.getListView().getAdapter().getItem(0));

        // The download listener is called directly, with the photo's length and an attachment
        // disposition naming photo.jpg, as a WebView would do for a download link.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://" + host + "/photo.jpg", "test",
                "attachment; filename=\"photo.jpg\"", "image/jpeg", photo.length);
        // Polls for up to 200 rounds of 50 ms, about ten seconds, until CustomWebView's static
        // path list gets an entry.
        for (int i = 0; i < 200 && CustomWebView.stringArrayListPath.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Folder type 1 is also the type that the downloaded file is looked up under on the next
        // lines.
        Cursor album = FoldersSelection.getInstance().getFolderByNameAndType(1, "Downloads");
        assertEquals(1, album.getCount());
        Cursor files = FilesSelection.getInstance().getFilesByFileIdOrFolderType(new Folder_Model(album).folder_id, 1);
        assertEquals(1, files.getCount());
        AllFiles_Cursor_Model file = new AllFiles_Cursor_Model(files);
        assertEquals("photo.jpg", file.display_name);
        File hidden = new File(file.path, file.encrypted_name);
        assertTrue(hidden.getName().endsWith(".cvault"));
        // The stored file must match the served photo byte for byte.
        assertArrayEquals(photo, Files.readAllBytes(hidden.toPath()));
    }
}
