package evvetia;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.NetUtil;

import javafx.geometry.Pos;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

/**
 * Provides login configuration options for the account 
 */
public class OAuthDialog extends ValidatedDialog
{
  String authCode;
  String state;
  
  public OAuthDialog(Stage owner, EvvetiaService2 svc) {
    super(owner);
    setIcon(Enums.Icon.KEY);
    setTitle(translate("TITLE_LOGIN", svc.getContext().getUsername()));

    ProgressBar prog = new ProgressBar();
    prog.setPrefWidth(200);
    final WebView browser = new WebView();
    final WebEngine engine = browser.getEngine();

    // Add a location (URL) listener to look for a particular URL and extract the auth code if we get it.
    engine.locationProperty().addListener(new AuthCodeListener(this));
    
    // Add a title listener that shows the page title as the dialog title
    engine.titleProperty().addListener(new TitleListener(this));
    
    engine.getLoadWorker().workDoneProperty().addListener(new ProgressListener(this, prog));
    engine.getLoadWorker().stateProperty().addListener(new LoadErrorListener(this, engine));

    // Generate a random state string
    String state = "";
    // The state is four random alphanumeric pieces joined together; the redirect must echo it back
    // before its code is accepted.
    for (int i=1;i<=4;i++)
      state += Util.randomAlphaNumeric();
    this.state = state;

    BorderPane.setAlignment(prog, Pos.CENTER_RIGHT);

    setCenterNode(new BorderPane(browser, null, null, prog, null));
    // The scene is rebuilt after the center node is set and before the page is loaded.
    rebuildScene();
    final String url = svc.getBaseUrl() + "oauth/authorize"
    + "?client_id=" + urlEncode(svc.getClientId()) 
    + "&scope=read,write,market,trade,stream" 
    + "&state=" + state;
    // Loading is deferred to a later FX pulse, after the dialog scene is built.
    UIUtil.runLater(() -> { browser.getEngine().load(url); });
 }

  public String getAuthCode() { return authCode; }
  
  /**
   * Spaces are encoded as %20 rather than +.
   */
  static String urlEncode(final String name) { return Util.replace(NetUtil.encodeUrl(name), "+", "%20"); }
}
