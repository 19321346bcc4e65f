/*
 * Group list answer: RequestStatus's ret and message plus a list of groups. Each group has an id,
 * title, description, header image and a separate tribe id, all kept as strings.
 */
package com.jaldano.getfit.aliim.entity;

import java.util.List;

/**
 * 群组列表
 */
public class GroupList extends RequestStatus {

	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public static class DataEntity {
		private String id;
		private String title;
		private String description;
		private String head_img;
		private String tribe_id;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDescription() {
			return description;
		}

		public String getHead_img() {
			return head_img;
		}

		public String getTribe_id() {
			return tribe_id;
		}
	}
}
