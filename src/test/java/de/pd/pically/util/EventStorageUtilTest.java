/*
 * Checks that reading the events file yields an empty container both when the file is missing and
 * when its content is damaged, and that the damaged content is kept in events.xml.bak.
 */
package de.pd.pically.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class EventStorageUtilTest
{
	@Test
	public void missingOrDamagedEventsFileGivesNoEvents() throws Exception
	{
		// Relative to the working directory, the same file the application uses.
		File events = new File("events.xml");
		events.delete();
		assertTrue(EventStorageUtil.getEventContainer().getAllEvents().isEmpty());

		Files.write(events.toPath(), "damaged".getBytes("UTF-8"));
		assertTrue(EventStorageUtil.getEventContainer().getAllEvents().isEmpty());
		// the damaged file is kept aside, so the next save loses nothing
		File kept = new File("events.xml.bak");
		assertEquals("damaged", new String(Files.readAllBytes(kept.toPath()), "UTF-8"));
		kept.delete();
		events.delete();
	}
}
