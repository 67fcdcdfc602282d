package app.core;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Prints one image on a single page, scaled down (never up) to fit the printable area of the page
 * with its aspect ratio kept, at the top left corner of that area.
 */
public class ImagePrintable implements Printable {
  private final BufferedImage image;

  public ImagePrintable(BufferedImage image) {
    this.image = image;
  }

  @Override
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
    if (pageIndex > 0 || image == null) return NO_SUCH_PAGE;
    Graphics2D g = (Graphics2D) graphics;
    double width = image.getWidth();
    double height = image.getHeight();
    double scale = Math.min(1.0, Math.min(pageFormat.getImageableWidth() / width, pageFormat.getImageableHeight() / height));
    g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    g.drawImage(image, 0, 0, (int) Math.round(width * scale), (int) Math.round(height * scale), null);
    return PAGE_EXISTS;
  }
}
