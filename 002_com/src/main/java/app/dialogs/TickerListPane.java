/*
 * Shows one ServiceEvent's subscribed symbols as text lines with a total count, and uses the
 * owning ActiveTickersDialog to build controls and translate labels. refresh rebuilds the whole
 * list. The constructor calls it once, and any later update needs an outside call.
 */
package app.dialogs;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.history.ServiceEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.layout.BorderPane;

class TickerListPane extends BorderPane {
	Label totalLabel;
	ListView tickerList;
	ServiceEvent service;

	final ActiveTickersDialog messages;

	TickerListPane(ActiveTickersDialog msgs, ServiceEvent service) {
		this.messages = msgs;
		this.service = service;

		tickerList = msgs.createListView(false);
		tickerList.setPrefHeight(350);
		
		// The zero count is only a placeholder until the refresh call at the end of the
		// constructor replaces it.
		totalLabel = msgs.createPlainLabel(msgs.translate("LBL_TOTAL_TICKERS", 0));
		totalLabel.setPadding(UIUtil.createInsets(8, 0, 0, 5));
		
		setCenter(tickerList);
		setBottom(totalLabel);
		
		refresh();
	}
	
    void refresh() {
    	// The list from getSubscribedSymbols is sorted in place, so it must be mutable. The order is by
    	// display symbol only, before the exchange suffix is appended.
    	List<LiveTicker> data = service.getSubscribedSymbols();
    	Collections.sort(data, (LiveTicker t1, LiveTicker t2) -> t1.getSymbolDisplay().compareTo(t2.getSymbolDisplay()));
    	List<String> list = new ArrayList<>();
    	for (LiveTicker t : data) {
    		// For example, display "ABC" with exchange symbol "XYZ" and title "Alpha" gives
    		// "ABC:XYZ - Alpha"; with an empty exchange symbol it gives "ABC - Alpha".
    		String s = t.getSymbolDisplay();
    		if (!Util.isEmpty(t.getExchangeSymbol())) {
    			s += ":" + t.getExchangeSymbol();
    		}
    		s += " - " + t.getTitle();
    		list.add(s);
    	}
    	tickerList.getItems().setAll(list);
		totalLabel.setText(messages.translate("LBL_TOTAL_TICKERS", data.size()));		
    }
    
    public ServiceEvent getService() { return service; }
    
    /**
     * Counts the rows currently shown, which is the number of subscribed symbols at the last
     * refresh.
     */
    public int getTickerCount() { return tickerList.getItems().size(); }
}
