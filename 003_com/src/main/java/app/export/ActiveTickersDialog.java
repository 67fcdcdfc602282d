/*
 * Shows one TickerListPane per connection provider returned by AccountService, each built from
 * that provider's ticker source, plus a label with the ticker count summed over all providers.
 * With exactly one provider, that pane fills the dialog alone and the total label is never placed
 * in the layout. Otherwise each pane gets its own tab, which cannot be closed and is named after
 * its service. refreshTotals runs at the end of the constructor and again from the Refresh button.
 */
package app.export;

import com.melsanex.common.Enums;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ConnectionProvider;
import com.melsanex.platform.ui.util.FormDialog;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

/** Dialog used to display active tickers (symbols) per-service. */
public class ActiveTickersDialog extends FormDialog
{
  private Label totalLabel;
  List servicePanels = new ArrayList();

  public ActiveTickersDialog()
  {
    setTitle(getString("TITLE_ACTIVE_TICKERS"));
    setIcon(Enums.Icon.TICKER);
    setTop("MSG_ACTIVE_TICKERS", 600);

    // Created showing 0 before any pane exists; refreshTotals at the end of the constructor
    // replaces the text.
    totalLabel = createLabel(getString("LBL_TOTAL_TICKERS_ALL_SERVICES", 0));

    List<ConnectionProvider> services = AccountService.getProviders();
    for(ConnectionProvider cp : services) {
      servicePanels.add(new TickerListPane(this, cp.getTickerSource()));
    }
    // Zero providers also take the else branch, giving an empty tab pane above the total.
    if (servicePanels.size() == 1) {
      TickerListPane panel = (TickerListPane)servicePanels.get(0);
      setCenter2(panel);
    }
    else {
      TabPane tp = new TabPane();
      tp.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
      for(TickerListPane panel : (List<TickerListPane>)servicePanels){
        Tab tab = new Tab(panel.getTickerSource().getService().getName(), panel);
        tp.getTabs().add(tab);
      }
      setCenter2(createVBox(tp, totalLabel));
    }

    setBottomButtons(createButton("BTN_REFRESH", e -> refreshTotals()), createCloseButton("BTN_CLOSE"));
    refreshTotals();
  }

  private void refreshTotals()
  {
    int total = 0;
    for (Object o : servicePanels) {
      TickerListPane panel = (TickerListPane)o;
      panel.refresh();
      // Summed after each pane's refresh, e.g. panes holding 3 and 5 tickers give a total of 8.
      total+=panel.getTickerSource().getTickers().size();
    }
    totalLabel.setText(getString("LBL_TOTAL_TICKERS_ALL_SERVICES", total));
  }
}
