package jib.net.listeners;

import java.util.HashMap;

/**
 * Callback for an update check; needUpdate carries versions, URL, mandatory flag and changes.
 */
public interface ListenerCheckUpdate
{
	public void needUpdate(String newVersion, String currentVersion, String urlToGo, boolean isMandatory, String changes,
			HashMap<String, String> infos);

	public void noNeedUpdate(HashMap<String, String> infos);

}
