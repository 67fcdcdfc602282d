/*
 * Connects the trading platform to the exchange's REST brokerage API and its market-data
 * websocket. connect() stores the credentials, loads the product catalogue into a static map and
 * checks the credentials with a call to /accounts; unless only validating, it then opens the
 * websocket and starts the consumer. Every REST call goes through getRequestWithParams or
 * postRequest. These run on the delegate's queue and sign each request with a short-lived JWT
 * built from either an EC PEM key or a raw Ed25519 key. The JSON responses become instruments,
 * balances, orders, executions, bars and ticks, which are published as actions through
 * subscribeEvents. Live subscriptions are kept in a channel → product → instrument table under its
 * own lock, and the socket-side code reads it through getSubscribers and isLevel2Subscribed.
 */
package app.coinbase;

import action.AccountsAction;
import action.BalancesAction;
import app.action.BaseAction;
import action.ExecutionsAction;
import action.InstrumentCreateAction;
import app.action.InstrumentUpdateAction;
import app.action.OrdersUpdateAction;

import model.Account2;
import model.AccountBuilder;
import model.ExecutionInfo;
import model.Instrument2;
import model.Order2;
import model.SizeIncrement;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorCode2;
import com.melsanex.common.MWException;
import com.melsanex.common.util.CompositeDataRequest;
import com.melsanex.common.util.HttpClientUtil;
import com.melsanex.common.util.HttpResult;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.ErrorMessages;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionParams;
import com.melsanex.platform.service.Consumer2;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.connection.BarHistoryResult;
import com.melsanex.platform.service.connection.ConnectionRequest;
import com.melsanex.platform.service.connection.HistoricalDataResult;
import com.melsanex.platform.service.connection.ListResult;
import com.melsanex.platform.service.connection.MarketDataRequest2;
import com.melsanex.platform.service.history.RateLimiter;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.connection.StatusResult;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import gfx.tick.BarData;
import app.bars.BidAskPriceTick;

import java.io.StringReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Security;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.EdECPrivateKeySpec;
import java.security.spec.NamedParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the state of one connection: the credentials, the account created on connect, the
 * websocket, the subscription table and the consumer. The product catalogue is static, so it is
 * shared by every instance and kept across reconnects.
 */
public class CoinbaseDelegate extends ServiceDelegate {
  static final String apiHost = "https://api.coinbase.com";
  static final String apiPath = "/api/v3/brokerage";
  static final String wsUrl = "wss://advanced-trade-ws.coinbase.com";

  /**
   * Maps product_id strings such as "BTC-USD" to the raw product JSON from /products. loadProducts
   * adds or replaces entries and never removes them. Lookup, tick-size refresh, alias resolution
   * and findInstrument2 all read from it.
   */
  private static Map products = Collections.synchronizedMap(new HashMap());
  /**
   * Maps channel name → resolved product id → instrument key → Instrument2. All access is inside
   * synchronized(subscriptions), and connectWebSocket empties it because a new socket starts with
   * no product subscriptions.
   */
  private final Map subscriptions = new HashMap();
  private WebSocket webSocket; 

  private ConnectionParams credentials;
  private Account2 apiClient;

  /**
   * Tags the account, orders and executions built here, so they all belong to this delegate's
   * session.
   */
  private String sessionId = CommonUtils.newSessionId();

  /**
   * Field initialisers run before this body, so both date formats already exist here. Setting them
   * to UTC makes every formatted or parsed exchange time UTC. The Bouncy Castle provider must be
   * registered for the "BC" provider name used by the PEM key converter when signing.
   */
  public CoinbaseDelegate() {
    isoMillisFormat.setTimeZone(CommonUtils.UTC);
    isoMinuteFormat.setTimeZone(CommonUtils.UTC);
    Security.addProvider(new BouncyCastleProvider());
  }
  
  @Override
  protected boolean usesAsyncQueue() { return true; }

  @Override
  protected int getBatchSize() { return 20; }

  /**
   * The socket field is nulled in finally, so it is cleared even if the call above throws. After
   * that, subscribe() and queued sendMessage tasks see no socket and do nothing. The result is
   * always a plain success status.
   */
  @Override
  public StatusResult disconnect() {
    try {
      if (webSocket != null) webSocket.b(1000, "ok");
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      webSocket = null;
      executor.stop();
    }
    return new StatusResult();
  }

  @Override
  public StatusResult connect(ConnectionParams params, Object context, boolean validateOnly) {
    try {
      credentials = params;
      apiClient = new Account2(sessionId);
      apiClient.setLabel("Coinbase");
      apiClient.setBaseCurrency("BTC");

      loadProducts();

      if (isConnected()) return new StatusResult();

      if (getRequest("/accounts").getStatusCode() == 401) return new StatusResult("Invalid Credentials");

      if (validateOnly) return new StatusResult();
      connectWebSocket();
      executor.start();
    }
    catch (MWException e) {
      return new StatusResult(e.getMessage());
    }
    catch (Exception e) {
      e.printStackTrace();
      return new StatusResult(e.getMessage());
    } 
    return new StatusResult();
  }

  @Override
  public ListResult lookupInstruments(String symbol, String exchange, InstrumentType type, String group, String tag) {
    String sym = SymbolUtil.sanitizeSymbol(symbol);
    ArrayList res = new ArrayList();
    for (JSONObject inst : (Collection<JSONObject>)products.values()) {
      String ticket = SymbolUtil.sanitizeSymbol(inst.str("product_id"));
      ticket = CommonUtils.replaceAll(ticket, "-", "");
      ticket = ticket.toUpperCase();

      if (sym.length() < 4 && (ticket.startsWith(sym) || ticket.endsWith(sym))) {
        Instrument2 instrument = parseInstrument(inst);
        if (!res.contains(instrument)) res.add(instrument);
      }
      if (ticket.indexOf(sym) >= 0) {
        Instrument2 instrument = parseInstrument(inst);
        if (!res.contains(instrument)) res.add(instrument);
      }
    }
    return new ListResult(res);
  }

