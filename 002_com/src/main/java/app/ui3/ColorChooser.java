/*
 * Builds a popup-menu color picker: a panel of clickable swatches for a fixed palette of 40 named
 * colors, a grid of recent colors, and a button that opens CustomColorDialog for any other color.
 * Every pick is written into one ObjectProperty supplied by the caller. The static factory methods
 * wrap that property in a CustomMenuItem and attach a listener that forwards changes to a
 * ColorListener or an AwtColorListener. The recent list is static and shared by all choosers;
 * swatch clicks and dialog results update it, and each chooser reads it once, when it is
 * constructed.
 */
package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import app.core.CoordinateMapper;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

public class ColorChooser extends VBox implements CoordinateMapper {

  /**
   * Most recent first and without repeats, at most NUM_RECENT entries, as kept by the methods
   * below; shared by every chooser.
   */
  private static List<Color> recentColors = new ArrayList();
  private static final int NUM_RECENT = 16;
  /**
   * Order matters: the constructor lays these out eight per row, so the 40 entries fill exactly
   * five rows.
   */
  private static SwatchData[] standardColors = new SwatchData[]{
    new SwatchData(Color.BLACK, "Black"), new SwatchData(Color.BROWN, "Brown"), new SwatchData(Color.OLIVE, "Olive Green"), 
    new SwatchData(Color.DARKGREEN, "Dark Green"), new SwatchData(Color.DARKCYAN, "Dark Cyan"), new SwatchData(Color.DARKBLUE, "Dark Blue"), 
    new SwatchData(Color.INDIGO, "Indigo"), new SwatchData(UIUtil.fxColor(51, 51, 51), "Gray-80%"), new SwatchData(Color.DARKRED, "Dark Red"), 
    new SwatchData(Color.ORANGE, "Orange"), new SwatchData(UIUtil.fxColor(128, 128, 0), "Dark Yellow"), new SwatchData(Color.GREEN, "Green"), 
    new SwatchData(Color.TEAL, "Teal"), new SwatchData(Color.BLUE, "Blue"), new SwatchData(UIUtil.fxColor(102, 102, 153), "Blue-Gray"),
    new SwatchData(UIUtil.fxColor(128, 128, 128), "Gray-50%"), new SwatchData(Color.RED, "Red"), new SwatchData(UIUtil.fxColor(255, 153, 0), "Light Orange"),
    new SwatchData(Color.LIME, "Lime"), new SwatchData(Color.SEAGREEN, "Sea Green"), new SwatchData(Color.AQUA, "Aqua"), 
    new SwatchData(Color.LIGHTBLUE, "Light Blue"), new SwatchData(Color.VIOLET, "Voilet"), new SwatchData(UIUtil.fxColor(150, 150, 150), "Gray-40%"), 
    new SwatchData(Color.PINK, "Pink"), new SwatchData(Color.GOLD, "Gold"), new SwatchData(Color.YELLOW, "Yellow"), 
    new SwatchData(UIUtil.fxColor(0, 255, 00), "Bright Green"), new SwatchData(Color.TURQUOISE, "Turquoise"), new SwatchData(Color.SKYBLUE, "Sky Blue"), 
    new SwatchData(Color.PLUM, "Plum"), new SwatchData(UIUtil.fxColor(192, 192, 192), "Gray-25%"), new SwatchData(UIUtil.fxColor(172, 168, 153), "Rose"), 
    new SwatchData(Color.TAN, "Tan"), new SwatchData(Color.LIGHTYELLOW, "Light Yellow"), new SwatchData(Color.LIGHTGREEN, "Light Green"), 
    new SwatchData(UIUtil.fxColor(204, 255, 255), "Light Turquoise"), new SwatchData(UIUtil.fxColor(153, 204, 255), "Pale Blue"), new SwatchData(Color.LAVENDER, "Lavender"), 
    new SwatchData(Color.WHITE, "White")
  };

  /**
   * Returns the List of recently used colors
   */
  public static List<Color> getRecentColors() {
    // Returns the live list, not a copy; addRecentColor may later replace the field with a new
    // list once it overflows.
    return recentColors;
  }

  /**
   * Keeps the given order, skips repeats and stops at NUM_RECENT entries; null or empty input
   * leaves the list empty.
   */
  public static void setRecentColors(List<Color> colors) {
    recentColors.clear();
    if (Util.isEmpty(colors)) return;
    for(Color c : colors) {
      if (!recentColors.contains(c)) recentColors.add(c);
      if (recentColors.size() >= NUM_RECENT) break;
    }
  }

  /**
   * Removes any earlier occurrence first, so the color ends up once, at the front. Example: with
   * 16 entries and a new color the size becomes 17, and only the first 16 are copied, which drops
   * the oldest entry at the end.
   */
  public static void addRecentColor(Color color) {
    recentColors.remove(color);
    recentColors.add(0, color);
    if (recentColors.size() > NUM_RECENT) {
      List colors = new ArrayList();
      for(int i = 0; i < NUM_RECENT; i++) colors.add(recentColors.get(i));
      recentColors = colors;
    }
  }

