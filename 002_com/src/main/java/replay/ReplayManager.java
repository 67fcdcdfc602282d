package replay;

import com.melsanex.platform.databean.MWInstrument;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Keeps one DelegatingTicker per ticker key and points each at the ticker from the current context.
 */
public class ReplayManager {
  Map tickers = Collections.synchronizedMap(new HashMap());
  ObjectProperty contextProperty = new SimpleObjectProperty(TickerSource.getInstance());

  public ReplayManager() {
    // Switching context, such as live to replay, rebinds every existing DelegatingTicker to the new
    // context's ticker for the same key.
    contextProperty.addListener((property, oldVal, newVal) -> {
      synchronized (tickers) {
        for (DelegatingTicker s : (Collection<DelegatingTicker>)tickers.values()) {
          s.setTicker(((ReplayContext)contextProperty.get()).getTicker(s.getKey()));
        }
      }
    });
  }

  public ReplayContext getContext() { return (ReplayContext)contextProperty.get(); }

  public void setContext(ReplayContext ctx) { contextProperty.set(ctx); }

  public ObjectProperty getContextProperty() { return contextProperty; }

  /** Other name of getContextProperty: the state that changes when the context switches, such as live to replay. */
  public ObjectProperty stateProperty() { return contextProperty; }

  public DelegatingTicker getSubscription(MWInstrument instrument) {
    return (instrument == null) ? null : getSubscription(instrument.getKey());
  }

  /**
   * Creates a DelegatingTicker on first request for a key and returns the same one after that. The check
   * and the put share one lock so a key never gets two.
   */
  public DelegatingTicker getSubscription(String key) {
    synchronized (tickers) {
      DelegatingTicker s = (DelegatingTicker)tickers.get(key);
      if (s != null) return s;
      tickers.put(key, s = new DelegatingTicker(null, key, ((ReplayContext)contextProperty.get()).getTicker(key)));
      return s;
    }
  }

  /** Other names of getSubscription, as callers use them. */
  public DelegatingTicker getTicker(MWInstrument instrument) { return getSubscription(instrument); }

  public DelegatingTicker getTickerFor(String key) { return getSubscription(key); }

  public boolean isReplay() { return ((ReplayContext)contextProperty.get()).isReplay(); }

  public long getTime() { return ((ReplayContext)contextProperty.get()).getTime(); }

  public void removeSubscription(DelegatingTicker sub) {
    synchronized (tickers) {
      tickers.remove(sub.getKey());
      // Destroyed under the same lock, so a concurrent getSubscription cannot return the tab while
      // it is being removed.
      sub.destroy();
    }
  }
}
