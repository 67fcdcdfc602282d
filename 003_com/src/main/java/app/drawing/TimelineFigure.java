/*
 * Models a timeline drawing between a LEFT and a RIGHT point, with its variant held in the
 * timelineType setting. XML loading maps the stored type name onto that setting.
 * createDefaultRenderer sends the type, wrapped in an EnumInfo, to a TimelineDescriptor renderer.
 */
package app.drawing;

import app.info.EnumInfo;
import chart.study.ChartElement;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.figure.component.general.TimelineDescriptor;
import com.melsanex.platform.ui.draw.graph.Graph;
import points.ChartPoint;
import ratio.ComponentDescriptor;
import ratio.ComponentInstance;

import org.w3c.dom.Element;

public class TimelineFigure extends RatioBase {

  public TimelineFigure() {}

  public TimelineFigure(ChartPoint sp1, ChartPoint tp1) {
    setPoint(Enums.Coordinate.LEFT, sp1);
    setPoint(Enums.Coordinate.RIGHT, tp1);
  }

  @Override
  public ChartElement createDefaultRenderer() {
    ComponentDescriptor cd = new TimelineDescriptor();
    ComponentInstance ratio = cd.createInstance((Graph) null);
    applyInstance(ratio, cd);
    SettingsBase sb = ratio.getSettings();
    // The type is wrapped even when unset, so an unset type is passed as an EnumInfo built from
    // null.
    sb.set("timelineType", new EnumInfo(getTimelineType()));
    ratio.onSettingsChanged();
    return ratio;
  }

  @Override
  public String getType() { return "timeline"; }

  @Override
  public Settings.Definition getDefinition() { return definition; }

  @Override
  public Enums.RatioComponent getRatioComponent() {
    return isGannRatio() ? Enums.RatioComponent.GANN_TIME_RANGE : Enums.RatioComponent.FIB_TIME_RANGE;
  }

  @Override
  public boolean supportsFill() { return true; }

  @Override
  public boolean supportsOutline() { return true; }

  public void setTimelineType(Enums.TimelineType type) { set("timelineType", type); }
  public Enums.TimelineType getTimelineType() { return (Enums.TimelineType)get("timelineType"); }

  /** Loads the instance data from the xml element */
  @Override
  protected void loadFromXml(Element xe) {
    super.loadFromXml(xe);
    String str = xe.getAttribute("type");
    if (!CommonUtil.isEmpty(str)) {
      // FIB_RATIO is mapped to RATIO by hand, while other names go through valueOf, and a name
      // with no matching constant is ignored, so the earlier type is kept.
      if (str.equals("FIB_RATIO")) {
        setTimelineType(Enums.TimelineType.RATIO);
      } else {
        try {
          setTimelineType(Enums.TimelineType.valueOf(str));
        } catch(Exception exc) {
        }
      }
    }
  }

  @Override
  public float getDefaultLineWidth() { return 2f; }

  private static Settings.Definition definition = new TimelineDefinition();
}
