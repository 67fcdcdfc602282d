/*
 * Hands out one DelegatingTicker per instrument key and keeps each one pointed at whichever
 * TickerSource is current. Callers can therefore keep a ticker while the source switches between
 * live data and replay. The cache maps each key to its wrapper. When the source changes, the
 * listener swaps every wrapper's underlying ticker while holding the map lock, so this cannot
 * interleave with creation or removal.
 */
package app.history;

import com.melsanex.platform.databean.MWInstrument;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import replay.DelegatingTicker;
import replay.TickerSource;

public class TickerManager {
  Map tickerCache;
  ObjectProperty sourceProperty;

  public TickerManager() {
    this.tickerCache = Collections.synchronizedMap(new HashMap());
    // Playback starts on the live source singleton.
    this.sourceProperty = new SimpleObjectProperty(LiveTickerSource.getInstance());
    // re-point every cached ticker at the new source
    this.sourceProperty.addListener((observable, oldSource, newSource) -> {
      synchronized (this.tickerCache) {
        Collection tickers = this.tickerCache.values();
        Iterator iterator = tickers.iterator();

        while (iterator.hasNext()) {
          DelegatingTicker ticker = (DelegatingTicker) iterator.next();
          // This reads the property rather than newSource; both hold the new value when the
          // listener runs.
          ticker.setTicker(((TickerSource) this.sourceProperty.get()).getTicker(
                  ticker.getKey()));
        }
      }

    });
  }

  public TickerSource getSource() {
    return (TickerSource) this.sourceProperty.get();
  }

  public DelegatingTicker getTicker(MWInstrument instrument) {
    return instrument == null ? null : this.getOrCreateTicker(instrument.getKey());
  }

  public DelegatingTicker getOrCreateTicker(String key) {
    // The lookup and the insert happen under the same lock, so two threads asking for one key get
    // the same wrapper.
    synchronized (this.tickerCache) {
      DelegatingTicker ticker = (DelegatingTicker) this.tickerCache.get(key);
      if (ticker != null) {
        return ticker;
      } else {
        this.tickerCache.put(key, ticker = new DelegatingTicker(
                null, key, ((TickerSource) this
                .sourceProperty.get()).getTicker(key)));
        return ticker;
      }
    }
  }

  public void setSource(TickerSource source) {
    this.sourceProperty.set(source);
  }

  public ObjectProperty sourceProperty() {
    return this.sourceProperty;
  }

  public boolean isSourceLive() {
    return ((TickerSource) this.sourceProperty.get()).isLive();
  }

  public long getSourceTime() {
    return ((TickerSource) this.sourceProperty.get()).getCurrentTime();
  }

  /**
   * The wrapper is removed by its own key and then destroyed; a later request for that key builds
   * a new one.
   */
  public void removeTicker(DelegatingTicker ticker) {
    synchronized (this.tickerCache) {
      this.tickerCache.remove(ticker.getKey());
      ticker.destroy();
    }
  }

}
