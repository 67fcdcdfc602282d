/*
 * Collects a name and an optional description for a new exchange, and builds an Exchange from the
 * trimmed text when the user confirms. Callers read the result through getExchange, which stays
 * null unless the OK action ran.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public class AddExchangeDialog extends FormDialog {
  private TextField nameField;
  private Exchange exchange;

  public AddExchangeDialog() {
    super(UIUtil.getMainWindow());
    setTitle(localize("TITLE_ADD_EXCHANGE"));
    setTop("MSG_ADD_EXCHANGE", 425);

    nameField = createTextField("", true);
    TextField descField = createTextField("", false);


    setBottomButtons(new ButtonBase[] {
        createDefaultButton(e -> {
          // Both fields are trimmed before use, so surrounding spaces never reach the Exchange.
          exchange = Exchange.get(CommonUtil.trim(nameField.getText()), CommonUtil.trim(descField.getText()));
          closeAndSetClosable(false);
        }),
        createCancelButton()
    });


    GridPane center = createGridPane();
    int row = 0;
    center.addRow(row++, createLabel("LBL_NAME"), nameField);
    center.addRow(row++, createLabel("LBL_DESC"), descField);

    setCenter2(center);

    setInitialFocus(nameField);
  }

  public Exchange getExchange() { return exchange; }

  @Override
  public void validate() {
    // A name made only of spaces trims to empty and keeps OK disabled.
    defaultButton.setDisable(CommonUtil.isEmpty(CommonUtil.trim(nameField.getText())));
  }


}
