package jib.service.listeners;

import android.content.Context;

/**
 * Callback for service start, then for each tick with the service id.
 */
public interface ListenerService {
	void onStart(Context context);
	void onTick(Context context, int id);
}
