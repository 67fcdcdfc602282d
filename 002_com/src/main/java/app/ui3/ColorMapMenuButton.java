/*
 * Menu button for picking a color map. Its icon shows the selected map's gradient, and opening it
 * builds a panel of recent and standard map swatches plus a button that opens ColorMapDialog. The
 * selection lives in one ObjectProperty, and a listener on it redraws the icon. Swatch clicks and
 * dialog results set that property and push the map onto a static recent list shared by all
 * instances. Unlike ColorChooser, the menu content is rebuilt on every show, so new recent picks
 * appear the next time the menu opens.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.databean.ColorMap;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class ColorMapMenuButton extends MenuButton implements Refreshable {

  /**
   * Returns the live shared list, not a copy.
   */
  public static List getRecentColorMaps() {
    return recentColorMaps;
  }

  /**
   * Keeps the given order, drops repeats found by contains and stops at NUM_RECENT; null or empty
   * input clears the list.
   */
  public static void setRecentColorMaps(List<ColorMap> maps) {
    recentColorMaps.clear();
    if (Util.isEmpty(maps)) return;
    for(ColorMap m : maps) {
      if (!recentColorMaps.contains(m)) recentColorMaps.add(m);
      if (recentColorMaps.size() >= NUM_RECENT) break;
    }
  }

  /**
   * Moves the map to the front; once the list grows past 16, copying only the first 16 drops the
   * oldest entry at the end.
   */
  public static void addRecentColorMap(ColorMap map) {
    recentColorMaps.remove(map);
    recentColorMaps.add(0, map);
    if (recentColorMaps.size() > NUM_RECENT) {
      List maps = new ArrayList();
      for(int i = 0; i < NUM_RECENT; i++) maps.add(recentColorMaps.get(i));
      recentColorMaps = maps;
    }
  }

  /**
   * Creates a MenuButton, that on click, will display a color map swatch menu.
   */
  public ColorMapMenuButton(ColorMap map) {
    // The paths draw a 70 by 14 strip of alternating 7-pixel squares and a bounding rectangle;
    // refreshIcon supplies their paints.
    this(new ColorMapIcon(null, "M 0,14 0,7 7,7 7,14 0,14 Z M 7,7 7,0 14,0 14,7 7,7 Z M 14,7 21,7 21,14 14,14 14,7 Z M 21,7 21,0 28,0 28,7 21,7 Z M 28,7 35,7 35,14 28,14 28,7 Z M 35,7 35,0 42,0 42,7 35,7 Z M 42,7 49,7 49,14 42,14 42,7 Z M 49,7 49,0 56,0 56,7 49,7 Z M 56,7 63,7 63,14 56,14 56,7 Z M 63,7 63,0 70,0 70,7 63,7 Z", 
        "M 0 0 L 0 7 L 7 7 L 7 0 L 0 0 z M 7 7 L 7 14 L 14 14 L 14 7 L 7 7 z M 14 7 L 21 7 L 21 0 L 14 0 L 14 7 z M 21 7 L 21 14 L 28 14 L 28 7 L 21 7 z M 28 7 L 35 7 L 35 0 L 28 0 L 28 7 z M 35 7 L 35 14 L 42 14 L 42 7 L 35 7 z M 42 7 L 49 7 L 49 0 L 42 0 L 42 7 z M 49 7 L 49 14 L 56 14 L 56 7 L 49 7 z M 56 7 L 63 7 L 63 0 L 56 0 L 56 7 z M 63 7 L 63 14 L 70 14 L 70 7 L 63 7 z ",
        "M 0,-1 70,-1 70,15 0,15 z", 70, 14), map);
    // Tests the original argument, so when null is passed, the standard map chosen by the other
    // constructor as a fallback is not added to the recent list.
    if (map != null && !recentColorMaps.contains(map)) addRecentColorMap(map);
  }
  
  public ColorMapMenuButton(FXIcon icon, ColorMap map) {
    super("");
    this.icon = icon;

    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    // Registered before setColorMap, so setting the initial selection already draws the icon.
    colorMapProperty().addListener((o, oldV, newV) -> refreshIcon());
    // A null map falls back to the first standard map.
    if (map == null) map = standardColorMaps.get(0);
    setColorMap(map);
    if (map == null) refreshIcon();
    setFocusTraversable(false);
  }

  private void refreshIcon() {
    ColorMap map = getColorMap();
    if (map == null) return;
    // The gradient spans 0 to 70, the fixed width that ColorMapIcon.createGraphic uses.
    setGraphic(icon.createGraphic(UIUtil.toPaint(UIUtil.ICON_COLOR), Color.WHITE, Color.GRAY, map.getGradient(0, 70)));
  }

  protected boolean initialized = false;

  /**
   * Shows the menu
   */
  @Override
  public void show() {
    // Rebuilds the whole panel each time the menu opens, so it reflects the current recent list.
    VBox vbox = new VBox();
    vbox.setAlignment(Pos.CENTER_LEFT);

    GridPane grid = new GridPane();
    int c = 0, r = 0;
    for(ColorMap m : standardColorMaps) {
      grid.add(new ColorMapSwatch(this, m), c++, r);
      if (c > 7) {
        c = 0;
        r++;
      }
    }

    Button moreButton = new Button(getString("LBL_MORE_COLORS"));
    moreButton.getStyleClass().add("flat-button");
    moreButton.setMaxWidth(Double.MAX_VALUE);
    moreButton.setOnAction((e) -> {
      // The parent window comes from this button's scene, so the button must be in a scene that
      // has a window.
      ColorMapDialog dlg = new ColorMapDialog((Stage) getScene().getWindow(), getColorMap());
      dlg.showAndWait();
      // Cancelling leaves both the selection and the recent list unchanged.
      if (dlg.isCancelled()) return;
      setColorMap(dlg.getOwner2());
      addRecentColorMap(dlg.getOwner2());
    });

    List<ColorMap> recent = getRecentColorMaps();
    if (!Util.isEmpty(recent)) {
      int row = 0, col = 0;
      GridPane recentGrid = new GridPane();
      for(ColorMap m : recent) {
        recentGrid.add(new ColorMapSwatch(this, m), col++, row);
        if (col > 7) {
          col = 0;
          row++;
        }
        // Caps the recent grid at four rows of eight; the list itself holds at most 16 maps.
        if (row > 3) break;
      }
      vbox.getChildren().setAll(
          new VBox(5, new Label(getString("LBL_RECENT")), recentGrid),
          new Label(getString("LBL_STANDARD")), grid, moreButton);
    } else vbox.getChildren().setAll(new Label(getString("LBL_STANDARD")), grid, moreButton);
    CustomMenuItem item = new CustomMenuItem(vbox);
    item.setMnemonicParsing(false);
    // Clicks inside the item do not close the menu by themselves; ColorMapSwatch hides it
    // explicitly after a pick.
    item.setHideOnClick(false);
    item.getStyleClass().add("color-choice");
    // The items are replaced before the popup opens, so it shows the panel just built.
    getItems().setAll(item);
    super.show();
  }


  /**
   * Sets the currently selected ColorMap
   */
  public void setColorMap(ColorMap map) {
    selectedColorMap.set(map);
  }

  /**
   * Returns the currently selected ColorMap
   */
  public ColorMap getColorMap() {
    return (ColorMap) selectedColorMap.get();
  }

  /**
   * The property of the ColorMap selection.
   */
  public ObjectProperty colorMapProperty() { return selectedColorMap; }


  protected FXIcon icon;
  /**
   * Raw property holding the selected ColorMap; the listener added in the constructor keeps the
   * icon in step with it.
   */
  private ObjectProperty selectedColorMap = new SimpleObjectProperty();
  private static List<ColorMap> recentColorMaps = new ArrayList();
  private static final int NUM_RECENT = 16;
  /**
   * Two built-in maps, added by the static block below; eight columns leave them in a single row.
   */
  private static List<ColorMap> standardColorMaps = new ArrayList();

  static {
    standardColorMaps.add(new ColorMap(Color.BLACK, Color.BLUE, Color.WHITE, Color.YELLOW, Color.RED));
    standardColorMaps.add(new ColorMap(UIUtil.fxColor(22, 22, 34), UIUtil.fxColor(35, 36, 54), UIUtil.fxColor(51, 53, 79), UIUtil.fxColor(104, 107, 154), UIUtil.fxColor(255, 255, 255)));
  }
}
