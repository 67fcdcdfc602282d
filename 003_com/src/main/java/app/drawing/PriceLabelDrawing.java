/*
 * Models a price label anchored at an origin point, with a width, an alignment, a label type and
 * optional custom text. The no-argument constructor sets the default font and black-on-white text.
 * The point constructor chains to it before setting position, alignment and width.
 * createDefaultRenderer copies these values into a PriceLabelComponent renderer.
 */
package app.drawing;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.PriceLabelType;
import com.melsanex.platform.common.Fonts;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.ui.draw.figure.component.general.PriceLabelComponent;
import app.info.DoubleInfo;
import app.info.EnumInfo;
import chart.study.ChartElement;
import points.ChartPoint;
import ratio.ComponentInstance;

public class PriceLabelDrawing extends ComponentModel {
  private static Settings.Definition definition = new PriceLabelDefinition();
  
  public PriceLabelDrawing() {
    this.getTextSettings().setFont(Fonts.getDefaultFont());
    this.getTextSettings().setColor(Colors.BLACK);
    this.getTextSettings().setBackground(Colors.WHITE);
  }

  public PriceLabelDrawing(ChartPoint p, int width, Align align) {
    // Chaining to this() applies the text defaults before the position, alignment and width are
    // set.
    this();
    this.setPoint(Coordinate.ORIGIN, p);
    this.setAlign(align);
    this.setWidth(width);
  }

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

  @Override
  public ChartElement createDefaultRenderer() {
    PriceLabelComponent std = new PriceLabelComponent();
    ComponentInstance cr = std.create(null);
    applyRendererSettings(cr);
    SettingsBase settings = cr.getSettings();
    // Label type, custom text and width are always written; align and fill below are written only
    // when set.
    settings.set("labelType", new EnumInfo(this.getLabelType()));
    settings.set("customText", new StringInfo(CommonUtil.toText(this.getCustomText())));
    settings.set("width", new DoubleInfo(this.getWidth()));
    // A null alignment or fill means the key is never written for this renderer.
    if (this.getAlign() != null) {
      settings.set("align", new EnumInfo(this.getAlign()));
    }
    if (this.getFillColor() != null) {
      settings.set("fill", new ColorInfo(this.getFillColor()));
    }
    cr.complete();
    return cr;
  }

  @Override
  public String getType() {
    return "priceLabel";
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  @Override
  public boolean hasText() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  public int getWidth() {
    // Falls back to 0 when no width is stored.
    return (Integer) get("width", 0);
  }
  
  public void setWidth(int width) {
    this.set("width", width);
  }

  public PriceLabelType getLabelType() {
    return (PriceLabelType) get("labelType");
  }

  public void setLabelType(PriceLabelType type) {
    set("labelType", type);
  }

  public void setCustomText(String c) {
    this.set("customText", c);
  }

  public String getCustomText() {
    return (String) get("customText");
  }  
}
