/*
 * Lays out one tile per ticker. On a buy/sell watch list each tile is a BuySellPanel whose close
 * button removes that ticker from the watch list and notifies it; on other types each tile is a
 * TickerRowPane.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.platform.common.Enums.WatchListType;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.ui.component.BuySellPanel;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.TilePane;

class TickerTilePane extends TilePane implements Refreshable {
  public TickerTilePane(WatchListPanel panel, List<WLTicker> tickers) {
    super(2, 2);
    BorderPane.setMargin(this, uniformInsets(4));
    var watchList = panel.dockPanel.getWatchList();
    
    List<Node> children = new ArrayList<>();
    for (var ticker : tickers) {
      // The watch-list type is read again for each ticker.
      if (panel.dockPanel.getWatchListType() == WatchListType.BUY_SELL) {
        var buySell = new BuySellPanel(ticker.getTicker(), true);
        buySell.getCloseButton().setOnAction(e -> {
          watchList.getEntries().remove(ticker);
          watchList.notifyUpdated();
        });
        children.add(buySell);
      } else
        children.add(new TickerRowPane(panel, ticker));
    }
    // setAll replaces all tiles in a single change.
    getChildren().setAll(children);
  }
}
