/*
 * Contract for reporting app info: a string map on success, or a failure report.
 */
package jib.net.listeners;

import java.util.HashMap;

public interface ListenerGetAppInfos
{
	public void onSucces(HashMap<String, String> infos);

	public void onError(String report);

}
