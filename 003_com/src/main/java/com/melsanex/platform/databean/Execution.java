/*
 * Represents a single trade fill tied to a ticker, an account, an order and an optional position.
 * It can be read from a CSV row, written back to one, or built from an ExecutionInfo. Every path
 * ends in init(), which fixes the signed open quantity, subscribes entry fills to position P/L
 * updates, and computes pnl, pips and ticks. Later opposite fills go through fill(), which reduces
 * the open quantity and adds to realizedPnl. Changes to pnl, pips, ticks, commission and fillId
 * are announced through the inherited notify().
 */
package com.melsanex.platform.databean;

import app.data.ExecutionInfo;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.Trade;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.service.ContractSettings;
import com.melsanex.platform.service.SymbolUtil;
import events.PLListener;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

public class Execution extends ObservableBean implements Trade, Comparable<Execution>
{
  private String id;
  private String userId;
  private String accountId;
  // parent id... may be null
  private String positionId;
  private String orderId;
  private String fillId;
  private double balance;
  private long   execTime;
  private String exchange;
  private Enums.OrderAction   action;
  private float  quantity;
  private float  price;
  private boolean entry;
  // net profit/loss. close is gross, entry is net
  private double pnl;
  // the realized profited for the open position up to quantity, uses includes open quantity
  private double realizedPnl;
  /**
   * Signed by updatePips: positive only while pnl is above zero, otherwise negative.
   */
  private float  pips;
  /**
   * Price distance (not divided by point size), signed the same way as pips.
   */
  private float  ticks;
  private double commission;
  // linked entry, if this is exit, and linked exit if this is entry (may be null)
  private Execution linkedTrade;
  /**
   * Signed remaining size of an entry: positive for a buy, negative for a sell, zero for exits. It
   * is set in init() and reduced by fill().
   */
  private float openQuantity;

  private Execution() {}

  /**
   * Reads the sixteen columns in the order toCSV writes them. The map is the same one toCSV and
   * addIds use for the text columns 1 to 4.
   */
  public static Execution fromCSV(String line, Map map)
  {
    List list = CsvUtil.parseLine(line);

    // An empty line yields null rather than an execution.
    if (CommonUtil.isEmpty(list)) return null;

    String key = CsvUtil.resolveText((String)list.get(1), map);
    // A key that resolves to no instrument is logged and the row is dropped by returning null.
    MWInstrument instrument = MWInstrument.resolveFromKey(key);
    if (instrument == null)
    {
      CommonUtil.logger.warning("Execution::fromCSV() unable to resolve instrument: "+key);
      return null;
    }

    Execution ex = new Execution();
    ex.id = (String)list.get(0);
    // The ticker must be set before calcCommission below and before init(), since both read it.
    ex.ticker = LiveTicker.get(instrument);
    ex.exchange = CsvUtil.resolveText((String)list.get(2), map);
    // dont persist exchange if same as instrument.getExchange
    if (CommonUtil.isEqual(ex.exchange, instrument.getExchange()))
      ex.exchange = null;

    ex.accountId = CsvUtil.resolveText((String)list.get(3), map);
    ex.userId = CsvUtil.resolveText((String)list.get(4), map);
    ex.orderId = (String)list.get(5);
    ex.positionId = (String)list.get(6);
    ex.fillId = (String)list.get(7);
    // Only "B", after trimming and upper-casing, maps to BUY; any other text, blank included,
    // becomes SELL.
    ex.action = CommonUtil.sameValue(CommonUtil.trimUpper((String)list.get(8)), "B")?Enums.OrderAction.BUY:Enums.OrderAction.SELL;
    ex.entry = CsvUtil.parseBoolean((String)list.get(9));
    ex.execTime = CsvUtil.parseTime((String)list.get(10));
    ex.price = CsvUtil.parseFloat((String)list.get(11));
    String qtyStr = (String)list.get(12);
    // A value like "10" has no dot, so it goes to TimeFormat.parseQuantity. If that throws, a
    // plain float parse is used and a warning is logged.
    if (qtyStr.indexOf('.') >= 0 && Character.isDigit(qtyStr.charAt(qtyStr.length()-1)))  // plain decimal quantity
      ex.quantity = CsvUtil.parseFloat(qtyStr);
    else // formatted quantity
      try
      {
        ex.quantity = TimeFormat.parseQuantity(qtyStr);
      }
      catch(Exception exc)
      {
        ex.quantity = CommonUtil.parseFloatSafe(qtyStr);
        CommonUtil.logger.warning("Execution::fromCSV() unable to parse quantity: "+qtyStr);
      }
    ex.pnl = CsvUtil.parseDouble((String)list.get(13));
    ex.balance = CsvUtil.parseDouble((String)list.get(14));
    ex.commission = CsvUtil.parseDouble((String)list.get(15));
    // A stored commission of exactly zero is recomputed from the ticker for this quantity.
    if (ex.commission == 0)
      ex.commission = ex.ticker.calcCommission(ex.getQuantity());
    if (CommonUtil.isBlank(ex.id))  // no stored id: fall back to the order or fill id
    {
      // Rithmic instruments always take the order id, even a blank one. Others try the fill id,
      // then the order id, and keep a blank id if both are blank.
      if (instrument.isRithmic())
        ex.id = ex.orderId;
      else
        if (!CommonUtil.isBlank(ex.fillId)) ex.id = ex.fillId;
        else if (!CommonUtil.isBlank(ex.orderId)) ex.id = ex.orderId;
    }
    // Runs only after every field is filled in, because it reads entry, action, quantity and
    // positionId.
    ex.init();
    return ex;
  }

