package cz.jalmevel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in a WebView and runs a script on it once it has loaded.
 */
public class WebViewFragment extends Fragment {
	private static final String ARG_URL = "url";
	private static final String ARG_CACHE_MODE = "cacheMode";
	private static final String ARG_JS = "js";

	/**
	 * @param cacheMode a WebSettings.LOAD_* cache mode
	 * @param jsToExecute run after the page has loaded; may be null
	 */
	public static WebViewFragment newInstance(String url, int cacheMode, String jsToExecute) {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		args.putInt(ARG_CACHE_MODE, cacheMode);
		args.putString(ARG_JS, jsToExecute);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final String js = getArguments().getString(ARG_JS);
		WebView webView = new WebView(getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(getArguments().getInt(ARG_CACHE_MODE));
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (js != null) {
					view.evaluateJavascript(js, null);
				}
			}
		});
		webView.loadUrl(getArguments().getString(ARG_URL));
		return webView;
	}
}
