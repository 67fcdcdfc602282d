package app.dialogs;

import static app.dialogs.ChooseStrategyDialogTest.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.melsanex.platform.databean.PackTemplate;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/** Export Pack's Template > Manage Templates. */
class ManageTemplatesDialogTest {

  @Test
  void renameDeleteUpAndDownAreEnabledByASelectedTemplateAndNoneIsTheEnterButton() throws Exception {
    assumeTrue(System.getenv("DISPLAY") != null, "no display for the FX toolkit");
    try {
      Platform.startup(() -> {});
    } catch (IllegalStateException alreadyStarted) {
    }
    Platform.setImplicitExit(false);
    List<PackTemplate> before = new ArrayList<>(PackTemplate.getAll());
    PackTemplate.setAll(new ArrayList<>(List.of(new PackTemplate("Day"), new PackTemplate("Swing"))));
    ManageTemplatesDialog dialog = onFx(() -> { ManageTemplatesDialog d = new ManageTemplatesDialog(new ExportPackDialog()); d.show(); return d; });
    try {
      List<Button> buttons = onFx(() -> List.of("Rename", "Delete", "Up", "Down").stream().map(t -> (Button) dialog.getScene().getRoot().lookupAll(".button").stream()
          .filter(n -> t.equals(((Button) n).getText())).findFirst().get()).toList());
      TableView table = onFx(() -> (TableView) dialog.getScene().getRoot().lookup(".table-view"));
      assertEquals(2, onFx(() -> table.getItems().size()));
      assertEquals(List.of(true, true, true, true), onFx(() -> buttons.stream().map(Button::isDisabled).toList()));
      assertEquals(List.of(false, false, false, false), onFx(() -> buttons.stream().map(Button::isDefaultButton).toList()));
      onFx(() -> { table.getSelectionModel().select(1); return null; });
      assertEquals(List.of(false, false, false, false), onFx(() -> buttons.stream().map(Button::isDisabled).toList()));
    } finally {
      onFx(() -> { dialog.close(); return null; });
      PackTemplate.setAll(before);
    }
  }
}
