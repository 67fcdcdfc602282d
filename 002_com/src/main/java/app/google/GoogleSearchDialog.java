/*
 * Dialog that lets the user search for instruments through GoogleSearchPanel and collects the
 * chosen ones in the list returned by getSelected. OK adds the panel's selection and closes. Add,
 * shown only in multi-select mode, adds without closing, so the list can grow over several clicks.
 */
package app.google;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.platform.service.history.ServiceBase;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;

public class GoogleSearchDialog extends ValidatedDialog {

  private GoogleSearchPanel searchPanel;
  private Button addButton;
  private List selected = new ArrayList();

  public GoogleSearchDialog(boolean singleSelect, ServiceBase service) {
    setTitle(getString("TITLE_SEARCH_INSTRUMENTS"));
    setIcon(Enums.Icon.SEARCH);
    setTopMessage("MSG_GOOGLE_SEARCH_INSTRUMENTS", 690);

    // The handlers read searchPanel only when clicked, so creating the panel after the buttons
    // still works.
    addBottomButton(createOkButtonFlagged(true, e -> {
      searchPanel.addSelectedInstruments();
      selected.addAll(searchPanel.getInstruments());
      forceClose(false);
    }));
    // add button is same as OK but does not close
    addButton = createLabeledButton("BTN_ADD_INSTRUMENT", true, e -> {
      searchPanel.addSelectedInstruments();
      selected.addAll(searchPanel.getInstruments());
    });
    if (!singleSelect)
      addBottomButton(addButton);
    addBottomButton(createDefaultCancelButton());
    searchPanel = new GoogleSearchPanel(service);
    searchPanel.setSingleSelect(singleSelect);
    setCenterNode(searchPanel);
  }

  public List getSelected() { return selected; }

  @Override
  public void refreshState() {
    // Both buttons stay disabled until the panel has a selection.
    okButton.setDisable(!searchPanel.hasSelection());
    addButton.setDisable(!searchPanel.hasSelection());
  }
} /* END-CLASS */
