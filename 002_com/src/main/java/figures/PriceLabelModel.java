/*
 * Price label figure whose width, label type and custom text are keyed settings with defaults from
 * PriceLabelDefinition. Its constructors style the text with AppFonts.getPlainFont12, black on
 * white. createDefaultRenderer copies these values, plus alignment and fill when they are present,
 * into a PriceLabelComponent drawing.
 */
package figures;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import com.melsanex.common.ColorConstants;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.ui.draw.figure.component.general.PriceLabelComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;
import settings.EnumValue;

public class PriceLabelModel extends FigureModel {
  @Override
  public Definition getDefinition() { return definition; }
  private static Definition definition = new PriceLabelDefinition();

  public PriceLabelModel(CoordinatePoint point, int width, Enums.Align align) {
    // Runs the no-argument constructor first, so the text styling is in place before the origin,
    // alignment and width are set.
    this();
    setPoint(Enums.Coordinate.ORIGIN, point);
    setAlign(align);
    setWidth(width);
  }

  public PriceLabelModel() {
    getText().setFont(AppFonts.getPlainFont12());
    getText().setForeground(ColorConstants.BLACK);
    getText().setBackground(ColorConstants.WHITE);    
  }
  
  @Override
  public StudyBase createDefaultRenderer()  {
    PriceLabelComponent component = new PriceLabelComponent();
    ComponentModel model = component.createDrawing((ChartGraph) null);
    applyTo(model);
    SettingsBase settings = model.getSettings();
    settings.set("labelType", new EnumValue(getLabelType()));
    // The stored custom text, which defaults to null, goes through Util.toString before being
    // wrapped.
    settings.set("customText", new StringInfo(Util.toString(getCustomText())));
    // The integer width is wrapped in a DoubleValueInfo, so a width of 100 is written as a double
    // value.
    settings.set("width", new DoubleValueInfo(getWidth()));
    // Alignment and fill are written only when they are non-null, so a null is never stored in the
    // drawing's settings.
    if (getAlign() != null) {
      settings.set("align", new EnumValue(getAlign()));
    }
    if (getFillColor() != null) {
      settings.set("fill", new ColorInfo(getFillColor()));
    }
    model.onSettingsChanged();
    return model;    
  }
  
  @Override
  public String getTypeId() { return "priceLabel"; }

  @Override
  public boolean supportsUnderlay() { return true; }

  @Override
  public boolean supportsText() { return true; }

  @Override
  public boolean supportsFill() { return true; }

  /**
   * The 0 passed to get is the fallback for this lookup; the definition itself defaults width to
   * 100.
   */
  public int getWidth() { return get("width", 0); }
  
  public void setWidth(int width) {  set("width", width); }

  public Enums.PriceLabelType getLabelType() { return (Enums.PriceLabelType)get("labelType"); }

  public void setLabelType(Enums.PriceLabelType labelType) { set("labelType", labelType); }
  
  public void setCustomText(String text) { set("customText", text); }
  public String getCustomText() { return (String)get("customText"); }
}
