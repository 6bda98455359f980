// Stand-in for com.google.firebase.dynamiclinks.FirebaseDynamicLinks of Firebase Dynamic Links,
// with no link service: the link of an opened intent is read from its data (the "link" parameter
// of a long dynamic link, the long link behind a short link made here, or the data itself), and a
// short link is made from the long one on the long link's domain and kept for this run.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private final Map<Uri, Uri> longLinks = new HashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /**
     * Succeeds with null when the intent carries no data.
     */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri link = longLinks.containsKey(data) ? longLinks.get(data) : data;
        String deepLink = link.isHierarchical() ? link.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(deepLink != null ? Uri.parse(deepLink) : link));
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /**
     * The short link is https://<long link's domain>/<code>, the code made from the long link.
     */
    Task<ShortDynamicLink> shorten(Uri longLink) {
        if (longLink == null || longLink.getAuthority() == null) {
            return Tasks.forException(new IllegalArgumentException("No long link to shorten: " + longLink));
        }
        String code = Long.toString(longLink.toString().hashCode() & 0xffffffffL, 36);
        Uri shortLink = new Uri.Builder().scheme("https").encodedAuthority(longLink.getEncodedAuthority()).appendPath(code).build();
        longLinks.put(shortLink, longLink);
        return Tasks.forResult(new ShortDynamicLink(shortLink));
    }
}
