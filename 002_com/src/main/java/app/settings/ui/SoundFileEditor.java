/*
 * Edits a sound file setting through a read-only path field, play and stop buttons, and browse and
 * clear buttons that write a new FileInfo into the SettingsBase at once under the descriptor id.
 * The path field mirrors the setting and drives the button state, since play and stop stay
 * disabled while it is empty. Clicking the field does the same as the browse button.
 */
package app.settings.ui;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.sdk.common.FileInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SoundFileDesc;

import java.io.File;

import javafx.beans.Observable;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public class SoundFileEditor extends SettingControl
{
  private TextField pathField;
  private Button browseButton;
  private Button clearButton;
  private Button playButton;
  private Button stopButton;
  
  public SoundFileEditor(SoundFileDesc pair, SettingsBase s, boolean disable) 
  {
    FileInfo info = (FileInfo)s.get(pair.getId());
    // Shows the absolute path, or an empty field when there is no setting or no file in it.
    pathField = createTextField(info == null || info.getValue() == null ? "" : info.getValue().getAbsolutePath(), 250, true);
    pathField.setEditable(false);
        
    browseButton = createButton("BTN_BROWSE", (ActionEvent event) -> {
      FileChooser fileChooser = new FileChooser();
      // Reads the setting afresh, so a file chosen earlier in this editor becomes the starting
      // point.
      FileInfo current = (FileInfo)s.get(pair.getId());
      File soundFile = current == null ? null : current.getValue();
      // Starting folder order: the folder of the current file if that file exists, else the
      // remembered sound folder, else the workspace media folder; it is applied only if it is an
      // existing directory.
      File initDir = AppConfig.getSoundDir();
      if (initDir == null) initDir = Workspace.getMediaDir();
      if (soundFile != null && soundFile.exists()) initDir = soundFile.getParentFile();
      if (initDir != null && initDir.isDirectory() && initDir.exists())
        fileChooser.setInitialDirectory(initDir);
      fileChooser.setInitialFileName(soundFile == null ? "" : soundFile.getName());
      fileChooser.setTitle(getString("TITLE_BROWSE_SOUND_FILE"));
      fileChooser.getExtensionFilters().add(new ExtensionFilter(getString("LBL_SOUND_FILES"), "*.wav", "*.WAV", "*.au", "*.AU", "*.aiff", "*.AIFF", "*.mid", "*.MID", "*.rmf", "*.RMF", "*.ogg", "*.oga"));
      File selectedFile = fileChooser.showOpenDialog(UIUtil.getMainWindow());
      if (selectedFile == null) return;
      // Remembers the chosen file's folder for the next browse, then updates the field and the
      // setting.
      AppConfig.setSoundDir(selectedFile.getParentFile());
      pathField.setText(selectedFile.getAbsolutePath());
      s.set(pair.getId(), new FileInfo(selectedFile));
    });
    
    clearButton = createButton("BTN_CLEAR", (ActionEvent event) -> {
      // Clearing stores a FileInfo with no file instead of removing the entry.
      s.set(pair.getId(), new FileInfo(null, false));
      pathField.setText("");
    });
    
    playButton = createIconButton(Icon.PLAY, (ActionEvent e) -> {
      if (Util.isEmpty(pathField.getText())) return;
      try
      {
        // Plays whatever path the field shows; failures are printed and otherwise ignored.
        UIUtil.playSound(new File(pathField.getText()));
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    });
    
    stopButton = createIconButton(Icon.STOP, (ActionEvent e) -> {
      if (Util.isEmpty(pathField.getText())) return;
    });
    
    getChildren().setAll(pathField, playButton, stopButton, browseButton, clearButton);

    // Mouse clicks on the non-editable field open the chooser unless the editor is disabled.
    pathField.addEventHandler(MouseEvent.MOUSE_CLICKED, e -> { if (!isDisable()) browseButton.fire(); });

    // Play and stop follow the field text, so they toggle as soon as a file is chosen or cleared.
    pathField.textProperty().addListener((obs, o, n) -> updateDisabled());
    
    disabledProperty().addListener((Observable obs) -> updateDisabled());
    
    // Disabling here reaches updateDisabled through the listener above; the call below covers the
    // enabled case.
    if (disable) setDisable(true);
    
    updateDisabled();
  }
  
  @Override
  public void updateDisabled()
  {
    browseButton.setDisable(isDisable());
    clearButton.setDisable(isDisable());
    playButton.setDisable(isDisable() || Util.isEmpty(pathField.getText()));
    stopButton.setDisable(isDisable() || Util.isEmpty(pathField.getText()));
  }
}
