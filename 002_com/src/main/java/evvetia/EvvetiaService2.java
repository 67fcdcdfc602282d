package evvetia;

import static com.melsanex.platform.common.ErrorCodes.E_CONNECTION_FAILED;
import static com.melsanex.platform.common.ErrorCodes.E_WORKSPACE_QUIT;
import static com.melsanex.platform.common.ErrorCodes.E_WORKSPACE_WORK_OFFLINE;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.history.ServiceBase;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Live market data from Evvetia: the user signs in through the browser (OAuth) or with a sandbox
 * token, and quotes, trades and summaries stream for all subscribed tickers (QuoteStreamer).
 */
public class EvvetiaService2 extends ServiceBase {
  final static String liveUrl = "https://api.evvetia.com/v1/";
  final static String demoUrl = "https://sandbox.evvetia.com/v1/";
  private String baseUrl = liveUrl;
  private String accessToken;
  private String authCode;
  private QuoteStreamer streamer;

  public EvvetiaService2() {
    super(new EvvetiaService());
  }

  /** The connection settings; the login dialogs show its user name. */
  ConnectionInfo getContext() {
    return getConnectionInfo();
  }

  /** The application's OAuth client id, from the API key of the connection settings. */
  String getClientId() {
    return getConnectionInfo() == null ? null : getConnectionInfo().getApiKey();
  }

  /** The REST root of the live or the sandbox service, ending in "/". */
  String getBaseUrl() {
    return baseUrl;
  }

  /** The headers of every request: the bearer token, and XML answers. */
  Map getHeaders() {
    Map headers = new LinkedHashMap();
    headers.put("Authorization", "Bearer " + accessToken);
    headers.put("Accept", "application/xml");
    return headers;
  }

  ServiceType getSymbolType() {
    return getServiceType();
  }

  /** The tickers subscribed to quotes; the stream carries them all. */
  List getTickers() {
    return getSubscribedSymbols();
  }

  LiveTicker findTicker(String symbol) {
    return getLevel1Ticker(symbol);
  }

  /** Moves the server clock by the offset from the local clock. */
  void adjustClock(long offset) {
    setTimeOffset2(offset);
  }

  /** The code the browser sign-in returned; login trades it for a token. */
  void setAuthCode(String code) {
    authCode = code;
  }

  /** Order entry as the service offers it (see OrderPoller). */
  boolean supportsOrderEntry() {
    return getServiceBase().supportsOrderEntry();
  }

  /**
   * Connects with the stored token, or asks the user to sign in (LoginDialog). Working offline and
   * quitting are thrown, as the base does.
   */
  @Override
  public boolean getTradeHistoryColumns() throws MWException {
    if (AppConfig.hasStoredToken()) {
      try {
        if (login(null, false)) return true;
      }
      catch (MWException e) {
        Util.log.warning("EvvetiaService::connect() stored token refused: " + e.getMessage());
      }
    }
    final Object mutex = new Object();
    final ResultHolder rh = new ResultHolder();
    UIUtil.runAndWait(() -> { LoginDialog dlg = new LoginDialog(UIUtil.getMainFrame(), this, mutex, false); rh.value = dlg; dlg.showAndWait(); });
    LoginDialog dlg = (LoginDialog)rh.value;
    if (dlg.isWorkOffline()) throw new MWException(E_WORKSPACE_WORK_OFFLINE);
    if (dlg.isQuit()) throw new MWException(E_WORKSPACE_QUIT);
    return dlg.isConnected();
  }

  /**
   * Signs in and starts the feed. A record holds a sandbox token (demo); without one the code of
   * the browser sign-in is traded for a token, or else the stored token is used.
   */
  boolean login(ServiceRecord rec, boolean cancel) throws MWException {
    if (rec != null && !Util.isEmpty(rec.getValue())) {
      baseUrl = demoUrl;
      accessToken = rec.getValue();
    }
    else {
      baseUrl = liveUrl;
      if (!Util.isEmpty(authCode)) {
        accessToken = requestToken(authCode);
        authCode = null;
        AppConfig.setStoredToken(accessToken);
      }
      else
        accessToken = AppConfig.getStoredToken();
    }
    if (Util.isEmpty(accessToken)) return false;
    try {
      checkToken();
    }
    catch (MWException e) {
      // A refused live token is dropped, so the next sign-in goes through the browser again.
      if (Util.compare(baseUrl, liveUrl)) AppConfig.setStoredToken(null);
      accessToken = null;
      throw e;
    }
    loggedIn = true;
    return connect(rec, false);
  }

  @Override
  public boolean connect(ServiceRecord rec, boolean auth_only) throws MWException {
    // Without a token only a sign-in can connect.
    if (Util.isEmpty(accessToken)) return getTradeHistoryColumns();
    if (auth_only) {
      checkToken();
      return true;
    }
    if (streamer == null) streamer = new QuoteStreamer(this);
    connected = true;
    streamer.startReading();
    return true;
  }

  @Override
  public void disconnect() {
    connected = false;
    if (streamer != null) streamer.stop();
  }

  /** The stream names its symbols in the URL, so a change of tickers opens it again. */
  @Override
  protected void updateSubscriptions(List sub, List unsub, List oSub, List oUnsub, List time, List event) {
    if (Util.isEmpty(sub) && Util.isEmpty(unsub)) return;
    if (streamer != null && isConnected()) streamer.restart();
  }

  /** The user profile answers only to a valid token. */
  private void checkToken() throws MWException {
    HttpResponse2 response = HttpUtils.fetch(baseUrl + "user/profile", getHeaders(), null, 30000);
    if (response == null || !response.isSuccessful())
      throw new MWException(E_CONNECTION_FAILED, response == null ? baseUrl : response.getStatusCode() + " " + response.getText());
  }

  /** Trades the sign-in code for an access token (client id and secret from the connection settings). */
  private String requestToken(String code) throws MWException {
    ConnectionInfo info = getConnectionInfo();
    String client = info.getApiKey() + ":" + info.getApiSecret();
    Map headers = new LinkedHashMap();
    headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(client.getBytes()));
    headers.put("Accept", "application/json");
    Map params = new LinkedHashMap();
    params.put("grant_type", "authorization_code");
    params.put("code", code);
    HttpResponse2 response = HttpUtils.postString(liveUrl + "oauth/accesstoken", headers, HttpUtils.encodeForm(params), "application/x-www-form-urlencoded", 30000);
    if (response == null || !response.isSuccessful())
      throw new MWException(E_CONNECTION_FAILED, response == null ? liveUrl : response.getStatusCode() + " " + response.getText());
    String token = new JSONObject(response.getText()).str("access_token");
    if (Util.isEmpty(token))
      throw new MWException(E_CONNECTION_FAILED, response.getText());
    return token;
  }
}
