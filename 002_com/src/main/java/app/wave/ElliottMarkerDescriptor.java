/*
 * Describes the Elliott wave marker component. It builds the marker's settings (wave type, degree
 * and font, with type and degree as quick settings) and creates the renderer and placement tool.
 * One shared holder lets the wave type choices show their text for the degree currently picked in
 * the settings.
 */
package app.wave;

import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.RebuildDependency;

import app.icons.ComponentDescriptor;
import app.icons.ToolDescriptor;
import app.icons.ComponentModel;
import app.chart.bars.MultiPointDrawing;
import settings.EnumSettingDescriptor;
import settings.FontSetting;
import settings.PairDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import app.icons.ComponentTool;

@SuppressWarnings("rawtypes,unchecked")
public class ElliottMarkerDescriptor extends ToolDescriptor
{
  WaveType waveType;
  WaveDegree degree = WaveDegree.MINUETTE;
  /**
   * Field initializers run only after the super constructor returns, so this stays false during
   * it. Until the constructor sets it, initDefaults does nothing, and settings are never built
   * before waveType is assigned.
   */
  boolean settingsBuilt = false;

  public ElliottMarkerDescriptor(String id, String path, FXIcon icon, WaveType waveType)
  {
    super(new ComponentDescriptor("ewmarker", id, path, icon, Enums.ComponentCategory.EW_MARKERS));
    this.waveType = waveType;
    settingsBuilt = true;
    initDescriptors();
  }

  @Override
  public void initDefaults(Defaults defaults)
  {
    if (!settingsBuilt) return;

    settings.clear();

    var settingsTab = settings.addTab("TAB_GENERAL");
    var waveTypeDesc = new EnumSettingDescriptor("waveType", "LBL_WAVE_TYPE", waveType);
    // The holder starts at this descriptor's degree and is shared with WaveTypeConverter, which
    // reads it to label each wave type.
    var degreeHolder = new ResultHolder(degree);
    waveTypeDesc.setConverter(new WaveTypeConverter(this, degreeHolder));
    settingsTab.add("", waveTypeDesc,
            new EnumSettingDescriptor("degree", "LBL_DEGREE", degree),
            new PairDescriptor("font", "LBL_FONT", new FontSetting(AppFonts.getInterTextStyle(12.0F), false), true, true)
    );
    settings.addQuickSettings("waveType", "degree");

    // When the degree setting changes, the new degree goes into the holder, so the wave type
    // choices are relabelled for that degree.
    settings.addDependency(new RebuildDependency("degree", "waveType", settings -> {
      degreeHolder.setValue(settings.getEnum("degree"));
      return true;
    }));
  }

  @Override
  public MultiPointDrawing createRenderer(ComponentModel model, ChartGraph chartGraph)
  {
    return new ElliottWaveMarker(model, chartGraph);
  }

  @Override
  public ComponentTool createTool(CompositeGraph graph)
  {
    return new ElliottMarkerTool(graph, this);
  }
}
