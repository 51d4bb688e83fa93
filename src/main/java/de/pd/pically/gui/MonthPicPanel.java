/*
 * Panel for one month's picture: a titled box that first shows a "Select Picture" button and, once
 * an image is chosen by file dialog or dropped onto it, shows a thumbnail instead. Both routes end
 * in setImage, which builds the thumbnail, remembers the path and swaps the box's contents.
 * Clicking the thumbnail runs browseAction again. The stored path is what getImgPath hands back,
 * and it stays null until an image loads.
 */
package de.pd.pically.gui;

import de.pd.pically.util.ImageUtil;
import de.pd.pically.util.UserSession;
import de.pd.pically.util.Utils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import net.iharder.dnd.FileDrop;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationActionMap;

public class MonthPicPanel extends JPanel {

    private String mImgPath;

    private JPanel mContentPanel;

    private ApplicationActionMap mActionMap;

    public MonthPicPanel(int pMonth) {
        super();

        setLayout(new GridLayout());

        // The action map binds the button below to browseAction by name, through its @Action
        // annotation.
        mActionMap = Application.getInstance().getContext().getActionMap(this);

        setBorder(new LineBorder(new Color(204, 204, 204)));

        mContentPanel = new JPanel();
        // The maximum width also sets the thumbnail size in setImage: 145 minus 25 gives 120.
        mContentPanel.setMinimumSize(new Dimension(145, 115));
        mContentPanel.setMaximumSize(new Dimension(145, 115));

        PTitlePanel panelMain = new PTitlePanel(Utils.getMonthName(pMonth), mContentPanel);
        panelMain.setBgColor(new Color(208, 225, 255));

        mContentPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

        JButton browseButton = new JButton(mActionMap.get("browseAction"));
        browseButton.setText("Select Picture");
        mContentPanel.add(browseButton);

        add(panelMain);

        // add FileDrop functionality
        new FileDrop(System.out, mContentPanel, new FileDrop.Listener() {

            // Each dropped file is loaded in turn, so when several files are dropped, the last
            // valid image is the one left showing.
            public void filesDropped(java.io.File[] files) {
                for (int i = 0; i < files.length; i++) {
                    try {
                        setImage(files[i].getCanonicalPath());
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    @Action
    public void browseAction() {
        final JFileChooser jfc = new JFileChooser();

        final JFileChooserPreview.PreviewPane previewPane = new JFileChooserPreview.PreviewPane();

        jfc.addChoosableFileFilter(new ImageFilter());
        jfc.setAcceptAllFileFilterUsed(false);
        jfc.setAccessory(previewPane);
        jfc.addPropertyChangeListener(previewPane);
        jfc.setMultiSelectionEnabled(false);
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Starts in the folder kept in the static UserSession field, which every month panel
        // shares.
        jfc.setCurrentDirectory(new File(UserSession.lastSelectedDir));

        int selection = jfc.showOpenDialog(getParent());
        String imgPath = null;
        if (selection == JFileChooser.APPROVE_OPTION) {// Approve is clicked
            imgPath = jfc.getSelectedFile().getAbsolutePath();
            UserSession.lastSelectedDir = imgPath;
        } else {
            return;
        }

        setImage(imgPath);
    }

    private void setImage(String imgPath) {
        if (imgPath == null) {
            return;
        }

        int thumbSize = mContentPanel.getMaximumSize().width - 25;
        ImageIcon icon = ImageUtil.getThumbnail(imgPath, thumbSize);

        // A file that yields no thumbnail leaves the previous image and path untouched.
        if (icon == null) {
            JOptionPane.showMessageDialog(getParent(), "The picture you have selected is not valid", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        mImgPath = imgPath;

        // Clears the button or the previous thumbnail before the new label is added.
        mContentPanel.removeAll();

        JLabel lblIcon = new JLabel(icon);
        lblIcon.setCursor(new Cursor(Cursor.HAND_CURSOR));
        lblIcon.setToolTipText("Click to choose another image");
        lblIcon.addMouseListener(new MouseAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(MouseEvent pEvent) {
                browseAction();
            }
        });
        mContentPanel.add(lblIcon);

        // Refreshes the panel after its children were swapped, so the new label is laid out and
        // painted.
        updateUI();
    }

    /**
     * @return the imgPath
     */
    public String getImgPath() {
        // Null until an image has loaded or setImgPath was called. PicallyView reads this for each
        // month when generating.
        return mImgPath;
    }

    /**
     * @param pImgPath
     *            the imgPath to set
     */
    public void setImgPath(String pImgPath) {
        mImgPath = pImgPath;
    }
}
