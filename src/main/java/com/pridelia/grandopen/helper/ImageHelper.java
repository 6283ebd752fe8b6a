/*
 * Fetches an image URL over HTTP on a new thread for each call and, when decoding succeeds, posts
 * the bitmap to the image view on the main looper. Connect and read share one timeout, and
 * failures are logged and leave the view as it was.
 */
package com.pridelia.grandopen.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images from the web off the main thread and shows them in image views.
 */
public class ImageHelper {

    /**
     * Bound to the main looper, so posted work runs on the UI thread, where views may be changed.
     */
    private final Handler mainHandler;
    private final int timeoutMillis;

    public ImageHelper(Context context, long timeoutMillis) {
        this.mainHandler = new Handler(context.getMainLooper());
        // Narrowed to int because HttpURLConnection takes int milliseconds; 0 means no timeout.
        this.timeoutMillis = (int) timeoutMillis;
    }

    /**
     * Shows placeholder (a drawable id, 0 for none) until the image at url has arrived.
     */
    public void displayImage(final String url, final ImageView imageView, int placeholder) {
        // The placeholder is set synchronously on the caller's thread, before the download starts.
        if (placeholder != 0)
            imageView.setImageResource(placeholder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                // On any failure the placeholder, or the earlier image, stays.
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            // Try-with-resources closes the stream. decodeStream gives null for data it cannot
            // decode, and that null ends up in the check above.
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.e("ImageHelper", "Unable to load " + url, e);
            return null;
        } finally {
            // Runs on success and failure alike, after the stream is closed.
            if (connection != null)
                connection.disconnect();
        }
    }
}
