/*
 * Maps push notification segments to OneSignal tags. Each tag value is 1 for subscribed or 0 for
 * unsubscribed. The sending methods build one JSONObject and pass it to OneSignal.sendTags in a
 * single call. loadSubscribedSegments asks OneSignal for the device tags and fills a static list
 * asynchronously. Until that callback has run, getSubscribedSegments returns null, and it also
 * returns null when no tag is subscribed.
 */
package cz.jalmevel.cityguide.util;

import android.content.Context;

import com.onesignal.OneSignal;

import cz.jalmevel.cityguide.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalUtils {

	/**
	 * Replaced by a new list on every tags callback. Only the callback writes to it.
	 */
	private static List<String> subscribedSegments;

	public static List<String> getSubscribedSegments() {
		if (subscribedSegments == null || subscribedSegments.size() < 1) {
			return null;
		}
		return subscribedSegments;
	}

	public static void loadSubscribedSegments() {
		OneSignal.getTags(new OneSignal.GetTagsHandler() {

			@Override
			public void tagsAvailable(JSONObject tags) {
				subscribedSegments = new ArrayList<>();

				if (tags != null) {
					Iterator<String> keys = tags.keys();
					if (keys != null) {

						try {
							while (keys.hasNext()) {
								String key = keys.next();

								// Keeps only keys whose value equals the string "1". A
								// JSONException or ClassCastException stops the loop, and keys
								// added before it stay in the list.
								if (tags.get(key).equals("1")) {
									subscribedSegments.add(key);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (ClassCastException ece) {
							ece.printStackTrace();
						}

					}
				}
			}
		});
	}

	/*
	 * Nastavi segmenty podle toho, co uzivatel zaskrtl v nastaveni
	 * (nezaskrtnute jsou brany jako zaskrtnute).
	 */
	public static void subscribeCheckedOrMissingSegments(Context ctx) {
		// The two arrays are read in parallel by index, so the names array must be at least as
		// long as the keys array.
		String[] tagKeySet = ctx.getResources().getStringArray(R.array.push_category_types);
		String[] tagNamesSet = ctx.getResources().getStringArray(R.array.push_category);

		if (tagKeySet == null || tagKeySet.length < 1) {
			return;
		}

		JSONObject tags = new JSONObject();
		try {
			for (int i = 0; i < tagKeySet.length; i++) {
				String conKey = tagKeySet[i];
				String conName = tagNamesSet[i];

				// The checked state is read under the display name but saved under the tag key.
				// For example, a name never stored reads as true, so its key is sent as 1 and
				// saved as checked.
				if (SettingsUtils.getCheckedState(ctx, conName, true)) {
					tags.put(conKey, 1);

					SettingsUtils.saveCheckState(ctx, conKey, true);

				} else {
					tags.put(conKey, 0);

					SettingsUtils.saveCheckState(ctx, conKey, false);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// All tags go out in one call, even if building the object stopped early on an exception.
		OneSignal.sendTags(tags);
	}

	public static void subscribeAllSegments(Context ctx) {
		subscribeAllSegments(ctx, R.array.push_category_types);
	}

	public static void subscribeAllSegments(Context ctx, int arrayResourceId) {
		sendAllTags(ctx, arrayResourceId, 1);
	}

	public static void unsubscribeAllSegments(Context ctx) {
		unsubscribeAllSegments(ctx, R.array.push_category_types);
	}

	public static void unsubscribeAllSegments(Context ctx, int arrayResourceId) {
		sendAllTags(ctx, arrayResourceId, 0);
	}

	/**
	 * Sends the same value for every key in the array resource. An empty array sends nothing.
	 */
	private static void sendAllTags(Context ctx, int arrayResourceId, int val) {
		String[] tagKeySet = ctx.getResources().getStringArray(arrayResourceId);

		if (tagKeySet == null || tagKeySet.length < 1) {
			return;
		}

		JSONObject tags = new JSONObject();
		try {
			for (String key : tagKeySet) {
				tags.put(key, val);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OneSignal.sendTags(tags);
	}

	public static void unsubscribeSegment(String tag) {
		sendTag(tag, 0);
	}

	public static void subscribeSegment(String tag) {
		sendTag(tag, 1);
	}

	/**
	 * Sends a single tag. subscribeSegment and unsubscribeSegment differ only in the value 1 or 0.
	 */
	public static void sendTag(String tag, int val) {
		JSONObject tags = new JSONObject();
		try {
			tags.put(tag, val);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OneSignal.sendTags(tags);
	}

	/**
	 * NO USE IN PRODUCTION<br />
	 */
	public static void debugRemoveTagsFromArray(Context ctx, int arrayResourceId) {
		String[] tagKeySet = ctx.getResources().getStringArray(arrayResourceId);

		if (tagKeySet == null || tagKeySet.length < 1) {
			return;
		}

		JSONObject tags = new JSONObject();
		try {
			for (String key : tagKeySet) {
				// Each key in the array is sent with an empty string value.
				tags.put(key, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		OneSignal.sendTags(tags);
	}
}
