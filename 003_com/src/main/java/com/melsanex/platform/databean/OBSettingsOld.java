/*
 * Holds legacy order book settings, mirroring most stored keys into typed fields so getters avoid
 * lookups, and converts them into the current OrderBookSettings format. Each set() of a listed key
 * reaches onChange, which refreshes the matching field; AWT colors are turned into JavaFX colors
 * there. copyTo then copies each key that is present into the new settings under its new name,
 * wrapping values in DoubleInfo, EnumInfo, ColorInfo or LineInfo, and rebuilds the column list
 * from the stored bid and ask table JSON.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.FontUtil;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.LineInfo;

import java.awt.Font;
import java.util.List;

import javafx.scene.paint.Color;

import org.json.JSONObject;

import app.info.DoubleInfo;
import app.info.EnumInfo;
import app.info.FontColorValue;
import app.orderbook.OrderBookSettings;
import com.melsanex.platform.ui.table.ColumnInfo2;

public class OBSettingsOld extends Settings {

  
  public int getUpdateInterval() { return updateInterval; }
  public boolean isHighlight() { return highlight; }
  public int getMaxRows() { return maxRows; }
  public boolean isMaxRowsEnabled() { return maxRowsEnabled; }
  /**
   * Row height, its flag, the grid values and the MM color list have no cached field and are read
   * straight from the stored values on each call.
   */
  public int getFixedRowHeight() { return (Integer)get("fixedRowHeight"); }
  public boolean isFixedRowHeightEnabled() { return is("fixedRowHeightEnabled"); }
  public boolean isStripe() { return stripe; }
  public int getFixedMaxSize() { return fixedMaxSize; }
  public boolean isFixedMaxSizeEnabled() { return fixedMaxSizeEnabled; }
  public int getMaxSize() { return maxSize; }
  public boolean isMaxSizeEnabled() { return maxSizeEnabled; }
  public boolean isMaxVisible() { return maxVisible; }
  public boolean isShowBidAskTotals() { return showBidAskTotals; }
  public boolean isShowBidAskHist() { return showBidAskHist; }
  
  public boolean isExpandMMs() { return expandMMs; }
  public void setExpandMMs(boolean val) { set("expandMMs", val); }

  public boolean isShowMMColors() { return showMMColors; }
  public void setShowMMColors(boolean val) { set("showMMColors", val); }

  public Align getBidAlign() { return bidAlign; }
  public Align getAskAlign() { return askAlign; }

  public Align getBidPriceAlign() {
    return bidPriceAlign;
  }

  public Align getAskPriceAlign() {
    return askPriceAlign;
  }
  
  public Color getBidPriceColor() { return bidPriceColor; }
  public Color getAskPriceColor() { return askPriceColor; }
  
  public ColorInfo getBidColFill() { return bidColFill; }
  public ColorInfo getAskColFill() { return askColFill; }
  
  public Color getBidHistFill() { return bidHistFill; };
  public Color getAskHistFill() { return askHistFill; };
  
  public List getMMColors() { return (List)get("mmColors"); }
  public void setMMColors(List val) { set("mmColors", val); }
  
  public boolean isDoubleClickOrder() { return doubleClickOrder; }
  
  public boolean isGrid() { return (Boolean)get("grid"); }
  public int getGridH() { return (Integer)get("gridh"); }
  public int getGridV() { return (Integer)get("gridv"); }
  public java.awt.Color getGridColor() { return (java.awt.Color)get("gridColor"); }
  


  /**
   * These defaults hold until onChange sees the matching key set; getters return them for keys
   * never stored.
   */
  private int fixedMaxSize = 1000;
  private int maxSize = 1000;
  private int maxRows = 200;
  private int updateInterval = 200;
  private boolean fixedMaxSizeEnabled = false;
  private boolean showBidAskTotals = true;
  private boolean highlight = true;
  private boolean stripe = true;
  private boolean showBidAskHist = true;
  private boolean doubleClickOrder = false;
  private boolean maxRowsEnabled = true;
  private boolean maxSizeEnabled = false;
  private boolean maxVisible = false;
  private boolean expandMMs = false;
  private boolean showMMColors = true;
  
  private Align bidAlign = Align.RIGHT;
  private Align askAlign = Align.LEFT;
  private Align bidPriceAlign = Align.RIGHT;
  private Align askPriceAlign = Align.RIGHT;
  private ColorInfo bidColFill = new ColorInfo(Color.BLUE,false);
  private ColorInfo askColFill = new ColorInfo(Color.RED,false);
  /**
   * The price and histogram colors start with no value, so their getters return null until the key
   * is set; the histogram fills have no initializer at all.
   */
  private javafx.scene.paint.Color askPriceColor = null;
  private javafx.scene.paint.Color bidPriceColor = null;  
  private javafx.scene.paint.Color bidHistFill;
  private javafx.scene.paint.Color askHistFill;
  
  
  @Override
  protected void onChange(String val, Object old, Object newVal) {
    switch(val) {
      case "updateInterval": updateInterval = (Integer)get(val); break;
      case "highlight": highlight = is(val); break;
      case "stripe": stripe = is(val); break;
      case "maxRows": maxRows = (Integer)get(val); break;
      case "maxRowsEnabled": maxRowsEnabled = is(val); break;
      case "maxVisible": maxVisible = is(val); break;
      
      case "maxSize": maxSize = (Integer)get(val); break;
      case "maxSizeEnabled": maxSizeEnabled = is(val); break;
      case "fixedMaxSize": fixedMaxSize = (Integer)get(val); break;
      case "fixedMaxSizeEnabled": fixedMaxSizeEnabled = is(val); break;
      
      case "showBidAskTotals": showBidAskTotals = is(val); break;
      case "showBidAskHist": showBidAskHist = is(val); break;
      case "bidAlign": bidAlign = (Align)get(val); break;
      case "askAlign": askAlign = (Align) get(val); break;
      case "doubleClickOrder": doubleClickOrder = is(val); break;
      
      // Color keys are stored as java.awt.Color and cached in JavaFX form, which is what the color
      // getters hand back.
      case "bidPriceColor": bidPriceColor = UIUtil.toFxColor((java.awt.Color)get(val)); break;
      case "askPriceColor": askPriceColor = UIUtil.toFxColor((java.awt.Color)get(val)); break;
      case "bidPriceAlign": bidPriceAlign = (Align)get(val); break;
      case "askPriceAlign": askPriceAlign = (Align)get(val); break;
      case "expandMMs": expandMMs = is(val); break;
      case "showMMColors": showMMColors = is(val); break;
      case "bidColFill": bidColFill = (ColorInfo)get(val); break;
      case "askColFill": askColFill = (ColorInfo)get(val); break;
      case "bidHistFill": bidHistFill = UIUtil.toFxColor((java.awt.Color)get(val)); break;
      case "askHistFill" : askHistFill = UIUtil.toFxColor((java.awt.Color)get(val)); break;
    }
  }
  
  
  
  
  /**
   * Each target key is written only when the matching old key is present, so anything absent keeps
   * the target's own default. Value-and-flag pairs are merged into one DoubleInfo: for example,
   * maxRows 200 with maxRowsEnabled true becomes rows = DoubleInfo(200, true). Several keys are
   * renamed on the way, such as showBidAskTotals to totals and maxSize to maxScaleSize.
   */
  public void copyTo(OrderBookSettings val) {
    // convert to new format
    if  (has("quantity")) val.set("quantity", new DoubleInfo(getDouble("quantity").doubleValue()));
    if (has("exitStrategy")) val.set("exitStrategy", get("exitStrategy"));
    if (has("tif")) val.set("tif", new EnumInfo((Enum)get("tif")));
    if (has("attachMethod")) val.set("attachMethod", new EnumInfo((Enum)get("attachMethod")));
    if  (has("maxRows")) val.set("rows", new DoubleInfo(toInt("maxRows"), is("maxRowsEnabled")));
    if (has("stripe")) val.set("stripe", is("stripe"));
    if (has("loc")) val.set("loc", new EnumInfo((Enum)get("loc")));
    if (has("orderExpiry")) val.set("orderExpiry", new EnumInfo((Enum)get("orderExpiry")));
    if (has("orderTicket")) val.set("orderTicket", is("orderTicket"));
    // Grid lines are gated on the grid flag itself, not on the key being present. A gridh of 0
    // becomes LineInfo(color, 1f, false) and a gridh of 2 becomes LineInfo(color, 2, true); gridv
    // is handled the same way for vLines.
    if (is("grid")) {
      java.awt.Color color = getGridColor();
      val.set("hLines", new LineInfo(color, getGridH()>0?getGridH():1f, getGridH()>0));
      val.set("vLines", new LineInfo(color, getGridV()>0?getGridV():1f, getGridV()>0));
    }
    if (has("showBidAskTotals")) val.set("totals", is("showBidAskTotals"));
    if (has("showExitStrategies")) val.set("showExitStrategies", is("showExitStrategies"));
    if (has("showPl")) val.set("showPl", is("showPl"));
    if (has("qs")) val.set("qs", is("qs"));
    if (has("tb")) val.set("tb", is("tb"));
    if (has("showSpread")) val.set("showSpread", is("showSpread"));
    if (has("updateInterval")) val.set("updateInterval", new DoubleInfo(toInt("updateInterval")));
    if (has("fixedRowHeight")) val.set("rowHeight", new DoubleInfo(toInt("fixedRowHeight"), is("fixedRowHeightEnabled")));
    if (has("tableFont")) {
      // A tableFont key that is present but null is replaced by the platform default font.
      val.set("tableFont", new FontColorValue(get("tableFont")==null?FontUtil.getDefaultFont():(Font)get("tableFont")));
    }
    // These go through the cached getters, so the colors are the JavaFX values made in onChange,
    // and the alignments fall back to the field defaults.
    if (has("bidPriceColor")) val.set("bidPriceColor", new ColorInfo(getBidPriceColor()));
    if (has("askPriceColor")) val.set("askPriceColor", new ColorInfo(getAskPriceColor()));
    if (has("bidPriceAlign")) val.set("bidPriceAlign", new EnumInfo(getBidPriceAlign()));
    if (has("askPriceAlign")) val.set("askPriceAlign", new EnumInfo(getAskPriceAlign()));
    if (has("bidAlign")) val.set("bidSizeAlign", new EnumInfo(getBidAlign()));
    if (has("askAlign")) val.set("askSizeAlign", new EnumInfo(getAskAlign()));
    // The column fills are already ColorInfo values and are passed on as they are, without
    // wrapping.
    if (has("bidColFill")) val.set("bidSizeFill", getBidColFill());
    if (has("askColFill")) val.set("askSizeFill", getAskColFill());
    if (has("bidHistFill")) val.set("bidHistFill", new ColorInfo(getBidHistFill()));
    if (has("askHistFill")) val.set("askHistFill", new ColorInfo(getAskHistFill()));
    if (has("showBidAskHist")) val.set("showHist", is("showBidAskHist"));
    if (has("fixedMaxSize")) val.set("fixedMaxSize", new DoubleInfo(toInt("fixedMaxSize"), is("fixedMaxSizeEnabled")));
    if (has("maxSize")) val.set("maxScaleSize", new DoubleInfo(toInt("maxSize"), is("maxSizeEnabled")));
    if (has("maxVisible")) val.set("scaleVisibleOnly", is("maxVisible"));
    if (has("showButtons")) val.set("showButtons", is("showButtons"));
    if (has("bottomPanelEnabled")) val.set("bottomPanelEnabled", is("bottomPanelEnabled"));
    if (has("buttons")) val.set("buttons", get("buttons"));
    if (has("bottomPanel")) val.set("bottomPanel", get("bottomPanel"));
    
    // The target column list is emptied only when at least one old table exists, then rebuilt with
    // bid columns first and ask columns after them. Hidden columns are dropped and a missing width
    // becomes 0.
    if (has("bidTable") || has("askTable")) {
      val.getColumns().clear();
      if (has("bidTable")) {
        JSONObject obj = (JSONObject)get("bidTable");
        for(JSONObject col : (List<JSONObject>)obj.getObjList("columns")) {
          if (!col.is("visible")) continue;
          String id = col.str("id");
          int width = col.getInt("width", 0);
          // convert the id
          id = id.toLowerCase();
          // Ids are lowercased before matching, so a bid column "Price" becomes "bidPrice"; ids
          // with no case here are kept in their lowercased form.
          switch(id) {
            case "price": id = "bidPrice"; break;
            case "size": id = "bidSize"; break;
            case "sum": id = "bidSum"; break;
            case "value": id = "bidValue"; break;
            case "mmname": id = "bidMM"; break;
          }
          val.getColumns().add(new ColumnInfo2(id, width));
        }
      }
      if (has("askTable")) {
        JSONObject obj = (JSONObject)get("askTable");
        for(JSONObject col : (List<JSONObject>)obj.getObjList("columns")) {
          if (!col.is("visible")) continue;
          String id = col.str("id");
          int width = col.getInt("width", 0);
          // convert the id
          id = id.toLowerCase();
          // Same mapping as the bid table, with an ask prefix: for example, "mmname" becomes
          // "askMM".
          switch(id) {
            case "price": id = "askPrice"; break;
            case "size": id = "askSize"; break;
            case "sum": id = "askSum"; break;
            case "value": id = "askValue"; break;
            case "mmname": id = "askMM"; break;
          }
          val.getColumns().add(new ColumnInfo2(id, width));
        }
      }
    }    
    
    // These three are carried to the new settings under their old keys.
    if (has("expandMMs")) val.set("expandMMs", is("expandMMs"));
    if (has("showMMColors")) val.set("showMMColors", is("showMMColors"));
    if (has("mmColors")) val.set("mmColors", getMMColors());
    
  }

  @Override
  protected Definition getDefinition() {
    return def;
  }

  private static Definition def = new OBSettingsOldDefinition();
  
}
