/*
 * Models a two-point line tool that also carries a separate style for its source line under the
 * srcLine key. The style can come from the definition default, from JSON keys in fromJSON, or from
 * child elements in loadFromXml. applyTo forwards the style to a drawing's settings after the base
 * figure settings are applied.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.analysis.LineStyle;
import app.analysis.StudyBase;
import app.icons.ComponentModel;
import chart.settings.CoordinatePoint;

import java.awt.Color;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class SourceLineTool extends FigureModel {
  private static Settings.Definition DEFINITION = new SourceLineDefinition();

  public SourceLineTool() {
  }

  public SourceLineTool(CoordinatePoint start, CoordinatePoint end) {
    this();
    setPoint(Coordinate.START, start);
    setPoint(Coordinate.END, end);
  }

  /**
   * The study must be a ComponentModel, because the cast throws ClassCastException otherwise. The
   * source line is converted to line info only when a srcLine entry exists.
   */
  @Override
  protected void applyTo(StudyBase study) {
    super.applyTo(study);
    ComponentModel figure = (ComponentModel) study;
    SettingsBase settings = figure.getSettings();
    if (has("srcLine"))
      settings.set("srcLine", getSourceLine().toLineInfo());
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

  public LineStyle getSourceLine() {
    return (LineStyle) get("srcLine");
  }

  @Override
  public void fromJSON(JSONObject json) {
    super.fromJSON(json);
    // Rebuilds the style only when at least one source line key is present, so JSON without them
    // keeps the existing style. A missing width becomes 1 and a missing dash becomes {3, 3}.
    if (json.has("srcLineColor") || json.has("srcLineWidth") || json.has("srcLineDash")) {
      float[] dash = json.getDash("srcLineDash");
      if (!json.has("srcLineDash"))
        dash = new float[]{3f, 3f};
      set("srcLine", new LineStyle(null, json.getColor("srcLineColor"), json.getFloat("srcLineWidth", 1f), dash));
    }
  }

  @Override
  public void loadFromXml(Element e) {
    // Always replaces srcLine after the base load. When neither child element exists, the style
    // gets width 1 with a null color and a null dash.
    super.loadFromXml(e);
    float width = 1;
    Color color = null;
    float[] dash = null;

    Element xe = XmlUtil.getChildElement("sourceLineColor", e);
    if (xe != null)
      color = Util.readColor(xe);

    // Example: a sourceLineStroke element with width 2 and no dash attribute gives width 2 and a
    // null dash, unlike the {3, 3} the JSON path supplies.
    xe = XmlUtil.getChildElement("sourceLineStroke", e);
    if (xe != null) {
      if (xe.hasAttribute("width") & !Util.isEmpty(xe.getAttribute("width")))
        width = Util.toFloat(xe.getAttribute("width"));
      if (xe.hasAttribute("dash")) {
        dash = Util.readDash(xe.getAttribute("dash"));
      }
    }
    set("srcLine", new LineStyle(null, color, width, dash));
  }

  @Override
  public Settings.Definition getDefinition() {
    return DEFINITION;
  }
}
