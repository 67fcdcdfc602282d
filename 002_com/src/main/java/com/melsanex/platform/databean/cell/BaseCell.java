/*
 * A JavaFX table cell that shows one named property of its row's PropertyBean as text, drawn by a
 * TextRenderer node set as the cell's graphic. The column's value factory supplies a BaseProperty
 * for each row, and updateIndex registers this cell on it as a bypass listener. Property changes
 * then reach updated() and updateItem() directly, without a table refresh. updateItem chooses text
 * colors from the theme, the selection, any fixed color and the row's RowFormat, then hands off to
 * format(); subclasses can override format() and createRenderer(). destroy() must be called to
 * detach the property subscription and the row and selection listeners.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.RowFormat;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.cell.BaseProperty.ByPassListener;

import java.awt.FontMetrics;

import javax.swing.SwingConstants;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.paint.Color;

@SuppressWarnings("rawtypes")
public class BaseCell extends TableCell implements Copyable, ByPassListener
{
  /**
   * Factor passed to the darken helpers in stripe() to shade every other row.
   */
  public static final double STRIPE_FACTOR = .85;

  protected TableColumnInfo info;
  protected TextRenderer renderer;
  protected RowFormatSource formatSrc;
  /**
   * The two background colors are only set by the five-argument constructor. A non-null textColor
   * overrides the theme's text color in updateItem and stops selectedListener from switching
   * colors.
   */
  protected Color bgColor1, bgColor2, textColor;

  public BaseCell(TableColumnInfo info, Color bgColor1, Color bgColor2, Color textColor, RowFormatSource formatSrc)
  {
    // Runs the two-argument constructor first, so the renderer and listeners exist before the
    // colors are stored.
    this(info, formatSrc);
    this.bgColor1 = bgColor1;
    this.bgColor2 = bgColor2;
    this.textColor = textColor;
  }

  public BaseCell(TableColumnInfo info, RowFormatSource formatSrc)
  {
    this.info = info;
    renderer = createRenderer();
    this.formatSrc = formatSrc;

    // Maps the Swing horizontal alignment to a vertically centered JavaFX position; any other
    // value leaves the renderer's own alignment.
    switch(info.getAlign())
    {
      case SwingConstants.CENTER:
        renderer.setAlignment(Pos.CENTER);
        break;
      case SwingConstants.LEFT:
        renderer.setAlignment(Pos.CENTER_LEFT);
        break;
      case SwingConstants.RIGHT:
        renderer.setAlignment(Pos.CENTER_RIGHT);
        break;
    }
    renderer.setFont(getFont());
    // A font change is pushed to the renderer and drops the cached FontMetrics, so getFM()
    // measures with the new font.
    fontProperty().addListener((observable, o, n) -> {
      renderer.setFont(getFont());
      fontMetrics = null;
    });
    // GRAPHIC_ONLY makes the cell display only the renderer node and never its own text property.
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    setGraphic(renderer);
    // Only the light theme needs to track selection, because in the dark theme text is white
    // whether or not the row is selected.
    if (!UIUtil.darkTheme)
      tableRowProperty().addListener(rowListener);
  }

  @Override
  public void destroy()
  {
    // Undoes what updateIndex and the constructor attached. Removing a listener that was never
    // added, as in the dark theme, has no effect in JavaFX.
    if (propertyBean != null)
      propertyBean.removeByPassListener(this);
    propertyBean =  null;
    ReadOnlyObjectProperty<javafx.scene.control.TableRow<PropertyBean>> trProp = tableRowProperty();
    if (trProp != null)
    {
      trProp.removeListener(rowListener);
      if (trProp.get() != null)
        trProp.get().selectedProperty().removeListener(selectedListener);
    }
  }

  protected boolean isDark()
  {
    // The dark theme always uses white text; otherwise text is white only while the row is
    // selected.
    if (UIUtil.darkTheme)
      return true;
    javafx.scene.control.TableRow tr = getTableRow();
    return tr.isSelected();
  }

  @Override
  public void updateIndex(int i)
  {
    // Called when the cell is reused for another index. The BaseCellFactory value factory caches
    // one BaseProperty per bean, so the same row yields the same object, and the early return
    // avoids re-registering on it. A negative index means the cell is unused, so the subscription
    // is dropped.
    super.updateIndex(i);
    if (i >= 0)
    {
      @SuppressWarnings("unchecked")
      BaseProperty prop = (BaseProperty)getTableColumn().getCellObservableValue(i);
      if (prop == propertyBean)
        return;
      if (propertyBean != null)
        propertyBean.removeByPassListener(this);
      if (prop != null)
        prop.addByPassListener(this);
      propertyBean = prop;
    }
    else if (propertyBean != null)
    {
      propertyBean.removeByPassListener(this);
      propertyBean = null;
    }
  }

  public final void updated(Object newValue)
  {
    // Called from BaseProperty.doUpdate with the freshly posted value; a null value is shown as an
    // empty cell.
    updateItem(newValue, newValue == null);
  }

  @Override
  @SuppressWarnings({"unchecked"})
  protected void updateItem(Object obj, boolean empty)
  {
    super.updateItem(obj, empty);

    javafx.scene.control.TableRow tableRow = getTableRow();
    // With no row there is nothing to color or format, so the old text is cleared.
    if (tableRow == null)
    {
      renderer.clear();
      return;
    }
    RowFormat format = (formatSrc == null ? null : formatSrc.getFormat((TableRow<PropertyBean>)tableRow));

    // Colors are reset on every update because cells and rows are reused. The later steps override
    // the earlier ones: first the theme or selection color, then the fixed textColor, then the
    // format's foreground, or else a text color derived from the format's background.
    if (isDark())
      renderer.setTextWhite();
    else
      renderer.setTextBlack();
    renderer.setBGColor(null);
    if (textColor != null)
      renderer.setTextColor(textColor);
    if (format != null)
    {
      // The row style is always either set or cleared here, so a reused row never keeps the
      // previous row's format.
      tableRow.setStyle(format.getStyle());
      if (format.getForeground() != null)
        renderer.setTextColor(format.getForeground());
      else if (format.getBackground() != null)
        renderer.setTextColor(Util.getTextColor(format.getBackground()));
    }
    else
      tableRow.setStyle(null);

    if (obj == null || empty)
    {
      renderer.clear();
      return;
    }

    PropertyBean pb = (PropertyBean)tableRow.getItem();
    if (pb == null)
    {
      renderer.clear();
      return;
    }

    // Errors while formatting are printed and swallowed, so one bad value does not stop the cell
    // from updating.
    try
    {
      format(pb, obj);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  protected void format(PropertyBean pb, Object value)
  {
    // The text comes from the bean's own formatting of this column's property. The value argument
    // is not used here, but it is available to overrides.
    String tickStr = pb.format(getProperty());
    renderer.setText(tickStr);
    renderer.postUpdate();
  }

  public String getProperty()
  {
    return info.getProperty();
  }

  protected TextRenderer createRenderer()
  {
    return new TextRenderer();
  }

  /**
   * In the light theme even rows keep the color and odd rows are darkened; the dark theme reverses
   * this. For example, row index 3 in the light theme gets darken(c, 0.85). When the format source
   * turns striping off, the color is only converted to JavaFX.
   */
  protected Color stripe(java.awt.Color c)
  {
    if (c == null)
      return null;
    if (formatSrc != null && !formatSrc.isStripe())
      return UIUtil.toFXColor(c);
    if (UIUtil.darkTheme)
      return UIUtil.toFXColor((getTableRow().getIndex() % 2 == 0) ? UIUtil.darken(c, STRIPE_FACTOR) : c);
    return UIUtil.toFXColor((getTableRow().getIndex() % 2 == 0) ? c : UIUtil.darken(c, STRIPE_FACTOR));
  }

  protected Color stripe(Color color)
  {
    // Same rule as the AWT variant; a null color comes back as null in either branch.
    if (formatSrc != null && !formatSrc.isStripe())
      return color;
    if (color == null)
      return null;
    if (UIUtil.darkTheme)
      return (getTableRow().getIndex() % 2 == 0) ? UIUtil.darkenFX(color, STRIPE_FACTOR) : color;
    return (getTableRow().getIndex() % 2 == 0) ? color : UIUtil.darkenFX(color, STRIPE_FACTOR);
  }

  public static Color getTextColor(Color backgroundColor)
  {
    // With no background, the theme's default text color is returned.
    if (backgroundColor == null)
      return (UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
    return Util.getTextColor(backgroundColor);
  }

  public static Color getPriceUpColor(boolean textColor)
  {
    // The flag picks the light foreground shade when true and the dark shade when false;
    // AppConfig.isGreenUp() picks a green or a blue palette.
    if (AppConfig.isGreenUp())
      return (textColor ? MeterArrowRenderer.LIGHTGREEN : Color.DARKGREEN);
    else
      return (textColor ? MeterArrowRenderer.LIGHTBLUE : Color.DARKBLUE);
  }

  public static Color getPriceUpBgColor(boolean textColor)
  {
    // The background variant is the same color with darker() applied four times.
    return getPriceUpColor(textColor).darker().darker().darker().darker();
  }

  public static Color getPriceDownColor(boolean textColor)
  {
    return ((textColor) ? MeterArrowRenderer.PINK : Color.DARKRED);
  }

  public static Color getPriceDownBgColor(boolean textColor)
  {
    return getPriceDownColor(textColor).darker().darker().darker().darker();
  }

  protected FontMetrics getFM()
  {
    // Lazily cached; the font listener resets it to null.
    if (fontMetrics != null)
      return fontMetrics;
    fontMetrics = UIUtil.getFontMetrics(getFont());
    return fontMetrics;
  }

  protected int computeWidth(String s)
  {
    // Measures with the current font directly and does not use the cached metrics.
    return (int)UIUtil.computeStringWidth(s, getFont());
  }

  /**
   * The BaseProperty this cell is currently registered on; set in updateIndex and cleared in
   * destroy.
   */
  private BaseProperty propertyBean;
  private FontMetrics fontMetrics;

  private ChangeListener selectedListener = (o, _o, _n) -> {
    if (textColor != null) // If a fixed text color is specified, we don't switch to white when selected
      return;
    boolean n = (Boolean)_n;
    if (n || UIUtil.darkTheme)
      renderer.setTextWhite();
    else
      renderer.setTextBlack();
  };

  /**
   * When the cell moves to a different TableRow, the selection listener moves from the old row to
   * the new one.
   */
  private ChangeListener rowListener = (observable, o, n) -> {
    TableRow ot = (TableRow)o;
    TableRow nt = (TableRow)n;
    if (ot != null)
      ot.selectedProperty().removeListener(selectedListener);
    if (nt != null)
      nt.selectedProperty().addListener(selectedListener);
  };

}
