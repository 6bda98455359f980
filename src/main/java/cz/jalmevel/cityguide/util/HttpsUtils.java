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
 * HTTPS set-up of the Ion client that the report uploads use.
 */
public class HttpsUtils {

    /**
     * Makes Ion's default client trust the server certificate shipped as R.raw.preparator, as
     * PostSurveyHttpsEternalAsyncTask does for its connection.
     */
    public static void A(Context context) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca;
        InputStream caInput = context.getResources().openRawResource(R.raw.preparator);
        try {
            ca = cf.generateCertificate(caInput);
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

        AsyncSSLSocketMiddleware middleware = Ion.getDefault(context).getHttpClient().getSSLSocketMiddleware();
        middleware.setSSLContext(sslContext);
        middleware.setTrustManagers(tmf.getTrustManagers());
    }
}
