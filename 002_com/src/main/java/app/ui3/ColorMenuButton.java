/*
 * A menu button whose graphic is a swatch painted in the current color, held in colorValue as a
 * JavaFX Color; AWT colors are converted on the way in and out. Constructors chain down to the
 * icon-and-color one, which redraws the graphic on every color change. Opening the menu fills it
 * with a chooser item for the same property. The protected constructor also binds the button to
 * chart items through GraphBinding, applying color changes to each ChartFigure with undo through
 * subclass hooks.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.MenuButton;
import javafx.scene.paint.Color;
import app.chart.bars.ChartFigure;
import app.chart.bars.Drawable;
import app.core.ChartActions;

public class ColorMenuButton extends MenuButton implements Refreshable {
  protected FXIcon icon;
  protected boolean ignoreChanges = false;
  private ObjectProperty colorValue = new SimpleObjectProperty();
  protected GraphBinding binding;

  public ColorMenuButton() {
    this((Color)null);
  }

  public ColorMenuButton(java.awt.Color color) {
    this(UIUtil.toFxColor(color));
  }

  /**
   * The default graphic is the 70 by 14 large swatch, built from the fill, stroke and clip paths
   * below.
   */
  public ColorMenuButton(Color color) {
    this(
        new LargeSwatchGraphic(
            null,
            "M 0,14 0,7 7,7 7,14 0,14 Z M 7,7 7,0 14,0 14,7 7,7 Z M 14,7 21,7 21,14 14,14 14,7 Z M 21,7 21,0 28,0 28,7 21,7 Z M 28,7 35,7 35,14 28,14 28,7 Z M 35,7 35,0 42,0 42,7 35,7 Z M 42,7 49,7 49,14 42,14 42,7 Z M 49,7 49,0 56,0 56,7 49,7 Z M 56,7 63,7 63,14 56,14 56,7 Z M 63,7 63,0 70,0 70,7 63,7 Z",
            "M 0 0 L 0 7 L 7 7 L 7 0 L 0 0 z M 7 7 L 7 14 L 14 14 L 14 7 L 7 7 z M 14 7 L 21 7 L 21 0 L 14 0 L 14 7 z M 21 7 L 21 14 L 28 14 L 28 7 L 21 7 z M 28 7 L 35 7 L 35 0 L 28 0 L 28 7 z M 35 7 L 35 14 L 42 14 L 42 7 L 35 7 z M 42 7 L 49 7 L 49 0 L 42 0 L 42 7 z M 49 7 L 49 14 L 56 14 L 56 7 L 49 7 z M 56 7 L 63 7 L 63 0 L 56 0 L 56 7 z M 63 7 L 63 14 L 70 14 L 70 7 L 63 7 z ",
            "M 0,-1 70,-1 70,15 0,15 z",
            70, 14
          ),
        color
      );
  }

  public ColorMenuButton(FXIcon icon, Color color) {
    super("");
    this.icon = icon;
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    // The listener goes in before setColor, so a non-null initial color draws the graphic.
    this.colorProperty().addListener((obs, ov, nv) -> {
      updateGraphic();
    });
    setColor(color);
    // A null color leaves the property at its initial null, which fires no change event, so the
    // graphic is drawn explicitly.
    if (color == null) updateGraphic();
    setFocusTraversable(false);
  }

  protected ColorMenuButton(ObjectProperty property, FXIcon icon) {
    // Starts with the theme's foreground color. GraphBinding calls onValueChanged when the bound
    // property changes.
    this(icon, UIUtil.foregroundColor(UIUtil.darkMode));
    binding = new GraphBinding(property, () -> onValueChanged());
    colorProperty().addListener((obs, ov, nv) -> {
      // While ignoreChanges is true, color changes stay local and aren't pushed to the bound
      // items.
      if (ignoreChanges) return;
      List<Drawable> items = binding.getItems();
      if (Util.isEmpty(items)) return;
      // Only ChartFigure items are edited; other Drawables are skipped. The batch goes through
      // ChartActions.executeWithUndo, with onItemChanged applied to each item.
      List<ChartFigure> figures = new ArrayList();
      for (Drawable item : items) {
        if (item instanceof ChartFigure) figures.add((ChartFigure)item);
      }
      ChartActions.executeWithUndo(figures, item -> onItemChanged(item));
    });
  }

  /** Format the button for minimal area. */
  public void makeCompact() {
    // Swaps in the 25 by 14 small swatch, which has only a clip path. It redraws at once because
    // nothing else triggers a redraw here.
    this.icon = new SmallSwatchGraphic(
        this,
        null,
        null,
        null,
        "M 0,-1 25,-1 25,15 0,15 z",
        25, 14
    );
    getStyleClass().add("menu-button-compact");
    updateGraphic();
  }

  private void updateGraphic() {
    Color color = getColor2();
    // A null color becomes the UIUtil.fxColor(0, 0, 0, 0) paint, so createNode always gets four
    // paints: foreground, white, light gray and the swatch color.
    if (color == null) color = UIUtil.fxColor(0, 0, 0, 0);
    setGraphic(icon.createNode(UIUtil.foregroundColor(UIUtil.darkMode), Color.WHITE, UIUtil.toFxColor(UIUtil.gray(210)), color));
  }

  @Override
  public void show() {
    // The items are rebuilt on each open, so the chooser reflects the current property.
    getItems().setAll(ColorChooser.createMenuItemForProperty(colorValue));
    super.show();
  }

  public void setColor(Color color) {
    colorValue.set(color);
  }
  
  public Color getColor2() {
    return (Color)colorValue.get();
  }
  
  public ObjectProperty colorProperty() {
    return colorValue;
  }

  /** Set the button color using an AWT Color. */
  public void setAwtColor(java.awt.Color color) {
    setColor(UIUtil.toFxColor(color));
  }

  /** Get the currently selected button color as an AWT Color. */
  public java.awt.Color getAwtColor() {
    return UIUtil.toAwtColor(getColor2());
  }

  /** Destroy this button, cleaning up any allocated resources. */
  @Override
  public void destroy() {
    // Only buttons made with the protected constructor have a binding to release.
    if (binding != null) binding.destroy();
  }

  /**
   * Empty hooks for subclasses.
   */
  protected void onValueChanged() {
  }

  protected void onItemChanged(ChartFigure item) {
  }
}
