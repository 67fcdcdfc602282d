/*
 * Represents one trade fill for an account and instrument, built either from a CSV row (fromCSV)
 * or from a trading-service ExecutionInfo (from), and written back by toCSV after addIds has
 * registered its strings in the shared string table. Both construction paths end in init, which
 * gives entry fills a signed open quantity, registers a P&L listener for open entries with a
 * position id, and computes the first profit and pips values. An entry's profit combines realized
 * profit from fill(), which consumes opposite-direction quantity, the pnl of exit fills sharing
 * its position id, and a mark-to-market on what is still open. Exit fills take pips from their
 * linked entry and, if their pnl is zero, take that entry's pnl too. Setters for commission, fill
 * id, pips and pnl notify observers.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ContractEntry;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.databean.PLListener;
import app.trade.ExecutionInfo;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

public class Execution extends ObservableBean implements com.melsanex.platform.sdk.order_mgmt.Trade, Comparable<Execution> {
  private String id; // Unique ID for this fill
  private String userId; // Trading service user id
  private String accountId;
  private String positionId;
  private String orderId;
  private String fillId;
  private double balance;
  private long execTime; // Time execution took place
  private String exchange; // null when it is the same as the instrument's exchange
  private Enums.OrderAction action;
  private float quantity;
  private float price;
  private boolean entry;
  private double pnl;
  private double realizedPnl;
  /**
   * Signed by updatePips: positive only when getPnl() is above zero, otherwise negated.
   */
  private float pips;
  private double commission;
  private Execution linkedTrade; // associated entry fill if this is an exit. May be null if unable to associate
  /**
   * Signed remaining size of an entry fill: positive for buy entries, negative for sell entries,
   * zero for exits; fill() moves it toward zero.
   */
  private float openQuantity;

  private Execution() {}

  /**
   * Reads the column order toCSV writes: id, instrument key, exchange, account, user, order id,
   * position id, fill id, B/S, entry flag, time, price, quantity, pnl, balance, commission.
   * Returns null for an empty row or an instrument key that cannot be resolved.
   */
  public static Execution fromCSV(String str, Map strTable) {
    List<String> row = CsvUtil.splitFields(str);
    if (Util.isEmpty(row)) return null;
    String ikey = CsvUtil.decodeString(row.get(1), strTable);
    MWInstrument instrument = MWInstrument.resolveFromKey(ikey);
    if (instrument == null) {
      Util.log.warning("Execution::fromCSV() unable to resolve instrument: " + ikey);
      return null;
    }
    Execution f = new Execution();
    f.id = row.get(0);
    f.ticker = LiveTicker.get(instrument);
    f.exchange = CsvUtil.decodeString(row.get(2), strTable);
    // Storing null here makes getExchange fall back to the instrument's own exchange.
    if (Util.compare(f.exchange, instrument.getExchange())) f.exchange = null;
    f.accountId = CsvUtil.decodeString(row.get(3), strTable);
    f.userId = CsvUtil.decodeString(row.get(4), strTable);
    f.orderId = row.get(5);
    f.positionId = row.get(6);
    f.fillId = row.get(7);
    // Any action text other than "B", case-insensitive, becomes SELL.
    f.action = Util.compareIgnoreCase(Util.decodeCsv(row.get(8)), "B") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;
    f.entry = CsvUtil.decodeYesNo(row.get(9));
    f.execTime = CsvUtil.decodeLong(row.get(10));
    f.price = CsvUtil.decodeFloat(row.get(11));
    String qty = row.get(12);
    // Quantities written with a decimal point are read as plain floats
    if (qty.indexOf('.') >= 0 && Character.isDigit(qty.charAt(qty.length() -1)))
      f.quantity = CsvUtil.decodeFloat(qty);
    else {
      // Quantities with no decimal point, or ending in a non-digit, go through
      // ChartUtil.parseQuantity; if that throws, Util.toFloat is used and a warning is logged, so
      // "1.5" is read directly but "2" is parsed.
      try {
        f.quantity = ChartUtil.parseQuantity(qty);
      } catch (Exception exc) {
        f.quantity = Util.toFloat(qty);
        Util.log.warning("Execution::fromCSV() unable to parse quantity: " + qty);
      }
    }
    f.pnl = CsvUtil.decodeDouble(row.get(13));
    f.balance = CsvUtil.decodeDouble(row.get(14));
    f.commission = CsvUtil.decodeDouble(row.get(15));
    // A stored commission of exactly zero is recalculated from the ticker for this quantity.
    if (f.commission == 0)
      f.commission = f.ticker.calcCommission(f.getQuantity());

    // No stored id: fall back to the order or fill id
    if (Util.isEmpty(f.id)) {
      // Rithmic instruments always take the order id, even if it is empty; others prefer the fill
      // id, then the order id, and keep the empty id if both are empty.
      if (instrument.isRithmic())
        f.id = f.orderId;
      else if (!Util.isEmpty(f.fillId))
        f.id = f.fillId;
      else if (!Util.isEmpty(f.orderId))
        f.id = f.orderId;
    }
    // init must run after every field is set, since it reads entry, positionId, action and the
    // account.
    f.init();
    return f;
  }

  /**
   * Writes the columns in the order fromCSV reads them. The exchange is blanked when it equals the
   * ticker's exchange symbol, the user id is dropped for the "simulated" account and replay
   * accounts, and pnl goes through getPnl so it is written as 0 when P&L is unsupported.
   */
  public static void toCSV(Execution f, Map strTable, PrintWriter out) {
    // Don't write out the exchange if it's the same as the symbol's exchange
    String exchange = f.exchange;
    if (Util.compare(exchange, f.ticker.getExchangeSymbol()))
      exchange = "";
    String userId = f.userId;
    if (Util.compare(f.accountId, "simulated") || f.isReplay())
      userId = null; // not needed for these types
    String id = f.id;
    CsvUtil.writeRow(out, new Object[] {id, CsvUtil.decodeString(f.ticker.getKey(), strTable), CsvUtil.decodeString(exchange, strTable), CsvUtil.decodeString(f.accountId, strTable),
        CsvUtil.decodeString(userId, strTable), f.orderId, f.positionId, f.fillId, f.isBuy() ? "B" : "S", f.entry,
        f.execTime, Util.formatFloatShort(f.price, 8), ChartUtil.encodeQuantity(f.quantity), Util.formatDoubleShort(f.getPnl(), 4),
        Util.formatDoubleShort(f.balance, 4), Util.formatDoubleShort(f.commission, 8)});
  }

  /**
   * Threads a running index through CsvUtil.assignIndex for the exchange, user id, instrument key
   * and account id, and returns the next index so calls can be chained across many executions.
   */
  public static int addIds(Execution f, Map strTable, int startId) {
    int id = startId;
    String exchange = f.exchange;
    if (Util.compare(exchange, f.ticker.getExchangeSymbol()))
      exchange = "";
    id = CsvUtil.assignIndex(exchange, strTable, id);
    String userId = f.userId;
    if (Util.compare(f.accountId, "simulated"))
      userId = null; // not needed for these types
    id = CsvUtil.assignIndex(userId, strTable, id);
    if (f.ticker != null)
      id = CsvUtil.assignIndex(f.ticker.getKey(), strTable, id);
    id = CsvUtil.assignIndex(f.accountId, strTable, id);
    return id;
  }

  /**
   * Resolves the ticker by instrument key. If none exists and contract lookup is enabled and the
   * key has a dot after its first character, the contract is found, turned into an instrument,
   * created, and the ticker looked up again by the new instrument's key. Each failed step logs a
   * warning and returns null.
   */
  public static Execution from(ExecutionInfo info) {
    String key = info.getInstrument();
    LiveTicker ticker = LiveTicker.byKey(key);
    if (ticker == null) {
      // Check for a contract
      if (!ServiceManager.isContractLookupEnabled() || key.indexOf('.') <= 0) {
        Util.log.warning("Execution::from() instrument not found: " + info.getInstrument());
        return null;
      }
      ContractEntry contract = SymbolUtil.findContractBySymbol(key);
      if (contract == null) {
        Util.log.warning("Execution::from() instrument not found: " + info.getInstrument());
        return null;
      }
      MWInstrument instrument = contract.toInstrument();
      MWInstrument.create(instrument);
      ticker = LiveTicker.byKey(instrument.getKey());
      if (ticker == null) {
        Util.log.warning("Execution::from() instrument not found: " + info.getInstrument());
        return null;
      }
    }
    // A null entry flag counts as an exit; pnl and balance start at 0.
    return new Execution(ticker, info.getId(), info.getUserId(), info.getAccountId(), info.getFillId(), info.getPositionId(), info.getOrderId(), info.getExecTime(), info.getExchange(),
        info.isBuy() ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, info.getQuantity(), info.getAvgPrice(), info.getEntry() != null && info.getEntry().booleanValue(),  0, info.getCommission(), 0);
  }

  /**
   * Cached result of ServiceManager.supportsPL, left null until an account is found; replay
   * executions never consult it.
   */
  private Boolean supportsPL = null;
  private Ticker ticker;

  /**
   * Quantity is stored as an absolute value, with the side carried by action. A zero commission is
   * recalculated from the ticker, and an exchange equal to the ticker's exchange symbol is stored
   * as null.
   */
  public Execution(Ticker ticker, String id, String userId, String accountId, String fillId, String positionId, String orderId, long execTime, String exchange, Enums.OrderAction action, float qty, float price, boolean entry, double pnl, double commission, double balance) {
    this.ticker = ticker;
    this.id = id;
    this.userId = userId;
    this.accountId = accountId;
    this.fillId = fillId;
    this.positionId = positionId;
    this.orderId = orderId;
    this.execTime = execTime;
    this.exchange = exchange;
    if (Util.compare(exchange, ticker.getExchangeSymbol()))
      this.exchange = null;
    this.action = action;
    this.quantity = Math.abs(qty);
    this.price = price;
    this.entry = entry;
    this.pnl = pnl;
    this.commission = commission;
    this.balance = balance;
    if (commission == 0)
      this.commission = ticker.calcCommission(qty);
    init();
  }

  /**
   * Example: a SELL entry of 2 gets openQuantity -2 and a BUY entry of 2 gets 2. The listener
   * registered here is declared as a field initializer, so it already exists when either
   * constructor reaches init.
   */
  private void init() {
    if (entry) {
      openQuantity = Math.abs(quantity);
      if (!isBuy())
        openQuantity *= -1;
    }

    if (!isEntry() || Util.isEmpty(positionId) || !supportsPL())
      ;
    else
      Positions.addPLListener(getMWInstrument(), getAccountId(), plListener);
    updatePnl();
    updatePips();
  }

  /**
   * Removes the P&L listener registered by init so positions stop calling back into this fill.
   */
  @Override
  public void destroy() {
    destroyed = true;
    Positions.removePLListener(plListener);
  }

  /**
   * Sorts newest first: a later execTime orders before an earlier one, and equal times fall back
   * to id order.
   */
  @Override
  public int compareTo(Execution execution) {
    if (execution == this) return 0;
    if (execution.execTime > execTime) return 1;
    if (execution.execTime < execTime) return -1;
    return id.compareTo(execution.id); // same time: order by id
  }

  @Override
  public String formatPrice(float price) {
    return getMWInstrument().formatValue(price);
  }

  /**
   * Returns display text by property name. Price-like properties give an empty string when there
   * is no instrument or the value is not valid for it, quantity is shown unsigned, and crypto
   * commissions are shown as plain numbers rather than currency.
   */
  @Override
  public String format(String prop) {
    switch(prop) {
      case "execTime": return ChartUtil.formatDateTime(execTime, AppConfig.getEffectiveTimeZone());
      case "underlying": return getMWInstrument() == null ? "" : getMWInstrument().getUnderlying();
      case "action": return isBuy() ? Messages.format("LBL_BOT") : Messages.format("LBL_SLD");
      case "symbol": return getMWInstrument() == null ? "" : getMWInstrument().getSymbol();
      case "exchange": return Util.toString(getExchange());
      case "symbolDisplay": return getMWInstrument() == null ? "" : getMWInstrument().getSymbolDisplay();
      case "fillId": return fillId;
      case "orderId": return orderId;
      case "price":
      case "avgPrice":
      case "entryPrice":
      case "exitPrice": {
        if (getMWInstrument() == null) return "";
        // The cast unboxes the Float that getProperty returns for the four price keys.
        float val = (float)getProperty(prop);
        if (!getMWInstrument().isValueValid(val)) return "";
        else return formatPrice(val);
      }
      case "quantity": return ChartUtil.formatQuantity(Math.abs(quantity), getMWInstrument());
      case "pips": return Util.formatDouble(pips, 1);
      case "pnl": return ChartUtil.formatCurrency(getPnl());
      case "balance": return ChartUtil.formatCurrency(getBalance());
      case "commission":
        if (getMWInstrument() != null && getMWInstrument().isCrypto())
          return Util.formatDouble(getCommission());
        else
          return ChartUtil.formatCurrency(getCommission());
      case "entry":
        if (entry) return Messages.format("LBL_ENTRY");
        else return Messages.format("LBL_EXIT");
      case "serviceType": return getServiceType() == null ? "" : getServiceType().toString();
      default: return Util.toString(getProperty(prop));
    }
  }

  @Override
  public Object getProperty(String key) {
    // Keys not matched here are passed to the superclass.
    switch(key) {
      case "accountId": return getAccountId();
      case "accountName": return getAccount() == null ? "" : getAccount().getDisplayName();
      case "accountCurrency": return getAccount() == null ? "" : getAccount().getBaseCurrency();
      case "action": return getAction();
      case "commission": return getCommission();
      case "entryPrice": return getEntryPrice();
      case "exchange": return getExchange();
      case "execTime": return getTime();
      case "exitPrice": return getExitPrice();
      case "id": return getId();
      case "linkedTrade": return getLinkedTrade();
      case "orderId": return getOrderId();
      case "pips": return pips;
      case "pnl": return getPnl();
      case "positionId": return getPositionId();
      case "price":
      case "avgPrice": return getPrice();
      case "symbol": return getMWInstrument().getSymbol();
      case "symbolDisplay": return getMWInstrument().getSymbolDisplay();
      case "quantity": return getQuantity();
      case "instrument": return getMWInstrument();
      case "underlying": return getMWInstrument().getUnderlying();
      case "userId": return getUserId();
      case "buy" : return isBuy();
      case "entry": return isEntry();
      case "open": return isOpen();
      case "serviceType": return getServiceType();
      case "serviceName": return getServiceName();
      case "connectionName": return getConnectionName();
      case "realizedPnl": return realizedPnl;
      case "fillId": return fillId;
      // Replay fills report the order id; others report the first non-empty of fill id, order id
      // and position id, then id.
      case "ticket":
        if (isReplay()) return orderId;
        if (!Util.isEmpty(fillId)) return fillId;
        if (!Util.isEmpty(orderId)) return orderId;
        if (!Util.isEmpty(positionId)) return positionId;
        return id;
    }
    return super.getProperty(key);
  }

  private String getServiceName() {
    ServiceConnection sc = ServiceManager.getConnection(getAccount());
    if (sc != null)
      return sc.getService().getType().toString();
    return "";
  }

  private String getConnectionName() {
    ServiceConnection sc = ServiceManager.getConnection(getAccount());
    if (sc != null)
      return sc.getService().getName();
    return "";
  }

  /**
   * Builds "instrumentKey|accountId|x", where x is the first non-empty of id, fill id and order
   * id.
   */
  @Override
  public String getKey() {
    String k;
    k = id;
    if (Util.isEmpty(k)) k = fillId;
    if (Util.isEmpty(k)) k = orderId;
    return getMWInstrument().getKey() + '|' + getAccountId() + '|' + k;
  }

  public String getOrderId() { return orderId; }
  public String getId() { return id; }

  public void setId(String id) { this.id = id; }


  public String getAccountId() { return accountId; }
  public Instrument getInstrument() { return ticker; }
  public double getCommission() { return commission; }

  public void setCommission(double commission) {
    double old = this.commission;
    this.commission = commission;
    notify("commission", old, commission);
  }

  public long getTime() { return execTime; }
  /**
   * BUY_TO_COVER counts as a buy; every other action is treated as a sell.
   */
  public boolean isBuy() { return (action == Enums.OrderAction.BUY || action == Enums.OrderAction.BUY_TO_COVER); }
  public float getQuantity() { return quantity; }
  public void setQuantity(float curQty) { this.quantity = Math.abs(curQty); }
  public float getAvgPrice() { return getPrice(); }
  public Account getAccount() { return ServiceManager.getAccount(accountId); }
  public String getUserId() { return userId; }

  /**
   * Only an open entry fill with a position id returns its Position.
   */
  public Position getPosition() {
    if (isOpen() && !Util.isEmpty(positionId))
      return Positions.find(positionId);
    return null;
  }

  public String getPositionId() { return positionId; }
  public String getFillId() { return fillId; }
  public void setFillId(String fillId) {
    String old = this.fillId;
    this.fillId = fillId;
    notify("fillId", old, fillId);
  }

  public MWInstrument getMWInstrument() { return ticker.getInstrument(); }

  public String getExchange() {
    if (!Util.isEmpty(exchange)) return exchange;
    MWInstrument mwi = getMWInstrument();
    return mwi == null ? null : mwi.getExchange();
  }

  public Enums.OrderAction getAction() { return action; }
  public float getPrice() { return price; }
  public float getPips() { return pips; }

  private void setPips(float pips) {
    float old = this.pips;
    this.pips = pips;
    notify("pips", old, pips);
  }
  public double getBalance() { return balance; }
  public boolean isEntry() { return entry; }
  /**
   * True only for an entry fill with a position id whose Position is found and reports itself
   * open.
   */
  public boolean isOpen() {
    if (!isEntry() || Util.isEmpty(getPositionId()))
      return false;
    Position pos = Positions.find(getPositionId());
    if (pos == null)
      return false;
    return pos.isOpen();
  }

  public Execution getLinkedTrade() { return linkedTrade; }

  public void setLinkedTrade(Execution link) {
    this.linkedTrade = link;
  }

  /**
   * Exit fills borrow the price of their linked entry; without one, or if the link is not an
   * entry, 0 is returned.
   */
  private float getEntryPrice() {
    if (isEntry())
      return price;
    else {
      if (linkedTrade != null && linkedTrade.isEntry())
        return linkedTrade.getPrice();
    }
    return 0;
  }
  private float getExitPrice() {
    if (isEntry()) return 0;
    else return getPrice();
  }

  public Enums.ServiceType getServiceType() {
    return getMWInstrument().getSourceType();
  }

  private String getBaseCurrency() {
    return ChartUtil.getAccountCurrency(getAccountId());
  }

  /**
   * Applies a signed closing quantity to this entry and returns what is left for the next entry.
   * Quantity with the same sign as the open size, or any quantity when nothing is open, is
   * returned unchanged. Example: openQuantity 5 and qty -2 books profit on 2, leaves 3 open and
   * returns 0; qty -7 books profit on 5, sets open to 0 and returns -2. Equal sizes go to the
   * second branch and return 0.
   */
  public float fill(float qty, float price) {
    if (openQuantity == 0) return qty; // nothing left open
    if (openQuantity > 0 && qty > 0) return qty;
    else if (openQuantity < 0 && qty < 0) return qty;

    MWInstrument instr = getMWInstrument();
    if (Math.abs(openQuantity) > Math.abs(qty)) { // closing a portion of the open quantity
      realizedPnl += instr.calcPnLAndConvert(getEntryPrice(), price, -qty, getBaseCurrency());
      openQuantity += qty;
      updateInfo();
      return 0;
    } else { // close the entire qty and return the remaining
      realizedPnl += instr.calcPnLAndConvert(getEntryPrice(), price, openQuantity, getBaseCurrency());
      float remain = qty + openQuantity;
      openQuantity = 0;
      updatePnl();
      return remain;
    }
  }

  @Override
  public boolean equals(Object o) {
    // Fills match on instrument and account, then on id; when both ids are null they match only if
    // both order ids are non-null and equal. A failed cast is caught and gives false.
    if (o == this) return true;
    try {
      Execution e = (Execution)o;
      if (!Util.compare(e.getMWInstrument(), getMWInstrument())) return false;
      if (!Util.compare(accountId, e.accountId)) return false;
      if (id == null && e.id == null) {
        // Without ids, executions match on the order id
        if (orderId == null || e.orderId == null) return false;
        return orderId.equals(e.orderId);
      }
      return id.equals(e.id);
    } catch (Throwable t) { t.printStackTrace(); }
    return false;
  }

  public double getPnl() {
    // Reported as 0 whenever the account does not support P&L, whatever was stored.
    return supportsPL() ? pnl : 0;
  }

  private void setPnl(double pnl) {
    double old = this.pnl;
    this.pnl = pnl;
    notify("pnl", old, pnl);
  }

  public void updateInfo() {
    updatePips();
    updatePnl();
  }

  /**
   * Returns early once the position is closed, but stays registered until destroy.
   */
  private PLListener plListener = (source, sym, args) -> {
    if (!isOpen()) return; // we're done with this execution
    updatePnl();
    updatePips();
  };

  /**
   * Does nothing without an account, when the service or the position supplies P&L itself, or when
   * P&L is unsupported. Simulated entries are reset to 0; replay entries add a mark-to-market on
   * the open quantity to realized profit; other entries sum their exit fills below.
   */
  private void updatePnl() {
    Account acct = getAccount();
    if (acct == null) return;
    if (ServiceManager.hasServicePnl(acct) || ServiceManager.hasPositionPnl(acct) || !supportsPL())
      return;
    if (isEntry()) {
      if (acct.isSimulatedAccount()) {
        setPnl(0);
        realizedPnl = 0;
        return;
      }

      // Price is chosen by the sign of the open quantity.
      float curPrice = ticker.getCurrentPrice(openQuantity);
      MWInstrument instr = getMWInstrument();
      if (isReplay()) {
        if (openQuantity == 0)
          setPnl(realizedPnl);
        else
          setPnl(realizedPnl + instr.calcPnLAndConvert(getEntryPrice(), curPrice, openQuantity, getBaseCurrency()));
        return;
      }
      List<Execution> links = Executions.byPosition(getPositionId());
      // Relies on equals, so any listed fill matching this one on instrument, account and id is
      // dropped.
      links.remove(this); // don't process this entry itself
      if (Util.isEmpty(links)) {
        setPnl(realizedPnl + instr.calcPnLAndConvert(getEntryPrice(), curPrice, openQuantity, getBaseCurrency()));
        return;
      }
      // Accumulate the pnl and quantity of all exits of the position
      float qty = openQuantity;
      float pl = 0;
      for(Execution e : links) {
        if (e.isEntry()) {
          Util.log.severe("Execution::getPnl() linked trade is entry!!! id: " + getId() + " linked id: " + e.getId());
          continue;
        }
        float q = Math.abs(e.getQuantity());
        if (!e.isBuy()) q *= -1;
        qty += q; // closing direction so opposite of position
        pl += e.getPnl();
      }
      if (qty == 0) {
        setPnl(pl);
      } else if (isOpen())
        setPnl(pl + realizedPnl + instr.calcPnLAndConvert(getEntryPrice(), curPrice, qty, getBaseCurrency()));
      else
        setPnl(pl);
    } else {
      // An exit keeps any nonzero pnl it already has and only copies its linked entry's pnl when
      // it has none.
      if (getPnl() != 0) return;
      if (linkedTrade != null)
        setPnl(linkedTrade.getPnl());
    }
  }

  /**
   * Example: price 1.1050 against a linked price of 1.1000 with point size 0.0001 gives 50 pips,
   * stored as -50 unless pnl is positive. Without a link, the ask is used for negative quantity,
   * the bid for positive, and the last price when that is zero.
   */
  private void updatePips() {
    if (!supportsPips()) return;
    float pips = 0;

    if (linkedTrade != null)
      pips = (float)Math.abs((getPrice() - linkedTrade.getPrice()) / getMWInstrument().getPointSize());
    else {
      float price = 0;
      if (quantity < 0)
        price = ticker.getAskPrice();
      else if (quantity > 0)
        price = ticker.getBidPrice();
      if (price == 0) price = ticker.getLastPrice();
      pips = (float)Math.abs((getPrice() - price) / getMWInstrument().getPointSize());
    }

    if (getPnl() > 0)
      setPips(pips);
    else
      setPips(-1*pips);
  }

  @Override
  public String toString() {
    return "Execution::acct: " + accountId + " id: " + id + " userId: " + userId + " symbol: " + getMWInstrument().getKey() + " orderId: " + orderId + " posId: " + positionId +
        " action: " + action + " qty: " + quantity + " price: " + price + " entry: " + entry + " pnl: " + pnl;
  }

  /**
   * Replay fills always support P&L; otherwise the service answer is cached on first successful
   * account lookup, and a missing account gives false without caching.
   */
  public boolean supportsPL() {
    if (isReplay()) return true;
    if (supportsPL != null) return supportsPL;
    Account acct = getAccount();
    if (acct == null) return false;
    supportsPL = ServiceManager.supportsPL(acct);
    return supportsPL;
  }

  /**
   * Pips apply only to cash instruments with P&L support whose account gets P&L neither from the
   * service nor from positions.
   */
  public boolean supportsPips() {
    if (!getMWInstrument().isCash()) return false;
    if (!supportsPL()) return false;
    return !ServiceManager.hasServicePnl(getAccount()) && !ServiceManager.hasPositionPnl(getAccount());
  }

  /**
   * With no account found, a fill is treated as replay only if its account id starts with
   * "REPLAY-".
   */
  public boolean isReplay() {
    Account acct = getAccount();
    if (acct == null)
      return Util.isEmpty(accountId) ? false : accountId.startsWith("REPLAY-");
    return acct.isReplay();
  }

  /**
   * With no account found, a fill is persistent unless its account id starts with "REPLAY-", and
   * an empty account id counts as persistent.
   */
  public boolean isPersistent() {
    Account acct = getAccount();
    if (acct == null)
      return Util.isEmpty(accountId) ? true : !accountId.startsWith("REPLAY-");
    return acct.isPersistent();
  }
}
