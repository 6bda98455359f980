/*
 * Supplies the import's HTTP hooks: GET URLs are turned into URIs, POST URIs pass through
 * unchanged, and requests and responses are left untouched.
 */
package cz.jalmevel.cityguide.action;

import cz.jalmevel.http.HttpInterceptor;

import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;

public class ImportActionInterceptor implements HttpInterceptor {

    @Override
    public URI interceptGetURI(URL url) {
        URI uri = null;

        // A null URL yields a null URI; URI.create throws IllegalArgumentException for a URL
        // string that is not a valid URI.
        if (url != null) {
            uri = URI.create(url.toString());
        }

        return uri;
    }

    @Override
    public void interceptGet(HttpRequestBase httpRequest) {

    }

    @Override
    public URI interceptPostURI(URI uri) {
        return uri;
    }

    @Override
    public void interceptPost(HttpRequestBase httpRequest, List<NameValuePair> nameValuePairs) {

    }

    @Override
    public void interceptResponse(HttpResponse httpResponse) {

    }
}
