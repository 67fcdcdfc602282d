/*
 * Extends the ratio tool base with two display flags, showSource and showGuides, stored as
 * settings entries declared in SourceGuidesDefinition. loadFromXml overlays them on the base load,
 * and the supports methods report underlay and fill capability.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Settings;

import org.w3c.dom.Element;

public class SourceGuidesTool extends RatioBase {
  private static Settings.Definition DEFINITION = new SourceGuidesDefinition();

  @Override
  public boolean supportsUnderlay() {
    return true;
  }

  @Override
  public boolean supportsFill() {
    return true;
  }

  public boolean isShowSource() {
    return is("showSource");
  }

  public void setShowSource(boolean val) {
    set("showSource", val);
  }

  public boolean isShowGuides() {
    return is("showGuides");
  }

  public void setShowGuides(boolean val) {
    set("showGuides", val);
  }

  @Override
  public void loadFromXml(Element e) {
    // The base loadFromXml reads the shared settings, then these two flags are read from XML.
    super.loadFromXml(e);
    // A missing or empty attribute leaves the flag at its current value, which is false for a new
    // tool.
    String s = e.getAttribute("showSource");
    if (!Util.isEmpty(s))
      setShowSource(Util.toBoolean(s));

    s = e.getAttribute("showGuides");
    if (!Util.isEmpty(s))
      setShowGuides(Util.toBoolean(s));
  }

  @Override
  public Settings.Definition getDefinition() {
    return DEFINITION;
  }
}
