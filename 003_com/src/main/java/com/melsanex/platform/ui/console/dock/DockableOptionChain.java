/*
 * Wraps an OptionChainChooser in a dockable whose title follows the chooser: the chosen symbol
 * plus the expiry when one is set. Listeners on the chooser's instrument and count properties
 * re-run onActivate. Toolbar actions center the chain, open preferences, or pop the dock out
 * through a codec round trip. destroy releases the chooser before the base teardown.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.dock.DockItemFactory;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.ui.watchlist.SingleStationWorkspace;

import app.optionchain.OptionChainChooser;
import app.optionchain.OptionChainPreferencesDialog;

public class DockableOptionChain extends BaseDockable {

  public DockableOptionChain() {
    // The default constructor starts with a new, empty chooser.
    this(new OptionChainChooser());
  }

  public DockableOptionChain(OptionChainChooser chooser) {
    super("LBL_OPTION_CHAIN_CHOOSE", chooser);
    setTooltip("optionChainFactory");
    setIcon(Icon.OPTION_CHAIN);
    addIconAction("CENTER_OPTION_CHAIN", Icon.CENTER, e -> chooser.centerChain());
    addIconAction("OPTION_CHAIN_PREFERENCES", Icon.PREFERENCES, e -> new OptionChainPreferencesDialog(chooser).showAndWait());
    addIconAction("OPEN_SEPARATE_WINDOW", Icon.POPOUT, e -> {
      try {
        // Serializing and deserializing through the codec gives the pop-out window its own chooser
        // with the same state; exceptions are only printed.
        var item = createFactory().deserialize(new org.json.JSONObject(createFactory().serialize(this)));
        new SingleStationWorkspace(item).open();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    });
    chooser.getInstrumentProperty().addListener((observable, oldValue, newValue) -> onActivate());
    chooser.countProperty().addListener((observable, oldValue, newValue) -> onActivate());
  }

  @Override
  public OptionChainChooser getContent() {
    return(OptionChainChooser) super.getContent();
  }

  @Override
  public void destroy() {
    OptionChainChooser chooser = getContent();
    if (chooser != null) {
      chooser.destroy();
    }
    super.destroy();
  }

  @Override
  public void onActivate() {
    OptionChainChooser chooser = getContent();
    if (chooser == null) {
      setTitle(localize("LBL_OPTION_CHAIN_CHOOSE"));
      return;
    }
    // The instrument's display symbol is preferred over the raw typed text. If both are empty the
    // title falls back to the choose label.
    String symbol = (chooser.getInstrument() == null ? chooser.getSymbolText() : chooser.getInstrument().getSymbolDisplay());
    if (CommonUtil.isEmpty(symbol)) {
      setTitle(localize("LBL_OPTION_CHAIN_CHOOSE"));
      return;
    }

    long date = chooser.getExpiry();
    // Only a positive expiry is appended, formatted in the chooser's time zone, giving a symbol
    // followed by the date.
    if (date > 0) symbol += " " + TimeFormat.format(date, chooser.getTimeZone().getZoneId());
    setTitle(symbol);
  }

  public static DockItemFactory createFactory() {
    return new DockableOptionChainFactory();
  }

}
