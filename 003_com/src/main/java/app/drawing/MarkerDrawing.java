/*
 * Models a single chart marker anchored at a center point and builds its renderer. The marker's
 * type, size and orientation are kept as keyed settings. createDefaultRenderer turns the type into
 * an action name; for arrows and triangles the orientation also picks the name. It looks that
 * action up in ActionRegistry and fills the new renderer with marker and orientation settings
 * before completing it. If no action is found, it logs a warning and returns null.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.MarkerType;
import com.melsanex.common.Enums.Size;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import app.info.EnumInfo;
import chart.study.ChartElement;
import points.ChartPoint;
import ratio.ActionDefinition;
import ratio.ActionRegistry;
import ratio.ComponentInstance;

public class MarkerDrawing extends ComponentModel {
  /**
   * Shared by every marker instance, so all markers read the same setting defaults.
   */
  private static Settings.Definition definition = new MarkerDefinition();

  public MarkerDrawing() {
  }

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

  /**
   * Places the marker's center at p and starts it with a line width of 1.0.
   */
  public MarkerDrawing(ChartPoint p) {
    this.setPoint(Coordinate.CENTER, p);
    setLineWidth2(1.0f);
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public ChartElement createDefaultRenderer() {
    String name = null;
    // Maps each fixed-shape type to its registry name; ARROW and TRIANGLE have no case here, so
    // name stays null for them until the next switch.
    switch (getMarkerType()) {
      case A: name = "marker_a"; break;
      case B: name = "marker_b"; break;
      case C: name = "marker_c"; break;
      case D: name = "marker_d"; break;
      case E: name = "marker_e"; break;
      case W: name = "marker_w"; break;
      case X: name = "marker_x"; break;
      case Y: name = "marker_y"; break;
      case Z: name = "marker_z"; break;
      case QM: name = "marker_qm"; break;
      case ZERO: name = "marker_zero"; break;
      case ONE: name = "marker_one"; break;
      case TWO: name = "marker_two"; break;
      case THREE: name = "marker_three"; break;
      case FOUR: name = "marker_four"; break;
      case FIVE: name = "marker_five"; break;
      case SIX: name = "marker_six"; break;
      case SEVEN: name = "marker_seven"; break;
      case EIGHT: name = "marker_eight"; break;
      case NINE: name = "marker_nine"; break;
      case CIRCLE: name = "circle_marker"; break;
      case SQUARE: name = "square_marker"; break;
      case DIAMOND: name = "diamond_marker"; break;
      case OCTOGON: name = "octogon_marker"; break;
    }
    
    // Arrows and triangles are resolved by their orientation
    switch (getMarkerType()) {
      // Only the orientation picks the name here, so an ARROW facing LEFT becomes arrow_left.
      case ARROW: {
        switch (getOrientation()) {
          case UP: name = "arrow_up"; break;
          case DOWN: name = "arrow_down"; break;
          case LEFT: name = "arrow_left"; break;
          case RIGHT: name = "arrow_right"; break;
        }
        break;
      }
      case TRIANGLE: {
        switch (getOrientation()) {
          case UP: name = "triangle_up"; break;
          case DOWN: name = "triangle_down"; break;
          case LEFT: name = "triangle_left"; break;
          case RIGHT: name = "triangle_right"; break;
        }
        break;
      }
    }
    
    // If name is still null or the registry has no action for it, the warning branch below runs
    // and the caller gets no renderer.
    ActionDefinition action = ActionRegistry.getAction(name);
    if (action == null) {
      CommonUtil.logger.warning("MarkerModel::toV7() unhandled case " + getMarkerType() + " " + getOrientation());
      return null;
    }
    
    ComponentInstance renderer = action.create(null);
    applyRendererSettings(renderer);
    SettingsBase settings = renderer.getSettings();
    // The marker info carries the type, the size and both colors, with type and size converted to
    // their SDK forms.
    settings.set("marker", new MarkerInfo(getMarkerType().toSDK(), getSize().toSDK(), getFillColor(), getLineColor(), true));
    
    // UP becomes Position.BOTTOM and DOWN becomes Position.TOP, while LEFT and RIGHT keep their
    // own side.
    Position orient = switch (getOrientation()) {
      case UP -> Position.BOTTOM;
      case DOWN -> Position.TOP;
      case LEFT -> Position.LEFT;
      case RIGHT -> Position.RIGHT;
    };
    settings.set("orientation", new EnumInfo(orient));
    // complete() is called only after both the marker and orientation settings are in place.
    renderer.complete();
    return renderer;
  }

  @Override
  public boolean supportsOutline() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  @Override
  public String getType() {
    return "marker";
  }

  public Size getSize() {
    return (Size) get("size");
  }
  
  public void setSize(Size size) { 
    set("size", size); 
  }
  
  public void setOrientation(Orientation o) {
    set("orientation", o);
  }
  
  public Orientation getOrientation() {
    return (Orientation) get("orientation");
  }

  public MarkerType getMarkerType() { return (MarkerType) get("markerType"); }
  public void setMarkerType(MarkerType m) { set("markerType", m); }

  /**
   * True only for TRIANGLE and ARROW, the two types whose renderer name depends on orientation.
   */
  public boolean isDirectional() {
    return CommonUtil.contains(getMarkerType(), MarkerType.TRIANGLE, MarkerType.ARROW);
  }
}
