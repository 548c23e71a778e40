/*
 * Runs HTTP and HTTPS requests, each on a new thread, and reports the result through a listener.
 * REQUEST builds the URL (GET arguments go into the query string), opens the connection, applies
 * timeouts and headers, writes a form body for POST, and then hands over either the response
 * stream or an error message with the status code. The GET* methods wrap REQUEST, and the String
 * variant reads the whole body with inputStreamToString. infosToAddAtRequest builds the standard
 * parameters that describe the device, app and user. Listener callbacks run on the worker thread,
 * not on the caller's thread.
 */
package jib.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import jib.app.MApplication;
import jib.convert.TypesVar;
import jib.net.listeners.http.ListenerHttpStringResult;
import jib.net.listeners.http.ListenerInputStream;
import jib.users.AccountTools;
import jib.utils.MyLog;

public class HttpRequestHelper {

	/**
	 * The byte-order mark character, removed from decoded bodies.
	 */
	private static String BOM = "\ufeff";
	private static String CHARSET = "UTF-8";

	/**
	 * These values are read each time a connection is configured, so changing them affects only
	 * later requests.
	 */
	public static int READ_TIME_OUT_MS = 5000;
	public static int CONNECT_TIME_OUT_MS = 5000;

	/**
	 * Each name is passed to setRequestMethod; a name HttpURLConnection does not accept raises
	 * ProtocolException, which ends up in listener.onError.
	 */
	public enum TYPE {
		GET, POST, DELETE, HEAD, UPDATE
	}

	public static void GET(final HashMap<String, String> mapHeader, final HashMap<String, String> mapGetArguments,
			final String urlString, final ListenerInputStream listener) {
		REQUEST(TYPE.GET, mapHeader, mapGetArguments, urlString, listener);
	}

