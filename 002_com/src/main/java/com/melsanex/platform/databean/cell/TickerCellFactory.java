/*
 * Builds the value and cell factories for ticker columns in tables and tree-tables. The value
 * factories cache one property object per bean in valueMap, so repeated lookups for a row reuse
 * it. Price properties get a DelayedProperty and the rest a BaseProperty. The cell factories map
 * each property name to price cells with change arrows, up/down cells with neutral bands, or plain
 * cells, in matching table and tree versions.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.RowFormatSource;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

public class TickerCellFactory extends BaseCellFactory 
{
  
  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override protected Callback createValueFactory() 
  {
    // A null row bean gives no value. Otherwise the cached property for that bean is returned, and
    // one is created and cached on the first call.
    return (data) -> {
      TableColumn.CellDataFeatures fdata = (TableColumn.CellDataFeatures)data;
      PropertyBean bean = (PropertyBean)fdata.getValue();
      if (bean==null) return null;
      BaseProperty bp = (BaseProperty)valueMap.get(bean);
      if (bp!=null) return bp;
      bp = getProperty(bean, info.getProperty());
      valueMap.put(bean, bp);
      return bp;
    };
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  private BaseProperty getProperty(PropertyBean bean, String prop)
  {
    // These price names get a DelayedProperty; every other name gets a BaseProperty.
    if (Util.in(prop, new String[] { "bidPrice", "askPrice", "lastPrice", 
        "buyPrice", "sellPrice", "closeSellPrice", "closeBuyPrice",
        "midpoint" })) 
      return new DelayedProperty(bean, prop);
    else return new BaseProperty(bean, prop);
  }
  
  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override protected Callback createTreeValueFactory()
  {
    return data -> {
      TreeTableColumn.CellDataFeatures fdata = (TreeTableColumn.CellDataFeatures)data;
      TreeItem item = fdata.getValue();
      // Only leaf items get a value, so group rows show nothing.
      if (item==null || !item.isLeaf()) return null; 
      Object prop = item.getValue();
      if (prop==null) return null;
      // The cache is checked with the raw item value before any cast, so a cached entry is
      // returned directly.
      BaseProperty bp = (BaseProperty)valueMap.get(prop);
      if (bp!=null) return bp;
      // A leaf value that is not a PropertyBean throws on the cast. That exception is swallowed,
      // so null is returned and nothing is cached.
      try {
        PropertyBean bean = (PropertyBean)item.getValue();
        bp = getProperty(bean, info.getProperty());
        valueMap.put(bean, bp);
      } catch(ClassCastException e) {}
      return bp;
    };
  }
  
  @Override
  protected Callback createCellFactory(RowFormatSource rfs) 
  {
    return col-> {
      // Neutral bands: 0 for absolute change, 0.00001 for percentages, and 0.01 for P&L doubles.
      switch(info.getProperty()) {
        case "bidPrice":
        case "askPrice": 
        case "midpoint":
        case "lastPrice" :
          return new PriceCell(info, rfs);
        case "change":
        case "invChange":
          return new UpDownCell(info, 0f, rfs);
        case "changePer":
        case "invChangePer":
        case "percentOffOpen":
        case "percentOffAvgVolume":
          return new UpDownCell(info, 0.00001f, rfs);
        case "unrealizedPnL":
        case "realizedPnL":
        case "pnl":
          return new UpDownDoubleCell(info, 0.01d, rfs);
        default: return new BaseCell(info, rfs);
      }
    };
  }
  
  @Override protected Callback createTreeCellFactory(RowFormatSource rfs) 
  {
    // Mirrors createCellFactory with the tree-cell versions, so both lists of names must be kept
    // in step.
    return col -> {
      switch(info.getProperty()) {
        case "bidPrice":
        case "askPrice": 
        case "midpoint":
        case "lastPrice" :
          return new PriceTreeCell(info, rfs);
        case "change":
        case "invChange":
          return new UpDownTreeCell(info, 0f, rfs);
        case "changePer":
        case "invChangePer":
        case "percentOffOpen":
        case "percentOffAvgVolume":
          return new UpDownTreeCell(info, 0.00001f, rfs);
        case "unrealizedPnL":
        case "realizedPnL":
        case "pnl":
          return new UpDownTreeDoubleCell(info, 0.01d, rfs);
        default: return new BaseTreeCell(info, rfs);
      }
    };
  }
}
