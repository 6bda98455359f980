/*
 * Sends the importer's HTTP requests through one Apache HttpClient whose
 * BasicHttpClientConnectionManager holds a single connection. execute builds a GET or a form POST
 * and lets the interceptor adjust the URI, the request and the pairs. It then sends the request
 * and turns any non-2xx status or exception into an ImporterException. download and downloadFile
 * stream the body of such a response into a file. HTTPS sockets come from the inner
 * TlsSocketFactory, and close releases the client.
 */
package cz.jalmevel.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.importer.ImporterException;
import org.importer.ImporterHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP client of one Action, used from its worker thread only. Every request passes through the
 * HttpInterceptor (when one is given). A failed request throws ImporterException: the HTTP
 * status 404, 409, 401 and 406 give RESOURCE_DOES_NOT_EXIST, CONFLICT, UNAUTHORIZED and
 * NOT_ACCEPTABLE.
 */
public class SingleThreadHttpClient implements ImporterHttpClient {

    /**
     * May be null; every hook call is guarded, and without an interceptor the URL string is used
     * as given.
     */
    private final HttpInterceptor interceptor;

    /**
     * Plain and TLS sockets come from the classes below rather than from
     * org.apache.http.conn.ssl, whose names clash with the legacy copies inside Android.
     */
    private final CloseableHttpClient client = HttpClients.custom()
            .setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .register("https", new TlsSocketFactory())
                    .build()))
            .build();

    public SingleThreadHttpClient(HttpInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * GET of the URL, or a form POST of the pairs when they are not null. Returns the answer of
     * a 2xx status; any other status throws.
     */
    public HttpResponse execute(String url, List<NameValuePair> postPairs) {
        try {
            HttpRequestBase request;
            if (postPairs == null) {
                // A GET hands the interceptor a URL and gets back a URI; a malformed string fails
                // in new URL and ends as UNKNOWN.
                URI uri = interceptor != null ? interceptor.interceptGetURI(new URL(url)) : new URI(url);
                request = new HttpGet(uri);
                if (interceptor != null) {
                    interceptor.interceptGet(request);
                }
            } else {
                URI uri = interceptor != null ? interceptor.interceptPostURI(new URI(url)) : new URI(url);
                HttpPost post = new HttpPost(uri);
                // A copy, so that the interceptor's additions or removals never reach the caller's
                // list.
                List<NameValuePair> pairs = new ArrayList<>(postPairs);
                if (interceptor != null) {
                    interceptor.interceptPost(post, pairs);
                }
                // The pairs are encoded after the interceptor has run, so its changes reach the
                // body.
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                request = post;
            }
            HttpResponse response = client.execute(request);
            // The interceptor sees every response, error statuses included, before the status
            // check.
            if (interceptor != null) {
                interceptor.interceptResponse(response);
            }
            int status = response.getStatusLine().getStatusCode();
            // Integer division keeps the hundreds: 204/100 = 2 passes, while 301/100 = 3 and
            // 404/100 = 4 throw.
            if (status / 100 != 2) {
                // The unread body is released so the single connection can serve the next request.
                EntityUtils.consumeQuietly(response.getEntity());
                throw new ImporterException(reasonOf(status), "HTTP " + status + " " + url);
            }
            return response;
        } catch (ImporterException e) {
            // Rethrown as is, so that status reasons such as CONFLICT are not rewrapped as UNKNOWN
            // by the catch below.
            throw e;
        } catch (Exception e) {
            // Anything else, such as a URISyntaxException or an IOException from the connection,
            // becomes UNKNOWN with the URL and the exception text.
            throw new ImporterException(ImporterException.Reason.UNKNOWN, url + ": " + e);
        }
    }

    /**
     * As execute, storing the answer's body in the target file.
     */
    public void download(String url, List<NameValuePair> postPairs, File target) {
        // Status failures are already thrown here with their reason; only errors while copying
        // become UNKNOWN below.
        HttpResponse response = execute(url, postPairs);
        try {
            InputStream in = response.getEntity().getContent();
            OutputStream out = new FileOutputStream(target);
            try {
                // Copies in 8 KB chunks until read returns -1 at the end of the body.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            throw new ImporterException(ImporterException.Reason.UNKNOWN, url + ": " + e);
        }
    }

    @Override
    public void downloadFile(URL url, File target) {
        // Always a GET, since no pairs are passed.
        download(url.toString(), null, target);
    }

    /**
     * Any status not listed, for example 403 or 500, gives UNKNOWN.
     */
    static ImporterException.Reason reasonOf(int status) {
        switch (status) {
            case 404:
                return ImporterException.Reason.RESOURCE_DOES_NOT_EXIST;
            case 409:
                return ImporterException.Reason.CONFLICT;
            case 401:
                return ImporterException.Reason.UNAUTHORIZED;
            case 406:
                return ImporterException.Reason.NOT_ACCEPTABLE;
            default:
                return ImporterException.Reason.UNKNOWN;
        }
    }

    /**
     * TLS over the platform's default SSLSocketFactory, with the platform's host name check.
     */
    private static class TlsSocketFactory implements LayeredConnectionSocketFactory {

        @Override
        public Socket createSocket(HttpContext context) throws IOException {
            // An unconnected plain socket; TLS is layered on only after connectSocket has
            // connected it.
            return new Socket();
        }

        @Override
        public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                                    InetSocketAddress localAddress, HttpContext context) throws IOException {
            // A socket that the connection manager hands in is reused.
            Socket sock = socket != null ? socket : createSocket(context);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            // Socket.connect takes the timeout in milliseconds, and 0 means no limit.
            sock.connect(remoteAddress, connectTimeout);
            // Passes the host name rather than the address, so the certificate is checked against
            // the name the request used.
            return createLayeredSocket(sock, host.getHostName(), remoteAddress.getPort(), context);
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context) throws IOException {
            // With autoClose true, closing the TLS socket also closes the plain socket under it.
            SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, target, port, true);
            // The handshake runs here so that the session holding the peer certificate exists for
            // the host name check.
            ssl.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(target, ssl.getSession())) {
                // On a mismatch the socket is closed before throwing, so no connection stays open.
                ssl.close();
                throw new SSLException("Host name " + target + " does not match the certificate");
            }
            return ssl;
        }
    }

    /**
     * Releases the client and its connection; an IOException while closing is ignored.
     */
    public void close() {
        try {
            client.close();
        } catch (IOException ignored) {
            // nothing left to release
        }
    }
}