  /**
   * Writes the columns in the order fromCSV reads them: price and commission with 8 decimals, pnl
   * and balance with 4, entry as a boolean, and execTime as the raw long.
   */
  public static void toCSV(Execution ex, Map map, PrintWriter pw)
  {
    String tmpExchange = ex.exchange;
    // An exchange equal to the ticker's exchange symbol is written blank.
    if (CommonUtil.isEqual(tmpExchange, ex.ticker.getExchangeSymbol()))
      tmpExchange = "";
    String tmpAccountId = ex.accountId;
    String tmpUserId = ex.userId;
    // The user id is left out for the simulated account and for replay accounts.
    if (CommonUtil.isEqual(tmpAccountId, "simulated") || ex.isReplay())
      tmpUserId = null;

    String id = ex.id;

    CsvUtil.writeLine(pw, new Object[] {
        id,
        CsvUtil.resolveText(ex.ticker.getKey(), map),
        CsvUtil.resolveText(tmpExchange, map),
        CsvUtil.resolveText(tmpAccountId, map),
        CsvUtil.resolveText(tmpUserId, map),
        ex.orderId,
        ex.positionId,
        ex.fillId,
        ex.isBuy()?"B":"S",
        ex.entry,
        ex.execTime,
        CommonUtil.formatFixed(ex.price, 8),
        TimeFormat.formatQuantity(ex.quantity),
        CommonUtil.formatDecimal(ex.getPnl(), 4),
        CommonUtil.formatDecimal(ex.balance, 4),
        CommonUtil.formatDecimal(ex.commission, 8)
    });
  }

  /**
   * Passes exchange, user id, ticker key and account id to CsvUtil.addTextId, threading the id
   * counter through each call. It returns the counter after the last one, so callers can chain it
   * over many executions.
   */
  public static int addIds(Execution ex, Map map, int id)
  {
    String tmpExchange = ex.exchange;
    if (CommonUtil.isEqual(tmpExchange, ex.ticker.getExchangeSymbol()))
      tmpExchange = "";
    id = CsvUtil.addTextId(tmpExchange, map, id);
    String tmpUserId = ex.userId;
    if (CommonUtil.isEqual(ex.accountId, "simulated"))
      tmpUserId = null;
    id = CsvUtil.addTextId(tmpUserId, map, id);
    if (ex.ticker != null) id = CsvUtil.addTextId(ex.ticker.getKey(), map, id);
    id = CsvUtil.addTextId(ex.accountId, map, id);
    return id;
  }


