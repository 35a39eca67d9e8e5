/*
 * Each into() call tags the view with the URL and shows a memory-cache hit at once. Otherwise it
 * sets the placeholder, fetches and decodes the bitmap on a shared pool, and posts the result back
 * to the main thread. The pool, the cache and the view tag are shared by every loader instance.
 * The tag lets a view that has been rebound to another URL discard a stale result. The builder
 * fields set before into() choose the placeholder, error drawable, caching, rounding and fade.
 */
package com.ixdelin.mobile.module.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.ixdelin.mobile.module.product.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads an image URL into an ImageView: the placeholder at once, the bitmap fetched off the main
 * thread and set if the view still wants that URL; on failure the error drawable, or the
 * placeholder stays. Usage: ImageLoader.with(context).load(url).placeholder(id).into(view).
 */
public class ImageLoader {

    /**
     * There are three daemon threads, so at most three downloads run at once and the rest wait in
     * the queue. The threads never keep the process alive on their own.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "image-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * LruCache counts entries here because sizeOf is not overridden. It holds at most 32 bitmaps,
     * keyed by the exact URL string, and evicts the least recently used first.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);

    private String url;
    private int placeholder;
    private int error;
    private boolean crossFade;
    private boolean useCache = true;
    private int cornerRadius;
    private boolean circle;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader placeholder(int drawableRes) {
        placeholder = drawableRes;
        return this;
    }

    public ImageLoader error(int drawableRes) {
        error = drawableRes;
        return this;
    }

    /** Fades the loaded image in. */
    public ImageLoader crossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    /** Whether loaded images are kept in and taken from the in-memory cache (default true). */
    public ImageLoader useCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public ImageLoader setCache(boolean useCache) {
        return useCache(useCache);
    }

    public ImageLoader cornerRadius(int px) {
        cornerRadius = px;
        return this;
    }

    public ImageLoader circleCrop() {
        circle = true;
        return this;
    }

    public void into(final ImageView view) {
        final String url = this.url;
        // The tag is set before the cache check. A load still running for an earlier URL on this
        // view will then find a different tag and drop its result.
        view.setTag(R.id.common_image_url, url);
        Bitmap cached = useCache && url != null ? CACHE.get(url) : null;
        // A cache hit skips the placeholder and is shown synchronously.
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (placeholder != 0) view.setImageResource(placeholder);
        // For a null or empty URL, the error drawable is shown if one is set; otherwise the
        // placeholder stays.
        if (TextUtils.isEmpty(url)) {
            if (error != 0) view.setImageResource(error);
            return;
        }
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null for data it cannot decode, which leads to the
                        // same error path as a failed download.
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    ToastUtils.log("image " + url + ": " + e);
                }
                // The bitmap is copied into a final local so the main-thread runnable can capture
                // it.
                final Bitmap result = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only the latest request for this view may change it. When this runs, the
                        // callback reads error, useCache and the show settings from this loader
                        // instance.
                        if (!url.equals(view.getTag(R.id.common_image_url))) return;
                        if (result == null) {
                            if (error != 0) view.setImageResource(error);
                            return;
                        }
                        // Only successful decodes are cached, and the put happens on the main
                        // thread.
                        if (useCache) CACHE.put(url, result);
                        show(view, result);
                    }
                });
            }
        });
    }

    private void show(ImageView view, Bitmap bitmap) {
        // When both are set, circle takes precedence over cornerRadius.
        if (circle || cornerRadius > 0) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), bitmap);
            if (circle) {
                drawable.setCircular(true);
            } else {
                drawable.setCornerRadius(cornerRadius);
            }
            view.setImageDrawable(drawable);
        } else {
            view.setImageBitmap(bitmap);
        }
        if (crossFade) {
            // The image starts fully transparent and then animates to opaque over 200 ms.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(200);
        }
    }
}
