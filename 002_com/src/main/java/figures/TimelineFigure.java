/*
 * Represents a timeline figure anchored at a left point and a right point. Its timeline type lives
 * only in the keyed settings store, not in a cached field. createDefaultRenderer copies the figure
 * into a timeline drawing model and passes the type wrapped as an enum value. readXml maps saved
 * type names onto TimelineType.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.Enums.TimelineType;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.ui.draw.figure.component.general.TimelineDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import chart.settings.CoordinatePoint;
import app.analysis.StudyBase;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import settings.EnumValue;

import org.w3c.dom.Element;

public class TimelineFigure extends RatioBase {
  private static Definition definition = new TimelineDefinition();
  
  public TimelineFigure() {
    super();
  }
  
  /**
   * Uses the LEFT and RIGHT coordinates, unlike the START/END pair used by the line and vwap
   * figures.
   */
  public TimelineFigure(CoordinatePoint beg, CoordinatePoint end) {
    super();
    this.setPoint(Coordinate.LEFT, beg);
    this.setPoint(Coordinate.RIGHT, end);
  }
  
  @Override
  public StudyBase createDefaultRenderer() {
    ToolDescriptor descriptor = new TimelineDescriptor();
    ComponentModel model = descriptor.createDrawing((ChartGraph) null);
    applyToFigure(model, descriptor);
    var settings = model.getSettings();
    // The type can be null because the definition maps it with no default; it is wrapped in an
    // EnumValue either way.
    settings.set("timelineType", new EnumValue(getTimelineType()));
    model.onSettingsChanged();
    return model;
  }
  
  @Override
  public String getTypeId() {
    return "timeline";
  }
  
  @Override
  public RatioComponent getRatioComponent() {
    // Returns the Gann time range when isGannRatio is set, and the Fib time range otherwise.
    return isGannRatio() ? RatioComponent.GANN_TIME_RANGE :  RatioComponent.FIB_TIME_RANGE;
  }
  
  @Override
  public float getDefaultLineWidth() {
    return 2f;
  }
  
  @Override
  public boolean supportsFill() {
    return true;
  }
  
  @Override
  public boolean supportsUnderlay() {
    return true;
  }
  
  public void setTimelineType(TimelineType type) {
    this.set("timelineType", type);
  }
  
  @Override
  public Definition getDefinition() { return definition; }
  
  public TimelineType getTimelineType() {
    return get("timelineType");
  }
  
  @Override
  protected void readXml(Element root) {
    super.readXml(root);
    
    // An empty or missing attribute leaves the type unchanged. The saved name FIB_RATIO maps to
    // RATIO. Any other unknown name makes valueOf throw, the exception is ignored, and the type
    // stays as it was.
    var type = root.getAttribute("type");
    if (!Util.isEmpty(type)) {
      if (type.equals("FIB_RATIO")) {
        setTimelineType(TimelineType.RATIO);
      }
      else {
        try {
          setTimelineType(TimelineType.valueOf(type));
        }
        catch (Exception ignored) { 
        }
      }
    }
  }
}