  /**
   * Maps ExecutionInfo into the constructor positionally: tag, account, symbol, note, positionId,
   * clearingId, fill time and routeId fill id, userId, accountId, fillId, positionId, orderId,
   * execTime and exchange. A missing ticker yields null.
   */
  public static Execution from(ExecutionInfo info)
  {
    String instrumentKey = info.getInstrument();
    LiveTicker ticker = LiveTicker.byKey(instrumentKey);    
    if (ticker == null)
    {
      // A second lookup is tried only when symbol lookup is enabled and the key has a dot after
      // its first character. It creates the contract's instrument and then looks the ticker up
      // again by that instrument's key.
      if (AccountService.isSymbolLookupEnabled() && instrumentKey.indexOf('.') > 0)
      {
        ContractSettings contract = SymbolUtil.findContract(instrumentKey);
        if (contract != null)
        {
          MWInstrument instrument = contract.getInstrument();
          MWInstrument.create(instrument);
          ticker = LiveTicker.byKey(instrument.getKey());
        }
      }
      
      if (ticker == null)
      {
        CommonUtil.logger.warning("Execution::from() instrument not found: "+info.getInstrument());
        return null;
      }
    }

    // Entry is true only when reduceOnly is non-null and true. Pnl and balance start at zero, and
    // a zero commission is recomputed in the constructor.
    Execution e = new Execution(ticker, info.getTag(), info.getAccount(), info.getSymbol(), info.getNote(),
        info.getPositionId(), info.getClearingId(), info.getFillTime(), info.getRouteId(), info.isBuy()?Enums.OrderAction.BUY:Enums.OrderAction.SELL, info.getQuantity()
        , info.getAvgPrice(), info.getReduceOnly() != null && info.getReduceOnly(), 0, info.getCommission(), 0.0);

    return e;
  }

  /**
   * Marks the bean destroyed and unsubscribes the P/L listener that init() may have added.
   */
  @Override
  public void destroy()
  {
    destroyed = true;
    Positions.removePLListener(plListener);
  }

  /**
   * Quantity is stored as an absolute value. A zero commission is recomputed from the quantity
   * argument as passed.
   */
  public Execution(Ticker ticker, String id, String userId, String accountId,
      String fillId, String positionId, String orderId, long execTime, String exchange, Enums.OrderAction action,
      float quantity, float price, boolean entry, double pnl, double commission, double balance)
  {
    this.ticker = ticker;
    this.id = id;
    this.userId = userId;
    this.accountId = accountId;
    this.fillId = fillId;
    this.positionId = positionId;
    this.orderId = orderId;

    this.execTime = execTime;
    this.exchange = exchange;
    // A blank stored exchange makes getExchange() fall back to the instrument's exchange.
    if (CommonUtil.isEqual(exchange, ticker.getExchangeSymbol())) // dont persist exchange if same as instrument.exchange
      this.exchange = null;
    this.action = action;
    this.quantity = Math.abs(quantity);
    this.price = price;
    this.entry = entry;
    this.pnl = pnl;
    this.commission = commission;
    this.balance = balance;
    if (commission == 0)
      this.commission = ticker.calcCommission(quantity);
    init();
  }


  /**
   * The plListener field initializer has already run by the time a constructor calls this, so the
   * listener object exists to register.
   */
  private void init()
  {
    if (entry)
    {
      // Example: a SELL entry of 3 gives openQuantity -3.
      openQuantity = Math.abs(quantity);
      if (!isBuy()) openQuantity *= -1.0f;
    }

    // Only entries with a position id and P/L support subscribe to position P/L changes.
    if (isEntry() && !CommonUtil.isBlank(positionId) && supportsPL())
      Positions.addPLListener(getMWInstrument(), getAccountId(), plListener);

    // Pnl is updated first because pips and ticks take their sign from it.
    updatePnl();
    updatePips();
    updateTicks();
  }

  /**
   * Orders newest first: if o is at 2000 and this is at 1000, the result is 1, so this sorts after
   * o. Equal times are ordered by id.
   */
  @Override
  public int compareTo(Execution o)
  {
    if (o == this) return 0;
    if (o.execTime > execTime) return 1;
    if (o.execTime < execTime) return -1;
    return id.compareTo(o.id);
  }


  @Override
  public String formatPrice(float price)
  {
    return getMWInstrument().formatValue(price);
  }

