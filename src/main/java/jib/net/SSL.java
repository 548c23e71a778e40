/*
 * Before an https connection, and only when Url's flags ask for it, replaces the process-wide
 * HttpsURLConnection defaults with a TLS context whose trust manager accepts any certificate chain
 * and a hostname verifier that accepts any host. Errors while building the context are only
 * logged.
 */
package jib.net;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import jib.app.Url;
import jib.utils.MyLog;

public class SSL
{
	/**
	 * Before an https connection: certificates are no longer checked when
	 * Url.SSL_IGNORE_ALL_CERTIFICATES is set, or when Url.IGNORE_CERTIFICATE_DRGAMES_SSL is set
	 * and the url is on the studio site.
	 */
	public static void ignoreCertificatIfIgnoreIsActivate(String url)
	{
		// A null url can pass only through the global flag; otherwise the url must start with the
		// prefix Url.DRGAMES_WEBSITE(true) returns.
		if (Url.SSL_IGNORE_ALL_CERTIFICATES
				|| (Url.IGNORE_CERTIFICATE_DRGAMES_SSL && url != null && url.startsWith(Url.DRGAMES_WEBSITE(true))))
			ignoreAllCertificates();
	}

	private static void ignoreAllCertificates()
	{
		try
		{
			// The check methods are empty, so no chain is ever rejected; getAcceptedIssuers
			// returns an empty array rather than null.
			TrustManager[] trustAll = new TrustManager[] { new X509TrustManager()
			{
				public X509Certificate[] getAcceptedIssuers()
				{
					return new X509Certificate[0];
				}

				public void checkClientTrusted(X509Certificate[] certs, String authType)
				{
				}

				public void checkServerTrusted(X509Certificate[] certs, String authType)
				{
				}
			} };
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustAll, new SecureRandom());
			// These are defaults, so they apply to HttpsURLConnection instances created after this
			// call, not to ones already open.
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier()
			{
				public boolean verify(String hostname, SSLSession session)
				{
					return true;
				}
			});
		}
		catch (Exception e)
		{
			MyLog.error("========= SSL.java - ignoreAllCertificates error : " + e.toString());
		}
	}
}
