package cz.jalmevel.util;

public class AssetUtils {

	/**
	 * URL of a file under src/main/assets for a WebView, e.g. "html/about/about.html".
	 */
	public static String getWebViewPath(String assetPath) {
		return "file:///android_asset/" + assetPath;
	}
}
