package jib.ads.listeners;

import java.util.HashMap;

/**
 * Single callback invoked once all ad position data has been fetched, as string keys and values.
 */
public interface ListenerAdsAllInfos {
	/**
	 * Appelé lorsque toutes les données des ads ont été récupérées
	 */
	public void onAllDataRetrieved(HashMap<String, String> data);
}
