/*
 * Derives the default preferences key as the Base64 text of the app's package name.
 */
package jib.crypt;

import android.content.Context;

import jib.net.CheckAppInfos;

public class Encrypt {
	
	public static String getDefaultBasicKey(Context context){
		
		
		return Hash.base64encode(CheckAppInfos.getInstance(context).getPackageName());
	}

}
