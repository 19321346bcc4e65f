package com.jaldano.getfit.aliim.entity;

/**
 * 上传的文件: 路径, 表单字段名, 类型
 */
public class FormFile {

	private String filePath;
	private String parameterName;
	private String contentType;

	public FormFile(String filePath, String parameterName, String contentType) {
		this.filePath = filePath;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
