/*
 * Describes a time-cycle drawing that spans a LEFT and a RIGHT point, with its defaults in a
 * shared definition. createDefaultRenderer builds a ToolSection instance and applies the figure's
 * state. It then passes the showRange flag and turns extendLeft on before calling
 * onSettingsChanged.
 */
package app.drawing;

import chart.study.ChartElement;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.ToolSection;
import com.melsanex.platform.ui.draw.graph.Graph;
import points.ChartPoint;
import ratio.ComponentInstance;

public class TimeCycleFigure extends ComponentModel {
  private static Settings.Definition definition = new TimeCycleDefinition();

  public TimeCycleFigure() {}

  public TimeCycleFigure(ChartPoint start, ChartPoint end) {
    setPoint(Enums.Coordinate.LEFT, start);
    setPoint(Enums.Coordinate.RIGHT, end);
  }

  @Override
  public ChartElement createDefaultRenderer() {
    ToolSection td = new ToolSection();
    ComponentInstance instance = td.createInstance((Graph) null);
    applyInstance(instance);
    SettingsBase sb = instance.getSettings();
    sb.set("showRange", getShowRange());
    // extendLeft is set to true whatever the figure's settings are, so every renderer built here
    // extends left.
    sb.set("extendLeft", true);
    instance.onSettingsChanged();
    return instance;
  }

  @Override
  public boolean supportsFill() { return true; }

  @Override
  public boolean supportsOutline() { return true; }

  @Override
  public String getType() { return "timeCycle"; }

  @Override
  public boolean supportsLocking() { return true; }

  @Override
  public Settings.Definition getDefinition() { return definition; }

  public boolean getShowRange() { return is("showRange"); }
  public void setShowRange(boolean show) { set("showRange", show); }
}
