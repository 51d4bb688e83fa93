package de.pd.pically.util;

import de.pd.pically.bean.CalendarEventBean;

import java.util.ArrayList;

/**
 * Application-wide static state. lastImportEvents stays null until an import finds events.
 */
public class UserSession
{
	/** Location of last selected dir */
	public static String lastSelectedDir = "";
	
	/** Last imported events */
	public static ArrayList<CalendarEventBean> lastImportEvents;
}
