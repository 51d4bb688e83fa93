/*
 * Starts the application once for the whole class after storing three events, then drives the live
 * main window the way a user does, through its buttons, combos, table, choosers and message boxes.
 * Every Swing read or change goes through onEdt, which runs a call on the event dispatch thread
 * and waits. Clicks that open a modal dialog are posted with invokeLater instead, and waitFor and
 * waitUntil poll until that dialog shows. The frame, the events table and the temporary folder are
 * shared by all tests. Tests add rows without removing them, so assertions look for each test's
 * own texts rather than the exact table contents.
 */
package de.pd.pically;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.pd.pically.bean.CalendarEventBean;
import de.pd.pically.bean.CalendarEventContainer;
import de.pd.pically.gui.ImageFilter;
import de.pd.pically.gui.JFileChooserPreview;
import de.pd.pically.gui.MonthPicPanel;
import de.pd.pically.gui.dialog.ImportIcalDialog;
import de.pd.pically.util.EventStorageUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.jdesktop.swingx.JXTable;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Launches the real PicallyApp once and drives its main window the way a user's clicks do.
 */
public class PicallyAppTest {

    /**
     * One folder serves the whole class, because the pictures, iCal files and PDF of every test
     * live for the single launched application.
     */
    @ClassRule
    public static TemporaryFolder mTmp = new TemporaryFolder();

    private static JFrame mFrame;

    private static JXTable mTable;

    @BeforeClass
    public static void launch() throws Exception {
        // Saved before launch so the application finds them at start; the day/month order differs
        // from the insertion order so that the start test can prove sorting.
        CalendarEventContainer stored = new CalendarEventContainer();
        stored.addEvent(new CalendarEventBean(CalendarEventBean.EventType.EVENT_GENERAL, 1, 12, "Advent"));
        stored.addEvent(new CalendarEventBean(CalendarEventBean.EventType.EVENT_GENERAL, 20, 3, "Equinox"));
        stored.addEvent(new CalendarEventBean(CalendarEventBean.EventType.EVENT_GENERAL, 5, 3, "Spring"));
        EventStorageUtil.saveEventContainer(stored);

        Application.launch(PicallyApp.class, new String[0]);
        // Read on the event dispatch thread; the frame is shared by every test.
        mFrame = onEdt(() -> PicallyApp.getApplication().getMainFrame());
        // closing the window must not end the test's JVM
        PicallyApp.getApplication().addExitListener(new Application.ExitListener() {
            // Returning false vetoes every exit, so the WINDOW_CLOSING sent by
            // closingSavesTheEvents does not end the run for tests that follow.
            public boolean canExit(EventObject pEvt) {
                return false;
            }

            public void willExit(EventObject pEvt) {
            }
        });
        // The first JXTable found in the frame is taken as the events table; texts, rowStrings and
        // fill all rely on it.
        mTable = find(mFrame, JXTable.class);
    }

