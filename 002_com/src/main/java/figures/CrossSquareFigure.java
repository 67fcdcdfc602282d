/*
 * Draws a rows-by-columns grid between points CONTROL1 and CONTROL2, with optional cross lines and
 * an inverted mode. The invert rule keeps CONTROL1's value at or below CONTROL2's when inverted,
 * and at or above it otherwise; when "invert" changes, the rule is restored by mirroring CONTROL1
 * around CONTROL2. fromJSON turns stored TOP_LEFT/BOTTOM_RIGHT points into control points.
 * createDefaultRenderer passes the grid settings on under the descriptor's own keys ("cols",
 * "crossLines").
 */
package figures;

import app.analysis.StudyBase;
import app.quameto.CrossSquareDescriptor;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.DoubleValueInfo;

import org.json.JSONObject;

public class CrossSquareFigure extends FigureModel
{
  private static Settings.Definition definition = new CrossSquareDefinition();

  public CrossSquareFigure() { }
  
  public CrossSquareFigure(CoordinatePoint cp1, CoordinatePoint cp2)
  {
    this();
    setPoint(Coordinate.CONTROL1, cp1);
    setPoint(Coordinate.CONTROL2, cp2);
  }

  @Override
  public StudyBase createDefaultRenderer()
  {
    CrossSquareDescriptor descriptor = new CrossSquareDescriptor();
    ComponentModel component = descriptor.createDrawing((ChartGraph)null);
    applyTo(component);
    SettingsBase settings = component.getSettings();
    // Rows and columns are wrapped as DoubleValueInfo because the descriptor's settings take
    // numeric value objects.
    settings.set("rows", new DoubleValueInfo(getRows()));
    settings.set("cols", new DoubleValueInfo(getColumns()));
    settings.set("crossLines", isShowCrossLines());
    settings.set("invert", isInvert());
    component.onSettingsChanged();
    return component;
  }
  
  @Override
  public String getTypeId()
  {
    return "crossSquare";
  }

  @Override
  public boolean supportsUnderlay() { return true; }
  @Override
  public boolean supportsFill() { return true; }
  @Override
  public boolean supportsOutline() { return true; }
  
  public boolean isShowCrossLines() { return is("showCrossLines"); }
  public void setShowCrossLines(boolean show) 
  { 
    set("showCrossLines", show);
  }
  
  public boolean isInvert() { return is("invert"); }
  
  public int getRows() { return get("rows", 0); }
  public void setRows(int rows) { set("rows", rows); }
  
  public int getColumns() { return get("columns", 0); }
  public void setColumns(int cols) { set("columns", cols); }

  @Override
  public void fromJSON(JSONObject obj)
  {
    super.fromJSON(obj);
    alignPoints();
  }
  
  private void alignPoints()
  {
    // With no TOP_LEFT point, the figure is already stored as control points and nothing is
    // converted.
    if (getPoint(Coordinate.TOP_LEFT)==null) return;
    
    if (isInvert())
    {
      setPoint(Coordinate.CONTROL1, getPoint(Coordinate.TOP_LEFT));
      setPoint(Coordinate.CONTROL2, getPoint(Coordinate.BOTTOM_RIGHT));
      CoordinatePoint cp1 = getPoint(Coordinate.CONTROL1);
      CoordinatePoint cp2 = getPoint(Coordinate.CONTROL2);
      // Mirrors CONTROL1 below CONTROL2 when inverted, e.g. values 110 and 100 give CONTROL1 = 100
      // - (110 - 100) = 90.
      if (cp2 != null && cp1.getValue() > cp2.getValue())
      {
        cp1.setValue(cp2.getValue() - (cp1.getValue() - cp2.getValue()));
      }
    }
    else
    {
      setPoint(Coordinate.CONTROL1, getPoint(Coordinate.TOP_LEFT));
      setPoint(Coordinate.CONTROL2, getPoint(Coordinate.BOTTOM_RIGHT));
    }
    // The TOP_LEFT/BOTTOM_RIGHT keys are dropped, so only the control points remain afterwards.
    removePoint(Coordinate.TOP_LEFT);
    removePoint(Coordinate.BOTTOM_RIGHT);
  }
  
  @Override
  protected void onChange(String key, Object old, Object val)
  {
    super.onChange(key, old, val);
    // Only an "invert" change needs the points realigned; every other key is handled by the
    // superclass.
    if (!Util.compare(key, "invert")) return;
    
    CoordinatePoint cp1 = getPoint(Coordinate.CONTROL1);
    CoordinatePoint cp2 = getPoint(Coordinate.CONTROL2);
    if (cp1==null || cp2==null) return;
    if (isInvert())
    {
      if (cp1.getValue() > cp2.getValue())
      {
        // Inverted: CONTROL1 above CONTROL2 is reflected below it, e.g. 110 and 100 become 90 and
        // 100.
        cp1.setValue(cp2.getValue() - (cp1.getValue() - cp2.getValue()));
      }
    }
    else
    {
      if (cp1.getValue() < cp2.getValue())
      {
        // Not inverted: CONTROL1 below CONTROL2 is reflected above it, e.g. 90 and 100 become 110
        // and 100.
        cp1.setValue(cp2.getValue() + (cp2.getValue() - cp1.getValue()));
      }
    }
  }

  @Override
  public Settings.Definition getDefinition()
  {
    return definition;
  }
}
