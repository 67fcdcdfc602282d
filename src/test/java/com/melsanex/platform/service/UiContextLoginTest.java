package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.cloud.AppSettings;
import app.cloud.License;
import app.trade.InstrumentInfo;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.history.ConnectedService;
import com.melsanex.platform.service.history.LoginResult2;
import com.melsanex.platform.service.history.ServiceAdapter;
import com.melsanex.platform.service.history.ServiceDelegate;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** A service that needs a login (Schwab), connected as a workspace start connects it; these need a display for the FX toolkit. */
class UiContextLoginTest {

  @BeforeAll
  static void startToolkit() {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
  }

  @AfterEach
  void noLicence() {
    License.setCurrent(null);
    AppSettings.setEdition(Enums.Edition.NONE);
    Application.setUserAgentStylesheet(null);
  }

  /** A broker that refuses every login, keeping the credentials it was given. */
  static class RefusingBroker extends ServiceDelegate {
    volatile com.melsanex.platform.service.ServiceRecord given;
    @Override public LoginResult2 login(com.melsanex.platform.service.ServiceRecord record, Object lock, boolean hidden) { given = record; return new LoginResult2("Invalid user name or password"); }
    @Override public LoginResult2 getAccountInfo() { return new LoginResult2(); }
    @Override public ServiceListResult getBars4(InstrumentInfo instrument, BarSize barSize, long startTime, long endTime, boolean backfill) { return null; }
    @Override public TickResult getTicks(InstrumentInfo instrument, long startTime, long endTime) { return null; }
  }

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  static <T extends Node> T find(Node n, Class<T> c, java.util.function.Predicate<T> p) {
    if (c.isInstance(n) && p.test(c.cast(n))) return c.cast(n);
    if (n instanceof Parent parent) for (Node k : parent.getChildrenUnmodifiable()) {
      T t = find(k, c, p);
      if (t != null) return t;
    }
    return null;
  }

  /** A broker that takes every login, keeping the credentials it was given. */
  static class TakingBroker extends RefusingBroker {
    @Override public LoginResult2 login(com.melsanex.platform.service.ServiceRecord record, Object lock, boolean hidden) { given = record; return new LoginResult2(); }
  }

  /** The state a validated licence leaves. */
  static void licensed() {
    License licence = new License("test");
    licence.setEdition(Enums.Edition.PROFESSIONAL);
    License.setCurrent(licence);
    AppSettings.setEdition(Enums.Edition.PROFESSIONAL);
  }

  /** Connects the service as a workspace start does, and gives the login dialog it opens. */
  static UiContext loginDialog(ServiceAdapter service, CompletableFuture<Object>[] connecting) throws Exception {
    connecting[0] = CompletableFuture.supplyAsync(() -> {
      try { return service.connect(); } catch (Throwable t) { return t; }
    });
    for (int i = 0; i < 100; i++) {
      Thread.sleep(100);
      UiContext dialog = onFx(() -> {
        for (Window w : new ArrayList<>(Window.getWindows())) if (w instanceof UiContext d && d.isShowing()) return d;
        return null;
      });
      if (dialog != null) return dialog;
    }
    return null;
  }

  /** The input of the dialog's row labelled with the text of the key. */
  static Node field(UiContext login, String labelKey) throws Exception {
    return onFx(() -> {
      GridPane grid = find(login.getScene().getRoot(), GridPane.class, g -> true);
      Node label = find(grid, Label.class, l -> login.getString(labelKey).equals(l.getText()));
      if (label == null) return null;
      for (Node n : grid.getChildren())
        if (Integer.valueOf(1).equals(GridPane.getColumnIndex(n)) && GridPane.getRowIndex(n).equals(GridPane.getRowIndex(label))) return n;
      return null;
    });
  }

  static void connect(UiContext login) throws Exception {
    Button connect = onFx(() -> find(login.getScene().getRoot(), Button.class, b -> login.getString("BTN_CONNECT").equals(b.getText())));
    onFx(() -> { connect.fire(); return null; });
  }

