package app.brivato;

import com.brivato.event.market.PriceType;
import com.brivato.event.market.Quote;
import com.brivato.event.market.Summary;
import com.brivato.event.market.Trade;
import com.brivato.event.market.TradeETH;
import com.brivato.event.option.Greeks;
import com.brivato.event.option.TheoPrice;
import com.brivato.event.option.Underlying;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.history.ServiceBase;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live market data from brivaTo over its websocket feed protocol: after setup and authorization a
 * feed channel is opened, events are subscribed per ticker, and each event that arrives is applied
 * to its ticker by the matching TickUpdater.
 */
public class BrivaToService2 extends ServiceBase {
  /** The feed address used when the connection settings name no server. */
  final static String demoUrl = "wss://demo.brivato.com/webservice/cometd";
  /** The channel that carries the market events. */
  final static int FEED_CHANNEL = 1;
  private String token;
  private WebSocket socket;
  private ScheduledFuture keepAliveFuture;
  private AsyncConsumer messageHandler = new AsyncConsumer("BrivaTo Msg Consumer") {
    @Override
    protected void process(Object data, long ts) {
      handleMessage((JSONObject)data);
    }
  };

  public BrivaToService2() {
    super(new BrivaToService());
  }

  @Override
  public boolean connect(ServiceRecord account, boolean auth_only) throws MWException {
    token = account.getSymbol();
    String url = Util.isEmpty(account.getType()) || !account.getType().startsWith("ws") ? demoUrl : account.getType();
    connected = false;
    if (auth_only)
      return true;
    startThreads();
    messageHandler.start();
    try {
      socket = new WebSocketFactory().createSocket(url).addListener(new WebSocketAdapter() {
        @Override
        public void onTextMessage(WebSocket ws, String message) {
          try { messageHandler.post2(new JSONObject(message)); }
          catch (Exception e) { e.printStackTrace(); }
        }

        @Override
        public void onConnectError(WebSocket ws, WebSocketException exception) {
          Util.log.warning("BrivaToService::onConnectError() " + exception);
          if (!isConnectionInterrupted() && isConnected() && !reconnecting)
            scheduleReconnect();
        }

        @Override
        public void onDisconnected(WebSocket ws, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
          if (ws == socket && !isConnectionInterrupted() && isConnected() && !reconnecting) {
            Util.log.warning("BrivaToService::onDisconnected() " + closedByServer);
            notifyDisconnect();
            scheduleReconnect();
          }
        }
      }).connect();
    }
    catch (Exception e) {
      e.printStackTrace();
      messageHandler.stop();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }
    JSONObject setup = message("SETUP", 0);
    setup.put("version", "0.1");
    setup.put("keepaliveTimeout", 60);
    setup.put("acceptKeepaliveTimeout", 60);
    send(setup);
    // The server asks for the token (AUTH_STATE) and opens the feed channel once it is accepted.
    connected = true;
    // The server drops a connection that has been silent for the keep-alive timeout.
    keepAliveFuture = Globals.scheduleRepeating(() -> send(message("KEEPALIVE", 0)), 30000L);
    return true;
  }

  @Override
  public void disconnect() {
    try {
      if (keepAliveFuture != null)
        keepAliveFuture.cancel(false);
      if (socket != null)
        socket.disconnect(1000, "ok");
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      keepAliveFuture = null;
      socket = null;
      connected = false;
      messageHandler.stop();
      stopThreads();
    }
  }

  private JSONObject message(String type, int channel) {
    JSONObject obj = new JSONObject();
    obj.put("type", type);
    obj.put("channel", channel);
    return obj;
  }

  private void send(JSONObject obj) {
    WebSocket ws = socket;
    if (ws == null)
      return;
    ws.sendText(obj.toString(), true);
  }

