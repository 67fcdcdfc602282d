/*
 * Provides a local instrument search tab that filters the instruments returned by
 * MWInstrument.getAll() by symbol prefix, type, exchange and expiry, and lists the matches in a
 * table whose columns depend on the session. build() creates the controls on its first call only.
 * After that, each filter change and each edit key in the symbol field reruns refreshResults,
 * which rescans the whole collection. A double-click or Enter in the table calls the owning
 * dialog's applySelection, and getInstruments and hasSelection report the table's current
 * selection.
 */
package app.search;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.ServiceSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class InstrumentSearchPane extends VBox implements SearchTab, Refreshable
{
  private TextField symbolField;
  private ComboBox typeCombo;
  private ComboBox exchangeCombo;
  private CheckBox includeExpiredCheck;
  private TableView<MWInstrument> resultsTable;
  /**
   * This guard makes build run once. The other methods use controls that exist only after build
   * has run.
   */
  private boolean built = false;
  private boolean multipleSelection = true;
  private SearchInstrumentsDialog owner;

  public InstrumentSearchPane(SearchInstrumentsDialog owner, boolean multipleSelection) {
    this.owner = owner;
    this.multipleSelection = multipleSelection;
    setSpacing(5);
  }

  @Override
  public void build() {
    if (built) return;
    built = true;

    symbolField = createTextField("", 200, false);
    // The type list starts from the registry's types; INDICATOR is added only when it is absent,
    // and CUSTOM and CUSTOM_CONTINUOUS only when their features are enabled.
    List<InstrumentType> types = Util.list(ServiceRegistry.getInstrumentTypes());
    if (!types.contains(InstrumentType.INDICATOR)) types.add(InstrumentType.INDICATOR);
    if (FeatureAccess.isCustomInstrument()) types.add(InstrumentType.CUSTOM);
    if (ServiceRegistry.supportsRoll()) types.add(InstrumentType.CUSTOM_CONTINUOUS);
    typeCombo = createComboBox((Collection)types, localize("LBL_ALL"));
    typeCombo.setMaxWidth(200);
    this.includeExpiredCheck = createCheckBox("LBL_INCLUDE_EXPIRED", false);
    exchangeCombo = createComboBox((Collection)Exchange.getAll(), localize("LBL_ALL"));
    exchangeCombo.setMaxWidth(200);

    List<Node> filters = Util.list(createFieldLabel("LBL_SYMBOL"), symbolField);
    // The test counts the registry's own types, not the extended list, so the added types alone
    // never make the type filter appear.
    if (ServiceRegistry.getInstrumentTypes().length > 1) {
      Util.add(filters, createSpacer(10), createFieldLabel("LBL_TYPE"), typeCombo);
    }
    if (ServiceRegistry.isExchangeSupported()) {
      Util.add(filters, createSpacer(10), createFieldLabel("LBL_EXCHANGE"), exchangeCombo);
    }

    ServiceSession session = ServiceRegistry.getSession();
    TableConfig config = new TableConfig();
    // In the layouts led by UNDERLYING, index 1 is SYMBOL; the basic layout puts SYMBOL first, so
    // it uses 0.
    int defaultSortColumnIndex = 1;
    if (session.useBasicColumns()) {
      defaultSortColumnIndex = 0;
      config.add(Columns.Instrument.SYMBOL, Columns.Instrument.CURRENCY, Columns.Instrument.DESCRIPTION);
    }
    else if (session.hasPrimaryExchange()) {
      config.add(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.SEARCH_DESC3, Columns.Instrument.TYPE,
                 Columns.Instrument.EXPIRY_DATE, Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE, Columns.Instrument.PRIMARY_EXCHANGE);
    }
    else if (session.getDataService().omitsUnderlying()) {
      config.add(Columns.Instrument.SYMBOL, Columns.Instrument.SEARCH_DESC3, Columns.Instrument.TYPE,
                 Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE);
    }
    else {
      config.add(Columns.Instrument.UNDERLYING, Columns.Instrument.SYMBOL, Columns.Instrument.SEARCH_DESC3, Columns.Instrument.TYPE,
                 Columns.Instrument.EXPIRY_DATE, Columns.Instrument.CURRENCY, Columns.Instrument.EXCHANGE);
    }
    // A service-name column is added only when more than one service is registered, so rows from
    // different services can be told apart.
    if (ServiceRegistry.getServices().size() > 1) {
      config.add(Columns.Instrument.SERVICE_NAME);
    }

    resultsTable = createTable(800, 400, !multipleSelection);
    resultsTable.setOnMouseReleased((e) -> {
      if (UIUtil.isDoubleClick(e))
        owner.applySelection();
    });
    resultsTable.setOnKeyReleased((KeyEvent e) -> {
      if (e.getCode().equals(KeyCode.ENTER)) {
        owner.applySelection();
      }
    });
    config.configure(resultsTable);
    resultsTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_FLEX_LAST_COLUMN);

    // Edit keys and Enter refilter on each release, and DOWN moves focus to the first row when
    // there is one. The event is consumed whenever the field has text, which stops it from
    // bubbling to parent handlers.
    symbolField.setOnKeyReleased((KeyEvent e) -> {
      if (e.getCode().equals(KeyCode.ENTER) || e.getCode().isLetterKey() || e.getCode().isDigitKey()
       || e.getCode().equals(KeyCode.BACK_SPACE) || e.getCode().equals(KeyCode.DELETE)) {
        refreshResults();
      }
      else if (e.getCode().equals(KeyCode.DOWN)) {
        if (resultsTable.getItems().size() == 0) return;
        resultsTable.getSelectionModel().clearAndSelect(0);
        resultsTable.requestFocus();
      }
      if (!Util.isEmpty(symbolField.getText()))
        e.consume();
    });
    exchangeCombo.valueProperty().addListener((ChangeListener<Object>) (ov, t, t1) -> {
      refreshResults();
    });
    includeExpiredCheck.selectedProperty().addListener((ov, t, t1) -> {
      refreshResults();
    });

    typeCombo.valueProperty().addListener((ChangeListener<Object>) (ov, t, t1) -> {
      refreshResults();
      onActivate();
    });

    VBox.setVgrow(resultsTable, Priority.ALWAYS);
    getChildren().addAll(createMessage("MSG_LOCAL_SEARCH", 800), createRow(filters), resultsTable, includeExpiredCheck);

    // A blank symbol matches every instrument, so the table starts with everything the default
    // combo values and the unchecked expired box allow.
    refreshResults();

    // The default sort is set after the first fill, using the column index chosen with the column
    // layout.
    TableColumn col = resultsTable.getColumns().get(defaultSortColumnIndex);
    resultsTable.getSortOrder().add(col);
    col.setSortType(TableColumn.SortType.ASCENDING);
    col.setSortable(true);
  }

  @Override
  public void onActivate() {
    symbolField.requestFocus();
  }

  @Override
  public List getInstruments() {
    // The selection is copied into a new list, so later changes to the selection do not alter what
    // the caller holds.
    return new ArrayList<>(resultsTable.getSelectionModel().getSelectedItems());
  }

  @Override
  public boolean hasSelection() {
    return resultsTable.getSelectionModel().getSelectedItems().size() > 0;
  }

  private void refreshResults() {
    Object obj = typeCombo.getValue();
    InstrumentType type = null;
    if (obj instanceof InstrumentType) {
      type = (InstrumentType)obj;
    }
    String filter = null;
    obj = exchangeCombo.getValue();
    if (obj instanceof Exchange) {
      filter = ((Exchange)obj).getSymbol();
    }
    List<MWInstrument> instruments = findInstruments(symbolField.getText(), type, filter);
    resultsTable.getItems().setAll(instruments);
    // The placeholder is set only when there are no results; an empty table shows this text
    // instead of the default one.
    if (Util.isEmpty(instruments)) {
      resultsTable.setPlaceholder(new Label(localize("LBL_NO_MATCHING_RESULTS")));
    }
  }

  private List findInstruments(String symbol, InstrumentType type, String exchange)
  {
    ArrayList<MWInstrument> list = new ArrayList();
    // The search text is trimmed and upper-cased, and each symbol is upper-cased too, so matching
    // ignores case: "es " matches a symbol starting "ES".
    symbol = symbol.trim().toUpperCase();
    final boolean includeExpired = includeExpiredCheck.isSelected();
    for(MWInstrument inst : MWInstrument.getAll()) {
      String sym = inst.getSymbol().toUpperCase();
      String psym = Util.toAlphaNumeric(sym);
      if (!includeExpired && inst.isExpired()) continue;
      // A match against either the plain symbol or its Util.toAlphaNumeric form is enough; a blank
      // search matches all.
      if (Util.isEmpty(symbol) || sym.startsWith(symbol) || psym.startsWith(symbol)) {
        // The type must be equal when a type is given, and the exchange is compared without case
        // unless it is empty.
        if ((type == null || inst.getType() == type) && (Util.isEmpty(exchange) || Util.compareIgnoreCase(exchange, inst.getExchange()))) {
          list.add(inst);
        }
      }
    }
    return list;
  }
}
