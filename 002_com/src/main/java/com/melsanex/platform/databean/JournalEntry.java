/*
 * Records one journal event about either a connection or an order, and converts it to and from a
 * CSV line. The constructors fill an entry from a live connection or order. fromCSV rebuilds one
 * from a stored line, and toCSV writes it back. The instrument is kept as a key string and
 * resolved to an MWInstrument on demand. Each resolved instrument gets this entry as a listener,
 * so keyUpdated keeps the stored key in step when the instrument's key changes. getProperty and
 * format expose the fields by name, and compareTo orders entries by time.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceManager;

import java.util.List;

public class JournalEntry extends ObservableBean  implements InstrumentListener, Comparable<JournalEntry> {

  /**
   * Returns null when the line has fewer than 10 fields. Exactly 10 fields is read as time, type,
   * action, connection, symbol, exchange, orderId, orderTime, orderStatus, message. Any other
   * count is read in the order toCSV writes, where permId, the last field, may be absent.
   */
  public static JournalEntry fromCSV(String csv) {
    List<String> parts = Util.parseCsv(csv, false);
    if (parts.size()<10)  return null;
    var je = new JournalEntry();
    int index = 0;
    je.time = Util.toLong(parts.get(index++));
    // An unknown or empty enum name makes valueOf throw; the exception is swallowed and the field
    // stays null. The same holds for the enum fields below.
    try { je.type = Enums.JournalType.valueOf(parts.get(index++)); } catch (Exception ignore) {}
    try { je.action = Enums.JournalAction.valueOf(parts.get(index++)); } catch (Exception ignore) {}
    je.connection = ConnectionID.get(parts.get(index++));

    if (parts.size() == 10) {

      var symbol = Util.isEmpty(parts.get(index)) ? null : Util.trim(parts.get(index));
      ++index;
      var exchange = Util.isEmpty(parts.get(index)) ? null : Util.trim(parts.get(index));
      ++index;
      if (!Util.isEmpty(symbol)) {
        // In the ten-field layout the instrument is looked up by symbol and exchange, scoped to
        // the connection's service when there is one. Its key is then taken from the found
        // instrument.
        je.instrument = MWInstrument.get(symbol, exchange, (je.connection == null) ? null : je.connection.getService());
        if (je.instrument != null) je.instrKey = je.instrument.getKey();
      }
      je.orderId = Util.isEmpty(parts.get(index)) ? null : Util.trim(parts.get(index));
      ++index;
      je.orderTime = Util.isEmpty(parts.get(index)) ? 0 : Util.toLong(Util.trim(parts.get(index)));
      ++index;
      var str = parts.get(index++);
      if (!Util.isEmpty(str)) try { je.orderStatus = Enums.OrderStatus.valueOf(str); } catch (Exception ignore ) {}
      je.message = parts.get(index++);
    } else {
      je.message = parts.get(index++);
      je.instrKey = parts.get(index++);
      je.acctId = parts.get(index++);
      je.orderId = parts.get(index++);
      je.parentId = parts.get(index++);
      je.ocaId = parts.get(index++);
      je.orderTime = Util.toLong(parts.get(index++));
      try { je.orderType = Enums.OrderType.valueOf(parts.get(index++)); } catch (Exception ignore) {}
      try { je.orderAction = Enums.OrderAction.valueOf(parts.get(index++)); } catch (Exception ignore) {}
      try { je.orderStatus = Enums.OrderStatus.valueOf(parts.get(index++)); } catch (Exception ignore) {}
      je.price = Util.toFloat(parts.get(index++));
      je.quantity = Util.toFloat(parts.get(index++));
      try { je.tif = Enums.TIF.valueOf(parts.get(index++)); } catch (Exception ignore) {}
      je.filled = Util.toFloat(parts.get(index++));
      je.remaining = Util.toFloat(parts.get(index++));
      je.lastFillPrice = Util.toFloat(parts.get(index++));
      je.lastFillTime = Util.toLong(parts.get(index++));
      // With 21 fields the line ends at lastFillTime and permId stays null.
      if (index < parts.size()) je.permId = parts.get(index++);
      // Resolves the key read from the line at once. This also registers the entry as a listener
      // on the instrument.
      je.resolveInstrument();
    }
    return je;
  }

  /**
   * Always writes the long layout of 22 fields. A missing connection is written as an empty field,
   * so it can be parsed back.
   */
  public static String toCSV(JournalEntry o) {
    var connId = o.getConnectionID();
    return Util.csv(o.time, o.type, o.action, (connId == null) ? "" : connId.getPersistString(),
            o.message, o.instrKey, o.acctId, o.orderId, o.parentId, o.ocaId, o.orderTime, o.orderType,
            o.orderAction, o.orderStatus, o.price, o.quantity, o.tif, o.filled, o.remaining, o.lastFillPrice, o.lastFillTime, o.permId);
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
  private float quantity, filled, remaining, price, lastFillPrice;
  private Enums.OrderType orderType;
  private Enums.OrderStatus orderStatus;
  private Enums.TIF tif;
  private Enums.OrderAction orderAction;
  private MWInstrument instrument;
  /**
   * Persisted form of the instrument. It is kept current by keyUpdated, and resolveInstrument uses
   * it when instrument is still null.
   */
  private String instrKey;

  private JournalEntry() {}

  public JournalEntry(Enums.JournalAction action, ConnectionID connection, String message) {
    time = ServiceManager.getCurrentTime();
    type = Enums.JournalType.CONNECTION;
    this.connection = connection;
    this.action = action;
    this.message = message;
  }

  /**
   * Copies the order's state at this moment, so later changes to the order do not alter the entry.
   * The connection is found through the order's account and stays null if no connection is
   * registered for it.
   */
  public JournalEntry(Enums.JournalAction action, MWOrder order, String message) {
    time = ServiceManager.getCurrentTime();
    type = Enums.JournalType.ORDER;
    this.action = action;
    this.message = message;

    var connection = ServiceManager.getConnection(order.getAccount());
    if (connection != null) this.connection = connection.getConnectionInfo().getConnectionID();
    instrument = order.getAcctInstrument();
    if (instrument != null) {
      instrKey = instrument.getKey();
      // Registering here lets keyUpdated refresh instrKey, so a later toCSV writes the
      // instrument's current key.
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

  @Override
  public Object getProperty(String prop) {
    return switch (prop) {
      case "time" -> time;
      case "type" -> type;
      case "action" -> action;
      case "connection" -> connection;
      case "message" -> message;
      case "orderTime" -> orderTime;
      case "orderId" -> orderId;
      case "orderStatus" -> orderStatus;
      // The three instrument keys resolve lazily and yield an empty string rather than null when
      // no instrument can be found.
      case "symbol" -> { resolveInstrument(); yield instrument == null ? "" : instrument.getSymbol(); }
      case "exchange" -> { resolveInstrument(); yield instrument == null ? "" : instrument.getExchange(); }
      case "symbolExchange" -> { resolveInstrument(); yield instrument == null ? "" : instrument.getSymbol() + ":" + instrument.getExchange(); }
      case "instrument" -> getInstrument();
      default -> null;
    };
  }

  @Override
  public String format(String key) {
    return switch (key) {
      // Formats the timestamp in the application's effective time zone, not the JVM default.
      case "time" -> ChartUtil.formatTime(time, AppConfig.getEffectiveTimeZone());
      case "type" -> (type == null) ? "" : type.toString();
      case "action" -> (action == null) ? "" : action.toString();
      case "connection" -> Util.toString(connection);
      case "message" -> message;
      case "orderTime" -> ChartUtil.formatTime(orderTime, AppConfig.getEffectiveTimeZone());
      case "orderId" -> orderId;
      case "orderStatus" -> (orderStatus == null) ? "" : orderStatus.toString();
      case "symbol" -> { resolveInstrument(); yield instrument == null ? "" : instrument.getSymbol(); }
      case "exchange" -> { resolveInstrument(); yield instrument == null ? "" : instrument.getExchange(); }
      case "symbolExchange" -> { resolveInstrument(); yield instrument == null ? "" : instrument.getSymbol() + ":" + instrument.getExchange(); }
      // Unknown keys format as an empty string, while getProperty returns null for them.
      default -> "";
    };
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
  public Enums.OrderStatus  getOrderStatus() { return orderStatus; }

  public MWInstrument getInstrument() {
    resolveInstrument();
    return instrument;
  }

  @Override
  public int compareTo(JournalEntry je) {
    if (je == null) return -1;
    if (je == this) return 0;
    return Long.compare(time, je.time);
  }

  /**
   * Looks up by key only while no instrument is held and the key is non-empty. A failed lookup
   * leaves instrument null and is tried again on the next call. The listener is added only on a
   * successful lookup, so it is registered once per resolution.
   */
  private void resolveInstrument() {
    if (instrument == null && !Util.isEmpty(instrKey)) {
      instrument = MWInstrument.byKey(instrKey);
      if (instrument != null) instrument.addListener(this);
    }
  }

  @Override
  public void keyUpdated(MWInstrument instrument, String oldKey, String newKey) {
    // Compares by identity, so key changes from any other instrument are ignored.
    if (instrument != this.instrument) return;
    instrKey = newKey;
  }
}
