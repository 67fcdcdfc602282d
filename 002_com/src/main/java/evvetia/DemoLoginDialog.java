/*
 * Asks for an access token to use with the sandbox service. OK trims the text into token and
 * closes the dialog; cancel leaves token null. The caller reads the result through getToken after
 * showAndWait returns.
 */
package evvetia;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;

import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * Provides login configuration options for the Evvetia demo account
 */
public class DemoLoginDialog extends ValidatedDialog
{
  /**
   * Stays null unless OK was pressed, and may be empty if the field was blank.
   */
  private String token;

  public DemoLoginDialog(Stage owner, EvvetiaService2 svc) {
    super(owner);

    setIcon(Enums.Icon.KEY);
    setTitle(translate("TITLE_LOGIN_EVVETIA_DEMO"));
    setTopMessage("MSG_LOGIN_EVVETIA_SANDBOX", 500);

    TextField accessToken = createTextField("", 350, true);
    setBottomButtons(createOkButtonHandled(e -> { token = Util.trim(accessToken.getText()); forceClose(false); }), createDefaultCancelButton());

    GridPane panel = createGridPane();
    int row = 0;
    panel.addRow(row++, createLabel("LBL_ACCESS_TOKEN"), accessToken);
    setCenterNode(panel);
  }
  
  public String getToken() { return token; }
}
