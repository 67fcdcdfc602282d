/*
 * Menu button that shows a single color as a swatch icon and opens a palette popup bound to
 * colorProperty. Both the FX and AWT setters go through the property, whose listener redraws the
 * icon. Buttons made with the protected constructor also hold a PaletteBinding. In those buttons
 * each color change collects the bound palette's color entries and passes them, with
 * onItemSelected, to ColorGroups.Updater.applyAll. destroy releases that binding.
 */
package com.melsanex.platform.ui.util;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.paint.Color;

public class ColorPickerButton extends MenuButton implements Refreshable
{
  protected FXIcon icon;
  protected PaletteBinding binding;
  protected boolean suppressUpdates=false;
  private ObjectProperty colorProperty = new SimpleObjectProperty();

  public ColorPickerButton() { this((Color)null); }
  /**
   * Converts the AWT color with UIUtil.toFXColor before delegating.
   */
  public ColorPickerButton(java.awt.Color c) { this(UIUtil.toFXColor(c)); }
  public ColorPickerButton(Color c)
  {
    this(new ColorGraphic(null, "M 0,14 0,7 7,7 7,14 0,14 Z M 7,7 7,0 14,0 14,7 7,7 Z M 14,7 21,7 21,14 14,14 14,7 Z M 21,7 21,0 28,0 28,7 21,7 Z M 28,7 35,7 35,14 28,14 28,7 Z M 35,7 35,0 42,0 42,7 35,7 Z M 42,7 49,7 49,14 42,14 42,7 Z M 49,7 49,0 56,0 56,7 49,7 Z M 56,7 63,7 63,14 56,14 56,7 Z M 63,7 63,0 70,0 70,7 63,7 Z",
      "M 0 0 L 0 7 L 7 7 L 7 0 L 0 0 z M 7 7 L 7 14 L 14 14 L 14 7 L 7 7 z M 14 7 L 21 7 L 21 0 L 14 0 L 14 7 z M 21 7 L 21 14 L 28 14 L 28 7 L 21 7 z M 28 7 L 35 7 L 35 0 L 28 0 L 28 7 z M 35 7 L 35 14 L 42 14 L 42 7 L 35 7 z M 42 7 L 49 7 L 49 0 L 42 0 L 42 7 z M 49 7 L 49 14 L 56 14 L 56 7 L 49 7 z M 56 7 L 63 7 L 63 0 L 56 0 L 56 7 z M 63 7 L 63 14 L 70 14 L 70 7 L 63 7 z ",
      "M 0,-1 70,-1 70,15 0,15 z", 70, 14), c);
  }

  public ColorPickerButton(FXIcon icon, Color c)
  {
    super("");
    this.icon = icon;
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    colorProperty().addListener((obs, ov, nv) -> updateGraphic());
    setColor2(c); // the listener updates the graphic, but a null color does not fire it
    if (c == null) updateGraphic();
    setFocusTraversable(false);
  }

  protected ColorPickerButton(ObjectProperty prop, FXIcon icon)
  {
    // Starts with the border color rather than null, so the color listener draws the icon at once.
    this(icon, UIUtil.toFX(UIUtil.BORDER_COLOR));
    binding = new PaletteBinding(prop, () -> onPaletteChanged());
    colorProperty().addListener((obs, ov, nv) -> {
      // While suppressUpdates is true, color changes only redraw the icon and the palette entries
      // are left alone.
      if (suppressUpdates) return;
      List<ColorItems.ColorItem> items = binding.getItems();
      if (CommonUtil.isEmpty(items)) return;
      ArrayList<ColorItems.ColorEntry> entries = new ArrayList<>();
      // Only ColorEntry items are passed on; other item kinds in the palette are skipped.
      for(ColorItems.ColorItem item : items)
        if (item instanceof ColorItems.ColorEntry)
          entries.add((ColorItems.ColorEntry)item);
      ColorGroups.Updater.applyAll(entries, (c) -> onItemSelected(c));
    });
  }

  /**
   * Swaps in a 25 by 14 graphic and a compact style class, then redraws directly because no
   * property change fires.
   */
  public void makeCompact()
  {
    icon = new SmallColorGraphic(this, null, null, null, "M 0,-1 25,-1 25,15 0,15 z", 25, 14);
    this.getStyleClass().add("menu-button-compact");
    updateGraphic();
  }

  private void updateGraphic()
  {
    Color color = getColor2();
    // A null color is drawn as fully transparent, so the icon still renders.
    if (color == null) color = UIUtil.fxRgba(0,0,0,0);
    setGraphic(icon.getNode(UIUtil.toFX(UIUtil.BORDER_COLOR), Color.WHITE, UIUtil.toFXColor(UIUtil.gray(0xd2)), color));
  }

  @Override public void show()
  {
    // The popup item is rebuilt from colorProperty on each open.
    MenuItem custom = ColorPalette.createMenuItem(colorProperty);
    getItems().setAll(custom);
    super.show();
  }

  public void setColor2(Color c) { colorProperty.set(c); }
  public Color getColor2()
  {
    return (Color) colorProperty.get();
  }
  public ObjectProperty colorProperty() { return colorProperty; }

  public void setColor(java.awt.Color c) { setColor2(UIUtil.toFXColor(c)); }
  public java.awt.Color getAwtColor() { return UIUtil.toAWTColor(getColor2()); }
  protected void onItemSelected(ColorItems.ColorEntry c) { }
  protected void onPaletteChanged() { }


  /**
   * Only buttons made through the protected constructor hold a binding; others have nothing to
   * release.
   */
  @Override public void destroy()
  {
    if (binding != null)
      binding.destroy();
  }
}
