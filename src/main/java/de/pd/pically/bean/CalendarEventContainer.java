/*
 * Groups events by calendar date in a map from a "day/month" string to the list of events on that
 * date, so a date lookup needs no scan. Events added on the same date share one list and keep
 * their insertion order.
 */
package de.pd.pically.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CalendarEventContainer implements Serializable {

	private static final long serialVersionUID = -1034387656583213613L;

	private Map<String, ArrayList<CalendarEventBean>> eventMap;

	public CalendarEventContainer() {
		eventMap = new HashMap<String, ArrayList<CalendarEventBean>>();
	}

	public void addEvent(CalendarEventBean pEvt) {
		// Day 5 and month 3 give the key "5/3". An identical event added twice is stored twice.
		String key = getMapKey(pEvt.getDay(), pEvt.getMonth());
		ArrayList<CalendarEventBean> events;
		if (eventMap.containsKey(key)) {
			events = eventMap.get(key);
		} else {
			events = new ArrayList<CalendarEventBean>();
			eventMap.put(key, events);
		}

		events.add(pEvt);
	}

	public ArrayList<CalendarEventBean> getAllEvents() {

		ArrayList<CalendarEventBean> allEvents = new ArrayList<CalendarEventBean>();

		// Dates come out in HashMap order, not calendar order.
		for (String key : eventMap.keySet()) {
			allEvents.addAll(eventMap.get(key));
		}

		return allEvents;
	}

	public void clear() {
		eventMap.clear();
	}

	public ArrayList<CalendarEventBean> getEvent(int day, int month) {
		// Returns null, not an empty list, when no event has that date.
		return eventMap.get(getMapKey(day, month));
	}

	private String getMapKey(int day, int month) {
		return day + "/" + month;
	}

}
