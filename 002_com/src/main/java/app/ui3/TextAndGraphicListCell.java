/*
 * Editable text-field list cell whose text and graphic come from two optional providers.
 */
package app.ui3;

import com.melsanex.platform.ui.util.Refreshable;
import javafx.scene.control.cell.TextFieldListCell;

class TextAndGraphicListCell extends TextFieldListCell {

  final TextProvider textProvider;
  final GraphicProvider graphicProvider;

  TextAndGraphicListCell(Refreshable owner, TextProvider textProvider, GraphicProvider graphicProvider) {
    this.textProvider = textProvider;
    this.graphicProvider = graphicProvider;
  }

  @Override
  public void updateItem(Object item, boolean empty) {
    super.updateItem(item, empty);
    // A null provider leaves whatever the superclass set for that part. Empty or null rows get
    // empty text and no graphic.
    if (item != null && !empty) {
      if (textProvider != null) setText(textProvider.asText(item));
      if (graphicProvider != null) setGraphic(graphicProvider.asGraphic(item));
    } else {
      setText("");
      setGraphic(null);
    }
  }
}
