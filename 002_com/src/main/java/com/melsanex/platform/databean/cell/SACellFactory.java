/*
 * Picks the cell type from the column's property. Profit and P&L columns get UpDownDoubleCell with
 * a 0.01 neutral band, pips gets UpDownCell with a band of 0, and any other property gets a plain
 * BaseCell.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.databean.RowFormatSource;

import javafx.util.Callback;

public class SACellFactory extends BaseCellFactory 
{
  @Override
  protected Callback createCellFactory(RowFormatSource rfs) 
  {
    return col -> {
      // The switch runs once for each cell created and reads the column info.
      switch(info.getProperty()) {
        case "netProfit" :
        case "grossProfit" :
        case "grossLoss" :
        case "avgTrade" :
        case "pnl" :
        case "cumulativePnl" :
          return new UpDownDoubleCell(info, 0.01d, rfs);
        case "pips" :
          return new UpDownCell(info, 0f, rfs);
      }
      return new BaseCell(info, rfs);
    };
  }
  
}
