/*
 * Holds one alarm's settings as plain strings: a label, a time, repeat details, whether it is set,
 * an id, and a video path with a thumbnail. Extending BaseBean adds the shared response fields, so
 * the same object can also carry status data. Each accessor only stores or returns its field, and
 * nothing is parsed or validated, so unset values stay null.
 */
package com.elteren.celeclubs.models;

public class AlarmBean extends BaseBean {

	/**
	 * Kept apart from alarmRepeat; these are two separate fields and no accessor links them.
	 */
	private String isRepeat;
	private String isSet;// alarm set or not
	private String alarmLabel;
	private String alarmVideoPath;
	private String alarmTime;
	private String alarmRepeat;
	private String alarmThumb;
	private String alarmID;

	public String getIsRepeat() {
		return isRepeat;
	}

	public void setIsRepeat(String isRepeat) {
		this.isRepeat = isRepeat;
	}

	public String getIsSet() {
		return isSet;
	}

	public void setIsSet(String isSet) {
		this.isSet = isSet;
	}

	public String getAlarmLabel() {
		return alarmLabel;
	}

	public void setAlarmLabel(String alarmLabel) {
		this.alarmLabel = alarmLabel;
	}

	public String getAlarmVideoPath() {
		return alarmVideoPath;
	}

	public void setAlarmVideoPath(String alarmVideoPath) {
		this.alarmVideoPath = alarmVideoPath;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public String getAlarmRepeat() {
		return alarmRepeat;
	}

	public void setAlarmRepeat(String alarmRepeat) {
		this.alarmRepeat = alarmRepeat;
	}

	public String getAlarmThumb() {
		return alarmThumb;
	}

	public void setAlarmThumb(String alarmThumb) {
		this.alarmThumb = alarmThumb;
	}

	public String getAlarmID() {
		return alarmID;
	}

	public void setAlarmID(String alarmID) {
		this.alarmID = alarmID;
	}

}
