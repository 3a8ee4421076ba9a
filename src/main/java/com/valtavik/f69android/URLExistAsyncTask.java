/*
 * execute(url) runs doInBackground off the UI thread. onPostExecute then runs on the UI thread
 * and, on failure, calls Casino.reportError, which reposts the message to the game thread.
 */
package com.valtavik.f69android;

import android.os.AsyncTask;

import com.zalnerex.hd.casino.core.Casino;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The connection probe: asks the URL for its head in the background and reports to the game when
 * it cannot be reached.
 */
public class URLExistAsyncTask extends AsyncTask<String, Void, Boolean> {

	private static final int TIMEOUT_MS = 5000;

	private final Casino casino;

	public URLExistAsyncTask(Casino casino) {
		this.casino = casino;
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			int code = connection.getResponseCode();
			connection.disconnect();
			// Any HTTP status, even an error status, counts as reachable. The -1 given for a reply
			// that is not valid HTTP, a failed connection or a timeout gives false.
			return code > 0;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean exists) {
		if (!exists) {
			casino.reportError("Không có kết nối Internet, hãy kiểm tra mạng của bạn.");
		}
	}
}
