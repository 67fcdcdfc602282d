/*
 * Lets the user choose a data source, either a web address or a local CSV file, each gated by its
 * own check box. Listeners keep the two boxes from both being checked. getSource returns the
 * trimmed text of the checked option, or null when neither is checked. The update action and text
 * listeners disable OK while getSource is empty.
 */
package melletra;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;

@SuppressWarnings("unchecked")
class SourceDialog extends ValidatedDialog {
  CheckBox webCheck, localCheck;
  TextField webField, localField;

  SourceDialog(String source) {
    setTitle(translate("TITLE_CHOOSE_SOURCE"));
    setTopMessage(translate("HEADER_CHOOSE_SOURCE"), 550);
    setBottomButtons(createOkButton(), createDefaultCancelButton());
    if (source == null) source = "";
    // Case-insensitive, so "https" also counts as web. Any other non-empty value is taken as a
    // local path.
    boolean web = source.toUpperCase().startsWith("HTTP");
    webCheck = createCheckBox("LBL_ENABLED", web);
    localCheck = createCheckBox("LBL_ENABLED", !web && !Util.isEmpty(source));
    webField = createTextField(web ? source : "", 450, false);
    localField = createTextField(web ? "" : source, 450, false);
    // The local path can be changed only through Browse.
    localField.setEditable(false);
    Button button = createButton("BTN_BROWSE", e -> {
      FileChooser fc = new FileChooser();
      File file = AppConfig.getLastDir();
      // Reuses the last directory only if it still exists; after a pick, the file's parent is
      // saved as the new last directory.
      if (file != null && file.exists()) fc.setInitialDirectory(file);
      fc.setTitle(translate("TITLE_CHOOSE_CSV_FILE"));
      fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(translate("LBL_CSV_FILES"), "*.csv", "*.CSV"));
      file = fc.showOpenDialog(UIUtil.getMainWindow());
      if (file != null) {
        localField.setText(file.getPath());
        AppConfig.setLastDir(file.getParentFile());
      }
    });
    
    GridPane grid = createGridPane();
    grid.addRow(0, createLabel("LBL_WEB_ADDRESS"), createHBox(webField, webCheck));
    grid.addRow(1, createLabel("LBL_LOCAL_FILE"), createHBox(localField, button, localCheck));
    setCenterNode(grid);

    // Checking one box clears the other, but both may end up unchecked; getSource then returns
    // null and OK stays disabled.
    webCheck.selectedProperty().addListener((ChangeListener<Boolean>) (o, old, val) -> {
      if (val) localCheck.setSelected(false);
    });
    localCheck.selectedProperty().addListener((ChangeListener<Boolean>) (o, old, val) -> {
      if (val) webCheck.setSelected(false);
    });

    setUpdateAction(() -> {
      webField.setDisable(!webCheck.isSelected());
      localField.setDisable(!localCheck.isSelected());
      button.setDisable(!localCheck.isSelected());
      okButton.setDisable(Util.isEmpty(getSource()));
    });

    // Re-evaluates OK on every edit, so typing into or clearing the field toggles it immediately.
    webField.textProperty().addListener((ChangeListener<String>) (o, old, val) -> {
      okButton.setDisable(Util.isEmpty(getSource()));
    });

    localField.textProperty().addListener((ChangeListener<String>) (o, old, val) -> {
      okButton.setDisable(Util.isEmpty(getSource()));
    });
  }

  String getSource() {
    if (webCheck.isSelected()) return Util.trim(webField.getText());
    if (localCheck.isSelected()) return Util.trim(localField.getText());
    return null;
  }
}
