/*
 * Converts strings to and from bytes, both ways through the one UTF-8 CHARSET, so text survives a
 * round trip.
 */
package jib.convert;

import java.nio.charset.Charset;

public class ByteTools
{
	public static final Charset CHARSET = Charset.forName("UTF-8");

	public static byte[] stringToBytes(String value)
	{
		return value.getBytes(CHARSET);
	}

	public static String bytesToString(byte[] bytes)
	{
		return new String(bytes, CHARSET);
	}
}
