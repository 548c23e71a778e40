/*
 * Callback receiving either a loaded bitmap or an error message string.
 */
package jib.views.listeners;

import android.graphics.Bitmap;

public interface ListenerLoadBitmapFromWeb {
    void onBitmapLoaded(Bitmap bmp);
    void onError(String error);
}
