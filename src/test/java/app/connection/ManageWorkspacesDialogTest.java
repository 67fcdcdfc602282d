package app.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.cloud.License;

import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Workspace;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Manage Workspaces (the Workspaces action of the start and the console). */
class ManageWorkspacesDialogTest {

  @TempDir
  Path dir;

  private final Map<String, Object> before = new HashMap<>();
  private List listBefore;
  private Map mapBefore;

  private static Field field(String name) throws Exception {
    Field f = Workspace.class.getDeclaredField(name);
    f.setAccessible(true);
    return f;
  }

  static <T> T onFx(Supplier<T> s) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(s.get()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  /** Points the working dir at the temp dir (never at the user's home) and keeps the known workspaces aside. */
  @BeforeEach
  void useTempWorkingDir() throws Exception {
    for (String name : List.of("workingDir", "workspacesDir")) before.put(name, field(name).get(null));
    field("workingDir").set(null, dir.toFile());
    field("workspacesDir").set(null, null);
    listBefore = new ArrayList(((FileCacheLock)field("workspaces").get(null)).getItems());
    mapBefore = new HashMap((Map)field("name2Workspace").get(null));
  }

  @AfterEach
  void restore() throws Exception {
    for (String name : before.keySet()) field(name).set(null, before.get(name));
    ((FileCacheLock)field("workspaces").get(null)).setItems(listBefore);
    Map map = (Map)field("name2Workspace").get(null);
    map.clear();
    map.putAll(mapBefore);
  }

  @Test
  void modifyRemoveUpAndDownActOnTheSelectedWorkspaceOnly() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    Workspace.setWorkspaces(new ArrayList(List.of(new Workspace("Day", Enums.ServiceType.GOOGLE), new Workspace("Swing", Enums.ServiceType.GOOGLE))));
    ManageWorkspacesDialog dialog = onFx(() -> { ManageWorkspacesDialog d = new ManageWorkspacesDialog(); d.show(); return d; });
    try {
      List<Button> buttons = onFx(() -> List.of(button(dialog, "Modify"), button(dialog, "Remove"), button(dialog, "Up"), button(dialog, "Down")));
      assertEquals(2, onFx(() -> dialog.workspaceTable.getItems().size()));
      // The Location column's cells show format("location"): a word, not the constant LOCAL (which the list is saved by).
      assertEquals("Local", onFx(() -> ((Workspace) dialog.workspaceTable.getItems().get(0)).format("location")));
      for (Button b : buttons) {
        assertTrue(onFx(() -> b.isDisabled()), b.getText());
        assertFalse(onFx(() -> b.isDefaultButton()), b.getText());
      }
      onFx(() -> { dialog.workspaceTable.getSelectionModel().select(0); return null; });
      // The first row can't go up.
      assertEquals(List.of(false, false, true, false), onFx(() -> buttons.stream().map(Button::isDisabled).toList()));
    } finally {
      onFx(() -> { dialog.close(); return null; });
    }
  }

  @Test
  void editWorkspaceRowButtonsFollowTheSelectedConnectionAndEnterUpdatesIt() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Enums.Edition.ULTIMATE);
    License.setCurrent(license);
    FeatureAccess.clearCache();
    Workspace ws = new Workspace("Day", Enums.ServiceType.GOOGLE);
    List instances = new ArrayList();
    for (String name : List.of("C1", "C2", "C3")) {
      ServiceInfo info = new ServiceInfo();
      info.setPrimaryInfo(new ConnectionInfo(Enums.ServiceType.GOOGLE));
      info.setName(name);
      instances.add(info);
    }
    ws.setInstances(instances);
    Workspace.setWorkspaces(new ArrayList(List.of(ws)));
    WorkspaceDialog dialog = onFx(() -> { WorkspaceDialog d = new WorkspaceDialog(ws); d.show(); return d; });
    try {
      List<Button> rowButtons = onFx(() -> List.of(button(dialog, "Modify"), button(dialog, "Remove"), button(dialog, "Up"), button(dialog, "Down")));
      assertEquals(List.of(true, true, true, true), onFx(() -> rowButtons.stream().map(Button::isDisabled).toList()));
      TableView table = onFx(() -> (TableView) dialog.getScene().getRoot().lookup(".table-view"));
      // A click on a row selects it as clearAndSelect does.
      onFx(() -> { table.getSelectionModel().clearAndSelect(1); return null; });
      assertEquals(List.of(false, false, false, false), onFx(() -> rowButtons.stream().map(Button::isDisabled).toList()));
      onFx(() -> { table.getSelectionModel().clearAndSelect(2); return null; });
      // The last row can't go down.
      assertEquals(List.of(false, false, false, true), onFx(() -> rowButtons.stream().map(Button::isDisabled).toList()));
      // Enter in the name field runs Update Workspace, the button the edit dialog shows.
      onFx(() -> {
        TextField name = (TextField) dialog.getScene().getRoot().lookup(".text-field");
        name.setText("Day Trading");
        name.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
        return null;
      });
      assertEquals("Day Trading", ws.getName());
      assertFalse(onFx(() -> dialog.isShowing()));
    } finally {
      onFx(() -> { dialog.close(); return null; });
      License.setCurrent(null);
      FeatureAccess.clearCache();
    }
  }

  @Test
  void addConnectionFollowsTheChosenServiceAndAddsIt() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    License license = new License("AB12-CD34-EF56-GH78-IJ90-KL12");
    license.setEdition(Enums.Edition.ULTIMATE);
    License.setCurrent(license);
    FeatureAccess.clearCache();
    Workspace.setWorkspaces(new ArrayList());
    WorkspaceDialog dialog = onFx(() -> { WorkspaceDialog d = new WorkspaceDialog(null); d.show(); return d; });
    try {
      // Add Connection waits in its dialog's showAndWait, so it is not waited for here.
      Platform.runLater(() -> button(dialog, "Add Connection").fire());
      ConnectionDialog add = null;
      for (int i = 0; i < 100 && add == null; i++) {
        Thread.sleep(100);
        add = onFx(() -> (ConnectionDialog) Stage.getWindows().stream().filter(w -> w instanceof ConnectionDialog && w.isShowing()).findFirst().orElse(null));
      }
      ConnectionDialog connection = add;
      TextField name = onFx(() -> (TextField) connection.getScene().getRoot().lookup(".text-field"));
      Button ok = onFx(() -> button(connection, "Add Connection"));
      assertTrue(onFx(() -> ok.isDisabled()));
      assertEquals("", onFx(() -> name.getText()));
      onFx(() -> { ((ComboBox) connection.getScene().getRoot().lookup(".combo-box")).getSelectionModel().select(Enums.ServiceType.GOOGLE); return null; });
      assertEquals("GoogleYahoo", onFx(() -> name.getText()));
      assertFalse(onFx(() -> ok.isDisabled()));
      onFx(() -> { ok.fire(); return null; });
      TableView table = onFx(() -> (TableView) dialog.getScene().getRoot().lookup(".table-view"));
      assertEquals(List.of("GoogleYahoo"), onFx(() -> table.getItems().stream().map(i -> ((ServiceInfo) i).getName()).toList()));
    } finally {
      onFx(() -> { dialog.close(); return null; });
      License.setCurrent(null);
      FeatureAccess.clearCache();
    }
  }

  private static Button button(Stage dialog, String text) {
    return (Button) dialog.getScene().getRoot().lookupAll(".button").stream().filter(n -> text.equals(((Button) n).getText())).findFirst().get();
  }
}
