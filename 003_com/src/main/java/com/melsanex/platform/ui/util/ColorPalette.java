/*
 * Color picker node meant to sit inside a menu item. It shows a grid of 40 named standard
 * swatches, optional recent and favourite sections, and a button that opens a custom color dialog.
 * The chosen color is written to an ObjectProperty that callers observe, and the AWT overload of
 * createMenuItem bridges that property to an AWT color listener. The recent list, favourite list
 * and show-recent flag are static, so every palette shares them; each list keeps the newest color
 * first and is capped at 16. The right-click menu edits that shared state and then calls
 * buildContent, which rebuilds all children.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import app.ui3.AwtColorListener;
import app.ui3.CustomColorDialog;

public class ColorPalette extends VBox implements Lifecycle.Destroyable, Refreshable
{
  /**
   * Origin tags for swatches; the recent and favourite sections pass RECENT and FAV.
   */
  enum OptionType { RECENT, FAV, CHOICE }

  /**
   * Shared by all palettes, so toggling it in one affects every palette the next time it builds.
   */
  static boolean showRecent = true;
  /**
   * Holds Colors with the newest first, at most 16. addRecentColor may replace this list with a
   * new one when it trims, so a reference obtained earlier from getRecentColors can go stale.
   */
  static List recentColors = new ArrayList<>();
  static List favoriteColors = new ArrayList<>();

  /**
   * 40 entries laid out eight per row, giving five rows in buildContent; the labels double as
   * display names in getColorName.
   */
  private static ColorOption[] paletteEntries = {
      new ColorOption(Color.BLACK,   "Black"),
      new ColorOption(Color.BROWN,   "Brown"),
      new ColorOption(Color.OLIVE,   "Olive Green"),
      new ColorOption(Color.DARKGREEN,   "Dark Green"),
      new ColorOption(Color.DARKCYAN,   "Dark Cyan"),
      new ColorOption(Color.DARKBLUE,   "Dark Blue"),
      new ColorOption(Color.INDIGO,   "Indigo"),
      new ColorOption(UIUtil.fxColor(51, 51, 51),   "Gray-80%"),
      new ColorOption(Color.DARKRED,   "Dark Red"),
      new ColorOption(Color.ORANGE,   "Orange"),
      new ColorOption(UIUtil.fxColor(128, 128, 0),   "Dark Yellow"),
      new ColorOption(Color.GREEN,   "Green"),
      new ColorOption(Color.TEAL,   "Teal"),
      new ColorOption(Color.BLUE,   "Blue"),
      new ColorOption(UIUtil.fxColor(102, 102, 153),   "Blue-Gray"),
      new ColorOption(UIUtil.fxColor(128, 128, 128),   "Gray-50%"),
      new ColorOption(Color.RED,   "Red"),
      new ColorOption(UIUtil.fxColor(255, 153, 0),   "Light Orange"),
      new ColorOption(Color.LIME,   "Lime"),
      new ColorOption(Color.SEAGREEN,   "Sea Green"),
      new ColorOption(Color.AQUA,   "Aqua"),
      new ColorOption(Color.LIGHTBLUE,   "Light Blue"),
      new ColorOption(Color.VIOLET,   "Voilet"),
      new ColorOption(UIUtil.fxColor(150, 150, 150),   "Gray-40%"),
      new ColorOption(Color.PINK,   "Pink"),
      new ColorOption(Color.GOLD,   "Gold"),
      new ColorOption(Color.YELLOW,   "Yellow"),
      new ColorOption(UIUtil.fxColor(0, 255, 0),   "Bright Green"),
      new ColorOption(Color.TURQUOISE,   "Turquoise"),
      new ColorOption(Color.SKYBLUE,   "Sky Blue"),
      new ColorOption(Color.PLUM,   "Plum"),
      new ColorOption(UIUtil.fxColor(192, 192, 192),   "Gray-25%"),
      new ColorOption(UIUtil.fxColor(172, 168, 153),   "Rose"),
      new ColorOption(Color.TAN,   "Tan"),
      new ColorOption(Color.LIGHTYELLOW,   "Light Yellow"),
      new ColorOption(Color.LIGHTGREEN,   "Light Green"),
      new ColorOption(UIUtil.fxColor(204, 255, 255),   "Light Turquoise"),
      new ColorOption(UIUtil.fxColor(153, 204, 255),   "Pale Blue"),
      new ColorOption(Color.LAVENDER,   "Lavender"),
      new ColorOption(Color.WHITE,   "White")
  };

  private ObjectProperty colorProperty;
  private CustomMenuItem menuItem;

  /**
   * Linear scan for an equal color. For example, Color.RED returns "Red", and a color not in the
   * table falls back to UIUtil.formatColor.
   */
  static String getColorName(Color color)
  {
    for (ColorOption option : paletteEntries) {
      if (CommonUtil.isEqual(option.color, color)) return option.label;
    }
    return UIUtil.formatColor(color);
  }

  public static boolean isShowRecent()
  {
    return showRecent;
  }

  public static void setShowRecent(boolean showRecent)
  {
    ColorPalette.showRecent = showRecent;
  }

  public static List getRecentColors()
  {
    return recentColors;
  }

  /**
   * Null or empty input just clears the list. Duplicates are skipped in input order and copying
   * stops at 16, so [A, B, A, C] becomes [A, B, C].
   */
  public static void setRecentColors(List colors)
  {
    recentColors.clear();
    if (CommonUtil.isEmpty((Collection) colors)) return;
    for (Color color : (List<Color>)colors) {
      if (!recentColors.contains(color)) recentColors.add(color);
      if(recentColors.size() >= 16) break;
    }
  }

  /**
   * Moves the color to the front without duplicating it. If the list then holds 17 entries, only
   * the first 16 are kept, which drops the oldest.
   */
  public static void addRecentColor(Color color)
  {
    recentColors.remove(color);
    recentColors.add(0, color);
    if (recentColors.size() > 16) {
      List list = new ArrayList();
      for (int i = 0; i < 16; i++) list.add(recentColors.get(i));
      recentColors = list;
    }
  }

  public static List getFavoriteColors()
  {
    return favoriteColors;
  }

  /**
   * Same rules as setRecentColors: clears, dedupes and caps at 16.
   */
  public static void setFavoriteColors(List colors)
  {
    favoriteColors.clear();
    if (CommonUtil.isEmpty((Collection) colors)) return;
    for (Color color : (List<Color>)colors) {
      if (!favoriteColors.contains(color)) favoriteColors.add(color);
      if(favoriteColors.size() >= 16) break;
    }
  }

  /**
   * Same move-to-front and 16-entry trim as addRecentColor.
   */
  public static void addFavoriteColor(Color color)
  {
    favoriteColors.remove(color);
    favoriteColors.add(0, color);
    if (favoriteColors.size() > 16) {
      List list = new ArrayList();
      for (int i = 0; i < 16; i++) list.add(favoriteColors.get(i));
      favoriteColors = list;
    }
  }

  /**
   * Wraps the AWT color in an FX property whose change listener converts each new value back to
   * AWT for the listener.
   */
  public static CustomMenuItem createMenuItem(java.awt.Color color, AwtColorListener listener)
  {
    SimpleObjectProperty property = new SimpleObjectProperty(UIUtil.toFxColor(color));
    property.addListener((obs, old, nval) -> listener.onColor(UIUtil.toAwtColor((Color)nval)));
    return createMenuItem(property);
  }

  /**
   * hideOnClick is false, so clicks inside the palette do not close the menu by themselves; the
   * back-reference in menuItem is what lets hidePopup close it.
   */
  public static CustomMenuItem createMenuItem(ObjectProperty property)
  {
    ColorPalette cp = new ColorPalette(property);
    final CustomMenuItem ci = new CustomMenuItem(cp, false);
    ci.setMnemonicParsing(false);
    ci.getStyleClass().add("tool-choice");
    cp.menuItem = ci;
    return ci;
  }

  /**
   * Builds the content once, then adds a right-click menu that edits the shared lists and flag and
   * rebuilds this palette.
   */
  ColorPalette(ObjectProperty colorProperty)
  {
    this.colorProperty = colorProperty;
    setAlignment(Pos.CENTER_LEFT);
    buildContent();
    setOnMouseClicked(e-> {
      if (!UIUtil.isRightClick(e)) return;
      ContextMenu cm = new ContextMenu();
      addCheckItem(cm, "LBL_SHOW_RECENT", showRecent, ae-> {
        showRecent = !showRecent;  buildContent();
      });
      addMenuItem(cm, "LBL_CLEAR_FAVOURITES", ae-> { favoriteColors.clear(); buildContent(); });
      // Clearing recent colors is offered only while the recent section is shown.
      if (showRecent) addMenuItem(cm, "LBL_CLEAR_RECENT", ae-> { recentColors.clear(); buildContent(); });
      UIUtil.showContextMenu(cm, this, e);
    });
  }

  /**
   * Does nothing for palettes not created through createMenuItem, since menuItem stays null.
   */
  void hidePopup() { if (menuItem != null) menuItem.getParentPopup().hide(); }

  /**
   * Rebuilds every child from the current shared state. The order is recent section, favourites
   * section, standard label, standard chart, then the more-colors button.
   */
  void buildContent()
  {
    GridPane colorChart = new GridPane();
    int x = 0, y = 0;
    // eight swatches per row
    for (ColorOption option : paletteEntries) {
      colorChart.add(new ColorSwatchCanvas(this, option), x++, y);
      if (x > 7) { x = 0; y++; }
    }

    Button exp = new Button(getText("LBL_MORE_COLORS"));
    exp.getStyleClass().add("flat-button");
    exp.setMaxWidth(Double.MAX_VALUE);
    // Seeds the dialog with the current color when one is set. On confirm, it stores the result
    // and pushes it to the front of the recent list; on cancel, nothing changes.
    exp.setOnAction(e-> {
      CustomColorDialog d = new CustomColorDialog(UIUtil.getActiveWindow());
      if (getColor() != null) { d.setColor(getColor()); d.setResultColor(getColor()); }
      d.showAndWait();
      if (d.isCancelled()) return;
      setColor(d.getResultColor());
      addRecentColor(d.getResultColor());
    });
    List items = new ArrayList();

    List recent = getRecentColors();
    // The recent section appears only when the list is non-empty and showRecent is on.
    if (!CommonUtil.isEmpty((Collection) recent) && showRecent) {
      x = y = 0;
      GridPane p = new GridPane();
      for (Color color : (List<Color>)recent) {
        p.add(new ColorSwatchCanvas(this, new ColorOption(color, OptionType.RECENT)), x++, y);
        if (x > 7) { x = 0; y++; }
        // Stops after four rows of eight. With the 16-color cap, at most two rows fill: after the
        // 16th color, x resets and y becomes 2.
        if (y > 3) break;
      }
      items.add(new VBox(5, new Label(getText("LBL_RECENT")), p));
    }

    List favs = getFavoriteColors();
    if (!CommonUtil.isEmpty((Collection) favs)) {
      x = y = 0;
      GridPane p = new GridPane();
      for (Color color : (List<Color>)favs) {
        p.add(new ColorSwatchCanvas(this, new ColorOption(color, OptionType.FAV)), x++, y);
        if (x > 7) { x = 0; y++; }
        if (y > 3) break;
      }
      items.add(new VBox(5, new Label(getText("LBL_FAVOURITES")), p));
    }

    items.add(new Label(getText("LBL_STANDARD")));
    items.add(colorChart);
    items.add(exp);
    // setAll replaces the old children, so rebuilding never stacks duplicate sections.
    getChildren().setAll(items);
  }

  /**
   * The AWT accessors convert through UIUtil, so the property itself always holds an FX Color.
   */
  public void setColor(Color color) { colorProperty.set(color); }
  public Color getColor() { return (Color)colorProperty.get(); }
  public void setAwtColor(java.awt.Color color) { setColor(UIUtil.toFxColor(color)); }
  public java.awt.Color getAwtColor() { return UIUtil.toAwtColor(getColor()); }
}
