/*
 * Menu button that shows the current ColorMap as a gradient icon. Opening it builds a popup with
 * swatches for the standard maps, the recently used maps and a button that opens a full editor
 * dialog. Picking a map from a swatch or the dialog sets mapProperty, which redraws the icon. The
 * pick also moves that map to the front of a recent list held as static state and shared by all
 * instances.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.databean.ColorMap;

import java.awt.Color;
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
import javafx.stage.Stage;
import app.ui3.ColorMapDialog;

public class ColorMapButton extends MenuButton implements Refreshable
{
  protected FXIcon icon;
  protected boolean suppressUpdates=false;
  private ObjectProperty mapProperty = new SimpleObjectProperty();
  /**
   * Shared by every button, most recent first, and capped at 16 entries by addRecentMap and
   * setRecentMaps.
   */
  private static List<ColorMap> recentMaps = new ArrayList<>();
  /**
   * Filled once in the static block; entry 0 serves as the default map.
   */
  private static List<ColorMap> standardMaps = new ArrayList<>();

  static
  {
    standardMaps.add(new ColorMap(parseColors(
      "#1A2226","#162E3A","#133C4F","#104964","#0D5678","#09638C","#0671A2","#037EB6","#008BCA","#46A8D5","#90C7E0","#E0E8EB","#F2F2A1","#F9F947","#FFF400","#FFBE00","#FF7B00","#FF1300","#960000")));

    standardMaps.add(new ColorMap(
      UIUtil.rgb(22, 22, 34),
      UIUtil.rgb(35, 36, 54),
      UIUtil.rgb(51, 53, 79),
      UIUtil.rgb(104, 107, 154),
      UIUtil.rgb(255, 255, 255)));
  }

  public static List<ColorMap>getRecentMaps() { return recentMaps;}

  /**
   * Replaces the recent list, dropping duplicates and keeping the first 16 distinct maps in the
   * given order; a null or empty argument leaves the list empty.
   */
  public static void setRecentMaps(List<ColorMap> maps)
  {
    recentMaps.clear();
    if (CommonUtil.isEmpty(maps)) return;
    for(ColorMap map : maps)
    {
      if (!recentMaps.contains(map))
        recentMaps.add(map);
      // The check follows the add, so the loop stops right after the 16th distinct map.
      if (recentMaps.size() >= 16) break;
    }
  }

  /**
   * An already listed map is moved to the front instead of being duplicated; when the list reaches
   * 17, a new list of the first 16 is assigned, dropping the oldest.
   */
  public static void addRecentMap(ColorMap map)
  {
    recentMaps.remove(map);
    recentMaps.add(0, map);
    if (recentMaps.size() > 16)
    {
      List<ColorMap> maps = new ArrayList<>();
      for(int i = 0; i < 16; i++)
        maps.add(recentMaps.get(i));
      recentMaps = maps;
    }
  }

  /**
   * Converts each color string through UIUtil.parseColor into an AWT array of the same length.
   */
  static Color[] parseColors(String ... colors)
  {
    Color[] c = new Color[colors.length];
    for(int i = 0; i < colors.length; i++)
      c[i] = UIUtil.parseColor(colors[i]);
    return c;
  }

  public static ColorMap getDefaultMap() { return standardMaps.get(0); }

  public ColorMapButton(ColorMap map)
  {
    this(new ColorMapGraphic(null, "M 0,14 0,7 7,7 7,14 0,14 Z M 7,7 7,0 14,0 14,7 7,7 Z M 14,7 21,7 21,14 14,14 14,7 Z M 21,7 21,0 28,0 28,7 21,7 Z M 28,7 35,7 35,14 28,14 28,7 Z M 35,7 35,0 42,0 42,7 35,7 Z M 42,7 49,7 49,14 42,14 42,7 Z M 49,7 49,0 56,0 56,7 49,7 Z M 56,7 63,7 63,14 56,14 56,7 Z M 63,7 63,0 70,0 70,7 63,7 Z",
      "M 0 0 L 0 7 L 7 7 L 7 0 L 0 0 z M 7 7 L 7 14 L 14 14 L 14 7 L 7 7 z M 14 7 L 21 7 L 21 0 L 14 0 L 14 7 z M 21 7 L 21 14 L 28 14 L 28 7 L 21 7 z M 28 7 L 35 7 L 35 0 L 28 0 L 28 7 z M 35 7 L 35 14 L 42 14 L 42 7 L 35 7 z M 42 7 L 49 7 L 49 0 L 42 0 L 42 7 z M 49 7 L 49 14 L 56 14 L 56 7 L 49 7 z M 56 7 L 63 7 L 63 0 L 56 0 L 56 7 z M 63 7 L 63 14 L 70 14 L 70 7 L 63 7 z ",
      "M 0,-1 70,-1 70,15 0,15 z", 70, 14), map);
    // The initial map is added only if it is not listed yet, so creating a button does not reorder
    // existing recents.
    if (map != null && !recentMaps.contains(map))
      addRecentMap(map);
  }

  public ColorMapButton(FXIcon icon, ColorMap map)
  {
    super("");
    this.icon = icon;
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    mapProperty().addListener((obs, ov, nv) -> updateGraphic());
    // A null map falls back to the default map, so the button starts with a gradient to draw.
    if (map == null) map = standardMaps.get(0);
    setMap(map); // the listener updates the graphic, but a null map does not fire it
    if (map == null) updateGraphic();
    setFocusTraversable(false);
  }

  private void updateGraphic()
  {
    ColorMap map = getMap();
    if (map == null) return;
    // The gradient spans x 0 to 70, the width of the graphic, so it covers the whole icon.
    setGraphic(icon.getNode(UIUtil.toFX(UIUtil.BORDER_COLOR), javafx.scene.paint.Color.WHITE, javafx.scene.paint.Color.GRAY, map.getGradient(0,70)));
  }

  /**
   * The popup content is rebuilt on each open, so the recent section reflects picks made through
   * any other button.
   */
  @Override public void show()
  {
    VBox vbox = new VBox();
    vbox.setAlignment(Pos.CENTER_LEFT);
    GridPane grid = new GridPane();
    int row = 0, col = 0;
    for(ColorMap map : standardMaps)
    {
      grid.add(new ColorMapSwatch(this, map), col++, row);
      // Swatches wrap after eight columns: the ninth map lands at column 0, row 1.
      if(col > 7)
      {
        col = 0;
        row++;
      }
    }
    Button more = new Button(translate("LBL_MORE_COLORS"));
    more.getStyleClass().add("flat-button");
    more.setMaxWidth(Double.MAX_VALUE);
    more.setOnAction((evt) -> {
      ColorMapDialog dlg = new ColorMapDialog((Stage)getScene().getWindow(), getMap());
      dlg.showAndWait();
      // A cancelled dialog leaves the current map and the recent list untouched.
      if (dlg.isCancelled()) return;
      setMap(dlg.getColorMap());
      addRecentMap(dlg.getColorMap());
    });

    List<ColorMap> recent=getRecentMaps();
    if (!CommonUtil.isEmpty(recent))
    {
      row = 0;
      col = 0;
      GridPane recentGrid = new GridPane();
      for(ColorMap map : recent)
      {
        recentGrid.add(new ColorMapSwatch(this, map), col++, row);
        if(col > 7)
        {
          col = 0;
          row++;
        }
        // Once the row index passes 3, the loop stops, so at most four rows of eight recent
        // swatches appear.
        if (row >3 ) break;
      }
      vbox.getChildren().setAll(
          new VBox(5, new Label(translate("LBL_RECENT")), recentGrid),
          new Label(translate("LBL_STANDARD")),
          grid,
          more);
    }
    else
    {
      vbox.getChildren().setAll(new Label(translate("LBL_STANDARD")), grid, more);
    }

    CustomMenuItem item = new CustomMenuItem(vbox);
    item.setMnemonicParsing(false);
    // Keeps the popup open on clicks inside the custom content; a swatch hides it itself after a
    // pick.
    item.setHideOnClick(false);
    item.getStyleClass().add("color-choice");
    getItems().setAll(item);
    super.show();
  }

  public void setMap(ColorMap c) { mapProperty.set(c); }
  public ColorMap getMap() { return (ColorMap) mapProperty.get();}
  public ObjectProperty mapProperty() { return mapProperty; }
}
