/*
 * Saves a ratio preset under a typed name or one picked from the list of existing preset names,
 * and deletes the selected preset. Saving over an existing name needs confirmation, reserved names
 * can't be saved, and built-in presets can't be deleted.
 */
package analysis.dialogs;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.RatioPreset;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

public class SaveRatioPresetDialog extends ValidatedDialog {

  public SaveRatioPresetDialog(RatioPreset preset) {
    super(false);
    setTitle(message("TITLE_SAVE_RATIO_PRESET"));
    setIcon(Icon.SAVE_AS);

    setTopMessage("MSG_SAVE_RATIO_PRESET", 500);

    TextField nameField = createTextField("", 300, true);
    setDefaultField(nameField);

    ListView list = createListView(400, 200, false);
    // Selection copies the picked name into the field and re-runs the update action, so both
    // buttons reflect the new name and selection.
    list.getSelectionModel().selectedItemProperty().addListener(itm -> {
      nameField.setText((String)list.getSelectionModel().getSelectedItem());
      refreshState();
    });
    list.setOnMouseClicked(e -> {
      if (UIUtil.isDoubleClick(e))
        okButton.fire();
    });
    list.getItems().setAll(RatioPreset.getNames());

    setCenterNode(createColumn(10,
        createBox(createLabel("LBL_NAME"), nameField),
        list));
    setInitialFocus(nameField);

    Button deleteBtn = createLabeledButton("BTN_DELETE", true, e -> {
      // The preset is looked up by the selected name, and the list is reloaded from the registry
      // afterwards.
      RatioPreset.delete(RatioPreset.get((String)list.getSelectionModel().getSelectedItem()));
      list.getItems().setAll(RatioPreset.getNames());
    });

    setBottomButtons(
        createOkButtonLabeled("BTN_SAVE", true, e -> {
          String name = Util.trim(nameField.getText());
          if (RatioPreset.get(name) != null) {
            if (!confirm("TITLE_OVERWRITE_EXISTING_PRESET", message("MSG_OVERWRITE_EXISTING_PRESET", name)))
              return;
          }

          // The caller's preset object itself is renamed before it is registered.
          preset.setName(name);
          RatioPreset.register(preset);
          close(false);
        }),
        deleteBtn,
        createDefaultCancelButton()
    );

    setUpdateAction(() -> {
      String name = Util.trim(nameField.getText());
      // Checks the trimmed name, so whitespace-only text keeps Save disabled.
      okButton.setDisable(Util.isEmpty(name) || RatioPreset.isReserved(name));
      RatioPreset p = RatioPreset.get((String)list.getSelectionModel().getSelectedItem());
      deleteBtn.setDisable(p == null || p.isBuiltIn());
    });
  }
}
