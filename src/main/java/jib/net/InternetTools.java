package jib.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import jib.utils.MyLog;

/**
 * Network state and links opened in other applications.
 */
public class InternetTools
{
	private Context mContext;

	public InternetTools(Context context)
	{
		mContext = context;
	}

	/**
	 * @return true when the active network is connected
	 */
	public boolean isConnected()
	{
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Opens the url (web or store link) with ACTION_VIEW
	 */
	public void openIntent(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		// Outside an activity the new activity needs its own task.
		if (!(mContext instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			mContext.startActivity(intent);
		}
		catch (Exception e)
		{
			MyLog.error("========= InternetTools.java - openIntent error : " + e.toString());
		}
	}
}
