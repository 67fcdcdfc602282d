/*
 * Registers the ABCD harmonic drawing tool. The constructor hands a component descriptor to
 * ToolDescriptor. initDefaults rebuilds the settings as a pattern choice plus whatever
 * HarmonicPatternBase.addSettings adds. The factory methods create an AbcdPattern to render a
 * model and an AbcdHandler for interactive placement. A subclass can pass its own id and name and
 * override getPattern, which also supplies the default of the pattern choice.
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
import settings.EnumSettingDescriptor;

public class AbcdDescriptor extends ToolDescriptor {

  public AbcdDescriptor() {
   this("abcd", "CMP_ABCD");
  }
  
  /**
   * The first ComponentDescriptor argument stays "abcd" for every subclass; only the id and name
   * passed in vary.
   */
  public AbcdDescriptor(String id, String name) {
    super(new ComponentDescriptor("abcd", id, name, PathIcon.Cross, Enums.ComponentCategory.HARMONIC));
  }

  /** Builds the default settings for this tool. */
  @Override
  public void initDefaults(Defaults d) {    
    // Clearing first makes a repeated call rebuild the tab instead of appending a second copy.
    settings.clear();
    SettingsDescriptor sd = settings;

    SettingTab tab = sd.addTab("TAB_GENERAL");
    // The default comes from getPattern(), so an overriding subclass changes the initial selection
    // without touching this method.
    SettingGroup group = tab.addGroup("", new EnumSettingDescriptor("pattern", "LBL_PATTERN", getPattern(), Enums.HarmonicPattern.abcd()));
    HarmonicPatternBase.addSettings(group);
  }

  public Enums.HarmonicPattern getPattern() {
    return Enums.HarmonicPattern.ABCD;
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph chart) {
    return new AbcdPattern(model, chart);
  }

  @Override
  public ComponentTool createTool(CompositeGraph g) {
    return new AbcdHandler(g, this);
  }

}
