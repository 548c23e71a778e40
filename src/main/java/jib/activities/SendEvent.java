package jib.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

import jib.convert.TypesVar;
import jib.googlegms.Analytics;
import jib.objects.Notif;
import jib.utils.MyLog;

/**
 * Manage push notif events by registering it in analytics
 * Use the function createSendEventIntent(), to easily create the intent to pass in the notif
 * Open the url that is in intent to a activity, or a class that is in intent
 * </br>The extras received are passed on, as strings, to the opened activity.
 */
public class SendEvent extends Activity
{
	public static String	PREFIX					= "SendEvent_";
	// Structured to send to Analytics
	public static String	ACTION_EVENT			= "actionEvent";
	public static String	LABEL_EVENT				= "labelEvent";
	public static String	ACTION_BUTTON			= "actionButton";
	public static String	CONTENT_BUTTON			= "contentButton";
	public static String	EVENT_TYPE				= "eventType";
	public static String	DISMISS					= "dismiss";
	public static String	AUTO_CANCEL_NOTIF		= "autoCancel";

	public static String	ACTION_OPEN_LOCAL_NOTIF			= "openLocalNotif";
	public static String	ACTION_SHOW_LOCAL_NOTIF			= "showLocalNotif";

	public static String	ACTION_OPEN_PUSH_NOTIF			= "openPushNotif";
	public static String	ACTION_SHOW_PUSH_NOTIF			= "showNotifPush";


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(0, 0);
		setContentView(new View(this));

		// Width = 20 ; X = -20;Y = -10;  Height = 10
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.x = -20; // x position
		wmlp.height = 10;
		wmlp.width = 20;

		wmlp.y = -10; // y position
		getWindow().setAttributes(wmlp);

		int id = 0;
		boolean autoCancelNotif = false;
		String urlToGo = null;
		String classPathName = null;


		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			String actionEvent = bundle.getString(PREFIX+ACTION_EVENT);
			String labelEvent = bundle.getString(PREFIX+LABEL_EVENT);
			String url = bundle.getString(PREFIX+"url");
			urlToGo = url;
			classPathName = bundle.getString(PREFIX+"classPathName");

			id = bundle.getInt(PREFIX+"id", 0);
			autoCancelNotif = bundle.getBoolean(PREFIX+AUTO_CANCEL_NOTIF, false);
			String eventType = bundle.getString(PREFIX+EVENT_TYPE);

			if (autoCancelNotif)
				Notif.cancelNotification(this, id);

			Intent intent = null;

			if (url != null)
				intent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(url));
			else if (classPathName != null)
			{
				intent = new Intent(this, TypesVar.getClassFromString(classPathName)).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			}

			if (eventType == null) eventType = "default";
			switch (eventType)
			{
				case "NOTIFICATIONS":
					Analytics.sendNotificationsEvent(this, actionEvent, labelEvent + "_" + (url == null ? classPathName : url),
							null);
					break;
				case "SIMILAR_APP":
					Analytics.sendSimilarAppsEvent(this, actionEvent, labelEvent + "_" + (url == null ? classPathName : url),
							null);
					break;
				case "AUTO_PROMOTION":
					Analytics.sendAutoPromotionEvent(this, actionEvent, labelEvent + "_" + (url == null ? classPathName : url),
							null);
					break;
				default:
					Analytics.sendAppEvent(this, "SendEvent", actionEvent, labelEvent + "_" + (url == null ? classPathName : url),
							null);
			}
			if (intent != null)
			{
				for (String key : bundle.keySet())
				{
					intent.putExtra(key, TypesVar.stringValue(bundle.get(key)));
				}
				try
				{
					startActivity(intent);
				} catch (Exception e)
				{
					MyLog.error("======== SendEvent.java - startActivity error : " + e.toString());
				}
			}
		}

		MyLog.debug("================================ SendEvent.java onCreate :  id=" + id + " - autoCancelNotif=" + autoCancelNotif
				+ " - classPathName=" + classPathName + " - urlToGo=" + urlToGo + " - action : " + getIntent().getAction());
		this.finish();
		overridePendingTransition(0, 0);

	}

	/**Create an Intent to open an Activity
	 * If you passed the ID & url, if the notif is clicked
	 * </br>   SendEvent Activity will be called, and will add the view to Analytics and call the good Activity
	 * @param context
	 * @param eventType : define the type of notif made
	 * @param idNotif
	 * @param autoCancel
	 * @param actionEvent : specific analytics data
	 * @param labelEvent : specific analytics data
	 * @param urlToGo : the url that you want to open
	 * @param classPathName : the classPathName that you want to open. ex. PremiumDownload.class.getName()
	 * @param extras : data passed to the opened activity, retrieved there as strings
	 * @return an intent that sends the analytics event before opening the target
	 */
	public static Intent createSendEventIntent(Context context,String eventType,Integer idNotif,
			boolean autoCancel, String actionEvent, String labelEvent, String urlToGo, String classPathName,HashMap<String, String> extras)
	{
		MyLog.debug("========== SendEvent.java - createSendEventIntent : id=" + idNotif + " - urlToGo=" + urlToGo + " - classPathName="+classPathName);

		Intent intent = new Intent(context, SendEvent.class);
		intent.putExtra(PREFIX + ACTION_EVENT, actionEvent);
		intent.putExtra(PREFIX + LABEL_EVENT, labelEvent);
		intent.putExtra(PREFIX + "url", urlToGo);
		intent.putExtra(PREFIX + "classPathName", classPathName);
		intent.putExtra(PREFIX + "id", idNotif);
		intent.putExtra(PREFIX + AUTO_CANCEL_NOTIF, autoCancel);
		intent.putExtra(PREFIX + EVENT_TYPE, eventType);
		intent.setAction(classPathName+";"+urlToGo); // Action built from the target, so it differs per target

		// PUT EXTRA
		if (extras != null)
			for (Map.Entry<String, String> entry : extras.entrySet())
			{
				intent.putExtra(entry.getKey(), entry.getValue());
			}

		return intent;
	}

}
