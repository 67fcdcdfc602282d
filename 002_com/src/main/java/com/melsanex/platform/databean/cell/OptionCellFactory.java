/*
 * Supplies cell and value factories for an option-chain table. The cell factory picks a cell class
 * from the column's property name: call columns get red shades, put columns get blue, and order
 * columns get buy/sell cells. The value factory creates one property object per bean on first
 * request and caches it in valueMap, so later requests for the same row return the same
 * observable. info and valueMap are used here but declared outside this file.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ObservableBean;
import com.melsanex.platform.databean.RowFormatSource;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.paint.Color;
import javafx.util.Callback;

public class OptionCellFactory extends BaseCellFactory {
  /**
   * Each colour pair, light then darker, is passed to the cells as their bg and bg2 arguments.
   */
  private static Color RED1 = UIUtil.fxColor(255, 215, 225);
  private static Color RED2 = UIUtil.fxColor(255, 170, 180);
  private static Color BLUE1 = UIUtil.fxColor(200, 230, 255);
  private static Color BLUE2 = UIUtil.fxColor(150, 200, 255);

  @Override
  protected Callback createCellFactory(RowFormatSource formatSrc) {
    return (Callback<TableColumn<ObservableBean,Object>,TableCell<ObservableBean,Object>>) column -> {
      // The switch runs for each new cell, and any unlisted property name falls to a plain
      // BaseCell.
      switch (info.getProperty()) {
        case "callBidPrice":
        case "callAskPrice":
        case "callLastPrice": return new PriceCell(info, RED1, RED2, null, formatSrc);
        case "callBidSize":
        case "callAskSize":
        case "callLastSize": return new BaseCell(info, RED1, RED2, null, formatSrc);
  
        case "putBidPrice":
        case "putAskPrice":
        case "putLastPrice": return new PriceCell(info, BLUE1, BLUE2, null, formatSrc);
        case "putBidSize":
        case "putAskSize":
        case "putLastSize": return new BaseCell(info, BLUE1, BLUE2, null, formatSrc);
  
        case "callChange":
        case "callChangePer":
        case "putChange":
        case "putChangePer": return new UpDownCell(info, 0, formatSrc);
        // The boolean chooses the call or the put ticker when the order dialog opens; these cells
        // take neither info nor formatSrc.
        case "callOrder": return new OptionOrderCell(true);
        case "putOrder": return new OptionOrderCell(false);
        case "callPnl":
        case "putPnl": return new UpDownDoubleCell(info, 0.01, formatSrc);
        default: return new BaseCell(info, formatSrc);
      }
    };
  }

  @Override
  protected Callback createValueFactory() {
    return new Callback<TableColumn.CellDataFeatures<ObservableBean,Object>,ObservableValue<Object>>() {
      @Override
      public ObservableValue<Object> call(TableColumn.CellDataFeatures<ObservableBean,Object> features) {
        ObservableBean bean = features.getValue();
        // An empty row has no bean, and then no property is returned.
        if (bean == null) return null;
        // Look up first and create on a miss; entries are only added here, never removed.
        BaseProperty property = (BaseProperty)valueMap.get(bean);
        if (property != null) return property;
        property = getProperty(bean, info.getProperty());
        valueMap.put(bean, property);
        return property;
      }
    };
  }

  protected BaseProperty getProperty(ObservableBean bean, String prop) {
    // The price properties become DelayedProperty. This list repeats the PriceCell cases above, so
    // a new price column has to be added in both places to behave the same.
    if (Util.in(prop, new String[] {"callBidPrice", "callAskPrice", "callLastPrice", "putBidPrice", "putAskPrice", "putLastPrice"}))
      return new DelayedProperty(bean, prop);

    return new BaseProperty(bean, prop);
  }

}
