/*
 * Renders one list row as either an instrument or a watch list, picking the icon and text by the
 * item's type. The graphic is cleared on every update, so a reused cell never keeps a stale icon.
 */
package app.ui3;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.WatchList;

import javafx.scene.control.cell.TextFieldListCell;

class InstrumentListCell extends TextFieldListCell {

  InstrumentListCell(InstrumentListPanel panel) {
  }

  @Override
  public void updateItem(Object object, boolean empty) {
    super.updateItem(object, empty);
    setGraphic(null);
    if (empty) {
      setText(null);
    } else if (object instanceof MWInstrument) {
      var instrument = (MWInstrument) object;
      setGraphic(Enums.Icon.TICKER.getGraphic());
      var text = instrument.getSymbolDisplay();
      // The title wins over the description, and either is shown only if it is non-empty and
      // differs from the symbol text; a title equal to the symbol falls through to the
      // description.
      if (!Util.isEmpty(instrument.getTitle()) && !Util.compare(instrument.getTitle(), text))
        text += " - " + instrument.getTitle();
      else if (!Util.isEmpty(instrument.getDescription()) && !Util.compare(instrument.getDescription(), text))
        text += " - " + instrument.getDescription();
      setText(text);
    } else if (object instanceof WatchList) {
      setGraphic(Enums.Icon.WATCH_LIST.getGraphic());
      setText(((WatchList)object).getName());
    }
  }
}
