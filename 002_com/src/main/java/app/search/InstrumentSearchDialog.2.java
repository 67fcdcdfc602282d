package app.search;

import app.broker.CqgInstrumentSearch;
import app.telmerio.SearchPanel;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.service.ServiceRegistry;
import com.melsanex.platform.service.ServiceSession;
import com.melsanex.platform.service.rithmic.RithmicSearchPanel;

import java.util.List;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import evvetia.EvvetiaSearchPanel;

/**
 * Dialog with one search tab per data service plus a local database tab; the OK button stays
 * disabled until the active tab has a selection.
 */
public class InstrumentSearchDialog extends ValidatedDialog {
   private TabPane tabPane;

   public InstrumentSearchDialog(boolean single) {
      this(null, single);
   }

   public InstrumentSearchDialog(ServiceType type, boolean single) {
      this(null, type, single);
   }

   /** Accounts for a specific service provider or for all services */
   public InstrumentSearchDialog(Stage window, ServiceType type, boolean single) {
      super(window == null ? UIUtil.getPrimaryStage() : window, true);
      setTitle(translate("TITLE_SEARCH_INSTRUMENTS"));
      setIcon(Icon.SEARCH);
      // OK only copies rows from service search panels; the local database tab is not an
      // InstrumentSearchPanel, so OK just closes for it.
      setBottomButtons(createOkButtonFlagged(true, e->{
         if (getCurrentPanel() != null)
            getCurrentPanel().addSelectedInstruments();
         forceClose(false);
      }), createDefaultCancelButton());

      tabPane = new TabPane();
      tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
      setCenterNode(tabPane);
      // With an explicit type, the first session of that type wins; if none matches, the default
      // session is used so the dialog always has a service tab.
      if (type != null) {
         ServiceSession session = null;
         for(ServiceSession s : ServiceRegistry.getSessions()) {
            if (s.getSettings().getServiceType() == type) {
               session = s;
               break;
            }
         }
         if (session == null)
            session = ServiceRegistry.getDefaultSession();
         InstrumentSearchPanel pane = createPanel(session);
         pane.setSingleSelect(single);
         tabPane.getTabs().add(new Tab(session.getInfo().getName(), pane));
      }
      else if (FeatureAccess.isMultiServiceEnabled() && ServiceRegistry.getSessions().size() > 1) {
         for(ServiceSession session : ServiceRegistry.getSessions()) {
            InstrumentSearchPanel pane = createPanel(session);
            pane.setSingleSelect(single);
            tabPane.getTabs().add(new Tab(session.getInfo().getName(), pane));
         }
      }
      else {
         InstrumentSearchPanel pane = createPanel(ServiceRegistry.getDefaultSession());
         pane.setSingleSelect(single);
         tabPane.getTabs().add(new Tab(ServiceRegistry.getDefaultSession().getInfo().getName(), pane));
      }
      // The local database tab is always added last, so a freshly opened dialog starts on a
      // service tab.
      InstrumentSearchPane pane = new InstrumentSearchPane(this, single);
      tabPane.getTabs().add(new Tab(translate("LBL_LOCAL_DATABASE"), pane));

      // Tabs are built lazily when first selected; build() returns early on later visits.
      tabPane.getSelectionModel().selectedItemProperty().addListener((obs,tab,tab2)->refreshCurrentTab());
      // Left and right arrows wrap around, e.g. with three tabs, RIGHT from index 2 selects index
      // 0 and LEFT from index 0 selects index 2.
      tabPane.setOnKeyReleased(e->{
         if (e.getCode().equals(KeyCode.RIGHT)) {
            int idx = tabPane.getSelectionModel().getSelectedIndex();
            idx++;
            if (idx >= tabPane.getTabs().size())
               idx = 0;
            tabPane.getSelectionModel().select(idx);
         }
         else if (e.getCode().equals(KeyCode.LEFT)) {
            int idx = tabPane.getSelectionModel().getSelectedIndex();
            idx--;
            if (idx < 0)
               idx = tabPane.getTabs().size()-1;
            tabPane.getSelectionModel().select(idx);
         }
      });
      // The initial tab gets no selection change event, so it is built and activated here by hand.
      refreshCurrentTab();
      updateButtonStates();
   }

   private void refreshCurrentTab() {
      final SearchTab tab = getCurrentTab();
      tab.build();
      // onActivate is deferred to the next FX pulse so it runs after the newly built content is
      // attached to the scene.
      UIUtil.runLater(()->tab.onActivate());
   }

   private SearchTab getCurrentTab() {
      // Every tab content must implement SearchTab, or this cast fails.
      return (SearchTab)tabPane.getSelectionModel().getSelectedItem().getContent();
   }

   @Override public void updateButtonStates() {
      okButton.setDisable(!getCurrentTab().hasSelection());
   }

   public List getInstruments() {
      return getCurrentTab().getInstruments();
   }

   private InstrumentSearchPanel getCurrentPanel() {
      SearchTab tab = (SearchTab)tabPane.getSelectionModel().getSelectedItem().getContent();
      if (tab instanceof InstrumentSearchPanel)
         return (InstrumentSearchPanel)tab;
      return null;
   }

   /**
    * Order matters where a session could match more than one check: the first match decides the
    * panel, and unknown services fall back to DefaultSearchPanel.
    */
   private InstrumentSearchPanel createPanel(ServiceSession session) {
      if (session.isTelmerio())
         return new SearchPanel(session.getService());
      if (session.isRithmic())
         return new RithmicSearchPanel(session.getService());
      if (session.isEvvetia())
         return new EvvetiaSearchPanel(session.getService());
      if (session.isCqg())
         return new CqgInstrumentSearch(session.getService());
      if (session.isEldeRio())
         return new app.elderio.EldeRioInstrumentFinder(session.getService());
      if (session.isIb())
         return new app.ib.ExchangeSelector(session.getService());
      if (session.isFenlaBex())
         return new fenlabex.FenlaBexSearchPanel(session.getService());
      if (session.isBarchart())
         return new barchart.BarChartInstrumentPanel(session.getService());
      if (session.isGoogle())
         return new app.google.GoogleSearchPanel(session.getService());
      if (session.isTimeAndSales())
         return new DefaultSearchPanel(session.getService(), "MSG_SEARCH_TS_INSTRUMENTS");
      if (session.getSettings().getServiceType() == ServiceType.GLOBAL_DATA_FEEDS)
         return new app.gdf.GlobalDataFeedsSearchPanel(session.getService());
      return new DefaultSearchPanel(session.getService());
   }
}
