/*
 * Models a curly-brace or square-bracket figure placed between two corner points, with a brace
 * type and an orientation kept as keyed settings. The brace type decides which drawing component
 * createDefaultRenderer builds. The common settings are copied onto that drawing, the orientation
 * is set on it, and the drawing is then told its settings changed. readXml reads the type and the
 * orientation and ignores values it cannot parse.
 */
package figures;

import com.melsanex.common.Enums;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.analysis.StudyBase;
import app.icons.ComponentModel;
import app.icons.ToolDescriptor;
import chart.settings.CoordinatePoint;
import settings.EnumValue;

import com.melsanex.platform.ui.draw.figure.component.general.CurlyBraceComponent;
import com.melsanex.platform.ui.draw.figure.component.general.SquareBracketComponent;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import org.w3c.dom.Element;

public class BraceFigure extends FigureModel {

  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

  private static Settings.Definition definition = new BraceFigureDefinition();

  public BraceFigure() {}

  public BraceFigure(CoordinatePoint p1, CoordinatePoint p2) {
    setPoint(Coordinate.TOP_LEFT, p1);
    setPoint(Coordinate.BOTTOM_RIGHT, p2);
    // Brace figures start with a thinner line width of 1.
    setLineWidth2(1f);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    // The switch expression has no default branch, so it compiles only because CURLY and SQUARE
    // cover every BraceType constant; a new constant needs a case here. braceType defaults to
    // CURLY in the definition.
    ToolDescriptor t = switch (getBraceType()) {
      case CURLY -> new CurlyBraceComponent();
      case SQUARE -> new SquareBracketComponent();
    };
    ComponentModel c = t.createDrawing((ChartGraph) null);
    applyTo(c);
    SettingsBase s = c.getSettings();
    // The orientation enum is wrapped in an EnumValue before the drawing receives it.
    s.set("orientation", new EnumValue(getOrientation()));
    c.onSettingsChanged();
    return c;
  }

  @Override
  public String getTypeName() {
    return "brace";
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

  public void setOrientation(Enums.Orientation orientation) {
    set("orientation", orientation);
  }

  public Enums.Orientation getOrientation() {
    return (Enums.Orientation) get("orientation");
  }

  public void setBraceType(BraceType braceType) {
    set("braceType", braceType);
  }

  public BraceType getBraceType() {
    return (BraceType) get("braceType");
  }

  @Override
  protected void readXml(Element e) {
    super.readXml(e);
    try {
      // The XML attribute is named "type" but is stored under the braceType key. valueOf throws
      // for an empty or unknown name, and the catch then keeps the current value.
      setBraceType(BraceType.valueOf(e.getAttribute("type")));
    } catch (Exception ex) {}
    try {
      // This has the same fallback: an orientation that is missing or unknown leaves the current
      // value in place.
      setOrientation(Enums.Orientation.valueOf(e.getAttribute("orientation")));
    } catch (Exception ex) {}
  }
}
