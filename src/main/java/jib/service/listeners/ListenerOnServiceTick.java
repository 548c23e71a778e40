package jib.service.listeners;

import android.content.Context;

/**
 * Callback receiving the context and the current tick number.
 */
public interface ListenerOnServiceTick {
	void onTick(Context context, int tick);
}
