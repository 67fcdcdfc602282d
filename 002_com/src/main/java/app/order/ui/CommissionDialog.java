/*
 * Shows one tab per instrument type, skipping INDEX and INDICATOR, and each tab is a
 * CommissionPane that edits that type's Commission. The update button asks every pane to save and
 * then closes the dialog, while the cancel button closes it without saving anything.
 */
package app.order.ui;

import app.ui3.ValidatedDialog;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.service.ServiceManager;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;

public class CommissionDialog extends ValidatedDialog
{
  public CommissionDialog()
  {
    setTitle(translate("TITLE_COMMISSIONS"));
    setTopMessage("MSG_COMMISSIONS", 500);

    TabPane tabPane = new TabPane();
    tabPane.setPrefWidth(500);
    tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    for(InstrumentType t : ServiceManager.getInstrumentTypes()) 
    {
      if(t != InstrumentType.INDEX && t != InstrumentType.INDICATOR)
      {
        tabPane.getTabs().add(new Tab(t.toString(), new CommissionPane(this, Commission.get(t))));
      }
    }
    
    setCenterNode(tabPane);
    // Each tab's content is cast back to CommissionPane, which holds because every tab added above
    // carries one.
    setBottomButtons(new ButtonBase[] { createLabeledButtonHandled("BTN_UPDATE", (ActionEvent) -> {
          for(Tab tab : tabPane.getTabs()) ((CommissionPane) tab.getContent()).save();
          close(false);})
      , createDefaultCancelButton()
      });
    
  }

}
