/*
 * Shows a disclaimer text, given as a key or text, in a scrollable message pane with only an OK
 * button.
 */
package app.connection;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;

import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.stage.Stage;

public class DisclaimerDialog extends ValidatedDialog {
  public DisclaimerDialog(Stage stage, String disclaimer) {
    super(stage, true);
    this.setTitle(format3("TITLE_DISCLAIMER"));
    this.setIcon(Enums.Icon.WARNING);
    
    var scroll = createScrollPane(createMessagePane(disclaimer, 500));
    // No horizontal bar and fit-to-width make long text wrap and scroll vertically.
    scroll.setHbarPolicy(ScrollBarPolicy.NEVER);
    scroll.setFitToWidth(true);
    scroll.setPrefHeight(350);
    
    setCenterNode(scroll);
    setBottomButtons(createOkButton());
  }

}
