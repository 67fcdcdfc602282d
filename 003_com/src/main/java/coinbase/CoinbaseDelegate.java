/*
 * Connects the trading platform to the Coinbase Advanced Trade brokerage through its REST API and
 * its WebSocket stream. connect must run first: it stores the login settings that every signed
 * request needs, creates the single account, loads the product list into a static map, checks the
 * credentials, opens the socket on the user channel and starts the message consumer. Each REST
 * call goes through getWithParams or post3, which run on the delegate's executor and add an ES256
 * JWT built for that exact method and path. Product JSON drives instrument search and lookup, and
 * subscriptions record which instrument each stream product id belongs to. Orders, fills,
 * balances, candles and trades are parsed from JSON into platform objects and either published or
 * returned.
 */
package coinbase;

import app.action.ExecutionsMessage;
import app.action.InstrumentAddedEvent;
import app.action.LoadAccountsAction;
import app.action.OrderUpdateEvent2;
import app.action.PositionsEvent;

import app.data.Account2;
import app.data.AccountInfo;
import app.data.ExecutionInfo;
import app.data.Exchange2;
import app.data.Instrument2;
import app.data.ManagedOrder;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Errors;
import com.melsanex.common.MWException;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderErrorCodes;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.WebSocketFeed;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.LoginResponse;
import com.melsanex.platform.service.services.OrderResult;
import com.melsanex.platform.service.services.RateLimiter;
import com.melsanex.platform.service.services.SearchResult;
import com.melsanex.platform.service.services.ServiceDelegate;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.crypto.ECDSASigner;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.io.StringReader;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Security;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import bars.Bar2;
import bars.RangeBar;
import bars.TickData;

import lombok.SneakyThrows;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.json.JSONObject;

/**
 * One instance serves one login; the two product maps are static and synchronized, so all
 * instances in the process share and fill them.
 */
public class CoinbaseDelegate extends ServiceDelegate {
  static final String apiHost = "https://api.coinbase.com";
  static final String apiBasePath = "/api/v3/brokerage";
  static final String wsUrl = "wss://advanced-trade-ws.coinbase.com";
  /**
   * Raw product JSON keyed by product id exactly as the products endpoint returns it; filled by
   * loadProducts and read by search and by the fallback in findInstrument.
   */
  private static Map<String, JSONObject> productsById = Collections.synchronizedMap(new HashMap<String, JSONObject>());
  /**
   * Filled in sendSubscription with each product id sent to the stream, so findInstrumentsBySymbol
   * can map a stream product id back to the subscribed instrument.
   */
  private static Map<String, Instrument2> instrumentsByProductId = Collections.synchronizedMap(new HashMap<String, Instrument2>());

  private WebSocket webSocket;
  private LoginRequest accountSettings;
  /**
   * Plain HashMap, so fetchCandles reads it only inside synchronized(cutoff); a stored time at or
   * after the requested end makes fetchCandles return an empty list without a request.
   */
  private static Map<Instrument2, Long> candleCutoffs = new HashMap<>();
  /**
   * Paces the WebSocket messages queued by sendMessage.
   */
  private RateLimiter rateLimiter = new RateLimiter(1000, 20);

  private Account2 account;
  /**
   * Created once per instance; it is the account id and the session stamped on every order and
   * execution built here, so it stays the same across reconnects of the same instance.
   */
  private String sessionId = CommonUtil.newId();

  /**
   * Both formats use GMT, so timestamps are written and parsed as UTC, and BouncyCastle is
   * registered so the "BC" provider that buildJwt asks for can be found.
   */
  public CoinbaseDelegate() {
    timestampFormat.setTimeZone(CommonUtil.GMT);
    minuteDateFormat.setTimeZone(CommonUtil.GMT);
    Security.addProvider(new BouncyCastleProvider());
  }
  
  @Override
  protected boolean isRealTime() { return true; }

  @Override
  protected int getMaxBatchSize() { return 20; }

  /**
   * Close code 1000 is a normal WebSocket close; an error while closing is only printed, and the
   * finally block clears the socket and stops the consumer in every case, so sendMessage and
   * subscribe3 then see no connection. The result is an empty LoginResponse.
   */
  @Override
  public LoginResponse disconnect() {
    try {
      if (webSocket != null) webSocket.disconnect(1000, "ok");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      webSocket = null;
      messageConsumer.stop();
    }
    return new LoginResponse();
  }

  /**
   * Order matters: settings are stored before any request because the JWT reads the key from them,
   * and products are loaded before the demo check so search works in demo mode too. An MWException
   * returns its message; any other exception is also printed.
   */
  @Override
  public LoginResponse connect(LoginRequest settings, Object ctx, boolean validateOnly) {
    try {
      accountSettings = settings;
      account = new Account2(sessionId);
      this.account.setName("Coinbase");
      this.account.setBaseCurrency("BTC");
      loadProducts();
      if (isDemo()) return new LoginResponse();
      var res = get("/accounts");
      // Only a 401 is reported as bad credentials; any other status continues to the socket setup.
      if (res.getStatusCode() == 401) return new LoginResponse("Invalid Credentials");
      // Validation stops after the credential check, before a socket is opened or the consumer
      // started.
      if (validateOnly) {
        return new LoginResponse();
      }
      connectWebSocket();
      messageConsumer.start();
    }
    catch (MWException ex) {
      return new LoginResponse(ex.getMessage());
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return new LoginResponse(ex.getMessage());
    }
    return new LoginResponse();
  }

