/*
 * Marker figure model that keeps its marker type, size and orientation as keyed settings, with
 * defaults from MarkerDefinition, and turns them into a drawing. createDefaultRenderer picks a
 * registry component id from the marker type, or from type plus orientation for arrows and
 * triangles. It then builds a drawing from that component and runs applyTo. Last, it writes a
 * marker description and an anchor position into the drawing's settings and signals the change
 * once at the end.
 */
package figures;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import settings.EnumValue;

public class MarkerModel extends FigureModel {
  @Override
  public Definition getDefinition() { return definition; }
  /**
   * One definition object shared by all instances and returned by getDefinition.
   */
  private static Definition definition = new MarkerDefinition();

  public MarkerModel() {}

  /**
   * Places the marker's centre at the given point and sets a 1.0 line width; type, size and
   * orientation are not touched here.
   */
  public MarkerModel(CoordinatePoint point) {
    setPoint(Enums.Coordinate.CENTER, point);
    setLineWidth2(1.0f);
  }

  @Override
  public StudyBase createDefaultRenderer()  {
    // If neither switch below matches the type, the id stays null and is passed as is to the
    // registry lookup.
    String componentId = null;
    switch(getMarkerType()) {
      case A: componentId = "marker_a";  break;
      case B: componentId = "marker_b";  break;
      case C: componentId = "marker_c";  break;
      case D: componentId = "marker_d";  break;
      case E: componentId = "marker_e";  break;
      case W: componentId = "marker_w";  break;
      case X: componentId = "marker_x";  break;
      case Y: componentId = "marker_y";  break;
      case Z: componentId = "marker_z";  break;
      case QM: componentId = "marker_qm";  break;
      case ZERO: componentId = "marker_zero";  break;
      case ONE: componentId = "marker_one";  break;
      case TWO: componentId = "marker_two";  break;
      case THREE: componentId = "marker_three";  break;
      case FOUR: componentId = "marker_four";  break;
      case FIVE: componentId = "marker_five";  break;
      case SIX: componentId = "marker_six";  break;
      case SEVEN: componentId = "marker_seven";  break;
      case EIGHT: componentId = "marker_eight";  break;
      case NINE: componentId = "marker_nine";  break;
      case CIRCLE: componentId = "circle_marker";  break;
      case SQUARE: componentId = "square_marker";  break;
      case DIAMOND: componentId = "diamond_marker";  break;
      case OCTOGON: componentId = "octogon_marker";  break;
    }

    // A second switch covers the two shapes whose id also depends on orientation; for example,
    // TRIANGLE with orientation LEFT gives "triangle_left" and ARROW with DOWN gives "arrow_down".
    switch(getMarkerType()) {
      case ARROW:
        switch(getOrientation()) {
          case UP: componentId = "arrow_up"; break;
          case DOWN: componentId = "arrow_down"; break;
          case LEFT: componentId = "arrow_left"; break;
          case RIGHT: componentId = "arrow_right"; break;
        }
        break;
      case TRIANGLE:
        switch(getOrientation()) {
          case UP: componentId = "triangle_up"; break;
          case DOWN: componentId = "triangle_down"; break;
          case LEFT: componentId = "triangle_left"; break;
          case RIGHT: componentId = "triangle_right"; break;
        }
        break;
      default: break;
    }
    ToolDescriptor descriptor = ComponentRegistry.getComponent(componentId);
    // When no component is registered for the id, the type and orientation are logged and no
    // renderer is produced, so callers must handle a null result.
    if (descriptor == null) {
      Util.log.warning("MarkerModel::toV7() unhandled case "+getMarkerType() + " " + getOrientation());
      return null;
    }

    // The drawing is created without a chart graph, and applyTo runs before the marker-specific
    // values, so the "marker" and "orientation" settings below are written after whatever it sets.
    ComponentModel model = descriptor.createDrawing((ChartGraph) null);
    applyTo(model);

    SettingsBase settings = model.getSettings();
    // The marker is described by the SDK forms of type and size, the fill colour and the second
    // line colour; the final true flag is passed in every case.
    settings.set("marker", new MarkerInfo(getMarkerType().toSDK(), getSize().toSDK(), getFillColor(), getLineColor2(), true));

    // Vertical orientations map to the opposite side (UP gives BOTTOM, DOWN gives TOP), while
    // horizontal ones keep the same side (LEFT gives LEFT, RIGHT gives RIGHT).
    Position pos = null;
    switch(getOrientation()) {
      case UP: pos = Position.BOTTOM; break;
      case DOWN: pos = Position.TOP; break;
      case LEFT: pos = Position.LEFT; break;
      case RIGHT: pos = Position.RIGHT; break;
    }
    settings.set("orientation", new EnumValue(pos));
    // Called once, after every setting above has been written, rather than after each one.
    model.onSettingsChanged();

    return model;    
  }

  @Override
  public String getTypeId() { return "marker"; }

  @Override
  public boolean supportsUnderlay() { return true; }

  @Override
  public boolean supportsFill() { return true; }

  public Enums.Size getSize() { return (Enums.Size)get("size"); }

  public void setSize(Enums.Size size) { set("size", size); }

  public void setOrientation(Orientation orientation) { set("orientation", orientation); }

  public Orientation getOrientation() { return (Orientation)get("orientation"); }

  public Enums.MarkerType getMarkerType() { return (Enums.MarkerType)get("markerType"); }

  public void setMarkerType(Enums.MarkerType markerType) { set("markerType", markerType); }
  
  /**
   * True only for TRIANGLE and ARROW, the two types whose component id in createDefaultRenderer
   * also depends on orientation.
   */
  public boolean isArrowOrTriangle() { return Util.in(getMarkerType(), Enums.MarkerType.TRIANGLE, Enums.MarkerType.ARROW); }
}
