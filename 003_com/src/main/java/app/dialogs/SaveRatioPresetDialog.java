/*
 * Saves a ratio preset under a name the user types or picks from the list of preset names, asking
 * before replacing an existing one. The dialog also lets the user delete presets. Save is disabled
 * for blank or reserved names. Delete is disabled unless the selected name maps to a preset that
 * is not built in.
 */
package app.dialogs;

import static com.melsanex.common.CommonUtil.isBlank;
import static com.melsanex.common.CommonUtil.trim;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.beans.InvalidationListener;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;

public class SaveRatioPresetDialog extends FormDialog {
  public SaveRatioPresetDialog(RatioPreset preset) {
    super(false);
    setTitle(translate("TITLE_SAVE_RATIO_PRESET"));
    setIcon(Enums.Icon.SAVE_AS);
    setTop("MSG_SAVE_RATIO_PRESET", 500);

    TextField nameField = createTextField("", 300, true);
    requireField(nameField);

    ListView<String> presetsList = createListView(400, 200, false);
    // Selecting a name copies it into the field and calls refreshState so the button states follow
    // the new choice.
    presetsList.getSelectionModel().selectedItemProperty().addListener((InvalidationListener) e -> {
      nameField.setText(presetsList.getSelectionModel().getSelectedItem());
      refreshState();
    });
    presetsList.setOnMouseClicked(e -> { if (UIUtil.isDoubleClick(e)) defaultButton.fire(); } );
    presetsList.getItems().setAll(RatioPreset.getNames());

    setCenter2(createVBox(10, createRow(label("LBL_NAME"), nameField),
                             presetsList));
    setInitialFocus(nameField);

    Button deleteBtn = createActionButton("BTN_DELETE", true, e -> {
      // Deletes the preset behind the selected name, then reloads the names so the list matches
      // the store.
      RatioPreset.delete(RatioPreset.get(presetsList.getSelectionModel().getSelectedItem()));
      presetsList.getItems().setAll(RatioPreset.getNames());
    });
    setBottomButtons(
        createButton("BTN_SAVE", true, e -> {
          String name = trim(nameField.getText());
          if (RatioPreset.get(name) != null && !askConfirm("TITLE_OVERWRITE_EXISTING_PRESET", translate("MSG_OVERWRITE_EXISTING_PRESET", name)))
            return;

          // The given preset object itself is renamed and registered, whether or not the name was
          // already taken.
          preset.setName(name);
          RatioPreset.register(preset);
          closeAndSetClosable(false);
        }),
        deleteBtn,
        createCancelButton()
    );
    setUpdateHandler(() -> {
      String name = trim(nameField.getText());
      defaultButton.setDisable(isBlank(name) || RatioPreset.isReserved(name));

      RatioPreset sp = RatioPreset.get(presetsList.getSelectionModel().getSelectedItem());
      deleteBtn.setDisable(sp == null || sp.isBuiltIn());
    });
  }
}
