/*
 * Asks the user to confirm how one data file from a bulk import maps to an instrument, exchange,
 * trading hours and bar size, prefilled from the given ImportInfo. OK and the auto-create button
 * copy the choices back into that ImportInfo through applyToInfo, while skip and cancel close
 * without copying. Afterwards the caller reads isSkipped and isSizeSufficient to tell skip from
 * cancel and to learn whether auto-create was chosen. The symbol listener writes each new
 * instrument choice into the ImportInfo at once and reruns refresh, which keeps OK disabled while
 * no instrument is set.
 */
package app.dialogs;

import app.ui3.BarDataMenuButton;
import app.ui3.InstrumentChooser;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.ImportInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceManager;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ImportConfirmDialog extends ValidatedDialog {
  /**
   * Set only by the skip button. Cancel closes with the same flag but leaves this false, which is
   * how the caller tells the two apart.
   */
  private boolean skipped = false;
  /**
   * Set only by the auto-create button, before its values are applied, and read back through
   * isSizeSufficient.
   */
  private boolean createAll = false;

  private InstrumentChooser symbolSelector;
  private ExchangeSelector exchangeSelector;
  private TradingHoursSelector tradingHoursSelector;
  private ComboBox barSizeBox;
  private BarDataMenuButton barDataSelector;
  private TextField fileField;
  private ImportInfo importInfo;

  public ImportConfirmDialog(BulkImportDataDialog parent, boolean mw4, ImportInfo ii) {
    super(parent);

    setTitle(localize("TITLE_CONFIRM_IMPORT"));
    setTopMessage("MSG_CONFIRM_IMPORT", 550);
    setIcon(Enums.Icon.IMPORT_DATA);
    importInfo = ii;

    createOkButtonHandled(e -> {
      if (applyToInfo())
        closeDialog(false);
    });

    // Cancelling the whole import asks for confirmation first, and declining keeps the dialog
    // open.
    createCancelButtonLabeled("BTN_CANCEL_IMPORT", e -> {
      if (!confirm("TITLE_IMPORT_CONFIRM_CANCEL", "MSG_IMPORT_CONFIRM_CANCEL"))
        return;
      closeDialog(true);
    });

    Button skip = createButton("BTN_SKIP", e -> {
      skipped = true;
      closeDialog(true);
    });
    // Does nothing until an instrument is chosen, because the steps below and applyToInfo read its
    // symbol.
    Button full = createButton("BTN_AUTO_CREATE_INSTRUMENTS", e -> {
      if (symbolSelector.getInstrument() == null)
        return;
      if (!confirm("TITLE_IMPORT_CONFIRM_CREATE_ALL_INSTR", "MSG_IMPORT_CONFIRM_CREATE_ALL_INSTR"))
        return;
      createAll = true;
      ii.setBarSize(getBarSizeMinutes());
      ii.setSymbol(symbolSelector.getInstrument().getSymbol());
      ii.setExchange(exchangeSelector.getExchange());
      ii.setTradingHoursID(tradingHoursSelector.getHours() == null ? null : tradingHoursSelector.getHours().getName());
      if (applyToInfo())
        closeDialog(false);
    });
    // The skip and auto-create buttons are offered only when mw4 is set.
    if (mw4)
      setBottomButtons(okButton, skip, full, cancelButton);
    else
      setBottomButtons(okButton, cancelButton);

    GridPane pane = createGridPane();
    int i = 0;

    try {
      fileField = createTextField(ii.getFile().getCanonicalPath(), 400, false);
      fileField.setEditable(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
    symbolSelector = new InstrumentChooser();

    // Preselects an instrument only when the file's symbol matches a known one; otherwise the
    // chooser starts empty and OK stays disabled.
    MWInstrument instr = MWInstrument.bySymbol(ii.getSymbol());
    if (instr != null) symbolSelector.setInstrument(instr);

    exchangeSelector = new ExchangeSelector(ii.getExchange());
    tradingHoursSelector = new TradingHoursSelector(TradingHours.get(ii.getTradingHoursID()));

    // Only 1, 5, 30 and 1440 minute bars are offered. The loop picks the entry matching the info's
    // bar size, and if none matches the box starts empty and getBarSizeMinutes returns -1.
    List<?> bs = Util.list(BarSize.getBarSize(1), BarSize.getBarSize(5),
        BarSize.getBarSize(30), BarSize.getBarSize(1440));
    BarSize sz = null;
    for (Object obj : bs) {
      if (((BarSize) obj).getIntervalMinutes() == ii.getBarSize())
        sz = (BarSize) obj;
    }
    barSizeBox = createComboBox((List<BarSize>) bs, sz);

    // Starts from the stored historical data setting, and is added to the form only when bid/ask
    // history is available.
    barDataSelector = new BarDataMenuButton((com.melsanex.platform.sdk.common.Enums.BarData) AppConfig.getHistDataSettings().get("deBarData"));
    pane.addRow(i++, createLabel("LBL_DATA_FILE"), fileField);
    pane.addRow(i++, createLabel("LBL_SYMBOL"), symbolSelector);
    pane.addRow(i++, createLabel("LBL_EXCHANGE"), exchangeSelector);
    pane.addRow(i++, createLabel("LBL_TRADING_HOURS"), tradingHoursSelector);
    pane.addRow(i++, createLabel("LBL_BAR_SIZE"), barSizeBox);

    if (ServiceManager.hasBidAskHistory((MWInstrument) null))
      pane.addRow(i++, createLabel("LBL_BAR_DATA"), barDataSelector);
    pane.setPadding(insets(10, 10, 5, 10));

    setCenterNode(pane);

    symbolSelector.instrumentProperty().addListener((observableValue, oldV, newV) -> {
      if (!Util.isEmpty(newV))
        ii.setSymbol(newV.getSymbol());
      refresh();
    });
    setInitialFocus(symbolSelector);
  }

  /**
   * Releases the four selector controls after the base class teardown.
   */
  @Override
  public void destroy() {
    super.destroy();

    exchangeSelector.destroy();
    tradingHoursSelector.destroy();
    this.symbolSelector.destroy();
    barDataSelector.destroy();
  }

  /**
   * Copies every control into the ImportInfo, including the instrument object itself, and returns
   * true in every case, so both callers close the dialog afterwards.
   */
  private boolean applyToInfo() {
    // Relies on OK being disabled with no instrument; the auto-create path returns first when no
    // instrument is chosen.
    MWInstrument instr = symbolSelector.getInstrument();
    importInfo.setBarSize(getBarSizeMinutes());
    importInfo.setSymbol(instr.getSymbol());
    importInfo.setExchange(exchangeSelector.getExchange());
    importInfo.setTradingHoursID(tradingHoursSelector.getHours() == null ? null : tradingHoursSelector.getHours().getName());
    importInfo.setSymbol(instr.getSymbol());
    importInfo.setInstrument(instr);
    return true;
  }

  /**
   * Returns -1 when no bar size is chosen, otherwise the interval in minutes; for example the
   * daily entry gives 1440.
   */
  private int getBarSizeMinutes() {
    if (barSizeBox.getValue() == null) return -1;
    return ((BarSize) barSizeBox.getValue()).getIntervalMinutes();
  }

  public boolean isSkipped() {
    return skipped;
  }

  public boolean isSizeSufficient() {
    return createAll;
  }

  /**
   * Only the instrument is checked; the other fields may be left empty.
   */
  @Override
  public void refresh() {
    boolean bad = false;
    if (symbolSelector.getInstrument() == null) bad = true;

    okButton.setDisable(bad);
  }
}
