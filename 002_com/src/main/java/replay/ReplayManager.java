package replay;

import com.melsanex.platform.databean.MWInstrument;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

/**
 * Keeps one ChartTab per ticker key and points each at the ticker from the current context.
 */
public class ReplayManager {
  Map tickers = Collections.synchronizedMap(new HashMap());
  ObjectProperty contextProperty = new SimpleObjectProperty(TickerSource.getInstance());

  public ReplayManager() {
    // Switching context, such as live to replay, rebinds every existing ChartTab to the new
    // context's ticker for the same key.
    contextProperty.addListener((property, oldVal, newVal) -> {
      for (ChartTab s : (Collection<ChartTab>)tickers.values()) {
        s.setTicker(((ReplayContext)contextProperty.get()).getTicker(s.getKey()));
      }
    });
  }

  public ReplayContext getContext() { return (ReplayContext)contextProperty.get(); }

  public void setContext(ReplayContext ctx) { contextProperty.set(ctx); }

  public ObjectProperty getContextProperty() { return contextProperty; }

  public ChartTab getSubscription(MWInstrument instrument) {
    return (instrument == null) ? null : getSubscription(instrument.getKey());
  }

  /**
   * Creates a ChartTab on first request for a key and returns the same one after that. The check
   * and the put share one lock so a key never gets two.
   */
  public ChartTab getSubscription(String key) {
    synchronized (tickers) {
      ChartTab s = (ChartTab)tickers.get(key);
      if (s != null) return s;
      tickers.put(key, s = new ChartTab(null, key, ((ReplayContext)contextProperty.get()).getTicker(key)));
      return s;
    }
  }

  public boolean isReplay() { return ((ReplayContext)contextProperty.get()).isReplay(); }

  public long getTime() { return ((ReplayContext)contextProperty.get()).getTime(); }

  public void removeSubscription(ChartTab sub) {
    synchronized (tickers) {
      tickers.remove(sub.getKey());
      // Destroyed under the same lock, so a concurrent getSubscription cannot return the tab while
      // it is being removed.
      sub.destroy();
    }
  }
}
