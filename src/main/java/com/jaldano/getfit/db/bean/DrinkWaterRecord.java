/*
 * ORMLite row storing one ml total against a date string. No uniqueness is declared on the date,
 * so callers choose between update and insert.
 */
package com.jaldano.getfit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Water drunk on one date ("yyyy-MM-dd"), in ml.
 */
@DatabaseTable(tableName = "drink_water")
public class DrinkWaterRecord {

	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Stored as text, so lookups must use the same yyyy-MM-dd form; being zero-padded, that form
	 * also sorts in date order.
	 */
	@DatabaseField
	private String date;
	@DatabaseField
	private int value;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