  @Test
  void theLoginDialogWaitsForTheUserAndConnectsOnlyUnderALicence() throws Exception {
    RefusingBroker broker = new RefusingBroker();
    ServiceAdapter schwab = new ServiceAdapter(new ConnectedService(new schwab.SchwabService(), broker));
    schwab.setConnectionInfo(new ConnectionInfo(ServiceType.SCHWAB, "demo-user", "", 0, null));
    CompletableFuture<Object> connecting = CompletableFuture.supplyAsync(() -> {
      try { return schwab.connect(); } catch (Throwable t) { return t; }
    });

    UiContext dialog = null;
    for (int i = 0; i < 100 && dialog == null; i++) {
      Thread.sleep(100);
      dialog = onFx(() -> {
        for (Window w : new ArrayList<>(Window.getWindows())) if (w instanceof UiContext d && d.isShowing()) return d;
        return null;
      });
    }
    assertNotNull(dialog);
    assertFalse(connecting.isDone());
    UiContext login = dialog;
    Button connect = onFx(() -> find(login.getScene().getRoot(), Button.class, b -> login.getString("BTN_CONNECT").equals(b.getText())));
    PasswordInput password = onFx(() -> find(login.getScene().getRoot(), PasswordInput.class, x -> true));

    // User and password filled in, but no licence: no login may be made.
    onFx(() -> { password.text.set("made-up"); return null; });
    assertTrue(connect.isDisable());

    // The state a validated licence leaves: the user may connect, and the broker's refusal keeps the dialog open.
    License licence = new License("test");
    licence.setEdition(Enums.Edition.PROFESSIONAL);
    License.setCurrent(licence);
    AppSettings.setEdition(Enums.Edition.PROFESSIONAL);
    onFx(() -> { password.text.set("made-up2"); return null; });
    assertFalse(connect.isDisable());
    onFx(() -> { connect.fire(); return null; });
    for (int i = 0; i < 100 && broker.given == null; i++) Thread.sleep(100);
    assertEquals("made-up2", broker.given.getCurrency());
    assertFalse(connecting.isDone());

    // Closing the dialog quits, which the workspace start tells apart from a failed login.
    onFx(() -> { login.close(); return null; });
    Object result = connecting.get(10, TimeUnit.SECONDS);
    assertTrue(result instanceof MWException e && e.isError(ErrorCodes.E_WORKSPACE_QUIT), String.valueOf(result));
  }

  @Test
  void aSavedPasswordIsKeptEncryptedAndReadBackAsTyped() throws Exception {
    licensed();
    TakingBroker broker = new TakingBroker();
    ServiceAdapter schwab = new ServiceAdapter(new ConnectedService(new schwab.SchwabService(), broker));
    schwab.setConnectionInfo(new ConnectionInfo(ServiceType.SCHWAB, "demo-user", "", 0, null));
    CompletableFuture<Object>[] connecting = new CompletableFuture[1];
    UiContext login = loginDialog(schwab, connecting);
    assertNotNull(login);
    PasswordInput password = onFx(() -> find(login.getScene().getRoot(), PasswordInput.class, x -> true));
    CheckBox save = onFx(() -> find(login.getScene().getRoot(), CheckBox.class, c -> login.getString("LBL_SAVE_PASSWORD").equals(c.getText())));
    onFx(() -> { password.text.set("Typed Pa55!"); save.setSelected(true); return null; });
    connect(login);
    assertEquals(Boolean.TRUE, connecting[0].get(10, TimeUnit.SECONDS));
    assertEquals("Typed Pa55!", broker.given.getCurrency());

    // The workspace keeps it encrypted; read back at the next start, the service gets what was typed,
    // and the login dialog shows it.
    ConnectionInfo stored = schwab.getConnectionInfo();
    assertNotEquals("Typed Pa55!", stored.getPassword());
    ConnectionInfo readBack = new ConnectionInfo(new JSONObject(stored.toJSON()));
    assertEquals("Typed Pa55!", readBack.toCredentials().getCurrency());
    ServiceAdapter next = new ServiceAdapter(new ConnectedService(new schwab.SchwabService(), new RefusingBroker()));
    next.setConnectionInfo(readBack);
    UiContext again = loginDialog(next, connecting);
    assertNotNull(again);
    PasswordInput shown = onFx(() -> find(again.getScene().getRoot(), PasswordInput.class, x -> true));
    assertEquals("Typed Pa55!", onFx(shown::getText));
    onFx(() -> { again.close(); return null; });
    connecting[0].get(10, TimeUnit.SECONDS);
  }