  /**
   * The key is chosen by precedence: display_name (with dashes turned into slashes, e.g. "ETH-USD"
   * → "ETH/USD") overrides base_currency/quote_currency, which overrides the display symbols. Only
   * when base_currency_id is blank is the currency extracted from the display-symbol key. The tick
   * size is price_increment, or quote_increment when that is absent.
   */
  private Instrument2 parseInstrument(JSONObject inst) {
    String key = inst.str("base_display_symbol") + "/" + inst.str("quote_display_symbol");
    String currency = inst.str("base_currency_id");
    if (CommonUtils.isBlank(currency)) currency = SymbolUtil.extractCurrency(key);

    if (inst.has("quote_currency") && inst.has("base_currency")) {
      key = inst.str("base_currency") + "/" + inst.str("quote_currency");
    }

    if (inst.has("display_name")) {
      key = CommonUtils.replaceAll(inst.str("display_name"), "-", "/");
    }
    Instrument2 instrument = Instrument2.create(key, "COINBASE", currency, inst.getDouble(inst.has("price_increment") ? "price_increment" : "quote_increment"));
    if (inst.has("base_min_size")) {
      // base_min_size is passed as both of the first two SizeIncrement arguments, and
      // base_increment is the step.
      instrument.setSizeIncrement(new SizeIncrement(inst.getFloat("base_min_size"), inst.getFloat("base_min_size"), inst.getFloat("base_increment")));
    }
    if (inst.has("base_name")) {
      String name = inst.str("base_name");
      // The display name becomes e.g. "Bitcoin / US Dollar" when both names are present, or just
      // the base name otherwise.
      if (inst.has("quote_name")) name += " / " + inst.str("quote_name");
      instrument.setDisplayName(name);
    }
    instrument.setMarketType(instrumentRegistry.defaultMarketType());
    return instrument;
  }

