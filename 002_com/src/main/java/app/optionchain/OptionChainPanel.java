package app.optionchain;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.CallPutOption;
import com.melsanex.platform.databean.Columns;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.TableConfig;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.AbstractService;
import com.melsanex.platform.service.history.ServiceEvent;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javafx.application.Platform;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.css.PseudoClass;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;

import org.json.JSONObject;

/**
 * Option chain of one underlying instrument and expiry: one table row per strike, the call columns
 * on the left of the strike and the put columns on its right. The at-the-money row is highlighted
 * every 2 seconds (RefreshTask) and the order cells follow the order directory (OrderChangeListener).
 */
public class OptionChainPanel extends BorderPane implements Refreshable, MWJsonUtil {
  private static final PseudoClass ATM = PseudoClass.getPseudoClass("atm");

  private final ObjectProperty<MWInstrument> instrument = new SimpleObjectProperty<>();
  private final LongProperty expiry = new SimpleLongProperty();
  private String underlyingSymbol;
  private Settings settings = AppConfig.getOptionChainSettings().clone();

  private final TextField symbolField = new TextField();
  private final ComboBox<Long> expiryBox = new ComboBox<>();
  private final ComboBox<Enums.TIF> tifBox = new ComboBox<>();
  private final Spinner<Integer> quantityBox = new Spinner<>(1, 100000, 1);
  private final Button flattenButton = new Button(Messages.getText("BTN_FLATTEN"));
  private final HBox orderTicket;
  private final TableView<CallPutOption> table = new TableView<>();
  private CallPutOption atmRow;

  private final OrderChangeListener orderListener = new OrderChangeListener(this);
  private final UiRefreshListener positionsListener = new UiRefreshListener(this);
  volatile boolean destroyed = false;

  public OptionChainPanel() {
    symbolField.setPromptText(Messages.getText("LBL_SYMBOL"));
    symbolField.setPrefColumnCount(8);
    // Typing an underlying symbol and pressing Enter picks the instrument; an unknown symbol is
    // kept as text so the title can still show it.
    symbolField.setOnAction(e -> {
      String symbol = symbolField.getText() == null ? null : symbolField.getText().trim().toUpperCase();
      underlyingSymbol = symbol;
      setInstrument(Util.isEmpty(symbol) ? null : MWInstrument.bySymbol(symbol));
    });

    expiryBox.setCellFactory(lv -> new ExpiryCell());
    expiryBox.setButtonCell(new ExpiryCell());
    expiryBox.setOnAction(e -> {
      Long value = expiryBox.getValue();
      if (value != null && value.longValue() != expiry.get()) {
        expiry.set(value);
        loadChain();
      }
    });

    tifBox.getItems().setAll(Enums.TIF.values());
    tifBox.setValue(Enums.TIF.DAY);
    quantityBox.setEditable(true);
    quantityBox.setPrefWidth(80);
    flattenButton.setOnAction(e -> flatten());
    flattenButton.setDisable(true);

    orderTicket = new HBox(5, new Label(Messages.getText("LBL_TIF_SHORT")), tifBox, new Label(Messages.getText("LBL_QTY_SHORT")), quantityBox, flattenButton);
    orderTicket.setAlignment(Pos.CENTER_LEFT);
    HBox top = new HBox(5, symbolField, expiryBox, orderTicket);
    top.setAlignment(Pos.CENTER_LEFT);
    top.setPadding(new Insets(3));
    setTop(top);

    table.setPlaceholder(new Label());
    table.setRowFactory(tv -> new TableRow<CallPutOption>() {
      @Override
      protected void updateItem(CallPutOption item, boolean empty) {
        super.updateItem(item, empty);
        pseudoClassStateChanged(ATM, !empty && item != null && item == atmRow);
      }
    });
    setCenter(table);

    OrderDirectory.addListener(orderListener);
    Positions.addListener(positionsListener);
    refresh();
    Globals.schedule(new RefreshTask(this), 2000L);
  }

  public MWInstrument getInstrument() { return instrument.get(); }
  public ObjectProperty<MWInstrument> instrumentProperty() { return instrument; }
  public long getExpiry() { return expiry.get(); }
  public LongProperty expiryProperty() { return expiry; }

  /** The instrument's symbol, or the symbol typed or saved while no instrument is found for it. */
  public String getUnderlyingSymbol() {
    MWInstrument inst = getInstrument();
    return inst == null ? underlyingSymbol : inst.getSymbol();
  }

  public Exchange getExchange() {
    MWInstrument inst = getInstrument();
    return inst == null || Util.isEmpty(inst.getExchange()) ? null : Exchange.get(inst.getExchange());
  }

  public boolean isFutureOption() {
    MWInstrument inst = getInstrument();
    return inst != null && inst.getType().getOptionType() == Enums.InstrumentType.FUTURE_OPTION;
  }

  /** The capabilities of the service that serves the underlying instrument. */
  public AbstractService getServiceCapabilities() {
    ServiceConnection conn = getConnection();
    return conn == null ? null : conn.getService();
  }

  public Settings getSettings() { return settings; }

