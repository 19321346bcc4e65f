/*
 * Stores device and app settings as key-value pairs in the preference store named by ENV_SHARE,
 * using the getValue and setValue helpers of CommonPreferences. Each getter supplies its own
 * default for a key never written, so callers see that default until the matching setter runs.
 * Most keys are constants here, but the phone, message, notification and chat toggles use inline
 * literals. Most booleans default to false, but a few default to true.
 */
package com.jaldano.getfit.db.share;

import android.content.Context;

import org.zenvero.library.share.CommonPreferences;

public class EnvShare extends CommonPreferences {
	private static final String ENV_SHARE = "evn_cfg";
	private static final String FW_POWER = "power";
	private static final String FW_VERSION = "version";
	private static final String HARDWARE_VERSION = "hardware";
	private static final String UNIT_CFG = "unit_cfg";
	private static final String T_CFG = "t_cfg";
	private static final String BRIGHT_SCREEN_STATUE = "bright_screen_statue";
	private static final String LOST_STATUS = "lost_status";
	private static final String PULSE_STATUS = "pulse_status";
	private static final String CLOCK = "clock";
	private static final String CLOCK_CFG = "clock_cfg";
	private static final String CLOCK_Name = "clock_name";
	private static final String LONGSIT = "long_sit";
	private static final String LONGSIT_TIME = "long_sit_time";
	
	private static final String BLE_CONNECTED_ADDR = "ble_address";//当前连接的ble地址
	private static final String BLE_CONNECTED_NAME = "ble_name";//当前连接的ble名字
	
	private static final String GETFIT_FIRST = "getfit_first";
	private static final String GETFIT_USER = "getfit_user";
	private static final String CALL_ALERT = "call_alert";
	private static final String CALL_ALERT_TIME = "call_alert_time";
	private static final String USER_INFORMATION = "user_information";
	private static final String TIME_ONLYONCE = "time_onlyOnce";

	public EnvShare(Context context) {
		super(context, ENV_SHARE);
	}

	/**
	 * 电量
	 */
	public int getPower() {
		return getValue(FW_POWER, -1);// 如果设备没有返回电量，即为-1
	}

	public void setPower(int power) {
		// Values outside 0..100 are dropped without a write, so the stored power keeps its last
		// valid value or stays unset; e.g. 101 changes nothing.
		if (power < 0 || power > 100)
			return;
		setValue(FW_POWER, power);
	}

	/**
	 * 硬件版本号
	 */
	public int getHardwareVersion() {
		return getValue(HARDWARE_VERSION, 2);// 默认为2
	}

	public void setHardwareVersion(int value) {
		setValue(HARDWARE_VERSION, value);
	}

	/**
	 * 固件版本
	 */
	public String getVersion() {
		// Returns "--" until a version is stored.
		return getValue(FW_VERSION, "--");
	}

	public void setVersion(String version) {
		setValue(FW_VERSION, version);
	}

	/**
	 * 单位制公英制
	 */
	public int getUnitCfg() {
		return getValue(UNIT_CFG, 0);
	}

	public void setUnitCfg(int cfg) {
		setValue(UNIT_CFG, cfg);
	}

	/**
	 * 时间制 公12小时
	 */
	public int getTCfg() {
		return getValue(T_CFG, 0);
	}

	public void setTCfg(int cfg) {
		setValue(T_CFG, cfg);
	}
	
	/**
	 * 亮屏状态
	 * @param isOn
	 */
	public void setBrightScreenStatue(boolean isOn){
		// The screen, lost, pulse, clock and long-sit switches all default to off.
		setValue(BRIGHT_SCREEN_STATUE, isOn);
	}
	
	public boolean getBrightScreenStatue(){
		return getValue(BRIGHT_SCREEN_STATUE, false);
	}
	
	public void setLost(boolean value){
		setValue(LOST_STATUS, value);
	}
	
	public boolean isLost(){
		return getValue(LOST_STATUS, false);
	}
	
	public boolean getPulseStatu(){
		return getValue(PULSE_STATUS, false);
	}
	public void setPulseStatus(boolean isOn){
		setValue(PULSE_STATUS, isOn);
	}

