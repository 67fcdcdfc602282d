/*
 * Edits the sound file for each of nine order, connection and alert events, plus a switch that
 * turns all sounds off. buildControls copies the nine files from the OrderSoundNotifier singleton
 * into fields. Picking an event in the list shows that event's path in a read-only field. Browse
 * and clear write into the field of the selected event, then rebuild the list so SoundListCell
 * redraws its icons. save pushes the fields and the disable flag back to the notifier, and
 * isModified compares them with it.
 */
package app.settings;

import ui.panels.BasePage;
import ui.panels.PageContext;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.OrderSoundNotifier;
import com.melsanex.platform.databean.Workspace;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

/**
 * Settings page that assigns a sound file to each order, connection and alert event. Each choice
 * is kept in a field until save runs.
 */
public class SoundsPage extends BasePage {

  /**
   * Package-private so SoundListCell can read them; null means no sound is chosen for that event,
   * and that event's cell shows a mute icon.
   */
  File createdFile, cancelledFile, rejectedFile, partiallyFilledFile, filledFile, modifiedFile, connectedFile, disconnectedFile, alertFile;
  /**
   * Holds the translated event labels; setFileForSelection, updateFileField and SoundListCell all
   * compare against these exact strings.
   */
  private ListView soundList;
  private CheckBox disableSoundsBox;
  private Button browseButton, clearButton, playButton, stopButton;
  private TextField fileField;

  public SoundsPage(PageContext ctx) {
    super(ctx, "TITLE_SOUNDS", "MSG_SOUNDS");
  }

  @Override
  protected void buildControls() {
    // buildControls, save and isModified must read and write the same OrderSoundNotifier
    // property for each field. If these pairings differ, a saved value is read back into a
    // different field, and isModified compares against the wrong property.
    createdFile = OrderSoundNotifier.getInstance().getCreatedSound();
    modifiedFile = OrderSoundNotifier.getInstance().getModifiedSound();
    cancelledFile = OrderSoundNotifier.getInstance().getCancelledSound();
    rejectedFile = OrderSoundNotifier.getInstance().getRejectedSound();
    filledFile = OrderSoundNotifier.getInstance().getFilledSound();
    partiallyFilledFile = OrderSoundNotifier.getInstance().getPartiallyFilledSound();
    connectedFile = OrderSoundNotifier.getInstance().getConnectedSound();
    disconnectedFile = OrderSoundNotifier.getInstance().getDisconnectedSound();
    alertFile = OrderSoundNotifier.getInstance().getAlertSound();

    disableSoundsBox = createLabeledCheckBox("LBL_DISABLE_SOUNDS", OrderSoundNotifier.getInstance().isDisabled());
    soundList = createListView(false);

    fileField = new TextField();
    fileField.setPrefWidth(300);
    // The path can only be set by selecting an event or by browsing, never by typing.
    fileField.setEditable(false);
    
    playButton = createIconButton(Enums.Icon.PLAY, e -> {
      // An empty path plays nothing; any exception from playback is printed and not passed on.
      if(Util.isEmpty(fileField.getText())) return;
      try {
        UIUtil.playSound(new File(fileField.getText()));
      } catch(Exception ex) {
        ex.printStackTrace();
      }
    });
    stopButton = createIconButton(Enums.Icon.STOP, e -> {
      if(Util.isEmpty(fileField.getText())) return;
    });
    browseButton = createButton("BTN_BROWSE", e -> {
      File file = null;
      if(!Util.isEmpty(fileField.getText())) {
        file = new File(fileField.getText());
      }
      // The start directory is chosen in order: the configured sound directory, then the workspace
      // media directory if none is configured, and then the parent of the current file, which
      // takes priority whenever that file exists.
      File dir = AppConfig.getSoundDir();
      if(dir == null)
        dir = Workspace.getMediaDir();
      if(file != null && file.exists())
        dir = file.getParentFile();
      var fc = new FileChooser();
      // The initial directory is set only when it is an existing directory; otherwise the chooser
      // opens with its own default.
      if(dir != null && dir.isDirectory() && dir.exists())
        fc.setInitialDirectory(dir);
      fc.setTitle(translate("TITLE_BROWSE_SOUND_FILE"));
      // Each format is listed in lower and upper case, except .ogg and .oga, which are matched
      // only in lower case.
      fc.getExtensionFilters().add(new FileChooser.ExtensionFilter(translate("LBL_SOUND_FILES"), 
          "*.wav","*.WAV","*.au","*.AU","*.aiff", "*.AIFF","*.mid","*.MID","*.rmf","*.RMF","*.ogg", "*.oga"));
      file = fc.showOpenDialog(UIUtil.getOwnerWindow());
      // A cancelled chooser changes nothing.
      if(file == null) return;
      // Remembers the chosen file's directory for the next browse.
      AppConfig.setSoundDir(file.getParentFile());
      // The file is stored first, so the rebuilt list below shows the new icon, and then the page
      // is marked as changed.
      setFileForSelection(file);
      fileField.setText(file.getPath());
      populateSoundList();
      notifyChanged();
    });

    clearButton = createButton("BTN_CLEAR", e -> {
      // A null file makes the event mute, and save then writes null for that event.
      setFileForSelection(null);
      fileField.setText("");
      populateSoundList();
      notifyChanged();
    });
    
    soundList.setCellFactory(lv -> new SoundListCell(this));
    soundList.getSelectionModel().selectedItemProperty().addListener((ChangeListener<String>)(observable, oldValue, newValue) -> {
      // The path field is updated first, because updateEnabledState reads it to decide whether
      // play and stop are enabled.
      updateFileField();
      updateEnabledState();
    });
    // JavaFX fire() does nothing on a disabled button, so a double-click plays only when the play
    // button is enabled.
    onDoubleClick(soundList, e -> playButton.fire());  
    
    addNode(disableSoundsBox);
    addNode(createHeaderLabel("LBL_SOUND_EVENT"));
    addNode(soundList);
    addNode(createRow(createLabel("LBL_SOUND_FILE"), fileField, playButton, stopButton, browseButton, clearButton));
    
    populateSoundList();
  }
  