  private void handleMessage(JSONObject json) {
    String type = json.str("type");
    if (Util.isEmpty(type))
      return;
    switch (type) {
    case "AUTH_STATE":
      if (json.ini("state", "UNAUTHORIZED")) {
        JSONObject auth = message("AUTH", 0);
        auth.put("token", token);
        send(auth);
      }
      else if (json.ini("state", "AUTHORIZED")) {
        JSONObject req = message("CHANNEL_REQUEST", FEED_CHANNEL);
        req.put("service", "FEED");
        JSONObject params = new JSONObject();
        params.put("contract", "AUTO");
        req.put("parameters", params);
        send(req);
      }
      return;
    case "CHANNEL_OPENED":
      if (json.getInt("channel") != FEED_CHANNEL)
        return;
      // Events come as full objects with the fields the updaters read.
      JSONObject setup = message("FEED_SETUP", FEED_CHANNEL);
      setup.put("acceptDataFormat", "FULL");
      JSONObject fields = new JSONObject();
      fields.put("Quote", Util.list("eventType", "eventSymbol", "bidPrice", "askPrice", "bidSize", "askSize"));
      fields.put("Trade", Util.list("eventType", "eventSymbol", "price", "size", "dayVolume"));
      fields.put("TradeETH", Util.list("eventType", "eventSymbol", "price", "size", "dayVolume"));
      fields.put("Summary", Util.list("eventType", "eventSymbol", "dayOpenPrice", "dayHighPrice", "dayLowPrice", "dayClosePrice",
        "dayClosePriceType", "prevDayClosePrice", "prevDayClosePriceType", "prevDayVolume", "openInterest"));
      fields.put("Greeks", Util.list("eventType", "eventSymbol", "price", "volatility", "delta", "gamma", "theta", "rho", "vega"));
      fields.put("TheoPrice", Util.list("eventType", "eventSymbol", "price", "delta", "gamma", "dividend"));
      fields.put("Underlying", Util.list("eventType", "eventSymbol", "volatility", "callVolume", "putVolume"));
      setup.put("acceptEventFields", fields);
      send(setup);
      // Every current subscription is sent on the new channel.
      notifyDataChanged();
      return;
    case "FEED_DATA":
      JSONArray data = json.getJSONArray("data");
      if (data == null)
        return;
      for (int i = 0; i < data.length(); i++) {
        Object o = data.get(i);
        if (o instanceof JSONObject)
          handleEvent((JSONObject)o);
      }
      return;
    case "ERROR":
      Util.log.warning("BrivaToService::consume() " + json.str("error") + " " + json.str("message"));
      return;
    default:
      return;
    }
  }

