/*
 * Declares the contract a connection implementation fulfils, with Destroyable cleanup on top. The
 * groups are: boolean-returning login and connect calls that may throw MWException; instrument,
 * symbol and option-chain lookups; bar and tick history queries over a start and end time;
 * LiveTicker subscription and quote calls; and single or batched order placement, modification and
 * cancellation on MWOrder. Only validateOrder and supportsOrders have default bodies, so every
 * other method must be implemented.
 */
package com.melsanex.platform.service.connection;

import com.melsanex.common.MWException;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.service.ConnectionListener;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.InstrumentSeries;

import java.util.List;

public interface DataService extends Destroyable
{
  public ServiceInfo getServiceInfo();
  
  public void setListener(ConnectionListener conn);

  public ServiceSettings getLoginDialog();

  public Enums.ServiceType getServiceType();
  
  public boolean isConnected2();
  
  public ConnectionID getConnectionId();
  
  /**
   * Raw List results here and in the other lookups leave callers to cast each element.
   */
  public List getAllSymbols();
  
  public ConnectionInfo getConnectionInfo();
  
  public void setConnectionInfo(ConnectionInfo info);
  
  public String getUsername();
  
  public void setUsername(String username);  

  /**
   * Login, reconnect and connect report through their boolean result and may also throw
   * MWException, so callers must handle both outcomes.
   */
  public boolean login() throws MWException;
  
  public boolean reconnect2() throws MWException;
  
  public boolean connect2(ConnectionParams params, boolean forceConnection) throws MWException;
  
  public void disconnect();

  /**
   * A null or empty argument filters nothing only if the implementation treats it that way; the
   * interface fixes no such rule.
   */
  public List findInstruments(String symbol, String provider, Enums.InstrumentType type, String exchangeId, String currencyId, boolean includeExpired);
  
  public boolean isSubscribable(MWInstrument instrument);
  
  public List getPositions();
 
  /**
   * Start and end are passed as long values, and results come back wrapped in a result object
   * rather than a bare list.
   */
  public BarHistoryResult getBarSeries(InstrumentSeries series, long startDate, long endDate);

  public HistoricalDataResult getTickSeries(final InstrumentSeries series, final long startDate, final long endDate);
  
  public void startStreaming() throws MWException;
  
  public void stopStreaming() throws MWException;
  
  public void flush();
  
  public void resubscribe() throws MWException;
  
  /**
   * The parameter is a count of milliseconds, and setting it may throw MWException.
   */
  public void setTimeout(long msec) throws MWException;
  
  public long getTimeout();

  public List getOrderHistory(String account);
  
  public void subscribe2(LiveTicker ticker) throws MWException;
  
  public void unsubscribe(LiveTicker ticker);
  
  public void addTicker(LiveTicker ticker) throws MWException;
  
  public void removeTicker(LiveTicker ticker);
  
  public void startQuotes(LiveTicker ticker);
  
  public void stopQuotes(LiveTicker ticker);
  
  public DepthBook getQuote(MWInstrument instrument);
  
  public void requestQuote(LiveTicker ticker, long timeout);
  
  public void setDelay(long value);
  
  public String resolveSymbol(String symbol, String exchange) throws MWException;

  public MWInstrument findInstrument(String symbol, Enums.InstrumentType type, String exchange, String currency);

  public List getInstrumentList();
  
  public List searchInstruments(String keyword);
  
  public List getOptionChainByStrike(String optSymbol, Enums.InstrumentType type, String expirationDate, Long strike) throws MWException;
 
  public List getOptionChain(String symbol, Enums.InstrumentType quoteType, String providerCode);

  public List getOptionChainFiltered(String symbol, Enums.InstrumentType quoteType, String providerCode, Enums.OptionType optionType, Long minDays, Double maxDist, boolean weekly);
  
  public void pause();
  
  public void resume();
  
  public boolean isReady();
  
  /**
   * The batched order calls sit beside the single-order ones, so an implementation has to provide
   * both forms.
   */
  public void placeOrders(List orders) throws MWException;
  
  public void placeOrder2(MWOrder order) throws MWException;
  
  public void modifyOrders(List orders) throws MWException;
  
  public void modifyOrder2(MWOrder order) throws MWException;
  
  public void cancelOrder2(MWOrder order) throws MWException;
  
  /**
   * By default every order passes validation; implementations that check orders must override
   * this.
   */
  default public boolean validateOrder(MWOrder order) { return true; }
  
  /**
   * By default order support is reported as absent, so an implementation that trades must override
   * this to return true.
   */
  default public boolean supportsOrders() { return false; }
  
  public void cancelOrders2(List orders) throws MWException;
  
  /**
   * Both account calls take a PositionInfo, and the limit is a float.
   */
  public void subscribeAccount(ServiceModel.PositionInfo instrument) throws MWException;
  
  public void setAccountLimit(ServiceModel.PositionInfo instrument, float limit) throws MWException;
  
  public void onOrderUpdate(MWOrder order);
  
  public void shutdown();
}
