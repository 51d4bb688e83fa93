package de.pd.pically.util;

import de.pd.pically.bean.CalendarEventContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores the event container with Java serialization in "events.xml" in the working directory. The
 * content is binary, not XML.
 */
public class EventStorageUtil
{
	public static CalendarEventContainer getEventContainer()
	{
		File eventsFile = new File("events.xml");
		
		// Events file doesn't exist yet, return new
		if (!eventsFile.exists())
			return new CalendarEventContainer();
		
		FileInputStream fi = null;
    	ObjectInputStream ois = null;
    	CalendarEventContainer container = null;
        
		// Any read or cast failure returns an empty container; the unreadable file is kept as
		// "events.xml.bak", so the next save does not overwrite the stored events.
		try
		{
			fi = new FileInputStream(eventsFile);
	    	ois = new ObjectInputStream(fi);
	    	container = (CalendarEventContainer) ois.readObject();
	    	ois.close();
		}
		catch (Exception ex)
		{
			System.out.println("Error reading settings xml " + ex);
			try
			{
				if (fi != null)
					fi.close();
			}
			catch (IOException ioex)
			{
			}
			eventsFile.renameTo(new File("events.xml.bak"));
			return new CalendarEventContainer(); 
		}
    	
		return container;
	}
	
	/**
	 * Replaces the file completely. Returns false if it could not be written.
	 */
	public static boolean saveEventContainer(CalendarEventContainer pContainer)
	{
		FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        
        try
        {
	        fos = new FileOutputStream(new File("events.xml"));
	        oos = new ObjectOutputStream(fos);
	        
	        oos.writeObject(pContainer);
	        
	        oos.close();
        }
        catch (IOException ioex)
        {
        	System.out.println("Error saving settings " + ioex);
        	try
        	{
        		if (fos != null)
        			fos.close();
        	}
        	catch (IOException closeEx)
        	{
        	}
        	return false;
        }
        return true;
	}
}
