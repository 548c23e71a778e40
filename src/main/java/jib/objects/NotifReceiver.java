/*
 * Handles the delete broadcasts built by Notif and broadcasts that carry an "is_interstitial"
 * extra. For a dismissed notification, it sends an analytics event, cancels the id through
 * Notif.cancelNotification, and then opens the stored class or URL unless the intent was the
 * default dismiss. For an interstitial, it opens InterstitialActivity with the given id or a
 * default id.
 */
package jib.objects;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import jib.activities.SendEvent;
import jib.ads.AdsChangeId;
import jib.ads.admob.InterstitialActivity;
import jib.convert.TypesVar;
import jib.googlegms.Analytics;

public class NotifReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			int id = 0;

			Intent newIntent = null;
			// Any non-null value counts; a missing interstitialId falls back to AdsChangeId's
			// default.
			if (bundle.getString("is_interstitial") != null) {
				String interstitialId = bundle.getString("interstitialId");
				newIntent = InterstitialActivity.getIntersitialIntent(context, interstitialId == null?AdsChangeId.getInterstitialId(null):interstitialId);
				Analytics.sendSimilarAppsEvent(context, SendEvent.DISMISS, "interstitial:"+interstitialId, null);
				
				
			}else {
				// An intent without an id extra yields 0.
				id = bundle.getInt("id");
				String classOrUrl = bundle.getString("classOrUrl");
				Analytics.sendSimilarAppsEvent(context, SendEvent.DISMISS, "notif:"+classOrUrl, null);
				
				Notif.cancelNotification(context, id);
				
				Log.e("NotifReceiver", "NotifReceiver - dismiss notif id :" + id);
				Log.e("NotifReceiver", "NotifReceiver - classOrUrl :" + classOrUrl);
				
				if (bundle.getBoolean(Notif.DEFAULT_DISMISS, false)) {
					return;
				}
				if (classOrUrl != null && !classOrUrl.isEmpty()) {
					boolean isClass = bundle.getBoolean("isClass", false);
					if (isClass) {
						// The class is resolved by name; when the name can't be resolved, no
						// activity is started.
						Class<?> classe = TypesVar.getClassFromString(classOrUrl);
						if (classe != null) {
							newIntent = new Intent(context, classe);
						}
					} else {
						newIntent = new Intent(Intent.ACTION_VIEW).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(classOrUrl));
					}
				}
			}
			if (newIntent != null) {
				// FLAG_ACTIVITY_NEW_TASK is added because a receiver's context has no activity
				// task to start into.
				context.startActivity(newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
	}

}
