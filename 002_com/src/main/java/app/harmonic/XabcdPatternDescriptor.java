/*
 * Registers the XABCD drawing tool and its settings. A tab holds an auto-detect switch and a
 * pattern choice limited to the xabcd pattern set, and it creates the XabcdPattern renderer and
 * the XabcdPatternHandler click tool that share this descriptor.
 */
package app.harmonic;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;

/**
 * Tool descriptor for the XABCD harmonic pattern: settings, renderer and click handler.
 */
public class XabcdPatternDescriptor extends ToolDescriptor {

  public XabcdPatternDescriptor() {
    super(new ComponentDescriptor("xabcd", "xabcd", "XABCD", PathIcon.ZigzagRise, Enums.ComponentCategory.HARMONIC));
  }

  @Override
  public void initDefaults(Defaults defaults) {
    // Clearing first means a second call rebuilds the settings rather than adding them twice.
    settings.clear();
    HarmonicPatternBase.addSettings(
            settings.addTab("TAB_GENERAL")
                    .addGroup("",
                            new BooleanDescriptor2("autoDetect", "LBL_AUTO_DETECT_PATTERN", true),
                            new EnumSettingDescriptor("pattern", "LBL_PATTERN", getDefaultPattern(), Enums.HarmonicPattern.xabcd())
                    ));
    // Links the pattern choice's enabled state to autoDetect being false. This matches
    // XabcdPattern.applySettings, which reads "pattern" only when auto detection is off.
    settings.addDependency(new EnabledDependency(false, "autoDetect", "pattern"));
  }

  Enums.HarmonicPattern getDefaultPattern() {
    // Matches the pattern the renderer sets in its constructor.
    return Enums.HarmonicPattern.GARTLEY;
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph graph) {
    return new XabcdPattern(model, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph) {
    return new XabcdPatternHandler(graph, this);
  }
}
