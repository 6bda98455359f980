package cz.jalmevel.http;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

import java.net.URI;
import java.net.URL;
import java.util.List;

/**
 * Hooks of SingleThreadHttpClient: the URI and the request of every GET and POST, and every
 * response, pass through them.
 */
public interface HttpInterceptor {

    URI interceptGetURI(URL url);

    void interceptGet(HttpRequestBase httpRequest);

    URI interceptPostURI(URI uri);

    /**
     * Called before the name/value pairs become the form body, so they may still be changed.
     */
    void interceptPost(HttpRequestBase httpRequest, List<NameValuePair> nameValuePairs);

    void interceptResponse(HttpResponse httpResponse);
}
