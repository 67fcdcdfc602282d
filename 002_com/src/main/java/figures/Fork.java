/*
 * Models a fork drawn from an origin and two swing points, holding a preset, an optional ratio
 * overlay and four line styles in its settings. createDefaultRenderer builds the fork component
 * and copies the ratio settings with applyToFigure. It then writes the preset, each non-null line
 * style and, for some ratio choices, an enabled ratio set of the matching type. loadFromXml reads
 * the preset and ratio attributes and any child line elements, with defaults supplied by
 * ForkDefinition.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.common.util.XmlUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.analysis.StudyBase;
import app.analysis.LineStyle;
import app.icons.RatioModel;
import app.icons.RatioSet;
import chart.settings.CoordinatePoint;
import settings.EnumValue;

import java.util.List;

import org.w3c.dom.Element;

public class Fork extends RatioBase {

  public Fork() {
    super();
  }
  
  public Fork(CoordinatePoint p1, CoordinatePoint p2, CoordinatePoint p3, Enums.ForkType preset, Enums.ForkRatio ratio) {
    super();
    setPoint(Enums.Coordinate.ORIGIN, p1);
    setPoint(Enums.Coordinate.SWING1, p2);
    setPoint(Enums.Coordinate.SWING2, p3);
    setForkType(preset);
    setForkRatio(ratio);
  }

  @Override
  public StudyBase createDefaultRenderer() {
    com.melsanex.platform.ui.draw.figure.component.general.ForkTool tool = new com.melsanex.platform.ui.draw.figure.component.general.ForkTool();
    RatioModel cm = (RatioModel)tool.createDrawing(null);
    applyToFigure(cm, tool);
    SettingsBase set = cm.getSettings();
    set.set("forkType", new EnumValue(getDefaultPreset()));
    LineStyle line = getMedian();
    // The median style goes to the component's line key, while anchor, upper and lower use their
    // own names; a null style leaves the component's value alone.
    if (line != null) set.set("line", line.toLineInfo());
    line = getAnchor();
    if (line != null) set.set("anchor", line.toLineInfo());
    line = getUpper();
    if (line != null) set.set("upper", line.toLineInfo());
    line = getLower();
    if (line != null) set.set("lower", line.toLineInfo());
    Enums.ForkRatio ratio = getForkRatio();
    RatioSet ratios = cm.getRatios();
    if (ratio != null) {
      // Ratio choice to ratio type: TOP gives EXT, BOTTOM gives RETRACE, CENTER gives RETRACE_EXT.
      // Any other value, such as the default NONE, gives null and skips the ratio set entirely.
      Enums.RatioType type = switch (ratio) {
        case TOP -> Enums.RatioType.EXT;
        case BOTTOM -> Enums.RatioType.RETRACE;
        case CENTER -> Enums.RatioType.RETRACE_EXT;
        default -> null;
      };
      if (type != null) {
        // A component without a ratio set gets one built by the tool and attached before it is
        // enabled and typed.
        if (ratios == null) {
          ratios = tool.buildOutput(true, true);
          cm.setRatios(ratios);
        }
        ratios.setEnabled(true);
        ratios.setType(type);
        ratios.onUpdated();
      }
    }
    cm.onSettingsChanged();
    return cm;
  }

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public String getTypeId() {
    return "fork";
  }

  public Enums.ForkType getDefaultPreset() {
    return (Enums.ForkType)get("forkType");
  }

  public void setForkType(Enums.ForkType type) {
    set("forkType", type);
  }

  public Enums.ForkRatio getForkRatio() {
    return (Enums.ForkRatio)get("forkRatio");
  }

  public void setForkRatio(Enums.ForkRatio ratio) {
    set("forkRatio", ratio);
  }

  public LineStyle getAnchor() {
    return (LineStyle)get("anchor");
  }

  public void setAnchor(LineStyle line) {
    set("anchor", line);
  }

  public LineStyle getMedian() {
    return (LineStyle)get("median");
  }

  public void setMedian(LineStyle line) {
    set("median", line);
  }

  public LineStyle getUpper() {
    return (LineStyle)get("upper");
  }

  public void setUpper(LineStyle line) {
    set("upper", line);
  }

  public LineStyle getLower() {
    return (LineStyle)get("lower");
  }

  public void setLower(LineStyle line) {
    set("lower", line);
  }

  @Override
  public void loadFromXml(Element el) {
    super.loadFromXml(el);
    String preset = el.getAttribute("forkType");
    if (!Util.isEmpty(preset)) setForkType(Enums.ForkType.valueOf(preset));
    // The ratio comes from the ratio attribute, not forkRatio; empty attributes keep the defaults,
    // and unknown names make valueOf throw.
    String ratio = el.getAttribute("ratio");
    if (!Util.isEmpty(ratio)) setForkRatio(Enums.ForkRatio.valueOf(ratio));
    List<Element> lines = XmlUtil.getChildElementsByName("line", el);
    // Each line element is matched to a slot by name, ignoring case; unmatched names are dropped,
    // and a repeated name keeps the last one read.
    for (Element line : lines) {
      LineStyle ls = new LineStyle();
      ls.loadFromElement(line);
      if (Util.compareIgnoreCase(ls.getName(), "anchor")) setAnchor(ls);
      if (Util.compareIgnoreCase(ls.getName(), "median")) setMedian(ls);
      if (Util.compareIgnoreCase(ls.getName(), "upper")) setUpper(ls);
      if (Util.compareIgnoreCase(ls.getName(), "lower")) setLower(ls);
    }
  }
 
  @Override
  public Settings.Definition getDefinition() {
    return definition;
  }

  private static Settings.Definition definition = new ForkDefinition();
}
