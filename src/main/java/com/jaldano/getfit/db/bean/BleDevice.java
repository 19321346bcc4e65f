/*
 * ORMLite row for a bound band: a generated id, the band's Bluetooth address and the name shown
 * for it.
 */
package com.jaldano.getfit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A band the user has bound, with the name the user gave it.
 */
@DatabaseTable(tableName = "ble_device")
public class BleDevice {

	/**
	 * The database assigns the id on insert, so a new object's default 0 is not stored as the key.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String bleAddress;
	@DatabaseField
	private String bleName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBleAddress() {
		return bleAddress;
	}

	public void setBleAddress(String bleAddress) {
		this.bleAddress = bleAddress;
	}

	public String getBleName() {
		return bleName;
	}

	public void setBleName(String bleName) {
		this.bleName = bleName;
	}
}
