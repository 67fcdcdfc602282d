/*
 * Lets the user pick a sound file for each of nine trading and connection events, or turn all
 * sounds off. buildContent copies the current files from the SoundPlayer singleton into per-event
 * fields, and the dialog edits only these fields. The list shows localized event names. A selected
 * name is mapped to its field by setSoundFile (writing) and updateFields2 (reading), so those two
 * methods and populateSoundEvents must use the same message keys. save() writes the fields back,
 * and hasChanges() compares them with SoundPlayer's current values.
 */
package app.prefs;

import app.config.ConfigPage;
import app.config.PageContext;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.SoundPlayer;
import com.melsanex.platform.databean.Workspace;

import java.io.File;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.stage.FileChooser;

public class SoundsPage extends ConfigPage {
   /**
    * Working copies of the per-event sound files. They are changed by browse and clear, and reach
    * SoundPlayer only in save(). A null field shows an empty path.
    */
   File createdSoundFile;
   File cancelledSoundFile;
   File rejectedSoundFile;
   File partiallyFilledSoundFile;
   File filledSoundFile;
   File modifiedSoundFile;
   File connectedSoundFile;
   File disconnectedSoundFile;
   File alertSoundFile;

   private ListView soundList;
   private CheckBox disableSoundsBox;
   private Button browseButton;
   private Button clearButton;
   private Button playButton;
   private Button stopButton;
   private TextField pathField;


   public SoundsPage(PageContext ctx) {
      super(ctx, "TITLE_SOUNDS", "MSG_SOUNDS");
   }

   @Override
   protected void buildContent() {
      // The values are taken once when the page is built, so hasChanges() detects edits by
      // comparing against SoundPlayer's live values.
      createdSoundFile = SoundPlayer.getInstance().getOrderCreatedSound();
      modifiedSoundFile = SoundPlayer.getInstance().getOrderModifiedSound();
      cancelledSoundFile = SoundPlayer.getInstance().getOrderCancelledSound();
      rejectedSoundFile = SoundPlayer.getInstance().getOrderRejectedSound();
      filledSoundFile = SoundPlayer.getInstance().getOrderFilledSound();
      partiallyFilledSoundFile = SoundPlayer.getInstance().getOrderPartiallyFilledSound();
      connectedSoundFile = SoundPlayer.getInstance().getConnectedSound();
      disconnectedSoundFile = SoundPlayer.getInstance().getDisconnectedSound();
      alertSoundFile = SoundPlayer.getInstance().getAlertSound();
      disableSoundsBox = createLabeledCheckBox("LBL_DISABLE_SOUNDS", SoundPlayer.getInstance().isSoundsDisabled());


      soundList = createListView(false);
      pathField = new TextField();
      pathField.setPrefWidth(300);
      // The path is read-only, so the only ways to change it are browse and clear, which keeps it
      // matched to the selected event's field.
      pathField.setEditable(false);

      // Plays whatever path is shown; a blank path does nothing. Playback errors are printed to
      // the console and the dialog stays open.
      playButton = createIconButton(Icon.PLAY, e -> {
         if (CommonUtil.isBlank(pathField.getText())) return;
         try {
            UIUtil.playSound(new File(pathField.getText()));
         } catch (Exception ex) {
            ex.printStackTrace();
         }
      });

      stopButton = createIconButton(Icon.STOP, e -> {
         if (CommonUtil.isBlank(pathField.getText())) return;
      });

      browseButton = createButton("BTN_BROWSE", e -> {
         File file = null, dir = null;
         // The chooser starts in the saved sound dir, or the workspace media dir if none is saved.
         // If the current file exists, its parent folder takes priority over both. Example:
         // current file /a/b/x.wav → start in /a/b.
         if (!CommonUtil.isBlank(pathField.getText())) file = new File(pathField.getText());
         dir = PlatformSettings.getSoundDir();
         if (dir == null) dir = Workspace.getMediaDir();

         if (file != null && file.exists()) dir = file.getParentFile();
         FileChooser chooser = new FileChooser();
         // The initial directory is set only when the folder exists, so the chooser is not pointed
         // at a missing path.
         if (dir != null && dir.isDirectory() && dir.exists()) chooser.setInitialDirectory(dir);

         chooser.setTitle(getString("TITLE_BROWSE_SOUND_FILE", new Object[0]));
         chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter(getString("LBL_SOUND_FILES", new Object[0]),
                                           new String[]{"*.wav", "*.WAV", "*.au", "*.AU", "*.aiff", "*.AIFF",
                                                        "*.mid", "*.MID", "*.rmf", "*.RMF", "*.ogg", "*.oga"}));

         File f = chooser.showOpenDialog(UIUtil.getMainWindow());
         if (f == null) return;
         // Remembers the chosen folder for the next browse, even for events that have no file yet.
         PlatformSettings.setSoundDir(f.getParentFile());
         // setSoundFile reads the list selection, so it runs before populateSoundEvents rebuilds
         // the list items.
         setSoundFile(f);
         pathField.setText(f.getPath());
         populateSoundEvents();
         fireChanged();
      });

