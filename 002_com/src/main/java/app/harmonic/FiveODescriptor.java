/*
 * Registers the 5-0 harmonic drawing tool. initDefaults puts HarmonicPatternBase's settings into
 * an unnamed group on a general tab. The factory methods create a FiveOPattern renderer and a
 * FiveOHandler placement tool.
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
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

public class FiveODescriptor extends ToolDescriptor {

  public FiveODescriptor() {
    super(new ComponentDescriptor("fiveo", "fiveo", "CMP_FIVEO", PathIcon.WaveLine, Enums.ComponentCategory.HARMONIC));
  }

  /** Builds the default settings for this tool. */
  @Override
  public void initDefaults(Defaults d) {    
    // Clearing first makes a repeated call rebuild the tab rather than append to it.
    settings.clear();
    SettingsDescriptor sd = settings;

    SettingTab tab = sd.addTab("TAB_GENERAL");
    // Unlike the ABCD tool there is no pattern selector here, because FiveOPattern fixes its type
    // to FIVE_O.
    SettingGroup group = tab.addGroup("");
    HarmonicPatternBase.addSettings(group);
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph chart) {
    return new FiveOPattern(model, chart);
  }

  @Override
  public ComponentTool createTool(CompositeGraph g) {
    return new FiveOHandler(g, this);
  }

}
