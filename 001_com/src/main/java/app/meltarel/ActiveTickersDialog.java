/*
 * Shows the active tickers of every account service connection, one ServiceTab per connection,
 * plus a total across all of them. The constructor builds the tabs and then calls refreshTotals
 * once, so counts are filled before display. The Refresh button repeats that call.
 */
package app.meltarel;

import com.melsanex.common.Enums;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.ui.util.BaseDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class ActiveTickersDialog extends BaseDialog {
  private Label totalLabel;
  List<ServiceTab> serviceTabs = new ArrayList<>();

  public ActiveTickersDialog() {
    setTitle(localize("TITLE_ACTIVE_TICKERS"));
    setIcon(Enums.Icon.TICKER);
    setMessage("MSG_ACTIVE_TICKERS", 600);
    totalLabel = createLabel(localize("LBL_TOTAL_TICKERS_ALL_SERVICES", 0));

    for (ServiceConnection conn : AccountService.getConnections()) {
      serviceTabs.add(new ServiceTab(this, conn.getInfo()));
    }

    // With exactly one connection its tab is shown bare, so totalLabel never appears on screen,
    // although refreshTotals still updates it. Zero or several connections use a TabPane, which is
    // empty when there are none.
    if (serviceTabs.size() == 1)
      setContent(serviceTabs.get(0));
    else {
      TabPane tabPane = new TabPane();
      tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

      for (ServiceTab tab : serviceTabs)
        tabPane.getTabs().add(new Tab(tab.getModel().getService().getName(), tab));

      setContent(createVBox(tabPane, totalLabel));
    }

    setButtons(createButton("BTN_REFRESH", e -> refreshTotals()), createButton("BTN_CLOSE"));
    refreshTotals();
  }

  /**
   * Refreshes each tab before reading its ticker count, so the sum uses fresh data; for example,
   * tabs holding 3 and 5 tickers give 8.
   */
  private void refreshTotals() {
    int total = 0;
    for (ServiceTab tab : serviceTabs) {
      tab.refresh();
      total += tab.getModel().getTickers().size();
    }

    totalLabel.setText(localize("LBL_TOTAL_TICKERS_ALL_SERVICES", total));
  }
}
