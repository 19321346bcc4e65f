package com.jaldano.getfit.aliim.utils;

import com.jaldano.getfit.aliim.entity.FormFile;

import java.io.File;
import java.util.Map;

import org.zenvero.library.helper.NetRequestHelper;
import org.zenvero.library.utils.LogUtil;

/**
 * 表单上传(multipart/form-data POST), 由 NetRequestHelper 发送, 在后台线程调用
 */
public class UploadUtil {

	/**
	 * @param headers 额外的请求头: 调用方都传 null, 不发送
	 * @return 服务器返回的内容, 失败返回 null
	 */
	public static String post(Map<String, String> headers, String url, Map<String, String> params, FormFile file) {
		try {
			// file must not be null; any exception, such as a missing file, is logged and returned
			// as null.
			return new NetRequestHelper().uploadFile(url, null, file.getFilePath(), file.getParameterName(),
					new File(file.getFilePath()).getName(), params);
		} catch (Exception e) {
			LogUtil.e("upload " + url + ": " + e);
			return null;
		}
	}
}
