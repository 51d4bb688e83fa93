/*
 * Main window that collects the inputs for a yearly picture calendar: twelve month picture panels,
 * an event table with form fields to add, delete and import events, and a year choice with a
 * Generate button. Events live as rows of the table model, and prepareEventContainer rebuilds
 * mEventCont from those rows before anything reads it. Stored events are loaded into the table at
 * startup and saved again when the window closes. generateAction gathers the month image paths,
 * the events and the year, and hands them to CalCreator to write a PDF.
 */
package de.pd.pically.gui;

import de.pd.pically.bean.CalendarEventBean;
import de.pd.pically.bean.CalendarEventContainer;
import de.pd.pically.bean.Pojo;
import de.pd.pically.gui.dialog.ImportIcalDialog;
import de.pd.pically.util.CalCreator;
import de.pd.pically.util.EventStorageUtil;
import de.pd.pically.util.UserSession;
import de.pd.pically.util.Utils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;
import org.jdesktop.application.FrameView;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;

/**
 * The application's main frame.
 */
public class PicallyView extends FrameView {

	/**
	 * Holds the twelve MonthPicPanels in month order; generateAction reads them back by component
	 * index 0 to 11.
	 */
	private JPanel mPanPicsCont;

	/**
	 * Each row holds a day Pojo, a month Pojo, the text String and an EventType, in that column
	 * order. prepareEventContainer casts on exactly that layout.
	 */
	private DefaultTableModel mEventModel = new DefaultTableModel();

	private JTextField mTfEventText;

	private JComboBox mEventTypeCombo;

	private JComboBox mEventDayCombo;

	private JComboBox mEventMonthCombo;

	/**
	 * Derived copy of the table rows, cleared and refilled by prepareEventContainer.
	 */
	CalendarEventContainer mEventCont = new CalendarEventContainer();

	private JXTable mEventTable;

	private JComboBox mCbYears;

	public PicallyView(Application pApplication) {
		super(pApplication);

		initFrame();
	}

