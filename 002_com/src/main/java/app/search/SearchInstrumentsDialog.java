package app.search;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.ServiceConnection;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.history.ServiceEvent;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Window;

/**
 * Searches instruments: the first tab filters the instruments already known, and each connected
 * service that searches symbols (only those of the service type given, when one is given) gets a
 * tab that asks it. OK takes the instruments selected in the tab shown.
 */
public class SearchInstrumentsDialog extends ValidatedDialog
{
  private final TabPane tabPane = new TabPane();
  private List instruments = new ArrayList();

  public SearchInstrumentsDialog(Window owner, Enums.ServiceType serviceType, boolean singleSelect)
  {
    super(owner, true);
    setTitle(getString("TITLE_SEARCH_INSTRUMENTS"));
    setIcon(Icon.SEARCH);
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    addTab(getString("TAB_INSTRUMENTS"), new InstrumentSearchPane(this, !singleSelect));
    for (ServiceConnection sc : (List<ServiceConnection>) ServiceManager.getServices())
    {
      ServiceEvent event = sc.getEvent();
      if (event == null || !sc.isConnected() || !event.getService().supportsSymbolSearch()) continue;
      if (serviceType != null && sc.getServiceType() != serviceType) continue;
      InstrumentSearchDialog panel = new InstrumentSearchDialog(event);
      panel.setSingleSelect(singleSelect);
      addTab(event.getServiceName(), panel);
    }
    // A tab builds its controls when it is first shown.
    tabPane.getSelectionModel().selectedItemProperty().addListener((o, old, tab) -> activate(tab));
    setCenterNode(tabPane);
    setBottomButtons(createOkButtonHandled(e -> applySelection()), createDefaultCancelButton());
    activate(tabPane.getSelectionModel().getSelectedItem());
  }

  private void addTab(String title, Node content)
  {
    tabPane.getTabs().add(new Tab(title, content));
  }

  private void activate(Tab tab)
  {
    if (tab == null) return;
    SearchTab searchTab = (SearchTab) tab.getContent();
    searchTab.build();
    searchTab.onActivate();
  }

  /** Takes the instruments selected in the tab shown and closes the dialog. */
  void applySelection()
  {
    Node content = tabPane.getSelectionModel().getSelectedItem().getContent();
    if (content instanceof InstrumentSearchPanel) ((InstrumentSearchPanel) content).addSelectedInstruments();
    instruments = new ArrayList(((SearchTab) content).getInstruments());
    closeDialog(false);
  }

  /** The instruments chosen; empty when the dialog was cancelled. */
  public List getInstruments()
  {
    return instruments;
  }
}
