/*
 * Posts survey answers as a form-encoded body over HTTPS on a background thread, then passes the
 * response to one of three callbacks on the main thread. doInBackground runs the post only when a
 * URL and parameters are present. postHttpsEternal builds a TLS context whose certificate checks
 * use only the certificate bundled as a raw resource, writes the body from ParamsTemp.getParamsUrl
 * and returns the status with the response text. onPostExecute sends status 200 to
 * onSuccesfullRequest, 403 to onRejectedRequest and anything else to onErrorRequest, so subclasses
 * supply those three methods.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public abstract class PostSurveyHttpsEternalAsyncTask extends AsyncTask<Void, Integer, PostSurveyHttpsEternalAsyncTask.Result> {
	private Context ctx;
	private String httpsUrl;
	private PostSurveyHttpsEternalAsyncTask.ParamsTemp params;

	/**
	 * Package-private, so instances are created as subclasses inside this package; the context is
	 * used to open the certificate resource.
	 */
	PostSurveyHttpsEternalAsyncTask(Context ctx, String httpsUrl, PostSurveyHttpsEternalAsyncTask.ParamsTemp params) {
		this.httpsUrl = httpsUrl;
		this.params = params;
		this.ctx=ctx;
	}

	@Override
	protected PostSurveyHttpsEternalAsyncTask.Result doInBackground(Void... voids) {
		Result res = null;
		// The result stays null when the URL is empty or params are missing. In that case
		// onPostExecute calls no callback. A failed post (network, timeout, certificate) has no
		// status, which onPostExecute counts as an error.
		if (StringUtils.isNotEmpty(httpsUrl) && params != null){
			try {
				res = postHttpsEternal();
			} catch (Exception e) {
				// Any exception from the post is reported to Crashlytics and turned into a
				// status-0 result.
				Crashlytics.logException(e);
				res = new Result(0, "");
			}
		}
		return res;
	}

	@Override
	protected void onPostExecute(Result result) {
		if (result!=null){
			if (result.resultCode==200)
				onSuccesfullRequest(result.resultBody);
			else if (result.resultCode==403)
				onRejectedRequest(result.resultBody);
			else
				onErrorRequest(result.resultBody);
		}
	}

	public abstract void onRejectedRequest(String body);
	public abstract void onErrorRequest(String body);
	public abstract void onSuccesfullRequest(String body);

	/**
	 * Status code and body of one response; a status of 0 marks a post that did not complete.
	 */
	class Result{
		public int resultCode;
		public String resultBody;
		public Result(int resultCode, String resultBody) {
			this.resultCode = resultCode;
			this.resultBody = resultBody;
		}
	}

	private PostSurveyHttpsEternalAsyncTask.Result postHttpsEternal() throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException, KeyManagementException {
		// Load the CA from a raw resource
		CertificateFactory cf = CertificateFactory.getInstance("X.509");

		// The certificate is read from raw resource preparator, and the stream is closed even when
		// parsing fails.
		InputStream caInput = ctx.getResources().openRawResource(R.raw.preparator);
		Certificate ca;
		try {
			ca = cf.generateCertificate(caInput);
		} finally {
			caInput.close();
		}

		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		// A keystore must be loaded before entries are added. Loading with null creates an empty
		// one, which then holds this single certificate.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca);
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		// The managers built from this keystore check server chains against this one certificate
		// instead of the platform's default set.
		tmf.init(keyStore);

		// Create an SSLContext that uses our TrustManager
		SSLContext context = SSLContext.getInstance("TLS");
		// No key managers are given, so no client certificate is sent; the null random source
		// selects the default one.
		context.init(null, tmf.getTrustManagers(), null);

		URL url = new URL(httpsUrl);
		HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		// The socket factory is set on this connection only, leaving the process-wide default
		// unchanged.
		urlConnection.setSSLSocketFactory(context.getSocketFactory());
		String urlParameters  = params.getParamsUrl();
		byte[] postData       = urlParameters.getBytes("UTF-8");

		// Создаем соединение и записываем в него поток.
		OutputStream writer;

		// Enabling output makes HttpURLConnection send the request as POST instead of GET.
		urlConnection.setDoOutput(true);
		writer = urlConnection.getOutputStream();
		writer.write(postData);
		writer.flush();
		writer.close();

		// Получаем ответ.
		int responseCode    = urlConnection.getResponseCode();
		String responseBody = "";
		try {
			// For status 400 and above getInputStream throws IOException, so a 403 or other error
			// reaches the callbacks with an empty body.
			responseBody = convertStreamToString(urlConnection.getInputStream());
		}catch (Exception e){
			Log.e("EX", e.toString());
		} finally {
			// Closes the response stream and releases the connection.
			urlConnection.disconnect();
		}

		return new PostSurveyHttpsEternalAsyncTask.Result(responseCode,responseBody);
	}
	static String convertStreamToString(InputStream is) {
		// The \\A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token; an empty stream yields an empty string.
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Survey data encoded by getParamsUrl; every field is read when the body is built.
	 */
	public static class ParamsTemp{
		public String email;
		public List<String> questions;
		public List<String> answers;
		public String surveyName;
		public Date validTo;

		/**
		 * Questions and answers are paired by index, so answers needs at least as many entries as
		 * questions. Values are percent-encoded as UTF-8. Example: email=a&surveyName=s&questions[0]=q
		 * &answers[0]=x&validTo=01.02.2020%2010%3A00%3A00&oneSignalId=….
		 */
		public String getParamsUrl() {
			StringBuilder sb = new StringBuilder();
			sb.append("email=").append(Uri.encode(email));
			sb.append("&surveyName=").append(Uri.encode(surveyName));
			for (int i = 0; i < questions.size(); i++) {
				sb.append("&questions[").append(i).append("]=").append(Uri.encode(questions.get(i)));
				sb.append("&answers[").append(i).append("]=").append(Uri.encode(answers.get(i)));
			}
			// The expiry is sent as day.month.year with a 24-hour time.
			sb.append("&validTo=").append(Uri.encode(CalendarUtils.format(validTo, "dd.MM.yyyy HH:mm:ss")));
			// Also sends the OneSignal id held by Application.
			sb.append("&oneSignalId=").append(Uri.encode(Application.App.getOneSignalId()));
			return sb.toString();
		}
	}

}