  /**
   * The order here is the order shown on screen; the label texts must stay the same as the ones
   * matched in setFileForSelection, updateFileField and SoundListCell.
   */
  private void populateSoundList() {
    soundList.getItems().setAll(new String[] {
        translate("SOUND_ORDER_CREATED"),
        translate("SOUND_ORDER_MODIFIED"),
        translate("SOUND_ORDER_CANCELLED"),
        translate("SOUND_ORDER_REJECTED"),
        translate("SOUND_ORDER_FILLED"),
        translate("SOUND_ORDER_PARTIALLY_FILLED"),
        translate("SOUND_CONNECTED"),
        translate("SOUND_DISCONNECTED"),
        translate("SOUND_ALERT_ACTIVATED")
        
    });
  }

  /**
   * With no event selected, nothing is stored; a label that matches none of the nine is logged and
   * also stores nothing.
   */
  private void setFileForSelection(File file) {
    var event = (String)soundList.getSelectionModel().getSelectedItem();
    if(Util.isEmpty(event))
      return;
    
    if(Util.compare(event, translate("SOUND_ORDER_CREATED"))) {
      createdFile = file;
    } else if(Util.compare(event, translate("SOUND_ORDER_MODIFIED"))) {
      modifiedFile = file;
    } else if(Util.compare(event, translate("SOUND_ORDER_CANCELLED"))) {
      cancelledFile = file;
    } else if(Util.compare(event, translate("SOUND_ORDER_REJECTED"))) {
      rejectedFile = file;
    } else if(Util.compare(event, translate("SOUND_ORDER_FILLED"))) {
      filledFile = file;
    } else if(Util.compare(event, translate("SOUND_ORDER_PARTIALLY_FILLED"))) {
      partiallyFilledFile = file;
    } else if(Util.compare(event, translate("SOUND_CONNECTED"))) {
      connectedFile = file;
    } else if(Util.compare(event, translate("SOUND_DISCONNECTED"))) {
      disconnectedFile = file;
    } else if(Util.compare(event, translate("SOUND_ALERT_ACTIVATED"))) {
      alertFile = file;
    } else {
      Util.log.warning("setFile() unknown selection: "+event);
    }
  }
  
