/*
 * Shows one commission tab per instrument type reported by AccountService, skipping INDEX and
 * INDICATOR. The Update button saves every tab's pane and then closes the dialog; the commissions
 * change only through those saves.
 */
package app.trading;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Commission;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

public class CommissionsDialog extends FormDialog {

  public CommissionsDialog() {
    super();
    setTitle(getString("TITLE_COMMISSIONS"));
    setMessage("MSG_COMMISSIONS", 500);

    var tabPane = new TabPane();
    tabPane.setPrefWidth(500);
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    for(var type : AccountService.getInstrumentTypes()) {
      if (type == InstrumentType.INDEX || type == InstrumentType.INDICATOR) continue;
      tabPane.getTabs().add(new Tab(type.toString(), new CommissionPane(this, Commission.get(type))));
    }
    addContent(tabPane);
    setButtons(
      createButton("BTN_UPDATE", e->{
        // Each tab's content is the CommissionPane built above, which is why this cast holds.
        for(var tab : tabPane.getTabs()) {
          ((CommissionPane)tab.getContent()).save();
        }
        close(false);
      }),
      createCancelButton()
    );
  }
}
