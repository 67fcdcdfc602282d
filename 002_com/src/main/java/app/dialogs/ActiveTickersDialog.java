/*
 * Shows the tickers that each service connection has subscribed, with one TickerListPane per
 * connection and a count summed across all of them. With exactly one connection, that pane alone
 * fills the center. Otherwise each pane sits in an unclosable tab named after its service, above
 * the total label. The Refresh button and the end of construction both run updateTotal, which
 * refreshes the panes and recounts.
 */
package app.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class ActiveTickersDialog extends ValidatedDialog {
    private Label totalLabel;
    List<TickerListPane> serviceTabs = new ArrayList<>();

    public ActiveTickersDialog() {
        setTitle(localize("TITLE_ACTIVE_TICKERS"));
        setIcon(Enums.Icon.TICKER);
        setTopMessage("MSG_ACTIVE_TICKERS", 600);

        totalLabel = createTextLabel(localize("LBL_TOTAL_TICKERS_ALL_SERVICES", 0));

        for(ServiceConnection con : ServiceManager.getConnections()) serviceTabs.add(new TickerListPane(this, con.getEvent()));

        if(serviceTabs.size()==1) setCenterNode(serviceTabs.get(0));
        else {
            TabPane tabPane = new TabPane();
            tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
            for(TickerListPane tp : serviceTabs)
                tabPane.getTabs().add(new Tab(tp.getService().getInfo().getName(), tp));
            setCenterNode(createVBox(tabPane, totalLabel));
        }

        setBottomButtons(createButton("BTN_REFRESH", e-> updateTotal()), createCancelButton("BTN_CLOSE"));
        updateTotal();
    }

    /**
     * Each pane is refreshed before its service is counted. The total is the sum of each service's
     * subscribed-symbol list sizes, so 3 and 5 symbols show 8.
     */
    private void updateTotal() {
        int total = 0;
        for(TickerListPane tp : serviceTabs) {
            tp.refresh();
            total += tp.getService().getSubscribedSymbols().size();
        }
        totalLabel.setText(localize("LBL_TOTAL_TICKERS_ALL_SERVICES", total));
    }
}
