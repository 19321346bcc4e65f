/*
 * Describes a group to create as a mutable wrapper around one entry of title, location and
 * description. The entry is filled only through its constructor, since it has no setters. Unlike
 * the other answers, it does not extend RequestStatus.
 */
package com.jaldano.getfit.aliim.entity;

/**
 * 创建的群组
 */
public class Tourism {

	private DataEntity data;

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public static class DataEntity {
		private String title;
		private String location;
		private String description;

		public DataEntity(String title, String location, String description) {
			this.title = title;
			this.location = location;
			this.description = description;
		}

		public String getTitle() {
			return title;
		}

		public String getLocation() {
			return location;
		}

		public String getDescription() {
			return description;
		}
	}
}
