package de.pd.pically.util;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import de.pd.pically.bean.CalendarEventBean;
import de.pd.pically.bean.CalendarEventContainer;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Builds a calendar PDF with one A4 page per month.
 */
public class CalCreator
{
	/**
	 * Create calendar for entire year
	 * 
	 * @param pImgs
	 * @param pYear
	 * @param pEvtCont
	 * @param pTargetFile
	 * @throws Exception
	 */
	public void createPdf(String[] pImgs, int pYear, CalendarEventContainer pEvtCont, String pTargetFile) throws Exception
	{
		System.out.println("Creating calendar for year " + pYear);

		// Creating document
		Document document = new Document(PageSize.A4, 30.f, 30.f, 50.f, 10.f);
		PdfWriter.getInstance(document, new FileOutputStream(pTargetFile));
		document.open();

		// Creating fonts
		String uri = CalCreator.class.getResource("/de/pd/pically/resources/Arial.ttf").toURI().toString();
		// Arial comes from the classpath with CP1252 encoding and is not embedded.
		BaseFont bfArial = BaseFont.createFont(uri, BaseFont.CP1252, false);
		Font font = new Font(bfArial, 18.f);
		Font fontSmall = new Font(bfArial, 8.f);
		fontSmall.setColor(new Color(70, 70, 70));
		Font fontSmallRed = new Font(bfArial, 8.f);
		fontSmallRed.setColor(Color.RED);
		Font birthdayFont = new Font(bfArial, 8.f);
		birthdayFont.setColor(Color.BLUE);
		Font fontSmallWeek = new Font(bfArial, 10.f);
		fontSmallWeek.setStyle(Font.BOLD);

		Color colDarkGrey = new Color(222, 222, 222);
		Color colBorder = new Color(202, 202, 202);

		// Create calendar for each month
		for(int month = 0; month < 12; month++)
		{
			// Get current month
			Calendar cal = new GregorianCalendar(pYear, month, 1);

			// Adding top image
			File imgFile = pImgs[month] != null ? new File(pImgs[month]) : null;

			if (imgFile != null && imgFile.exists())
			{
				Image image = Image.getInstance(pImgs[month]);
				image.setAlignment(Image.MIDDLE);
				image.scaleToFit(500.f, 375.f);
				document.add(image);
			}

			// Add month paragraph
			Paragraph title = new Paragraph(Utils.getMonthName(month) + " " + pYear, font);
			title.setAlignment(Paragraph.ALIGN_CENTER);
			document.add(title);
			document.add(new Paragraph(" "));

			PdfPTable table = new PdfPTable(7);
			
			// Weeks start on Monday
			int startDay = Calendar.MONDAY;
			
			// Add column titles
			Calendar gcal = new GregorianCalendar();
			gcal.setTime(new Date());
			// Setting Monday on today's date moves to the Monday of the current week, so the
			// header row runs Monday to Sunday whatever the date is.
			gcal.set(Calendar.DAY_OF_WEEK, startDay);
			
			for (int nn = 0; nn < 7; nn++)
			{
				PdfPCell dayOfWeekTitle =  new PdfPCell(new Paragraph(Utils.getDayOfWeekName(gcal.get(Calendar.DAY_OF_WEEK)), fontSmallWeek));
				dayOfWeekTitle.setHorizontalAlignment(Element.ALIGN_CENTER);
				dayOfWeekTitle.setBackgroundColor(colDarkGrey);
				dayOfWeekTitle.setBorderColor(colBorder);
				table.addCell(dayOfWeekTitle);
				
				gcal.add(Calendar.DAY_OF_WEEK, 1);
			}

			// Column of the first day of the month (Monday = 1 ... Sunday = 7)
			int firstDay = cal.get(Calendar.DAY_OF_WEEK);
			
			// Converts Calendar's Sunday=1..Saturday=7 to the table's Monday=1..Sunday=7 columns.
			// For example, a month starting on Wednesday (4) starts in column 3.
			if (firstDay == Calendar.SUNDAY)
				firstDay = 7;
			else
				firstDay--;

			// The grid always has 42 cells (6 rows of 7). The worst case is a 31-day month
			// starting on Sunday, which needs 6 + 31 = 37 cells, so it always fits. Cells before
			// begin and after end stay empty.
			boolean begin = false;
			boolean end = false;
			int dayOfWeek = 1;
			int dayCounter = 1;
			PdfPCell dayCell = null;
			
			// 6 rows for max 42 days
			for (int day = 1; day <= 42; day++)
			{
				// Start adding days
				if (dayOfWeek == firstDay && !begin)
					begin = true;

				if (begin && !end)
				{
					// Event lookup uses the day of the month and a month from 1 to 12, the same
					// keys IcalUtil stores.
					// Check if we have something on that day
					ArrayList<CalendarEventBean> events = pEvtCont.getEvent(dayCounter, month + 1);
					StringBuffer evtTitle = new StringBuffer();
					boolean containsHoliday = false;
					Image bdIcon = null;

					if (events != null)
					{
						int cnt = 1;
						
						for (CalendarEventBean event : events)
						{
							// Load birthday icon
							if (event.getEventType() == CalendarEventBean.EventType.EVENT_BIRTHDAY)
							{
								try
								{
									String sIcon = CalCreator.class.getResource("/de/pd/pically/resources/ic_bday.png")
											.toURI().toString();
									bdIcon = Image.getInstance(sIcon);
									bdIcon.setAlignment(Image.ALIGN_LEFT);
								}
								catch (URISyntaxException e)
								{
									e.printStackTrace();
								}
							}

							// Events on the same day are joined as "5 A - B", with no delimiter
							// after the last one.
							evtTitle.append(event.getText());

							// Delimiter
							if (cnt != events.size())
								evtTitle.append(" - ");

							cnt++;

							// Check if day is a holiday
							if (event.getEventType() == CalendarEventBean.EventType.EVENT_HOLIDAY)
								containsHoliday = true;
						}
					}

					// Columns 6 and 7 (Saturday and Sunday) and holidays get a red background.
					dayCell = new PdfPCell(new Paragraph());

					dayCell.addElement(new Paragraph(dayCounter + " " + evtTitle.toString(), fontSmall));
					
					// Red bg color on weekends and holidays
					if (dayOfWeek > 5 || containsHoliday)
						dayCell.setBackgroundColor(new Color(248, 233, 233));						

					// Use next day
					dayCounter++;
				}
				else
				{
					// Add empty cell
					dayCell = new PdfPCell(new Paragraph(" "));
					dayCell.setBackgroundColor(new Color(248, 248, 248));
				}

				// Custom styles
				dayCell.setBorderColor(colBorder);
				// Every row has the same height, whatever the length of the event text.
				dayCell.setFixedHeight(50.f);
				
				
				// Stop after the last day of the month
				if (!end && dayCounter > cal.getActualMaximum(Calendar.DAY_OF_MONTH))
					end = true;

				// Wrap to the first column of the next row
				dayOfWeek++;

				// Back to Monday after Sunday, so the grid wraps to the next row.
				if (dayOfWeek > 7)
					dayOfWeek = 1;

				// Add new cell to current row
				table.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
				table.addCell(dayCell);
			}

			// Add calendar table
			table.setWidthPercentage(95.f);
			document.add(table);

			// Add empty line
			document.add(new Paragraph(" ", fontSmall));

			// Add footer paragraph
			Paragraph footer = new Paragraph("Created with Pically: www.calendar-maker.example", fontSmall);
			footer.setAlignment(Paragraph.ALIGN_RIGHT);
			document.add(footer);

			// Add new page
			document.newPage();
		}

		// Closing document
		document.newPage();
		document.close();

		System.out.println("Done");
	}
}
