/*
 * Models a wedge drawn as two separate segments, keeping its wedge type and width constraint in
 * the shared settings alongside its four points. createDefaultRenderer turns that state into a
 * chart component. It picks the component class by wedge type, creates the drawing and copies the
 * common figure settings with applyTo. It then writes the wedge-specific keys and calls
 * onSettingsChanged. loadFromXml lets saved attributes override the defaults from
 * DisjointWedgeDefinition.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;

import org.w3c.dom.Element;

public class DisjointWedge extends FigureModel {

  public DisjointWedge() {
    super();
  }

  public DisjointWedge(CoordinatePoint p1, CoordinatePoint p2, CoordinatePoint p3, CoordinatePoint p4, Enums.DisjointWedgeType type) {
    // Delegates with constrain set to true, the same default the definition maps.
    this(p1, p2, p3, p4, type, true);
  }

  /**
   * Points are stored out of argument order: p1 and p2 become ORIGIN1 and END_POINT1 (the first
   * segment), and p3 and p4 become ORIGIN2 and END_POINT2 (the second segment).
   */
  public DisjointWedge(CoordinatePoint p1, CoordinatePoint p2, CoordinatePoint p3, CoordinatePoint p4, Enums.DisjointWedgeType type, boolean constrain) {
    super();
    setPoint(Enums.Coordinate.ORIGIN1, p1);
    setPoint(Enums.Coordinate.ORIGIN2, p3);
    setPoint(Enums.Coordinate.END_POINT1, p2);
    setPoint(Enums.Coordinate.END_POINT2, p4);
    setWedgeType(type);
    setConstrainWidth(constrain);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    ToolDescriptor tool = switch (getWedgeType()) {
      case ANGLE -> new com.melsanex.platform.ui.draw.figure.component.general.AngleWedgeComponent();
      case FLAT_BOTTOM -> new com.melsanex.platform.ui.draw.figure.component.general.FlatBottomWedgeComponent();
      case FLAT_TOP -> new com.melsanex.platform.ui.draw.figure.component.general.FlatTopWedgeComponent();
      case FREE_FORM -> new com.melsanex.platform.ui.draw.figure.component.general.FreeFormWedgeComponent();
    };

    ComponentModel cm = tool.createDrawing(null);
    applyTo(cm);
    SettingsBase set = cm.getSettings();
    // constrainWidth is written on every call, but showMidLine only when true, so a false value
    // leaves whatever the new component starts with.
    set.set("constrainWidth", isConstrainWidth());
    if (isShowMidLines()) {
      set.set("showMidLine", true);
    }
    // Called last so the component reacts once to all the settings written above.
    cm.onSettingsChanged();
    return cm;
  }

  @Override
  public String getTypeId() {
    return "disjointWedge";
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  public Enums.DisjointWedgeType getWedgeType() {
    return (Enums.DisjointWedgeType)get("wedgeType");
  }

  public void setWedgeType(Enums.DisjointWedgeType type) {
    set("wedgeType", type);
  }

  public boolean isConstrainWidth() {
    return is("constrainWidth");
  }

  public void setConstrainWidth(boolean b) {
    set("constrainWidth", b);
  }

  @Override
  public void loadFromXml(Element el) {
    super.loadFromXml(el);
    String type = el.getAttribute("type");
    // Each attribute overrides only when non-empty, so a missing one keeps the mapped default
    // (ANGLE, true); an unknown type name makes valueOf throw IllegalArgumentException.
    if (!Util.isEmpty(type)) setWedgeType(Enums.DisjointWedgeType.valueOf(type));
    String width = el.getAttribute("constrainWidth");
    if (!Util.isEmpty(width)) setConstrainWidth(Util.toBoolean(width));
  }

  @Override
  public Settings.Definition getDefinition() {
    return DEFINITION;
  }

  /**
   * One definition instance is shared by every DisjointWedge.
   */
  private static Settings.Definition DEFINITION = new DisjointWedgeDefinition();
}
