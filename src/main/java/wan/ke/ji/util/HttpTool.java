/*
 * Uploads one file by HTTP POST as a hand-built multipart/form-data body, and returns the reply as
 * UTF-8 text.
 */
package wan.ke.ji.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTool {

	/**
	 * Posts the file as multipart/form-data under fieldName and returns the response body, or
	 * null when the request fails or the server answers other than 200.
	 */
	public static String uploadFile(File file, String url, String fieldName) {
		// The time-based boundary goes in the Content-Type header and opens the single part. With
		// a trailing "--" it also closes the body.
		String boundary = "----" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// setDoOutput(true) has to be set before getOutputStream can send a request body.
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
					+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			FileInputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			// Closing the stream ends the body. getResponseCode then waits for the server's status
			// line.
			out.close();
			// Any status other than 200, including other 2xx codes, gives null without the body
			// being read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream is = conn.getInputStream();
			try {
				copy(is, body);
			} finally {
				is.close();
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs on every path (success, a non-200 status or an IOException), so the
			// connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies 8 KB at a time until read returns -1. Neither stream is closed here; the callers
	 * close them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
