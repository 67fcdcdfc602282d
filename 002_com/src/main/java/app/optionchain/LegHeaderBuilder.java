/*
 * Fills one grid row with header labels for the spread table, taking label text and the current
 * legs from the owning OptionOrderDialog. The price column appears only when it applies.
 */
package app.optionchain;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;

import java.util.Objects;

import javafx.scene.layout.GridPane;

/** Builds the header row for the spread table. */
class LegHeaderBuilder {

  final OptionOrderDialog owner;

  LegHeaderBuilder(OptionOrderDialog owner) {
      this.owner = Objects.requireNonNull(owner);
  }

  /** Adds the column headers for the spread grid. */
  void addHeaderRow(GridPane pane, int rowIndex) {
    int col = 0;
    pane.add(owner.label("LBL_SPREAD"), col++, rowIndex);
    pane.add(owner.label("LBL_SIDE"), col++, rowIndex);
    pane.add(owner.label("LBL_QTY_SHORT"), col++, rowIndex);
    pane.add(owner.label("LBL_EXP"), col++, rowIndex);
    pane.add(owner.label("LBL_STRIKE"), col++, rowIndex);
    pane.add(owner.label("LBL_TYPE"), col++, rowIndex);

    // With no legs the price header is always added. Otherwise it is added only when the first
    // leg's order type is LMT or STP, so a first leg of another type yields eight header columns
    // instead of nine.
    if (!Util.isEmpty(owner.legs)) {
      Enums.OrderType ot = owner.legs.get(0).orderType.getValue();
      if (Util.in(ot, Enums.OrderType.LMT, Enums.OrderType.STP)) pane.add(owner.label("LBL_PRICE"), col++, rowIndex);
    }
    else {
      pane.add(owner.label("LBL_PRICE"), col++, rowIndex);
    }

    pane.add(owner.label("LBL_ORDER_TYPE"), col++, rowIndex);
    pane.add(owner.label("LBL_TIF_SHORT"), col++, rowIndex);
  }
}
