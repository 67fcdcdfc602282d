/*
 * Lays out one GaugePane per gauge id of a GaugePanelInfo in a scrollable tile grid. layoutGauges
 * reconciles the tiles with the info's gauge list, and it first runs from resize once the pane has
 * a scene and a nonzero size. Deleting a ColumnRegistry removes its id from the info and saves it.
 * Only the panel id is persisted as settings.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.ui.util.Refreshable;
import app.gauge.ColumnRegistry;
import app.gauge.GaugePane;
import app.gauge.GaugePanelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.TilePane;

/** Displays and manages the UI for the GaugePanel */
class GaugePanelPane extends BorderPane implements JsonSettingsCodec, DirectoryListener, Refreshable {

  private GaugePanelInfo gaugePanelInfo;
  private ScrollPane scrollPane;
  private TilePane tilePane;
  private boolean destroyed = false;
  /**
   * Set by the first effective resize so the initial layout happens once; later layouts come from
   * explicit layoutGauges calls.
   */
  private boolean sized = false;

  public GaugePanelPane(GaugePanelInfo panelInfo) {
    gaugePanelInfo = panelInfo;
    tilePane = new TilePane(5,5);
    scrollPane = wrapInScroll(tilePane);
    scrollPane.setFitToWidth(true);
    setCenter(scrollPane);
    ColumnRegistry.addListener(this);
  }

  public GaugePanelInfo getGaugePanelInfo() { return gaugePanelInfo; }

  public void removeGauge(ColumnRegistry registry) {
    // Saves only when the id was in the list, so deleting an unrelated registry writes nothing.
    if (gaugePanelInfo.getGauges().contains(registry.getId())) { //remove from the gauge panel info
      gaugePanelInfo.getGauges().remove(registry.getId());
      gaugePanelInfo.save();
    }
  }

  @Override
  public void resize(double width, double height){
    super.resize(width, height);
    // For example, resize(0, 300) or a call before the pane is in a scene is skipped, the first
    // resize(400, 300) with a scene lays out, and any later resize does nothing more.
    if (sized || destroyed || width == 0 || height == 0) return;
    if (getScene() == null) return;
    sized = true;
    layoutGauges();
  }

  final void layoutGauges() {

    // Reconciles in four passes: index current panes by study key, create panes for listed ids
    // whose registry exists, destroy panes whose key is no longer listed, then set the children in
    // list order.
    Map<String, GaugePane> map = new HashMap<>(); //build a map from key to pane
    for(Node c : tilePane.getChildren()) {
      if (c instanceof GaugePane) {
        map.put(((GaugePane)c).getStudyKey(), (GaugePane)c);
      }
    }

    for(String gauge : gaugePanelInfo.getGauges()) { //add any that are not yet created
      ColumnRegistry registry = ColumnRegistry.findById(gauge);
      // An id whose registry cannot be found gets no pane and so no tile.
      if (registry == null) continue;
      boolean found = false;
      for(String key : map.keySet()) {
        if (CommonUtil.equals(key, gauge)) {
          found = true;
          break;
        }
      }
      if (!found) {
        map.put(gauge, new GaugePane(registry));
      }
    }

    // Iterates a copy of the values so entries can be removed from the map inside the loop.
    for(GaugePane c : new ArrayList<>(map.values())) { //remove any gauge panes that are no longer in use
      boolean found = false;
      for(String gauge : gaugePanelInfo.getGauges()) {
        if (CommonUtil.equals(c.getStudyKey(), gauge)) {
          found = true;
          break;
        }
      }
      if (!found) {
        map.remove(c.getId());
        c.destroy();
      }
    }

    List<GaugePane> panes = new ArrayList<>();
    // For gauges [b, a] the tiles end up b then a, whatever their previous order.
    for(String gauge : gaugePanelInfo.getGauges()) { //make sure all panes are in the right order
      GaugePane tab = map.get(gauge);
      if (tab == null) continue;
      panes.add(tab);
    }

    tilePane.getChildren().setAll(panes);
  }

  @Override
  public List getNVPs() {
    return CommonUtil.toList(nameValuePair("id", gaugePanelInfo.getId()));
  }

  @Override
  public void destroy() {
    // Repeated calls return early, so children are destroyed at most once.
    if (destroyed) return;
    destroyed = true;
    ColumnRegistry.removeListener(this);
    for(Node c : tilePane.getChildren()) {
      if (c instanceof Destroyable) ((Destroyable)c).destroy();
    }
  }

  @Override
  public void deleted(Object obj) { removeGauge((ColumnRegistry)obj); }

}