  /**
   * Uses the same label-to-field mapping as setFileForSelection; an unknown label is logged and
   * leaves the field empty.
   */
  private void updateFileField() {
    var event = (String)soundList.getSelectionModel().getSelectedItem();
    if(Util.isEmpty(event)) {
      fileField.setText("");
      return;
    }
    File file = null;
    if(Util.compare(event, translate("SOUND_ORDER_CREATED"))) {
      file = createdFile;
    } else if(Util.compare(event, translate("SOUND_ORDER_MODIFIED"))) {
      file = modifiedFile;
    } else if(Util.compare(event, translate("SOUND_ORDER_CANCELLED"))) {
      file = cancelledFile;
    } else if(Util.compare(event, translate("SOUND_ORDER_REJECTED"))) {
      file = rejectedFile;
    } else if(Util.compare(event, translate("SOUND_ORDER_FILLED"))) {
      file = filledFile;
    } else if(Util.compare(event, translate("SOUND_ORDER_PARTIALLY_FILLED"))) {
      file = partiallyFilledFile;
    } else if(Util.compare(event, translate("SOUND_CONNECTED"))) {
      file = connectedFile;
    } else if(Util.compare(event, translate("SOUND_DISCONNECTED"))) {
      file = disconnectedFile;
    } else if(Util.compare(event, translate("SOUND_ALERT_ACTIVATED"))) {
      file = alertFile;
    } else {
      Util.log.warning("updateFields() unknown selection: "+event);
    }
    if(file == null) {
      fileField.setText("");
    } else {
      fileField.setText(file.getPath());
    }
  }

  @Override
  public void updateEnabledState() {
    // Turning sounds off clears the selection, which fires the selection listener and empties the
    // path field; told of that clearing, it clears nothing again (JavaFX refuses a clear inside one).
    if(disableSoundsBox.isSelected()) {
      if (!soundList.getSelectionModel().isEmpty()) soundList.getSelectionModel().clearSelection();
      soundList.setDisable(true);
      browseButton.setDisable(true);
      playButton.setDisable(true);
      stopButton.setDisable(true);
      clearButton.setDisable(true);
    } else {
      soundList.setDisable(false);
      // With no event selected, browse and clear have no field to write to, so they are disabled
      // together with play and stop.
      if(soundList.getSelectionModel().getSelectedItem() == null) {
        browseButton.setDisable(true);
        playButton.setDisable(true);
        stopButton.setDisable(true);
        clearButton.setDisable(true);
      } else {
        // Play and stop follow whether the path field is empty, so this state is correct only
        // after updateFileField has run for the current selection.
        playButton.setDisable(Util.isEmpty(fileField.getText()));
        stopButton.setDisable(Util.isEmpty(fileField.getText()));
        browseButton.setDisable(false);
        clearButton.setDisable(false);
      }
    }
  }

  @Override
  protected void save() {
    // Every field is written, including nulls, so a cleared event also clears its sound in the
    // notifier.
    OrderSoundNotifier.getInstance().setCreatedSound(createdFile);
    OrderSoundNotifier.getInstance().setCancelledSound(cancelledFile);
    OrderSoundNotifier.getInstance().setRejectedSound(rejectedFile);
    OrderSoundNotifier.getInstance().setPartiallyFilledSound(partiallyFilledFile);
    OrderSoundNotifier.getInstance().setFilledSound(filledFile);
    OrderSoundNotifier.getInstance().setModifiedSound(modifiedFile);
    OrderSoundNotifier.getInstance().setConnectedSound(connectedFile);
    OrderSoundNotifier.getInstance().setDisconnectedSound(disconnectedFile);
    OrderSoundNotifier.getInstance().setAlertSound(alertFile);
    
    // The disable flag is saved separately from the files, so turning sounds off keeps every
    // chosen file.
    OrderSoundNotifier.getInstance().setDisabled(disableSoundsBox.isSelected());
  }

  @Override
  protected boolean isModified() {
    var sn = OrderSoundNotifier.getInstance();
    // Returns true as soon as any field differs from the notifier's current value, or as soon as
    // the disable box differs. Example: clearing the created sound sets createdFile to null while
    // the notifier still holds its file, so this returns true until save runs.
    return (!Util.compare(createdFile, sn.getCreatedSound())) ||
        (!Util.compare(modifiedFile, sn.getModifiedSound())) ||
        (!Util.compare(rejectedFile, sn.getRejectedSound())) ||
        (!Util.compare(cancelledFile, sn.getCancelledSound())) ||
        (!Util.compare(filledFile, sn.getFilledSound())) ||
        (!Util.compare(partiallyFilledFile, sn.getPartiallyFilledSound()))||
        (!Util.compare(connectedFile, sn.getConnectedSound())) ||
        (!Util.compare(disconnectedFile, sn.getDisconnectedSound())) ||
        (!Util.compare(alertFile, sn.getAlertSound())) ||
        disableSoundsBox.isSelected() != sn.isDisabled();
  }
}
