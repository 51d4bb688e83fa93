package de.pd.pically.util;

import de.pd.pically.bean.CalendarEventBean;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.util.TimeZones;

public class IcalUtil
{
	/**
	 * Keeps only the VEVENTs whose start date falls in pYear and tags them all with pEvtType. The
	 * month is stored from 1 to 12. Returns an empty list if nothing matches.
	 */
	public static ArrayList<CalendarEventBean> getEventsFromIcal(String pIcalFile, int pYear, CalendarEventBean.EventType pEvtType)
			throws Exception
	{
		FileInputStream fin = new FileInputStream(pIcalFile);
		CalendarBuilder builder = new CalendarBuilder();
		Calendar calendar;
		try
		{
			calendar = builder.build(fin);
		}
		finally
		{
			fin.close();
		}

		ArrayList<CalendarEventBean> events = new ArrayList<CalendarEventBean>();

		ComponentList components = calendar.getComponents("VEVENT");
		for (Object object : components)
		{
			VEvent evt = (VEvent) object;

			// A VEVENT without a SUMMARY gets an empty text.
			Summary summary = evt.getSummary();
			String sumval = summary != null ? summary.getValue() : "";

			// Only the start day is stored, so a multi-day event counts once. A start time is read
			// in the JVM's default time zone, an all-day date in the zone ical4j parsed it in.
			Date evtDate = evt.getStartDate().getDate();

			java.util.Calendar gcal = new GregorianCalendar();
			if (!(evtDate instanceof DateTime))
				gcal.setTimeZone(TimeZones.getDateTimeZone());
			gcal.setTime(evtDate);

			int year = gcal.get(java.util.Calendar.YEAR);
			
			// Only add event if from selected year
			if (year != pYear)
				continue;
			
			CalendarEventBean ceb = new CalendarEventBean(
					pEvtType, gcal.get(java.util.Calendar.DAY_OF_MONTH), gcal.get(java.util.Calendar.MONTH) + 1, sumval);
			
			events.add(ceb);
		}

		return events;
	}
	
	/**
	 * Parses the file only to test it. Any exception, including a missing file, gives false.
	 */
	public static boolean isFileValid(String pIcalFile)
	{
		FileInputStream fin = null;
		try
		{
			fin = new FileInputStream(pIcalFile);
			CalendarBuilder builder = new CalendarBuilder();
			builder.build(fin);
			
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
		finally
		{
			try
			{
				if (fin != null)
					fin.close();
			}
			catch (IOException ex)
			{
			}
		}
	}
}