	public static void REQUEST(final TYPE type, final HashMap<String, String> mapHeader,
			final HashMap<String, String> map, final String urlString, final ListenerInputStream listener) {

		// A null or empty URL returns at once with no callback at all.
		if (urlString != null && !urlString.isEmpty()) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					checkIfWEBSITEAvailable(urlString);

					URL url;
					HttpURLConnection urlConnection; // HttpURLConnection or
														// HttpsURLConnection

					InputStream stream = null;
					OutputStreamWriter out = null;
					int statusCode = 0;

					try {

						// Only GET puts the map into the query string; POST sends it as the body,
						// and the other types do not send it. For example, {q: "a b"} becomes
						// "url?q=a+b&".
						if (type == TYPE.GET) {
							if (map != null) {
								url = new URL(urlString + "?" + setArguments(map));
							} else {
								url = new URL(urlString);
							}
						} else {
							url = new URL(urlString);
						}

						// The scheme test is a case-sensitive prefix match on the raw string.
						if (!urlString.startsWith("https:")) {
							// ######################### HTTP
							urlConnection = (HttpURLConnection) url.openConnection();
						} else {
							// ######################### HTTPS
							SSL.ignoreCertificatIfIgnoreIsActivate(urlString);
							urlConnection = (HttpsURLConnection) url.openConnection();
						}

						urlConnection.setRequestMethod(type.toString());

						setConnectionParams(urlConnection);
						setHeader(urlConnection, mapHeader);

						switch (type) {
						case GET:
							break;
						// The POST body uses the same URL-encoded form as the query string and is
						// written and closed before connect.
						case POST:
							urlConnection.setDoInput(true);
							// write output to the URLConnection
							urlConnection.setDoOutput(true);
							out = new OutputStreamWriter(urlConnection.getOutputStream());
							out.write(setArguments(map).toString());
							out.flush();
							out.close();
							break;
						default:
							break;
						}

						urlConnection.connect();
						statusCode = urlConnection.getResponseCode();
						// Codes of 400 and above are read from the error stream. Any code that is
						// not 2xx is then reported as an error, so 404 gives onError("Http error :
						// 404", 404) and a 302 is rejected as well.
						stream = statusCode >= 400 ? urlConnection.getErrorStream() : urlConnection.getInputStream();
						if (!isStatusGood(statusCode)) {
							urlConnection.disconnect();
							if (listener != null)
								listener.onError("Http error : " + statusCode, statusCode);
							return;
						}
					} catch (SocketTimeoutException e) {

						// statusCode is still 0 here if the failure happened before a response
						// arrived.
						if (listener != null)
							listener.onError("SocketTimeoutException error :" + e.toString(), statusCode);
						MyLog.error("postAndGetContent. url : " + urlString + " - statusCode : " + statusCode
								+ " - Error SocketTimeoutException: " + e.toString());
						return;
					} catch (Exception e) {

						if (listener != null)
							listener.onError("HttpRequestHelperNew error :" + e.toString(), statusCode);
						MyLog.error("postAndGetContent. url : " + urlString + " - Error IOException: " + e.toString());
						return;
					}

					// The stream is passed on still open, so the listener must read and close it.
					if (listener != null)
						listener.onSuccess(stream);
				}
			}).start();
		}
	}

	public static void setConnectionParams(HttpURLConnection urlConnection) {
		urlConnection.setReadTimeout(READ_TIME_OUT_MS);
		urlConnection.setConnectTimeout(CONNECT_TIME_OUT_MS);
		urlConnection.setRequestProperty("charset", CHARSET);
		urlConnection.setDoInput(true);
	}

	public static void setHeader(HttpURLConnection urlConnection, HashMap<String, String> mapHeader) {
		// header
		if (mapHeader != null && mapHeader.size() > 0 && urlConnection != null) {
			for (Map.Entry<String, String> entry : mapHeader.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (key != null && value != null) {
					urlConnection.setRequestProperty(key, value);
				}
			}
		}
	}

	/**
	 * Each pair is URL-encoded and followed by "&", so {a: "1"} gives "a=1&". The order follows
	 * HashMap iteration, and a pair that fails to encode is left out.
	 */
	public static StringBuffer setArguments(HashMap<String, String> map) {
		// arguments
		StringBuffer buffer = new StringBuffer();
		if (map != null && map.size() > 0) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (key != null && value != null) {
					try {
						buffer.append(URLEncoder.encode(key, CHARSET));
						buffer.append("=").append(URLEncoder.encode(value, CHARSET));
						buffer.append("&");
					} catch (UnsupportedEncodingException e) {
						MyLog.error("=============== HttpRequestHelperNew - setArguments, encode error : "
								+ e.toString());
					}
				}
			}
		}

		return buffer;
	}

	public static boolean isStatusGood(int statusCode) {
		// Only the first digit decides the result: 204 gives "2" and is good, while 304 and 500
		// are not.
		String status = TypesVar.stringValue(statusCode);
		if (status == null || status.isEmpty())
			status = "4";
		return "2".equals(status.substring(0, 1));
	}

	/****************************************** GET and Get response ******************************************/
	/**
	 * Send get request to url and get response as InputStream (you have to
	 * convert it as you want)
	 */
	public static void GETAndGetResponse(final HashMap<String, String> mapHeader,
			final HashMap<String, String> mapGetArguments, final String url, final ListenerInputStream listener) {
		// Thin alias for GET with the same arguments.
		HttpRequestHelper.GET(mapHeader, mapGetArguments, url, listener);
	}

	/**
	 * Send get request to url without header and get response as String
	 */
	public static void GETAndGetResponseToString(final String url, final HashMap<String, String> mapGetArguments,
			final ListenerHttpStringResult listener) {
		MyLog.info("GETAndGetResponseToString url : " + url);
		GETWithHeaderAndGetResponseToString(null, mapGetArguments, url, listener);
	}

	/**
	 * Send get request to url and get response as String
	 */
	public static void GETWithHeaderAndGetResponseToString(final HashMap<String, String> mapHeader,
			final HashMap<String, String> mapGetArguments, final String url, final ListenerHttpStringResult listener) {
		MyLog.info("GETWithHeaderAndGetResponseToString url : " + url);
		GETAndGetResponse(mapHeader, mapGetArguments, url, new ListenerInputStream() {

			@Override
			public void onSuccess(InputStream inputStream) {
				// The body is read fully before the listener is checked, so the stream is consumed
				// even when nobody listens.
				String result = inputStreamToString(inputStream);
				if (listener == null)
					return;
				// null means the body could not be read
				if (result == null)
					listener.onError("Http error : response not read", 0);
				else
					listener.onSuccess(result);
			}

			@Override
			public void onError(String error, int statusCode) {
				if (listener != null)
					listener.onError(error, statusCode);
			}
		});
	}

	public static String inputStreamToString(InputStream inputStream) {

		MyLog.debug("inputStreamToString. begins ");
		// Stays null if reading fails before the text is built; if only close() fails, the text
		// that was already read is still returned.
		String lineResult = null;
		try {
			StringBuilder builder = new StringBuilder();
			String line;
			// The reader uses an 8-character buffer, and readLine drops line breaks, so "a\nb"
			// comes back as "ab".
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, CHARSET), 8);
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			lineResult = builder.toString();
			lineResult = lineResult.replace(BOM, "");
			MyLog.debug("inputStreamToString. BufferedReader result: " + lineResult);
			inputStream.close();
		} catch (Exception e) {
			MyLog.log(MyLog.Type.ERROR, "inputStreamToString. BufferedReader Error: " + e.toString());
		}

		return lineResult;
	}

	public static void checkIfWEBSITEAvailable(final String urlStr) {
	}

	public static HashMap<String, String> infosToAddAtRequest(Context context, HashMap<String, String> inputMap) {
		// A fresh CheckAppInfos is built on every call instead of reusing the singleton.
		CheckAppInfos appInfos = new CheckAppInfos(context);

		// A supplied map is changed in place and returned, and the seven keys below overwrite any
		// values the caller had set for them.
		HashMap<String, String> map = inputMap != null ? inputMap : new HashMap<String, String>();

		map.put("id", AccountTools.getAndroidId(context));
		map.put("package", appInfos.getPackageName());
		map.put("versionName", appInfos.getVersionName());
		map.put("versionCode", appInfos.getVersionCode());
		map.put("nickname", MApplication.getCurrentUser(context).getNickname());
		map.put("languageCode", AccountTools.getCurrentISO3LanguageCode());
		map.put("countryCode", AccountTools.getCurrentCountryCode());

		for (Map.Entry<String, String> entry : map.entrySet()) {
			MyLog.debug("========= HttpRequestHelper infosToAddAtRequest - " + entry.getKey() + " - "
					+ entry.getValue());
		}
		return map;
	}

}
