/*
 * Implements HttpApi over HttpURLConnection. GET and https calls go through the same path, and
 * POST sends the accumulated params as a form-encoded body. Every call goes through execute, which
 * tries request up to RETRY_COUNT times and rethrows the last IOException. request opens a new
 * connection each time, writes any body, treats any status other than 200 as a failure, and reads
 * the whole response as UTF-8 text.
 */
package com.letv.tv.utils.http;

import com.letv.tv.LeTvApp;
import com.letv.tv.utils.StringUtils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HttpApiImpl:http请求接口的实现,基于HttpURLConnection(https地址为HttpsURLConnection)
 * 
 */
public class HttpApiImpl implements HttpApi {

	private static final String TAG = HttpApiImpl.class.getSimpleName();
	private static final String CHARSET = "UTF-8";
	private static final String METHOD_GET = "GET";
	private static final String METHOD_POST = "POST";

	/** post请求的参数 */
	private final List<String[]> params = new ArrayList<String[]>();

	public HttpApiImpl() {
	}

	@Override
	public void addParams(String name, String value) {
		params.add(new String[] { name, value });
	}

	@Override
	public String doHttpGet(String url) throws IOException {
		return execute(url, METHOD_GET, null);
	}

	@Override
	public String doHttpPost(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] param : params) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Both name and value are URL-encoded, and a null becomes an empty string. For
			// example, ("q", "a b") gives "q=a+b".
			sb.append(StringUtils.encodeStr(param[0])).append('=').append(StringUtils.encodeStr(param[1]));
		}
		// With no params the body is empty but the request is still sent as a POST.
		return execute(url, METHOD_POST, sb.toString().getBytes(CHARSET));
	}

	@Override
	public String doHttps(String url) throws IOException {
		// openConnection on an https URL returns an HttpsURLConnection, which is a subclass of
		// HttpURLConnection, so the cast in request still holds.
		return execute(url, METHOD_GET, null);
	}

	/**
	 * 执行请求,失败时重试,最多RETRY_COUNT次
	 */
	private String execute(String url, String method, byte[] body) throws IOException {
		IOException error = null;
		for (int i = 0; i < RETRY_COUNT; i++) {
			try {
				// Returns on the first success. Only IOException is retried; other exceptions pass
				// straight through.
				return request(url, method, body);
			} catch (IOException e) {
				error = e;
				if (LeTvApp.LOG_PRINT) {
					Log.w(TAG, method + " " + url + " failed (" + (i + 1) + "): " + e);
				}
			}
		}
		throw error;
	}

	private String request(String url, String method, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(SO_TIMEOUT);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// Fixed-length streaming sends a Content-Length header and writes the body without
				// buffering it inside the connection.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			// Any code other than 200, for example 404 or 500, becomes an IOException, so execute
			// retries it just like a network failure.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[SOCKET_BUFFER_SIZE];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				return new String(bos.toByteArray(), CHARSET);
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs even when writing, the status check or reading throws.
			conn.disconnect();
		}
	}
}