  /** Turns one event into its updater and posts it for the ticker of its symbol. */
  private void handleEvent(JSONObject ev) {
    LiveTicker ticker = getLevel1Ticker(ev.str("eventSymbol"));
    if (ticker == null)
      return;
    TickHandler tick = null;
    switch (ev.str("eventType")) {
    case "Quote":
      Quote quote = new Quote();
      quote.setBidPrice(num(ev, "bidPrice"));
      quote.setAskPrice(num(ev, "askPrice"));
      quote.setBidSizeAsDouble(num(ev, "bidSize"));
      quote.setAskSizeAsDouble(num(ev, "askSize"));
      tick = new QuoteTickUpdater(ticker, quote);
      break;
    case "Trade":
      Trade trade = new Trade();
      trade.setPrice(num(ev, "price"));
      trade.setSizeAsDouble(num(ev, "size"));
      trade.setDayVolumeAsDouble(num(ev, "dayVolume"));
      tick = new TradeTickUpdater(ticker, trade);
      break;
    case "TradeETH":
      TradeETH tradeEth = new TradeETH();
      tradeEth.setPrice(num(ev, "price"));
      tradeEth.setSizeAsDouble(num(ev, "size"));
      tradeEth.setDayVolumeAsDouble(num(ev, "dayVolume"));
      tick = new TradeETHTickUpdater(ticker, tradeEth);
      break;
    case "Summary":
      Summary summary = new Summary();
      summary.setDayOpenPrice(num(ev, "dayOpenPrice"));
      summary.setDayHighPrice(num(ev, "dayHighPrice"));
      summary.setDayLowPrice(num(ev, "dayLowPrice"));
      summary.setDayClosePrice(num(ev, "dayClosePrice"));
      summary.setDayClosePriceType(priceType(ev.str("dayClosePriceType")));
      summary.setPrevDayClosePrice(num(ev, "prevDayClosePrice"));
      summary.setPrevDayClosePriceType(priceType(ev.str("prevDayClosePriceType")));
      summary.setPrevDayVolume(num(ev, "prevDayVolume"));
      summary.setOpenInterest((long)num(ev, "openInterest"));
      tick = new SummaryTickUpdater(ticker, summary);
      break;
    case "Greeks":
      Greeks greeks = new Greeks();
      greeks.setPrice(num(ev, "price"));
      greeks.setVolatility(num(ev, "volatility"));
      greeks.setDelta(num(ev, "delta"));
      greeks.setGamma(num(ev, "gamma"));
      greeks.setTheta(num(ev, "theta"));
      greeks.setRho(num(ev, "rho"));
      greeks.setVega(num(ev, "vega"));
      tick = new GreeksTickUpdater(ticker, greeks);
      break;
    case "TheoPrice":
      TheoPrice theo = new TheoPrice();
      theo.setPrice(num(ev, "price"));
      theo.setDelta(num(ev, "delta"));
      theo.setGamma(num(ev, "gamma"));
      theo.setDividend(num(ev, "dividend"));
      tick = new TheoPriceTickUpdater(ticker, theo);
      break;
    case "Underlying":
      Underlying und = new Underlying();
      und.setVolatility(num(ev, "volatility"));
      und.setCallVolume(num(ev, "callVolume"));
      und.setPutVolume(num(ev, "putVolume"));
      tick = new OptionVolumeUpdate(ticker, und);
      break;
    default:
      return;
    }
    postQuote(tick);
  }

  /** A number field; a missing or NaN value is 0, which the updaters skip. */
  private static double num(JSONObject ev, String key) {
    try {
      double d = ev.getDouble(key);
      return Double.isNaN(d) ? 0 : d;
    }
    catch (Exception e) {
      return 0;
    }
  }

  /** Only a final price counts as settled; the other kinds are regular prices. */
  private static PriceType priceType(String val) {
    return Util.compare(val, "FINAL") ? PriceType.FINAL : PriceType.REGULAR;
  }

  @Override
  protected void updateSubscriptions(List sub, List unsub, List oSub, List oUnsub, List time, List event) {
    if (socket == null) {
      Util.log.warning("BrivaToService::subscribe() connection lost!");
      return;
    }
    List add = new ArrayList();
    List remove = new ArrayList();
    Iterator it = sub.iterator();
    while (it.hasNext())
      addEvents(add, (LiveTicker)it.next());
    it = unsub.iterator();
    while (it.hasNext())
      addEvents(remove, (LiveTicker)it.next());
    if (!Util.isEmpty(add)) {
      JSONObject obj = message("FEED_SUBSCRIPTION", FEED_CHANNEL);
      obj.put("add", add);
      send(obj);
    }
    if (!Util.isEmpty(remove)) {
      JSONObject obj = message("FEED_SUBSCRIPTION", FEED_CHANNEL);
      obj.put("remove", remove);
      send(obj);
    }
  }

  /**
   * The events of one ticker: quotes, trades and the daily summary for all; Greeks and theoretical
   * prices for options; option volumes for the other instruments.
   */
  private void addEvents(List list, LiveTicker ticker) {
    String sym = ticker.getSymbol(getServiceType());
    List types = Util.list("Quote", "Trade", "TradeETH", "Summary");
    if (ticker.getInstrument().getType() == InstrumentType.OPTION) {
      types.add("Greeks");
      types.add("TheoPrice");
    }
    else
      types.add("Underlying");
    for (Object type : types) {
      JSONObject sub = new JSONObject();
      sub.put("type", type);
      sub.put("symbol", sym);
      list.add(sub);
    }
  }
}
