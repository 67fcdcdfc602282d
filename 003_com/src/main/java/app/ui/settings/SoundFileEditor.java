/*
 * Edits a sound-file setting through a read-only path field, buttons to play, stop, browse and
 * clear, and a click on the field that acts like Browse. Browse and Clear write to the settings
 * object at once, under the descriptor's id, and also update the field. Changes to the field's
 * text and to the disabled state call refresh, which enables Play and Stop only when there is a
 * path and the editor is enabled.
 */
package app.ui.settings;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.FileInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SoundFileDesc;

import java.io.File;

import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class SoundFileEditor extends ThemedBox {
  private TextField pathField;
  private Button browseButton, clearButton, playButton, stopButton;

  public SoundFileEditor(SoundFileDesc desc, SettingsBase settings, boolean disable) {
    FileInfo info = (FileInfo)settings.get(desc.getId());
    // A missing FileInfo or a FileInfo with no file both show as an empty path.
    pathField = createTextField(info != null && info.getValue() != null ? info.getValue().getAbsolutePath() : "", 250, true);
    pathField.setEditable(false);

    // The dialog's starting folder is chosen in order: the current file's folder if that file
    // exists, else the last folder used, else the media folder. It is applied only if it is an
    // existing directory.
    browseButton = createButton("BTN_BROWSE", e -> {
      FileChooser fileChooser = new FileChooser();
      FileInfo current = (FileInfo)settings.get(desc.getId());
      File file = current == null ? null : current.getValue();
      File lastDir = PlatformSettings.getLastDir();
      if (lastDir == null) lastDir = Workspace.getMediaDir();
      if (file != null && file.exists()) lastDir = file.getParentFile();
      if (lastDir != null && lastDir.isDirectory() && lastDir.exists()) {
        fileChooser.setInitialDirectory(lastDir);
      }
      fileChooser.setInitialFileName(file == null ? "" : file.getName());
      fileChooser.setTitle(translate("TITLE_BROWSE_SOUND_FILE"));
      // Each extension is listed in both cases so that the filter matches either spelling.
      fileChooser.getExtensionFilters().add(new ExtensionFilter(translate("LBL_SOUND_FILES"),
          "*.wav", "*.WAV", "*.au", "*.AU", "*.aiff", "*.AIFF", "*.mid", "*.MID", "*.rmf", "*.RMF", "*.ogg", "*.oga"));
      file = fileChooser.showOpenDialog(UIUtil.getOwnerWindow());
      // A cancelled dialog returns null and leaves both the setting and the remembered folder
      // unchanged.
      if (file == null) return;
      PlatformSettings.setLastDir(file.getParentFile());
      pathField.setText(file.getAbsolutePath());
      settings.set(desc.getId(), new FileInfo(file));
    });

    clearButton = createButton("BTN_CLEAR", e -> {
      // Clearing stores a FileInfo with a null file rather than removing the setting.
      settings.set(desc.getId(), new FileInfo(null, false));
      pathField.setText("");
    });

    playButton = createIconButton(Icon.PLAY, e -> {
      if (CommonUtil.isEmpty(pathField.getText())) return;
      // Play hands the file to UIUtil.openFile; a failure is only printed, and the editor's state
      // is left as it was.
      try {
        UIUtil.openFile(new File(pathField.getText()));
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    });

    stopButton = createIconButton(Icon.STOP, e -> {
      if (CommonUtil.isEmpty(pathField.getText())) return;
    });

    getChildren().setAll(pathField, playButton, stopButton, browseButton, clearButton);

    /* Event Handlers */
    pathField.addEventHandler(MouseEvent.MOUSE_CLICKED, ev -> { if (!isDisable()) browseButton.fire(); });
    pathField.textProperty().addListener((ChangeListener<String>) (o, ov, nv) -> { refresh(); });
    // disabledProperty also turns true when an ancestor is disabled, so the buttons follow a
    // disabled parent panel too.
    disabledProperty().addListener((Observable o) -> { refresh(); });

    if (disable) setDisable(true);

    refresh();
  }

  @Override
  public void refresh() {
    browseButton.setDisable(isDisable());
    clearButton.setDisable(isDisable());
    playButton.setDisable(isDisable() || CommonUtil.isEmpty(pathField.getText()));
    stopButton.setDisable(isDisable() || CommonUtil.isEmpty(pathField.getText()));
  }

}
