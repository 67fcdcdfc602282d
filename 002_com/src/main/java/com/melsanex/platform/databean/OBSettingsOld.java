/*
 * Holds order book table settings on top of Settings, keeps most of them in typed fields, and
 * converts them into a DepthSettings. The schema comes from one static TableSettingsDefinition
 * that every instance shares. onChange copies each property it lists into the field of the same
 * name, so those getters return the field defaults until a change for that name arrives. Getters
 * such as getFixedRowHeight and isGrid instead read the store on each call. copyTo reads stored
 * values, renames and wraps them, and writes them into the target.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppFonts;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.table.ColumnInfo;
import settings.DoubleValueInfo;
import settings.EnumValue;
import settings.FontSetting;
import app.depth.DepthSettings;

import java.awt.Font;
import java.util.List;

import javafx.scene.paint.Color;

import org.json.JSONObject;

public class OBSettingsOld extends Settings {

  @Override
  protected Settings.Definition getDefinition() {
    return def;
  }

  public int getUpdateInterval() {
    return updateInterval;
  }

  public boolean isHighlight() {
    return highlight;
  }

  public int getMaxRows() {
    return maxRows;
  }

  public boolean isMaxRowsEnabled() {
    return maxRowsEnabled;
  }

  public int getFixedRowHeight() {
    return get("fixedRowHeight");
  }

  public boolean isFixedRowHeightEnabled() {
    return is("fixedRowHeightEnabled");
  }

  public boolean isStripe() {
    return stripe;
  }

  public int getFixedMaxSize() {
    return fixedMaxSize;
  }

  public boolean isFixedMaxSizeEnabled() {
    return fixedMaxSizeEnabled;
  }

  public int getMaxSize() {
    return maxSize;
  }

  public boolean isMaxSizeEnabled() {
    return maxSizeEnabled;
  }

  public boolean isMaxVisible() {
    return maxVisible;
  }

  public boolean isShowBidAskTotals() {
    return showBidAskTotals;
  }

  public boolean isShowBidAskHist() {
    return showBidAskHist;
  }

  public boolean isExpandMMs() {
    return expandMMs;
  }

  public void setExpandMMs(boolean b) {
    set("expandMMs", b);
  }

  public boolean isShowMMColors() {
    return showMMColors;
  }

  public void setShowMMColors(boolean b) {
    set("showMMColors", b);
  }

  public Enums.Align getBidAlign() {
    return bidAlign;
  }

  public Enums.Align getAskAlign() {
    return askAlign;
  }

  public Enums.Align getBidPriceAlign() {
    return bidPriceAlign;
  }

  public Enums.Align getAskPriceAlign() {
    return askPriceAlign;
  }

  public Color getBidPriceColor() {
    return bidPriceColor;
  }

  public Color getAskPriceColor() {
    return askPriceColor;
  }

  public ColorInfo getBidColFill() {
    return bidColFill;
  }

  public ColorInfo getAskColFill() {
    return askColFill;
  }

  public Color getBidHistFill() {
    return bidHistFill;
  }

  public Color getAskHistFill() {
    return askHistFill;
  }

  public List getMMColors() {
    return get("mmColors");
  }

  public void setMMColors(List list) {
    set("mmColors", list);
  }

  public boolean isDoubleClickOrder() {
    return doubleClickOrder;
  }

  public boolean isGrid() {
    return get("grid");
  }

  public int getGridH() {
    return get("gridh");
  }

  public int getGridV() {
    return get("gridv");
  }

  public java.awt.Color getGridColor() {
    return get("gridColor");
  }

  /**
   * Each field mirrors the property of the same name and keeps the default shown here until
   * onChange handles that property.
   */
  private int fixedMaxSize = 1000, maxSize = 1000, maxRows = 200, updateInterval = 200;
  private boolean fixedMaxSizeEnabled = false, showBidAskTotals = true, highlight = true;
  private boolean stripe = true, showBidAskHist = true, doubleClickOrder = false;
  private boolean maxRowsEnabled = true, maxSizeEnabled = false, maxVisible = false;
  private boolean expandMMs = false, showMMColors = true;

  private Enums.Align bidAlign = Enums.Align.RIGHT, askAlign = Enums.Align.LEFT, bidPriceAlign = Enums.Align.RIGHT, askPriceAlign = Enums.Align.RIGHT;
  /**
   * Size-column fills default to blue for bids and red for asks.
   */
  private ColorInfo bidColFill = new ColorInfo(Color.BLUE, false), askColFill = new ColorInfo(Color.RED, false);
  /**
   * Price colors stay null until a bidPriceColor or askPriceColor change arrives; bidHistFill and
   * askHistFill also start null.
   */
  private Color askPriceColor = null, bidPriceColor = null;
  private Color bidHistFill, askHistFill;

  /**
   * Refreshes the cached field for the named property from the store, ignoring the old and new
   * values passed in. Names not in the switch, such as grid or fixedRowHeight, are skipped here
   * because their getters read the store directly.
   */
  @Override
  protected void onChange(String prop, Object oldval, Object newval) {
    switch (prop) {
      case "updateInterval":
        updateInterval = get(prop);
        break;
      case "highlight":
        highlight = is(prop);
        break;
      case "stripe":
        stripe = is(prop);
        break;
      case "maxRows":
        maxRows = get(prop);
        break;
      case "maxRowsEnabled":
        maxRowsEnabled = is(prop);
        break;
      case "maxVisible":
        maxVisible = is(prop);
        break;
      case "maxSize":
        maxSize = get(prop);
        break;
      case "maxSizeEnabled":
        maxSizeEnabled = is(prop);
        break;
      case "fixedMaxSize":
        fixedMaxSize = get(prop);
        break;
      case "fixedMaxSizeEnabled":
        fixedMaxSizeEnabled = is(prop);
        break;
      case "showBidAskTotals":
        showBidAskTotals = is(prop);
        break;
      case "showBidAskHist":
        showBidAskHist = is(prop);
        break;
      case "bidAlign":
        bidAlign = get(prop);
        break;
      case "askAlign":
        askAlign = get(prop);
        break;
      case "doubleClickOrder":
        doubleClickOrder = is(prop);
        break;
      // Color properties go through UIUtil.toFXColor, so the getters hand out JavaFX Color values.
      case "bidPriceColor":
        bidPriceColor = UIUtil.toFXColor(get(prop));
        break;
      case "askPriceColor":
        askPriceColor = UIUtil.toFXColor(get(prop));
        break;
      case "bidPriceAlign":
        bidPriceAlign = get(prop);
        break;
      case "askPriceAlign":
        askPriceAlign = get(prop);
        break;
      case "expandMMs":
        expandMMs = is(prop);
        break;
      case "showMMColors":
        showMMColors = is(prop);
        break;
      case "bidColFill":
        bidColFill = get(prop);
        break;
      case "askColFill":
        askColFill = get(prop);
        break;
      case "bidHistFill":
        bidHistFill = UIUtil.toFXColor(get(prop));
        break;
      case "askHistFill":
        askHistFill = UIUtil.toFXColor(get(prop));
        break;
    }
  }

  /**
   * Writes these settings into ds one property at a time. A block runs only when has reports the
   * property, so ds keeps its own value for anything absent here. Several keys are renamed on the
   * way: maxRows becomes rows, showBidAskTotals becomes totals, maxSize becomes maxScaleSize and
   * maxVisible becomes scaleVisibleOnly.
   */
  public void copyTo(DepthSettings ds) {
    if (has("quantity")) {
      ds.set("quantity", new DoubleValueInfo(getDouble("quantity")));
    }
    if (has("exitStrategy")) {
      ds.set("exitStrategy", get("exitStrategy"));
    }
    if (has("tif")) {
      ds.set("tif", new EnumValue(get("tif")));
    }
    if (has("attachMethod")) {
      ds.set("attachMethod", new EnumValue(get("attachMethod")));
    }
    if (has("maxRows")) {
      // Value and enabled flag travel together: maxRows 200 with maxRowsEnabled false becomes a
      // rows DoubleValueInfo of 200 with false as its second argument.
      ds.set("rows", new DoubleValueInfo(toInt("maxRows"), is("maxRowsEnabled")));
    }
    if (has("stripe")) {
      ds.set("stripe", is("stripe"));
    }
    if (has("loc")) {
      ds.set("loc", new EnumValue(get("loc")));
    }
    if (has("orderExpiry")) {
      ds.set("orderExpiry", new EnumValue(get("orderExpiry")));
    }
    if (has("orderTicket")) {
      ds.set("orderTicket", is("orderTicket"));
    }
    // Grid lines are gated on is("grid") rather than has. A line width of zero or less becomes 1.0
    // with the flag false. For example, gridh 0 yields width 1.0 and false, while gridh 2 yields
    // width 2 and true.
    if (is("grid")) {
      java.awt.Color gridColor = getGridColor();
      ds.set("hLines", new LineInfo(gridColor, (getGridH() > 0 ? getGridH() : 1.0f), (getGridH() > 0)));
      ds.set("vLines", new LineInfo(gridColor, (getGridV() > 0 ? getGridV() : 1.0f), (getGridV() > 0)));
    }
    if (has("showBidAskTotals")) {
      ds.set("totals", is("showBidAskTotals"));
    }
    if (has("showExitStrategies")) {
      ds.set("showExitStrategies", is("showExitStrategies"));
    }
    if (has("showPl")) {
      ds.set("showPl", is("showPl"));
    }
    if (has("qs")) {
      ds.set("qs", is("qs"));
    }
    if (has("tb")) {
      ds.set("tb", is("tb"));
    }
    if (has("showSpread")) {
      ds.set("showSpread", is("showSpread"));
    }
    if (has("updateInterval")) {
      ds.set("updateInterval", new DoubleValueInfo(toInt("updateInterval")));
    }
    if (has("fixedRowHeight")) {
      ds.set("rowHeight", new DoubleValueInfo(toInt("fixedRowHeight"), is("fixedRowHeightEnabled")));
    }
    if (has("tableFont")) {
      // A stored null font falls back to AppFonts.getRegularFont13.
      ds.set("tableFont", new FontSetting(get("tableFont") == null ? AppFonts.getRegularFont13() : (Font) get("tableFont")));
    }
    // These read the cached fields rather than the store, so they carry what onChange last stored,
    // which is null when no change has arrived.
    if (has("bidPriceColor")) {
      ds.set("bidPriceColor", new ColorInfo(getBidPriceColor()));
    }
    if (has("askPriceColor")) {
      ds.set("askPriceColor", new ColorInfo(getAskPriceColor()));
    }
    if (has("bidPriceAlign")) {
      ds.set("bidPriceAlign", new EnumValue(getBidPriceAlign()));
    }
    if (has("askPriceAlign")) {
      ds.set("askPriceAlign", new EnumValue(getAskPriceAlign()));
    }
    // Size alignment and fill are stored under new names: bidAlign becomes bidSizeAlign,
    // bidColFill becomes bidSizeFill, and the ask keys follow the same pattern.
    if (has("bidAlign")) {
      ds.set("bidSizeAlign", new EnumValue(getBidAlign()));
    }
    if (has("askAlign")) {
      ds.set("askSizeAlign", new EnumValue(getAskAlign()));
    }
    if (has("bidColFill")) {
      ds.set("bidSizeFill", getBidColFill());
    }
    if (has("askColFill")) {
      ds.set("askSizeFill", getAskColFill());
    }
    if (has("bidHistFill")) {
      ds.set("bidHistFill", new ColorInfo(getBidHistFill()));
    }
    if (has("askHistFill")) {
      ds.set("askHistFill", new ColorInfo(getAskHistFill()));
    }
    if (has("showBidAskHist")) {
      ds.set("showHist", is("showBidAskHist"));
    }
    if (has("fixedMaxSize")) {
      ds.set("fixedMaxSize", new DoubleValueInfo(toInt("fixedMaxSize"), is("fixedMaxSizeEnabled")));
    }
    if (has("maxSize")) {
      ds.set("maxScaleSize", new DoubleValueInfo(toInt("maxSize"), is("maxSizeEnabled")));
    }
    if (has("maxVisible")) {
      ds.set("scaleVisibleOnly", is("maxVisible"));
    }
    if (has("showButtons")) {
      ds.set("showButtons", is("showButtons"));
    }
    if (has("bottomPanelEnabled")) {
      ds.set("bottomPanelEnabled", is("bottomPanelEnabled"));
    }
    if (has("buttons")) {
      ds.set("buttons", get("buttons"));
    }
    if (has("bottomPanel")) {
      ds.set("bottomPanel", get("bottomPanel"));
    }
    // The column list of ds is cleared and rebuilt only when at least one table layout is present,
    // and bid columns are added before ask columns.
    if (has("bidTable") || has("askTable")) {
      ds.getColumns().clear();
      if (has("bidTable")) {
        for (JSONObject o : ((JSONObject)get("bidTable")).getObjList("columns")) {
          // Hidden columns are dropped. The id is lowercased and the shared names get a side
          // prefix, so id Price with width 60 becomes ColumnInfo bidPrice, 60. Other ids are kept
          // in lowercase, and a missing width becomes 0.
          if (!o.is("visible")) continue;
          String id = o.str("id").toLowerCase();
          int width = o.getInt("width", 0);
          switch (id) {
            case "price": id = "bidPrice"; break;
            case "size": id = "bidSize"; break;
            case "sum": id = "bidSum"; break;
            case "value": id = "bidValue"; break;
            case "mmname": id = "bidMM"; break;
          }
          ds.getColumns().add(new ColumnInfo(id, width));
        }
      }
      if (has("askTable")) {
        for (JSONObject o : ((JSONObject)get("askTable")).getObjList("columns")) {
          // Same filter and mapping as the bid table, with the ask prefix.
          if (!o.is("visible")) continue;
          String id = o.str("id").toLowerCase();
          int width = o.getInt("width", 0);
          switch (id) {
            case "price": id = "askPrice"; break;
            case "size": id = "askSize"; break;
            case "sum": id = "askSum"; break;
            case "value": id = "askValue"; break;
            case "mmname": id = "askMM"; break;
          }
          ds.getColumns().add(new ColumnInfo(id, width));
        }
      }
    }
    if (has("expandMMs")) {
      ds.set("expandMMs", is("expandMMs"));
    }
    if (has("showMMColors")) {
      ds.set("showMMColors", is("showMMColors"));
    }
    if (has("mmColors")) {
      ds.set("mmColors", getMMColors());
    }
  }

  private static Settings.Definition def = new TableSettingsDefinition();
}
