package jib.net.listeners;

import java.util.HashMap;

/**
 * Callback for an update check; needUpdate carries the online version, message, mandatory flag and
 * rescue package.
 */
public interface ListenerCheckUpdate
{
	public void needUpdate(String onlineVersionName, String onlineVersionCode, String message, boolean isMandatory, String rescuePackage,
			HashMap<String, String> infos);

	public void noNeedUpdate(HashMap<String, String> infos);

}
