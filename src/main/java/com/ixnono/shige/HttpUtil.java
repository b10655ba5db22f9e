/*
 * Posts a byte body over HTTP and returns the whole reply decoded as GBK, using connect and read
 * timeouts that are set once per instance. A timeout reaches the caller as SocketTimeoutException,
 * and any other I/O failure is logged and comes back as an empty string.
 */
package com.ixnono.shige;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtil {
	private static final String TAG = "HttpUtil";
	private int connectTimeout;
	private int readTimeout;

	/** 连接超时和读取超时，单位毫秒 */
	public HttpUtil(int connectTimeout, int readTimeout) {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

	/**
	 * POST body 到 url，返回按 GBK 读出的应答；超时抛出 SocketTimeoutException，其他错误返回空串
	 */
	public String httpPostByte(String url, byte[] body) throws SocketTimeoutException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			// Without doOutput set, getOutputStream throws ProtocolException, and the call would
			// end as an empty string.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/plain; charset=GBK");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// For a status of 400 or more, getInputStream throws an IOException, so such replies
			// also end in the empty-string branch.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				answer.write(buf, 0, n);
			}
			in.close();
			return new String(answer.toByteArray(), "GBK");
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException is an IOException, so this clause must stay above the general
			// one; in the reverse order the code does not compile.
			throw e;
		} catch (IOException e) {
			Log.e(TAG, "请求失败：" + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
