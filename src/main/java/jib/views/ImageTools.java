/*
 * Loads bitmaps from http or https URLs, either blocking on the caller's thread or on a new thread
 * that reports through ListenerLoadBitmapFromWeb, and scales bitmaps to a pixel or dp size. The
 * asynchronous loader calls the blocking one, and resizeBitmapInDp converts dp to pixels before
 * calling resizeBitmapInPx.
 */
package jib.views;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import jib.library.R;
import jib.net.SSL;
import jib.themes.ResolutionNew;
import jib.utils.MyLog;
import jib.views.listeners.ListenerLoadBitmapFromWeb;

public class ImageTools {

    static Bitmap bmpStatic = null;

    public static final int DEFAULT_IMAGE = R.drawable.notif;
    public static boolean COMPRESS_IMAGE = true;
    public static int QUALITY = 80;
    public static Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Blocking network read, so Android does not allow it on the main thread. Any exception, such
     * as a malformed URL or a network error, is logged and yields null, and an undecodable stream
     * also yields null.
     */
    public static Bitmap getBitmapFromUrl(String urlImage) {
        try {
            URL url;
            Bitmap bmp;
            url = new URL(urlImage);
            // A url starting with "https:" goes through HttpsURLConnection; every other url is
            // cast to HttpURLConnection.
            if (!urlImage.startsWith("https:"))
                bmp = BitmapFactory.decodeStream(((HttpURLConnection) url.openConnection())
                    .getInputStream());
            else {
                SSL.ignoreCertificatIfIgnoreIsActivate(urlImage);
                bmp = BitmapFactory.decodeStream(((HttpsURLConnection) url.openConnection())
                        .getInputStream());
            }
            return bmp;
        } catch (Exception e) {
            MyLog.error("========= ImageTools.java - getBitmapFromUrl error: " + e.toString());
            return null;
        }
    }

    public static void getBitmapFromUrl(final String urlImage, final ListenerLoadBitmapFromWeb listener) {
        // Callbacks run on this worker thread, not the UI thread, so a listener must post to the
        // UI thread before touching views; a null listener is allowed and then only logging
        // happens.
        Thread t = new Thread(new Runnable() {
            
            @Override
            public void run() {
                // A null or empty URL is reported as "empty url" without any network access; a
                // null bitmap from the loader is reported as "empty bitmap".
                if (urlImage == null || urlImage.isEmpty()) {
                    if (listener != null)
                        listener.onError("empty url");
                    return;
                }
                
                Bitmap bmp = ImageTools.getBitmapFromUrl(urlImage);
                if (bmp != null) {
                    MyLog.debug("====== ImageTools.java - getBitmapFromUrl bitmap loaded !");
                    if (listener != null)
                        listener.onBitmapLoaded(bmp);
                } else {
                    if (listener != null)
                        listener.onError("empty bitmap");
                    MyLog.error("===== ImageTools.java - getBitmapFromUrl error, empty bitmap");
                }
            }
        });
        t.start();
    }

    public static Bitmap resizeBitmapInPx(Bitmap bmp, int resizeWidth, int resizeHeight) {
        // A zero width or height is logged, and the input, possibly null, is returned unscaled.
        if (resizeWidth == 0 || resizeHeight == 0) {
            MyLog.error("============ ImageTools.java - resizeBitmapInPx error : widthPx,heightPx=" + resizeWidth + "," + resizeHeight);
        } else {
            // A null input is replaced by the system default app icon scaled to the size; filter
            // false scales without smoothing.
            if (bmp != null)
                bmp = Bitmap.createScaledBitmap(bmp, resizeWidth, resizeHeight, false);
            else
                bmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(Resources.getSystem(), android.R.drawable.sym_def_app_icon), resizeWidth, resizeHeight, false);
        }
        return bmp;
    }

    public static Bitmap resizeBitmapInDp(Bitmap bmp, int widthDp, int heightDp) {
        int widthPx;
        int heightPx;
        // A dp size that converts to 0 px falls into the zero branch of resizeBitmapInPx.
        widthPx = ResolutionNew.dpToPx(widthDp);
        heightPx = ResolutionNew.dpToPx(heightDp);
        return resizeBitmapInPx(bmp, widthPx, heightPx);
    }

}