  /** Method called to format fields. */
  @Override
  public String format(String field)
  {
    // Turns a field into display text; fields not listed fall through to getProperty and
    // CommonUtil.toText.
    switch(field)
    {
      case "execTime": return TimeFormat.formatTime(execTime, PlatformSettings.getEffectiveTimeZone());
      case "underlying": return getMWInstrument() == null ? "" : getMWInstrument().getUnderlying();
      case "action": return isBuy()?Messages.get("LBL_BOT"):Messages.get("LBL_SLD");
      case "symbol":        return getMWInstrument() == null ? "" : getMWInstrument().getSymbol();
      case "exchange":      return CommonUtil.toText(getExchange());
      case "symbolDisplay": return getMWInstrument() == null ? "" : getMWInstrument().getSymbolDisplay();
      case "fillId":        return fillId;
      case "orderId":       return orderId;
      case "avgPrice":
      case "price":
      case "entryPrice" :
      case "exitPrice" :
        if (getMWInstrument() == null) return "";
        // All four price fields come back from getProperty as float. Values the instrument
        // rejects, such as a zero exit price on an entry, may show as blank.
        float avgPrice = (float)getProperty(field);
        if (!getMWInstrument().isValueValid(avgPrice)) return "";
        return formatPrice(avgPrice);
      case "quantity":      return TimeFormat.formatQuantityFor(Math.abs(quantity), getMWInstrument());
      case "pips":          return CommonUtil.formatFixed((double)pips, 1);
      case "ticks":         return getMWInstrument() == null?CommonUtil.formatPlain(this.ticks):getMWInstrument().formatPrice(this.ticks);
      case "pnl":           return TimeFormat.formatMoney(getPnl());
      case "balance":       return TimeFormat.formatMoney(getBalance());
      case "commission":    if (getMWInstrument() != null && getMWInstrument().isCrypto()) return CommonUtil.formatPlain(getCommission());
                            return TimeFormat.formatMoney(getCommission());
      case "entry":         return entry?Messages.get("LBL_ENTRY"):Messages.get("LBL_EXIT");
      case "serviceType":   return getServiceType() == null ? "" : getServiceType().toString();
      default: return CommonUtil.toText(getProperty(field));
    }
  }


  /** Returns the property of the given name. */
  @Override
  public Object getProperty(String property)
  {
    // Fields not listed here are answered by the parent bean.
    switch(property)
    {
      case "id":            return getId();
      case "orderId":       return getOrderId();
      case "userId":        return getUserId();
      case "accountId":     return getAccountId();
      case "positionId":    return getPositionId();
      case "execTime":      return getTime();
      case "accountName":   return getAccount() == null ? "" : getAccount().getDisplayName();
      case "accountCurrency":   return getAccount() == null ? "" : getAccount().getBaseCurrency();
      case "instrument":   return getMWInstrument();
      case "underlying": return getMWInstrument().getUnderlying();
      case "exchange":      return getExchange();
      case "symbol":        return getMWInstrument().getSymbol();
      case "symbolDisplay": return getMWInstrument().getSymbolDisplay();
      case "serviceName":   return getServiceName();
      case "connectionName": return getConnectionName();
      case "serviceType":   return getServiceType();
      case "action":        return getAction();
      case "buy":           return isBuy();
      case "avgPrice":
      case "price":         return getPrice();
      case "quantity":      return getQuantity();
      case "pips":          return pips;
      case "ticks":           return ticks;
      case "pnl":           return getPnl();
      case "realizedPnl":   return realizedPnl;
      case "commission":    return getCommission();
      case "entry":         return isEntry();
      case "open":          return isOpen();
      case "entryPrice":    return getEntryPrice();
      case "exitPrice":     return getExitPrice();
      case "fillId":        return fillId;
      case "linkedTrade":   return getLinkedTrade();
      // Replay executions always show the order id. Others show the first non-blank of fill id,
      // order id, position id, then id.
      case "ticket":        if (isReplay())
                              return orderId;
                            else
                            if (!CommonUtil.isBlank(fillId))
                              return fillId;
                            else
                            if (!CommonUtil.isBlank(orderId))
                              return orderId;
                            else
                            if (!CommonUtil.isBlank(positionId))
                              return positionId;
                            else
                              return id;
      default:              return super.getProperty(property);
    }
  }

  /**
   * Returns the connection type's name, or an empty string when the account has no connection.
   */
  private String getServiceName()
  {
    ConnectionProvider conn = AccountService.findConnection(getAccount());
    if (conn != null) return conn.getDescriptor().getType().toString();
    return "";
  }

  private String getConnectionName()
  {
    ConnectionProvider conn = AccountService.findConnection(getAccount());
    if (conn != null) return conn.getDescriptor().getName();
    return "";
  }

  /**
   * Builds "instrumentKey|accountId|key". Example: instrument key K, account A, blank id and fill
   * id F7 give "K|A|F7".
   */
  @Override
  public String getKey()
  {
    String key = id;
    if (CommonUtil.isBlank(key)) key = fillId;
    if (CommonUtil.isBlank(key)) key = orderId;
    return getMWInstrument().getKey()+"|"+getAccountId()+"|"+key;
  }

