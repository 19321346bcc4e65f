package com.jaldano.getfit.aliim.utils;

import com.jaldano.getfit.aliim.entity.FormFile;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.zenvero.library.utils.LogUtil;

/**
 * 表单上传(multipart/form-data POST), 在后台线程调用
 */
public class UploadUtil {

	private static final String BOUNDARY = "----GetFitFormBoundary7d4a6d158c9";
	private static final String CRLF = "\r\n";

	/**
	 * @param headers 额外的请求头, 可为 null
	 * @return 服务器返回的内容, 失败返回 null
	 */
	public static String post(Map<String, String> headers, String url, Map<String, String> params, FormFile... files) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			if (headers != null) {
				for (Map.Entry<String, String> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> p : params.entrySet()) {
					out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + p.getKey() + "\"" + CRLF + CRLF).getBytes("UTF-8"));
					out.write((p.getValue() == null ? "" : p.getValue()).getBytes("UTF-8"));
					out.write(CRLF.getBytes("UTF-8"));
				}
			}
			for (FormFile file : files) {
				String name = file.getFilePath().substring(file.getFilePath().lastIndexOf('/') + 1);
				out.write(("--" + BOUNDARY + CRLF + "Content-Disposition: form-data; name=\"" + file.getParameterName() + "\"; filename=\"" + name + "\"" + CRLF
						+ "Content-Type: " + file.getContentType() + CRLF + CRLF).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file.getFilePath());
				copy(in, out);
				in.close();
				out.write(CRLF.getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
			out.flush();
			out.close();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in != null) {
				copy(in, result);
				in.close();
			}
			return result.toString("UTF-8");
		} catch (IOException e) {
			LogUtil.e("upload " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
