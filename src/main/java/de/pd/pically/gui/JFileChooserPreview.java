/*
 * A 150-pixel square label serves as the picture chooser's accessory. Registered as a property
 * listener on the chooser, it acts only on changes of the selected file. It then shows that file's
 * thumbnail fitted into 150 x 150, or no icon when the selection is null or not a readable
 * picture.
 */
package de.pd.pically.gui;

import de.pd.pically.util.ImageUtil;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Preview for the picture chooser.
 */
public class JFileChooserPreview {

    /**
     * The chooser's accessory: shows the thumbnail of the file that is selected in the chooser.
     */
    public static class PreviewPane extends JLabel implements PropertyChangeListener {

        private static final int SIZE = 150;

        public PreviewPane() {
            super("", SwingConstants.CENTER);
            setPreferredSize(new Dimension(SIZE, SIZE));
        }

        @Override
        public void propertyChange(PropertyChangeEvent pEvt) {
            if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(pEvt.getPropertyName())) {
                return;
            }

            File file = (File) pEvt.getNewValue();
            // getThumbnail returns null for a file ImageIO cannot read, so a non-picture selection
            // also clears the previous thumbnail instead of leaving it shown.
            setIcon(file == null ? null : ImageUtil.getThumbnail(file.getPath(), SIZE));
        }
    }
}
