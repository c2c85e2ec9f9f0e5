/*
 * Builds the whole form body before connecting, so its exact byte count can be declared, then
 * writes it, checks the status and reads the reply as UTF-8 text; the connection is released on
 * every path.
 */
package com.valbetro.mvm.net;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Blocking HTTP calls; run them off the main thread (MvRequest uses an AsyncTask).
 */
public class Network {

	/**
	 * POSTs params form-encoded (UTF-8) to url and returns the response body. Throws on a
	 * connection failure or a non-2xx status.
	 */
	public String requestPost(String url, List<NameValuePair> params) throws IOException {
		// Names and values are encoded separately and pairs joined by '&': a=1 2 and b=x give
		// "a=1+2&b=x". An empty list sends a 0-byte body.
		StringBuilder form = new StringBuilder();
		for (NameValuePair param : params) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getName(), "UTF-8"));
			form.append('=');
			form.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		try {
			http.setRequestMethod("POST");
			http.setDoOutput(true);
			http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Streams with a fixed Content-Length; writing any other number of bytes fails.
			http.setFixedLengthStreamingMode(body.length);

			OutputStream out = http.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}

			int code = http.getResponseCode();
			// Integer division keeps only the status class: 200 or 204 pass, 301 gives 3 and
			// throws.
			if (code / 100 != 2) {
				throw new IOException("requestPost " + url + " : HTTP " + code);
			}

			StringBuilder result = new StringBuilder();
			Reader reader = new InputStreamReader(http.getInputStream(), "UTF-8");
			try {
				char[] buf = new char[1024];
				int len;
				while ((len = reader.read(buf)) != -1) {
					result.append(buf, 0, len);
				}
			} finally {
				reader.close();
			}
			return result.toString();
		} finally {
			// Also runs when a write, status check or read throws.
			http.disconnect();
		}
	}
}
