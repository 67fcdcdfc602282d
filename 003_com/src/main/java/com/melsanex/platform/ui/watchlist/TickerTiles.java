/*
 * Fills a tile pane with one node per ticker. For BUY_SELL watch lists each node is a TickerButton
 * whose close button removes that ticker from the list's entries and notifies the list; for any
 * other list type it is a TickerTile.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.WLTicker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.ui.component.TickerButton;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.layout.BorderPane;
import javafx.scene.layout.TilePane;

/**
 * Shows the watch list as ticker tiles
 */
class TickerTiles extends TilePane implements Refreshable {

  public TickerTiles(ChartPane cp, List tickers) {
    super(2,2);
    BorderPane.setMargin(this, createUniformInsets(4));

    // Add Tiles
    WatchList wl = cp.controller.getWatchList();
    List nodes = new ArrayList();
    
    for (WLTicker ticker : (List<WLTicker>) tickers) {
      if (cp.controller.getWatchListType() == Enums.WatchListType.BUY_SELL) {
        TickerButton button = new TickerButton(ticker.getTicker(), true);
        button.getCloseButton().setOnAction(e -> {
          // Removal is by the WLTicker object itself, matched against the entries list.
          wl.getEntries().remove(ticker);
          wl.notifyUpdated();
        });
        nodes.add(button);
      } else nodes.add(new TickerTile(cp, ticker));
    }
    // setAll replaces any existing children in a single change.
    getChildren().setAll(nodes);
  }

}
