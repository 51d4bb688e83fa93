/*
 * Serializable record of one calendar event: a type, a day, a month and display text, with no year
 * attached. The nested enum turns its constants into readable labels for combo boxes and table
 * cells.
 */
package de.pd.pically.bean;

import java.io.Serializable;

public class CalendarEventBean implements Serializable {

	public static enum EventType {

		EVENT_BIRTHDAY, EVENT_GENERAL, EVENT_HOLIDAY;

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Enum#toString()
		 */
		@Override
		public String toString() {
			// Turns the constant name into a label: EVENT_BIRTHDAY gives "B" plus "irthday", so
			// "Birthday". This relies on every constant starting with the six-character prefix.
			String str = super.toString();

			// strip the "EVENT_" prefix and keep only the first letter upper case
			return str.substring(6, 7) + str.substring(7).toLowerCase();
		}
	}

	private static final long serialVersionUID = -7818406990256595173L;

	public static EventType[] getAllEventTypes() {
		// Leaves out EVENT_BIRTHDAY, so only the general and holiday types are offered wherever
		// this array fills a combo box.
		return new EventType[] { EventType.EVENT_GENERAL, EventType.EVENT_HOLIDAY };
	}

	private int mMonth;

	private int mDay;

	private String text;

	private EventType eventType;

	public CalendarEventBean(EventType pEventType, int pDay, int pMonth, String pText) {
		super();

		eventType = pEventType;
		mDay = pDay;
		mMonth = pMonth;
		text = pText;
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType pEventType) {
		eventType = pEventType;
	}

	public int getDay() {
		return mDay;
	}

	public void setDay(int pDay) {
		mDay = pDay;
	}

	public int getMonth() {
		return mMonth;
	}

	public void setMonth(int pMonth) {
		mMonth = pMonth;
	}

	public String getText() {
		return text;
	}

	public void setText(String pText) {
		text = pText;
	}

}
