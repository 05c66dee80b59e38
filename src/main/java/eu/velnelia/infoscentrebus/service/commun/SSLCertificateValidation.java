/*
 * Sets the process-wide defaults that every HttpsURLConnection uses for TLS. disable() builds a
 * TLS SSLContext whose only trust manager hands each chain check to the platform's default X509
 * trust manager. It also installs a host name verifier that hands each check to whatever verifier
 * was the default when disable() ran. So after the call, connections still check certificates and
 * host names through the platform's own logic. Any failure while building the context is printed,
 * and the defaults are then left as they were.
 */
package eu.velnelia.infoscentrebus.service.commun;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SSLCertificateValidation {
	/** Checks chains with the platform's default trust manager. */
	private static class PlatformX509TrustManager implements X509TrustManager {
		/**
		 * Platform trust manager that all three methods delegate to; it is fixed once at
		 * construction.
		 */
		private final X509TrustManager platform;

		PlatformX509TrustManager() throws Exception {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Passing a null KeyStore makes the factory use the platform's default trust store.
			factory.init((java.security.KeyStore) null);
			// Takes only the first trust manager the factory returns and casts it, so that entry
			// must be an X509TrustManager or construction throws.
			platform = (X509TrustManager) factory.getTrustManagers()[0];
		}
		@Override
		public void checkClientTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			platform.checkClientTrusted(chain, authType);
		}
		@Override
		public void checkServerTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			platform.checkServerTrusted(chain, authType);
		}
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return platform.getAcceptedIssuers();
		}
	}

	/** Verifies host names with the verifier that was the default before disable(). */
	private static class PlatformHostnameVerifier implements HostnameVerifier {
		/**
		 * Captured when the verifier is constructed. disable() builds it before installing it, so
		 * it wraps the previous default rather than itself.
		 */
		private final HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return platform.verify(hostname, session);
		}
	}

	/**
	 * Changes static state on HttpsURLConnection, so only connections opened after this call use
	 * the new factory and verifier.
	 */
	public static void disable() {
		try {
			SSLContext sc;
			sc = SSLContext.getInstance("TLS");

			TrustManager[] trustManagers = { new PlatformX509TrustManager() };

			// Null key managers and a null SecureRandom let SSLContext fall back to its defaults,
			// so no client certificate is offered.
			sc.init(null, trustManagers, null);

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new PlatformHostnameVerifier());

		} catch (Exception e) {
			// An exception from getInstance, the trust manager constructor or init is thrown
			// before either default is changed, so both stay as they were.
			e.printStackTrace();
		}
	}
}