  /**
   * Matching ignores the exchange, type, sec and sort arguments and scans every loaded product.
   * Inputs shorter than four characters match as a prefix or suffix, and any input matches as a
   * substring; for example "USD" matches "BTCUSD". The contains check keeps an instrument from
   * being added twice when both tests pass; the result follows map iteration order.
   */
  @Override
  public SearchResult searchInstruments(String input, String exchange, Enums.InstrumentType type, String sec, String sort) {
    String normalizedInput = SymbolUtil.normalize(input);
    ArrayList<Instrument2> list = new ArrayList<>();
    for(var v : productsById.values()) {
      // Product ids are normalized, stripped of dashes and upper-cased, so "BTC-USD" is compared
      // as "BTCUSD".
      var sym = CommonUtil.replace(SymbolUtil.normalize(v.str("product_id")), "-", "").toUpperCase();
      if (normalizedInput.length() < 4 && (sym.startsWith(normalizedInput) || sym.endsWith(normalizedInput))) {
        var instr = toInstrument(v);
        if (!list.contains(instr)) list.add(instr);
      }
      if (sym.indexOf(normalizedInput)>=0) {
        var instr = toInstrument(v);
        if (!list.contains(instr)) list.add(instr); 
      }
    }
    return new SearchResult(list);
  }

  /**
   * Builds an instrument from a product entry of the products list.
   */
  private Instrument2 toInstrument(JSONObject v) {
    final String sym = v.str("base_display_symbol") + "/" + v.str("quote_display_symbol");
    var baseCurrency = v.str("base_currency_id");
    if(CommonUtil.isBlank(baseCurrency))
      baseCurrency = SymbolUtil.getBaseSymbol(sym);
    String symbol = sym;
    if (v.has("quote_currency") && v.has("base_currency"))
      symbol = v.str("base_currency") + "/" + v.str("quote_currency");
    if (v.has("display_name"))
      symbol = CommonUtil.replace(v.str("display_name"), "-", "/");
    var instr = Instrument2.forCrypto(symbol, "COINBASE", baseCurrency, v.getDouble("quote_increment"));
    if (v.has("base_min_size"))
      instr.setSizeLimits(new Exchange2(v.getFloat("base_min_size"), v.getFloat("base_min_size"), v.getFloat("base_increment")));
    if (v.has("base_name")) {
      String d = v.str("base_name");
      if (v.has("quote_name")) d += " / " + v.str("quote_name");
      instr.setDescription(d);
    }
    instr.setSession(service.getSession());
    return instr;
  }

