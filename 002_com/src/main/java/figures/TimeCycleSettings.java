package figures;

import static com.melsanex.platform.common.Enums.Coordinate.LEFT;
import static com.melsanex.platform.common.Enums.Coordinate.RIGHT;

import app.analysis.StudyBase;
import chart.settings.CoordinatePoint;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.TimeCycleComponent;
import app.icons.ComponentModel;

/**
 * Creates a time cycle model which is a wrapper for given settings which will
 * define the model rendering.
 *  
 */
public class TimeCycleSettings extends FigureModel {
 /**
  * Return a drawing definition which defines the default values and the drawing
  * settings subcomponents.
  */
 @Override
 public Definition getDefinition() { 
  // Shared static definition for all time cycle models.
  return d; 
 }
 
 private static Definition d = new TimeCycleDefaults();

 public TimeCycleSettings() {}
 public TimeCycleSettings(CoordinatePoint point1, CoordinatePoint point2) {
  setPoint(LEFT, point1);
  // The two anchors are stored as the LEFT and RIGHT coordinates.
  setPoint(RIGHT, point2);
 }

 /**
  * Create the drawing and apply the settings from this model.
  */
 @Override
 public StudyBase createDefaultRenderer() {
  ComponentModel t = new TimeCycleComponent().createDrawing(null);
  applyTo(t);
  SettingsBase s = t.getSettings();
  s.set("showRange", isShowRange());
  // Always set to true regardless of the model values.
  s.set("extendLeft", true);
  // Applied after the settings so the drawing updates with them.
  t.onSettingsChanged();
  return t;
 }

 @Override
 public String getTypeId() { return "timeCycle"; }
 @Override
 public boolean supportsFill() { return true; }
 @Override
 public boolean supportsOutline() { return true; }
 @Override
 public boolean supportsUnderlay() { return true; }
 
 public boolean isShowRange() { return is("showRange"); }
 public void setShowRange(boolean show) { set("showRange", show); }
}
