/*
 * Shows the settings for importing one data file and writes the user's choices back into the given
 * ImportInfo. The constructor seeds a read-only file path, instrument, exchange, trading hours and
 * a bar size of 1, 5, 30 or 1440 minutes from that ImportInfo, and adds a bar data row when
 * supported. OK and Auto Create store the fields through saveSelections and close. Skip and Cancel
 * close without calling it. Skip and Auto Create also raise flags that the caller reads after the
 * dialog closes, and destroy releases the child selectors.
 */
package app.meltarel;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.ImportInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.BarDataSelector;
import com.melsanex.platform.ui.util.BaseDialog;
import com.melsanex.platform.ui.util.InstrumentSelector;

import java.util.Collection;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class ImportConfirmDialog extends BaseDialog {
  /**
   * Set only by the Skip and Auto Create buttons. Skip and Cancel both close with true, so the
   * caller needs isSkipped and isAutoCreated to tell the outcomes apart.
   */
  private boolean skipped = false, autoCreated = false;
  private InstrumentSelector symbolSelector;
  private CompositeDataRequest exchangeSelector;
  private TradingHoursSelector tradingHoursSelector;
  private ComboBox barSizeBox;
  private BarDataSelector barDataSelector; // Only shown when bar data selection is supported
  private TextField filePathField;
  /**
   * Written in place: the symbol listener, Auto Create and saveSelections all store the choices
   * into this object.
   */
  private ImportInfo importInfo;
  
  public ImportConfirmDialog(Window parent, boolean isAutoMode, ImportInfo importInfo) {
    super(parent);
    setTitle(getString("TITLE_CONFIRM_IMPORT"));
    setMessage("MSG_CONFIRM_IMPORT", 550);
    setIcon(Icon.IMPORT_DATA);
    this.importInfo = importInfo;

    // OK and Auto Create close with false, Cancel and Skip with true. saveSelections reads the
    // chosen instrument without a null check, and updateButtonState keeps OK disabled while none
    // is chosen.
    setOkAction(e -> {
      if (saveSelections())
        closeDialog(false);
    });

    // Declining the confirmation leaves the dialog open.
    setCancelAction("BTN_CANCEL_IMPORT", (e) -> {
      if (!confirm("TITLE_IMPORT_CONFIRM_CANCEL", "MSG_IMPORT_CONFIRM_CANCEL"))
        return;
      closeDialog(true);
    });

    
    Button skipBtn = createButton("BTN_SKIP", e -> {
      skipped = true;
      closeDialog(true);
    });

    // Writes the current fields before saveSelections, which writes them again. This button is not
    // disabled by updateButtonState, so the handler returns when no instrument is chosen.
    Button autoCreateBtn = createButton("BTN_AUTO_CREATE_INSTRUMENTS", e-> {
      if (symbolSelector.getInstrument() == null)
        return;
      if (!confirm("TITLE_IMPORT_CONFIRM_CREATE_ALL_INSTR", "MSG_IMPORT_CONFIRM_CREATE_ALL_INSTR"))
        return;
      autoCreated = true;
      importInfo.setBarSize(selectedBarSizeMinutes());
      importInfo.setSymbol(symbolSelector.getInstrument().getSymbol());
      importInfo.setExchange(exchangeSelector.getExchange());
      importInfo.setTradingHoursID(tradingHoursSelector.getTradingHours() == null ? null : tradingHoursSelector.getTradingHours().getName());
      if (saveSelections())
        closeDialog(false);
    });
    
    // Skip and Auto Create are offered only in auto mode.
    if (isAutoMode)
      setButtons(okButton, skipBtn, autoCreateBtn, cancelButton);
    else 
      setButtons(okButton, cancelButton);

    try {
      filePathField = createTextField(importInfo.getFile().getCanonicalPath(), 400, false);
      filePathField.setEditable(false);
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }

    symbolSelector = new InstrumentSelector();
    // When no instrument matches the stored symbol, the selector starts empty and OK stays
    // disabled.
    MWInstrument instr = MWInstrument.bySymbol(importInfo.getSymbol());
    if (instr != null)
      symbolSelector.setInstrument(instr);
    exchangeSelector = new CompositeDataRequest(importInfo.getExchange());
    tradingHoursSelector = new TradingHoursSelector(TradingHours.get(importInfo.getTradingHoursID()));

    List<BarSize> barSizes = CommonUtils.toList(BarSize.getBarSize(1), BarSize.getBarSize(5),
        BarSize.getBarSize(30), BarSize.getBarSize(1440));

    // Picks the listed size whose interval equals the stored minutes. With no match, for example a
    // stored 60, initSize stays null and the box starts empty.
    BarSize initSize = null;
    for(BarSize b : barSizes) {
      if (b.getIntervalMinutes() == importInfo.getBarSize()) {
        initSize = b;
      }
    }
    barSizeBox = createComboBox((Collection)barSizes, initSize);
    barDataSelector = new BarDataSelector((BarData)AppConfig.getHistDataSettings().get("deBarData"));

    GridPane grid = createGrid();
    int i = 0;
    grid.addRow(i++, createLabel("LBL_DATA_FILE"), filePathField);
    grid.addRow(i++, createLabel("LBL_SYMBOL"), symbolSelector);
    grid.addRow(i++, createLabel("LBL_EXCHANGE"), exchangeSelector);
    grid.addRow(i++, createLabel("LBL_TRADING_HOURS"), tradingHoursSelector);
    grid.addRow(i++, createLabel("LBL_BAR_SIZE"), barSizeBox);
    // The bar data row depends on supportsBarData for a null instrument, so it does not follow the
    // chosen symbol.
    if (AccountService.supportsBarData((MWInstrument)null)) grid.addRow(i++, createLabel("LBL_BAR_DATA"), barDataSelector);
    grid.setPadding( insets(10, 10, 5, 10));
    setContent(grid);
    
    // Keeps importInfo's symbol in step with each non-null choice, then re-evaluates OK. Clearing
    // the selector leaves the last symbol in place.
    symbolSelector.instrumentProperty().addListener((observable, oldValue, newValue) -> {
      MWInstrument instr1 = (MWInstrument)newValue;
      if (!CommonUtils.isNull(instr1))
        importInfo.setSymbol(instr1.getSymbol());
      updateButtonState();
    });

    setFocusNode(symbolSelector);

  }

  @Override
  public void destroy() {
    // Releases the child selectors after the base dialog.
    super.destroy();
    exchangeSelector.destroy();
    tradingHoursSelector.destroy();
    symbolSelector.destroy();
    barDataSelector.destroy();
  }

  /**
   * Copies every current field into importInfo and attaches the instrument itself. It always
   * returns true, so both callers close the dialog after it.
   */
  private boolean saveSelections() {    
    MWInstrument instr = symbolSelector.getInstrument();
    importInfo.setBarSize(selectedBarSizeMinutes());
    importInfo.setSymbol(instr.getSymbol());
    importInfo.setExchange(exchangeSelector.getExchange());
    importInfo.setTradingHoursID(tradingHoursSelector.getTradingHours() == null ? null : tradingHoursSelector.getTradingHours().getName());
    importInfo.setSymbol(instr.getSymbol());
    importInfo.setInstrument(instr);

    return true;
  }



  private int selectedBarSizeMinutes() {
    // -1 stands for no bar size chosen; otherwise the interval in minutes, for example 1440 for
    // the last entry.
    if (barSizeBox.getValue() == null) return -1;
    return ((BarSize)barSizeBox.getValue()).getIntervalMinutes();
  }

  public boolean isSkipped() {
    return skipped;
  }

  public boolean isAutoCreated() {
    return autoCreated;
  }
  
  @Override
  public void updateButtonState() {
    // Only OK depends on the instrument; the Auto Create handler checks for null itself.
    boolean dis = symbolSelector.getInstrument() == null;
    okButton.setDisable(dis);
  }
}
