/*
 * Editor row for one plot's scale settings, keyed by settingKey in the study config. The
 * constructor seeds a ScaleEditor from stored settings or, failing those, from the plot insets and
 * live graph scale. isChanged and applyTo later compare the editor value against the config, and
 * applyTo writes back only on a difference.
 */
package app.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ScaleType;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.ui.draw.graph.BaseGraph;
import com.melsanex.platform.ui.draw.graph.GraphScale;
import com.melsanex.platform.ui.util.ComponentBuilder;

import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

public class PlotScalePane extends VBox implements ComponentBuilder
{
  private ScaleEditor scaleEditor;
  private Plot plot;
  private String settingKey;

  public PlotScalePane(Plot plot, BaseGraph graph, StudyConfig studyConfig, String settingKey)
  {
    setSpacing(5);
    setAlignment(Pos.CENTER_LEFT);
    this.plot = plot;
    this.settingKey = settingKey;
    // A missing entry means the plot has never had custom scale settings.
    IbContractSpec scaleSettings = studyConfig.getScaleSettings().get(settingKey);
    GraphScale gridScale = (graph == null ? null : graph.getScale());
    if (scaleSettings == null)
    {
      scaleSettings = new IbContractSpec(settingKey, plot.getTopInsetPixels(), plot.getBottomInsetPixels());
      if (gridScale != null)
      {
        scaleSettings.setMax(gridScale.getMax());
        scaleSettings.setMin(gridScale.getMin());
        // Size is the visible span divided by the grid scale, rounded: max 100, min 0, scale 2.5
        // gives 40.
        scaleSettings.setSize(Math.round((scaleSettings.getMax() - scaleSettings.getMin()) / gridScale.getScale()));
      }
    }
    else if (!CommonUtils.contains(scaleSettings.getType(), ScaleType.RANGE, ScaleType.SPECIFIC_RANGE) && gridScale != null)
    {
      scaleSettings.setMax(gridScale.getMax());
      scaleSettings.setMin(gridScale.getMin());
      scaleSettings.setSize(Math.round((scaleSettings.getMax() - scaleSettings.getMin()) / gridScale.getScale()));
    }

    scaleEditor = new ScaleEditor(scaleSettings.getEditorValue());
    scaleEditor.setEditorWidth(95);
    scaleEditor.refresh();
    getChildren().add(scaleEditor);
  }

  public boolean isChanged(StudyConfig studyConfig)
  {
    IbContractSpec ds = studyConfig.getScaleSettings().get(settingKey);
    if (ds == null)
    {
      ds = new IbContractSpec();
      ds.setTopInset(plot.getTopInsetPixels());
      ds.setBottomInset(plot.getBottomInsetPixels());
    }
    // Without a stored entry, the baseline is a blank spec carrying only the plot insets.
    return !CommonUtils.isEqual(ds, scaleEditor.getValue());
  }

  public void applyTo(StudyConfig studyConfig)
  {
    IbContractSpec ds = studyConfig.getScaleSettings().get(settingKey);
    IbContractSpec defaultDs = new IbContractSpec(settingKey, plot.getTopInsetPixels(), plot.getBottomInsetPixels());
    if (ds == null)
      ds = new IbContractSpec(settingKey, plot.getTopInsetPixels(), plot.getBottomInsetPixels());

    if (!CommonUtils.isEqual(ds, scaleEditor.getValue()))
    {
      ds.update(scaleEditor.getValue());
      // A result equal to the defaults is stored as null, so the key reads as absent, as if never
      // customised.
      studyConfig.getScaleSettings().put(settingKey, CommonUtils.isEqual(ds, defaultDs) ? null : ds);
    }
  }

}
