package jib.net.listeners.http;

public interface ListenerHttpStringResult
{
	public void onSuccess(String data);

	/**
	 * On failure, receives the response text and the integer return code.
	 */
	public void onError(String data, int creturn);

}
