/*
 * Holds one trade's time, price, volume, side and order id, with a volume label and a font and
 * colors taken from BigTrades settings; markers order by time, then volume, then price.
 */
package com.melsanex.platform.premium_study.order_flow;

import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Util;

import java.awt.Color;
import java.util.Objects;

class TradeMarker implements Comparable {
  final long time, orderId;
  final float price, volume;
  final boolean buy;
  FontInfo font;

  Color bgColor, color;
  final String label;
  final BigTrades trades;

  TradeMarker(BigTrades trades, long time, float price, float volume, boolean buy, FontInfo font, long orderId) {
    this.trades = Objects.requireNonNull(trades);
    this.time = time;
    this.price = price;
    this.buy = buy;
    this.font = font;
    this.orderId = orderId;
    this.volume = volume;
    this.label = Util.formatMK(volume);

    // Styles are copied at call time, so later changes to the BigTrades settings show only after
    // updateStyle runs again.
    updateStyle();
  }

  /**
   * Starts from the plain buy or sell font, then takes the first enabled tier, checked from 1 to
   * 4, whose minimum the volume reaches; with tier 1 at 100 and tier 2 at 50, volume 120 gets tier
   * 1 and volume 70 gets tier 2.
   */
  void updateStyle() {
    font = buy ? trades.buyFont : trades.sellFont;

    float volume = this.volume;
    if(trades.tier1Enabled && volume >= trades.tier1Min) {
      font = buy ? trades.tier1BuyFont : trades.tier1SellFont;
    } else if(trades.tier2Enabled && volume >= trades.tier2Min) {
      font = buy ? trades.tier2BuyFont : trades.tier2SellFont;
    } else if(trades.tier3Enabled && volume >= trades.tier3Min) {
      font = buy ? trades.tier3BuyFont : trades.tier3SellFont;
    } else if(trades.tier4Enabled && volume >= trades.tier4Min) {
      font = buy ? trades.tier4BuyFont : trades.tier4SellFont;
    }
    bgColor = font.getBgColor();
    color = font.getColor();

    // Alpha is applied to both colors, and only when it is below 255.
    if(trades.alpha < 255) {
      bgColor = Util.getAlphaFill(bgColor, trades.alpha);
      color = Util.getAlphaFill(color, trades.alpha);
    }
  }


  public int compareTrades(TradeMarker t2) {
    if(t2 == this) return 0;
    if(time == t2.time) {
      if(volume == t2.volume) {
        return Float.compare(price, t2.price);
      } else {
        return Float.compare(volume, t2.volume);
      }
    } else {
      return Long.compare(time, t2.time);
    }
  }

  public String toString() {
    return Util.formatMK(volume) + " " + Util.formatYYYYMMMDDHHSSMMM(time) + (orderId == 0 ? "" : " " + orderId);
  }


  @Override
  public int compareTo(Object o) {
    return compareTrades((TradeMarker)o);
  }
}
