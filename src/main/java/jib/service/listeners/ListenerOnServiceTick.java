package jib.service.listeners;

import android.content.Context;

/**
 * Callback receiving the context and the id of the service that ticks.
 */
public interface ListenerOnServiceTick {
	void onTick(Context context, int id);
}
