package jib.net;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import jib.app.Url;
import jib.convert.TypesVar;
import jib.net.listeners.PushNotiticationListener;
import jib.net.listeners.http.ListenerHttpStringResult;
import jib.objects.Notif;
import jib.utils.MyLog;

/**
 * Last push notification of the application, read from the studio site
 * (Url.GET_PUSH_NOTIFICATION: id, title, text and the url opened by a click).
 */
public class PushNotification
{
	/**
	 * Read by the listener of service 1001: when true, the notification is shown once it is ready.
	 */
	public static boolean SHOW_WHEN_READY = false;

	private Context mContext;
	private Notif mNotif;
	private int mId;

	public PushNotification(Context context)
	{
		mContext = context;
	}

	/**
	 * Asks the server for the last push notification and builds its Notif. The listener gets
	 * onReady with it, or onError when the request fails or the answer holds no notification.
	 */
	public void getLastPushNotification(final PushNotiticationListener listener)
	{
		HttpRequestHelper.GETAndGetResponseToString(Url.GET_PUSH_NOTIFICATION(), HttpRequestHelper.infosToAddAtRequest(mContext, null),
				new ListenerHttpStringResult()
				{
					@Override
					public void onSuccess(String data)
					{
						ArrayList<HashMap<String, String>> result = JsonHelper.jsonToHashMapList(data);
						if (result.size() > 0 && TypesVar.isInt(result.get(0).get("id")))
						{
							HashMap<String, String> push = result.get(0);
							mId = TypesVar.intValue(push.get("id"));
							mNotif = new Notif(mContext, push.get("title"), push.get("title"), push.get("text"));
							mNotif.setPushNotification(true);
							mNotif.setId(mId);
							mNotif.setAutoCancel(true);
							mNotif.setContentIntent(push.get("url"), null);
							MyLog.debug("========= PushNotification.java - ready id=" + mId);
							if (listener != null)
								listener.onReady(mNotif);
						}
						else if (listener != null)
							listener.onError("No push notification : " + data);
					}

					@Override
					public void onError(String data, int statusCode)
					{
						MyLog.error("========= PushNotification.java - error : " + data + " - statusCode=" + statusCode);
						if (listener != null)
							listener.onError(data);
					}
				});
	}

	/**
	 * Shows the notification read by getLastPushNotification, unless that id was already shown,
	 * and remembers its id.
	 */
	public void showPushNotification()
	{
		if (mNotif != null && !Notif.isPushNotificationAlreadyDisplayed(mContext, mId))
		{
			mNotif.show(mId);
			Notif.setPushNotificationDisplayed(mContext, mId);
		}
	}
}
