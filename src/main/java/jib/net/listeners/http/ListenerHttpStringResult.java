package jib.net.listeners.http;

public interface ListenerHttpStringResult
{
	public void onSuccess(String data);

	/**
	 * On failure, receives the error text and the HTTP status code.
	 */
	public void onError(String error, int statusCode);

}