  public List getCallColumns() { return (List)settings.get("callColumns"); }
  public void setCallColumns(List columns) { settings.set("callColumns", columns); }
  public List getPutColumns() { return (List)settings.get("putColumns"); }
  public void setPutColumns(List columns) { settings.set("putColumns", columns); }

  /** Account of new orders: the default account for the underlying instrument. */
  public String getAccountId() {
    MWInstrument inst = getInstrument();
    Account account = inst == null ? ServiceManager.getDefaultAccount() : ServiceManager.getDefaultAccountForInstrument(inst);
    return account == null ? null : account.getAccountID();
  }

  public Enums.TIF getTif() { return tifBox.getValue(); }
  public float getQuantity() { return quantityBox.getValue() == null ? 1 : quantityBox.getValue(); }

  void setInstrument(MWInstrument inst) {
    instrument.set(inst);
    if (inst != null) symbolField.setText(inst.getSymbol());
    expiry.set(0);
    loadExpirations();
  }

  /** Applies the settings: columns, grid lines, order ticket; the chain is then reloaded. */
  public void refresh() {
    List<TableColumnInfo> cols = new ArrayList<>();
    if (getCallColumns() != null) cols.addAll(getCallColumns());
    cols.add(Columns.CallPut.STRIKE_PRICE);
    if (getPutColumns() != null) cols.addAll(getPutColumns());
    table.getColumns().clear();
    new TableConfig(cols).configure(table);
    if (settings.is("grid") && !table.getStyleClass().contains("grid")) table.getStyleClass().add("grid");
    else table.getStyleClass().remove("grid");
    orderTicket.setVisible(settings.is("orderTicket"));
    orderTicket.setManaged(settings.is("orderTicket"));
    loadChain();
  }

  private ServiceConnection getConnection() {
    MWInstrument inst = getInstrument();
    return inst == null ? null : ServiceManager.getConnection(inst);
  }

  private ServiceEvent getQuoteService() {
    ServiceConnection conn = getConnection();
    return conn == null ? null : conn.getEvent();
  }

  /** Loads the expirations off the FX thread; the nearest one is chosen unless one is set. */
  private void loadExpirations() {
    MWInstrument inst = getInstrument();
    ServiceEvent service = getQuoteService();
    if (inst == null || service == null) {
      expiryBox.getItems().clear();
      setRows(new ArrayList<>());
      return;
    }
    Exchange exch = getExchange();
    Globals.execute(() -> {
      List<Long> exps = service.searchInstrumentsByType(inst.getSymbol(), inst.getType().getOptionType(), exch == null ? null : exch.getSymbol());
      UIUtil.runLater(() -> {
        if (destroyed || inst != getInstrument()) return;
        expiryBox.getItems().setAll(exps == null ? new ArrayList<>() : exps);
        if (expiry.get() <= 0 && !expiryBox.getItems().isEmpty()) expiry.set(expiryBox.getItems().get(0));
        expiryBox.setValue(expiry.get() > 0 ? expiry.get() : null);
        loadChain();
      });
    });
  }

  /** Loads the options of the expiry off the FX thread and builds one row per strike. */
  private void loadChain() {
    MWInstrument inst = getInstrument();
    ServiceEvent service = getQuoteService();
    long exp = expiry.get();
    if (inst == null || service == null || exp <= 0) {
      setRows(new ArrayList<>());
      return;
    }
    Exchange exch = getExchange();
    Globals.execute(() -> {
      List<MWInstrument> options = service.searchOptions(inst.getSymbol(), inst.getType().getOptionType(), exch == null ? null : exch.getSymbol(), null, exp, null, false);
      Map<Double, MWInstrument[]> strikes = new TreeMap<>();
      for (MWInstrument option : options == null ? new ArrayList<MWInstrument>() : options) {
        if (!option.isOption()) continue;
        MWInstrument[] pair = strikes.computeIfAbsent(Util.roundDouble(Util.toDouble(option.getStrikePrice()), 6), k -> new MWInstrument[2]);
        pair[option.getOptionType() == Enums.OptionType.PUT ? 1 : 0] = option;
      }
      UIUtil.runLater(() -> {
        if (destroyed || inst != getInstrument() || exp != expiry.get()) return;
        LiveTicker underlying = LiveTicker.get(inst);
        List<CallPutOption> rows = new ArrayList<>();
        for (MWInstrument[] pair : strikes.values())
          rows.add(new CallPutOption(pair[0] == null ? null : LiveTicker.get(pair[0]), pair[1] == null ? null : LiveTicker.get(pair[1]), underlying));
        setRows(limitRows(rows, underlying));
      });
    });
  }

  /** Keeps the configured number of strikes around the at-the-money one unless all are shown. */
  private List<CallPutOption> limitRows(List<CallPutOption> rows, LiveTicker underlying) {
    int max = Util.toInt(settings.get("rows"));
    if (!settings.is("allOptions") && max > 0 && rows.size() > max) {
      int atm = rows.indexOf(findAtm(rows, underlying));
      int from = Math.max(0, Math.min(atm - max / 2, rows.size() - max));
      List<CallPutOption> kept = new ArrayList<>(rows.subList(from, from + max));
      for (CallPutOption row : rows)
        if (!kept.contains(row)) row.destroy();
      rows = kept;
    }
    if (settings.is("desc")) rows.sort(Comparator.comparingDouble(CallPutOption::getStrikePrice).reversed());
    return rows;
  }

