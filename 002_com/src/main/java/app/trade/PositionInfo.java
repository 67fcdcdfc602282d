/*
 * Holds one position's side and size, prices, P&L, costs, margins, open and close times and market
 * ticker as a mutable record. It is built from raw values, from a platform Position that supplies
 * most fields, or from a PositionSummary that supplies only the basics and P&L; both of those
 * delegate to the raw-value constructor first and then overwrite fields. A negative quantity marks
 * a short position, and PositionAggregate counts only records whose open flag is set.
 */
package app.trade;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;

public class PositionInfo {
  private String id;
  private String accountId;
  private String alias;
  private String description;
  private String transactionId;
  private float quantity; // + == long, - == short
  private float closedQuantity = 0;
  private float avgPrice;
  private float avgClosePrice = 0f;
  private double pnl = 0.0;
  private double commission = 0.0;
  private double marketValue = 0.0;
  private double initialMargin = 0.0;
  private double maintenanceMargin = 0.0;
  private double interest = 0.0;
  private long openTime;
  private long closeTime;
  /**
   * Starts true and only the Position constructor and setOpen change it, so a record built from a
   * PositionSummary stays open until setOpen is called.
   */
  private boolean open = true;
  private String instrumentKey;
  /**
   * Defaults to "USD"; no constructor sets it, only setCurrency does.
   */
  private String currency = "USD";
  private Ticker ticker;

  public PositionInfo(String id, String accountId, String instrumentKey, float quantity, float avgPrice, long openTime) {
    this.id = id;
    this.accountId = accountId;
    this.instrumentKey = instrumentKey;
    this.quantity = quantity;
    this.avgPrice = avgPrice;
    this.openTime = openTime;
    // The ticker looked up here by instrument key is replaced by the source's own ticker in the
    // Position and PositionSummary constructors.
    this.ticker = LiveTicker.byKey(instrumentKey);
  }

  /**
   * Fills every field here except alias, description and currency, which keep their defaults.
   */
  public PositionInfo(Position position) {
    this(position.getId(), position.getAccountId(), position.getInstrument().getKey(), position.getQuantity(), position.getAvgPrice(), position.getOpenTime());
    this.transactionId = position.getTransactionId();
    this.closedQuantity = position.getClosedQuantity();
    this.avgClosePrice = position.getAvgClosePrice();
    this.pnl = position.getPnl();
    this.commission = position.getCommission();
    this.marketValue = position.getMarketValue();
    this.initialMargin = position.getInitialMargin();
    this.maintenanceMargin = position.getMaintenanceMargin();
    this.interest = position.getInterest();
    this.openTime = position.getOpenTime();
    this.closeTime = position.getCloseTime();
    this.open = position.isOpen();
    this.ticker = position.getTicker();
  }

  public PositionInfo(PositionSummary summary) {
    // A summary carries no open time, so the moment of construction is used; closed quantity,
    // close price, costs and margins keep their zero defaults.
    this(summary.getId(), summary.getAccountId(), summary.getInstrument().getKey(), summary.getQuantity(), summary.getAvgPrice(), System.currentTimeMillis());
    this.pnl = summary.getPnl();
    this.ticker = summary.getTicker();
  }

  public String getId() {
    return id;
  }

  public String getTransactionId() {
    return transactionId;
  }

  public void setTransactionId(String transactionId) {
    this.transactionId = transactionId;
  }

  public String getAccountId() {
    return accountId;
  }

  public float getQuantity() {
    return quantity;
  }

  public float getClosedQuantity() {
    return closedQuantity;
  }

  public void setClosedQuantity(float closedQuantity) {
    this.closedQuantity = closedQuantity;
  }

  public float getAvgPrice() {
    return avgPrice;
  }

  public float getAvgClosePrice() {
    return avgClosePrice;
  }

  public void setAvgClosePrice(float avgClosePrice) {
    this.avgClosePrice = avgClosePrice;
  }

  public double getPnl() {
    return pnl;
  }

  public void setPnl(double pnl) {
    this.pnl = pnl;
  }

  /** The P&L already closed out on the position, which is the P&L this record holds. */
  public void setRealizedPnl(double pnl) {
    setPnl(pnl);
  }

  public double getCommission() {
    return commission;
  }

  public void setCommission(double commission) {
    this.commission = commission;
  }

  public double getMarketValue() {
    return marketValue;
  }

  public void setMarketValue(double marketValue) {
    this.marketValue = marketValue;
  }

  public double getInitialMargin() {
    return initialMargin;
  }

  public void setInitialMargin(double initialMargin) {
    this.initialMargin = initialMargin;
  }

  public double getMaintenanceMargin() {
    return maintenanceMargin;
  }

  public void setMaintenanceMargin(double maintenanceMargin) {
    this.maintenanceMargin = maintenanceMargin;
  }

  public double getInterest() {
    return interest;
  }

  public void setInterest(double interest) {
    this.interest = interest;
  }

  public long getOpenTime() {
    return openTime;
  }

  public long getCloseTime() {
    return closeTime;
  }

  public void setCloseTime(long closeTime) {
    this.closeTime = closeTime;
  }

  public boolean isOpen() {
    return open;
  }

  public void setOpen(boolean open) {
    this.open = open;
  }

  public String getInstrumentKey() {
    return instrumentKey;
  }

  public String getCurrency() {
    return currency;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Ticker getTicker() {
    return ticker;
  }

  @Override
  public String toString() {
    // The close time prints as an empty string while it is still 0; the open time always goes
    // through Util.formatMMMDDHHSSMMM.
    return "PositionInfo() %s %s %s qty: %s closed: %s avgPrice: %s pnl: %s instr: %s closed time: %s".formatted(id, accountId, Util.formatMMMDDHHSSMMM(openTime), quantity, closedQuantity, avgPrice, pnl, instrumentKey, closeTime == 0 ? "" : Util.formatMMMDDHHSSMMM(closeTime));
  }
}
