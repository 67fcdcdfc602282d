/*
 * Models a chart callout anchored at a HANDLE point, with its text placed at an offset from that
 * anchor. The callout type selects one of five drawing components in createDefaultRenderer and
 * also controls the fill, background and text-box support. fromJSON restores the text offset. It
 * pulls very large stored offsets back to a default distance, or derives an offset from the legacy
 * CENTER and HANDLE points when none was saved.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;
import settings.AnchorValue;

import com.melsanex.platform.ui.draw.figure.component.general.AnnotationCalloutComponent;
import com.melsanex.platform.ui.draw.figure.component.general.AlertMenu;
import com.melsanex.platform.ui.draw.figure.component.general.BoxCalloutComponent;
import com.melsanex.platform.ui.draw.figure.component.general.CurlyAnnotationCalloutComponent;
import com.melsanex.platform.ui.draw.figure.component.general.LegendItem;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import java.awt.geom.Point2D;

import static com.melsanex.common.ui.UIUtil.createPoint;

import org.json.JSONObject;

public class CalloutFigure extends CommentModel {

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

  private static Settings.Definition definition = new CalloutFigureDefinition();

  public CalloutFigure() {}

  /**
   * The CENTER point is removed, so only HANDLE anchors the callout and the text position lives in
   * the textLoc offset.
   */
  public CalloutFigure(CoordinatePoint handle, Point2D textOffset, Enums.CalloutType type) {
    super(null);
    removePoint(Enums.Coordinate.CENTER);
    setPoint(Enums.Coordinate.HANDLE, handle);
    setCalloutType(type);
    setTextLocation(textOffset);
  }

  @Override
  public app.analysis.StudyBase createDefaultRenderer() {
    // The five cases cover every CalloutType the switch handles. Without a default branch, a new
    // type needs a case here.
    ToolDescriptor t = switch (getCalloutType()) {
      case ANNOTATION -> new AnnotationCalloutComponent();
      case CURLY_ANNOTATION -> new CurlyAnnotationCalloutComponent();
      case LINE -> new LegendItem();
      case BALLOON -> new AlertMenu();
      case BOX -> new BoxCalloutComponent();
    };
    ComponentModel c = t.createDrawing((ChartGraph) null);
    applyTo(c);
    SettingsBase s = c.getSettings();
    // textOffset is copied to the drawing only when the figure has a text location; otherwise the
    // drawing keeps its own default.
    if (has("textLoc")) s.set("textOffset", new AnchorValue(getTextLocation()));
    c.onSettingsChanged();
    return c;
  }

  @Override
  public String getTypeName() {
    return "callout";
  }

  /** The comment base names its own type; a callout is stored under its own name. */
  @Override
  public String getTypeId() {
    return getTypeName();
  }

  @Override
  public boolean supportsFill() {
    // Only balloon and box callouts have a filled area.
    return Util.in(getCalloutType(), Enums.CalloutType.BALLOON, Enums.CalloutType.BOX);
  }

  public boolean supportsBackground() {
    return Util.in(getCalloutType(), Enums.CalloutType.BALLOON, Enums.CalloutType.BOX);
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  public boolean hasTextBox() {
    // The two line-style types, CURLY_ANNOTATION and LINE, have no text box.
    return Util.in(getCalloutType(), Enums.CalloutType.BALLOON, Enums.CalloutType.BOX,
        Enums.CalloutType.ANNOTATION);
  }

  public Enums.CalloutType getCalloutType() {
    return (Enums.CalloutType) get("calloutType");
  }

  public void setCalloutType(Enums.CalloutType calloutType) {
    set("calloutType", calloutType);
  }

  public Point2D getTextLocation() {
    return (Point2D) get("textLoc");
  }

  public void setTextLocation(Point2D p) {
    set("textLoc", p);
  }

  @Override
  public void fromJSON(JSONObject o) {
    super.fromJSON(o);
    if (o.has("textLoc")) {
      Point2D p = o.getPoint2D("textLoc");
      double x = p.getX(), y = p.getY();
      // Offsets beyond +/-4000 are replaced with a default distance
      if (x > 4000) x = 60;
      if (x < -4000) x = -60;
      if (y > 4000) y = 60;
      if (y < -4000) y = -60;
      // The clamped coordinates are written back into the parsed point, which is then stored. For
      // example, (5000, -30) becomes (60, -30).
      p.setLocation(x, y);
      setTextLocation(p);
    } else {
      // No stored text offset: derive one from the center and handle points
      CoordinatePoint center = getPoint(Enums.Coordinate.CENTER);
      CoordinatePoint handle = getPoint(Enums.Coordinate.HANDLE);
      // With either point missing, textLoc keeps its default of null.
      if (center == null || handle == null) return;
      else if (center.isRelative()) {
        // A relative center already holds a pixel offset, so its dx and dy are used directly.
        setTextLocation(createPoint(center.getDx(), center.getDy()));
      } else {
        // Only the signs of the time and value differences matter. A center later in time and
        // higher in value than the handle gives h > 0 and v > 0, which yields (60, -60). Equal
        // values leave 0 on that axis.
        long h = center.getTime() - handle.getTime();
        double v = center.getValue() - handle.getValue();
        int x = 0, y = 0;
        if (h > 0) x = 60;
        if (h < 0) x = -60;
        if (v > 0) y = -60;
        if (v < 0) y = 60;
        setTextLocation(createPoint((double) x, (double) y));
      }
    }
  }
}
