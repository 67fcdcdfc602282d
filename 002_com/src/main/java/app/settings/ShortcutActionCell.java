/*
 * Table cell that draws an Action as a 16-pixel icon followed by its long name, padded with insets
 * from the owning factory. Actions without an icon get the no-icon placeholder.
 */
package app.settings;

import app.action.Action;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.themes.Colors;

import java.util.Objects;

import javafx.scene.control.TableCell;

class ShortcutActionCell extends TableCell {

  final ShortcutCellFactory owner;

  ShortcutActionCell(ShortcutCellFactory owner) {
    this.owner = Objects.requireNonNull(owner);
  }

  @Override
  protected void updateItem(Object obj, boolean empty) {
    super.updateItem(obj, empty);
    // The text color is reset on every update: white in the dark theme and black otherwise.
    setTextFill(UIUtil.toFX(UIUtil.darkTheme ? Colors.white : Colors.black));

    if (!empty && obj instanceof Action) {
      var a = (Action) obj;
      setGraphic(a.getIcon() == null ? Enums.Icon.NO_ICON.getGraphic() : a.getIcon().createGraphic(16));
      setText(a.getLongName());
      setGraphicTextGap(5);
      setPadding(owner.insets(0, 5, 0, 5));
    } else {
      setGraphic(null);
      setText("");
    }
  }
}
