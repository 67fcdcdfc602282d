/*
 * Turns decoded JSON feed messages into ticker updates and depth-book changes. process casts each
 * queued message to a JSONObject for handleJson, which branches on the integer TYPE field. Each
 * branch finds a LiveTicker through the router by a FROM/TO symbol pair and a market, then
 * publishes a TickUpdate or edits a DepthBook and fires a depth change.
 */
package app.feed.json;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.TickUpdate;
import com.melsanex.platform.service.Consumer2;
import com.melsanex.platform.service.DepthBook;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Process JSON messages
 */
class JsonMessageHandler extends Consumer2 {
  /**
   * requireNonNull makes a missing router fail at construction instead of on the first message.
   */
  final TickerRouter router;

  JsonMessageHandler(TickerRouter router, String s) {
    super(s);
    this.router = Objects.requireNonNull(router);
  }

  @Override
  protected void process(Object msg, long time) {
    JSONObject json = (JSONObject) msg;
    handleJson(json, time);
  }

  protected void handleJson(JSONObject json, long time) {

    // Types 999, 3 and 16 are dropped silently; any type without a branch is logged as a warning
    // and dropped.
    final int type = json.getInt("TYPE");
    // handle message
    if (type == 999) {
      // ignored
    } else if (type == 3) {
      // ignored
    } else if (type == 16) {
      // ignored
    } else if (type == 5) {
      // PriceUpdate
      String exchange = json.str("MARKET");
      String symbol = json.str("FROMSYMBOL") + "/" + json.str("TOSYMBOL");
      LiveTicker ft = router.findTicker(symbol, exchange);
      // An empty LASTMARKET falls back to the ticker's last exchange, so the update is still
      // tagged with a market.
      String lastMarket = json.str("LASTMARKET");
      if (CommonUtils.isEmpty(lastMarket) && ft != null) {
        lastMarket = ft.getLastExchange();
      }
      // The found ticker must belong to MARKET itself; a ticker on another exchange gets no update
      // from this block.
      if (ft != null && CommonUtils.isEqual(ft.getExchange(), exchange)) {
        TickUpdate u = new TickUpdate(ft);
        if (json.has("PRICE")) {
          u.price = json.getFloat("PRICE");
          u.hasPrice = true;
        }
        if (json.has("LASTUPDATE")) {
          // LASTUPDATE is multiplied by 1000, so 1500 becomes 1500000; without it the ticker's
          // previous timestamp is kept.
          u.timestamp = json.getLong("LASTUPDATE") * 1000;
        } else {
          u.timestamp = ft.getLastTimestamp();
        }
        // LASTVOLUMETO takes precedence over LASTVOLUME; with neither, volume is not assigned.
        if (json.has("LASTVOLUMETO")) {
          u.volume = json.getFloat("LASTVOLUMETO");
        } else if (json.has("LASTVOLUME")) {
          u.volume = json.getFloat("LASTVOLUME");
        }
        u.exchange = lastMarket;
        router.publishUpdate(u);
      }
      // Also update the ticker of the last market, if it differs
      if (CommonUtils.isEqual(lastMarket, exchange) || CommonUtils.isEmpty(lastMarket)) return;

      // A second update goes to the LASTMARKET ticker when that market is non-empty and differs
      // from MARKET, built by the same rules.
      ft = router.findTicker(symbol, lastMarket);
      if (ft == null || !CommonUtils.isEqual(ft.getExchange(), lastMarket)) return;
      TickUpdate u = new TickUpdate(ft);
      if (json.has("PRICE")) {
        u.price = json.getFloat("PRICE");
        u.hasPrice = true;
      }
      if (json.has("LASTUPDATE")) {
        u.timestamp = json.getLong("LASTUPDATE") * 1000;
      } else {
        u.timestamp = ft.getLastTimestamp();
      }
      if (json.has("LASTVOLUMETO")) {
        u.volume = json.getFloat("LASTVOLUMETO");
      } else if (json.has("LASTVOLUME")) {
        u.volume = json.getFloat("LASTVOLUME");
      }
      u.exchange = lastMarket;
      router.publishUpdate(u);
    } else if (type == 8) {
      // Order book level update
      LiveTicker ft = router.findTicker(json.str("FSYM") + "/" + json.str("TSYM"), json.str("M"));
      // A level update is dropped when the ticker is unknown or the router holds no book for it.
      if (ft == null) return;
      DepthBook b = router.getDepthBook(ft);
      if (b == null) return;

      float price, size;
      price = json.getFloat("P");
      size = json.getFloat("Q");

      // ACTION 2 forces size 0 to remove the level; SIDE 0 goes to bids, any other value to asks.
      if (json.getInt("ACTION") == 2) {
        // Remove level
        size = 0;
      }
      if (json.getInt("SIDE") == 0) {
        b.updateBid(price, size);
      } else {
        b.updateAsk(price, size);
      }

      router.fireDepthChanged(ft);
    } else if (type == 9) {
      // Order book snapshot
      LiveTicker ft = router.findTicker(json.str("FSYM") + "/" + json.str("TSYM"), json.str("M"));
      if (ft == null) return;
      // A snapshot builds a fresh book and swaps it in with setDepthBook. The counter is checked
      // after each add, so each side keeps at most 1000 entries.
      DepthBook b = new DepthBook(ft);
      int i = 0;
      for (JSONObject ob : (List<JSONObject>) json.getObjList("ASK")) {
        b.addAsk(ob.getFloat("P"), ob.getFloat("Q"));
        i++;
        if (i >= 1000) break;
      }
      i = 0;
      for (JSONObject ob : (List<JSONObject>) json.getObjList("BID")) {
        b.addBid(ob.getFloat("P"), ob.getFloat("Q"));
        i++;
        if (i >= 1000) break;
      }
      router.setDepthBook(ft, b);
      router.fireDepthChanged(ft);
    } else if (type == 0) {
      // TRADE
      String exchange = json.str("M");
      String symbol = json.str("FSYM") + "/" + json.str("TSYM");
      LiveTicker ft = router.findTicker(symbol, exchange);
      // Trades whose market differs from the ticker's exchange are ignored.
      if (ft == null || !CommonUtils.isEqual(ft.getExchange(), exchange)) return;
      TickUpdate u = new TickUpdate(ft);
      u.price = json.getFloat("P");
      u.timestamp = json.getLong("TS") * 1000;
      u.volume = json.getFloat("Q");
      // TOTAL, when present, replaces the traded quantity Q as the volume.
      if (json.has("TOTAL")) {
        u.volume = json.getFloat("TOTAL");
      }
      u.hasPrice = true;
      u.exchange = exchange;
      router.publishUpdate(u);
    } else if (type == 30) {
      // Best bid/ask
      LiveTicker ft = router.findTicker(json.str("FSYM") + "/" + json.str("TSYM"), json.str("M"));
      if (ft == null || !CommonUtils.isEqual(ft.getExchange(), json.str("M"))) return;
      TickUpdate u = new TickUpdate(ft);

      // Only the first level of each side is read; an empty list leaves that side unassigned, and
      // hasPrice is not set here.
      List<JSONObject> levels = json.getObjList("ASK");
      if (levels.size() > 0) {
        JSONObject ask1 = levels.get(0);
        u.askPrice = ask1.getFloat("P");
        u.askSize = ask1.getFloat("Q");
      }
      levels = json.getObjList("BID");
      if (levels.size() > 0) {
        JSONObject bid1 = levels.get(0);
        u.bidPrice = bid1.getFloat("P");
        u.bidSize = bid1.getFloat("Q");
      }
      router.publishUpdate(u);
    } else {
      CommonUtils.log.warning(json.toString());
      return;
    }
  }

}
