/*
 * Carries one FXCM price update and applies it to a LiveTicker. Each nonzero field updates its own
 * tick type. A BidAskTick is recorded only when bid, ask and timestamp are all present.
 */
package fxcm;

import app.bars.BidAskTick;

import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ConnectedService;

/**
 * Ticker update carrying bid/ask prices, a timestamp and rollover values.
 */
public class TickerUpdate extends app.belnetra.TickerUpdate {
  private float bid;
  private float ask;
  private float rollBuy;
  private float rollSell;
  private long timestamp2;

  public TickerUpdate(String symbol, long timestamp, float bid, float ask, float rollBuy, float rollSell) {
    super(symbol);
    this.timestamp2 = timestamp;
    this.bid = bid;
    this.ask = ask;
    this.rollBuy = rollBuy;
    this.rollSell = rollSell;
  }

  @Override
  public void update(LiveTicker ticker, ConnectedService service) {
    if (bid != 0) ticker.update(TickType.BID_PRICE, bid);
    if (ask != 0) ticker.update(TickType.ASK_PRICE, ask);
    if (timestamp2 != 0) ticker.update(TickType.LAST_TIMESTAMP, timestamp2);
    if (rollBuy != 0) ticker.update(TickType.ROLL_B, rollBuy);
    if (rollSell != 0) ticker.update(TickType.ROLL_S, rollSell);
    // A zero in any of these three skips the tick, so a partial update refreshes the quotes
    // without adding to the tick record.
    if (bid != 0 && ask != 0 && timestamp2 != 0) ticker.recordTick(new BidAskTick(bid, ask, timestamp2));
  }

}
