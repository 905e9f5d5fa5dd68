/*
 * Fetches one URL with HTTP GET and copies the body into a stream, gunzipping it on the way when
 * asked. The given progress dialog, if any, shows the bytes read against the content length.
 */
package com.cynelor.download;

import android.app.ProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class WebDownload {

	private final String url;

	public WebDownload(String url) {
		this.url = url;
	}

	public void doGet(OutputStream out, boolean gunzip, ProgressDialog progressDialog) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			if (progressDialog != null) {
				progressDialog.setMax(connection.getContentLength());
				progressDialog.setProgress(0);
			}
			InputStream in = connection.getInputStream();
			if (gunzip)
				in = new GZIPInputStream(in);
			byte[] buffer = new byte[8192];
			int read, total = 0;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				total += read;
				if (progressDialog != null)
					progressDialog.setProgress(total);
			}
			in.close();
		} finally {
			out.close();
			connection.disconnect();
		}
	}
}
