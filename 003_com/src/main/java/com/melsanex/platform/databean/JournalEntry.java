/*
 * Holds one journal record, either a connection event or an order event, and converts it to and
 * from a CSV line. Entries come from a ConnectionID, from an MWOrder whose fields are copied at
 * construction, or from fromCSV; toCSV writes the wide column layout that fromCSV reads back. The
 * instrument is stored as a key string and resolved lazily to an MWInstrument by
 * resolveInstrument, which also registers the entry as a listener so keyUpdated can keep that key
 * current. getProperty and format expose fields by name for display, and compareTo orders entries
 * by time.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;

import java.util.List;

public class JournalEntry extends ObservableBean implements InstrumentListener, Comparable<JournalEntry>
{
  /**
   * Returns null when the line has fewer than 10 columns. The first four columns are shared by
   * both layouts; exactly 10 columns selects the layout with instrument name and exchange, and any
   * other count selects the layout toCSV writes, where column 5 is the message and column 22, if
   * present, is permId.
   */
  public static JournalEntry fromCSV(String line)
  {
    List<String> vals = CommonUtil.splitCsv(line, false);
    if (vals.size() < 10)
      return null;

    int pos = 0;
    JournalEntry entry = new JournalEntry();
    entry.time = CommonUtil.parseLong(vals.get(pos++));
    // An unknown or missing enum name makes valueOf throw; the exception is swallowed and the
    // field stays null, as with the other enum columns below.
    try { entry.type = Enums.JournalType.valueOf(vals.get(pos++)); } catch (Exception exc) {}
    try { entry.action = Enums.JournalAction.valueOf(vals.get(pos++)); } catch (Exception exc) {}
    entry.connection = ConnectionID.get(vals.get(pos++));

    if (vals.size() == 10) // Ten columns: instrument name and exchange instead of a key
    {
      // Empty name or exchange columns become null rather than empty strings.
      String name = CommonUtil.isEmpty(vals.get(pos)) ? null : CommonUtil.unescape(vals.get(pos)); pos++;
      String exchange = CommonUtil.isEmpty(vals.get(pos)) ? null : CommonUtil.unescape(vals.get(pos)); pos++;

      if (!CommonUtil.isEmpty(name))
      {
        // The lookup passes the connection's service when a connection was parsed; when an
        // instrument is found, instrKey is taken from it so the entry can later be written by
        // toCSV.
        entry.instrument = MWInstrument.get(name, exchange, entry.connection == null ? null : entry.connection.getService());
        if (entry.instrument != null)
          entry.instrKey = entry.instrument.getKey();
      }
      entry.orderId = CommonUtil.isEmpty(vals.get(pos)) ? null : CommonUtil.unescape(vals.get(pos)); pos++;
      // An empty order-time column gives 0 instead of a parse.
      entry.orderTime = CommonUtil.isEmpty(vals.get(pos)) ? 0 : CommonUtil.parseLong(CommonUtil.unescape(vals.get(pos))); pos++;
      String status = vals.get(pos++);
      if (!CommonUtil.isEmpty(status))
      {
        try { entry.orderStatus = Enums.OrderStatus.valueOf(status); } catch (Exception exc) {}
      }
      entry.message = vals.get(pos++);
    }
    else
    {
      entry.message = vals.get(pos++);
      entry.instrKey = vals.get(pos++);
      entry.acctId = vals.get(pos++);
      entry.orderId = vals.get(pos++);
      entry.parentId = vals.get(pos++);
      entry.ocaId = vals.get(pos++);
      entry.orderTime = CommonUtil.parseLong(vals.get(pos++));
      try { entry.orderType = Enums.OrderType.valueOf(vals.get(pos++)); } catch (Exception exc) {}
      try { entry.orderAction = Enums.OrderAction.valueOf(vals.get(pos++)); } catch (Exception exc) {}
      try { entry.orderStatus = Enums.OrderStatus.valueOf(vals.get(pos++)); } catch (Exception exc) {}
      entry.price = CommonUtil.parseFloat(vals.get(pos++));
      entry.quantity = CommonUtil.parseFloat(vals.get(pos++));
  
      try { entry.tif = Enums.TIF.valueOf(vals.get(pos++)); } catch (Exception exc) {}
      entry.filled = CommonUtil.parseFloat(vals.get(pos++));
      entry.remaining = CommonUtil.parseFloat(vals.get(pos++));
      entry.lastFillPrice = CommonUtil.parseFloat(vals.get(pos++));
      entry.lastFillTime = CommonUtil.parseLong(vals.get(pos++));
      // permId is optional, so a line with 21 columns, one fewer than toCSV writes, is still
      // accepted.
      if (pos < vals.size())
        entry.permId = vals.get(pos++);
      // Looks up the instrument from the parsed key right away so symbol and exchange are ready
      // for display.
      entry.resolveInstrument();
    }

    return entry;
  }

  /**
   * Writes 22 columns in the order the wide branch of fromCSV reads them; a missing connection
   * becomes an empty column, and the instrument is saved only as instrKey.
   */
  public static String toCSV(JournalEntry entry)
  {
    ConnectionID id = entry.getConnectionID();
    return CommonUtil.toCsv(entry.time, entry.type, entry.action, id == null ? "" : id.getPersistString(), entry.message,
        entry.instrKey, entry.acctId, entry.orderId, entry.parentId, entry.ocaId, entry.orderTime, entry.orderType, entry.orderAction,
        entry.orderStatus, entry.price, entry.quantity, entry.tif, entry.filled, entry.remaining, entry.lastFillPrice, entry.lastFillTime, entry.permId);
  }

  /**
   * Used only by fromCSV, which fills the fields directly.
   */
  private JournalEntry()
  {
    super();
  }

  /**
   * Records a connection event stamped with AccountService's current time; all order fields stay
   * at their defaults.
   */
  public JournalEntry(Enums.JournalAction action, ConnectionID connId, String msg)
  {
    time = AccountService.getCurrentTime();
    type = Enums.JournalType.CONNECTION;
    connection = connId;
    this.action = action;
    message = msg;
  }

  /**
   * Copies a snapshot of the order's fields, so later changes to the order do not show in the
   * entry. The connection is found through the order's account and stays null when no provider
   * matches.
   */
  public JournalEntry(Enums.JournalAction action, MWOrder order, String msg)
  {
    time = AccountService.getCurrentTime();
    type = Enums.JournalType.ORDER;
    this.action = action;
    message = msg;
    ConnectionProvider provider = AccountService.findConnection(order.getAccount());
    if (provider != null)
      connection = provider.getConnectionInfo().getConnectionId();

    instrument = order.getAcctInstrument();
    if (instrument != null)
    {
      instrKey = instrument.getKey();
      // Registering here lets keyUpdated refresh instrKey if the instrument's key changes later.
      instrument.addListener(this);
    }

    acctId = order.getAccountId();
    orderId = order.getOrderId();
    permId = order.getPermanentId();
    parentId = order.getParentId();
    ocaId = order.getOCAId();
    orderTime = order.getLastModified();

    orderType = order.getType();
    orderAction = order.getAction();
    orderStatus = order.getStatus();
    price = order.getTriggerPrice();
    quantity = order.getQuantity();

    tif = order.getTif();
    filled = order.getFilled();
    remaining = order.getRemaining();
    lastFillPrice = order.getLastFillPrice();
    lastFillTime = order.getLastFillTime();
  }

  /**
   * Returns raw field values by name; symbol, exchange and symbolExchange resolve the instrument
   * first and give an empty string when none is found, and unknown names give null.
   */
  public Object getProperty(String name)
  {
    switch(name)
    {
      case "time": return time;
      case "type": return type;
      case "action": return action;
      case "connection": return connection;
      case "message": return message;
      case "orderTime": return orderTime;
      case "orderId": return orderId;
      case "orderStatus": return orderStatus;
      case "symbol" : resolveInstrument(); return instrument == null ? "" : instrument.getSymbol();
      case "exchange": resolveInstrument(); return instrument == null ? "" : instrument.getExchange();
      case "symbolExchange":
        resolveInstrument();
        // Example: symbol ABC on exchange XYZ gives ABC:XYZ.
        return instrument == null ? "" : instrument.getSymbol()+":"+instrument.getExchange();
      case "instrument" : return getInstrument();
    }
    return null;
  }

  /**
   * Display text for the same names as getProperty except instrument; times use the platform's
   * effective time zone, null enums and unknown names give an empty string.
   */
  public String format(String name)
  {
    switch(name)
    {
      case "time": return TimeFormat.formatTime(time, PlatformSettings.getEffectiveTimeZone());
      case "type": return type == null ? "" : type.toString();
      case "action": return action == null ? "" : action.toString();
      case "connection": return CommonUtil.toDisplayString(connection);
      case "message": return message;
      case "orderTime": return TimeFormat.formatTime(orderTime, PlatformSettings.getEffectiveTimeZone());
      case "orderId": return orderId;
      case "orderStatus": return orderStatus == null ? "" : orderStatus.toString();
      case "symbol" : resolveInstrument(); return instrument == null ? "" : instrument.getSymbol();
      case "exchange": resolveInstrument(); return instrument == null ? "" : instrument.getExchange();
      case "symbolExchange":
        resolveInstrument();
        return instrument == null ? "" : instrument.getSymbol()+":"+instrument.getExchange();
    }
    return "";
  }

  public long getTime() { return time; } 
  public Enums.JournalType getType() { return type; } 
  public Enums.JournalAction getAction() { return action; } 
  public ConnectionID getConnectionID() { return connection; }
  public String getMessage() { return message; } 

  public String getOrderId() { return orderId; } 
  public String getPermId() { return permId; } 
  public String getParentId() { return parentId; } 
  public String getAccountId() { return acctId; } 
  public String getOCAId() { return ocaId; } 
  public long getOrderTime() { return orderTime; } 
  public long getLastFillTime() { return lastFillTime; } 
  public float getPrice() { return price; }
  public float getLastFillPrice() { return lastFillPrice; }
  public float getQuantity() { return quantity; }
  public float getFilled() { return filled; }
  public float getRemaining() { return remaining; }

  public Enums.OrderType getOrderType() { return orderType; }
  public Enums.TIF getTif() { return tif; }
  public Enums.OrderAction getOrderAction() { return orderAction; }
  public Enums.OrderStatus getOrderStatus() { return orderStatus; }
  public MWInstrument getInstrument()
  {
    resolveInstrument();
    return instrument;
  }

  /**
   * Orders ascending by time; a null argument counts as time 0, so an entry with a positive time
   * sorts after it.
   */
  public int compareTo(JournalEntry o)
  {
    return Long.compare(time, o == null ? 0 : o.time);
  }

  /**
   * Looks up by key only while instrument is unset, so the listener is added once per resolved
   * instrument; a failed lookup is simply retried on the next call.
   */
  private void resolveInstrument() {
    if (instrument == null && !CommonUtil.isEmpty(instrKey))
    {
      instrument = MWInstrument.byKey(instrKey);
      if (instrument != null)
        instrument.addListener(this);
    }
  }

  /**
   * Updates for other instruments are ignored, so instrKey tracks only the held instrument when
   * its key changes.
   */
  public void keyUpdated(MWInstrument instr, String oldKey, String newKey)
  {
    if (instr != instrument) return;
    instrKey = newKey;
  }

  private long time;
  private Enums.JournalType type;
  private Enums.JournalAction action;
  private ConnectionID connection;
  private String message;

  private String orderId;
  private String parentId;
  private String acctId;
  private String ocaId;
  private String permId;
  private long orderTime;
  private long lastFillTime;
  private float quantity;
  private float filled;
  private float remaining;
  private float price;
  private float lastFillPrice;
  private Enums.OrderType orderType;
  private Enums.OrderStatus orderStatus;
  private Enums.TIF tif;
  private Enums.OrderAction orderAction;

  /**
   * Resolved lazily from instrKey; only instrKey is persisted.
   */
  private MWInstrument instrument;
  private String instrKey;
}
