/*
 * Models a text label attached to a line at an origin point and builds its drawing renderer. The
 * no-argument constructor turns off the outline and seeds a plain font and the text "ABC". The
 * point constructor then adds origin, label location and width. createDefaultRenderer hands text,
 * location, width and an optional fill to the drawing.
 */
package figures;

import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;
import com.melsanex.platform.ui.draw.figure.component.general.LabelLineDescriptor;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import settings.DoubleValueInfo;
import settings.EnumValue;

public class LabelLine extends FigureModel {

  
  public LabelLine(CoordinatePoint p1, int width, Enums.Location loc) {
    // Delegates first, so the outline and text defaults are in place before position, location and
    // width are set.
    this();
    setPoint(Enums.Coordinate.ORIGIN, p1);
    setLabelLocation(loc);
    setWidth(width);
  }
  
  public LabelLine() {
    set("outline", false);
    getText().setFont(AppFonts.getPlainFont12());
    getText().setText("ABC");
  }
  
  @Override
  public StudyBase createDefaultRenderer() {
    LabelLineDescriptor tool = new LabelLineDescriptor();
    ComponentModel g = tool.createDrawing(null);
    applyTo(g);
    SettingsBase s = g.getSettings();
    s.set("text", new StringInfo(getText().getText()));
    // The location is converted with toPosition before it is wrapped for the drawing's settings.
    s.set("labelLoc", new EnumValue(getLabelLocation().toPosition()));
    s.set("width", new DoubleValueInfo(getWidth()));
    // Fill is applied only when the figure holds its own fill colour, and it goes through
    // setProperty rather than the settings object.
    if (has("fillColor"))
      g.setProperty("fill", new ColorInfo(getFillColor())); 
    g.onSettingsChanged();
    return g;
  }
  
  @Override
  public String getTypeId() {
    return "labelLine";
  }
  
  @Override
  public boolean supportsUnderlay() {
    return true;
  }
  
  @Override
  public boolean supportsText() {
    return true;
  }
  
  @Override
  public boolean supportsFill() {
    return true;
  }
  
  public int getWidth() {
    // Falls back to 0 when no width is returned, although the definition maps 100.
    return get("width", Integer.valueOf(0)).intValue();
  }
  public void setWidth(int width) {
    set("width", Integer.valueOf(width));
  }
  public Enums.Location getLabelLocation() {
    return (Enums.Location)get("labelLoc");
  }
  public void setLabelLocation(Enums.Location loc) {
    set("labelLoc", loc);
  }



  
  
  ////////////////////////////////////////////
  // DEFINITION
  
  private static Settings.Definition definition = new LabelLineDefinition();
  
  @Override
  public Settings.Definition getDefinition() {
    // A single static definition instance is shared by all label lines.
    return definition;
  }
}
