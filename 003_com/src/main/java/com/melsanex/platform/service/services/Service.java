/*
 * Declares what a market data and trading service exposes to the platform: connection and login,
 * instrument loading and lookup, historical bars and ticks, live ticker, quote and depth
 * subscriptions, and placing, changing and cancelling orders. It extends Destroyable and adds its
 * own release, reset, flush and shutdown calls. Many methods return raw Lists, so each
 * implementation decides the element types.
 */
package com.melsanex.platform.service.services;

import com.melsanex.common.MWException;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SeriesRequest;
import app.data.PositionInfo;

import java.util.List;

public interface Service extends Destroyable {
  ServiceInfo getServiceInfo();

  void setListener(ServiceConnection l);

  ServiceConnection getConnection();

  Enums.ServiceType getServiceType();

  boolean isActive();

  ConnectionID getConnectionId();

  List getSessions();


  ConnectionInfo getConnectionInfo();

  void setConnectionInfo(ConnectionInfo connectionInfo);

  String getAccountName();

  void setAccountName(String accountName);

  /**
   * connect2, reconnect2 and login report their outcome as a boolean and signal failures through
   * MWException.
   */
  boolean connect2() throws MWException;

  boolean reconnect2() throws MWException;

  boolean login(LoginRequest lr, boolean allowCancel) throws MWException;

  void loadInstruments();

  /**
   * Lookup methods take String filters and return raw Lists, while findInstrument returns a single
   * MWInstrument.
   */
  List findInstruments(String exchange, String symbol, Enums.InstrumentType type, String expiration, String strike, boolean topXOnly);

  boolean hasInstrument(MWInstrument i);

  List getInstruments();

  /**
   * Both history calls take the series request plus currentTime and startTime as longs, and
   * declare no checked exception.
   */
  BarResult getHistoricalBars(SeriesRequest sr, long currentTime, long startTime);

  HistoryResponse getHistoricalTicks(SeriesRequest sr, long currentTime, long startTime);

  void startFeed() throws MWException;

  void stopFeed() throws MWException;

  void release();

  void reloadSession() throws MWException;

  void setTimeout(long session_timeout) throws MWException;

  long getTimeout();

  List getOrdersByAccount(String acctName);

  /**
   * Ticker subscriptions, quote subscriptions and ticker listeners each come as an add and remove
   * pair taking the same LiveTicker; only the subscribe side declares MWException.
   */
  void subscribeTicker(LiveTicker lq) throws MWException;

  void unsubscribeTicker(LiveTicker lq);

  void subscribeQuotes(LiveTicker lq) throws MWException;

  void unsubscribeQuotes(LiveTicker lq);

  void addTickerListener(LiveTicker lq);

  void removeTickerListener(LiveTicker lq);

  PriceBook getQuoteStream(MWInstrument i);

  void updateTicker(LiveTicker ticker, long time);

  void cancelTimer(long taskID);

  String resolveSymbol(String symbol, String name) throws MWException;

  MWInstrument findInstrument(String exchange, Enums.InstrumentType type, String symbol, String expiration);

  List getAllInstruments();

  List getInstrumentsByExchange(String exchange);

  List findOptions2(String exchange, Enums.InstrumentType type, String symbol, Long strike) throws MWException;

  List findContracts(String exchange, Enums.InstrumentType type, String symbol);

  /**
   * strike and maxStrikePct are boxed types, so they can carry null, unlike nearestExpiryOnly.
   */
  List findOptionSeries(String symbol, Enums.InstrumentType type, String exchange, Enums.OptionType optionType,
                        Long strike, Double maxStrikePct, boolean nearestExpiryOnly);

  void flush();

  void reset();

  boolean isRunning();

  /**
   * Place, modify and cancel each come in a batch List form and a single MWOrder form, all
   * declaring MWException; flattenOrder does not.
   */
  void placeOrders(List orders) throws MWException;

  void placeOrder2(MWOrder order) throws MWException;

  void modifyOrders(List orders) throws MWException;

  void modifyOrder2(MWOrder order) throws MWException;

  void cancelOrder2(MWOrder order) throws MWException;

  void cancelOrders2(List orders) throws MWException;

  /**
   * Depth has a plain subscription and one taking a float iceberg threshold; this interface
   * declares no matching unsubscribe for either.
   */
  void subscribeDepth(PositionInfo position) throws MWException;

  void subscribeDepthLevels(PositionInfo position, float icebergThreshold) throws MWException;

  void flattenOrder(MWOrder order);

  void shutdown();
}