	private void initFrame() {

		// Resolves the action names used below to this class's @Action methods.
		ApplicationActionMap actionMap = Application.getInstance().getContext().getActionMap(this);

		// // frame
		getFrame().setPreferredSize(new Dimension(900, 600));
		getFrame().setResizable(false);
		getFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Packed before any content is added, so the frame takes its 900x600 preferred size, which
		// panelMain then copies.
		getFrame().pack();
		getFrame().setLocationRelativeTo(null);

		Container contentPane = getFrame().getContentPane();
		contentPane.setLayout(new GridLayout(0, 1, 0, 0));

		// //main panel
		JPanel panelMain = new JPanel();
		panelMain.setPreferredSize(new Dimension(getFrame().getWidth(), getFrame().getHeight()));
		// Three rows: 250px for the pictures, 250px for the events and 80px for the actions.
		panelMain.setLayout(new MigLayout("wrap 1, fill, ins 0, gap 0", "[grow]", "[250px][250px][80px]"));
		contentPane.add(panelMain);

		// // pic panels
		mPanPicsCont = new JPanel();
		// Six per row lays the months out as two rows of six.
		mPanPicsCont.setLayout(new MigLayout("wrap 6, fill, ins 0, gap 2px", "[grow]", "[grow]"));

		JTabbedPane tpMonths = new JTabbedPane();
		tpMonths.addTab("Months", mPanPicsCont);

		for (int ii = 0; ii <= 11; ii++) {
			// The index is zero-based; addEvent likewise calls Utils.getMonthName with the month
			// minus one.
			mPanPicsCont.add(new MonthPicPanel(ii), "grow");
		}

		panelMain.add(mPanPicsCont, "grow");

		// // event table
		JPanel eventsCont = new JPanel();
		eventsCont.setLayout(new MigLayout("wrap 2, fill, ins 10, gap 0", "[grow][150px]", "[50px][grow]"));

		JTabbedPane tpEvents = new JTabbedPane();
		tpEvents.addTab("Events", eventsCont);

		panelMain.add(tpEvents, "grow");

		// // combo box
		eventsCont.add(new JLabel("Event Type: "), "cell 0 0");
		// Offers only the types from getAllEventTypes, so birthday is not a choice here.
		mEventTypeCombo = new JComboBox<CalendarEventBean.EventType>(CalendarEventBean.getAllEventTypes());
		eventsCont.add(mEventTypeCombo, "width 200px, cell 0 0");

		Integer days[] = new Integer[31];
		// Days 1 to 31 are offered for every month; the form checks only the text.
		for (int ii = 0; ii < 31; ii++) {
			days[ii] = new Integer(ii + 1);
		}
		eventsCont.add(new JLabel("Day: "), "cell 0 0");
		mEventDayCombo = new JComboBox<Integer>(days);
		mEventDayCombo.setToolTipText("The day of the event");
		eventsCont.add(mEventDayCombo, "width 20px, cell 0 0");

		Integer months[] = new Integer[12];
		// Months here are one-based, 1 to 12, unlike the zero-based month panel indices.
		for (int ii = 0; ii < 12; ii++) {
			months[ii] = new Integer(ii + 1);
		}
		eventsCont.add(new JLabel("Month: "), "cell 0 0");
		mEventMonthCombo = new JComboBox<Integer>(months);
		mEventMonthCombo.setToolTipText("The month of the event");
		eventsCont.add(mEventMonthCombo, "width 20px, cell 0 0");

		eventsCont.add(new JLabel("Text: "), "cell 0 0");
		mTfEventText = new JTextField();
		mTfEventText.setToolTipText("The text to be displayed in the calendar");
		eventsCont.add(mTfEventText, "width 200px, cell 0 0");

		JButton btnAddEvt = new JButton(actionMap.get("addEventAction"));
		btnAddEvt.setText("Add Event");
		eventsCont.add(btnAddEvt, "cell 0 0");

		JPanel panRightBtns = new JPanel();
		panRightBtns.setLayout(new MigLayout("wrap 1"));

		JButton btnDelEvt = new JButton(actionMap.get("delEventAction"));
		btnDelEvt.setText("Delete Event");
		panRightBtns.add(btnDelEvt);

		JButton btnImportEvt = new JButton(actionMap.get("importAction"));
		btnImportEvt.setText("Import iCal");
		panRightBtns.add(btnImportEvt);

		eventsCont.add(panRightBtns, "cell 1 1");

		// // event table
		mEventTable = new JXTable(mEventModel);
		// The table is editable as a whole, but the loop below locks every column except Text.
		mEventTable.setEditable(true);

		mEventTable.setSortable(true);
		mEventTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		mEventTable.setHorizontalScrollEnabled(true);
		mEventTable.setColumnControlVisible(true);
		mEventTable.setShowGrid(true);
		mEventTable.setHighlighters(new Highlighter[] { HighlighterFactory.createSimpleStriping() });
		mEventTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		mEventTable.packAll();

		// Setting the identifiers creates the four columns, so the editability loop must come
		// after this call.
		mEventModel.setColumnIdentifiers(new String[] { "Day", "Month", "Text", "Type" });
		// Only the text can be edited: prepareEventContainer casts the other columns back to their
		// Pojo and EventType objects, which an edit would replace with a String.
		for (int col : new int[] { 0, 1, 3 }) {
			mEventTable.getColumnExt(col).setEditable(false);
		}
		JScrollPane spEvent = new JScrollPane(mEventTable);
		eventsCont.add(spEvent, "growx, cell 0 1");

		// set default sort order
		mEventTable.setSortOrder(0, SortOrder.ASCENDING);
		mEventTable.setSortOrder(1, SortOrder.ASCENDING);

		JPanel actionCont = new JPanel();
		actionCont.setLayout(new FlowLayout(FlowLayout.CENTER));

		// The year choice is limited to this fixed list.
		Integer[] years = { 2011, 2012, 2013, 2014, 2015 };
		mCbYears = new JComboBox<Integer>(years);
		actionCont.add(mCbYears);

		JTabbedPane tabActions = new JTabbedPane();
		// The PTitlePanel is not kept, but its constructor still sets actionCont's background to
		// light grey.
		new PTitlePanel("Actions", actionCont);
		tabActions.addTab("Actions", actionCont);

		panelMain.add(tabActions, "grow");

		// / GENERATE BUTTON
		JButton btnGenerate = new JButton(actionMap.get("generateAction"));
		btnGenerate.setText("Generate");
		btnGenerate.setBackground(new Color(208, 225, 255));
		actionCont.add(btnGenerate);

		// Runs after the table and combos exist, because addEvent fills the model and rebuilds
		// mEventCont.
		loadCalendarEvents();

		getFrame().addWindowListener(new WindowAdapter() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
			 */
			@Override
			public void windowClosing(WindowEvent pEvent) {
				System.out.println("Saving events");
				// Events are saved only on closing; the container is rebuilt first so text edits made
				// in the table are saved too.
				prepareEventContainer();
				// Window listeners run before the frame's EXIT_ON_CLOSE handling, so the save
				// happens ahead of exit.
				if (!EventStorageUtil.saveEventContainer(mEventCont)) {
					showErrorMessage("Error", "Your events could not be saved");
				}
			}
		});
	}

	@Action
	public void generateAction() {

		String[] months = new String[12];
		MonthPicPanel mpp;
		// A month without a picture contributes null to the array.
		for (int ii = 0; ii < months.length; ii++) {
			mpp = (MonthPicPanel) mPanPicsCont.getComponent(ii);
			months[ii] = mpp.getImgPath();
		}

		// build event container from event table data
		prepareEventContainer();

		final JFileChooser fileChooser = new JFileChooser(System.getProperty("user.home"));

		// Cancelling leaves targetFile empty, which skips generation below.
		int selection = fileChooser.showSaveDialog(null);
		String targetFile = "";
		if (selection == JFileChooser.APPROVE_OPTION) {// Approve is clicked
			targetFile = fileChooser.getSelectedFile().getAbsolutePath();
			// Appends the extension unless the name already ends in pdf: "cal" becomes "cal.pdf",
			// while "my.pdf" is kept as is.
			if (!(targetFile.toLowerCase().endsWith("pdf"))) {
				targetFile = targetFile + ".pdf";
			}
		}

		CalCreator cc = new CalCreator();
		// The year combo's items are Integers, so the cast holds for every choice.
		int selYear = ((Integer) mCbYears.getSelectedItem()).intValue();

		if (targetFile.length() > 0) {
			try {
				// Any exception from writing the PDF is caught below, printed and reported in a
				// dialog.
				cc.createPdf(months, selYear, mEventCont, targetFile);
				JOptionPane.showMessageDialog(getFrame(), "Your calendar for the year " + selYear
						+ " has been successfully created!");

				int answer = JOptionPane.showConfirmDialog(getFrame(),
						"Are you happy with Pically? Do you want to make a donation?", "Donation?",
						JOptionPane.YES_NO_OPTION);
				if (answer == JOptionPane.YES_OPTION) {
					Utils.openURL("https://www.paypal.com/cgi-bin/webscr?cmd=_s-xclick&hosted_button_id=YOUR_BUTTON_ID");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showErrorMessage("Unexpected Error", "Please check the log output for details");
			}
		}
	}

	private void prepareEventContainer() {
		// Clearing first ensures that rows which were deleted or edited leave no stale copy in the
		// container.
		mEventCont.clear();

		// Walks the model in model order, not the sorted view order.
		Vector dataVector = mEventModel.getDataVector();
		for (int row = 0; row < mEventModel.getRowCount(); row++) {
			Vector rowData = (Vector) dataVector.get(row);

			Pojo day = (Pojo) rowData.get(0);
			Pojo month = (Pojo) rowData.get(1);
			String text = (String) rowData.get(2);
			CalendarEventBean.EventType type = (CalendarEventBean.EventType) rowData.get(3);

			// The Pojos carry the Integer values behind their padded labels.
			CalendarEventBean ceb = new CalendarEventBean(type, (Integer) day.getRealValue(),
					(Integer) month.getRealValue(), text);

			mEventCont.addEvent(ceb);
		}
	}

	@Action
	public void addEventAction() {
		// The selections are read before validation but used only if the text is not empty.
		CalendarEventBean.EventType type = (CalendarEventBean.EventType) mEventTypeCombo.getSelectedItem();
		Integer day = (Integer) mEventDayCombo.getSelectedItem();
		Integer month = (Integer) mEventMonthCombo.getSelectedItem();
		String text = mTfEventText.getText();

		// validation
		if (!validateEventForm()) {
			return;
		}

		addEvent(type, day, month, text);
	}

	private void addEvent(CalendarEventBean.EventType et, Integer day, Integer month, String text) {
		// Zero-pads to two digits, so 7 becomes "07" and sorting the labels as text matches
		// numeric order.
		String dStr = day.intValue() < 10 ? "0" + day : "" + day;
		String mStr = month.intValue() < 10 ? "0" + month : "" + month;

		Pojo dayPojo = new Pojo(day, dStr);
		// Month 3 gets the label "03 " followed by the name for index 2, since the name lookup is
		// zero-based.
		Pojo monthPojo = new Pojo(month, mStr + " " + Utils.getMonthName(month.intValue() - 1));

		mEventModel.addRow(new Object[] { dayPojo, monthPojo, text, et });

		// update event container for easier data access
		prepareEventContainer();
	}

	@Action
	public void delEventAction() {
		// With nothing selected, getSelectedRow returns -1 and nothing is removed.
		if (mEventTable.getSelectedRow() < 0) {
			return;
		}

		// delete all selected rows
		int[] selectedRows = mEventTable.getSelectedRows();
		for (int ii = 0; ii < selectedRows.length; ii++) {
			// Each pass removes the lowest row still selected, converted from view to model index
			// because the table may be sorted. The removed row leaves the selection, so the loop
			// reaches every row that was selected at the start.
			mEventModel.removeRow(mEventTable.convertRowIndexToModel(mEventTable.getSelectedRow()));
		}

		// keep the event container in sync with the table
		prepareEventContainer();
	}

	@Action
	public void importAction() {
		// The dialog passes its events back through UserSession.lastImportEvents rather than a
		// return value.
		ImportIcalDialog iid = new ImportIcalDialog(getFrame());
		iid.setVisible(true);

		iid.addWindowListener(new WindowAdapter() {

			/*
			 * (non-Javadoc)
			 * 
			 * @see java.awt.event.WindowAdapter#windowClosed(java.awt.event.WindowEvent)
			 */
			@Override
			public void windowClosed(WindowEvent e) {

				if (UserSession.lastImportEvents != null) {
					for (CalendarEventBean event : UserSession.lastImportEvents) {
						addEvent(event.getEventType(), event.getDay(), event.getMonth(), event.getText());
					}
					// Resetting the shared list keeps a later close from adding the same events
					// again.
					UserSession.lastImportEvents = null;
				}
			}
		});
	}

	private boolean validateEventForm() {

		// validate text
		String text = mTfEventText.getText();
		// Only the text is checked; day, month and type always come from their combos.
		if (Utils.isStringEmpty(text)) {
			showErrorMessage("Error", "Please enter a text");
			return false;
		}

		return true;
	}

	private void showErrorMessage(String pTitle, String pText) {
		JOptionPane.showMessageDialog(getFrame(), pText, pTitle, JOptionPane.ERROR_MESSAGE);
	}

	private void loadCalendarEvents() {
		// Each stored event becomes a table row through addEvent, which also rebuilds mEventCont.
		ArrayList<CalendarEventBean> events = EventStorageUtil.getEventContainer().getAllEvents();

		for (CalendarEventBean event : events) {
			addEvent(event.getEventType(), event.getDay(), event.getMonth(), event.getText());
		}
	}
}
