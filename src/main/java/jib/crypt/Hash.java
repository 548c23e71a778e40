package jib.crypt;

import android.util.Base64;

import jib.convert.ByteTools;

public class Hash {
	
	 public static String base64encode(String contents) {
			byte[] todo = ByteTools.stringToBytes(contents);
			String encodedString = Base64.encodeToString(todo, Base64.NO_WRAP);
			return encodedString;
		}

}
