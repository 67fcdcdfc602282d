/*
 * Collects a SymbolInfo that says how one service names an instrument: the service type,
 * underlying, symbol, exchange, primary exchange and currency. Fields start from an existing
 * mapping when one is given, otherwise from the instrument. The grid is rebuilt whenever the
 * service changes; the underlying, primary exchange and currency rows appear only for IB services.
 * A search dialog can fill the fields from a found instrument. getSymbolInfo builds the result,
 * and updateState enables OK only when that result is non-null.
 */
package app.dialogs;

import app.search.SearchInstrumentsDialog;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.SymbolInfo;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.AbstractService;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * A dialog for mapping a symbol for a service type.  For IB services it also captures
 * the underlying and the primary exchange.
 */
public class SymbolMappingDialog extends ValidatedDialog {
  private ComboBox serviceCombo;
  private TextField underlyingField, symbolField;
  private ExchangeSelector exchangeSelector, primaryExchangeSelector;
  private ComboBox currencyCombo;
  /**
   * Set only by openSearch, so it stays null unless a search result was taken.
   */
  private String serviceId;

  private Button searchButton;

  public SymbolMappingDialog(Stage owner, List services, MWInstrument mwInstrument, SymbolInfo info) {
    super(owner, true);
    setTitle(translate("TITLE_SYMBOL_MAPPING"));
    searchButton = createLabeledButton("BTN_SEARCH", e-> openSearch());
    setBottomButtons(createOkButton(), searchButton, createDefaultCancelButton());

    // The mapping's service type is appended to the caller's list when it is absent, so the combo
    // can preselect it.
    if (info != null && !services.contains(info.getServiceType())) services.add(info.getServiceType());
    serviceCombo = createComboBox(services, info == null ? null : info.getServiceType());

    underlyingField = createTextField(info == null ? "" : info.getUnderlying());
    // The symbol comes from the mapping first, then from the instrument, and otherwise is empty.
    symbolField = createTextField(info == null ? (mwInstrument == null ? "" : mwInstrument.getSymbol()) : info.getSymbol());

    Exchange exchange = null;
    String exStr = info == null ? (mwInstrument == null ? null : mwInstrument.getExchange()) : info.getExchange();
    // No exchange is preselected when the instrument's exchange is
    // "NONE" or "NA" in any case, even if the mapping has one.
    if (!Util.isEmpty(exStr) && (mwInstrument == null || !Util.in(Util.toString( mwInstrument.getExchange()).toUpperCase(), "NONE", "NA")))
      exchange = Exchange.get(exStr);
    exchangeSelector = new ExchangeSelector(exchange);
    Exchange primaryExchange = null;
    if (info != null && !Util.isEmpty(info.getPrimaryExchange()))
      primaryExchange = Exchange.get(info.getPrimaryExchange());
    primaryExchangeSelector = new ExchangeSelector(primaryExchange);

    // The currency precedence is mapping, then instrument, then "USD"; for example, an instrument
    // in EUR with no mapping gives EUR, while a mapping in GBP gives GBP.
    String defCurrency = "USD";
    if (mwInstrument != null && !Util.isEmpty(mwInstrument.getCurrency())) defCurrency = mwInstrument.getCurrency();
    if (info != null && !Util.isEmpty(info.getCurrency())) defCurrency = info.getCurrency();

    currencyCombo = createComboBox(Currency.getAllSymbols(), defCurrency);

    // A service change needs a full grid rebuild because the IB-only rows come and go; exchange
    // changes only recheck the buttons.
    serviceCombo.valueProperty().addListener((ChangeListener<Enums.ServiceType>)(e,o,n)-> buildGrid());
    exchangeSelector.exchangeProperty().addListener((ChangeListener<Exchange>)(e,o,n)-> updateState());
    primaryExchangeSelector.exchangeProperty().addListener((ChangeListener<Exchange>)(e,o,n)-> updateState());
    buildGrid();
    addNode(symbolField);
  }