	public boolean getClock() {
		return getValue(CLOCK, false);
	}
	public void setClock(boolean isOn) {
		setValue(CLOCK, isOn);
	}
	public String getClockCfg() {
		// CLOCK_CFG and CLOCK_Name are separate keys, so the config string and the name string are
		// stored and defaulted independently.
		return getValue(CLOCK_CFG, "000000000000000");
	}
	public void setClockCname(String clockCname) {
		setValue(CLOCK_Name, clockCname);
	}
	public String getClockCname() {
		return getValue(CLOCK_Name, " 2 3");
	}
	public void setClockCfg(String clockCfg) {
		setValue(CLOCK_CFG, clockCfg);
	}
	
	public boolean getLongsit(){
		return getValue(LONGSIT, false);
	}
	public void setLongsit(boolean isOn){
		setValue(LONGSIT, isOn);
	}
	public int getLongsitTime(){
		// Defaults to 30 until a time is stored; the setter does no range check.
		return getValue(LONGSIT_TIME, 30);
	}
	public void setLongsitTime(int time){
		setValue(LONGSIT_TIME, time);
	}
	
	public boolean getCallAlert(){
		return getValue(CALL_ALERT, false);
	}
	public void setCallAlert(boolean isOn){
		setValue(CALL_ALERT, isOn);
	}
	public int getCallAlertTime(){
		// Defaults to 3; the setter's parameter is named second, and the value is stored as given.
		return getValue(CALL_ALERT_TIME, 3);
	}
	public void setCallAlertTime(int second){
		setValue(CALL_ALERT_TIME, second);
	}
	/**
	 * 第一次使用
	 */
	public boolean getGetfitFirst(){
		// Reads true until a false is stored.
		return getValue(GETFIT_FIRST, true);
	}
	public void setGetfitFirst(boolean isFirst){
		setValue(GETFIT_FIRST, isFirst);
	}
	/**
	 * 获取登陆的 用户 
	 * @return
	 */
	public String getGetfitUser(){
		return getValue(GETFIT_USER, "");
	}
	public void setGetfitUser(String userName){
		setValue(GETFIT_USER, userName);
	}
	
	public String getBleConnectedAddr(){
		return getValue(BLE_CONNECTED_ADDR, "");
	}
	public void setBleConnectedAddr(String addr){
		setValue(BLE_CONNECTED_ADDR, addr);
	}
	
	public String getBleConnectedName(){
		return getValue(BLE_CONNECTED_NAME, "");
	}
	public void setBleConnectedName(String name){
		setValue(BLE_CONNECTED_NAME, name);
	}
	
	public void setFindPhoneStatue(boolean findPhoneStatue){
		// This key and the phone, message, notification and chat keys below are inline literals.
		// Key text is case-sensitive, so "CallPhoneStatue" and "callMSGStatue" must be spelled
		// exactly the same in getter and setter.
		setValue("findPhoneStatue", findPhoneStatue);
	}
	
	public boolean getFindPhoneStatue(){
		return getValue("findPhoneStatue", false);
	}
	
	public boolean getCallPhoneStatue(){
		// The call and general notification toggles default to on, while find-phone, message, QQ
		// and WeiXin default to off.
		return getValue("CallPhoneStatue", true);
	}
	
	public void setCallPhoneStatue(boolean CallPhoneStatue){
		setValue("CallPhoneStatue", CallPhoneStatue);
	}
	
	public boolean getCallMSGStatue(){
		return getValue("callMSGStatue", false);
	}
	
	public void setCallMSGStatue(boolean callMSGStatue){
		setValue("callMSGStatue", callMSGStatue);
	}
	
	
	public void setCallNtfStatue(boolean callNtfStatue){
		setValue("callNtfStatue", callNtfStatue);
	}
	public void setQQStatue(boolean isOn) {
		setValue("QQ", isOn);
	}

	public boolean getQQStatue() {
		return getValue("QQ", false);
	}

	public void setWeiXinStatue(boolean isOn) {
		setValue("WeiXin", isOn);
	}

	public boolean getWeiXinStatue() {
		return getValue("WeiXin", false);
	}

	public boolean getCallNtfStatue(){
		return getValue("callNtfStatue", true);
	}

	public void setUserInformation(String user){
		setValue(USER_INFORMATION, user);
	}

	public String getUserInformation(){
		return getValue(USER_INFORMATION, "");
	}

	public void setTimeOnlyOnce(boolean once){
		setValue(TIME_ONLYONCE, once);
	}

	public boolean getTimeOnlyOnce(){
		// Defaults to true until a false is stored.
		return getValue(TIME_ONLYONCE, true);
	}
}