  /** The text of the key. */
  private String getText(String key) {
    return com.melsanex.platform.common.Resources.localize(key);
  }

  /**
   * Matches by Util.compare so that a recent swatch shows the palette name as its tooltip; a color
   * outside the palette gets an empty label, which SwatchData turns into a hex code.
   */
  private static SwatchData findStandardSwatch(Color c) {
    for (SwatchData swatch : standardColors) {
      if (Util.compare(swatch.color, c)) return swatch;
    }
    return new SwatchData(c, "");
  }

  /**
   * A property change listener runs only when the value changes, so picking the color already set
   * does not call colorChanged.
   */
  public static CustomMenuItem createMenuItem(Color color, ColorListener l) {
    SimpleObjectProperty prop = new SimpleObjectProperty(color);
    prop.addListener((o,oldV,newV)->{l.colorChanged((Color)newV);});
    return createMenuItemForProperty(prop);
  }

  /**
   * Same as createMenuItem, but converts the AWT color to JavaFX for the chooser and converts each
   * change back to AWT for the listener.
   */
  public static CustomMenuItem createAwtMenuItem(java.awt.Color color, AwtColorListener l) {
    SimpleObjectProperty prop = new SimpleObjectProperty(UIUtil.toFxColor(color));
    prop.addListener((o,oldV,newV)->{l.onColor(UIUtil.toAwtColor((Color)newV));});
    return createMenuItemForProperty(prop);
  }

  public static CustomMenuItem createMenuItemForProperty(ObjectProperty prop) {
    ColorChooser chooser = new ColorChooser(prop);
    CustomMenuItem item = new CustomMenuItem(chooser);
    item.setMnemonicParsing(false);
    // A click inside the item closes the menu, so a single swatch click both sets the color and
    // dismisses the popup.
    item.setHideOnClick(true);
    item.getStyleClass().add("color-choice");
    return item;
  }

  /**
   * Creates a color swatch panel bound to the given color property.
   */
  public ColorChooser(ObjectProperty colorProp) {
    // Swatches and the dialog write straight into this property, so its owner sees every pick.
    colorProperty = colorProp;
    setAlignment(Pos.CENTER_LEFT);

    GridPane grid = new GridPane();
    // Fills row by row, eight columns wide: c runs from 0 to 7 and, on reaching 8, wraps to column
    // 0 of the next row.
    int c = 0, r = 0;
    for(SwatchData swatch : standardColors) {
      grid.add(new ColorSwatch(this, swatch), c++, r);
      if (c > 7) {
        c = 0;
        r++;
      }
    }

    Button moreButton = new Button(getText("LBL_MORE_COLORS"));
    moreButton.getStyleClass().add("flat-button");
    moreButton.setMaxWidth(Double.MAX_VALUE);
    moreButton.setOnAction((e) -> {
      CustomColorDialog dlg = new CustomColorDialog(UIUtil.getMainStage());
      // Seeds the dialog only when a color is set; a null color leaves the dialog's own starting
      // values.
      if (getColor() != null) {
        dlg.setOriginalColor(getColor());
        dlg.setColor(getColor());
      }
      dlg.showAndWait();
      // Cancelling leaves both the property and the recent list unchanged.
      if (dlg.isCancelled()) return;
      setColor(dlg.getColor());
      addRecentColor(dlg.getColor());
    });

    // Read only once here, so this chooser keeps showing the recent colors as they were when it
    // was built.
    List<Color> recent = getRecentColors();
    if (!Util.isEmpty(recent)) {
      int row = 0, col = 0;
      GridPane recentGrid = new GridPane();
      for(Color color : recent) {
        recentGrid.add(new ColorSwatch(this, findStandardSwatch(color)), col++, row);
        if (col > 7) {
          col = 0;
          row++;
        }
        // Stops after four rows (32 swatches); because the list is capped at 16, it fills at most
        // two rows.
        if (row > 3) break;
      }
      // The recent section goes above the standard palette and is shown only when there is at
      // least one recent color.
      getChildren().setAll(
          new VBox(5, new Label(getText("LBL_RECENT")), recentGrid),
          new Label(getText("LBL_STANDARD")), grid, moreButton);
    } else getChildren().setAll(new Label(getText("LBL_STANDARD")), grid, moreButton);
  }

  public void setColor(Color color) {
    colorProperty.set(color);
  }

  public Color getColor() {
    return (Color) colorProperty.get();
  }

  public void setAwtColor(java.awt.Color color) {
    setColor(UIUtil.toFxColor(color));
  }

  public java.awt.Color getAwtColor() {
    return UIUtil.toAwtColor(getColor());
  }

  /**
   * Raw property supplied by the caller and holding a JavaFX Color; it is assigned only in the
   * constructor.
   */
  private ObjectProperty colorProperty;
};