  @Test
  void theRithmicWebSocketLoginAsksForTheSystemItLogsInTo() throws Exception {
    // The dialog asks the location's server for its systems: here it stands at a closed port of this
    // machine, so the connection's own list of systems is offered.
    int closed;
    try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
    System.setProperty("https.proxyHost", "127.0.0.1");
    System.setProperty("https.proxyPort", String.valueOf(closed));
    try {
      licensed();
      RefusingBroker broker = new RefusingBroker();
      ServiceAdapter rithmic = new ServiceAdapter(new ConnectedService(new com.melsanex.platform.service.rithmic.RithmicService(ServiceType.RITHMIC), broker));
      rithmic.setConnectionInfo(new ConnectionInfo(ServiceType.RITHMIC, "demo-user", "", 0, null));
      CompletableFuture<Object>[] connecting = new CompletableFuture[1];
      UiContext login = loginDialog(rithmic, connecting);
      assertNotNull(login);
      ComboBox<String> location = (ComboBox<String>) field(login, "LBL_LOCATION");
      ComboBox<String> system = (ComboBox<String>) field(login, "LBL_SYSTEM");
      assertNotNull(location);
      assertNotNull(system);
      PasswordInput password = onFx(() -> find(login.getScene().getRoot(), PasswordInput.class, x -> true));
      onFx(() -> { location.getSelectionModel().select("Chicago"); password.text.set("made-up"); return null; });
      for (int i = 0; i < 50 && !"Rithmic Paper Trading".equals(onFx(system::getValue)); i++) {
        onFx(() -> { system.getSelectionModel().select("Rithmic Paper Trading"); return null; });
        Thread.sleep(100);
      }
      connect(login);
      for (int i = 0; i < 100 && broker.given == null; i++) Thread.sleep(100);
      assertEquals("Rithmic Paper Trading", broker.given.getGroup());
      assertEquals("Chicago", broker.given.getLabel());
      onFx(() -> { login.close(); return null; });
      connecting[0].get(10, TimeUnit.SECONDS);
    }
    finally {
      System.clearProperty("https.proxyHost");
      System.clearProperty("https.proxyPort");
    }
  }

  @Test
  void theIgLoginAsksForTheUserPasswordAndApiKeyItSends() throws Exception {
    licensed();
    // The start's sheets: the user agent sheet (MelsaNex.doInit) and the window theme's of the install folder (-DappDir).
    Application.setUserAgentStylesheet(new java.io.File("styles/ui_theme.css").toURI().toString());
    System.setProperty("appDir", new java.io.File(".").getAbsolutePath());
    RefusingBroker broker = new RefusingBroker();
    ServiceAdapter ig = new ServiceAdapter(new ConnectedService(new com.melsanex.platform.service.ig.IGService(), broker));
    ig.setConnectionInfo(new ConnectionInfo(ServiceType.IG));
    CompletableFuture<Object>[] connecting = new CompletableFuture[1];
    UiContext login = loginDialog(ig, connecting);
    assertNotNull(login);
    TextField user = (TextField) field(login, "LBL_USERNAME");
    TextField apiKey = (TextField) field(login, "LBL_API_KEY");
    PasswordInput password = onFx(() -> find(login.getScene().getRoot(), PasswordInput.class, x -> true));
    // The password field's box shows: its background colour is one the theme defines.
    assertNotNull(onFx(() -> password.getBackground()));
    onFx(() -> { user.setText("demo-user"); password.text.set("made-up"); apiKey.setText("made-up-key"); return null; });
    connect(login);
    for (int i = 0; i < 100 && broker.given == null; i++) Thread.sleep(100);
    assertEquals("demo-user", broker.given.getDescription());
    assertEquals("made-up", broker.given.getCurrency());
    assertEquals("made-up-key", broker.given.getSymbol());
    onFx(() -> { login.close(); return null; });
    connecting[0].get(10, TimeUnit.SECONDS);
  }
}