  @Override
  public void destroy() {
    super.destroy();
    // Both exchange selectors are destroyed along with the dialog.
    exchangeSelector.destroy();
    primaryExchangeSelector.destroy();
  }

  private void openSearch() {
    Enums.ServiceType serviceType = (Enums.ServiceType)serviceCombo.getValue();

    SearchInstrumentsDialog dlg = new SearchInstrumentsDialog(this, serviceType, true);
    dlg.showAndWait();
    // Nothing changes on cancel or an empty result; otherwise only the first instrument found is
    // used.
    if (dlg.isCancelled()) return;
    List<MWInstrument> list = dlg.getInstruments();
    if (Util.isEmpty(list)) return;
    MWInstrument mwInstrument = list.get(0);

    underlyingField.setText(mwInstrument.getUnderlying());
    symbolField.setText(mwInstrument.getSymbol());
    exchangeSelector.setExchange(Exchange.get(mwInstrument.getExchange()));
    // The primary exchange is copied only for IB services, while the underlying and currency are
    // always copied.
    if (serviceType != null && serviceType.isIB())
      primaryExchangeSelector.setExchange(Exchange.get(mwInstrument.getPrimaryExchange()));
    currencyCombo.setValue(mwInstrument.getCurrency());
    serviceId = mwInstrument.getServiceId();
    updateState();
    // Focus moves to OK only when the filled fields already form a valid mapping.
    if (!okButton.isDisable()) okButton.requestFocus();
  }

  private void buildGrid() {
    GridPane grid = getGridPane();
    grid.setPadding(UIUtil.insets(5, 15, 8, 20));
    setCenterNode(grid);

    Enums.ServiceType tradingService = (Enums.ServiceType)serviceCombo.getValue();

    // The row index advances only for the rows that are added, so hidden IB rows leave no gaps.
    int row = 0;
    grid.add(createLabel("LBL_SERVICE"), 0, row);
    grid.add(serviceCombo, 1, row++);
    if (tradingService != null && tradingService.isIB()) {
      grid.add(createLabel("LBL_UNDERLYING"), 0, row);
      grid.add(underlyingField, 1, row++);
    }
    grid.add(createLabel("LBL_SYMBOL"), 0, row);
    grid.add(symbolField, 1, row++);
    grid.add(createLabel("LBL_EXCHANGE"), 0, row);
    grid.add(exchangeSelector, 1, row++);
    if (tradingService != null && tradingService.isIB()) {
      grid.add(createLabel("LBL_PRIMARY_EXCHANGE"), 0, row);
      grid.add(primaryExchangeSelector, 1, row++);
      grid.add(createLabel("LBL_CURRENCY"), 0, row);
      grid.add(currencyCombo, 1, row++);
    }
  }

  @Override
  public void updateState() {
    okButton.setDisable(getSymbolInfo() == null);
    AbstractService service = ServiceManager.getServiceDescriptor((Enums.ServiceType)serviceCombo.getValue());
    // Search is available only when ServiceManager has a descriptor for the chosen service type.
    searchButton.setDisable(service == null);
  }

  public SymbolInfo getSymbolInfo() {
    Enums.ServiceType tradingService = (Enums.ServiceType)serviceCombo.getValue();
    String underlying = Util.trim(underlyingField.getText());
    String symbol = Util.trim(symbolField.getText());
    // Returns null with no service or a blank symbol, which keeps OK disabled.
    if (tradingService == null || Util.isEmpty(symbol)) return null;

    Exchange exchange = exchangeSelector.getExchange();
    Exchange primaryExchange = primaryExchangeSelector.getExchange();
    // The currency is read even for non-IB services, where its combo is not shown.
    String currency = (String)currencyCombo.getValue();

    return new SymbolInfo(tradingService, serviceId, underlying, symbol, exchange == null ? null : exchange.getSymbol(), primaryExchange == null ? null : primaryExchange.getSymbol(), currency);
  }

}