    @Test
    public void startShowsMonthsEventsActionsAndStoredEventsSorted() throws Exception {
        assertTrue(mFrame.isShowing());
        assertEquals("Pically", mFrame.getTitle());
        List<MonthPicPanel> months = findAll(mFrame, MonthPicPanel.class);
        assertEquals(12, months.size());
        assertNotNull(find(months.get(0), JLabel.class, "January"));
        assertNotNull(find(months.get(11), JLabel.class, "December"));
        assertNotNull(find(months.get(11), JButton.class, "Select Picture"));
        List<String> tabs = new ArrayList<String>();
        // Each pane's first tab title is collected, because Events and Actions may be the first
        // tabs of separate panes.
        for (JTabbedPane tp : findAll(mFrame, JTabbedPane.class)) {
            tabs.add(tp.getTitleAt(0));
        }
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("Events", "Actions")));
        for (String text : new String[] { "Add Event", "Delete Event", "Import iCal", "Generate" }) {
            assertNotNull(text, find(mFrame, JButton.class, text));
        }
        // retainAll drops rows added by other tests but keeps view order: 5 March, 20 March and 1
        // December give Spring, Equinox, Advent, unlike the insertion order Advent, Equinox,
        // Spring.
        List<String> stored = onEdt(PicallyAppTest::texts);
        stored.retainAll(Arrays.asList("Advent", "Equinox", "Spring"));
        assertEquals(Arrays.asList("Spring", "Equinox", "Advent"), stored);
    }

    @Test
    public void addEventGivesRowAndEmptyTextIsRefused() throws Exception {
        int rows = onEdt(() -> mTable.getRowCount());
        // Posted with invokeLater because the refusal is a modal message; invokeAndWait would
        // block until closeMessage answers it, which could never happen.
        SwingUtilities.invokeLater(() -> fill(CalendarEventBean.EventType.EVENT_HOLIDAY, 5, 3, "  "));
        assertEquals("Please enter a text", closeMessage(JOptionPane.OK_OPTION));
        // An unchanged count shows that text made only of blank space adds no row.
        assertEquals(rows, (int) onEdt(() -> mTable.getRowCount()));

        onEdt(() -> fill(CalendarEventBean.EventType.EVENT_HOLIDAY, 5, 3, "Easter"));
        // Day 5 shows as "05", month 3 as "03 March", and the holiday type as "Holiday".
        assertTrue(rowStrings().contains("05 | 03 March | Easter | Holiday"));
    }

    @Test
    public void deleteRemovesEverySelectedRowOfSortedTable() throws Exception {
        // All three get the same date, 9 September, so only the text sort below decides their
        // order.
        for (String text : new String[] { "Del1", "Del2", "Del3" }) {
            onEdt(() -> fill(CalendarEventBean.EventType.EVENT_GENERAL, 9, 9, text));
        }
        onEdt(() -> {
            // The current keys are kept and restored after the delete, so later tests read the
            // table in its usual order.
            List<? extends RowSorter.SortKey> keys = mTable.getRowSorter().getSortKeys();
            // Column 2 is the text. Sorted descending, the rows run Del3, Del2, Del1, so view
            // order differs from model order and the two chosen rows are split by Del2 into two
            // selection intervals.
            mTable.setSortOrder(2, SortOrder.DESCENDING);
            List<String> texts = texts();
            mTable.clearSelection();
            for (String text : new String[] { "Del1", "Del3" }) {
                // texts() is in view order, so indexOf gives the view row that the selection
                // expects.
                int row = texts.indexOf(text);
                mTable.addRowSelectionInterval(row, row);
            }
            // Clicked inside the same event-dispatch call, because deleting opens no dialog here.
            find(mFrame, JButton.class, "Delete Event").doClick();
            mTable.getRowSorter().setSortKeys(keys);
            return null;
        });
        List<String> texts = onEdt(PicallyAppTest::texts);
        assertTrue(texts.contains("Del2"));
        assertFalse(texts.contains("Del1"));
        assertFalse(texts.contains("Del3"));
    }

    @Test
    public void importICalPutsTheYearsEventsInTheTable() throws Exception {
        File bad = mTmp.newFile("bad.ics");
        Files.write(bad.toPath(), "no calendar".getBytes("UTF-8"));
        File ics = mTmp.newFile("cal.ics");
        // Three events: a timed one in 2012, one in 2013 that the 2012 import must skip, and an
        // all-day 25 December 2012 with no SUMMARY.
        Files.write(ics.toPath(), ("BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\n"
                + "BEGIN:VEVENT\r\nUID:1\r\nDTSTAMP:20120101T000000Z\r\nDTSTART:20120408T120000Z\r\nSUMMARY:Easter Sunday\r\nEND:VEVENT\r\n"
                + "BEGIN:VEVENT\r\nUID:2\r\nDTSTAMP:20120101T000000Z\r\nDTSTART:20130331T120000Z\r\nSUMMARY:Other year\r\nEND:VEVENT\r\n"
                + "BEGIN:VEVENT\r\nUID:3\r\nDTSTAMP:20120101T000000Z\r\nDTSTART;VALUE=DATE:20121225\r\nEND:VEVENT\r\n"
                + "END:VCALENDAR\r\n").getBytes("UTF-8"));

        click(mFrame, "Import iCal");
        ImportIcalDialog dialog = waitFor(ImportIcalDialog.class);
        onEdt(() -> {
            List<JComboBox> combos = findAll(dialog, JComboBox.class);
            // The first combo of the dialog is taken as the year and the second as the event type.
            combos.get(0).setSelectedItem(2012);
            combos.get(1).setSelectedItem(CalendarEventBean.EventType.EVENT_HOLIDAY);
            return null;
        });
        click(dialog, "Browse");
        choose(bad);
        // The unparsable file is refused with a message, and the dialog stays open for the next
        // Browse.
        assertEquals("iCal file could not be parsed! Please select a valid iCal file",
                closeMessage(JOptionPane.OK_OPTION));
        // an all-day date keeps its day west of UTC too
        TimeZone zone = TimeZone.getDefault();
        // New York lies west of UTC, where a date-only value read as UTC midnight would fall on 24
        // December.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            click(dialog, "Browse");
            choose(ics);
            onEdt(() -> {
                // Two of the three events belong to 2012; the 2013 one is not counted.
                assertNotNull(find(dialog, JLabel.class, "Found 2 events"));
                find(dialog, JButton.class, "Import Now").doClick();
                return null;
            });
        } finally {
            // Restored in finally, so a failure above does not leave every later test in New York
            // time.
            TimeZone.setDefault(zone);
        }
        // Polls until the import's rows show, since they may arrive after Import Now returns.
        waitUntil(() -> texts().contains("Easter Sunday") ? true : null);
        assertTrue(rowStrings().contains("08 | 04 April | Easter Sunday | Holiday"));
        // The event without a SUMMARY shows an empty text, giving " |  | " between month and type;
        // a null would print "null".
        assertTrue(rowStrings().contains("25 | 12 December |  | Holiday"));
        assertFalse(onEdt(PicallyAppTest::texts).contains("Other year"));
    }

    @Test
    public void choosingPictureShowsThumbnailAndRefusesNoPicture() throws Exception {
        // The .png name passes ImageFilter, but ImageIO cannot read the content.
        File text = mTmp.newFile("text.png");
        Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        File pic = picture("jan.png");
        MonthPicPanel january = onEdt(() -> findAll(mFrame, MonthPicPanel.class).get(0));

        click(january, "Select Picture");
        JFileChooser chooser = waitFor(JFileChooser.class);
        assertTrue(chooser.getFileFilter() instanceof ImageFilter);
        choose(text);
        assertEquals("The picture you have selected is not valid", closeMessage(JOptionPane.OK_OPTION));
        // After the refusal no path is kept, and the Select Picture button is still shown.
        assertNull(january.getImgPath());
        assertNotNull(onEdt(() -> find(january, JButton.class, "Select Picture")));

        click(january, "Select Picture");
        chooser = waitFor(JFileChooser.class);
        // Taken before choosing, so the icon checked later is the one set by the selection below.
        JFileChooserPreview.PreviewPane preview = (JFileChooserPreview.PreviewPane) chooser.getAccessory();
        choose(pic);
        // Polls until the panel holds a path; getImgPath runs on the event dispatch thread through
        // onEdt.
        waitUntil(() -> january.getImgPath());
        assertNotNull(preview.getIcon());
        assertEquals(pic.getAbsolutePath(), january.getImgPath());
        // Once a picture is taken, the button is gone and a label carries its thumbnail icon.
        assertNull(onEdt(() -> find(january, JButton.class, "Select Picture")));
        assertTrue(onEdt(() -> findAll(january, JLabel.class).stream().anyMatch(l -> l.getIcon() != null)));
    }

    @Test
    public void droppedPictureIsTakenLikeAChosenOne() throws Exception {
        File pic = picture("feb.png");
        MonthPicPanel february = onEdt(() -> findAll(mFrame, MonthPicPanel.class).get(1));
        onEdt(() -> {
            // The drop target is taken from the button's parent, which the test expects to carry
            // the panel's file drop support.
            Component target = find(february, JButton.class, "Select Picture").getParent();
            DropTarget dt = target.getDropTarget();
            // No real drag session exists, so this event overrides the flavour check and the
            // transferable to hand over the one picture, and makes acceptDrop and dropComplete do
            // nothing.
            dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(1, 1), DnDConstants.ACTION_COPY,
                    DnDConstants.ACTION_COPY) {

                @Override
                public boolean isDataFlavorSupported(DataFlavor pFlavor) {
                    return DataFlavor.javaFileListFlavor.equals(pFlavor);
                }

                @Override
                public Transferable getTransferable() {
                    return new Transferable() {
                        public DataFlavor[] getTransferDataFlavors() {
                            return new DataFlavor[] { DataFlavor.javaFileListFlavor };
                        }

                        public boolean isDataFlavorSupported(DataFlavor pFlavor) {
                            return DataFlavor.javaFileListFlavor.equals(pFlavor);
                        }

                        public Object getTransferData(DataFlavor pFlavor) {
                            return Arrays.asList(pic);
                        }
                    };
                }

                @Override
                public void acceptDrop(int pAction) {
                }

                @Override
                public void dropComplete(boolean pSuccess) {
                }
            });
            return null;
        });
        // A dropped file is expected under its canonical path, while a chosen one was compared by
        // its absolute path.
        assertEquals(pic.getCanonicalPath(), february.getImgPath());
        assertTrue(onEdt(() -> findAll(february, JLabel.class).stream().anyMatch(l -> l.getIcon() != null)));
    }

    @Test
    public void generateWritesTheEditedTextsAndAppendsPdf() throws Exception {
        onEdt(() -> {
            fill(CalendarEventBean.EventType.EVENT_GENERAL, 14, 2, "Unedited");
            int row = texts().indexOf("Unedited");
            // Edits only the text column, which the PDF check below must show as "Valentine"
            // rather than "Unedited".
            mTable.setValueAt("Valentine", row, 2);
            for (int col : new int[] { 0, 1, 3 }) {
                // Day, month and type cells must refuse editing; only column 2 is editable.
                assertFalse(mTable.editCellAt(row, col));
            }
            // The frame's year combo is found by its first item, "2011".
            find(mFrame, JComboBox.class, "2011").setSelectedItem(2012);
            return null;
        });
        click(mFrame, "Generate");
        // The name has no extension; the test expects the application to write calendar.pdf.
        choose(new File(mTmp.getRoot(), "calendar"));
        assertEquals("Your calendar for the year 2012 has been successfully created!",
                closeMessage(JOptionPane.OK_OPTION));
        // The second message is answered with No, so no donation page is opened.
        assertEquals("Are you happy with Pically? Do you want to make a donation?", closeMessage(JOptionPane.NO_OPTION));

        PdfReader reader = new PdfReader(new File(mTmp.getRoot(), "calendar.pdf").getPath());
        // Page 2 is February, and the text shows the edited "14 Valentine".
        String february = new PdfTextExtractor(reader).getTextFromPage(2);
        assertTrue(february, february.contains("February 2012") && february.contains("14 Valentine"));
    }

    @Test
    public void closingSavesTheEvents() throws Exception {
        // The file in the working directory is removed first, so the read below can only find what
        // the close itself wrote.
        File events = new File("events.xml");
        events.delete();
        onEdt(() -> {
            fill(CalendarEventBean.EventType.EVENT_GENERAL, 2, 2, "Before edit");
            mTable.setValueAt("Edited", texts().indexOf("Before edit"), 2);
            // The exit listener vetoes the exit, so the frame and table are still there to compare
            // with afterwards.
            mFrame.dispatchEvent(new WindowEvent(mFrame, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        List<String> saved = new ArrayList<String>();
        for (CalendarEventBean event : EventStorageUtil.getEventContainer().getAllEvents()) {
            saved.add(event.getText());
        }
        List<String> shown = onEdt(PicallyAppTest::texts);
        // Equal counts, with every shown text among the saved ones, show the whole table was
        // saved, including the edit "Edited".
        assertEquals(shown.size(), saved.size());
        assertTrue(saved.containsAll(shown));
    }

    private static File picture(String pName) throws Exception {
        File pic = mTmp.newFile(pName);
        // A 60 x 40 image that ImageIO can read back, so the application takes it as a valid
        // picture.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", pic);
        return pic;
    }

    /** Fills the event form and clicks Add Event; runs on the event dispatch thread. */
    private static Void fill(CalendarEventBean.EventType pType, int pDay, int pMonth, String pText) {
        // The combos beside the text field are taken in order as type, day and month.
        List<JComboBox> combos = findAll(find(mFrame, JTextField.class).getParent(), JComboBox.class);
        combos.get(0).setSelectedItem(pType);
        combos.get(1).setSelectedItem(pDay);
        combos.get(2).setSelectedItem(pMonth);
        find(mFrame, JTextField.class).setText(pText);
        find(mFrame, JButton.class, "Add Event").doClick();
        return null;
    }

    /** The table's rows in view order as "day | month | text | type". */
    private static List<String> rowStrings() throws Exception {
        return onEdt(() -> {
            List<String> rows = new ArrayList<String>();
            for (int row = 0; row < mTable.getRowCount(); row++) {
                rows.add(mTable.getValueAt(row, 0) + " | " + mTable.getValueAt(row, 1) + " | "
                        + mTable.getValueAt(row, 2) + " | " + mTable.getValueAt(row, 3));
            }
            return rows;
        });
    }

    /** The table's texts in view order; runs on the event dispatch thread. */
    private static List<String> texts() {
        List<String> texts = new ArrayList<String>();
        for (int row = 0; row < mTable.getRowCount(); row++) {
            // Column 2 holds the event text; an empty text stays "", as the import test shows.
            texts.add((String) mTable.getValueAt(row, 2));
        }
        return texts;
    }

    /** Clicks a button that may open a modal dialog, without waiting for it. */
    private static void click(Container pRoot, String pText) {
        // invokeLater keeps the test thread free to answer the modal dialog the click may open.
        SwingUtilities.invokeLater(() -> find(pRoot, JButton.class, pText).doClick());
    }

    /** Selects the file in the open chooser and approves it. */
    private static void choose(File pFile) throws Exception {
        // Waits until a chooser shows, then approves it from the event dispatch thread. This
        // closes the modal chooser and lets the code that opened it continue.
        JFileChooser chooser = waitFor(JFileChooser.class);
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(pFile);
            chooser.approveSelection();
        });
    }

    /** Closes the open message box with the given answer and returns its message. */
    private static String closeMessage(int pAnswer) throws Exception {
        JOptionPane pane = waitFor(JOptionPane.class);
        // Setting the value closes the option pane's dialog with that answer; the message is read
        // right after, from the pane the test still holds.
        SwingUtilities.invokeLater(() -> pane.setValue(pAnswer));
        return String.valueOf(pane.getMessage());
    }

    /** Waits until a showing window holds a component of the type. */
    private static <T extends Component> T waitFor(Class<T> pType) throws Exception {
        return waitUntil(() -> {
            for (Window window : Window.getWindows()) {
                // Only showing windows are searched, since Window.getWindows also returns dialogs
                // closed in earlier steps.
                T comp = window.isShowing() ? find(window, pType) : null;
                if (comp != null) {
                    return comp;
                }
            }
            return null;
        });
    }

    /** Polls the call on the event dispatch thread until it gives a value. */
    private static <T> T waitUntil(Callable<T> pCall) throws Exception {
        // 200 tries 50 ms apart give up after about 10 seconds.
        for (int ii = 0; ii < 200; ii++) {
            T found = onEdt(pCall);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("waited in vain");
    }

    private static <T extends Component> T find(Component pRoot, Class<T> pType) {
        List<T> all = findAll(pRoot, pType);
        // Returns the first match in the depth-first, parent-before-children order of findAll, or
        // null.
        return all.isEmpty() ? null : all.get(0);
    }

    /** The first component of the type that shows the text (a button's or label's, or a combo's item). */
    private static <T extends Component> T find(Component pRoot, Class<T> pType, String pText) {
        for (T comp : findAll(pRoot, pType)) {
            // A component that is neither a button nor a label is read as a combo box, by its
            // first item; the year combo thus matches "2011".
            Object text = comp instanceof AbstractButton ? ((AbstractButton) comp).getText()
                    : comp instanceof JLabel ? ((JLabel) comp).getText()
                    : String.valueOf(((JComboBox<?>) comp).getItemAt(0));
            if (pText.equals(text)) {
                return comp;
            }
        }
        return null;
    }

    private static <T extends Component> List<T> findAll(Component pRoot, Class<T> pType) {
        List<T> found = new ArrayList<T>();
        // The root itself counts before its children, so a dialog passed as root can match itself.
        if (pType.isInstance(pRoot)) {
            found.add(pType.cast(pRoot));
        }
        if (pRoot instanceof Container) {
            for (Component child : ((Container) pRoot).getComponents()) {
                found.addAll(findAll(child, pType));
            }
        }
        return found;
    }

    /**
     * Checked and runtime exceptions from the call are rethrown on the test thread. An Error such
     * as a failed assertion is not caught here, and invokeAndWait wraps it in an
     * InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> pCall) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(pCall.call());
            } catch (Exception ex) {
                error.set(ex);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }
}
