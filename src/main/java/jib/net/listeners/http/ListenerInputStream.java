/*
 * Callback contract that delivers a response InputStream, or an error text with status code.
 */
package jib.net.listeners.http;

import java.io.InputStream;

public interface ListenerInputStream
{
	public void onSuccess(InputStream is);

	public void onError(String error, int statusCode);

}
