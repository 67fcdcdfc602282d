/*
 * Builds the quick-search settings page with two check boxes stored through their callbacks and an
 * instrument list that is written to AppConfig only by the apply action. While searching all
 * instruments is ticked, the update action disables the list.
 */
package app.settings;

import app.ui3.InstrumentSelector;

import com.melsanex.common.Util;
import com.melsanex.platform.common.AppConfig;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import ui.panels.BasePage;
import ui.panels.PageContext;

public class QuickSearchPage extends BasePage
{
  public QuickSearchPage(PageContext ph) {
    super(ph, "TITLE_QUICK_SEARCH", "MSG_QUICK_SEARCH");
  }


  @Override
  protected void buildContent()
  {
    CheckBox autoComplete = createCheckBox("LBL_QS_AUTO_COMPLETE", AppConfig.isQuickSearchAutoComplete(), c -> AppConfig.setQuickSearchAutoComplete(c));
    addNode(autoComplete);
    CheckBox allInstruments = createCheckBox("LBL_QS_ALL_INSTRUMENTS", AppConfig.isQuickSearchAll(), c -> AppConfig.setQuickSearchAll(c));
    addNode(allInstruments);

    app.ui3.LiveTickerListPanel search = new app.ui3.LiveTickerListPanel();
    search.setPrefWidth(500);
    GridPane.setVgrow(search, Priority.ALWAYS);
    search.setInstruments(AppConfig.getQuickSearchInstruments());
    addNode(search);

    setUpdateAction(()->{
      search.setDisable(allInstruments.isSelected());
    });

    setApplyAction(()->{
      AppConfig.setQuickSearchInstruments(search.getInstruments());
    });

    // Reports a change when the edited list differs from the stored one or the auto-complete box
    // differs from its stored flag; the all-instruments box is not compared.
    setModifiedCheck(()->{
      if (!Util.compare(search.getInstruments(), AppConfig.getQuickSearchInstruments())) return true;
      if (autoComplete.isSelected() != AppConfig.isQuickSearchAutoComplete()) return true;
      return false;
    });
  }
}
