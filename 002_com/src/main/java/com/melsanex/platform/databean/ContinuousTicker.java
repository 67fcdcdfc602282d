/*
 * Drives a LiveTicker for a custom continuous instrument by mirroring whichever contract is
 * currently active. updateTickers finds the active contract and detaches from the previous
 * contract's LiveTicker. It then attaches to the new one as a property, tick and, when needed,
 * depth listener, and seeds its own values from that contract's current quote. It also copies
 * expiry, point value, contract value, currency and exchange onto the continuous instrument. After
 * each run it schedules a re-check at the instrument's end of day so a roll to a new contract is
 * picked up. Depth data is requested from the contract only while this ticker has depth listeners,
 * and it is released after a delay.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.service.DepthListener;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.history.ServiceEvent;
import app.bars.TickData;
import com.melsanex.platform.databean.TickListener;

import java.util.List;

public class ContinuousTicker extends LiveTicker implements DepthListener, TickListener {
  /**
   * ticker and activeContract are set together under the ServiceManager lock and stay null until
   * the first successful update.
   */
  private LiveTicker ticker;
  private MWInstrument activeContract;

  protected ContinuousTicker(MWInstrument instr) {
    super(instr);
  }

  @Override
  protected void destroyTicker() {
    if (hasListeners()) removeAllListeners();
    if (!ServiceManager.isQuiet()) Util.log.info("Destroying Ticker: " + getSymbol());
    synchronized (directory) {
      try {
        ServiceManager.lock();
        ticker.removePropertyChangeListener(this);
        ticker.removeTickListener(this);
        ticker.removeDepthListener(this);
        clearHistory();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        ServiceManager.unlock();
      }
    }
  }

  @Override
  protected void registerLevel1() {
    // Resolves the active contract on another thread so registration does not wait for it.
    Globals.execute(() -> updateTickers());
  }

  @Override
  protected void registerLevel2() {
    // Before the first contract is attached there is nothing to subscribe to; updateTickers adds
    // the depth listener later if listeners exist by then.
    if (ticker == null) return;
    ticker.addDepthListener(this);
  }

  public void instrumentUpdated() {
    // If the active contract is unchanged, updateTickers only reschedules the check and does not
    // re-seed the values just cleared.
    clear();
    updateTickers();
    clearHistory();
  }

  private void updateTickers() {
    MWInstrument instr = getInstrument();
    if (!instr.isCustomContinuous()) {
      Util.log.severe("ContinuousTicker::updateTickers() not a continuous instrument! " + this);
      return;
    }
    MWInstrument instrument = instr.getActiveContract();
    if (instrument == null) {
      Util.log.severe("ContinuousTicker::updateTicker() active contract not found: " + instr.getKey());
      Util.printStackTrace();
      return;
    }
    // The same contract needs no rewiring, but the daily check must still be rearmed.
    if (instrument == activeContract) {
      Util.log.info("ContinuousTicker::updateTickers() already using active contract: " + instrument);
      scheduleContractCheck(instrument);
      return;
    }
    ServiceManager.lock();
    try {
      Util.log.info("ContinuousTicker::updateTicker() updating using active contract: " + instrument.getKey());
      // Detaches from the old contract so its ticks no longer reach this ticker after a roll.
      if (activeContract != null && activeContract != instrument) {
        Util.log.info("ContinuousTicker::updateTicker() disconnecting existing active contract: " + activeContract.getKey());
        LiveTicker lt = LiveTicker.get(activeContract);
        lt.removePropertyChangeListener(this);
        lt.removeTickListener(this);
        lt.removeDepthListener(this);
        lt.removeDepedantTicker(this);
      }

      LiveTicker lt = LiveTicker.get(instrument);
      lt.addPropertyChangeListener(this);
      lt.addTickListener(this);
      // Depth is subscribed only when someone here wants it, matching the lazy release in
      // removeDepthListener.
      if (!depthListeners.isEmpty()) lt.addDepthListener(this);
      lt.addDependantTicker(this);
      activeContract = instrument;
      ticker = lt;

      // Only valid prices and positive sizes, volumes and timestamps are forwarded, so missing
      // data on the new contract does not overwrite fields with invalid values.
      if (lt.isValueValid(lt.getLastPrice())) update(TickType.LAST_PRICE, lt.getLastPrice());
      if (lt.getLastSizeAsFloat() > 0) update(TickType.LAST_SIZE, lt.getLastSizeAsFloat());
      if (lt.isValueValid(lt.getAskPrice())) update(TickType.ASK_PRICE, lt.getAskPrice());
      if (lt.getAskSizeAsFloat() > 0) update(TickType.ASK_SIZE, lt.getAskSizeAsFloat());
      if (lt.isValueValid(lt.getBidPrice())) update(TickType.BID_PRICE, lt.getBidPrice());
      if (lt.getBidSizeAsFloat() > 0) update(TickType.BID_SIZE, lt.getBidSizeAsFloat());
      if (lt.isValueValid(lt.getHigh())) update(TickType.HIGH, lt.getHigh());
      if (lt.isValueValid(lt.getHighPrevDay())) update(TickType.HIGH_PREV_DAY, lt.getHighPrevDay());
      if (lt.isValueValid(lt.getLow())) update(TickType.LOW, lt.getLow());
      if (lt.isValueValid(lt.getLowPrevDay())) update(TickType.LOW_PREV_DAY, lt.getLowPrevDay());
      if (lt.isValueValid(lt.getClose())) update(TickType.CLOSE, lt.getClose());
      if (lt.isValueValid(lt.getOpen())) update(TickType.OPEN, lt.getOpen());
      if (lt.isValueValid(lt.getSettlement())) update(TickType.SETTLE, lt.getSettlement());
      if (lt.getOpenInterest() > 0) update(TickType.OPEN_INTEREST, lt.getOpenInterest());
      if (lt.getDayVolume() > 0) update(TickType.VOLUME, lt.getDayVolume());
      if (lt.getAvgVolume() > 0) update(TickType.AVG_VOLUME, lt.getAvgVolume());
      if (lt.getYesterdayVolume() > 0) update(TickType.YESTERDAY_VOLUME, lt.getYesterdayVolume());
      if (lt.getLastTimestamp() > 0) update(TickType.LAST_TIMESTAMP, lt.getLastTimestamp());

      // Copy instrument settings from the active contract
      instr.setExpiryDate(lt.getExpiryDate());
      instr.setPointValue(lt.getPointValue());
      instr.setContractValue(lt.getInstrument().getContractValue());
      instr.setCurrency(lt.getCurrency());
      instr.setExchange(lt.getExchange());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      ServiceManager.unlock();
    }
    // Runs after the lock is released, and also after a failed switch, so the next check still
    // happens.
    scheduleContractCheck(instrument);
  }

  private void scheduleContractCheck(MWInstrument instrument) {
    // The delay is endTime - now in getCurrentTime units. For example, an end of day 7 units after
    // now fires in 7. If today's end has already passed, the start of the next day is used
    // instead.
    long now = ServiceManager.getCurrentTime();
    // Check at end of day
    long endTime = instrument.getEndOfDay(now, false);
    if (endTime <= now) endTime = instrument.getStartOfNextDay(now, false);
    Globals.schedule(() -> {
      // With no listeners of any kind the check stops here without rescheduling, which ends the
      // chain.
      if (!hasListeners() && (tickListeners.isEmpty() && depthListeners.isEmpty())) return;
      Util.log.info("CustomTicker::updateTickers() checking active contract: " + this);
      updateTickers();
    }, endTime - now);
  }

  @Override
  public void addDepthListener(DepthListener listener) {
    // The first depth listener triggers the subscription. Later ones are sent the current book
    // from the active contract's history service asynchronously, since no fresh update may arrive
    // soon.
    boolean register = depthListeners.isEmpty();
    depthListeners.add(listener);
    if (register) registerLevel2();
    else {
      ServiceEvent se = ServiceManager.getHistoryService(activeContract);
      if (se == null) return;
      OrderBook book = se.getOrderBook(activeContract);
      if (book != null) Globals.execute(() -> notifyBookUpdate(book));
    }
  }

  @Override
  public void removeDepthListener(DepthListener listener) {
    if (!depthListeners.contains(listener)) return;
    depthListeners.remove(listener);
    // The release waits 5000 and then rechecks, so a quick remove followed by an add keeps the
    // existing depth feed instead of dropping and requesting it again.
    if (depthListeners.isEmpty() && ticker != null) Globals.schedule(() -> {
      // double-check that no new depth listeners were added in the meantime
      if (!depthListeners.isEmpty()) return;
      try {
        if (!ServiceManager.isQuiet()) Util.log.info("ContinuousTicker::removeDepthListener() releasing depth data: " + getKey());
        ticker.removeDepthListener(this);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }, 5000);
  }

  @Override
  public void bookUpdate(OrderBook book) {
    // Iterates a snapshot so listeners may add or remove themselves during the callback; null
    // entries are skipped.
    for (DepthListener dl : (List<DepthListener>) depthListeners.toList()) {
      if (dl == null) continue;
      dl.bookUpdate(book);
    }
  }

  @Override
  public OrderBook getDepthBook() {
    // Reads the book straight from the active contract's history service and returns null when
    // that service is unavailable.
    ServiceEvent se = ServiceManager.getHistoryService(activeContract);
    if (se == null) return null;
    return se.getOrderBook(activeContract);
  }

  @Override
  public void tick(TickData data) {
    // Records a copy rather than the instance delivered by the contract's ticker.
    recordTick(data.copyTick());
  }
}
