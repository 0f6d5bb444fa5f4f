/*
 * Sends blocking HTTP GET and form POST requests with ten-second connect and read timeouts and
 * returns the whole response body. Any status other than 200 becomes an IOException naming the
 * status and URL, and each connection is disconnected when the call ends.
 */
package com.tormelia.service.module;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpRequest {

	/**
	 * 폼 POST 요청 (값은 호출하는 쪽에서 URL 인코딩한 상태)
	 * @return 응답 본문
	 */
	public String post(String strURL, Map<String, String> mapData) throws IOException {
		StringBuilder objBody = new StringBuilder();
		for (Map.Entry<String, String> entry : mapData.entrySet()) {
			if (objBody.length() > 0)
				objBody.append('&');
			// Keys and values are joined as given, so callers must encode them first; {a=1, b=2}
			// gives a=1&b=2 in map order.
			objBody.append(entry.getKey()).append('=').append(entry.getValue());
		}

		HttpURLConnection conn = open(strURL);
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(objBody.toString().getBytes("UTF-8"));
			out.close();
			return new String(read(conn), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET 요청
	 * @return 응답 본문
	 */
	public static byte[] get(String strURL) throws IOException {
		HttpURLConnection conn = open(strURL);
		try {
			return read(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String strURL) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(strURL).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static byte[] read(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());

		InputStream in = conn.getInputStream();
		ByteArrayOutputStream objReply = new ByteArrayOutputStream();
		byte[] btBuf = new byte[4096];
		// Reads 4 KB chunks until the stream reports its end, collecting the whole body in memory.
		for (int iRead; (iRead = in.read(btBuf)) > 0;)
			objReply.write(btBuf, 0, iRead);
		in.close();
		return objReply.toByteArray();
	}
}