  public String getOrderId() { return orderId; }

  public String getId() { return id; }
  public void setId(String id) { this.id = id; }

  public String getAccountId() { return accountId; }

  public Instrument getInstrument() {return ticker; }

  public double getCommission() { return commission; }
  public void setCommission(double commission)
  {
    double tmp = this.commission;
    this.commission = commission;
    notify("commission", tmp, commission == tmp);
  }

  public long getTime() { return execTime; }

  /**
   * BUY_TO_COVER counts as a buy; every other action is treated as a sell.
   */
  public boolean isBuy() { return action == Enums.OrderAction.BUY || action == Enums.OrderAction.BUY_TO_COVER; }

  public float getQuantity() { return quantity; }
  /**
   * Only the stored size changes; openQuantity and commission keep their earlier values.
   */
  public void setQuantity(float quantity)
  {
    this.quantity = Math.abs(quantity);
  }

  public float getAvgPrice() { return getPrice();}

  /**
   * Looked up through AccountService on every call, so a removed account turns this null later.
   */
  public Account getAccount() { return AccountService.findAccount(accountId); }

  public String getUserId() { return userId; }

  /**
   * Null unless this is an open entry with a position id.
   */
  public Position getPosition()
  {
    if (!isOpen() || CommonUtil.isBlank(positionId)) return null;
    return Positions.find(positionId);
  }

  public String getPositionId() { return positionId; }
  public void setPositionId(String positionId) { this.positionId = positionId; }

  public boolean isEntry() { return entry; }
  public void setEntry(boolean entry) { this.entry = entry; }

  public String getFillId() {
    return fillId;
  }

  public void setFillId(String fillId) {
    String tmp = this.fillId;
    this.fillId = fillId;
    notify("fillId",tmp,fillId);
  }

  public MWInstrument getMWInstrument() { return ticker.getInstrument(); }

  public String getExchange()
  {
    if (!CommonUtil.isBlank(exchange)) return exchange;
    MWInstrument tmpInstrument = getMWInstrument();
    return tmpInstrument == null ? null : tmpInstrument.getExchange();
  }

  public Enums.OrderAction getAction() { return action; }

  public float getPrice() { return price; }


  public float getPips() { return pips; }
  private void setPips(float pips)
  {
    float tmp = this.pips;
    this.pips = pips;
    notify("pips", tmp, pips);
  }

  public float getTicks() { return ticks; }
  private void setTicks(float ticks)
  {
    float tmp = this.ticks;
    this.ticks = ticks;
    notify("ticks", tmp, ticks);
  }

  public double getBalance() { return balance; }

  /** returns true if this is an entry and the attached position is open and positionId not empty */
  public boolean isOpen()
  {
    if (!isEntry() || CommonUtil.isBlank(getPositionId())) return false;
    Position pos = Positions.find(getPositionId());
    if (pos == null) return false;
    return pos.isOpen();
  }

  public Execution getLinkedTrade() { return linkedTrade; }
  public void setLinkedTrade(Execution linkedTrade) { this.linkedTrade = linkedTrade; }

  /**
   * An exit takes the price of its linked entry. With no linked entry it returns 0.
   */
  private float getEntryPrice()
  {
    if (isEntry()) return price;
    if (linkedTrade != null && linkedTrade.isEntry()) return linkedTrade.getPrice();
    return 0f;
  }

  private float getExitPrice() { return isEntry() ? 0f : getPrice(); }

  public Enums.ServiceType getServiceType()
  {
    return getMWInstrument().getSourceType();
  }

  private String getBaseCurrency()
  {
    return TimeFormat.currencyOf(getAccountId());
  }


  /**
   * Applies a signed fill quantity against this entry's open size and returns the part it does not
   * absorb. A zero open size or a same-side fill returns qty unchanged.
   */
  public float fill(float qty, float price)
  {
    if (openQuantity == 0) return qty;
    if (openQuantity > 0 && qty > 0 || openQuantity < 0 && qty < 0) return qty;
    MWInstrument instr = getMWInstrument();
    // is this fill a portion of the trade or a close?
    if (Math.abs(openQuantity) > Math.abs(qty))
    {
      realizedPnl += instr.calcPnLAndConvert(getEntryPrice(), price, -qty, getBaseCurrency());
      openQuantity += qty;
      updateInfo();
      return 0;
    }
    else // closed trade
    {
      realizedPnl += instr.calcPnLAndConvert(getEntryPrice(), price, openQuantity, getBaseCurrency());
      // Example: open 5 and fill -7 books the P/L on 5 and returns -2, which the caller can apply
      // to another trade.
      float remainingQty = qty + openQuantity; // close this trade and return remaining qty
      openQuantity = 0;
      updatePnl();
      return remainingQty;
    }
  }

