/*
 * Builds signed request URLs and fetches them over HTTP GET. getSortQueryString orders the
 * parameters by key into a query string, and getSign signs that same string with HMAC-SHA1 under
 * the app key. getRequestUrl joins the base URL, the query string and a trailing signature
 * parameter. doGet reads the response body into one string and returns null on any failure.
 */
package com.brilavan.pay;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

public class MiUtil {

	/**
	 * Timeouts are in milliseconds, so connecting and reading may each take up to 30 seconds.
	 */
	private static int connectionTimeOut = 30000;
	private static int timeOut = 30000;

	public static String doGet(String strURL) {
		HttpURLConnection connection = null;
		InputStream ins = null;
		BufferedReader reader = null;
		try {
			connection = (HttpURLConnection) new URL(strURL).openConnection();
			connection.setRequestProperty("Accept-Charset", "utf-8");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setConnectTimeout(connectionTimeOut);
			connection.setReadTimeout(timeOut);
			StringBuffer sb = new StringBuffer();
			connection.connect();
			ins = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(ins));
			String tempLine = null;

			// readLine drops line terminators, so a multi-line body comes back joined with no
			// newlines.
			while ((tempLine = reader.readLine()) != null) {
				sb.append(tempLine);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// This covers HTTP error statuses too, because getInputStream throws for 4xx and 5xx
			// responses.
			return null;
		} finally {
			tryClose(ins);
			tryClose(reader);
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 关闭
	 */
	private static void tryClose(InputStream closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭
	 */
	private static void tryClose(Reader reader) {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getRequestUrl(Map<String, String> paramMap, String baseUrl, String appKey)
			throws Exception {
		StringBuilder sb = new StringBuilder(baseUrl);
		sb.append("?");
		sb.append(getSortQueryString(paramMap));
		sb.append("&");
		sb.append("signature").append("=");
		// The signature covers the same sorted string appended above, so the URL and the signature
		// always agree on parameter order.
		sb.append(getSign(paramMap, appKey));
		return sb.toString();
	}

	public static String getSign(Map<String, String> paramMap, String appKey) throws Exception {
		return HmacSHA1Encryption.hmacSHA1Encrypt(getSortQueryString(paramMap), appKey);
	}

	public static String getSortQueryString(Map<String, String> paramMap)
			throws Exception {
		Object[] key = paramMap.keySet().toArray();
		// Keys sort in natural String order, so {b=2, a=1} becomes "a=1&b=2". A null value is
		// written as "null".
		Arrays.sort(key);
		StringBuffer sortParam = new StringBuffer();
		for (Object keyItem : key) {
			sortParam.append(String.valueOf(keyItem))
					.append("=")
					.append(paramMap.get(String.valueOf(keyItem)))
					.append("&");
		}
		String paramString = sortParam.toString();
		// An empty map yields "", which makes getRequestUrl produce "base?&signature=…".
		if (paramString.endsWith("&")) {
			paramString = paramString.substring(0, paramString.length() - 1);
		}
		return paramString;
	}
}
