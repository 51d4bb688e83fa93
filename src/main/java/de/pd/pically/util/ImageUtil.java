package de.pd.pically.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Makes the thumbnails of the month panels and the chooser's preview.
 */
public class ImageUtil
{
	/**
	 * @param pImgPath path of the picture file
	 * @param pSize the thumbnail fits into pSize x pSize, with the picture's aspect kept
	 * @return the thumbnail, or null when the file is not a readable picture
	 */
	public static ImageIcon getThumbnail(String pImgPath, int pSize)
	{
		BufferedImage img;
		try
		{
			img = ImageIO.read(new File(pImgPath));
		}
		catch (Exception ex)
		{
			return null;
		}

		if (img == null)
			return null;

		double scale = Math.min((double) pSize / img.getWidth(), (double) pSize / img.getHeight());
		int width = Math.max(1, (int) (img.getWidth() * scale));
		int height = Math.max(1, (int) (img.getHeight() * scale));

		return new ImageIcon(img.getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
}
