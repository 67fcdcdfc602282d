/*
 * A JavaFX dialog that asks for a two-factor token: one labelled text field in a grid, with OK and
 * Cancel buttons. getToken returns the trimmed text.
 */
package com.melsanex.platform.service;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.service.history.AbstractService;

import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class TwoFactorAuthDialog extends ValidatedDialog {
  private TextField tokenField;

  public TwoFactorAuthDialog(Stage frame, AbstractService ls) {
    this(frame, ls, "HEADER_TFA");
  }

  /**
   * The title, label and header texts come from format3 keys, and this constructor lets a caller
   * choose the header key.
   */
  public TwoFactorAuthDialog(Stage frame, AbstractService ls, String headerKey) {
    super(frame, false);
    setTitle(format3("TITLE_TFA"));
    setIcon(Enums.Icon.KEY);
    setTopMessage(format3(headerKey), 500);
    // OK closes with false and Cancel closes with true.
    setBottomButtons(createOkButtonHandled((e) -> close(false)),
        createCancelButtonHandled((e) -> close(true)));
    tokenField = createTextField("", 300, true);
    GridPane panel = getGridPane();
    panel.add(alignLabel(createLabel(format3("LBL_TFA_TOKEN"))), 0, 0);
    panel.add(tokenField, 1, 0);
    setCenterNode(panel);
  }

  public String getToken() { return Util.trim(tokenField.getText()); }

  private Node alignLabel(Node label) {
    // Right-aligns the label in its grid cell and adds 8 px margins at left and right.
    GridPane.setHalignment(label, HPos.RIGHT);
    GridPane.setMargin(label, insets(0, 8, 0, 8));
    return label;
  }
}
