/*
 * Stacks a caller's content panel under a thin coloured title strip holding a label, in one column
 * that fills the available space.
 */
package de.pd.pically.gui;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PTitlePanel extends JPanel {

    private JPanel contentPanel;

    private Color bgColor = new Color(204, 204, 204);

    private JPanel mPanTitle;

    public PTitlePanel(String pTitle, JPanel pContPanel) {
        super();

        // One column: a 10px title row, then a row that takes all remaining height.
        setLayout(new MigLayout("wrap 1, fill, ins 0, gap 0", "[grow]", "[10px][grow]"));

        contentPanel = pContPanel;

        mPanTitle = new JPanel();
        mPanTitle.setBackground(bgColor);
        mPanTitle.setLayout(new FlowLayout(FlowLayout.LEFT));
        mPanTitle.add(new JLabel(pTitle));

        setBackground(new Color(255, 255, 255));

        // Overwrites the background of the panel passed in.
        contentPanel.setBackground(new Color(248, 248, 248));

        add(mPanTitle, "growx");
        add(contentPanel, "grow");
    }

    /**
     * @return the contentPanel
     */
    public JPanel getContentPanel() {
        return contentPanel;
    }

    /**
     * @param pContentPanel
     *            the contentPanel to set
     */
    public void setContentPanel(JPanel pContentPanel) {
        // Only swaps the field; the panel added in the constructor stays on screen.
        contentPanel = pContentPanel;
    }

    /**
     * @return the bgColor
     */
    public Color getBgColor() {
        return bgColor;
    }

    /**
     * @param pBgColor
     *            the bgColor to set
     */
    public void setBgColor(Color pBgColor) {
        bgColor = pBgColor;
        // Recolours the title strip at once, as MonthPicPanel does with its light blue.
        mPanTitle.setBackground(bgColor);
    }

}
