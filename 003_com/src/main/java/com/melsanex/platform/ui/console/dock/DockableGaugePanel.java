/*
 * Wraps a GaugePanelPane as a dockable item whose title, toolbar actions and lifetime follow one
 * GaugePanelInfo. The pane holds that info, and this class reads it through getContent. The
 * toolbar adds a gauge, opens the panel editor, or copies the panel into a separate window through
 * the factory's JSON round trip. As a directory listener it retitles and relays out the pane when
 * its info is updated, and removes itself from its station when the info is deleted.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;
import app.gauge.ColumnRegistry;
import app.gauge.GaugeDialog;
import app.gauge.GaugePanelEditor;
import app.gauge.GaugePanelInfo;

import org.json.JSONObject;

public class DockableGaugePanel extends BaseDockable implements DirectoryListener {

  public DockableGaugePanel(GaugePanelInfo panelInfo) {
    super(new GaugePanelPane(panelInfo));
    setTitle(panelInfo.getTitle());
    setFactoryId("gaugePanelFactory");
    setIcon(Icon.GAUGE);

    // A new registry is created under a fresh id before the dialog opens; only when the dialog is
    // not cancelled is that id appended to the panel's gauge list and saved.
    addIconAction("ADD_GAUGE", Icon.PLUS, e -> {
      ColumnRegistry registry = new ColumnRegistry(CommonUtil.newId());
      GaugeDialog dialog = new GaugeDialog(registry);
      dialog.showAndWait();
      if (dialog.isCancelled()) return;
      GaugePanelInfo pi = getGaugePanelInfo();
      pi.getGauges().add(registry.getId());
      pi.save();
    });

    addIconAction("EDIT_GAUGE_PANEL", Icon.PENCIL, e -> new GaugePanelEditor(getGaugePanelInfo()).showAtActiveStage());

    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      try {
        // Serializing yields the pane's JSON carrying the panel id, so deserializing builds a
        // second dockable bound to the same GaugePanelInfo; any failure is only printed.
        JSONObject json = new JSONObject(createFactory().serialize(this));
        DockItem dockable = createFactory().deserialize(json);
        new SingleStationWorkspace(dockable).showAtActiveStage();
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }
    });

    onActivate();
    GaugePanelInfo.addListener(this);
  }

  @Override
  public GaugePanelPane getContent() {
    return (GaugePanelPane)super.getContent();
  }

  @Override
  public void onActivate() {
    setTitle(getGaugePanelInfo().getTitle());
  }

  public GaugePanelInfo getGaugePanelInfo() {
    return getContent().getGaugePanelInfo();
  }

  @Override
  public void destroy() {
    GaugePanelPane pane = getContent();
    if (pane != null) pane.destroy();
    GaugePanelInfo.removeListener(this); // remove listener after destroy
    super.destroy();
  }

  @Override
  public void deleted(Object obj) { onGaugePanelDeleted((GaugePanelInfo)obj); }

  @Override
  public void updated(Object obj) { onGaugePanelUpdated((GaugePanelInfo)obj); }

  public void onGaugePanelUpdated(GaugePanelInfo panelInfo) {
    // Compared by identity, so events for any other GaugePanelInfo instance, even one with the
    // same id, are ignored.
    if (panelInfo != getGaugePanelInfo()) return;
    onActivate();
    getContent().layoutGauges();
  }

  public void onGaugePanelDeleted(GaugePanelInfo panelInfo) {
    if (panelInfo != getGaugePanelInfo()) return;
    // A panel not docked in any station has nothing to be removed from.
    if (getStation() == null) return;
    UIUtil.runOnFxThread(() -> getStation().remove(DockableGaugePanel.this));
  }

  public static DockItemFactory createFactory() { return new DockableGaugePanelFactory(); }

}
