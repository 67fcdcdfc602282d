/*
 * Wraps a GaugePanelView as a console dock tab for one gauge panel, titled with the panel's name
 * and saved under a fixed factory key. Toolbar actions add a new gauge, open the panel editor, or
 * pop the tab out into its own window through a serializer round trip. The tab listens to
 * GaugePanelInfo from construction until destroy. Updates to its own panel refresh the title and
 * rebuild the gauges, and deletion of its panel removes the tab from its station.
 */
package com.melsanex.platform.ui.console.dock;

import app.gauge.ComponentStore;
import app.gauge.GaugeDialog;
import app.gauge.GaugePanelDialog;
import app.gauge.GaugePanelInfo;
import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.ui.watchlist.StationPanel;

import org.json.JSONObject;

public class DockableGaugePanel extends ConsoleDockable implements DirectoryListener {
  public DockableGaugePanel(GaugePanelInfo info) {
    super(new GaugePanelView(info));
    setTitle(info.getName());
    setKey("gaugePanelFactory"); // Key used for serialization
    setIcon(Enums.Icon.GAUGE);

    // Each new gauge gets a fresh GUID. Its id is appended to this panel's list and saved only if
    // the dialog wasn't cancelled.
    addIconAction("ADD_GAUGE", Enums.Icon.PLUS, e->{
      ComponentStore gauge = new ComponentStore(Util.newGUID());
      GaugeDialog dlg = new GaugeDialog(gauge);
      dlg.showAndWait();
      if (dlg.isCancelled()) return;
      GaugePanelInfo info2 = getGaugePanelInfo();
      info2.getGaugeIds().add(gauge.getId());
      info2.save();
    });
    addIconAction("EDIT_GAUGE_PANEL", Enums.Icon.PENCIL, e-> new GaugePanelDialog(getGaugePanelInfo()).open());

    addIconAction("OPEN_SEPARATE_WINDOW", Enums.Icon.POPOUT, e->{
      try {
        // Serializes this tab and builds a new item from that JSON, which looks the panel up again
        // by id. A failure is printed and no window opens.
        DockItem item = createSerializer().create(new JSONObject(createSerializer().serialize(this)));
        new StationPanel(item).open();
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    });
    // Sets the initial title from the panel info before listening starts.
    onFocus();
    GaugePanelInfo.addListener(this);
  }

  @Override
  public GaugePanelView getContent() {
    return (GaugePanelView)super.getContent();
  }

  @Override
  public void onFocus() {
    setTitle(getGaugePanelInfo().getName());
  }

  public GaugePanelInfo getGaugePanelInfo() {
    return getContent().getGaugePanelInfo();
  }

  @Override
  public void destroy() {
    GaugePanelView c = getContent();
    if (c != null) c.destroy();
    GaugePanelInfo.removeListener(this);
    super.destroy();
  }

  public void handlePanelUpdate(GaugePanelInfo info) {
    // Events arrive for every panel, so only an event carrying this exact info instance, compared
    // by identity, is handled.
    if (info != getGaugePanelInfo()) return; // not our panel..
    onFocus();
    getContent().rebuildGauges();
  }

  /**
   * Removal from the station is posted to the FX thread. A tab that is not in any station is left
   * alone.
   */
  public void handlePanelDeleted(GaugePanelInfo info) {
    if (info != getGaugePanelInfo()) return;
    if (getStation() == null) return; // NOT in a dock station
    // This panel was deleted, so we need to remove this tab
    UIUtil.runOnFxThread((Runnable)()->getStation().removeItem(this));
  }

  public static DockFactory createSerializer() {
    return new DockableGaugePanelSerializer();
  }

  // Directory Listener methods

  @Override
  public void deleted(Object obj) {
    // Both directory callbacks cast the object to GaugePanelInfo and pass it to the matching
    // handler.
    handlePanelDeleted((GaugePanelInfo)obj);
  }

  @Override
  public void updated(Object obj) {
    handlePanelUpdate((GaugePanelInfo)obj);
  }
}
