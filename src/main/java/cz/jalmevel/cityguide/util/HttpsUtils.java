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
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL set-up of Ion's uploads and GetHttpsEternalAsyncTask's connection: HTTPS requests trust the
 * server certificate the app ships as R.raw.preparator, as PostSurveyHttpsEternalAsyncTask's
 * connection does.
 */
public class HttpsUtils {

    private static boolean initialized;

    /**
     * Initializes SSL for Ion's default instance (once; later calls do nothing).
     */
    public static synchronized void init(Context context) throws Exception {
        if (initialized) {
            return;
        }
        AsyncSSLSocketMiddleware middleware = Ion.getDefault(context).getHttpClient().getSSLSocketMiddleware();
        TrustManager[] trustManagers = trustManagers(context);
        middleware.setTrustManagers(trustManagers);
        middleware.setSSLContext(sslContext(trustManagers));
        initialized = true;
    }

    /** Trust managers that trust the certificate R.raw.preparator only. */
    public static TrustManager[] trustManagers(Context context) throws Exception {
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
        return tmf.getTrustManagers();
    }

    public static SSLContext sslContext(TrustManager[] trustManagers) throws Exception {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, null);
        return sslContext;
    }
}
