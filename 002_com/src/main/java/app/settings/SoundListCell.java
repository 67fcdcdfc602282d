/*
 * List cell for the SoundsPage event list that shows each translated event label with a music
 * icon, or with a mute icon when the owning page holds no file for that event. It reads the page's
 * package-private File fields on every update, so the icons reflect choices made on the page
 * before they are saved.
 */
package app.settings;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;

import java.util.Objects;

import javafx.scene.control.cell.TextFieldListCell;

class SoundListCell extends TextFieldListCell {
  final SoundsPage owner;
  
  SoundListCell(SoundsPage owner) {
    // Each update reads the owner's fields and translations, so a null owner is rejected as soon
    // as the cell is built.
    this.owner = Objects.requireNonNull(owner);
  }
  @Override
  public void updateItem(Object item, boolean empty) {
    // The list's items are the translated event labels, so they are cast to String.
    updateCellText((String)item, empty);
  }
  
  public void updateCellText(String item, boolean empty) {
    super.updateItem(item, empty);
    setText(Util.toString(item));
    // Empty cells and blank labels get no graphic.
    if(!Util.isEmpty(item) && !empty) {
      FXIcon icon = Enums.Icon.MUSIC;
      // Each check matches the text against the same translated label that SoundsPage puts in the
      // list; a label that matches none of them keeps the music icon.
      if(Util.compare(item, owner.translate("SOUND_ORDER_CREATED")) && owner.createdFile == null) {
        icon = Enums.Icon.MUTE;
      } 
      if(Util.compare(item, owner.translate("SOUND_ORDER_MODIFIED")) && owner.modifiedFile == null) {
        icon = Enums.Icon.MUTE;
      } 
      if(Util.compare(item, owner.translate("SOUND_ORDER_CANCELLED")) && owner.cancelledFile == null) {
        icon = Enums.Icon.MUTE;
      } 
      if(Util.compare(item, owner.translate("SOUND_ORDER_REJECTED")) && owner.rejectedFile == null) {
        icon = Enums.Icon.MUTE;
      } 
      if(Util.compare(item, owner.translate("SOUND_ORDER_FILLED")) && owner.filledFile == null) {
        icon = Enums.Icon.MUTE;
      } 
      if(Util.compare(item, owner.translate("SOUND_ORDER_PARTIALLY_FILLED")) && owner.partiallyFilledFile == null) {
        icon = Enums.Icon.MUTE;
      } 
      if(Util.compare(item, owner.translate("SOUND_CONNECTED")) && owner.connectedFile == null) {
        icon = Enums.Icon.MUTE;
      } 
      if(Util.compare(item, owner.translate("SOUND_DISCONNECTED")) && owner.disconnectedFile == null) {
        icon = Enums.Icon.MUTE;
      } 
      if(Util.compare(item, owner.translate("SOUND_ALERT_ACTIVATED")) && owner.alertFile == null) {
        icon = Enums.Icon.MUTE;
      }
      setGraphic(icon.createGraphic());
    } else {
      setGraphic(null);
    }
  }
}
