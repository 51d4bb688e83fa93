/*
 * Modal dialog that parses a user-chosen iCal file as soon as it is browsed, keeping only events
 * from the chosen year and tagging each with the chosen event type. A successful parse with at
 * least one event shows the count, enables the import button and hands the events over through the
 * static UserSession.lastImportEvents field. Year and type must be set before browsing, because
 * they are read only at that moment. Importing just closes the dialog.
 */
package de.pd.pically.gui.dialog;

import de.pd.pically.bean.CalendarEventBean;
import de.pd.pically.util.IcalUtil;
import de.pd.pically.util.UserSession;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;

public class ImportIcalDialog extends JDialog
{
	private JComboBox mCbYears;
	private JComboBox mEventTypeCombo;
	private JLabel mLblAmount;
	private JButton mBtnImport;
	
	public ImportIcalDialog(JFrame pParent)
	{
		// Modal, so showing the dialog blocks the caller until dispose runs.
		super(pParent, true);
		this.setResizable(false);
		this.setTitle("Import iCal File");
		this.setSize(new Dimension(300, 200));
		this.setLocationRelativeTo(pParent);
		// The framework binds these action keys to the @Action methods of the same name in this
		// class, so renaming a method breaks its button.
		ApplicationActionMap actionMap = Application.getInstance().getContext().getActionMap(this);
		
		this.setLayout(new MigLayout("wrap 2"));
		
		this.add(new JLabel("Year"));
		Integer[] years = { 2011, 2012, 2013, 2014, 2015 };
		mCbYears = new JComboBox(years); 
		this.add(mCbYears);
		
		this.add(new JLabel("Event Type"));
		mEventTypeCombo = new JComboBox(CalendarEventBean.getAllEventTypes());
		this.add(mEventTypeCombo);
		
		this.add(new JLabel("iCal File"));
		JButton btnBrowse = new JButton(actionMap.get("browseAction"));
		btnBrowse.setText("Browse");
		this.add(btnBrowse);
		
		mLblAmount = new JLabel("");
		this.add(mLblAmount, "span 2");
		
		mBtnImport = new JButton(actionMap.get("importAction"));
		mBtnImport.setText("Import Now");
		// Stays disabled until a browse yields at least one event.
		mBtnImport.setEnabled(false);
		this.add(mBtnImport, "span 2, center");
	}

	@org.jdesktop.application.Action
	public void browseAction() 
	{
		JFileChooser jfc = new JFileChooser();
		jfc.setMultiSelectionEnabled(false);
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int selection = jfc.showOpenDialog(this.getParent());

		if (selection == JFileChooser.APPROVE_OPTION)
		{
			String ical = jfc.getSelectedFile().getAbsolutePath();
			ArrayList<CalendarEventBean> events = null;
			
			try
			{
				// Changing the combos after this call does not re-parse; the user must browse
				// again.
				events = IcalUtil.getEventsFromIcal(ical, (Integer)mCbYears.getSelectedItem(), (CalendarEventBean.EventType)mEventTypeCombo.getSelectedItem());
			}
			catch (Exception e)
			{
				// After an exception events stays null, so the else branch below clears the
				// earlier result.
				JOptionPane.showMessageDialog(this, "iCal file could not be parsed! Please select a valid iCal file", "Import Error", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
			}
			
			// If parsing fails or finds no events, the button is disabled and the events of an
			// earlier browse are dropped.
			if (events != null && events.size() > 0)
			{
				mBtnImport.setEnabled(true);
				mLblAmount.setText("Found " + events.size() + " events");
				
				UserSession.lastImportEvents = events;
			}
			else
			{
				mBtnImport.setEnabled(false);
				mLblAmount.setText("");
				UserSession.lastImportEvents = null;
			}
		}
	}
	
	@org.jdesktop.application.Action
	public void importAction() 
	{
		// Leaves UserSession.lastImportEvents as set by the last browse.
		this.dispose();
	}
}