      clearButton = createButton("BTN_CLEAR", e -> {
         // A null file means the selected event plays no sound.
         setSoundFile(null);
         pathField.setText("");
         populateSoundEvents();
         fireChanged();
      });

      soundList.setCellFactory(lv -> new SoundCell(this));
      // The path is refreshed before the enabled state because updateEnabledState reads pathField
      // to decide on play and stop.
      soundList.getSelectionModel().selectedItemProperty().addListener((ChangeListener)(o, oldVal, newVal) -> {
         updateFields2();
         updateEnabledState();
      });
      // ButtonBase.fire() does nothing while the button is disabled, so a double click plays only
      // when play is enabled.
      onDoubleClick(soundList, e -> { playButton.fire(); });

      addFullRow(disableSoundsBox);
      addFullRow(createHeader("LBL_SOUND_EVENT"));
      addFullRow(soundList);
      addFullRow(createHBox(createLabel("LBL_SOUND_FILE"), pathField, playButton, stopButton, browseButton, clearButton));
      populateSoundEvents();
   }

   private void populateSoundEvents() {
      // The item order sets the display order. The localized strings double as lookup keys in
      // setSoundFile and updateFields2.
      soundList.getItems().setAll(new String[]{getString("SOUND_ORDER_CREATED", new Object[0]),                                 getString("SOUND_ORDER_MODIFIED", new Object[0]),                                 getString("SOUND_ORDER_CANCELLED", new Object[0]),                                 getString("SOUND_ORDER_REJECTED", new Object[0]),                                 getString("SOUND_ORDER_FILLED", new Object[0]),                                 getString("SOUND_ORDER_PARTIALLY_FILLED", new Object[0]),                                 getString("SOUND_CONNECTED", new Object[0]),                                 getString("SOUND_DISCONNECTED", new Object[0]),
                                 getString("SOUND_ALERT_ACTIVATED", new Object[0])});
   }

   /**
    * Maps the selected event name to its field and stores f, which may be null. With no selection
    * it changes nothing, and an unrecognised name only logs a warning.
    */
   private void setSoundFile(File f) {
      String s = (String)soundList.getSelectionModel().getSelectedItem();
      if (CommonUtil.isBlank(s))
         return;
      if (CommonUtil.isEqual(s, getString("SOUND_ORDER_CREATED", new Object[0])))
         createdSoundFile = f;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_MODIFIED", new Object[0])))
         modifiedSoundFile = f;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_CANCELLED", new Object[0])))
         cancelledSoundFile = f;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_REJECTED", new Object[0])))
         rejectedSoundFile = f;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_FILLED", new Object[0])))
         filledSoundFile = f;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_PARTIALLY_FILLED", new Object[0])))
         partiallyFilledSoundFile = f;
      else if (CommonUtil.isEqual(s, getString("SOUND_CONNECTED", new Object[0])))
         connectedSoundFile = f;
      else if (CommonUtil.isEqual(s, getString("SOUND_DISCONNECTED", new Object[0])))
         disconnectedSoundFile = f;
      else if (CommonUtil.isEqual(s, getString("SOUND_ALERT_ACTIVATED", new Object[0])))
         alertSoundFile = f;
      else CommonUtil.log.warning("setFile() unknown selection: " + s);
   }

   /**
    * The reverse of setSoundFile: it shows the selected event's file path, or an empty path when
    * nothing is selected or no file is set.
    */
   private void updateFields2() {
      String s = (String)soundList.getSelectionModel().getSelectedItem();
      if (CommonUtil.isBlank(s)) {
         pathField.setText("");
         return;
      }

      File f = null;
      if (CommonUtil.isEqual(s, getString("SOUND_ORDER_CREATED", new Object[0])))
         f = createdSoundFile;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_MODIFIED", new Object[0])))
         f = modifiedSoundFile;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_CANCELLED", new Object[0])))
         f = cancelledSoundFile;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_REJECTED", new Object[0])))
         f = rejectedSoundFile;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_FILLED", new Object[0])))
         f = filledSoundFile;
      else if (CommonUtil.isEqual(s, getString("SOUND_ORDER_PARTIALLY_FILLED", new Object[0])))
         f = partiallyFilledSoundFile;
      else if (CommonUtil.isEqual(s, getString("SOUND_CONNECTED", new Object[0])))
         f = connectedSoundFile;
      else if (CommonUtil.isEqual(s, getString("SOUND_DISCONNECTED", new Object[0])))
         f = disconnectedSoundFile;
      else if (CommonUtil.isEqual(s, getString("SOUND_ALERT_ACTIVATED", new Object[0])))
         f = alertSoundFile;
      else CommonUtil.log.warning("updateFields() unknown selection: " + s);
      // An empty path here later disables play and stop through updateEnabledState.
      if (f == null)
         pathField.setText("");
      else pathField.setText(f.getPath());
   }

   @Override
   public void updateEnabledState() {
      if (disableSoundsBox.isSelected()) {
         // Clearing the selection triggers the selection listener, which empties the path field.
         soundList.getSelectionModel().clearSelection();
         soundList.setDisable(true);
         browseButton.setDisable(true);
         playButton.setDisable(true);
         stopButton.setDisable(true);
         clearButton.setDisable(true);
      } else {
         soundList.setDisable(false);
         // Browse, play, stop and clear all act on the selected event, so they stay off until an
         // event is selected.
         if (soundList.getSelectionModel().getSelectedItem() == null) {
            browseButton.setDisable(true);
            playButton.setDisable(true);
            stopButton.setDisable(true);
            clearButton.setDisable(true);
         } else {
            // Play and stop also need a file, whereas browse and clear work on an event that has
            // no file yet.
            playButton.setDisable(CommonUtil.isBlank(pathField.getText()));
            stopButton.setDisable(CommonUtil.isBlank(pathField.getText()));
            browseButton.setDisable(false);
            clearButton.setDisable(false);
         }
      }
   }

   @Override
   protected void save() {
      // All nine files and the disable flag are written every time, whether or not they changed.
      SoundPlayer.getInstance().setOrderCreatedSound(createdSoundFile);
      SoundPlayer.getInstance().setOrderModifiedSound(modifiedSoundFile);
      SoundPlayer.getInstance().setOrderRejectedSound(rejectedSoundFile);
      SoundPlayer.getInstance().setOrderCancelledSound(cancelledSoundFile);
      SoundPlayer.getInstance().setOrderFilledSound(filledSoundFile);
      SoundPlayer.getInstance().setOrderPartiallyFilledSound(partiallyFilledSoundFile);
      SoundPlayer.getInstance().setConnectedSound(connectedSoundFile);
      SoundPlayer.getInstance().setDisconnectedSound(disconnectedSoundFile);
      SoundPlayer.getInstance().setAlertSound(alertSoundFile);
      SoundPlayer.getInstance().setSoundsDisabled(disableSoundsBox.isSelected());
   }

   @Override
   protected boolean hasChanges() {
      // Returns true as soon as any event's file or the disable flag differs from SoundPlayer's
      // current value. Example: clearing an event that has a file makes its field null, which
      // differs from the stored file.
      SoundPlayer sp = SoundPlayer.getInstance();
      return (
             !CommonUtil.isEqual(createdSoundFile, sp.getOrderCreatedSound()) ||
             !CommonUtil.isEqual(modifiedSoundFile, sp.getOrderModifiedSound()) ||
             !CommonUtil.isEqual(rejectedSoundFile, sp.getOrderRejectedSound()) ||
             !CommonUtil.isEqual(cancelledSoundFile, sp.getOrderCancelledSound()) ||
             !CommonUtil.isEqual(filledSoundFile, sp.getOrderFilledSound()) ||
             !CommonUtil.isEqual(partiallyFilledSoundFile, sp.getOrderPartiallyFilledSound()) ||
             !CommonUtil.isEqual(connectedSoundFile, sp.getConnectedSound()) ||
             !CommonUtil.isEqual(disconnectedSoundFile, sp.getDisconnectedSound()) ||
             !CommonUtil.isEqual(alertSoundFile, sp.getAlertSound()) ||
             disableSoundsBox.isSelected() != sp.isSoundsDisabled());
   }
}
