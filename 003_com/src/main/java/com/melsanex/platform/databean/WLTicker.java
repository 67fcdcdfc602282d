/*
 * A watch-list row bound to one instrument by key, which resolves and caches the live ticker for
 * it on demand. Both fromJson and getTicker may rewrite the key to the instrument's own key, so
 * toJson saves the current key. setKey drops the cached ticker and moves the delegate listener
 * onto the newly resolved one.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.CsvUtil;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.common.CommonUtil;
import app.trade.InstrumentInfo;
import settings.FontSetting;

import java.util.List;

public class WLTicker extends WLEntry {

  private String key;
  private LiveTicker ticker;

  /**
   * Time of the last not-found warning; starting at 0 lets the first miss log at once.
   */
  private long lastMsg = 0;

  public WLTicker(String key) {
    this.key = key;
  }

  public WLTicker(String key, FontSetting style) {
    this.key = key;
    this.style = style;
  }

  /**
   * The first field is looked up as an instrument key, then as a symbol, then parsed as a
   * contract. A parsed contract reuses a registered instrument with that symbol or registers a new
   * one. A warning is logged and null returned when parsing fails or the service lacks the
   * instrument type.
   */
  public static WLTicker fromJson(String str) {
    List<String> list = CsvUtil.splitFields(str);
    if (CommonUtil.isEmpty(list)) return null;
    String key = list.get(0);
    MWInstrument inst = MWInstrument.byKey(key);
    if (inst == null) {
      inst = MWInstrument.bySymbol(key);
      if (inst == null) {
        // Falls back to parsing the first field as a contract,
        // in the primary service's symbology.
        InstrumentInfo i = SymbolUtil.parseContract(key, ServiceManager.getPrimaryServiceType());
        if (i == null || !ServiceManager.hasInstrumentType(i.getType())) {
          CommonUtil.log.warning("WLTicker::fromJson() instrument not found: " + key);
          return null;
        }
        inst = MWInstrument.bySymbol(i.getSymbol());
        if (inst == null) {
          inst = MWInstrument.createAndRegister(i.toMWInstrument());
        }
        key = inst.getKey();
      }
    }

    WLTicker ret = new WLTicker(key);
    if (list.size() > 1) ret.style = new FontSetting(TextStyle.readStyle(list.get(1)));
    return ret;
  }

  @Override
  public String toJson() {
    String ret = CsvUtil.quote(key);
    if (style != null && style.isEnabled()) ret += "," + TextStyle.writeStyle(style.getTextStyle());
    return ret;
  }

  @Override
  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    if (CommonUtil.isEqual(key, this.key)) return;
    this.key = key;
    // With no ticker resolved yet there is no listener to move; the next getTicker call resolves
    // the new key.
    if (ticker == null) return;
    try {
      // The lock is held while detaching, clearing the cache and reattaching, and the finally
      // block releases it even if resolution throws.
      ServiceManager.lock();
      ticker.removePropertyChangeListener(delegateListener);
      ticker = null;
      LiveTicker t = getTicker();
      if (t != null) t.addPropertyChangeListener(delegateListener);
    } finally {
      ServiceManager.unlock();
    }
  }

  @Override
  public LiveTicker getTicker() {
    if (ticker != null) return ticker;
    MWInstrument i = MWInstrument.byKey(key);
    if (i == null) {
      i = MWInstrument.bySymbol(this.key);
      // A symbol match replaces the stored key with the instrument's key.
      if (i != null) key = i.getKey();
    }

    if (i == null) {
      // 300000 ms is five minutes, so a symbol that keeps failing to resolve warns at most once
      // per five minutes.
      if (System.currentTimeMillis() - lastMsg > 300000) {
        CommonUtil.log.warning("WLTicker::getTicker() symbol not found: " + key);
        lastMsg = System.currentTimeMillis();
      }
      return null;
    }
    MWInstrument inst = MWInstrument.resolveExpiredContract(i);
    // When an expired contract resolves to another instrument, the key follows it.
    if (inst != i) key = inst.getKey();
    ticker = LiveTicker.get(inst);
    return ticker;
  }

  @Override
  public String toString() {
    return key;
  }
}
