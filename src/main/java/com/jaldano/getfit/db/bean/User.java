/*
 * Maps one row of the ORMLite table "user" to an object: each annotated field is a column, read
 * and written through its getter and setter, and the birth date is kept as three separate ints
 * rather than one date value.
 */
package com.jaldano.getfit.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.jaldano.getfit.model.Const;

/**
 * The app's user: profile (gender 1 male, 0 female; cm, kg) and daily targets (steps, sleep in
 * minutes); the head image is a Base64 string.
 */
@DatabaseTable(tableName = "user")
public class User {

	/**
	 * Given by the database when the row is created, so it stays 0 on a new object until ORMLite
	 * inserts it; the setter lets a caller point the object at an existing row.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String userName;
	@DatabaseField
	private int gender = 1;
	@DatabaseField
	private int height;
	@DatabaseField
	private int weight;
	@DatabaseField
	private int stepLen;
	@DatabaseField
	private int birYear;
	@DatabaseField
	private int birMonth;
	@DatabaseField
	private int birDay;
	/**
	 * A new User starts with the Const targets; a row read back from the table gets its stored
	 * values instead, since ORMLite sets each column after building the object.
	 */
	@DatabaseField
	private int targetSteps = Const.DEFAULT_STEP;
	@DatabaseField
	private int targetSleep = Const.DEFAULT_SLEEP;
	@DatabaseField
	private String userHead;

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getStepLen() {
		return stepLen;
	}

	public void setStepLen(int stepLen) {
		this.stepLen = stepLen;
	}

	public int getBirYear() {
		return birYear;
	}

	public void setBirYear(int birYear) {
		this.birYear = birYear;
	}

	public int getBirMonth() {
		return birMonth;
	}

	public void setBirMonth(int birMonth) {
		this.birMonth = birMonth;
	}

	public int getBirDay() {
		return birDay;
	}

	public void setBirDay(int birDay) {
		this.birDay = birDay;
	}

	public int getTargetSteps() {
		return targetSteps;
	}

	public void setTargetSteps(int targetSteps) {
		this.targetSteps = targetSteps;
	}

	public int getTargetSleep() {
		return targetSleep;
	}

	public void setTargetSleep(int targetSleep) {
		this.targetSleep = targetSleep;
	}

	public String getUserHead() {
		return userHead;
	}

	public void setUserHead(String userHead) {
		this.userHead = userHead;
	}

	@Override
	public String toString() {
		// Prints the birth date as year-month-day without zero padding, so 1990, 5 and 3 give
		// 1990-5-3; the head image is left out.
		return "User{id=" + id + ", userName=" + userName + ", gender=" + gender + ", height=" + height
				+ ", weight=" + weight + ", stepLen=" + stepLen + ", birthday=" + birYear + "-" + birMonth
				+ "-" + birDay + ", targetSteps=" + targetSteps + ", targetSleep=" + targetSleep + "}";
	}
}
