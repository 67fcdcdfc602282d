/*
 * Settings page with two multi-select lists: the price ratios and the time ratios available for
 * the model's wave at the updater degree's context limit. Each list starts with the ratios the
 * model already has selected. A double-click adds a missing ratio at once. notifyApply makes the
 * model match the lists.
 */
package app.wave;

import app.ui3.SettingsPanel;

import com.melsanex.platform.common.Enums;

import java.util.List;
import java.util.Objects;

import javafx.scene.control.ListView;

class WaveRatiosPage extends SettingsPanel
{
  private ListView waveRatioList;
  private ListView timeRatioList;

  public WaveRatiosPage(WaveDegreeUpdater context)
  {
    super("TAB_WAVE_RATIOS");
    this.context = Objects.requireNonNull(context);
    var model = (WaveModel)context.model;

    waveRatioList = createListView(200, 200, true);
    timeRatioList = createListView(200, 200, true);

    // Both lists are filtered by the same wave and context limit, so the ratios shown depend on
    // the updater's degree.
    waveRatioList.getItems().setAll(Enums.WaveRatio.getRatios(model.getWave(), model.getContextLimit(context.degree)));
    timeRatioList.getItems().setAll(Enums.TimeRatio.getRatios(model.getWave(), model.getContextLimit(context.degree)));

    for (var ratio : (List<Enums.WaveRatio>)waveRatioList.getItems()) {
      var r = model.getWaveRatio(ratio);
      if (r != null && r.isSelected())
        waveRatioList.getSelectionModel().select(ratio);
    }

    for (var ratio : (List<Enums.TimeRatio>)timeRatioList.getItems()) {
      var r = model.getTimeRatio(ratio);
      if (r != null && r.isSelected())
        timeRatioList.getSelectionModel().select(ratio);
    }

    grid.setHgap( 20);

    addNodesRow(label("LBL_PRICE_RATIOS"), label("LBL_TIME_RATIOS"));
    addNodesRow(waveRatioList, timeRatioList);

    waveRatioList.setOnMouseClicked(e -> {
      if (e.getClickCount() != 2) return;
      var ratio = (Enums.WaveRatio)waveRatioList.getSelectionModel().getSelectedItem();
      // A double-click adds the ratio to the model at once, only if it is absent. It never removes
      // a ratio or waits for apply.
      if (model.getWaveRatio(ratio) == null) {
        model.getOrCreateWaveRatio(ratio).setSelected(true);
      }
    });

    timeRatioList.setOnMouseClicked(e -> {
      if (e.getClickCount() != 2) return;
      var ratio = (Enums.TimeRatio)timeRatioList.getSelectionModel().getSelectedItem();
      if (model.getTimeRatio(ratio) == null) {
        model.getOrCreateTimeRatio(ratio).setSelected(true);
      }
    });
  }

  @Override
  public void notifyApply()
  {
    var model = (WaveModel)context.model;

    // Each listed ratio is kept and marked selected when selected in the list, and removed from
    // the model otherwise. Ratios the model has that the list does not show are left untouched.
    var selectedItems = waveRatioList.getSelectionModel().getSelectedItems();
    for (var ratio : (List<Enums.WaveRatio>)waveRatioList.getItems()) {
      var selected = selectedItems.contains(ratio);
      if (selected) model.getOrCreateWaveRatio(ratio).setSelected(true);
      else model.removeWaveRatio(ratio);
    }

    var selectedTimeItems = timeRatioList.getSelectionModel().getSelectedItems();
    for (var ratio : (List<Enums.TimeRatio>)timeRatioList.getItems()) {
      var selected = selectedTimeItems.contains(ratio);
      if (selected) model.getOrCreateTimeRatio(ratio).setSelected(true);
      else model.removeTimeRatio(ratio);
    }
  }

  final WaveDegreeUpdater context;
}