  private void setRows(List<CallPutOption> rows) {
    for (CallPutOption row : table.getItems()) row.destroy();
    table.getItems().setAll(rows);
    updateOrders();
    updateFlattenButton();
    highlightAtmRow();
    recenterIfNeeded();
  }

  private static CallPutOption findAtm(List<CallPutOption> rows, LiveTicker underlying) {
    if (underlying == null || rows.isEmpty()) return null;
    double price = underlying.getLastPrice();
    CallPutOption best = null;
    for (CallPutOption row : rows)
      if (best == null || Math.abs(row.getStrikePrice() - price) < Math.abs(best.getStrikePrice() - price)) best = row;
    return best;
  }

  /** Marks the row whose strike is nearest the underlying's last price (on the FX thread). */
  void highlightAtmRow() {
    if (!Platform.isFxApplicationThread()) {
      UIUtil.runLater(this::highlightAtmRow);
      return;
    }
    MWInstrument inst = getInstrument();
    CallPutOption atm = findAtm(table.getItems(), inst == null ? null : LiveTicker.get(inst));
    if (atm == atmRow) return;
    atmRow = atm;
    table.refresh();
  }

  /** Scrolls the at-the-money row to the middle of the table when it is out of view. */
  public void recenterIfNeeded() {
    if (atmRow == null) return;
    int index = table.getItems().indexOf(atmRow);
    double rowHeight = table.getFixedCellSize() > 0 ? table.getFixedCellSize() : 24;
    int visible = (int)(table.getHeight() / rowHeight);
    table.scrollTo(Math.max(0, index - visible / 2));
  }

  /** Puts the open orders of each option into the call and put order cells (on the FX thread). */
  void updateOrders() {
    if (!Platform.isFxApplicationThread()) {
      UIUtil.runLater(this::updateOrders);
      return;
    }
    for (CallPutOption row : table.getItems()) {
      if (row.getCallTicker() != null) row.setCallOrder(OrderDirectory.getOpenOrders(row.getCallTicker().getInstrument()));
      if (row.getPutTicker() != null) row.setPutOrder(OrderDirectory.getOpenOrders(row.getPutTicker().getInstrument()));
    }
  }

  private List<MWInstrument> getOpenPositions() {
    List<MWInstrument> list = new ArrayList<>();
    Account account = ServiceManager.getAccount(getAccountId());
    if (account == null) return list;
    for (CallPutOption row : table.getItems()) {
      for (LiveTicker ticker : new LiveTicker[] {row.getCallTicker(), row.getPutTicker()})
        if (ticker != null && Positions.hasOpenPositions(ticker.getInstrument(), account)) list.add(ticker.getInstrument());
    }
    return list;
  }

  /** The flatten button is enabled while an option of the chain has an open position. */
  void updateFlattenButton() {
    flattenButton.setDisable(getOpenPositions().isEmpty());
  }

  private void flatten() {
    Account account = ServiceManager.getAccount(getAccountId());
    for (MWInstrument inst : getOpenPositions())
      ServiceManager.flattenPosition(account, inst, true, this);
  }

  public String toJSON() {
    List nvps = settings.getNVPs();
    MWInstrument inst = getInstrument();
    if (inst != null) nvps.add(jsonNamed("instrument", inst.getKey()));
    if (!Util.isEmpty(getUnderlyingSymbol())) nvps.add(jsonNamed("symbol", getUnderlyingSymbol()));
    if (getExpiry() > 0) nvps.add(jsonEntry("expiry", getExpiry(), 0L));
    if (getTif() != null) nvps.add(jsonNamed("tif", getTif().name()));
    nvps.add(jsonEntry("quantity", (int)getQuantity(), 1));
    return settings.toJson(nvps);
  }

  public void fromJSON(JSONObject json) {
    if (json == null) return;
    settings.fromJSON(json);
    if (json.has("tif")) tifBox.setValue(Enums.TIF.valueOf(json.str("tif")));
    if (json.has("quantity")) quantityBox.getValueFactory().setValue((int)json.getLong("quantity", 1));
    underlyingSymbol = json.str("symbol");
    symbolField.setText(underlyingSymbol);
    MWInstrument inst = MWInstrument.resolve(json.str("instrument"));
    instrument.set(inst);
    expiry.set(json.getLong("expiry", 0L));
    refresh();
    loadExpirations();
  }

  public void destroy() {
    destroyed = true;
    OrderDirectory.removeListener(orderListener);
    Positions.removeListener(positionsListener);
    for (CallPutOption row : table.getItems()) row.destroy();
    table.getItems().clear();
  }

  private class ExpiryCell extends ListCell<Long> {
    @Override
    protected void updateItem(Long item, boolean empty) {
      super.updateItem(item, empty);
      setText(empty || item == null ? null : Util.formatDate(item, isFutureOption() ? "MMM yyyy" : "yyyy-MM-dd"));
    }
  }
}
