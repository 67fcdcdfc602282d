package cryptocompare;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.TickUpdate;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import app.bars.Bar2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live connection to CryptoCompare: streaming prices, trades and books over the streamer
 * websocket, and bar history from the REST data interface. Each instrument is a pair on one
 * exchange (CCCAGG is the aggregate index).
 */
public class CryptoCompareService2 extends ServiceBase {
  final static String dataUrl = "https://min-api.cryptocompare.com/data/v2/";
  final static String streamUrl = "wss://streamer.cryptocompare.com/v2";
  private String apiKey;
  private WebSocket socket;
  private AsyncConsumer messageHandler = new StreamMessageHandler(this, "CryptoCompare Msg Consumer");

  public CryptoCompareService2() {
    super(new CryptoCompareService());
  }

  @Override
  public boolean connect(ServiceRecord account, boolean auth_only) throws MWException {
    apiKey = account.getSymbol();
    connected = false;
    if (Util.isEmpty(apiKey))
      // The stream and the data calls need an API key.
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Messages.format(getServiceBase().getApiKeyMessage()));
    if (auth_only)
      return true;
    startThreads();
    messageHandler.start();
    connectStream();
    connected = true;
    notifyDataChanged();
    return true;
  }

  @Override
  public void disconnect() {
    try {
      if (socket != null)
        socket.disconnect(1000, "ok");
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      socket = null;
      connected = false;
      messageHandler.stop();
      stopThreads();
    }
  }

  private void connectStream() throws MWException {
    if (socket != null)
      socket.disconnect(1000, "ok");
    try {
      socket = new WebSocketFactory().createSocket(streamUrl + "?api_key=" + apiKey).addListener(new WebSocketAdapter() {
        @Override
        public void onTextMessage(WebSocket ws, String message) {
          try { messageHandler.post2(new JSONObject(message)); }
          catch (Exception e) { e.printStackTrace(); }
        }

        @Override
        public void onConnectError(WebSocket ws, WebSocketException exception) {
          Util.log.warning("CryptoCompareService::onConnectError() " + exception);
          if (!isConnectionInterrupted() && isConnected() && !reconnecting)
            scheduleReconnect();
        }

        @Override
        public void onDisconnected(WebSocket ws, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
          // Only a socket that is still the current one is reopened; a replaced socket closes quietly.
          if (ws == socket && !isConnectionInterrupted() && isConnected() && !reconnecting) {
            Util.log.warning("CryptoCompareService::onDisconnected() " + closedByServer);
            notifyDisconnect();
            scheduleReconnect();
          }
        }
      }).connect();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }
  }

  /**
   * The subscribed ticker of the pair ("BTC/USD") on the exchange; failing that, the one of the
   * pair on another exchange. The handler checks the exchange before it publishes.
   */
  LiveTicker findTicker(String symbol, String market) {
    if (Util.isEmpty(market))
      return getLevel1Ticker(symbol);
    return getLevel1TickerByExchange(symbol, market);
  }

  /** Posts a tick from the stream to the quote consumers. */
  void publish(TickUpdate update) {
    postQuote(update);
  }

  OrderBook bookFor(LiveTicker ticker) {
    return getBookForTicker(ticker);
  }

  /** Replaces the book of the ticker with a full snapshot. */
  void updateBook(LiveTicker ticker, OrderBook book) {
    setBook(ticker, book);
  }

  @Override
  protected void updateSubscriptions(List sub, List unsub, List oSub, List oUnsub, List time, List event) {
    if ((socket == null) || (!socket.isOpen())) {
      Util.log.warning("CryptoCompareService::subscribe() connection lost!");
      return;
    }
    List add = new ArrayList();
    List remove = new ArrayList();
    Iterator it = sub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      String pair = toSubPair(lt.getInstrument());
      // The aggregate index has only the price channel (5); an exchange also has trades (0) and
      // its top of book (30).
      if (Util.compareIgnoreCase(lt.getExchange(), "CCCAGG"))
        add.add("5~CCCAGG~" + pair);
      else {
        add.add("0~" + pair);
        add.add("30~" + pair);
      }
    }
    it = unsub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      String pair = toSubPair(lt.getInstrument());
      if (Util.compareIgnoreCase(lt.getExchange(), "CCCAGG"))
        remove.add("5~CCCAGG~" + pair);
      else {
        remove.add("0~" + pair);
        remove.add("30~" + pair);
      }
    }
    it = oSub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      // The order book channel (8) starts with a full snapshot (9) that creates the book.
      add.add("8~" + toSubPair(lt.getInstrument()));
    }
    it = oUnsub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      remove.add("8~" + toSubPair(lt.getInstrument()));
      removeBook(lt);
    }
    if (!Util.isEmpty(add))
      send("SubAdd", add);
    if (!Util.isEmpty(remove))
      send("SubRemove", remove);
  }

  private void send(String action, List subs) {
    JSONObject obj = new JSONObject();
    obj.put("action", action);
    obj.put("subs", subs);
    socket.sendText(obj.toString(), true);
  }

  /** "Coinbase~BTC~USD" for BTC/USD on Coinbase. */
  private String toSubPair(MWInstrument inst) {
    return inst.getExchange() + "~" + Util.replace(inst.getSymbol(getServiceType()), "/", "~");
  }

  @Override
  public ServiceListResult loadBars(BarRequest req, long from, long to) {
    List bars = new ArrayList();
    MWInstrument inst = req.getInstrument();
    int interval = req.getAdjustedInterval();
    String sym = inst.getSymbol(getServiceType());
    int p = sym.indexOf('/');
    if (p < 0)
      return new ServiceListResult(bars);
    // Minutes, hours and days each have their own call; a multiple of the unit is asked for with
    // aggregate, e.g. 240 minutes is histohour with aggregate 4.
    String call = "histominute";
    int aggregate = interval;
    if (interval >= 1440 && interval % 1440 == 0) {
      call = "histoday";
      aggregate = interval / 1440;
    }
    else if (interval >= 60 && interval % 60 == 0) {
      call = "histohour";
      aggregate = interval / 60;
    }
    Map params = new LinkedHashMap();
    params.put("fsym", sym.substring(0, p));
    params.put("tsym", sym.substring(p + 1));
    params.put("e", inst.getExchange());
    params.put("aggregate", aggregate + "");
    params.put("limit", "2000");
    params.put("toTs", (to / 1000L) + "");
    params.put("api_key", apiKey);
    try {
      HttpResponse2 response = HttpUtils.fetch(dataUrl + call, null, params, 60000);
      if (!response.isSuccessful())
        throw new MWException(ErrorCodes.E_CALL_ACTION, response.getStatusCode() + " " + response.getText());
      JSONObject json = new JSONObject(response.getText());
      // Errors come back as {"Response": "Error", "Message": ...}.
      if (json.ini("Response", "Error"))
        throw new MWException(ErrorCodes.E_CALL_ACTION, json.str("Message"));
      BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, interval);
      JSONArray data = json.obj("Data").getJSONArray("Data");
      for (int i = 0; i < data.length(); i++) {
        JSONObject bar = data.getJSONObject(i);
        long t = bar.getLong("time") * 1000L;
        if (t < from)
          continue;
        // volumefrom is the volume in the base currency.
        Bar2 newBar = createBar(inst, false, barSize, t, bar.getFloat("open"), bar.getFloat("high"), bar.getFloat("low"),
          bar.getFloat("close"), bar.getFloat("volumefrom"));
        if (newBar != null)
          bars.add(newBar);
      }
      return new ServiceListResult(bars);
    }
    catch (Exception e) {
      String err = "";
      if (e instanceof MWException)
        err = ((MWException)e).getErrorId();
      return new ServiceListResult(bars, err, e.getMessage());
    }
  }
}
