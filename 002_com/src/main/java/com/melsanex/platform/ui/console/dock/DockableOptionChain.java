/*
 * Wraps an option chain panel as a console dock item whose title follows the panel's instrument
 * and expiry. Toolbar actions recenter the chain, open its preferences dialog, or pop a copy out
 * into a separate window. The pop-out copy is made by serializing this dock to JSON through the
 * factory and creating a new dock from that JSON. Listeners on the panel's instrument and expiry
 * call onFocus, so the title is recomputed whenever either one changes.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.dock.DockFactory;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.ui.watchlist.StationPanel;
import app.optionchain.OptionChainPanel;
import app.optionchain.OptionChainPreferencesDialog;

import org.json.JSONObject;

public class DockableOptionChain extends ConsoleDockable
{
  public DockableOptionChain() {
    this(new OptionChainPanel());
  }

  public DockableOptionChain(OptionChainPanel panel) {
    super("LBL_OPTION_CHAIN_CHOOSE", panel);
    setKey("optionChainFactory");
    setIcon(Enums.Icon.OPTION_CHAIN);

    addIconAction("CENTER_OPTION_CHAIN", Enums.Icon.CENTER, e -> {
      panel.recenterIfNeeded();
    });

    addIconAction("OPTION_CHAIN_PREFERENCES", Enums.Icon.PREFERENCES, e -> {
      new OptionChainPreferencesDialog(panel).showAndWait();
    });

    // The copy gets this panel's state through the panel's own toJSON and fromJSON, and the
    // original stays docked; any failure is only printed.
    addIconAction("OPEN_SEPARATE_WINDOW", Enums.Icon.POPOUT, e -> {
      try {
        DockFactory factory = createFactory();
        DockItem dock = factory.create(new JSONObject(factory.serialize(this)));
        final StationPanel stationPanel = new StationPanel(dock);
        stationPanel.show();
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    });

    panel.instrumentProperty().addListener((observable, oldValue, newValue) -> {
      onFocus();
    });

    panel.expiryProperty().addListener((observable, oldValue, newValue) -> {
      onFocus();
    });
  }

  @Override public OptionChainPanel getContent() { return (OptionChainPanel)super.getContent(); }

  /**
   * The panel is destroyed before the base dock so the panel's own teardown runs while the dock
   * still holds it.
   */
  @Override public void destroy() {
    OptionChainPanel panel = getContent();
    if (panel != null) panel.destroy();
    super.destroy();
  }

  @Override public void onFocus() {
    OptionChainPanel panel = getContent();
    if (panel == null) {
      setTitle(localizeMessage("LBL_OPTION_CHAIN_CHOOSE"));
    }
    else {
      // The title is the instrument's display symbol, or the underlying symbol when no instrument
      // is set; if that is empty, the localized choose label is shown instead.
      String title = panel.getInstrument() == null ? panel.getUnderlyingSymbol() : panel.getInstrument().getSymbolDisplay();
      if (Util.isEmpty(title)) setTitle(localizeMessage("LBL_OPTION_CHAIN_CHOOSE"));
      else {
        long expiry = panel.getExpiry();
        // The expiry is appended only when it is positive, formatted with the service's expiry
        // format, or with null when the panel has no service capabilities.
        if (expiry > 0) title += " " + ChartUtil.formatExpiry(expiry, panel.getServiceCapabilities() == null ? null : panel.getServiceCapabilities().getExpiryFormat());
        setTitle(title);
      }
    }
  }

  public static DockFactory createFactory() {
    return new DockableOptionChainSerializer();
  }
}
