/*
 * Editor for a single RatioPreset, used for both new and existing presets. The Ratios tab holds
 * the name field and a RatioLevelsPane, and the Display tab holds a RatioDisplayPane. Both panes
 * read their starting values from the preset field in their constructors. Only the OK handler
 * calls save, which trims the name into the preset and has each pane write its controls back.
 * Cancel and Escape never call save.
 */
package app.settings;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.RatioPreset;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TabPane.TabClosingPolicy;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;

public class RatioPresetDialog extends ValidatedDialog {
  private TextField nameField;

  private RatioDisplayPane displayPane;
  private RatioLevelsPane levelsPane;

  /**
   * The preset is edited in place. The panes reach it as dialog.preset, so it must be assigned
   * before they are constructed.
   */
  RatioPreset preset;

  public RatioPresetDialog(RatioPreset preset, boolean isNew) {
    super(UIUtil.getMainWindow());

    this.preset = preset;

    setTitle(localize(isNew ? "TITLE_NEW_RATIO_PRESET" : "TITLE_EDIT_RATIO_PRESET", preset.getName()));
    setIcon(isNew ? Icon.PLUS : Icon.PENCIL);
    setBottomButtons(
        createOkButtonHandled(e -> {
          save();
          finish(false);
        }),
        createDefaultCancelButton()
    );

    TabPane tabPane = new TabPane();
    tabPane.setTabClosingPolicy(TabClosingPolicy.UNAVAILABLE);
    setCenterNode(tabPane);

    nameField = createTextField(preset.getName(), 350, true);
    nameField.setPromptText(localize("LBL_RATIO_PRESET_NAME"));
    HBox nameBox = buildHBox(createLabel("LBL_NAME"), nameField);

    // The panes are built only after the preset is set, because their constructors read its values
    // immediately.
    displayPane = new RatioDisplayPane(this);
    levelsPane = new RatioLevelsPane(this);

    Tab tab = new Tab(localize("TAB_RATIOS"), new javafx.scene.layout.VBox(10, nameBox, levelsPane));
    tabPane.getTabs().add(tab);

    tab = new Tab(localize("TAB_DISPLAY"), displayPane);
    tabPane.getTabs().add(tab);

    // After each key release, updateEnabledState recomputes the button state. Enter then fires OK
    // only if OK is enabled, and Escape closes the dialog as cancelled without saving.
    nameField.setOnKeyReleased(e -> {
      KeyEvent ke = e;
      updateEnabledState();
      if (!okButton.isDisable() && ke.getCode().equals(KeyCode.ENTER)) 
        okButton.fire();
      else if (ke.getCode().equals(KeyCode.ESCAPE)) {
        finish(true);
      }            
    });
    
    setInitialFocus(nameField);
  }

  /**
   * The name is written first, then the ratio set, then the display fields. Each pane writes its
   * own group of preset properties.
   */
  private void save() {
    preset.setName(Util.trim(nameField.getText()));
    this.levelsPane.applyToPreset();
    this.displayPane.applyToPreset();
  }
}