  /**
   * Sends list of available accounts to client
   */
  @Override
  public void sendAccountList() {
    try {
      publish(
          new LoadAccountsAction(
              CommonUtil.toList(account), true
          )
      );
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Trigger sending account balance response
   */
  @Override
  public void requestBalances() {
    try {
      var response = get("/accounts");
      if (!response.isOk())
        CommonUtil.logger.warning("CBDelegate::reqBalances() bad response: " + response.getStatusCode() + " " + response.getBody());
      else {
        var obj = new JSONObject(response.getBody());
        publishBalances(account.getId(), obj.getObjList("accounts"));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * One AccountInfo per returned currency, all under the same account id; total is available plus
   * hold, so available 0.5 with hold 0.2 gives a total of 0.7.
   */
  private void publishBalances(String id, List<JSONObject> balances) {
    var balanceList = new ArrayList<AccountInfo>();
    for (var b : balances) {
      AccountInfo info = new AccountInfo(id, b.str("currency").toUpperCase());
      info.setAvailable(b.obj("available_balance").getFloat("value"));
      info.setHold(b.obj("hold").getFloat("value"));
      info.setTotal(info.getAvailable() + info.getHold());
      balanceList.add(info);
    }
    publish(new PositionsEvent(balanceList, true));
  }

  /**
   * Requests a one time list of open orders ("order_status":"OPEN").
   */
  @Override
  public void requestOpenOrders() {
    try {
      var res = getWithParams("/orders/historical/batch", Map.of("order_status", "OPEN"));
      if (!res.isOk()) {
        CommonUtil.logger.warning("CBDelegate::reqOrders() bad response: " + res.getStatusCode() + " " + res.getBody());
      }
      else {
        var response = new JSONObject(res.getBody());
        ArrayList<ManagedOrder> list = new ArrayList<>();
        for (var o : response.getObjList("orders")) {
          ManagedOrder mo = parseOrder(o);
          if (mo != null) list.add(mo);
        }
        publish(new OrderUpdateEvent2(list, true));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Loads a single order.
   *
   * @param orderId order id
   * @return the order
   */
  final ManagedOrder loadOrder(String orderId) {
    try {
      var res = get("/orders/historical/" + orderId);
      if (!res.isOk()) {
        CommonUtil.logger.warning("CBDelegate::loadOrder() bad response: " + res.getStatusCode() + " " + res.getBody());
      }
      else {
        var response = new JSONObject(res.getBody());
        return parseOrder(response.obj("order"));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * Returns null when the product id cannot be matched to an instrument. order_configuration holds
   * one block per configuration key; each block overwrites quantity, limit and stop, so with
   * several keys the last one read wins, and an unrecognized key keeps the type from before while
   * still taking its quantities.
   */
  private ManagedOrder parseOrder(JSONObject o) {
    var instr = findInstrument(o.str("product_id"));
    if (instr == null) return null;
    var oc = o.obj("order_configuration");
    var type = Enums.OrderType.MKT;
    float qty = 0;
    float lmt = 0;
    float stop = 0;
    long end = 0;

    for (String key : oc.keySet()) {
      var ot = oc.obj(key);
      qty = ot.getFloat("base_size");
      lmt = ot.getFloat("limit_price");
      stop = ot.getFloat("stop_price");
      // Only the gtd variants carry end_time; it becomes epoch milliseconds and later the order's
      // GTD time.
      if (ot.has("end_time")) {
        end = parseTimestamp(ot.str("end_time"));
      }

      switch (key) {
        case "limit_limit_gtc":
        case "limit_limit_gtd":
          type = Enums.OrderType.LMT;
          break;
        case "market_market_ioc":
          type = Enums.OrderType.MKT;
          break;
        case "stop_limit_stop_limit_gtc":
        case "stop_limit_stop_limit_gtd":
          type = Enums.OrderType.STPLMT;
          break;
        default:
          System.err.println("unrecognized order type: " + key);
      }
    }
    // A side of "SELL" maps to SELL; any other side value maps to BUY.
    var mo = new ManagedOrder(sessionId, o.str("order_id"), instr.getFullSymbol(), type,
        o.ini("side", "SELL") ? Enums.OrderAction.SELL : Enums.OrderAction.BUY,
        qty);
    mo.setStatus(parseOrderStatus(o));
    mo.setTif(end == 0 ? Enums.TIF.GTC : Enums.TIF.GTC);
    if (end > 0) mo.setGtdTime(end);
    mo.setLimitPrice(lmt);
    mo.setStopPrice(stop);
    // client_order_id is what placeOrder sends from the order tag, so the tag round-trips through
    // the exchange.
    if (o.has("client_order_id"))
      mo.setTag(o.str("client_order_id"));
    // A blank created_time falls back to the current time in parseTimestamp.
    mo.setCreatedTime(parseTimestamp(o.str("created_time")));
    if(o.has("filled_size"))
      mo.setFilledQuantity(o.getFloat("filled_size"));
    if (o.has("average_filled_price"))
      mo.setAvgPrice(o.getFloat("average_filled_price"));
    return mo;
  }

  /**
   * request account executions (order fills) since requested time in ms.
   * Use 0 to load all executions.
   *
   * @param since timestamp to load from
   */
  @Override
  public void requestExecutions(long since) {
    try {
      Map<String, String> params = new HashMap<>();
      if (since > 0) {
        params.put("start_sequence_timestamp", formatIsoTime(since));
      }
      var res = getWithParams("/orders/historical/fills", params);
      if (!res.isOk()) {
        CommonUtil.logger.warning("CBDelegate::reqExecutions() bad response: " + res.getStatusCode() + " " + res.getBody());
      }
      else {
        var response = new JSONObject(res.getBody());
        System.err.println(res.getBody());
        var fillList = new ArrayList<ExecutionInfo>();
        for (var o : response.getObjList("fills")) {
          var instr = findInstrument(o.str("product_id"));
          // Fills for products that cannot be resolved are skipped silently, and any trade_type
          // other than FILL is logged and skipped.
          if (instr == null) continue;
          if (!o.in("trade_type", "FILL")) {
            CommonUtil.logger.warning("CBDelegate::reqExecutions() unexpected fill type: " + o);
            continue;
          }
          float qty = o.getFloat("size");
          float price = o.getFloat("price");
          // if size is in quote convert size back to base size
          if (o.is("size_in_quote"))
            qty /= price;
          // The buy flag is true only when side is BUY.
          final ExecutionInfo ei = new ExecutionInfo(
              sessionId,
              o.str("trade_id"),
              o.in("side", "BUY"),
              instr.getFullSymbol(), // symbol
              qty,
              price,
              parseTimestamp(o.str("trade_time"))
          );
          ei.withOrderId(o.str("order_id"));
          fillList.add(ei);
        }
        publish(new ExecutionsMessage(fillList));
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The body carries exactly one configuration key, chosen by order type and by whether a GTD time
   * is set. Any failure is turned into an OrderResult with a message rather than thrown.
   */
  @Override
  public OrderResult placeOrder(ManagedOrder order) {
    try {
      JSONObject o = new JSONObject();
      o.put("client_order_id", order.getTag());
      o.put("product_id", toProductId(service.getInstrument(order.getInstrumentKey())));
      o.put("side", order.isBuy() ? "BUY" : "SELL");
      JSONObject oc = new JSONObject();
      JSONObject o2 = new JSONObject();
      if (order.getType() == Enums.OrderType.MKT) {
        // market buys are sized in quote units, calculated from the ask price
        LiveTicker ticker = LiveTicker.byKey(order.getInstrumentKey());
        if (order.isBuy()) {
          oc.put("quote_size", order.formatPrice(ticker.getAskPrice() * order.getQuantity()));
        }
        else oc.put("base_size", order.formatQuantity(order.getQuantity()));
        o2.put("market_market_ioc", oc);
      }
      else if (order.getType() == Enums.OrderType.LMT) {
        oc.put("base_size", order.formatQuantity(order.getQuantity()));
        oc.put("limit_price", order.formatPrice(order.getLimitPrice()));
        // post_only false lets the limit order take liquidity when it crosses the book.
        oc.put("post_only", false);
        if (order.getGtdTime() > 0) {
          // The end time is sent at minute precision in GMT, as yyyy-MM-dd'T'HH:mm with no seconds
          // or zone suffix.
          oc.put("end_time", formatMinuteTime(order.getGtdTime()));
          o2.put("limit_limit_gtd", oc);
        }
        else {
          o2.put("limit_limit_gtc", oc);
        }
      }
      else if (order.getType() == Enums.OrderType.STPLMT) {
        oc.put("base_size", order.formatQuantity(order.getQuantity()));
        oc.put("limit_price", order.formatPrice(order.getLimitPrice()));
        oc.put("stop_price", order.formatPrice(order.getStopPrice()));
        // A buy stop triggers as the price rises to it, a sell stop as it falls.
        oc.put("stop_direction", order.isBuy() ? "STOP_DIRECTION_STOP_UP" : "STOP_DIRECTION_STOP_DOWN");
        if (order.getGtdTime() > 0) {
          oc.put("end_time", formatMinuteTime(order.getGtdTime()));
          o2.put("stop_limit_stop_limit_gtd", oc);
        }
        else {
          o2.put("stop_limit_stop_limit_gtc", oc);
        }
      }
      o.put("order_configuration", o2);
      System.err.println(o);
      final var res = post3("/orders", o);
      if (!res.isOk()) {
        CommonUtil.logger.warning("CBDelegate::sendOrder() bad response: " + res.getStatusCode() + " " + res.getBody());
        // A 500 gets a fixed message pointing at insufficient funds instead of the body.
        if (res.getStatusCode() == 500) {
          return new OrderResult("Unexpected server error 500.  Please check to make sure you have sufficient funds to place this order");
        }
        var str = res.getBody();
        // For a JSON error body the message is "error", and the details prefer error_details, then
        // message, then fall back to the message itself; a body that fails to parse falls through
        // to the generic status result.
        if (JsonSerializable.looksLikeJson(str)) {
          try {
            var response = new JSONObject(str);
            var msg = response.str("error");
            String details = msg;
            if (response.has("error_details"))
              details = response.str("error_details");
            else if (response.has("message"))
              details = response.str("message");
            return new OrderResult(msg, details);
          }
          catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        return new OrderResult("Unexpected error: " + res.getStatusCode());
      }
      var response = new JSONObject(res.getBody());
      System.err.println(res.getBody());
      // On success the full order is reloaded by id; if that load fails the result wraps a null
      // order.
      if (response.is("success"))
        return new OrderResult(loadOrder(response.str("order_id")));
      // A rejected order starts with failure_reason as both message and details, then
      // error_response's error and message replace them when present.
      String details = response.str("failure_reason");
      String msg = details;
      var er = response.obj("error_response");
      if (er != null && er.has("message")) {
        details = er.str("message");
      }
      if (er != null && er.has("error")) {
        msg = er.str("error");
      }
      return new OrderResult(msg, details);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return new OrderResult(ex.getMessage());
    }
  }

  /**
   * A single cancel is a batch of one.
   */
  @Override
  public OrderResult cancelOrder(ManagedOrder order) {
    return cancelOrders3(CommonUtil.toList(order));
  }

  /**
   * All ids go in one batch_cancel request. Only the top-level success flag is read, and success
   * returns a result with a null order; a non-OK status or an exception returns an error result.
   */
  @Override
  public OrderResult cancelOrders3(List<ManagedOrder> orders) {
    try {
      JSONObject o = new JSONObject();
      List list = new ArrayList();
      for (var mo : orders)
        list.add(mo.getOrderId());
      o.put("order_ids", list);
      final var res = post3("/orders/batch_cancel", o);
      if (!res.isOk()) {
        CommonUtil.logger.warning("CBDelegate::cancelOrders() bad response: " + res.getStatusCode() + " " + res.getBody());
        return new OrderResult("Unexpected error: " + res.getStatusCode());
      }
      var response = new JSONObject(res.getBody());
      System.err.println(res.getBody());
      if (response.is("success"))
        return new OrderResult((ManagedOrder) null);
      String details = response.str("failure_reason");
      return new OrderResult(details);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return new OrderResult(ex.getMessage());
    }
  }

  /**
   * Modification is refused without any request being sent.
   */
  @Override
  public OrderResult modifyOrder(String orderId, String tag) {
    return new OrderResult("Not supported");
  }

  /**
   * A non-OK response returns quietly and keeps whatever the shared map already holds; this method
   * only adds or replaces entries, so products from an earlier connect stay.
   */
  private void loadProducts() throws MWException {
    var res = get("/products");
    if (!res.isOk()) return;
    try {
      var prods = new JSONObject(res.getBody());
      for (var p : prods.getObjList("products")) {
        productsById.put(p.str("product_id"), p);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Pages backwards from the end: each fetch covers up to 300 candles ending at endTime, the
   * earliest candle's start becomes the next endTime, and the loop stops on an empty page or once
   * a page reaches startTime. The last page can hold bars earlier than startTime, and they are
   * kept. Any exception becomes a BarResult carrying its message; cache is not used.
   */
  @Override
  public BarResult loadBars(Instrument2 instrument, BarSize barSize, long start, long end, boolean cache) {
    try {
      long startTime = CommonUtil.normalizeStart(start);
      long endTime = CommonUtil.normalizeEnd(end);
      // at most 300 candles are requested per call
      int limit = 300;
      SortedSet<Bar2> bars = new TreeSet<>(); // need to dedup because candles are retrieved in chunks
      while(true) {
        var candles = fetchCandles(instrument, barSize.getIntervalMinutes(), endTime, limit);
        if (CommonUtil.isEmpty(candles)) break; // done, no more data requested
        bars.addAll(candles);

        // fetchCandles sorts its list ascending, so index 0 is the earliest candle in the page.
        long first = ((Bar2) candles.get(0)).getStartTime();
        if (first > startTime) {
          // fetchCandles drops candles starting at or after its end, so the candle at first is not
          // fetched a second time.
          endTime = first;
        }
        else break;
      }
      return new BarResult(new ArrayList<>(bars));
    }
    catch (Exception ex) {
      return new BarResult(ex.getMessage());
    }
  }
  
  @SneakyThrows
  private List fetchCandles(Instrument2 instrument, int barSizeMins, long endTime, int limit) {
    List bars = new ArrayList();
    endTime = CommonUtil.clampEnd(endTime);
    var cutoff = candleCutoffs;
    synchronized(cutoff) {
      Long val = cutoff.get(instrument);
      if (val != null && val >= endTime) return bars;
    }
    HttpResponse res = null;
    String gran = null;
    // Only these bar sizes have a matching granularity. Any other size falls back to one-minute
    // candles, which are then windowed and labelled as one-minute bars.
    switch (barSizeMins) {
      case 1 -> gran = "ONE_MINUTE";
      case 5 -> gran = "FIVE_MINUTE";
      case 15 -> gran = "FIFTEEN_MINUTE";
      case 30 -> gran = "THIRTY_MINUTE";
      case 60 -> gran = "ONE_HOUR";
      case 120 -> gran = "TWO_HOUR";
      case 360 -> gran = "SIX_HOUR";
      case 1440 -> gran = "ONE_DAY";
      default -> { gran = "ONE_MINUTE"; barSizeMins = 1; }
    }
    final var grn = gran;
    final var end = endTime / 1000; // epoch seconds
    // Example: 5-minute bars with limit 300 span 300 * 5 * 60 * 1000 = 90,000,000 ms, which is 25
    // hours; the 1000L makes the final multiply long, and the int part stays small enough, since
    // 300 * 1440 * 60 is 25,920,000.
    final var start = (endTime - (limit * barSizeMins * 60 * 1000L)) / 1000; // epoch seconds
    for (int i = 0; i < 5; i++) {
      ResponseHolder holder = new ResponseHolder();
      execute(() -> {
        if (AccountService.isStopped()) return;
        holder.set(this.getWithParams("/products/" + toProductId(instrument) + "/candles",
            Map.of(
                "start", ""+start,
                "end", ""+end,
                "granularity",  grn)));
      });
      res = (HttpResponse) holder.get();
      if (res == null) return bars;
      if (res.getStatusCode() == 429 && i < 4) {
        // too many requests, so wait 1 second and try again
        System.err.println("429 error trying again in 1 second");
        try { Thread.sleep(1000); } catch (Exception ex) { ex.printStackTrace(); }
      } else if (!res.isOk()){
        CommonUtil.logger.warning("CBDelegate::getBars() error getting ohlc bars. HTTP Code: " + res.getStatusCode() + " " + res.getStatusText());
        throw new MWException(res.getStatusCode(), Errors.E_HTTP_GET_CODE, res.getStatusText(), res.getStatusCode());
      }
      else break;
    }
    if (res == null)
      return bars;
    try {
      var obj = new JSONObject(res.getBody());
      var bs = BarSize.getBarSize(BarSizeType.LINEAR, barSizeMins);
      for(JSONObject o : obj.getObjList("candles")) {
        // Candle starts are in epoch seconds; those at or after the end are skipped so the page
        // boundary is not duplicated.
        long time = o.getLong("start") * 1000;
        if (time >= endTime) {
          continue;
        }
        Bar2 bar = TimeFormat.createBar(bs,
            time,
            o.getFloat("high"),
            o.getFloat("low"),
            o.getFloat("open"),
            o.getFloat("close"),
            o.getFloat("volume")
        );
        // createBar may return null, and such candles are dropped.
        if (bar != null) bars.add(bar);
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    Collections.sort(bars);
    return bars;
  }

  /**
   * Read by requestTicks as the last loaded trade time per full symbol; a value at or after the
   * requested end means nothing new to load.
   */
  private Map<String, Long> lastTradeTime = Collections.synchronizedMap(new HashMap<>());
  /**
   * Per full symbol, when ticks were last requested; used to allow at most one request per 30
   * seconds.
   */
  private Map<String, Long> tickerRequestTimes = Collections.synchronizedMap(new HashMap<>());

  /**
   * Returns an empty list when the same symbol was asked for under 30 seconds ago, so a call 10 s
   * after another gets nothing. Otherwise it fetches the latest 1000 trades; the start argument is
   * not used, and end only feeds the skip check. The request runs on the executor and its result
   * comes back through the holder.
   */
  @Override
  public HistoryResponse requestTicks(Instrument2 instr, long start, long end) {
    var lastTime = tickerRequestTimes.get(instr.getFullSymbol());
    var lastLoadTime = lastTradeTime.get(instr.getFullSymbol());
    if ((lastTime != null && (System.currentTimeMillis() - lastTime) < 30_000) || (lastLoadTime != null && lastLoadTime >= end)) {
      // nothing new to load, return empty list
      return new HistoryResponse(Collections.emptyList());
    }
    tickerRequestTimes.put(instr.getFullSymbol(), System.currentTimeMillis());
    var res = new ResponseHolder();
    try {
      execute(() -> {
        HttpResponse response = getWithParams("/products/" + toProductId(instr) + "/ticker",
            Map.of("limit", "1000"));
        if (!response.isOk()) {
          res.set(new HistoryResponse("Unexpected HTTP response: " + response.getStatusCode()));
        }
        else {
          var json = new JSONObject(response.getBody());
          var list = new ArrayList<TickData>();
          for (JSONObject o : json.getObjList("trades")) {
            RangeBar rb = new RangeBar(
                o.getFloat("price"),
                o.getFloat("size"),
                o.getFloat("bid"),
                o.getFloat("ask"),
                parseTimestamp(o.str("time"))
            );
            // Only BUY or SELL set the aggressor flag, BUY as an ask tick; other or missing sides
            // leave it unset.
            if (o.has("side") && o.in("side", "BUY", "SELL")) {
              rb.setAskTick(o.in("side", "BUY"));
            }
            list.add(rb);
          }
          res.set(new HistoryResponse(list));
          // On the first request for a symbol the stamp is replaced by the time of the list's last
          // trade, so the next 30-second check measures from that trade time.
          if (lastTime == null && !list.isEmpty()) {
            var lastTrade = list.get(list.size() - 1);
            tickerRequestTimes.put(instr.getFullSymbol(), lastTrade.getTime());
          }
        }
      });
    }
    catch (Exception ex) {
      return new HistoryResponse(ex.getMessage());
    }
    return (HistoryResponse) res.get();
  }

  /**
   * Requires an open socket; otherwise the whole request is logged and dropped. Depth instruments
   * are added to the caller's subscribe list so they also get ticker and trade channels. The deny
   * and grant lists are not used.
   */
  @Override
  public void subscribe3(List<Instrument2> subscribe, List<Instrument2> unsubscribe, List<Instrument2> subscribeDepth, List<Instrument2> unsubscribeDepth, List deny, List grant) {
    if (webSocket == null || !webSocket.isOpen()) {
      CommonUtil.logger.warning("CBDelegate::subscribe() connection lost! " + webSocket);
      return;
    }
    for (Instrument2 i : subscribeDepth) {
      if (!subscribe.contains(i))
        subscribe.add(i);
    }
    sendSubscription("subscribe", "ticker", subscribe);
    sendSubscription("subscribe", "market_trades", subscribe);
    sendSubscription("subscribe", "level2", subscribeDepth);
    sendSubscription("unsubscribe", "ticker", unsubscribe);
    sendSubscription("unsubscribe", "market_trades", unsubscribe);
    sendSubscription("unsubscribe", "level2", unsubscribeDepth);
  }

  /**
   * Empty lists send nothing, except on the user channel, which connectWebSocket subscribes with
   * no products. Product ids are recorded in the shared map before sending, for unsubscribes as
   * well.
   */
  private void sendSubscription(String method, String channel, List<Instrument2> instruments) {
    if (instruments.isEmpty() && !CommonUtil.isEqual(channel, "user")) return;
    JSONObject o = new JSONObject();
    o.put("type", method);
    List<String> pids = new ArrayList<>(); // product ids
    for (Instrument2 i : instruments) {
      String id = toProductId(i);
      instrumentsByProductId.put(id, i);
      pids.add(id);
    }
    o.put("product_ids", pids);
    o.put("channel", channel);
    System.err.println(o);
    // The JWT is added after the message is printed, so the printed message does not carry the
    // token.
    o.put("jwt", buildStreamJwt());
    sendMessage(o);
  }

  private void sendMessage(JSONObject o) {
    if (webSocket == null || o == null) return;
    // The socket is checked again inside the task because disconnect may clear it after the
    // message was queued.
    executeThrottled(rateLimiter, () -> {
      // if closed stop subscribing
      if (webSocket == null) return;
      webSocket.sendText(o.toString(), true);
    });
  }

  /**
   * Example: "BTC/USD" becomes the product id "BTC-USD".
   */
  private String toProductId(Instrument2 i) {
    return CommonUtil.replace(i.getSymbol(), "/", "-");
  }

  /**
   * First tries the platform's registry under the dashless key plus exchange name, so "btc-usd"
   * looks up "BTCUSD.<exchange name>". Failing that it builds the instrument from the loaded
   * product JSON, keyed by the normalized id with its dash, and publishes it as newly added; with
   * neither it returns null.
   */
  private Instrument2 findInstrument(String productId) {
    String sym = SymbolUtil.normalize(productId.toUpperCase());
    String key = CommonUtil.replace(sym, "-", "") + "." + service.getExchange().getName();
    Instrument2 instr = service.getInstrument(key);
    if (instr != null) return instr;
    // fall back to the loaded product list
    var json = productsById.get(sym);
    if (json == null) return null;
    instr = toInstrument(json);
    if (instr != null)
      publish(new InstrumentAddedEvent(instr));
    return instr;
  }

  /**
   * Explicit markers are checked first: pending_cancel, then a canceled reason, then a filled
   * done_reason, then a filled reason without a filled size. Next, a positive filled_size compared
   * with the order size decides: 0.5 of 1 gives PARTIALLY_FILLED and 1 of 1 gives FILLED, even if
   * the status says cancelled. Only then is the status text mapped, and an unknown status is
   * printed and yields null.
   */
  static Enums.OrderStatus parseOrderStatus(JSONObject o) {
    if (o.is("pending_cancel")) {
      return Enums.OrderStatus.PENDING_CANCEL;
    }
    else if (o.ini("reason", "canceled")) {
      return Enums.OrderStatus.CANCELED;
    }
    else if (o.in("done_reason", "filled")) {
      return Enums.OrderStatus.FILLED;
    }
    else if (o.in("reason", "filled") && !o.has("filled_size")) {
      return Enums.OrderStatus.FILLED;
    }
    String status = o.str("status");
    float filledQty = o.getFloat("filled_size");
    float qty = o.getFloat(o.key("size", "remaining_size"));
    if(filledQty > 0)
      return filledQty >= qty ? Enums.OrderStatus.FILLED : Enums.OrderStatus.PARTIALLY_FILLED;
    switch (status.toLowerCase()) {
      case "pending", "received", "open" -> { return Enums.OrderStatus.SUBMITTED; }
      case "rejected" -> { return Enums.OrderStatus.BUSTED; }
      case "filled", "settled" -> { return Enums.OrderStatus.FILLED; }
      case "done" -> { return Enums.OrderStatus.COMPLETE; }
      case "active", "activate" -> { return Enums.OrderStatus.SUBMITTED; }
      case "cancelled" -> { return Enums.OrderStatus.CANCELED; }
      default -> {
        System.err.println("unknown order status: " + status + " " + o);
      }
    }
    return null;
  }
  
  /***** PRIVATE API METHODS *********************************************************************/
  private String getBaseUrl() {
    return apiHost + apiBasePath;
  }

  /**
   * A new JWT is built per request because its uri claim binds the method and path and it expires
   * after 120 seconds; query parameters are not part of the signed path.
   */
  private Map authHeaders(String method, String path) {
    String jwt = buildJwt(method, path);
    return Map.of("Authorization", "Bearer " + jwt);
  }

  private HttpResponse get(String path) throws MWException {
    return getWithParams(path, Collections.EMPTY_MAP);
  }
  
  /**
   * Runs the request on the delegate's executor and waits on the holder for its result; nothing is
   * sent once AccountService reports stopped, and the holder then stays unset. The timeout
   * argument is 30000.
   */
  private HttpResponse getWithParams(String path, Map params) throws MWException {
    ResponseHolder holder = new ResponseHolder();
    execute(() -> {
      if (AccountService.isStopped()) return;
      holder.set(HttpClient2.get(getBaseUrl() + path, authHeaders("GET", path), params, 30000));
    });
    return (HttpResponse) holder.get(); 
  }

  /**
   * An MWException from the client passes through as is; any other exception is logged with the
   * URL and wrapped as an E_HTTP_POST MWException.
   */
  private HttpResponse post3(String path, JSONObject body) throws MWException {
    ResponseHolder holder = new ResponseHolder();
    execute(() -> {
      try {
        String data = body.toString();
        if (AccountService.isStopped()) return;
        holder.set(HttpClient2.post(getBaseUrl() + path, authHeaders("POST", path), data, "application/json", 30000));
      }
      catch(MWException ex) {
        throw ex;
      }
      catch(Exception ex) {
        CommonUtil.logger.info("CBDelegate::post() Error: " + CommonUtil.errorMessage(ex) + " url: " + getBaseUrl()+path);
        throw new MWException(ex, Errors.E_HTTP_POST, CommonUtil.errorMessage(ex));
      }
    });
    return (HttpResponse) holder.get(); 
  }

  /**
   * Any existing socket is closed first, so a reconnect never leaves two open. The user channel is
   * subscribed straight away with no product ids, and any failure surfaces as E_CONNECTION_FAILED,
   * whose message connect returns.
   */
  private void connectWebSocket() throws MWException {
    CommonUtil.logger.info("CBDelegate::connectWS()");
    if (webSocket != null)
      webSocket.disconnect(1000, "ok");
    try {
      webSocket = new WebSocketFactory()
          .createSocket(wsUrl)
          .addListener(new CoinbaseWebSocketListener(this))
          .connect();
      sendSubscription("subscribe", "user", CommonUtil.toList(new Instrument2[0]));
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(OrderErrorCodes.E_CONNECTION_FAILED, CommonUtil.errorMessage(ex));
    }
  }

  /**
   * Returns the subscribed instrument for the id and, for an id ending in USD, also the one for
   * the same id plus "C"; for "BTC-USD" that is "BTC-USDC". An id with no match gives an empty
   * list.
   */
  List findInstrumentsBySymbol(String productId) {
    ArrayList res = new ArrayList();
    Instrument2 i = instrumentsByProductId.get(productId);
    if (i != null) res.add(i);
    // also include the USDC equivalent of a USD product
    if (productId.endsWith("USD")) {
      i = instrumentsByProductId.get(productId + "C");
      if (i != null) res.add(i);
    }
    return res;
  }

  /**
   * Started at the end of connect and stopped by disconnect.
   */
  WebSocketFeed messageConsumer = new CoinbaseMessageHandler(this, "Coinbase Consumer");

  /**
   * Builds a signed JWT for a REST API request.
   */
  String buildJwt(String method, String path) {
    // Load private key and key name
    String _privateKeyPem = accountSettings.getPrivateKey();   // private key in PEM format
    String _keyName = accountSettings.getKeyName(); // API key name

    Map<String, String> headers = new HashMap<>();
    headers.put("alg", "ES256");
    headers.put("typ", "JWT");
    headers.put("kid", _keyName);
    headers.put("nonce", String.valueOf(Instant.now().getEpochSecond()));
    // A leading slash is added so "accounts" and "/accounts" sign the same uri.
    if(!path.startsWith("/")) path = "/"+path;
    String uri = method + " " + "api.coinbase.com" + apiBasePath + path;
    // Build payload
    Map<String, Object> payloadClaims = new HashMap<>();
    payloadClaims.put("iss", "cdp");
    payloadClaims.put("nbf", Instant.now().getEpochSecond());
    payloadClaims.put("exp", Instant.now().getEpochSecond() + 120);
    payloadClaims.put("sub", _keyName);
    payloadClaims.put("uri", uri);

    try {
      // Load the private key
      PEMParser pemParser = new PEMParser(new StringReader(_privateKeyPem));
      JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
      Object object = pemParser.readObject();
      PrivateKey privateKey;
      if (object instanceof PrivateKey) {
        privateKey = (PrivateKey) object;
      } else if (object instanceof PEMKeyPair) {
        privateKey = converter.getPrivateKey(((PEMKeyPair) object).getPrivateKeyInfo());
      } else {
        pemParser.close();
        throw new Exception("Unexpected private key format");
      }
      pemParser.close();

      // Convert to ECPrivateKey
      KeyFactory keyFactory = KeyFactory.getInstance("EC");
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
      ECPrivateKey ecPrivateKey = (ECPrivateKey) keyFactory.generatePrivate(keySpec);

      // Build the claims set
      JWTClaimsSet.Builder claimsBuilder = new JWTClaimsSet.Builder();
      for (Map.Entry<String, Object> entry : payloadClaims.entrySet()) {
        claimsBuilder.claim(entry.getKey(), entry.getValue());
      }
      JWTClaimsSet claimsSet = claimsBuilder.build();

      // Build the header
      JWSHeader jwsHeader = new JWSHeader.Builder(JWSAlgorithm.ES256)
          .customParams(headers)
          .build();

      // Create the signed JWT
      SignedJWT signedJWT = new SignedJWT(jwsHeader, claimsSet);

      // Sign the JWT
      JWSSigner signer = new ECDSASigner(ecPrivateKey);
      signedJWT.sign(signer);

      // Serialize to string
      return signedJWT.serialize();
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Builds a JSON Web Token (JWT) for Coinbase WebSocket subscriptions.
   * Loads the private key from PEM format and creates a signed JWT with proper headers
   * and payload, without a request uri.
   * @return Signed JWT string for Coinbase API authentication
   */
  String buildStreamJwt() {
    Security.addProvider(new BouncyCastleProvider());
    // Load private key and key name
    String _privateKeyPem = accountSettings.getPrivateKey();   // private key in PEM format
    String _keyName = accountSettings.getKeyName(); // API key name

    Map<String, String> headers = new HashMap<>();
    headers.put("alg", "ES256");
    headers.put("typ", "JWT");
    headers.put("kid", _keyName);
    headers.put("nonce", String.valueOf(Instant.now().getEpochSecond()));
    // Build payload
    Map<String, Object> payloadClaims = new HashMap<>();
    payloadClaims.put("iss", "cdp");
    payloadClaims.put("nbf", Instant.now().getEpochSecond());
    payloadClaims.put("exp", Instant.now().getEpochSecond() + 120);
    payloadClaims.put("sub", _keyName);

    try {
      // Load the private key
      PEMParser pemParser = new PEMParser(new StringReader(_privateKeyPem));
      JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");
      Object object = pemParser.readObject();
      PrivateKey privateKey;
      if (object instanceof PrivateKey) {
        privateKey = (PrivateKey) object;
      } else if (object instanceof PEMKeyPair) {
        privateKey = converter.getPrivateKey(((PEMKeyPair) object).getPrivateKeyInfo());
      } else {
        pemParser.close();
        throw new Exception("Unexpected private key format");
      }
      pemParser.close();

      // Convert to ECPrivateKey
      KeyFactory keyFactory = KeyFactory.getInstance("EC");
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
      ECPrivateKey ecPrivateKey = (ECPrivateKey) keyFactory.generatePrivate(keySpec);

      // Build the claims set
      JWTClaimsSet.Builder claimsBuilder = new JWTClaimsSet.Builder();
      for (Map.Entry<String, Object> entry : payloadClaims.entrySet()) {
        claimsBuilder.claim(entry.getKey(), entry.getValue());
      }
      JWTClaimsSet claimsSet = claimsBuilder.build();

      // Build the header
      JWSHeader jwsHeader = new JWSHeader.Builder(JWSAlgorithm.ES256)
          .customParams(headers)
          .build();

      // Create the signed JWT
      SignedJWT signedJWT = new SignedJWT(jwsHeader, claimsSet);

      // Sign the JWT
      JWSSigner signer = new ECDSASigner(ecPrivateKey);
      signedJWT.sign(signer);

      // Serialize to string
      return signedJWT.serialize();
    }
    catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }


  /**
   * Both formats are set to GMT in the constructor; the first keeps milliseconds, the second stops
   * at minutes.
   */
  private DateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
  private DateFormat minuteDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
  /**
   * Appends three zero digits and Z to the millisecond string, giving microsecond precision in
   * UTC; for example 1500 ms gives "1970-01-01T00:00:01.500000Z".
   */
  String formatIsoTime(long time) {
    return formatDate(Long.valueOf(time), timestampFormat) + "000Z";
  }

  /**
   * Seconds and milliseconds are dropped, and no zone suffix is added.
   */
  String formatMinuteTime(long time) {
    return formatDate(time, minuteDateFormat);
  }

  /**
   * A blank date returns the current time. A longer fraction is cut to three digits and a missing
   * one gets ".000", so "...:05.123456Z" parses as "...:05.123" and "...:05Z" as "...:05.000".
   */
  long parseTimestamp(String date) {
    if(CommonUtil.isBlank(date))
      return AccountService.currentTime();
    // floor to milliseconds
    var i = date.lastIndexOf('.');
    date = CommonUtil.trimTrailing(date, 'Z');
    // The index of the dot is taken before the Z is trimmed, and it stays valid because only
    // trailing characters are removed. With no dot, ".000" is added.
    if (i < 0)
      date = date + ".000";
    else if (i < date.length() - 4)
      date = date.substring(0, i + 4);
    return parseDate(date, timestampFormat);
  }
}
