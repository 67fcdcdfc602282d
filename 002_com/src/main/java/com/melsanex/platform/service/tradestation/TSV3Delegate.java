package com.melsanex.platform.service.tradestation;

import app.trade.InstrumentInfo;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.ServiceTransport;
import com.melsanex.platform.service.history.TickResult;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Delegate of the TradeStation service (TradeStationService3). The program holds the pieces of this
 * connection that read its streams (UrlStreamReader) and take the browser's login callback
 * (AuthCallbackListener), but no sign-in, token or request address of the broker's API, so no
 * session can be opened: login, bars and ticks answer "Not Supported".
 */
public class TSV3Delegate extends ServiceDelegate {
  /** The transport, under the name the stream readers use. */
  ServiceTransport service;

  /**
   * JSON messages of the stream readers, heartbeats left out. Bounded like the other delegates'
   * queues, so a stalled consumer cannot grow memory without limit.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  final BlockingQueue quoteQueue = new LinkedBlockingQueue(10000);

  @Override
  public void setTransport(ServiceTransport t) {
    super.setTransport(t);
    service = t;
  }

  /**
   * Headers of every stream request. With no session there is no authorization to add, so only
   * the JSON content type is asked for.
   */
  Map<String, String> defaultHeaders() {
    Map<String, String> headers = new LinkedHashMap<>();
    headers.put("Accept", "application/json");
    return headers;
  }

  @Override
  public LoginResult2 login(ServiceRecord record, Object credentials, boolean isLiveBroker) {
    // No sign-in address of the broker is part of the program (see the class comment).
    return new LoginResult2("Not Supported");
  }

  /** The transport's disconnect hook: drops what the streams queued. */
  @Override
  public LoginResult2 getAccountInfo() {
    disconnect();
    return new LoginResult2();
  }

  /**
   * Called by a stream reader that gave up on its stream, before it tells the transport. No other
   * stream is open (login opens none), so only the queued messages are dropped.
   */
  void disconnect() {
    quoteQueue.clear();
  }

  @Override
  public ServiceListResult getBars4(InstrumentInfo instrument, BarSize barSize, long startTime, long endTime, boolean backfill) {
    return new ServiceListResult("Not Supported");
  }

  @Override
  public TickResult getTicks(InstrumentInfo instrument, long startTime, long endTime) {
    return new TickResult("Not Supported");
  }

/**
 * Kinds of stream the delegate can run; one value per stream type.
 */
enum StreamActionType {
  ORDER,
  POSITION,
  WALLET,
  QUOTE,
  L2
};
}
