// Stand-in for the day-view library's Event (com.google.code.yadview), which cannot be had here:
// only the setters and getters that MockEventResource and MyMockEventResource call.
package com.google.code.yadview;

/**
 * One event as the day view draws it: days are Julian day numbers, times are minutes of the day.
 */
public class Event {
	private long id;
	private int color;
	private String title;
	private boolean allDay;
	private int startDay, endDay, startTime, endTime;
	private long startMillis, endMillis;
	private String startTS, endTS;
	private boolean urgent, hasAlarm, repeating;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public void setColor(int color) { this.color = color; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public boolean isAllDay() { return allDay; }
	public void setAllDay(boolean allDay) { this.allDay = allDay; }
	public int getStartDay() { return startDay; }
	public void setStartDay(int startDay) { this.startDay = startDay; }
	public int getEndDay() { return endDay; }
	public void setEndDay(int endDay) { this.endDay = endDay; }
	public int getStartTime() { return startTime; }
	public void setStartTime(int startTime) { this.startTime = startTime; }
	public int getEndTime() { return endTime; }
	public void setEndTime(int endTime) { this.endTime = endTime; }
	public long getStartMillis() { return startMillis; }
	public void setStartMillis(long startMillis) { this.startMillis = startMillis; }
	public long getEndMillis() { return endMillis; }
	public void setEndMillis(long endMillis) { this.endMillis = endMillis; }
	public void setStartTS(String startTS) { this.startTS = startTS; }
	public void setEndTS(String endTS) { this.endTS = endTS; }
	public void setUrgent(boolean urgent) { this.urgent = urgent; }
	public void setHasAlarm(boolean hasAlarm) { this.hasAlarm = hasAlarm; }
	public void setRepeating(boolean repeating) { this.repeating = repeating; }
}
