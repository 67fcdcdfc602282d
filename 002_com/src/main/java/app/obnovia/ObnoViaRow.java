package app.obnovia;

import app.bars.TickData;

import com.melsanex.platform.sdk.common.TextStyle;

import settings.DoubleValueInfo;
import settings.FontSetting;

/**
 * One trade shown by the time and sales table. Its style follows where the trade printed: at or
 * below the bid, at or above the ask, with the big-trade fonts for trades of the big size (only
 * in the volume cell when bigSizeOnly is set), and the table font in between; refresh picks the
 * styles again after the settings change.
 */
class ObnoViaRow {
  private final ObnoViaTable table;
  private final TickData tick;
  private TextStyle style;
  /** The style of the volume cell when only that cell shows a big trade; null otherwise. */
  TextStyle volumeStyle;

  ObnoViaRow(ObnoViaTable table, TickData tick) {
    this.table = table;
    this.tick = tick;
    refresh();
  }

  TickData getTick() { return tick; }

  TextStyle getStyle() { return style; }

  void refresh() {
    ObnoViaSettings settings = table.getSettings();
    float price = tick.getPrice(), bid = tick.getBidPrice(), ask = tick.getAskPrice();
    DoubleValueInfo bigSize = settings.get("bigSize");
    boolean big = bigSize != null && bigSize.isEnabled() && tick.getVolumeAsFloat() >= bigSize.getValue();
    boolean bigOnly = big && settings.is("bigSizeOnly");
    style = styleFor(settings, price, bid, ask, big && !bigOnly);
    volumeStyle = bigOnly ? styleFor(settings, price, bid, ask, true) : null;
  }

  private TextStyle styleFor(ObnoViaSettings settings, float price, float bid, float ask, boolean big) {
    String key;
    if (ask > 0 && price > ask) key = "aboveAskFont";
    else if (bid > 0 && price < bid) key = "belowBidFont";
    else if (ask > 0 && price == ask) key = big ? "atAskBigFont" : "atAskFont";
    else if (bid > 0 && price == bid) key = big ? "atBidBigFont" : "atBidFont";
    else if (ask <= 0 && bid <= 0) key = tick.isAskTick() ? (big ? "atAskBigFont" : "atAskFont") : (big ? "atBidBigFont" : "atBidFont");
    else key = "tableFont";
    FontSetting font = settings.get(key);
    // A side font that is switched off leaves the row in the table font.
    if (font == null || (!font.isEnabled() && !"tableFont".equals(key))) font = settings.get("tableFont");
    return font.getTextStyle();
  }

  /** The text of the column with the data key; time and price follow the formats of the settings. */
  String valueFor(String dataKey) {
    ObnoViaSettings settings = table.getSettings();
    switch (dataKey) {
      case "time": return ObnoViaTable.formatTime(settings.getEnum("timeFormat"), tick.getTime());
      case "price": return ObnoViaTable.formatPrice(settings.getEnum("priceFormat"), tick.format("price"));
      default: return tick.format(dataKey);
    }
  }
}
