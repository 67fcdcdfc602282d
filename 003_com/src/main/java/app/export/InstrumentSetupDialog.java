/*
 * Lets the user confirm or change the symbol, exchange, trading hours and bar size for one data
 * file before it is imported, and writes the choices back into the ImportInfo it was given. Each
 * control starts from the values already in importInfo. A listener on the symbol chooser copies
 * each newly chosen symbol into importInfo and refreshes the OK button, which stays disabled while
 * no instrument is chosen. OK saves and closes with false; Cancel (after confirmation) and Skip
 * both close with true, so the owner reads isSkipped and isCreateAllInstruments afterwards to tell
 * the outcomes apart.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.ImportInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.BarDataSelector;
import com.melsanex.platform.ui.util.FormDialog;
import app.ui3.InstrumentChooser;

import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import app.dialogs.BulkImportDataDialog;
import app.dialogs.ExchangeSelector;

public class InstrumentSetupDialog extends FormDialog{
  /**
   * Both flags are only set by button handlers and are read by the owner through the getters once
   * the dialog has closed.
   */
  private boolean skipped=false, createAllInstruments=false;
  private InstrumentChooser symbolSelector;
  private ExchangeSelector exchangeSelector;
  private TradingHoursSelector tradingHoursSelector;
  private ComboBox barSizeCombo;
  private BarDataSelector barDataSelector;
  private TextField fileView;
  private ImportInfo importInfo;

  public InstrumentSetupDialog(BulkImportDataDialog owner, boolean showSkipButton, ImportInfo importInfo) {
    super(owner);
    setTitle(localize("TITLE_CONFIRM_IMPORT"));
    setTop("MSG_CONFIRM_IMPORT", 550);
    setIcon(Icon.IMPORT_DATA);
    
    this.importInfo = importInfo;
    
    createDefaultButton((e)->{ 
      if (saveSelections())
        closeDialog(false);
    });
    // Declining the confirmation returns early and leaves the dialog open.
    createCancelButton("BTN_CANCEL_IMPORT", (e)->{
      if (!confirm("TITLE_IMPORT_CONFIRM_CANCEL", "MSG_IMPORT_CONFIRM_CANCEL"))
        return;
      closeDialog(true);
    });
    final Button skipBtn = createButton("BTN_SKIP", (e)->{ 
      skipped = true;
      closeDialog(true);
    });
    final Button createAllButton = createButton("BTN_AUTO_CREATE_INSTRUMENTS", (e)->{
      // An instrument is required because its symbol is copied into importInfo below.
      if (symbolSelector.getInstrument() == null)
        return;
      if (!confirm("TITLE_IMPORT_CONFIRM_CREATE_ALL_INSTR", "MSG_IMPORT_CONFIRM_CREATE_ALL_INSTR"))
        return;
      createAllInstruments = true;
      importInfo.setBarSize(getSelectedBarSizeMinutes());
      importInfo.setSymbol(symbolSelector.getInstrument().getSymbol());
      importInfo.setExchange(exchangeSelector.getExchange());
      // The trading hours ID is stored as null when nothing is selected.
      importInfo.setTradingHoursID(tradingHoursSelector.getSelected()==null?null:tradingHoursSelector.getSelected().getName());

      if (saveSelections())
        closeDialog(false);
    });
    // Skip and create-all are offered only when the owner asks for them; otherwise just OK and
    // Cancel appear.
    if (showSkipButton)
      setBottomButtons(defaultButton, skipBtn, createAllButton, cancelButton);
    else
      setBottomButtons(defaultButton, cancelButton);

    GridPane grid;
    int row = 0;
    // getCanonicalPath can throw an IOException, which is only printed here.
    try {
      fileView = createTextField(importInfo.getFile().getCanonicalPath(), 400, false);
      fileView.setEditable(false);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    symbolSelector = new InstrumentChooser();
    // Pre-selects only a symbol that resolves to a known instrument; otherwise the chooser starts
    // empty and OK stays disabled.
    MWInstrument instr = MWInstrument.bySymbol(importInfo.getSymbol());
    if (instr != null)
      symbolSelector.setInstrument(instr);
    exchangeSelector = new ExchangeSelector(importInfo.getExchange());
    tradingHoursSelector = new TradingHoursSelector(TradingHours.get(importInfo.getTradingHoursID()));
    // Only 1, 5, 30 and 1440 minute bars are offered; an importInfo bar size of 15 matches none,
    // so selBs stays null, the combo starts empty and getSelectedBarSizeMinutes returns -1 unless
    // the user picks one.
    List<BarSize> bSizes = CommonUtil.asList(new BarSize[] {BarSize.getBarSize(1), BarSize.getBarSize(5), BarSize.getBarSize(30), BarSize.getBarSize(1440)});
    BarSize selBs = null;
    for (BarSize bs : bSizes)
      if (bs.getIntervalMinutes() == importInfo.getBarSize())
        selBs = bs;
    barSizeCombo = createComboBox(bSizes, selBs);
    // The bar data choice starts from the "deBarData" entry of the historical data settings.
    barDataSelector = new BarDataSelector((BarData)PlatformSettings.getHistDataSettings().get("deBarData"));

    grid = getGridPane();
    row = 0;
    grid.addRow(row++, createLabel("LBL_DATA_FILE"), fileView);
    grid.addRow(row++, createLabel("LBL_SYMBOL"), symbolSelector);
    grid.addRow(row++, createLabel("LBL_EXCHANGE"), exchangeSelector);
    grid.addRow(row++, createLabel("LBL_TRADING_HOURS"), tradingHoursSelector);
    grid.addRow(row++, createLabel("LBL_BAR_SIZE"), barSizeCombo);
    // The bar data row is shown only when AccountService reports bid/ask data for a null
    // instrument, but the selector is built either way so destroy can release it.
    if (AccountService.hasBidAskData((MWInstrument)null))
      grid.addRow(row++, createLabel("LBL_BAR_DATA"), barDataSelector);

    grid.setPadding(insets(10, 10, 5, 10));
    setCenter2(grid);

    symbolSelector.instrumentProperty().addListener((prop, oldVal, newVal) -> {
      // A null new value leaves the stored symbol unchanged but still refreshes the button state.
      if (!CommonUtil.isNull(newVal))
        importInfo.setSymbol(newVal.getSymbol());
      updateButtonState();
    });

    addContent(symbolSelector);
  }
  
  @Override
  public void destroy() {
    // Child selectors are released after the superclass has torn down the dialog.
    super.destroy();
    exchangeSelector.destroy();
    tradingHoursSelector.destroy();
    symbolSelector.destroy();
    barDataSelector.destroy();
  }

  
  /**
   * Requires a chosen instrument, since instr.getSymbol() is called without a null check; OK is
   * disabled otherwise, and create-all returns early. It always returns true, so callers always
   * close the dialog.
   */
  private boolean saveSelections() {
    final MWInstrument instr = symbolSelector.getInstrument();
    importInfo.setBarSize(getSelectedBarSizeMinutes());
    importInfo.setSymbol(instr.getSymbol());
    importInfo.setExchange(exchangeSelector.getExchange());
    importInfo.setTradingHoursID(tradingHoursSelector.getSelected()==null?null:tradingHoursSelector.getSelected().getName());
    importInfo.setSymbol(instr.getSymbol());
    importInfo.setInstrument(instr);
    return true;
  }

  private int getSelectedBarSizeMinutes() {
    // -1 signals no bar size chosen; otherwise the minutes, e.g. 1440 for the daily entry.
    if (barSizeCombo.getValue() == null) return -1;
    return ((BarSize)barSizeCombo.getValue()).getIntervalMinutes();
  }

  public boolean isSkipped() { return skipped; }
  public boolean isCreateAllInstruments() { return createAllInstruments; }

  @Override
  public void updateButtonState() {
    boolean disabled = false;
    // A chosen instrument is the only condition for enabling OK.
    if (symbolSelector.getInstrument() == null) disabled = true;
    defaultButton.setDisable(disabled);
  }

}
