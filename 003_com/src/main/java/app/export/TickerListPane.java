/*
 * Shows the instruments of one ticker service as text lines in a list, sorted by display symbol,
 * with a total count underneath. The owning ActiveTickersDialog supplies the widgets and localized
 * text, and refresh rebuilds both the list and the count.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.services.Service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;

@SuppressWarnings({"unchecked"})
class TickerListPane extends BorderPane {
  final ActiveTickersDialog owner;
  ListView tickerList;
  Label totalLabel;
  Service tickerSource;

  TickerListPane(ActiveTickersDialog owner, Service tickerSource) {
    this.owner = owner;
    this.tickerSource = tickerSource;
    tickerList = owner.createListView(false);
    tickerList.setPrefHeight(350);

    totalLabel = owner.createTextLabel(owner.localize("LBL_TOTAL_TICKERS", 0));
    totalLabel.setPadding(UIUtil.createInsets(8, 0, 0, 5));

    setCenter(tickerList);
    setBottom(totalLabel);
    // Runs last because refresh writes to both the list and the total label.
    refresh();
  }

  void refresh() {
    List<LiveTicker> instruments = tickerSource.getInstruments();
    // Sorts the list returned by the service in place by display symbol.
    Collections.sort(instruments, (i1, i2) -> i1.getSymbolDisplay().compareTo(i2.getSymbolDisplay()));

    var list = new ArrayList<String>();
    for(var ticker : instruments) {
      var sym = ticker.getSymbolDisplay();
      if (!CommonUtil.isEmpty(ticker.getExchangeSymbol()))
        sym += ":" + ticker.getExchangeSymbol();
      // Each line is the symbol, then ":" and the exchange symbol when there is one, then " - "
      // and the title; symbol X on exchange Y titled T gives "X:Y - T".
      list.add(sym + " - " + ticker.getTitle());
    }

    tickerList.getItems().setAll(list);
    totalLabel.setText(owner.localize("LBL_TOTAL_TICKERS", instruments.size()));
  }

  public Service getTickerSource() { return tickerSource; }

  public int getTickerCount() { return tickerList.getItems().size(); }
}
