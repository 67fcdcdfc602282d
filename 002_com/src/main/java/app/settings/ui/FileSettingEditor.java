/*
 * Edits a FileInfo, a file plus an enabled flag, through a read-only path field, a browse button,
 * a clear button and an enabled box. Choosing a file or clearing stores a new FileInfo in
 * SettingsBase at once, with the box state at that moment. Clicking the path field fires the
 * browse button.
 */
package app.settings.ui;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.sdk.common.FileInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.FileDesc;

import java.io.File;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class FileSettingEditor extends SettingControl {
	private TextField pathField;
	private Button browseButton;
	private Button clearButton;
	private CheckBox enabledCheckBox;

	public FileSettingEditor(final FileDesc desc, final SettingsBase base, boolean global) {
    FileInfo inputValue = (FileInfo)base.get(desc.getId());
		// The field shows the stored file's absolute path, or stays empty when no FileInfo or no
		// file is stored.
		pathField = createTextField(inputValue == null || inputValue.getValue() == null ? "" : inputValue.getValue().getAbsolutePath(), 300, true);
    pathField.setEditable(false);
		browseButton = createButton("BTN_BROWSE", event -> {
      FileChooser fc = new FileChooser();
      // Reads the current setting again, so the dialog opens where the last saved file is; without
      // a stored FileInfo it opens in the last used directory.
      FileInfo currentInfo = (FileInfo)base.get(desc.getId());
      File currentFile = currentInfo == null ? null : currentInfo.getValue();
      fc.setInitialDirectory(currentFile == null ? AppConfig.getLastDir() : currentFile.getParentFile());
      fc.setInitialFileName(currentFile == null ? "" : currentFile.getName());
      fc.setTitle(translate("TITLE_CHOOSE_FILE"));
      List extensions = desc.getExtensions();
      // The filter is added only when the descriptor lists extensions; without a filter name, its
      // title is built from MSG_FILES and the comma-joined list.
      if(!Util.isEmpty(extensions)) {
        String title = desc.getFilterName();
        if(Util.isEmpty(title)) {
          title = translate("MSG_FILES", Util.separate(extensions, ","));
        }
        fc.getExtensionFilters().add(new ExtensionFilter(title, (String[])extensions.toArray(new String[0])));
      }
      File file = fc.showOpenDialog(UIUtil.getOwnerWindow());
      // A cancelled dialog returns null and leaves the setting and the field unchanged.
      if(file == null) return;
      // Remembers the chosen folder for later dialogs that open without a stored file.
      AppConfig.setLastDir(file.getParentFile());
      pathField.setText(file.getAbsolutePath());
      base.set(desc.getId(), new FileInfo(file, enabledCheckBox.isSelected()));
		});
		clearButton = createButton("BTN_CLEAR", event -> {
		  // Clearing keeps the enabled flag and stores a FileInfo with no file, rather than
		  // removing the setting.
		  base.set(desc.getId(), new FileInfo(null, enabledCheckBox.isSelected()));
			pathField.setText("");
		});
		
    getChildren().setAll(pathField, browseButton, clearButton);

    disableProperty().addListener((observable, oldValue, newValue) -> {
      browseButton.setDisable((boolean)newValue);
      clearButton.setDisable((boolean)newValue);
    });

    pathField.addEventHandler(MouseEvent.MOUSE_CLICKED, o -> {
      // Clicks on the field are ignored while the control is disabled.
      if(!isDisable()) browseButton.fire();
    });
    
    enabledCheckBox = createCheckBox("LBL_ENABLED", inputValue == null ? !desc.isSupportsDisable() : inputValue.isEnabled());
    if(desc.isSupportsDisable()) getChildren().add(enabledCheckBox);

    disabledProperty().addListener(o -> {
      refresh();
    });
    if(global) {
      setDisable(true);
    }
    refresh();
  }

	@Override
	public void refresh() {
	  enabledCheckBox.setDisable(isDisable());
    // refresh() also greys out the buttons when the box is unticked, which the disable listener
    // above does not take into account.
    browseButton.setDisable(isDisable() || !enabledCheckBox.isSelected());
    clearButton.setDisable(isDisable() || !enabledCheckBox.isSelected());
	}

}
