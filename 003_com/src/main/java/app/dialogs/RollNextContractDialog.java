/*
 * Collects the choices for rolling an instrument to another contract and hands them to the caller
 * through its getters. Initial values come from the stored roll settings. The untitled-only option
 * starts unticked and is never written back to those settings. The panel's graphs decide whether
 * the untitled-only option is shown and whether it starts ticked. Picking another instrument
 * rewrites the title and message. Save Defaults stores every choice except untitled-only and the
 * instrument, and it leaves the dialog open.
 */
package app.dialogs;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.RollAdjustMethod;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.util.FormDialog;
import app.ui3.InstrumentChooser;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;

import app.replay.AccountPanel;

/**
 * Asks for the contract to roll to, how prices are adjusted and which windows, watchlists and instrument settings are rolled.
 */
public class RollNextContractDialog extends FormDialog {
  private ComboBox adjustMethodCombo;
  private Spinner manualPriceSpinner;
  private InstrumentChooser instrumentPicker;

  private CheckBox untitledOnlyBox;
  private CheckBox allWindowsBox;
  private CheckBox watchlistsBox;
  private CheckBox instrSettingsBox;

  public RollNextContractDialog(AccountPanel panel, MWInstrument instrument) {
    setTitle(translate("TITLE_ROLL_NEXT_CONTRACT", instrument.getSymbol()));
    setTop(translate("MSG_ROLL_NEXT_CONTRACT", instrument.getSymbol(), Util.formatDate(instrument.getExpiryTime())), 500);

    // Save Defaults writes back into this same settings object.
    var settings = PlatformSettings.getRollSettings();

    instrumentPicker = new InstrumentChooser(instrument);
    adjustMethodCombo = createArrayComboBox(RollAdjustMethod.values(), settings.getAdjustMethod());
    // The stored manual price is rounded to the instrument before it is shown, and the spinner is
    // built with the instrument's live ticker.
    manualPriceSpinner = createPriceSpinner(LiveTicker.get(instrument), instrument.round(settings.getManualPrice()));

    untitledOnlyBox = createCheckBox("LBL_ROLL_UNTITLED_ONLY", false);
    allWindowsBox = createCheckBox("LBL_ROLL_ALL_WINDOWS", settings.isAllWindows());
    watchlistsBox = createCheckBox("LBL_ROLL_WATCHLISTS", settings.isWatchlists());
    instrSettingsBox = createCheckBox("LBL_ROLL_INSTR_SETTINGS", settings.isInstrSettings());

    var grid = createGrid();
    var y = 0;
    grid.addRow(y++, createLabel("LBL_INSTRUMENT"), instrumentPicker);
    grid.addRow(y++, createLabel("LBL_ADJUST_METHOD"), createHBox(adjustMethodCombo, manualPriceSpinner));
    // The flags record whether any graph of the panel has an untitled or a named analysis.
    boolean hasNamedAnalysis = false, hasUntitledAnalysis = false;
    for (CompositeGraph graph : (List<CompositeGraph>) panel.getGraphs()) {
      if (graph.getChartAnalysis().isUntitled())
        hasUntitledAnalysis = true;
      else
        hasNamedAnalysis = true;
    }
    // With no named analysis the box starts ticked, and it is shown only if some analysis is
    // untitled. For example, all untitled gives a visible ticked box, a mix gives a visible
    // unticked box, and all named gives a hidden unticked box. A panel with no graphs gives a
    // ticked box that is never shown.
    if (!hasNamedAnalysis)
      untitledOnlyBox.setSelected(true);
    if (hasUntitledAnalysis)
      grid.addRow(y++, createRawLabel(""), untitledOnlyBox);
    grid.addRow(y++, createRawLabel(""), allWindowsBox);
    grid.addRow(y++, createRawLabel(""), watchlistsBox);
    grid.addRow(y++, createRawLabel(""), instrSettingsBox);
    setCenter(grid);

    // The manual price can be edited only while the MANUAL adjust method is picked.
    setUpdateHandler(() -> manualPriceSpinner.setDisable(adjustMethodCombo.getValue() != RollAdjustMethod.MANUAL));
    // The heading follows the picked instrument's symbol and expiry date.
    instrumentPicker.instrumentProperty().addListener((ChangeListener<MWInstrument>) (l, oldV, newV) -> {
      setTitle(translate("TITLE_ROLL_NEXT_CONTRACT", newV.getSymbol()));
      setTop(translate("MSG_ROLL_NEXT_CONTRACT", newV.getSymbol(), Util.formatDate(newV.getExpiryTime())), 500);
    });

    // The default button only closes the dialog; the caller reads the choices through the getters
    // below.
    setBottomButtons(
        createDefaultButton(e -> close(false)),
        createButton("BTN_SAVE_DEFAULTS", e -> {
          settings.setAdjustMethod(getAdjustMethod());
          settings.setManualPrice(getManualPrice());
          settings.setAllWindows(allWindowsBox.isSelected());
          settings.setWatchlists(watchlistsBox.isSelected());
          settings.setInstrSettings(instrSettingsBox.isSelected());
        }),
        createCancelButton()
    );
  }

  /**
   * These read the controls live, so they return the final choices after the dialog has closed.
   */
  public RollAdjustMethod getAdjustMethod() { return (RollAdjustMethod) adjustMethodCombo.getValue(); }
  public float getManualPrice() { return Util.toFloat(manualPriceSpinner.getValue()); }
  public MWInstrument getInstrument() { return instrumentPicker.getInstrument(); }
  public boolean isWatchlistsSelected() { return watchlistsBox.isSelected(); }
  public boolean isAllWindowsSelected() { return allWindowsBox.isSelected(); }
  public boolean isInstrSettingsSelected() { return instrSettingsBox.isSelected(); }
  public boolean isUntitledOnlySelected() { return untitledOnlyBox.isSelected(); }
}
