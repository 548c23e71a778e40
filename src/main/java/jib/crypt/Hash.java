/*
 * Base64-encodes a string's bytes as a single line with no line breaks.
 */
package jib.crypt;

import android.util.Base64;

import jib.convert.ByteTools;

public class Hash {
	
	 public static String base64encode(String contents) {
			return Base64.encodeToString(ByteTools.stringToBytes(contents), Base64.NO_WRAP);
		}

}
