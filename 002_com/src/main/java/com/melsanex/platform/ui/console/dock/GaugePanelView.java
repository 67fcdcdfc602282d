/*
 * Shows one panel's gauges as tiles in a width-fitted scroll pane, ordered as in the panel's gauge
 * id list. Tiles are built lazily: the first resize with a non-zero size while in a scene calls
 * rebuildGauges, and later calls resync the tiles with the id list. The view listens to
 * ComponentStore, so a deleted gauge is removed from the panel's ids and saved. destroy
 * unregisters and destroys the tiles, and only its first call has any effect.
 */
package com.melsanex.platform.ui.console.dock;

import app.gauge.ComponentStore;
import app.gauge.GaugePane;
import app.gauge.GaugePanelInfo;
import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.databean.DirectoryListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.TilePane;

class GaugePanelView extends BorderPane implements Refreshable, MWJsonUtil, DirectoryListener {
  private GaugePanelInfo info;
  private ScrollPane scrollPane;
  private TilePane tilePane;
  private boolean destroyed = false;
  private boolean initialized = false;

  public GaugePanelView(GaugePanelInfo info) {
    this.info = info;
    tilePane = new TilePane(5.0, 5.0);
    scrollPane = createScrollPane(tilePane);
    scrollPane.setFitToWidth(true);
    setCenter(scrollPane);
    ComponentStore.addListener(this);
  }

  public GaugePanelInfo getGaugePanelInfo() {
    return info;
  }

  /**
   * Ids that are not in this panel are ignored, so deleting another panel's gauge changes nothing
   * here.
   */
  public void removeGauge(ComponentStore gauge) {
    if (!info.getGaugeIds().contains(gauge.getId())) return;
    info.getGaugeIds().remove(gauge.getId());
    info.save();
  }

  @Override
  public void resize(double width, double height) {
    super.resize(width, height);
    // Builds the tiles only once, and only after the view has a real size and a scene. Zero-size
    // resizes and later resizes only lay out.
    if (initialized || destroyed || width == 0.0 || height == 0.0) return;
    if (getScene() == null) return;
    initialized = true;
    rebuildGauges();
  }

  /**
   * Reuses existing tiles keyed by gauge id and creates tiles for listed ids whose gauge still
   * exists. It destroys tiles that are no longer listed, then sets the children in list order.
   * Example: ids [b, a] with tiles for a and c keep a, create b, destroy c, and show b then a.
   */
  final void rebuildGauges() {
    Map<String, GaugePane> map = new HashMap<>();
    for(Node node : tilePane.getChildren()) {
      if (node instanceof GaugePane) map.put(((GaugePane)node).getKey(), (GaugePane)node);
    }
    for(String gaugeId : info.getGaugeIds()) {
      ComponentStore gauge = ComponentStore.findById(gaugeId);
      if (gauge == null) continue;
      boolean existing = false;
      for(String key : map.keySet()) {
        if (Util.compare(key, gaugeId)) { existing = true; break; }
      }
      if (!existing) map.put(gaugeId, new GaugePane(gauge));
    }
    for(GaugePane gaugePane : new ArrayList<GaugePane>(map.values())) {
      boolean remove = true;
      for(String gaugeId : info.getGaugeIds()) {
        if (Util.compare(gaugePane.getKey(), gaugeId)) { remove = false; break; }
      }
      if (remove) {
        map.remove(gaugePane.getId());
        gaugePane.destroy();
      }
    }
    List<GaugePane> list = new ArrayList<>();
    for(String gaugeId : info.getGaugeIds()) {
      GaugePane gaugePane = map.get(gaugeId);
      if (gaugePane == null) continue;
      list.add(gaugePane);
    }
    tilePane.getChildren().setAll(list);
  }

  @Override
  public List getNVPs() {
    // Persists only the panel id, which the serializer uses to find the panel again.
    return Util.list(createNVP("id", info.getId()));
  }

  @Override
  public void destroy() {
    if (destroyed) return;
    destroyed = true;
    ComponentStore.removeListener(this);
    for(Node node : tilePane.getChildren()) {
      if (node instanceof Copyable) ((Copyable)node).destroy();
    }
  }

  // Directory Listener methods

  @Override
  public void deleted(Object obj) {
    removeGauge((ComponentStore)obj);
  }
}
