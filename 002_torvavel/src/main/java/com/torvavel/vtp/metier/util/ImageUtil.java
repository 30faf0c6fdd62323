/*
 * Reads an image file with ImageIO and returns a new copy scaled by a factor, drawn with bilinear
 * interpolation.
 */
package com.torvavel.vtp.metier.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Lecture d'une image avec redimensionnement (logo des en-têtes PDF).
 */
public class ImageUtil {

	/**
	 * Lit l'image du fichier et la redimensionne selon le facteur (0.4 = 40 %).
	 */
	public static BufferedImage scale(String chemin, double factor) throws IOException {
		BufferedImage source = ImageIO.read(new File(chemin));
		// ImageIO.read returns null rather than throwing when it has no reader for the format, so
		// this check turns that case into an IOException.
		if (source == null) {
			throw new IOException("Format d'image non reconnu : " + chemin);
		}
		// The size is rounded and held to at least 1, so a small factor still gives a valid image:
		// 300 px at 0.4 gives 120, and 1 px at 0.4 rounds to 0 and becomes 1.
		int width = Math.max(1, (int) Math.round(source.getWidth() * factor));
		int height = Math.max(1, (int) Math.round(source.getHeight() * factor));
		// The result keeps an alpha channel only when the source has one, so a transparent logo
		// stays transparent.
		BufferedImage result = new BufferedImage(width, height,
				source.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		return result;
	}
}
