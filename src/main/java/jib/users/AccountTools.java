/*
 * Static helpers that read device facts (ISO3 language and country, line number, a matching email
 * account, Android ID) and push the user's account to the server. send() merges the request
 * parameters with the stored lastSeen time and the newsletter flag, then issues a GET to the
 * create-or-update URL and parses the JSON reply. An accepted reply sets accountSent to true, and
 * any other reply or error sets it to false. Account-level state (accountSent, newsletterAlert,
 * lastSeen) lives in the single "accountPref" SecurePreferences file, while the newsletter choice
 * itself is kept by SettingsActivity.
 */
package jib.users;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import jib.activities.SettingsActivity;
import jib.app.Url;
import jib.convert.MyTime;
import jib.crypt.SecurePreferences;
import jib.net.HttpRequestHelper;
import jib.net.JsonHelper;
import jib.net.listeners.http.ListenerHttpStringResult;
import jib.users.listeners.ListenerCreateOrUpdateUser;
import jib.utils.ApiTools;
import jib.utils.MyLog;

public class AccountTools {
	
	private static final long UPDATE_ACCOUNT_ON_SERVER_TIME_LIMIT = MyTime.getMsFromMinutes(10);
	
	// - INFORMATIONS RELATIVES A L'UTLISATEUR
    public static String getCurrentISO3LanguageCode() {
        // Falls back to "eng" only when getISO3Language throws, e.g. when the locale has no
        // three-letter code.
        String language = "eng";
        try {
            language = Locale.getDefault().getISO3Language();
        } catch (Exception e) {
            MyLog.error("Error getLanguage : " + e.toString());
        }
        return language;
    }

    public static String getCurrentCountryCode() {
        // Same pattern as the language: "000" is returned only if getISO3Country throws.
        String country = "000";
        try {
            country = java.util.Locale.getDefault().getISO3Country();
        } catch (Exception e) {
            MyLog.error("Error : " + e.toString());
        }
        return country;
    }

    public static String getPhoneNumber(Context context) {
        // Only a thrown exception, such as a missing phone permission, yields the empty string;
        // whatever getLine1Number returns, null included, is passed through.
        String phone = "";
        try {
            phone =
                    ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                            .getLine1Number();
        } catch (Exception e) {
            MyLog.error("Error : " + e.toString());
        }
        return phone;
    }

    public static String getEmailAccount(Context context) {
        String emailAddress = "";
        try {
            if (ApiTools.isPatternsCompatible()) {
                Pattern emailPattern = Patterns.EMAIL_ADDRESS;
                Account[] accounts = AccountManager.get(context).getAccounts();


                // Every account whose name matches the email pattern overwrites the result, and
                // the loop stops at the first such account whose type contains "com.google". So a
                // Google address wins, otherwise the last matching name is kept, and "" remains
                // when none match.
                for (Account account : accounts) {

                    if (emailPattern.matcher(account.name).matches()) {
                        emailAddress = account.name;
                        if (account != null && account.type != null)
                            if (account.type.contains("com.google"))
                                break;
                    }
                }
            }
        } catch (Exception e) {
            MyLog.error("Error : " + e.toString());
        }
        return emailAddress;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    // ====  SEND
    public static void send(final Context context, HashMap<String, String> infos, final ListenerCreateOrUpdateUser listener)
    {
    	// The puts below go into the map returned here, not necessarily into the caller's map.
    	infos = HttpRequestHelper.infosToAddAtRequest(context, infos);
    	infos.put("lastSeen", getLastSeen(context)+"");
        infos.put("newsletter", isNewsletterActive(context)?"1":"0");
        
        MyLog.debug("======== AccountTools - send");
        HttpRequestHelper.GETAndGetResponseToString(Url.CREATE_OR_UPDATE_USER(), infos, new ListenerHttpStringResult() 
	 	{					
			@Override
			public void onSuccess(String jsonResult) { 
				// Only the first object of the reply is read; either flag equal to "1" counts as
				// acceptance and passes its id to onUserCreated.
				ArrayList<HashMap<String, String>> listResults = JsonHelper.jsonToHashMapList(jsonResult);
				if (listResults.size()>0)
				{			
					String idUser = listResults.get(0).get("id");
					if ("1".equals(listResults.get(0).get("userCreated")))
					{
						if (listener!=null)
							listener.onUserCreated(idUser);
						setAccountSentSuccess(context);
					}
					else if ("1".equals(listResults.get(0).get("userUpdated")))
					{
						if (listener!=null)
							listener.onUserCreated(idUser);
						setAccountSentSuccess(context);
					}
					else
					{
						// Neither flag is set: the raw reply goes to the listener and accountSent
						// is reset to false.
						if (listener!=null)
							listener.onError(jsonResult);
						scheduleSendAccount(context); // seconde chance
					}					
					MyLog.debug("======= AccountTools.java - send(): created="+listResults.get(0).get("userCreated")+" updated="+listResults.get(0).get("userUpdated"));
				}
				else
				{
					if (listener!=null)
						listener.onError(jsonResult);
					scheduleSendAccount(context); // seconde chance
					MyLog.debug("======= AccountTools.java - send(): onSuccess listResults.size() = 0");
				}				
			}

			// The status code is dropped; the listener gets only the message.
			@Override
			public void onError(String error, int statusCode) 
			{
				if (listener!=null)
					listener.onError(error);
				scheduleSendAccount(context); // seconde chance
			}
		});
    }
    
    
    // ==== GESTION DU SUCCES DE L'ENVOIE
    public static void scheduleSendAccount(Context context)
    {
    	// Only writes accountSent=false; nothing here starts a timer or resends.
    	getAccountPrefs(context).putBoolean("accountSent", false);
    }
        
    public static void setAccountSentSuccess(Context context)
    {
    	getAccountPrefs(context).putBoolean("accountSent", true);
    }
    
 	// NEWSLETTER
	 public static void setNewsletterActive(Context context, boolean newsletterActive)
     {	 
		 SettingsActivity.setNewsletterActive(context, newsletterActive);
     }
     
     public static boolean isNewsletterActive(Context context)
     {
    	 return SettingsActivity.isNewsletterActive(context);
     }
       
     public static boolean isNeededToDisplayAlertNewsletter(Context context)
     {
    	 // True while the alert flag has not been cleared (default true) and the newsletter is
    	 // off; turning the newsletter on hides the alert without touching the flag.
    	 return getAccountPrefs(context).getBoolean("newsletterAlert", true) && (!isNewsletterActive(context));
     }
     
     public static void setNeedToDisplayAlertNewsletter(Context context, boolean needToDisplayAlertNewsletter)
     {
    	 getAccountPrefs(context).putBoolean("newsletterAlert", needToDisplayAlertNewsletter);
     }
	     
	// ============ LAST SEEN
	    public static void setLastSeen(Context context, long newData)
	     {		 
	    	 getAccountPrefs(context).putLong("lastSeen", newData);
	     }
	 
	    public static long getLastSeen(Context context)
	     {
	    	 // With nothing stored, the current time is returned, so each call made before
	    	 // setLastSeen gives a new value.
	    	 return getAccountPrefs(context).getLong("lastSeen", MyTime.getCurrentMs());  
	     }

    public static SecurePreferences getAccountPrefs(Context context)
    {    	
    	// Shared by every AccountTools caller and by User.setAdsRemoved, so key names must not
    	// clash.
    	return SecurePreferences.getBasicPrefs(context, "accountPref");
    }
}
