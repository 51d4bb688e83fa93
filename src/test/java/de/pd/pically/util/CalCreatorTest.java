/*
 * Builds a 2012 calendar PDF with a picture for January only and two events on 25 December. It
 * reads the file back to check the page count, the page size, where images appear and the text of
 * the first and last pages.
 */
package de.pd.pically.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.pd.pically.bean.CalendarEventBean;
import de.pd.pically.bean.CalendarEventContainer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CalCreatorTest
{
	@Rule
	public TemporaryFolder mTmp = new TemporaryFolder();

	@Test
	public void createsTwelveA4PagesWithPictureTitleDaysAndEvents() throws Exception
	{
		File pic = mTmp.newFile("jan.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", pic);
		// Only January gets a picture; the other eleven entries stay null.
		String[] imgs = new String[12];
		imgs[0] = pic.getPath();

		CalendarEventContainer events = new CalendarEventContainer();
		events.addEvent(new CalendarEventBean(CalendarEventBean.EventType.EVENT_HOLIDAY, 25, 12, "Christmas"));
		events.addEvent(new CalendarEventBean(CalendarEventBean.EventType.EVENT_GENERAL, 25, 12, "Dinner"));

		File pdf = mTmp.newFile("cal.pdf");
		new CalCreator().createPdf(imgs, 2012, events, pdf.getPath());

		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(12, reader.getNumberOfPages());
		assertEquals(PageSize.A4.getWidth(), reader.getPageSize(1).getWidth(), 0.1);
		// An XObject resource appears on page 1, which has the picture, and none on page 2, which
		// has no picture.
		assertNotNull(reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));
		assertNull(reader.getPageN(2).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT));

		PdfTextExtractor text = new PdfTextExtractor(reader);
		String january = text.getTextFromPage(1);
		assertTrue(january, january.contains("January 2012"));
		assertTrue(january, january.contains("Monday Tuesday Wednesday Thursday Friday Saturday Sunday"));
		assertTrue(january, january.contains("Created with Pically"));
		// 1 January 2012 is a Sunday: the first row holds only day 1, in its last column
		assertTrue(january, january.contains("Sunday\n      1\n2 3 4 5 6 7 8\n"));
		String december = text.getTextFromPage(12);
		assertTrue(december, december.contains("December 2012"));
		// Newlines are replaced because the extractor may wrap the line; both events of the same
		// day appear after the day number, joined by " - ".
		assertTrue(december, december.replace("\n", " ").contains("25 Christmas - Dinner"));
	}
}
