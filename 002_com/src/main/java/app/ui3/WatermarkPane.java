/*
 * A fixed 640 by 288 stack pane that holds the watermark settings and one WatermarkCanvas, which
 * reads them at draw time. The canvas size is bound to the pane, so resizing triggers a redraw.
 * Only setImage, setAlpha and refresh redraw at once; the other setters just store values, so
 * callers change location, instrument, color, fonts or flags and then call refresh to see them.
 * The enabled flag is only stored and reported here.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.ui.ImageLoader;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javafx.scene.image.Image;
import javafx.scene.layout.StackPane;

public class WatermarkPane extends StackPane implements Refreshable {

  double alpha = 1;
  /**
   * The canvas keeps a reference to this pane and reads its package-private fields whenever it
   * redraws.
   */
  WatermarkCanvas canvas = new WatermarkCanvas(this);
  Image image;
  MWInstrument instrument;
  /**
   * Defaults to the center placement.
   */
  Location location = Location.CENTER;
  Color color;
  Font font;
  Font descriptionFont;
  /**
   * Both start false, so no text is drawn until one of them is turned on.
   */
  boolean showDescription = false, showSymbol = false;
  private boolean enabled = false;

  public WatermarkPane() {
    getChildren().addAll(canvas);

    // Binding keeps the canvas exactly as large as the pane, and its size listeners then redraw.
    canvas.widthProperty().bind(widthProperty());
    canvas.heightProperty().bind(heightProperty());

    // Preferred and maximum size are equal, so the pane does not grow past 640 by 288.
    setPrefSize(640, 288);
    setMaxSize(640, 288);
  }

  public void loadImage(File f) {
    // The file's absolute path is handed to ImageLoader, and setImage then redraws with the
    // result.
    setImage(ImageLoader.load(f.getAbsolutePath()));
  }

  public void setImage(Image img) {
    image = img;
    canvas.redraw();
  }

  public void refresh() {
    canvas.redraw();
  }

  public void setAlpha(double a) {
    alpha = a;
    canvas.redraw();
  }

  public double getAlpha() {
    return alpha;
  }

  public void setLocation(Location loc) {
    location = loc;
  }

  public Location getLocation() {
    return location;
  }

  public MWInstrument getInstrument() {
    return instrument;
  }

  public void setInstrument(MWInstrument instr) {
    instrument = instr;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color c) {
    color = c;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font f) {
    font = f;
  }

  public Font getDescriptionFont() {
    return descriptionFont;
  }

  public void setDescriptionFont(Font f) {
    descriptionFont = f;
  }

  public boolean isShowSymbol() {
    return showSymbol;
  }

  public void setShowSymbol(boolean b) {
    showSymbol = b;
  }

  public boolean isShowDescription() {
    return showDescription;
  }

  public void setShowDescription(boolean b) {
    showDescription = b;
  }

  public void setEnabled(boolean b) {
    enabled = b;
  }

  public boolean isEnabled() {
    return enabled;
  }
}
