/*
 * Descriptor shared by the Elliott wave tools: it builds the settings schema and creates the wave
 * model, its renderer and the interactive tool. Subclasses pass only an id, a name key and an
 * icon, and they override getWave. That value becomes the read-only wave setting, and through the
 * dependencies it decides which controls are shown. It is also handed to ElliottWaveTool.
 */
package app.wave;

import app.chart.bars.MultiPointDrawing;
import app.icons.ComponentDescriptor;
import app.icons.ComponentModel;
import app.icons.ComponentTool;
import app.icons.PathIcon;
import app.icons.ToolDescriptor;
import settings.BooleanDescriptor2;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.LineSetting;
import settings.LongRangeSetting;
import settings.LongValue;
import settings.PairDescriptor;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.ConditionDependency;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

/**
 * Shared descriptor for all Elliott wave tools; each subclass passes its own id, name and icon and
 * overrides getWave to fix the wave type.
 */
public class ElliottWaveBase extends ToolDescriptor {

  /**
   * Package-private: every wave tool shares the elliott_wave group and ELLIOTT_WAVE category,
   * differing only in id, name key and icon.
   */
  ElliottWaveBase(String id, String name, PathIcon icon) {
    super(new ComponentDescriptor("elliott_wave", id, name, icon, Enums.ComponentCategory.ELLIOTT_WAVE));
  }

  /**
   * Default for a subclass that does not override it; every subclass shown does override it.
   */
  Enums.Wave getWave() { return Enums.Wave.IMPULSE; }
  
  @Override
  public void initDefaults(Defaults def) {
    var sd = settings;
    // Clears first so each call rebuilds the full schema instead of appending to what an earlier
    // call left.
    sd.clear();
    // Hidden values kept with each drawing: parent id defaulting to 0, origin and terminal parent
    // wave types with no default, and the nine-wave triangle flag.
    sd.addInvisible(new LongRangeSetting("pid", "LBL_PARENT_ID", new LongValue(0L)));
    sd.addInvisible(new EnumSettingDescriptor("op", "LBL_ORIGIN_PARENT", null, WaveType.values()));
    sd.addInvisible(new EnumSettingDescriptor("tp", "LBL_TERMINAL_PARENT", null, WaveType.values()));
    sd.addInvisible(new BooleanDescriptor2("nineWave", "LBL_NINE_WAVE_TRIANGLE", false));

    // The wave type is read-only, so it stays what getWave returned; degree defaults to MINUETTE,
    // and showOrigin takes its default from the global Elliott wave settings through a supplier.
    sd.addTab("TAB_GENERAL").addGroup("",
      new EnumSettingDescriptor("wave", "LBL_WAVE_TYPE", getWave()).setReadOnly(true),
      new EnumSettingDescriptor("degree", "LBL_DEGREE", WaveDegree.MINUETTE)
    )
    .addGrid(2,
      new BooleanDescriptor2("showOrigin", "LBL_SHOW_ORIGIN", () -> AppConfig.getElliottWaveSettings().isShowOrigin()),
      new BooleanDescriptor2("ignoreIssues", "LBL_IGNORE_ISSUES", false)
    );
    sd.addTab("TAB_FORMAT").addGroup("",
      new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getInterFont(12.0F), false), true, true),
      new LineSetting("line", "LBL_LINE", new LineInfo(false), true),
      new LineSetting("channelLine", "LBL_CHANNEL_LINE", new LineInfo()),
      new LineSetting("extLine", "LBL_EXTENDED_LINE", new LineInfo(false), true, true, true)
    )
    .addGrid(2,
      new BooleanDescriptor2("channel", "LBL_SHOW_CHANNEL", false),
      new BooleanDescriptor2("middleLine", "LBL_SHOW_MIDDLE_LINE", false),
      new BooleanDescriptor2("extended", "LBL_EXTEND_RIGHT", false),
      new BooleanDescriptor2("extendLeft", "LBL_EXTEND_LEFT", false),
      new BooleanDescriptor2("show2ndWaveRange", "LBL_WAVE_2_RANGE", false),
      new BooleanDescriptor2("show4thWaveRange", "LBL_WAVE_4_RANGE", false),
      new BooleanDescriptor2("showLines", "LBL_SHOW_LINES", () -> AppConfig.getElliottWaveSettings().isShowWaveLines())
    );
    // The nine-wave flag appears only for triangles, and the 2nd and 4th wave range boxes below
    // appear only for impulses.
    sd.addDependency(
      new ConditionDependency("wave", Util.list("nineWave"), v -> v == Enums.Wave.TRIANGLE).setHideControl(true)
    );
    sd.addDependency(
      new ConditionDependency("wave", Util.list("show2ndWaveRange", "show4thWaveRange"), v -> v == Enums.Wave.IMPULSE).setHideControl(true)
    );
    // Extended-line controls show only for impulse, correction, combination and triple combo, so
    // triangles and both diagonals hide them.
    sd.addDependency(
      new ConditionDependency("wave", Util.list("extLine", "extended", "extendLeft"), v -> Util.in(v, Enums.Wave.IMPULSE, Enums.Wave.CORRECTION, Enums.Wave.COMBINATION, Enums.Wave.TRIPLE_COMBO)).setHideControl(true)
    );
    sd.addQuickSettings("wave", "degree");
    sd.setOnQSUpdated("degree", (st,k,v) -> {
    });
  }

  @Override
  public boolean isMultiLine() {
    return true;
  }

  @Override
  public WaveModel createDrawing(ChartGraph graph) {
    // The graph argument is not used; the model is keyed by the study key and built from the
    // current settings.
    return new WaveModel(study.getKey(), new SettingsBase(settings));
  }
  
  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph graph) {
    // The model must be a WaveModel, or the cast throws ClassCastException.
    return new WaveDrawing((WaveModel)model, graph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph) {
    return new ElliottWaveTool(graph, this, getWave());
  }
}
