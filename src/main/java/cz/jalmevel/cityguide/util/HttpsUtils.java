package cz.jalmevel.cityguide.util;

import android.content.Context;

import com.koushikdutta.async.http.AsyncSSLSocketMiddleware;
import com.koushikdutta.ion.Ion;

import cz.jalmevel.cityguide.R;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL set-up of Ion's uploads: HTTPS requests trust the server certificate the app ships as
 * R.raw.preparator, as PostSurveyHttpsEternalAsyncTask's connection does.
 */
public class HttpsUtils {

    private static boolean initialized;

    /**
     * Initializes SSL for Ion's default instance (once; later calls do nothing).
     */
    public static synchronized void A(Context context) throws Exception {
        if (initialized) {
            return;
        }
        AsyncSSLSocketMiddleware middleware = Ion.getDefault(context).getHttpClient().getSSLSocketMiddleware();
        Certificate ca;
        InputStream caInput = context.getResources().openRawResource(R.raw.preparator);
        try {
            ca = CertificateFactory.getInstance("X.509").generateCertificate(caInput);
        } finally {
            caInput.close();
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", ca);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);

        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, tmf.getTrustManagers(), null);
        middleware.setTrustManagers(tmf.getTrustManagers());
        middleware.setSSLContext(sslContext);
        initialized = true;
    }
}
