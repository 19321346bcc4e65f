/*
 * Value holder for one upload: UploadUtil reads the path to send the file and take its name, and
 * the field name as the form part's name.
 */
package com.jaldano.getfit.aliim.entity;

/**
 * 上传的文件: 路径, 表单字段名; 发送的类型由 NetRequestHelper 按扩展名得出, 不用 contentType
 */
public class FormFile {

	private String filePath;
	private String parameterName;

	public FormFile(String filePath, String parameterName, String contentType) {
		this.filePath = filePath;
		this.parameterName = parameterName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getParameterName() {
		return parameterName;
	}
}
