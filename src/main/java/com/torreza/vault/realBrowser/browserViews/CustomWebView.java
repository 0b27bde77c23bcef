package com.torreza.vault.realBrowser.browserViews;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Toast;

import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.utils.MovingFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

/**
 * The private browser's page view. A download it is offered goes straight into the vault: the file
 * is written under the hidden folder of its type with a random ".cvault" name and recorded in that
 * type's "Downloads" album, with the public Downloads folder as the place an unhide puts it back.
 * stringArrayListPath lists the files downloaded this way; MovingFiles clears it after a hide.
 */
public class CustomWebView extends WebView implements DownloadListener {
    public static String TAG = CustomWebView.class.getName();
    public static ArrayList<String> stringArrayListPath = new ArrayList<>();

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setDownloadListener(this);
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // With a generic or missing type the name comes from the address and headers alone, and the
        // type is guessed again from that name, so a picture still lands among the images.
        final boolean generic = mimetype == null || mimetype.isEmpty() || mimetype.equals("application/octet-stream");
        final String displayName = URLUtil.guessFileName(url, contentDisposition, generic ? null : mimetype);
        final String mimeType = generic ? MovingFiles.getInstance().getMimeType(new File(displayName)) : mimetype;
        final int fileType = MovingFiles.getInstance().getFileTypeByMime(mimeType);
        final String vaultPath = fileType == 1 ? LockConstants.CREATED_IMAGE_PATH : fileType == 2 ? LockConstants.CREATED_VIDEO_PATH
                : fileType == 3 ? LockConstants.CREATED_AUDIO_PATH : LockConstants.CREATED_FILES_PATH;
        final File target = new File(vaultPath, UUID.randomUUID().toString() + ".cvault");
        final Handler handler = new Handler(Looper.getMainLooper());
        Toast.makeText(getContext(), R.string.downloading_started, Toast.LENGTH_SHORT).show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    target.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    String cookies = CookieManager.getInstance().getCookie(url);
                    if (cookies != null) {
                        connection.setRequestProperty("Cookie", cookies);
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[16 * 1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MovingFiles.getInstance().createDownloadsFolder(fileType);
                            MovingFiles.getInstance().addFileToDownloads(fileType,
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                                    vaultPath, displayName, target.getName(), mimeType, target.length());
                            stringArrayListPath.add(target.getAbsolutePath());
                            Toast.makeText(getContext(), getContext().getString(R.string.browser_download_saved, displayName), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                    target.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), R.string.browser_download_failed, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
}
