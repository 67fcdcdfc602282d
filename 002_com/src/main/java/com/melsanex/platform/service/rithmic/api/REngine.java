/*
 * Java face of a native library. Building an REngine loads the library at most once per class, and
 * every other public method is a native call. createInstance receives an AdmCallbacks for alerts
 * and an RCallbacks for other events; the request methods return void, so their results cannot
 * come back as return values. Several login and replay calls declare MWException, which is how
 * native failures reach Java for those calls.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;

public class REngine {

  /**
   * Each construction goes through loadDLL, so a native method can be called as soon as an
   * instance exists.
   */
  public REngine() {
    loadDLL();
  }
  
  /**
   * The static cLoaded flag makes later constructions skip the load once it has succeeded.
   */
  private static void loadDLL() {
    if (cLoaded) return;      
    // On macOS and Linux the unsuffixed library name is loaded and java.library.path is logged;
    // every other OS loads the name with the 64 suffix. System.loadLibrary maps the name to the
    // platform file form, such as lib plus the name plus .so on Linux.
    if (Util.isMacOSX() || Util.isLinux()) {
      Util.log.info("loading native library: " + System.getProperty("java.library.path"));
      System.loadLibrary("Rithmic");
      Util.log.info("native library loaded!");
    }
    else {
      System.loadLibrary("Rithmic64");
    }
    // The flag is set only after loadLibrary returns, so if loading throws UnsatisfiedLinkError it
    // stays false and the next construction tries again.
    cLoaded = true;
  }

  /**
   * Sets up the native side with version, connection url, database and certificate locations,
   * host, the two callback objects, and the SSL and plain password flags.
   */
  public native void createInstance(int version,
      String url,
      String dbDir,
      String certLocation,
      String certName,
      String host,
      AdmCallbacks admCallbacks,
      RCallbacks cb,
      boolean useSSL,
      boolean plainPW);

  public native void cancelAllOrders(String accountId);
  public native void cancelOrder(String accountId, String orderId);
  public native void cancelOrders(String accountIds[], String orderIds[]);
  public native void exitPosition(String accountId, String symbol, String exchange);
  public native void changePassword(String oldPW, String newPW);
  public native void getAccounts();
  public native void getInstrumentByUnderlying(String exchange, String symbol, String instrType, String expirationDate);
  public native void getEquityOptionStrategyList(String exchange, String symbol, String expirationDate, String callOrPut, String strategyType);
  public native void getOptionList(String exchange, String symbol, String expirationDate, String callOrPut);
  public native void getBinaryContractList(String exchange, String symbol, String expirationDate, String callOrPut, String status, String tradeRoute);
  public native void getPriceIncrInfo(String exchange, String symbol);
  public native void getProductRmsInfo(String accountId);
  public native void getRefData(String exchange, String symbol);
  public native void searchInstrument(String exchange, String symbol, String expirationDate);
  public native void getStrategyInfo(String exchange, String symbol);
  public native void getStrategyList(String exchange, String symbol, String callOrPut, String strategyType, String expirationDate);
  public native void listExchanges();
  public native void listTradeRoutes();
  /**
   * connectionType takes one of the RApi connection ids; failures are declared as MWException.
   */
  public native void login(int connectionType, boolean plainPWAuth, boolean debug, String user, String pw) throws MWException;
  public native void logout();

  /**
   * Replay calls ask the native side to resend past executions, P&L, orders, bars or ticks for an
   * account or symbol; counts and day ranges are passed through as given.
   */
  public native void replayExecutions(String acctId, int numDays, int maxExecutions) throws MWException;
  public native void replaySingleOrder(String acctId, String orderId);
  public native void replaySingleHistoricalOrder(String acctId, String orderId, String algoExtension);
  public native void replayPnl(String acctId) throws MWException;
  public native void replayOpenOrders(String acctId) throws MWException;
  public native void replayAllOrders(String acctId, int numDays, int maxOrders) throws MWException;
  public native void replayMinuteBars(String symbol, String exchange, int barSize, int barCount, String sessionBegin) throws MWException;
  public native void replayDailyBars(String symbol, String exchange, String begin, String end, String sessionBegin) throws MWException;
  public native void replayTicks(String symbol, String exchange, int tickSize, int barCount, String sessionBegin) throws MWException;
  public native void replayTrades(String symbol, String exchange, int startIndex, int barCount);
  public native void subscribe(String symbol, String exchange, boolean quotes);
  public native void rebuildBook(String symbol, String exchange);
  public native void unsubscribe(String symbol, String exchange);
  public native void subscribeDbo(String symbol, String exchange, double priceIncr);
  public native void unsubscribeDbo(String symbol, String exchange, double priceIncr);
  public native void rebuildDbo(String symbol, String exchange, double priceIncr);
  public native void subscribeAccount(String accountId);
  public native void unsubscribeAccount(String accountId);
  public native void subscribeTradeRoute(String exchange, String tradeRoute);
  public native void unsubscribeTradeRoute(String exchange, String tradeRoute);
  public native void mapSymbol(String field, int optype);
  public native void mapExchange(String field, int optype);
  public native void modifyOrders(ROrder[] modifyOrders);
  public native void sendOrders(ROrder[] orders);
  public native void sendOCA(ROrder[] orders);
  /**
   * Sends one order with bracket stops and targets given as RTargetStop arrays, plus the trailing
   * trigger flag and offset in ticks.
   */
  public native void sendBracket(ROrder order, boolean trailingSlTriggerTicks, int trailingSlOffsetTicks, RTargetStop slStops[], RTargetStop slTargets[]);
  /**
   * The arguments line up with the fields of RBracketTierModify: account, order number, target
   * flag, and the new and previous tick distances.
   */
  public native void modifyBracket(String acctId, String orderId, boolean target, int newPositionTicks, int prevPositionTicks);
  public native void destroy();

  /**
   * Static, so it is shared by every REngine in the same class loader.
   */
  private static boolean cLoaded = false;
}