  /**
   * Two executions match when they share instrument and account, then id. When both ids are null,
   * the order ids are compared, and it is false if either is null. Any exception, such as from a
   * null or non-Execution argument, is printed and gives false.
   */
  @Override
  public boolean equals(Object o)
  {
    if (o == this) return true;
    try
    {
      Execution e = (Execution)o;
      if (!CommonUtil.isEqual(e.getMWInstrument(), getMWInstrument())) return false;
      if (!CommonUtil.isEqual(accountId, e.accountId)) return false;
      if (id == null && e.id == null)
        if (orderId == null || e.orderId == null) return false;
        else return orderId.equals(e.orderId);
      return id.equals(e.id);
    }
    catch(Throwable t) { t.printStackTrace();  return false; }
  }

  /**
   * Reports zero whenever P/L is not supported, whatever the stored value.
   */
  public double  getPnl() { return supportsPL() ? pnl : 0; }
  private void setPnl(double pnl)
  {
    double tmp = this.pnl;
    this.pnl = pnl;
    notify("pnl", tmp, pnl);
  }

  private Ticker ticker;

  /**
   * Ignores its arguments and recomputes only while this entry's position is still open.
   */
  private PLListener plListener = (instrument, posId, pnl) -> {
    if (!isOpen()) return;

    updatePnl();
    updatePips();
    updateTicks();
  };

  /**
   * Cached result of AccountService.hasPnlSupport; null means not looked up yet. Replay and
   * missing accounts are answered without caching.
   */
  private Boolean supportsPL = null;


  /**
   * Pips and ticks run before pnl here, so their sign comes from the pnl held before this call.
   */
  public void updateInfo()
  {
    updatePips();
    updateTicks();
    updatePnl();
  }

  // pnl included realized profit for parial close or flip for entry execution.  Exit gross pnl is just profit for this execution
  private void updatePnl()
  {
    Account acct = getAccount();
    // When the account is missing, disabled, paused or without P/L support, the stored pnl is left
    // as it is.
    if (acct == null || AccountService.isDisabled(acct) || AccountService.isPaused(acct) || !supportsPL()) return;

    if (isEntry())
    {
      if (acct.isSimulatedAccount())
      {
        setPnl(0);
        realizedPnl = 0; // reset realized pnl for simulated trades
        return;
      }

      float thePrice = ticker.getCurrentPrice(openQuantity);
      MWInstrument ins = getMWInstrument();
      // Replay entries skip the position lookup: realized P/L plus unrealized P/L on the remaining
      // openQuantity.
      if (isReplay())
      {
        if (openQuantity == 0)
        setPnl(realizedPnl);
        else
        setPnl(realizedPnl + ins.calcPnLAndConvert(getEntryPrice(), thePrice, openQuantity, getBaseCurrency()));
        return;
      }
      // The remaining executions of the same position are treated as exits that offset this entry.
      List<Execution> matches = Executions.byPosition(getPositionId());
      matches.remove(this); // remove this trade since it is handled separately as realizedPnl
      if (CommonUtil.isEmpty(matches))
      {
        setPnl(realizedPnl + ins.calcPnLAndConvert(getEntryPrice(), thePrice, openQuantity, getBaseCurrency())); // simple case...
        return;
      }
      // Example: a buy entry of 5 with sell exits of 2 and 3, worth 40 and 60, nets openQty to 0,
      // so pnl becomes 100.
      float openQty = openQuantity;
      float otherPnl = 0;
      // need to find all other exit/realized trades
      for(Execution match : matches)
      {
        // An entry found among the matches is logged as severe and left out of the sums.
        if (match.isEntry())
        {
          CommonUtil.logger.severe("Execution::getPnl() linked trade is entry!!! id: "+getId()+" linked id: "+match.getId());
          continue;
        }
        float q = Math.abs(match.getQuantity());
        if (!match.isBuy()) q *= -1.0f;
        openQty += q;
        otherPnl += match.getPnl(); // close pnl
      }
      if (openQty == 0) // closed trade
      {
        setPnl(otherPnl);
        return;
      }
      if (isOpen()) // open trade
      {
        // pnl is realized profit/loss + pnl for current open amount
        setPnl(otherPnl + realizedPnl + ins.calcPnLAndConvert(getEntryPrice(), thePrice, openQty, getBaseCurrency()));
        return;
      }
      // quantity remains but the position is not open: assign the close pnl
      setPnl(otherPnl);
    }
    else
    {
      // An exit keeps a non-zero pnl; only a zero one is copied from its linked entry.
      if (getPnl() != 0) return;
      if (linkedTrade != null)
        setPnl(linkedTrade.getPnl());
    }
  }

