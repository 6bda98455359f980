package cz.jalmevel.cityguide;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import cz.jalmevel.cityguide.util.HttpsUtils;
import cz.jalmevel.util.StringUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

/**
 * GET sibling of PostSurveyHttpsEternalAsyncTask: asks the URL with the id as the "userId" query
 * parameter and hands a 200 answer's body to onSuccesfullRequest on the UI thread. Over HTTPS only
 * the certificate in R.raw.preparator is trusted (HttpsUtils).
 */
public abstract class GetHttpsEternalAsyncTask extends AsyncTask<Void, Integer, GetHttpsEternalAsyncTask.Result> {
	private Context ctx;
	private String httpsUrl;
	private String id;

	public GetHttpsEternalAsyncTask(Context ctx, String httpsUrl, String id) {
		this.ctx = ctx;
		this.httpsUrl = httpsUrl;
		this.id = id;
	}

	@Override
	protected GetHttpsEternalAsyncTask.Result doInBackground(Void... voids) {
		GetHttpsEternalAsyncTask.Result res = null;
		// The result stays null when the URL is empty or any exception occurs. In that case
		// onPostExecute calls no callback.
		if (StringUtils.isNotEmpty(httpsUrl)) {
			try {
				res = getHttpsEternal();
			} catch (Exception e) {
				Crashlytics.logException(e);
			}
		}
		return res;
	}

	@Override
	protected void onPostExecute(GetHttpsEternalAsyncTask.Result result) {
		if (result != null && result.resultCode == 200)
			onSuccesfullRequest(result.resultBody);
	}

	public abstract void onSuccesfullRequest(String body);

	static class Result {
		public int resultCode;
		public String resultBody;

		Result(int resultCode, String resultBody) {
			this.resultCode = resultCode;
			this.resultBody = resultBody;
		}
	}

	private GetHttpsEternalAsyncTask.Result getHttpsEternal() throws Exception {
		URL url = new URL(Uri.parse(httpsUrl).buildUpon().appendQueryParameter("userId", id).build().toString());
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

		if (urlConnection instanceof HttpsURLConnection) {
			((HttpsURLConnection) urlConnection).setSSLSocketFactory(
					HttpsUtils.sslContext(HttpsUtils.trustManagers(ctx)).getSocketFactory());
		}

		int responseCode = urlConnection.getResponseCode();
		String responseBody = "";
		try {
			// "\\A" matches only the start of input, so next() returns the whole stream.
			Scanner scanner = new Scanner(urlConnection.getInputStream(), "UTF-8").useDelimiter("\\A");
			responseBody = scanner.hasNext() ? scanner.next() : "";
		} catch (Exception e) {
			// error statuses have no input stream; the body stays ""
		}
		return new GetHttpsEternalAsyncTask.Result(responseCode, responseBody);
	}
}
