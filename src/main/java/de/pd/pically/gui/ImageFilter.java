package de.pd.pically.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The picture chooser's filter: folders, and the picture files that both the thumbnail and the PDF
 * can take.
 */
public class ImageFilter extends FileFilter {

    private static final String[] EXTENSIONS = { "jpg", "jpeg", "png", "gif", "bmp" };

    @Override
    public boolean accept(File pFile) {
        if (pFile.isDirectory()) {
            return true;
        }

        String name = pFile.getName().toLowerCase();
        for (String ext : EXTENSIONS) {
            if (name.endsWith("." + ext)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getDescription() {
        return "Pictures (jpg, jpeg, png, gif, bmp)";
    }
}
