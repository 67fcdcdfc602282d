/*
 * Shows a dialog with a single text field for a token under a translated header, defaulting to the
 * HEADER_TFA key, and getToken returns the entry trimmed.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.platform.service.services.ServiceConnection;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class TfaDialog extends FormDialog
{
  private TextField tokenField;

  public TfaDialog(Stage parent, ServiceConnection con) { this(parent, con, "HEADER_TFA"); }
  public TfaDialog(Stage parent, ServiceConnection con, String headerLabel)
  {
    super(parent, false);
    setTitle(translate("TITLE_TFA"));
    setIcon(Enums.Icon.KEY);
    setTop(translate(headerLabel), 500);
    // The two buttons differ only in the flag passed to closeAndSetClosable.
    setBottomButtons(createDefaultButton(event -> closeAndSetClosable(false)), createCancelButton(event -> closeAndSetClosable(true)));

    tokenField = createTextField("", 300, true);

    GridPane gridPane = getGridPane();
    gridPane.add(alignLabel(createLabel(translate("LBL_TFA_TOKEN"))), 0, 0);
    gridPane.add(tokenField, 1, 0);
    setCenter2(gridPane);
  }

  public String getToken() { return CommonUtil.trimmed(tokenField.getText()); }

  // Layout Utility Functions
  private Node alignLabel(Node node)
  {
    // Right-aligns a label in its grid cell so it sits against its field in column 1, with side
    // margins from insets.
    GridPane.setHalignment(node, HPos.RIGHT);
    GridPane.setMargin(node, insets(0, 8, 0, 8));
    return node;
  }
}
