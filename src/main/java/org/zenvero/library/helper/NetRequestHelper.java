/*
 * Sends blocking HTTP requests through HttpURLConnection and returns the response as a UTF-8
 * string. The GET methods pass the URL through judgeURL to add a missing scheme, while post and
 * uploadFile open it unchanged via getPostConnect and write a body first. Each request ends in
 * requestResult, which yields the body on 200 and the status code as text otherwise.
 */
package org.zenvero.library.helper;

import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * 关于网路请求的的封装类
 */

public class NetRequestHelper {
    /** 请求方式 **/
    public static final String MODE_GET = "GET";
    public static final String MODE_POST = "POST";
    /** 支持的编码集 **/
    public static final String CHAR_SET = "UTF-8";
    public static final String URL_PREFIX = "http://";
    /** 解析上传文件的边界参数 **/
    public static final String BOUNDARY = "----MILES";
    public static final String PREFIX = "--";
    public static final String LINE_END = "\r\n";

    public String get(String url) throws Exception {
        url = judgeURL(url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        return requestResult(conn);
    }

    /**
     * params is appended after "?" unchanged, so it must already be an encoded query such as
     * "a=1&b=2".
     */
    public String get(String url, String params) throws Exception {
        url = judgeURL(url);
        HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + params).openConnection();
        conn.connect();
        return requestResult(conn);
    }

    /**
     * params is written raw as the UTF-8 body; this method sets no Content-Type of its own.
     */
    public String post(String url, String params) throws Exception {
        HttpURLConnection conn = getPostConnect(url);
        DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
        outStream.write(params.getBytes(CHAR_SET));
        outStream.flush();
        outStream.close();
        return requestResult(conn);
    }

    /**
     * Builds a multipart/form-data body by hand: the file part's headers, its bytes in 32 KB
     * chunks, a line end, one part per params entry, then the closing delimiter "------MILES--".
     * fileValue is the filename sent to the server; filePath is what is read from disk.
     */
    public String uploadFile(String url, String cookie, String filePath, String fileKey, String
            fileValue,
                             Map<String, String> params) throws Exception {
        HttpURLConnection conn = getPostConnect(url);
        if (cookie != null && !"".equals(cookie)) {
            conn.setRequestProperty("Cookie", cookie);
        }
        // Headers must be set before getOutputStream connects; HttpURLConnection throws
        // IllegalStateException for changes made after that.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
        StringBuilder sb = new StringBuilder();
        //写入文件头标签
        sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
        sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"").append(fileValue).append("\"").append(LINE_END);
        sb.append("Content-Type: ").append(getMimeType(filePath)).append(LINE_END);
        sb.append(LINE_END);
        byte[] data = sb.toString().getBytes(CHAR_SET);
        outputStream.write(data);
        //写入文件内容
        File file = new File(filePath);
        InputStream is = new FileInputStream(file);
        int maxBufferSize = 32 * 1024;
        byte[] buffer = new byte[maxBufferSize];
        int len;
        try {
            while ((len = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
        } finally {
            is.close();
        }
        outputStream.write(LINE_END.getBytes(CHAR_SET));

        StringBuilder paramsBuilder = new StringBuilder();
        for (String s : params.keySet()) {
            paramsBuilder.append(PREFIX).append(BOUNDARY).append(LINE_END);
            paramsBuilder.append("Content-Disposition: form-data; name=\"").append(s).append("\"").append(LINE_END);
            paramsBuilder.append(LINE_END);
            paramsBuilder.append(params.get(s)).append(LINE_END);
        }
        paramsBuilder.append(PREFIX).append(BOUNDARY).append(PREFIX).append(LINE_END);
        outputStream.write(paramsBuilder.toString().getBytes(CHAR_SET));
        outputStream.flush();
        outputStream.close();
        return requestResult(conn);
    }

    /**
     * 读取响应内容，非200时返回响应码
     */
    public String requestResult(HttpURLConnection conn) throws Exception {
        // getResponseCode connects if needed and blocks for the status line, so get(String) needs
        // no explicit connect.
        int responseCode = conn.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_OK) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            InputStream is = conn.getInputStream();
            byte[] data = new byte[1024];
            int len;
            try {
                while ((len = is.read(data)) != -1) {
                    bos.write(data, 0, len);
                }
            } finally {
                is.close();
            }
            byte[] resultData = bos.toByteArray();
            bos.close();
            return new String(resultData, CHAR_SET);
        }
        // Any non-200 status comes back as its digits, e.g. "404", in place of a body.
        return String.valueOf(responseCode);
    }



    private HttpURLConnection getPostConnect(String url) throws Exception {
        HttpURLConnection connect = (HttpURLConnection) new URL(url).openConnection();
        connect.setDoInput(true);
        connect.setDoOutput(true);
        connect.setUseCaches(false);
        connect.setRequestMethod(MODE_POST);
        connect.setRequestProperty("charset", CHAR_SET);
        return connect;
    }

    public static String judgeURL(String url) {
        if (!url.startsWith(URL_PREFIX) && !url.startsWith("https://")) {
            url = URL_PREFIX + url;
        }
        return url;
    }

    // 获取文件的上传类型
    public static String getMimeType(String filePath) {
        String mimeType;
        String extStr = getFileExt(filePath);
        // A path with no extension falls back to text/plain; otherwise the lower-cased extension
        // is looked up, and MimeTypeMap gives null for one it does not know.
        if (extStr.equals("")) {
            mimeType = "text/plain";
        } else {
            MimeTypeMap mime = MimeTypeMap.getSingleton();// 单例形式
            mimeType = mime.getMimeTypeFromExtension(extStr.toLowerCase(Locale.ROOT));
        }
        return mimeType;
    }

    /**
     * 获取文件的扩展名（不含点）
     *
     * @return String
     */
    public static String getFileExt(String fileName) {
        if (fileName == null) {
            return "";
        }
        // No dot gives -1 + 1 = 0 and an empty result; for "a.tar.gz" point is 6, giving "gz"; a
        // trailing dot gives an empty string.
        int point = fileName.lastIndexOf(".") + 1;
        if (point <= 0) {
            return "";
        }
        return fileName.substring(point);
    }

}
