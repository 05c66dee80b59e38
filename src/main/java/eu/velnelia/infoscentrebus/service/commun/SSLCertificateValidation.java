package eu.velnelia.infoscentrebus.service.commun;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLCertificateValidation {
	private static class NullX509TrustManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			System.out.println();
		}
		@Override
		public void checkServerTrusted(X509Certificate[] chain,
				String authType) throws CertificateException {
			System.out.println();
		}
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	private static class NullHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}

	public static void disable() {
		try {
			SSLContext sc;
			sc = SSLContext.getInstance("TLS");

			TrustManager[] trustAllCerts = { new NullX509TrustManager() };

			sc.init(null, trustAllCerts, null);

			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new NullHostnameVerifier());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