  /**
   * Only cash instruments get pips. Example: price 1.1050 against a linked 1.1000 with point size
   * 0.0001 gives 50, shown as -50 when pnl is not positive.
   */
  private void updatePips()
  {
    if (!supportsPips()) return;
    float tmpPips = 0;
    if (this.linkedTrade != null) // find pips using known entry
      tmpPips = (float)Math.abs((getPrice() - linkedTrade.getPrice()) / getMWInstrument().getPointSize());
    else
    {
      float marketPrice = 0;
      // A negative size reads the ask and a positive one the bid; the last price is used when that
      // gives zero.
      if (quantity < 0)
        marketPrice = ticker.getAskPrice();
      else if (quantity > 0)
        marketPrice = ticker.getBidPrice();
      if (marketPrice == 0)
        marketPrice = ticker.getLastPrice();

      tmpPips = (float)Math.abs((getPrice() - marketPrice) / getMWInstrument().getPointSize());
    }

    if (getPnl() > 0)
      setPips(tmpPips);
    else
      setPips(-1.0f * tmpPips);
  }

  /**
   * Same steps as updatePips but for any instrument and without dividing by point size. Example:
   * 4500.25 against 4500.00 gives 0.25.
   */
  private void updateTicks()
  {
    if (!supportsTicks()) return;
    float tmpTicks = 0;
    if (this.linkedTrade != null) // find ticks using known entry
      tmpTicks = (float)Math.abs(getPrice() - linkedTrade.getPrice());
    else
    {
      float marketPrice = 0;
      if (quantity < 0)
        marketPrice = ticker.getAskPrice();
      else if (quantity > 0)
        marketPrice = ticker.getBidPrice();
      if (marketPrice == 0)
        marketPrice = ticker.getLastPrice();

      tmpTicks = (float)Math.abs(getPrice() - marketPrice);
    }

    if (getPnl() > 0)
      setTicks(tmpTicks);
    else
      setTicks(-1.0f * tmpTicks);
  }

  @Override
  public String toString()
  {
    return "Execution::acct: "+accountId+" id: "+id+" userId: "+userId+" symbol: "+getMWInstrument().getKey()+" orderId: "+orderId+" posId: "+positionId+" action: "+action+" qty: "+quantity+" price: "+price+" entry: "+entry+" pnl: "+pnl;
  }

  public boolean supportsPL()
  {
    if (isReplay()) return true;
    if (supportsPL != null) return supportsPL;
    Account acct = getAccount();
    if (acct == null) return false;
    supportsPL = AccountService.hasPnlSupport(acct);
    return supportsPL;
  }

  public boolean supportsPips()
  {
    // Requires a cash instrument, P/L support, and an account that is neither disabled nor paused.
    if (!getMWInstrument().isCash()) return false;
    if (!supportsPL()) return false;
    return !AccountService.isDisabled(getAccount()) && !AccountService.isPaused(getAccount());
  }

  public boolean supportsTicks()
  {
    if (!supportsPL()) return false;
    return !AccountService.isDisabled(getAccount()) && !AccountService.isPaused(getAccount());
  }

  /**
   * Without a known account, only an account id starting with "REPLAY-" counts as replay.
   */
  public boolean isReplay()
  {
    Account acct = getAccount();
    if (acct == null)
    {
      if (CommonUtil.isBlank(accountId)) return false;
      return accountId.startsWith("REPLAY-");
    }
    return acct.isReplay();
  }

  /**
   * Without a known account, a blank id counts as persistent, and so does any id not starting with
   * "REPLAY-".
   */
  public boolean isPersistent()
  {
    Account acct = getAccount();
    if (acct == null)
    {
      if (CommonUtil.isBlank(accountId)) return true;
      return !accountId.startsWith("REPLAY-");
    }
    return acct.isPersistent();
  }

}
