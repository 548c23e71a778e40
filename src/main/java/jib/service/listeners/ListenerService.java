package jib.service.listeners;

import android.content.Context;

/**
 * Callback for service start, then for each tick number.
 */
public interface ListenerService {
	void onStart(Context context);
	void onTick(Context context, int tick);
}
