package de.pd.pically.util;

import java.awt.Desktop;
import java.net.URI;
import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Small helpers for names and texts shown in the program and in the PDF.
 */
public class Utils
{
	/** All the program's text is English. */
	private static final DateFormatSymbols SYMBOLS = DateFormatSymbols.getInstance(Locale.ENGLISH);

	/**
	 * @param pMonth zero-based month, 0 is January
	 * @return the English month name, e.g. "March" for 2
	 */
	public static String getMonthName(int pMonth)
	{
		return SYMBOLS.getMonths()[pMonth];
	}

	/**
	 * @param pDayOfWeek a java.util.Calendar DAY_OF_WEEK value, e.g. Calendar.MONDAY
	 * @return the English day name, e.g. "Monday"
	 */
	public static String getDayOfWeekName(int pDayOfWeek)
	{
		return SYMBOLS.getWeekdays()[pDayOfWeek];
	}

	/**
	 * @return true when the string is null or holds only white space
	 */
	public static boolean isStringEmpty(String pStr)
	{
		return pStr == null || pStr.trim().length() == 0;
	}

	/**
	 * Opens the page in the system browser; a failure is only printed.
	 */
	public static void openURL(String pUrl)
	{
		try
		{
			Desktop.getDesktop().browse(new URI(pUrl));
		}
		catch (Exception ex)
		{
			System.out.println("Error opening " + pUrl + " " + ex);
		}
	}
}