  @Override
  public void onConnect() {
    try {
      subscribeEvents(new BaseAction[] { new AccountsAction(CommonUtils.asList(apiClient), true) });
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void requestBalances() {
    try {
      HttpResult hres = getRequest("/accounts");
      if (!hres.isSuccess()) {
        CommonUtils.LOG.warning("CBDelegate::reqBalances() bad response: " + hres.getStatusCode() + " " + hres.getBody());
        return;
      }
      JSONObject res = new JSONObject(hres.getBody());
      updateBalances(apiClient.getAccountId(), res.getObjList("accounts"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  } 

  /**
   * Builds one AccountBuilder per currency entry, with the currency upper-cased. The total is
   * available plus hold, e.g. 1.5 available and 0.5 on hold give 2.0. The whole list is published
   * as one BalancesAction.
   */
  private void updateBalances(String account, List bals) {
    ArrayList results = new ArrayList();
    for (JSONObject jobj : (List<JSONObject>)bals) {
      AccountBuilder ab = new AccountBuilder(account, jobj.str("currency").toUpperCase());
      ab.setAvailable(jobj.obj("available_balance").getFloat("value"));
      ab.setHold(jobj.obj("hold").getFloat("value"));
      ab.setTotal(ab.getAvailable() + ab.getHold());
      results.add(ab);
    }
    subscribeEvents(new BaseAction[] { new BalancesAction(results, true) });
  }

  @Override
  public void requestOrders() {
    try {
      HttpResult hres = getRequestWithParams("/orders/historical/batch", Map.of("order_status", "OPEN"));
      if (!hres.isSuccess()) {
        CommonUtils.LOG.warning("CBDelegate::reqOrders() bad response: " + hres.getStatusCode() + " " + hres.getBody());
        return;
      }
      JSONObject res = new JSONObject(hres.getBody());
      ArrayList orders = new ArrayList();
      for (JSONObject obj : (List<JSONObject>)res.getObjList("orders")) {
        Order2 order = parseOrder(obj);
        if (order != null) orders.add(order);
      }
      subscribeEvents(new BaseAction[] { new OrdersUpdateAction(orders, true) });
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fetches one order by exchange id and parses the "order" object. Any HTTP failure or exception
   * yields null, which submitOrder and cancelOrders pass on or check.
   */
  final Order2 loadOrder2(String orderId) {
    try {
      HttpResult hres = getRequest("/orders/historical/" + orderId);
      if (!hres.isSuccess()) {
        CommonUtils.LOG.warning("CBDelegate::loadOrder() bad response: " + hres.getStatusCode() + " " + hres.getBody());
        return null;
      }
      JSONObject jobj = new JSONObject(hres.getBody());
      return parseOrder(jobj.obj("order"));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null when the product is unknown to both the registry and the catalogue.
   * order_configuration is expected to hold one key naming the order shape; if there are several,
   * the last one iterated decides every field. Any unrecognised key leaves the type as MKT.
   */
  private Order2 parseOrder(JSONObject jobj) {
    Instrument2 instrument = findInstrument2(jobj.str("product_id"));
    if (instrument == null) return null;
    JSONObject conf = jobj.obj("order_configuration");

    OrderType type = OrderType.MKT;
    float quantity = 0;
    float quoteSize = 0;
    float limitPrice = 0, stopPrice = 0;
    long endTime = 0;

    for (String key : (Set<String>)conf.keySet()) {
      JSONObject obj = conf.obj(key);
      quantity = obj.getFloat("base_size");
      quoteSize = obj.getFloat("quote_size");
      limitPrice = obj.getFloat("limit_price");
      stopPrice = obj.getFloat("stop_price");
      if (obj.has("end_time")) endTime = parseTime(obj.str("end_time"));

      switch(key) {
        case "market_market_ioc" -> type = OrderType.MKT;
        case "limit_limit_gtd", "limit_limit_gtc" ->  type = OrderType.LMT;
        case "stop_limit_stop_limit_gtd", "stop_limit_stop_limit_gtc" -> type = OrderType.STPLMT;
        default -> System.err.println("unrecognized order type: " + key);

      }
    }
    // market buys are sized in the quote currency, so derive the base quantity
    if (quantity <= 0) {
      float filledSize = jobj.getFloat("filled_size");
      float avgPrice = jobj.getFloat("average_filled_price"); 
      // A market buy carries quote_size instead of base_size. For an order still working, the
      // quantity is estimated as quote_size / average_filled_price, e.g. 50 / 25 = 2. For a
      // finished order the filled size is used. quote/price is used again only when nothing
      // filled.
      if (!CommonUtils.isOneOf(parseOrderStatus(jobj), OrderStatus.FILLED, OrderStatus.CANCELED, OrderStatus.EXPIRED, OrderStatus.REJECTED) && quoteSize > 0 && avgPrice > 0) {
        quantity = quoteSize / avgPrice;
      }
      else if (filledSize > 0) quantity = filledSize;
      else if (quoteSize > 0 && avgPrice > 0) quantity = quoteSize / avgPrice;
    } 

    Order2 order = new Order2(sessionId, jobj.str("order_id"), instrument.getKey(), type, jobj.ini("side", "SELL") ? OrderAction.SELL : OrderAction.BUY,  quantity);
    order.setStatus(parseOrderStatus(jobj));
    // A REJECTED status also sets the rejected flag, and the reason comes from the response's
    // reject_reason when the order has none yet.
    if(order.getStatus() == OrderStatus.REJECTED) {
      order.setRejected(true);
      if(CommonUtils.isBlank(order.getRejectReason())) order.setRejectReason(jobj.str("reject_reason"));
    }
    // The TIF depends only on whether end_time was present, so market and good-till-cancelled
    // orders both come out as GTC.
    order.setTif(endTime > 0 ? TIF.GTD : TIF.GTC);
    if (endTime > 0) order.setEndTime(endTime);
    order.setLimitPrice(limitPrice);
    order.setStopPrice(stopPrice);

    if (jobj.has("client_order_id")) order.setClientOrderId(jobj.str("client_order_id"));
    order.setCreatedTime(parseTime(jobj.str("created_time")));
    if (jobj.has("filled_size")) order.setFilledSize(jobj.getFloat("filled_size"));
    if (jobj.has("average_filled_price")) order.setAveragePrice(jobj.getFloat("average_filled_price"));

    return order;
  }

  @Override
  public void requestExecutions(long startTime) {
    try {
      HashMap params = new HashMap();
      if (startTime > 0) params.put("start_sequence_timestamp", formatStartTime(startTime));

      HttpResult hres = getRequestWithParams("/orders/historical/fills", params);
      if (!hres.isSuccess()) {
        CommonUtils.LOG.warning("CBDelegate::reqExecutions() bad response: " + hres.getStatusCode() + " " + hres.getBody());
        return;
      }
      JSONObject res = new JSONObject(hres.getBody());
      System.err.println(hres.getBody());
      ArrayList executions = new ArrayList();
      for (JSONObject jobj : (List<JSONObject>)res.getObjList("fills")) {
        Instrument2 instrument = findInstrument2(jobj.str("product_id"));
        if (instrument == null) continue;
        if (!jobj.in("trade_type", "FILL")) {
          CommonUtils.LOG.warning("CBDelegate::reqExecutions() unexpected fill type: " + jobj);
          continue;
        }
        float size = jobj.getFloat("size");
        float price = jobj.getFloat("price");
        // A fill sized in the quote currency is converted to base units, e.g. size 50 at price 25
        // becomes 2.
        if (jobj.is("size_in_quote")) size /= price;
        ExecutionInfo info = new ExecutionInfo(sessionId, jobj.str("trade_id"), jobj.in("side", "BUY"), instrument.getKey(), size, price, parseTime(jobj.str("trade_time")));
        info.setOrderId(jobj.str("order_id"));
        executions.add(info);
      }
      subscribeEvents(new BaseAction[] { new ExecutionsAction(executions) });
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public ConnectionRequest submitOrder(Order2 order) {
    try {
      JSONObject jobj = new JSONObject();
      jobj.put("client_order_id", order.getClientOrderId());
      jobj.put("product_id", productId(instrumentRegistry.findInstrument(order.getInstrumentKey())));
      jobj.put("side", order.isBuy() ? "BUY" : "SELL");
      JSONObject orderConf = new JSONObject();
      JSONObject ordType = new JSONObject();
      
      if (order.getOrderType() == OrderType.MKT) {
        LiveTicker ticker = LiveTicker.byKey(order.getInstrumentKey());
        // Market buys are sent as a quote amount taken from the live ask, e.g. quantity 0.5 at ask
        // 100 sends quote_size 50. Market sells are sent as a base size.
        if (order.isBuy()) ordType.put("quote_size", order.formatAmount(ticker.getAskPrice() * order.getQuantity()));
        else ordType.put("base_size", order.formatSize(order.getQuantity()));
        orderConf.put("market_market_ioc", ordType);
      }
      else if (order.getOrderType() == OrderType.LMT) {
        ordType.put("base_size", order.formatSize(order.getQuantity()));
        ordType.put("limit_price", order.formatAmount(order.getLimitPrice()));
        ordType.put("post_only", false);
        // A positive end time picks the good-till-date variant and sends the time at minute
        // precision. Otherwise the order is good-till-cancelled.
        if (order.getEndTime() > 0) {
          ordType.put("end_time", formatEndTime(order.getEndTime()));
          orderConf.put("limit_limit_gtd", ordType);
        }
        else {
          orderConf.put("limit_limit_gtc", ordType);
        }
      }
      else if (order.getOrderType() == OrderType.STPLMT) {
        ordType.put("base_size", order.formatSize(order.getQuantity()));
        ordType.put("limit_price", order.formatAmount(order.getLimitPrice()));
        ordType.put("stop_price", order.formatAmount(order.getStopPrice()));
        // The stop direction follows the side: buys trigger on a rise, sells on a fall.
        ordType.put("stop_direction", order.isBuy() ? "STOP_DIRECTION_STOP_UP" : "STOP_DIRECTION_STOP_DOWN");
        if (order.getEndTime() > 0) {
          ordType.put("end_time", formatEndTime(order.getEndTime()));
          orderConf.put("stop_limit_stop_limit_gtd", ordType);
        }
        else {
          orderConf.put("stop_limit_stop_limit_gtc", ordType);
        }
      }
      jobj.put("order_configuration", orderConf);
      System.err.println(jobj);
      
      HttpResult hres = postRequest("/orders", jobj);
      if (!hres.isSuccess()) {
        CommonUtils.LOG.warning("CBDelegate::sendOrder() bad response: " + hres.getStatusCode() + " " + hres.getBody());
        // HTTP 500 is reported with a funds hint. A JSON error body gives the reason from "error"
        // and the message from error_details or else "message". Anything else becomes a generic
        // error carrying the status code.
        if (hres.getStatusCode() == 500) {
                return new ConnectionRequest("Unexpected server error 500.  Please check to make sure you have sufficient funds to place this order");
        }
        
        String body = hres.getBody();
        if (JsonUtils.isJsonObject(body)) {
          try {
            JSONObject obj = new JSONObject(body);
            String reason = obj.str("error");
            String message = reason;
            if (obj.has("error_details")) {
              message = obj.str("error_details");
            }
            else if (obj.has("message")) {
              message = obj.str("message");
            }
            return new ConnectionRequest(reason, message);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
        return new ConnectionRequest("Unexpected error: " + hres.getStatusCode());
      }

      JSONObject res = new JSONObject(hres.getBody());

      // On success the order is reloaded by its returned id, so the caller gets the exchange's own
      // view; that reload can be null. On failure, the first argument is the error_response
      // "error" field (or failure_reason) and the second is its "message" field (or
      // failure_reason).
      if (res.is("success")) return new ConnectionRequest(loadOrder2(res.str("order_id")));
      else {
        String reason = res.str("failure_reason");
        String message = reason;

        JSONObject err = res.obj("error_response");
        if (err != null && err.has("message")) {
          reason = err.str("message");
        }
        if (err != null && err.has("error")) {
          message = err.str("error");
        }
        return new ConnectionRequest(message, reason);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return new ConnectionRequest(e.getMessage());
    }
  }

  @Override
  public ConnectionRequest cancelOrder(Order2 order) {
    return cancelOrders(CommonUtils.asList(order));
  }

  @Override
  public ConnectionRequest cancelOrders(List orders) {
      try {
        JSONObject jobj = new JSONObject();
        ArrayList orderIds = new ArrayList();
        for (Order2 order : (List<Order2>)orders)
            orderIds.add(order.getOrderId());
        
        jobj.put("order_ids", orderIds);
        HttpResult hres = postRequest("/orders/batch_cancel", jobj);
        
        if (!hres.isSuccess()) {
            CommonUtils.LOG.warning("CBDelegate::cancelOrders() bad response: " + hres.getStatusCode() + " " + hres.getBody());
            return new ConnectionRequest("Unexpected error: " + hres.getStatusCode());
        }

        JSONObject res = new JSONObject(hres.getBody());
        ArrayList failures = new ArrayList();
        JSONArray results = res.getJSONArray("results");
        if(results == null) return new ConnectionRequest("Unexpected response: " + hres.getBody());
            
        for (int i = 0; i < results.length(); i++) {
            JSONObject item = results.getJSONObject(i);
            if(!item.is("success",false)) {
                failures.add(item.str("order_id") + ": " + item.str("failure_reason"));
            }
        }

        if (failures.isEmpty()) {
            // Only a single-order cancel reloads the order. If its status is still null, SUBMITTED
            // or PARTIALLY_FILLED, it is reported as PENDING_CANCEL. Batches of several orders, or
            // a failed reload, return a request with a null order.
            if(orders.size() == 1) {
                Order2 order = loadOrder2(((Order2)orders.get(0)).getOrderId());
                if (order != null) {
                    OrderStatus status = order.getStatus();
                    if (status == null || status == OrderStatus.SUBMITTED || status == OrderStatus.PARTIALLY_FILLED) order.setStatus(OrderStatus.PENDING_CANCEL);
                    return new ConnectionRequest(order);
                }
            }
            return new ConnectionRequest((Order2)null);
        }
        else {
            CommonUtils.LOG.warning("CBDelegate::cancelOrders() cancel failed: " + failures);
            return new ConnectionRequest(String.join(", ", failures));
        }
    }
    catch (Exception e) {
      e.printStackTrace();
      return new ConnectionRequest(e.getMessage());
    }
  }

  /**
   * Passed to runInQueue by sendMessage, so every outgoing websocket message is scheduled through
   * this limiter.
   */
  private RateLimiter rateLimiter2 = new RateLimiter(1000, 20);

  @Override
  public ConnectionRequest getAccountInfo(String account, String acctInfo) {
    return new ConnectionRequest("Not supported");
  }

  /**
   * A non-success response leaves the catalogue as it was without raising an error. Parse errors
   * are printed, and any entries added before the error are kept.
   */
  private void loadProducts() throws MWException {
    HttpResult hres = getRequest("/products");
    if (!hres.isSuccess()) return;
    try {
      JSONObject jobj = new JSONObject(hres.getBody()); 
      for (JSONObject obj : (List<JSONObject>)jobj.getObjList("products")) {
        products.put(obj.str("product_id"), obj);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Keyed by Instrument2 and consulted under its own lock in fetchCandles: a stored time at or
   * after the aligned end makes that fetch return nothing.
   */
  private static Map lastFetchTimes = new HashMap();

  @Override
  public BarHistoryResult getBarHistory(MarketDataRequest2 request, long startTime, long endTime) {
    try {
      startTime = CommonUtils.toStartMillis(startTime);
      endTime = CommonUtils.toEndMillis(endTime);
      SortedSet result = new TreeSet();
      Instrument2 inst = request.getInstrument();
      BarSize barSize = request.getBarSize();

      long lastTime = endTime;
      // page backwards until the requested start time is covered
      while (true) {
        if (request.isHistorical()) return new BarHistoryResult(new ArrayList(result));
        List<BarData> bars = fetchCandles(inst, barSize.getIntervalMinutes(), lastTime, 300);
        if (CommonUtils.isEmpty(bars)) break;

        result.addAll(bars);
        long tm = bars.get(0).getStartTime();
        if (tm > startTime) lastTime = tm;
        else {
          return new BarHistoryResult(new ArrayList(result));
        }
      }
      return new BarHistoryResult(new ArrayList(result));
    }
    catch(Exception e) {
      return new BarHistoryResult(e.getMessage());
    }
  }

  /**
   * Granularity comes from the interval in minutes: 5, 30, 120 and 1440 have their own names, and
   * every other value, including 1, falls back to ONE_MINUTE. The window is sent in epoch seconds,
   * e.g. interval 5 and limit 300 give a start 90,000,000 ms (25 hours) before the aligned end.
   */
  private List fetchCandles(Instrument2 inst, int interval, long endTime, int limit) throws MWException {
    List result = new ArrayList();
    long start = CommonUtils.alignToPeriod(endTime);
    synchronized (lastFetchTimes) {
      Long lastTime = (Long)lastFetchTimes.get(inst);
      if (lastTime != null && lastTime >= start) return result;
    } 
    HttpResult hres = null;
    String granularity = "ONE_MINUTE";
    switch (interval) {
        case 5 -> granularity = "FIVE_MINUTE";
        case 30 -> granularity = "THIRTY_MINUTE";
        case 120 ->  granularity = "TWO_HOUR";
        case 1440 -> granularity = "ONE_DAY";
    }
    final String fetchGranularity = granularity;
    final long fetchEnd = start / 1000;
    final long fetchStart = (start - (limit * interval * 60000L)) / 1000;
    // retry when rate limited
    for (int i = 0; i < 5; i++) {
      final CompositeDataRequest requestImpl = new CompositeDataRequest();
      runOnQueue(() -> {
        if (AccountService.isStopping()) return;
        requestImpl.setResult(getRequestWithParams("/products/" + productId(inst) + "/candles", 
            Map.of("start", "" + fetchStart, "end", "" + fetchEnd, "granularity", fetchGranularity)));
      });
      hres = (HttpResult)requestImpl.getResult();
      // A null result means the queued task did nothing because the service is stopping, so an
      // empty list is returned instead of an error.
      if (hres == null) return result;
      
      if (hres.getStatusCode() == 429 && i < 4) {
        System.err.println("429 error trying again in 1 second");
        try {
          Thread.sleep(1000);
        }
        catch(Exception e) {
          e.printStackTrace();
        }
      }
      else break;
    }
    if (hres == null) return result;
    if (!hres.isSuccess()) {
      CommonUtils.LOG.warning("CBDelegate::getBars() error getting ohlc bars. HTTP Code: " + hres.getStatusCode() + " " + hres.getReason());
      throw new MWException(hres.getStatusCode(), ErrorCode2.E_HTTP_GET_CODE, hres.getReason(), hres.getStatusCode());
    }
    
    try {
      BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, interval);
      JSONObject jobj = new JSONObject(hres.getBody());
      for (JSONObject obj : (List<JSONObject>)jobj.getObjList("candles")) {
        long tm = obj.getLong("start") * 1000;
        // Candles starting at or after the aligned end are dropped, so the current, still-forming
        // period is never returned.
        if (tm >= start) continue; 
        BarData bar = BarFactory.createBar(barSize, tm, obj.getFloat("high"), obj.getFloat("low"), obj.getFloat("open"), obj.getFloat("close"), obj.getFloat("volume"));
        if (bar != null) result.add(bar);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // Sorted ascending, so getBarHistory can take element 0 as the earliest bar when choosing the
    // next page's end.
    Collections.sort(result);
    return result;
  }

  /**
   * Both maps are keyed by instrument key and hold epoch milliseconds. They are used by
   * getTickData to limit how often the ticker endpoint is called.
   */
  private Map lastTradeTimes = Collections.synchronizedMap(new HashMap());
  private Map lastTickerTimes = Collections.synchronizedMap(new HashMap());

  @Override
  public HistoricalDataResult getTickData(MarketDataRequest2 request, long startTime, long endTime) {
    Instrument2 instrument = request.getInstrument();
    Long lastTickerTime = (Long)lastTickerTimes.get(instrument.getKey());
    Long lastTradeTime = (Long)lastTradeTimes.get(instrument.getKey());
    
    if ((lastTickerTime != null && System.currentTimeMillis() - lastTickerTime < 30000) || (lastTradeTime != null && lastTradeTime >= endTime)) {
      return new HistoricalDataResult(Collections.emptyList());
    }
    else {
      lastTickerTimes.put(instrument.getKey(), System.currentTimeMillis());
    }
    final CompositeDataRequest requestImpl = new CompositeDataRequest();
    try {
      runOnQueue(() -> {
        HttpResult hres = getRequestWithParams("/products/" + productId(instrument) + "/ticker", Map.of("limit", "1000"));
       
        if (!hres.isSuccess()) {
          requestImpl.setResult(new HistoricalDataResult("Unexpected HTTP response: " + hres.getStatusCode()));
        } 
        else {
          JSONObject res = new JSONObject(hres.getBody());
          ArrayList<BidAskPriceTick> result = new ArrayList();
          for (JSONObject jobj : (List<JSONObject>)res.getObjList("trades")) {
            // Each trade becomes a tick carrying the bid and ask at that moment. A BUY side marks
            // it as an ask tick and a SELL side as not, while a missing or other side leaves the
            // tick's default.
            BidAskPriceTick tick = new BidAskPriceTick(jobj.getFloat("price"), jobj.getFloat("size"), jobj.getFloat("bid"), jobj.getFloat("ask"), parseTime(jobj.str("time")));
            if(jobj.has("side") && jobj.in("side", "BUY", "SELL")) tick.setAskTick(jobj.in("side", "BUY"));
            result.add(tick);
          }
          requestImpl.setResult(new HistoricalDataResult(result));
          // On the first poll for an instrument, the stamp is replaced by the last returned
          // trade's time, so the 30-second window then counts from that trade rather than from the
          // request.
          if (lastTickerTime == null && !result.isEmpty()) {
            lastTickerTimes.put(instrument.getKey(), result.get(result.size() - 1).getTime());
          }
        }
      });
    }
    catch (Exception e) {
      return new HistoricalDataResult(e.getMessage());
    }
    return (HistoricalDataResult)requestImpl.getResult();
  }

  @Override
  public void subscribe(List tickSubs, List tickUnSubs, List book1Subs, List book1UnSubs, List bookSubs, List bookUnSubs) {
    if (webSocket == null || !webSocket.a_4()) {
      CommonUtils.LOG.warning("CBDelegate::subscribe() connection lost! " + webSocket);
      return;
    }

    for (Instrument2 instrument : (List<Instrument2>)book1Subs) {
      if (!tickSubs.contains(instrument)) tickSubs.add(instrument);
    }

    for (Instrument2 inst : (List<Instrument2>)tickSubs) {
      double tickSize = getPriceIncrement(productId(inst));
      // A zero increment means the product or its increment is unknown, so that instrument keeps
      // its current tick size. A changed size is applied and then published as an
      // InstrumentUpdateAction.
      if (tickSize <= 0) continue;
      if (tickSize != inst.getTickSize()) {
        inst.setTickSize(tickSize);
        subscribeEvents(new BaseAction[] { new InstrumentUpdateAction(inst.getKey(), tickSize) });
      }
    }

    synchronized (subscriptions) {
      // The ticker and market_trades channels both follow the tick lists, and level2 follows the
      // top-of-book lists. All three update under one lock, so readers never see a half-applied
      // change.
      updateSubscriptions("ticker", tickSubs, tickUnSubs);
      updateSubscriptions("market_trades", tickSubs, tickUnSubs);
      updateSubscriptions("level2", book1Subs, book1UnSubs);
    }
  }
  
  /**
   * Reference-counts instrument keys per product id after alias resolution, so instruments that
   * resolve to the same product share one entry. Unsubscribes are processed first, then
   * subscribes, and the two messages are sent in that order.
   */
  private void updateSubscriptions(String channel, List subs, List unsubs) {
    Map chan = (Map) subscriptions.computeIfAbsent(channel, _v -> new HashMap());
    ArrayList chanSubs = new ArrayList();
    ArrayList chanUnsubs = new ArrayList();

    for (Instrument2 inst : (List<Instrument2>)unsubs) {
      String pid = resolveAlias(productId(inst));
      Map prod = (Map) chan.get(pid);
      // The socket unsubscribe is sent only when the last instrument key for that product is
      // removed. A product that still has other keys stays subscribed.
      if (prod != null && prod.remove(inst.getKey()) != null && prod.isEmpty()) {
        chan.remove(pid);
        chanUnsubs.add(pid);
      }
    }
   
    for(Instrument2 inst : (List<Instrument2>)subs) {
      String pid = resolveAlias(productId(inst));
      Map prod = (Map)chan.computeIfAbsent(pid, _v -> new HashMap());
      // The first key for a product triggers a subscribe. On level2 an extra key triggers an
      // unsubscribe followed by a subscribe. Other channels ignore extra keys, e.g. a second
      // ticker key sends nothing, and a key already present sends nothing on any channel.
      boolean first = prod.isEmpty();
      if(prod.put(inst.getKey(), inst) == null && !chanSubs.contains(pid)) {
        if (first) chanSubs.add(pid);
        // level2 needs a fresh snapshot for an additional subscriber
        else if (CommonUtils.isEqual(channel, "level2")) {
          chanUnsubs.add(pid);
          chanSubs.add(pid);
        } 
      }
    } 

    sendSubscription("unsubscribe", channel, chanUnsubs);
    sendSubscription("subscribe", channel, chanSubs);
  }

  private void sendSubscription(String op, String chan, List pids) {
    // An empty product list sends nothing, except on the user and heartbeats channels, which are
    // subscribed with no products. Each message carries a freshly built stream JWT.
    if (pids.isEmpty() && !CommonUtils.isOneOf(chan, "user", "heartbeats")) return;
    JSONObject jobj = new JSONObject();
    jobj.put("type", op);
    jobj.put("product_ids", pids);
    jobj.put("channel", chan);
    jobj.put("jwt", buildStreamJwt());
    sendMessage(jobj);
  }

  /**
   * Writes are queued through the rate limiter. The socket field is checked again inside the task
   * because disconnect may null it after queueing.
   */
  private void sendMessage(JSONObject jobj) { 
    if (webSocket != null && jobj != null) {
      runInQueue(rateLimiter2, () -> {
        if (webSocket == null) return;
        webSocket.b(jobj.toString(), true);
      });
    }
  }

  private String productId(Instrument2 instrument) {
    // Turns an instrument symbol into the exchange's product id, e.g. "BTC/USD" → "BTC-USD".
    return CommonUtils.replaceAll(instrument.getSymbol(), "/", "-");
  }

  /**
   * Returns 0 for a product missing from the catalogue or having neither increment field.
   * subscribe() treats 0 as "leave unchanged".
   */
  private double getPriceIncrement(String productId) {
    JSONObject jobj = (JSONObject)products.get(productId);
    if (jobj == null) return 0;
    if (jobj.has("price_increment")) return jobj.getDouble("price_increment");
    return jobj.has("quote_increment") ? jobj.getDouble("quote_increment") : 0;
  }

  /**
   * Returns the catalogue's alias for a product when one is set and not blank, and the id itself
   * otherwise. Subscription keys and socket lookups both go through this, so they agree on one id.
   */
  private String resolveAlias(String prodId) {
    JSONObject jobj = (JSONObject)products.get(prodId);
    String alias = jobj != null && jobj.has("alias") ? jobj.str("alias") : null;
    return CommonUtils.isBlank(alias) ? prodId : alias;
  }

  /**
   * "btc-usd" becomes "BTC-USD" and is looked up in the registry as "BTCUSD." plus the default
   * exchange name. On a miss, the instrument is built from the catalogue entry and published with
   * InstrumentCreateAction so the registry learns it. It returns null only when the catalogue
   * lacks the product too.
   */
  private Instrument2 findInstrument2(String s) {
    s = SymbolUtil.sanitizeSymbol(s.toUpperCase());
    String key = CommonUtils.replaceAll(s, "-", "") + "." + instrumentRegistry.defaultExchange().getName();
    Instrument2 instrument = instrumentRegistry.findInstrument(key);
    if (instrument != null) return instrument;

    JSONObject jobj = (JSONObject)products.get(s);
    if (jobj == null) return null;

    instrument = parseInstrument(jobj);
    if (instrument != null) subscribeEvents(new BaseAction[] { new InstrumentCreateAction(instrument) });
    return instrument;
  }

  /**
   * A blank status becomes "" and lands in the default branch, which returns null. Every working
   * state is split by filled_size, e.g. "open" with 0.3 filled gives PARTIALLY_FILLED, and with 0
   * filled gives SUBMITTED.
   */
  static OrderStatus parseOrderStatus(JSONObject jobj) {
    String ostat = CommonUtils.isBlank(jobj.str("status")) ? "" : jobj.str("status");
    float filledSize = jobj.getFloat("filled_size");
    switch (ostat.toLowerCase()) {
        case "open", "active", "activate", "pending", "received", "queued" -> { return filledSize > 0 ? OrderStatus.PARTIALLY_FILLED : OrderStatus.SUBMITTED; }
        case "cancel_queued" -> { return OrderStatus.PENDING_CANCEL; }
        case "done" -> { return OrderStatus.COMPLETE; }
        case "settled", "filled" -> { return  OrderStatus.FILLED; }
        case "cancelled", "canceled" -> { return OrderStatus.CANCELED; }
        case "expired" -> { return OrderStatus.EXPIRED; }
        case "failed" -> { return OrderStatus.REJECTED; }
        case "rejected" -> { return OrderStatus.BUSTED; }
        default ->  { System.err.println("unknown order status: " + ostat + " " + jobj); return null; }	
    }
  }

  private String getApiUrl() {
    return apiHost + apiPath;
  }
    
  /**
   * A new token is signed for every request and bound to the method and endpoint path. Query
   * parameters are not part of that path.
   */
  private Map authHeaders(String httpMethod, String requestPath) {
    return Map.of("Authorization", "Bearer " + buildRequestJwt(httpMethod, requestPath));
  }

  private HttpResult getRequest(String url) throws MWException {
    return getRequestWithParams(url, Collections.emptyMap());
  }
  
  /**
   * Runs the GET on the delegate's queue and reads the response back from the
   * CompositeDataRequest. When the service is stopping, the task stores nothing, so callers must
   * cope with a null result.
   */
  private HttpResult getRequestWithParams(String url, Map params) throws MWException {
    final CompositeDataRequest requestImpl = new CompositeDataRequest();
    runOnQueue(() -> {
      if (AccountService.isStopping()) return;
      requestImpl.setResult(HttpClientUtil.getRawResponse(getApiUrl() + url, authHeaders("GET", url), params, 30_000));
    });
    return (HttpResult)requestImpl.getResult();
  }

  /**
   * The body is serialised before the stopping check. An MWException is rethrown unchanged, and
   * any other failure is logged with the URL and wrapped as E_HTTP_POST.
   */
  private HttpResult postRequest(String url, JSONObject obj) throws MWException {
    final CompositeDataRequest request = new CompositeDataRequest();
    runOnQueue(() -> {
      try {
        String body = obj.toString();
        if (AccountService.isStopping()) return;
        request.setResult(HttpClientUtil.postRaw(getApiUrl() + url, authHeaders("POST", url), body, "application/json", 30_000));
      }
      catch (MWException me) { throw me; }
      catch (Exception e) {
        CommonUtils.LOG.info("CBDelegate::post() Error: " + CommonUtils.stackTraceOf(e) + " url: " + getApiUrl() + url);
        throw new MWException(e, ErrorCode2.E_HTTP_POST, CommonUtils.stackTraceOf(e));
      }
    });
    return (HttpResult)request.getResult();
  }

  /**
   * Any existing socket is handed to b first. The subscription table is cleared because the new
   * socket carries no product subscriptions, and then user and heartbeats are subscribed without
   * products. Any failure becomes an E_CONNECTION_FAILED MWException.
   */
  private void connectWebSocket() throws MWException {
    CommonUtils.LOG.info("CBDelegate::connectWS()");
    if (webSocket != null) webSocket.b(1000, "ok");
    try {
      webSocket = new WebSocketFactory().createSocket(wsUrl).a(new CoinbaseSocketDelegate(this)).h();
      synchronized(subscriptions) {
          subscriptions.clear();
      }
      sendSubscription("subscribe", "user", CommonUtils.asList());
      sendSubscription("subscribe", "heartbeats", CommonUtils.asList());
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorMessages.E_CONNECTION_FAILED, CommonUtils.stackTraceOf(e));
    }
  } 

  /**
   * The inst argument is a product id, resolved through the alias like the table keys. The
   * instruments are copied under the lock, so the caller can iterate without holding it. The list
   * is empty when the channel or product has no entry.
   */
  List getSubscribers(String channel, String inst) {
    synchronized (subscriptions) {
      Map ch = (Map) subscriptions.get(channel);
      Map prod = ch == null ? null : (Map)ch.get(resolveAlias(inst));
      return prod == null ? Collections.emptyList() : new ArrayList(prod.values());
    }
  }

  /**
   * True only if this exact instrument key is registered under its resolved product on level2, not
   * merely another key for the same product.
   */
  final boolean isLevel2Subscribed(Instrument2 inst) {
    synchronized (subscriptions) {
      Map ch = (Map)subscriptions.get("level2");
      Map prod = ch == null ? null : (Map) ch.get(resolveAlias(productId(inst)));
      return prod != null && prod.containsKey(inst.getKey());
    }
  }

  /**
   * Started at the end of connect and stopped in disconnect's finally block.
   */
  Consumer2 executor = new CoinbaseConsumer(this, "Coinbase Consumer");

  /**
   * The key text decides the algorithm: without a PEM "-----BEGIN" marker it is treated as base64
   * Ed25519 and signed EdDSA, otherwise as an EC PEM key signed ES256. The nonce and nbf are the
   * current epoch second and exp is 120 seconds later, so each token is valid for two minutes. Any
   * failure returns null.
   */
  String buildRequestJwt(String method, String endpoint) {
    String secretKey = credentials.getPrivateKeyPem();
    String keyId = credentials.getKeyId();
    // raw base64 keys are Ed25519, PEM keys are EC
    boolean isEd = secretKey != null && !secretKey.contains("-----BEGIN");
    Map header = new HashMap();
    header.put("alg", isEd ? "EdDSA" : "ES256");
    header.put("typ", "JWT");
    header.put("kid", keyId);
    header.put("nonce", String.valueOf(Instant.now().getEpochSecond()));

    if (!endpoint.startsWith("/")) endpoint = "/" + endpoint;
    // The uri claim is the method, a space, the API host and the full brokerage path. For example
    // GET with "/accounts" binds the token to that endpoint. The slash added above keeps
    // "accounts" and "/accounts" equal.
    String uri = method + " api.coinbase.com" + apiPath + endpoint;

    Map payload = new HashMap();
    payload.put("iss", "cdp");
    payload.put("nbf", Instant.now().getEpochSecond());
    payload.put("exp", Instant.now().getEpochSecond() + 120);
    payload.put("sub", keyId);
    payload.put("uri", uri);

    try {
      if (isEd) return buildEdJwt(payload, header, secretKey);

      // The PEM may hold a bare private key or a key pair, and both become a PrivateKey. Any other
      // object is rejected. The key is then re-encoded as PKCS#8 through the EC KeyFactory to get
      // the ECPrivateKey that ECDSASigner needs.
      PEMParser pemParser = new PEMParser(new StringReader(secretKey));
      JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
      Object object = pemParser.readObject();
      PrivateKey privateKey = null;
      if (object instanceof PrivateKey) {
        privateKey = (PrivateKey) object;
      }
      else if (object instanceof PEMKeyPair) {
        privateKey = converter.getPrivateKey(((PEMKeyPair) object).getPrivateKeyInfo());
      }
      else {
        pemParser.close();
        throw new Exception("Unexpected private key format");
      }
      pemParser.close();

      ECPrivateKey ecPrivateKey = (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(privateKey.getEncoded()));
      JWTClaimsSet.Builder claimsBuilder = new JWTClaimsSet.Builder();
      for (Map.Entry entry : (Set<Map.Entry>) payload.entrySet()) claimsBuilder.claim((String) entry.getKey(), entry.getValue());
      JWTClaimsSet claimsSet = claimsBuilder.build();

      // The header map is passed as custom parameters, so the kid and nonce entries are carried in
      // the JWS header.
      JWSHeader jwsHeader = new JWSHeader.Builder(JWSAlgorithm.ES256).customParams(header).build();
      SignedJWT signedJWT = new SignedJWT(jwsHeader, claimsSet);
      JWSSigner signer = new ECDSASigner(ecPrivateKey);
      signedJWT.sign(signer);
      return signedJWT.serialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Accepts a decoded key of 32 or 64 bytes and uses the first 32 as the seed. Any other length,
   * or a base64 decoding error, is caught and returns null.
   */
  private String buildEdJwt(Map payload, Map header, String privateKeyBase64) {
    try {
      byte[] der = Base64.getDecoder().decode(privateKeyBase64.trim());
      if (der.length != 64 && der.length != 32) {
        throw new Exception("Unexpected Ed25519 key length: " + der.length);
      }
      // the first 32 bytes are the private seed
      byte[] seed = Arrays.copyOf(der, 32);
      PrivateKey privateKey = KeyFactory.getInstance("Ed25519").generatePrivate(new EdECPrivateKeySpec(NamedParameterSpec.ED25519, seed));

      JWTClaimsSet.Builder claimsBuilder = new JWTClaimsSet.Builder();
      for (Map.Entry entry : (Set<Map.Entry>) payload.entrySet()) {
        claimsBuilder.claim((String) entry.getKey(), entry.getValue());
      }
      JWTClaimsSet claimsSet = claimsBuilder.build();
      JWSHeader jwsHeader = new JWSHeader.Builder(JWSAlgorithm.EdDSA).customParams(header).build();
      SignedJWT signedJWT = new SignedJWT(jwsHeader, claimsSet);
      // Signing goes through Ed25519JwsSigner, built from this delegate and the generated key.
      signedJWT.sign(new Ed25519JwsSigner(this, privateKey));
      return signedJWT.serialize();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Built the same way as the request token but without a uri claim, so it is not bound to one
   * endpoint. sendSubscription attaches a new one to every websocket message. The Bouncy Castle
   * provider is added again on each call.
   */
  String buildStreamJwt() {
    Security.addProvider(new BouncyCastleProvider());
    String secretKey = credentials.getPrivateKeyPem();
    String keyId = credentials.getKeyId();
    boolean isEd = secretKey != null && !secretKey.contains("-----BEGIN");
    Map header = new HashMap();
    header.put("alg", isEd ? "EdDSA" : "ES256");
    header.put("typ", "JWT");
    header.put("kid", keyId);
    header.put("nonce", String.valueOf(Instant.now().getEpochSecond()));
    
    Map payload = new HashMap();
    payload.put("iss", "cdp");
    payload.put("nbf", Instant.now().getEpochSecond());
    payload.put("exp", Instant.now().getEpochSecond() + 120);
    payload.put("sub", keyId);

    try {
      if (isEd) return buildEdJwt(payload, header, secretKey);
      
      PEMParser pemParser = new PEMParser(new StringReader(secretKey));
      JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
      Object object = pemParser.readObject();
      PrivateKey privateKey = null;
      if (object instanceof PrivateKey) {
        privateKey = (PrivateKey) object;
      }
      else if (object instanceof PEMKeyPair) {
        privateKey = converter.getPrivateKey(((PEMKeyPair) object).getPrivateKeyInfo());
      }
      else {
        pemParser.close();
        throw new Exception("Unexpected private key format");
      }
      pemParser.close();

      ECPrivateKey ecPrivateKey = (ECPrivateKey) KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(privateKey.getEncoded()));
      JWTClaimsSet.Builder claimsBuilder = new JWTClaimsSet.Builder();
      for (Map.Entry entry : (Set<Map.Entry>) payload.entrySet()) claimsBuilder.claim((String) entry.getKey(), entry.getValue());
      JWTClaimsSet claimsSet = claimsBuilder.build();

      JWSHeader jwsHeader = new JWSHeader.Builder(JWSAlgorithm.ES256).customParams(header).build();
      SignedJWT signedJWT = new SignedJWT(jwsHeader, claimsSet);
      JWSSigner signer = new ECDSASigner(ecPrivateKey);
      signedJWT.sign(signer);
      return signedJWT.serialize();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Pads millisecond text to six fractional digits and a zone marker, e.g. ".123" becomes
   * ".123000Z", for the fills start filter.
   */
  String formatStartTime(long tm) {
    return formatDate(tm, isoMillisFormat) + "000Z";
  }

  /**
   * Minute precision without a zone suffix, used for good-till-date end times.
   */
  String formatEndTime(long tm) {
    return formatDate(tm, isoMinuteFormat);
  }

  /**
   * A blank string maps to the current time. The fraction is cut to three digits, e.g.
   * "10:15:30.123456Z" → "10:15:30.123". A string with no dot gets ".000", e.g. "10:15:30Z" →
   * "10:15:30.000". The dot's index is taken before removing Z, which stays valid because Z comes
   * after the fraction.
   */
  long parseTime(String s) {
    if (CommonUtils.isBlank(s)) return AccountService.nowMillis();
    int idx = s.lastIndexOf('.');
    s = CommonUtils.stripChar(s, 'Z');
    // keep at most millisecond precision
    if (idx < 0) s = s + ".000";
    else if (idx < s.length() - 4) s = s.substring(0, idx + 4);
    return parseTimeMillis(s, isoMillisFormat);
  }

  /**
   * Both formats are instance fields set to UTC in the constructor and are shared by every call on
   * this delegate.
   */
  private DateFormat isoMillisFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
  private DateFormat isoMinuteFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
}
