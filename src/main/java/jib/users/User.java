/*
 * Per-user settings live in a SecurePreferences file named "UserPreferences" plus the user id, and
 * file 0 doubles as the default one holding the current user id under "id". A User binds a context
 * and id to that file at construction and reads and writes values through it. It mirrors the
 * nickname into the app's default SharedPreferences and hands account creation to
 * AccountTools.send with no extra parameters and no listener.
 */
package jib.users;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import jib.activities.SettingsActivity;
import jib.crypt.SecurePreferences;
import jib.library.R;
import jib.utils.MyLog;

public class User extends AccountTools {
    public int id;
    protected Context mContext;
    protected SecurePreferences mPrefs;
    
    /**
     * Copied once from SettingsActivity at class load; these fields are not final, so changing
     * them here does not change SettingsActivity.
     */
    public static int MAX_CHARACTERS_NICKNAME = SettingsActivity.MAX_CHARACTERS_NICKNAME;
    public static int MIN_CHARACTERS_NICKNAME = SettingsActivity.MIN_CHARACTERS_NICKNAME;
    
    // ========== CONSTANTES 
    private static final String PREFS_KEY_USER_ID = "id";
    
       public static SecurePreferences getUserPrefs(Context context, int idUser)
    {    	
    	// For example, id 7 uses the file "UserPreferences7".
    	return SecurePreferences.getBasicPrefs(context, "UserPreferences"+idUser);
    }

    public static SecurePreferences getDefaultUserPrefs(Context context)
    {    	
    	return getUserPrefs(context, 0);
    }
    
    public SecurePreferences getUserPrefs()
    {    	
        // Rebuilt from the current id on each call, while mPrefs is fixed at construction; if the
        // public id is changed later, setValue and getValue keep using the old file.
        return getUserPrefs(mContext, id);
    }

    // ======= CONSTRUCTEURS et INIT
    public User(Context context, int idUser) // pour connaitre tous les propriétés d'un utilisateur en connaissant son id
    {
        id = idUser;
        mContext = context;
        mPrefs = getUserPrefs(context, id);     
        MyLog.debug("constructor with given id - id="+id);        
    }

    public static int getCurrentUserId(Context context)
    {
    	// Returns 0, the id of the default file, when no id has been stored.
    	return getDefaultUserPrefs(context).getInt(PREFS_KEY_USER_ID, 0);
    }

    // ======= METHODES
    public void setValue(String key, Object object) {
        mPrefs.putEasy(key, object);
    }

    public Object getValue(String key, Object defaultValue) {
        return mPrefs.getEasy(key, defaultValue);
    }
    
    public synchronized String getNickname()
    {
    	MyLog.debug("getNickname nickname="+getUserPrefs().getString(mContext.getString(R.string.nickname_key), ""));
    	return getUserPrefs().getString(mContext.getString(R.string.nickname_key), "");
    }
       
    public synchronized void setNickname(String nickname)
    {
    	MyLog.debug("setNickname nickname="+nickname);
    	// Written to the default SharedPreferences with a synchronous commit and to the user's
    	// file; getNickname reads only the latter.
    	PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString(mContext.getString(R.string.nickname_key), nickname).commit();
    	getUserPrefs().putString(mContext.getString(R.string.nickname_key), nickname);
    }
    
    public boolean isNewUser()
    {
    	return getUserPrefs().getBoolean("newUser", true);
    }
    
    public void setNewUser(boolean newUser) 
    {
    	getUserPrefs().putBoolean("newUser", newUser);
    }

    public void setAdsRemoved (boolean removeAdsForFree) 
    {
    	MyLog.info("setAdsRemoved="+removeAdsForFree);
    	getUserPrefs().putBoolean("removeAdsForFree", removeAdsForFree);
    	// The free-ads flag goes to both the user's file and the account file, and
    	// removeAdsForUpdate is then set to the same value.
    	getAccountPrefs(mContext).putBoolean("removeAdsForFree", removeAdsForFree);
    	setAdsRemovedForUpdate(removeAdsForFree);
    }
    
    public void setAdsRemovedForUpdate (boolean removeAdsForUpdate) 
    {
    	MyLog.info("setAdsRemovedForUpdate="+removeAdsForUpdate);
    	getUserPrefs().putBoolean("removeAdsForUpdate", removeAdsForUpdate);
    }
    
    public void createUser(Activity context)
    {
    	// The new-user flag is cleared before sending, whatever the server later replies; the
    	// passed Activity, not mContext, is used for the request.
    	setNewUser(false);
    	send(context, null, null);
    }
    
    // Creer ou mettre à jour le compte utilisateur
    public void send()
    {
    	send(mContext, null, null);
    }
}
