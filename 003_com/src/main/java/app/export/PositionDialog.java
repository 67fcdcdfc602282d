/*
 * Adds a position, or edits or deletes an existing one, through a grid of instrument, open time,
 * long/short side, quantity, average price and commission. A new position starts with no
 * instrument, the current time, Long, and zero for price, quantity and commission, and OK stays
 * disabled until an instrument is chosen. Choosing an instrument reconfigures the price spinner
 * and quantity box for it and seeds the price from its mid or last price. On OK, the form values
 * go into the given position or into a new position on the simulated account. Market value and
 * unrealized P&L are then recomputed.
 */
package app.export;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.fx.DateTimeSelector;
import com.melsanex.platform.common.PlatformUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.ui.util.FormDialog;
import com.melsanex.platform.ui.util.InstrumentChooser;
import com.melsanex.platform.ui.util.QuantityBox;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class PositionDialog extends FormDialog
{
  public PositionDialog(Position position)
  {
    setTitle(position == null ? getString("TITLE_ADD_POSITION") : getString("TITLE_EDIT_POSITION"));
    setIcon(position == null ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    setTop(position == null ? "MSG_ADD_POSITION" : "MSG_EDIT_POSITION", 400);

    createDefaultButton();

    Button delete = createButton("BTN_DELETE", e -> {
      // Guard only; the Delete button is placed in the layout only when a position exists.
      if (position == null) return;
      showConfirm("TITLE_CONFIRM_DELETE_POSITION", "MSG_CONFIRM_DELETE_POSITION", ae -> {
        Positions.remove(position);
        closeDialog(false);
      });
    });


    if (position == null)
      setBottomButtons(defaultButton, createCancelButton());
    else
      setBottomButtons(defaultButton, delete, createCancelButton());

    MWInstrument instrument = position == null?null:position.getInstrument();
    Ticker ticker = position == null?null:position.getTicker();
    float avgPrice = position == null?0:position.getAvgPrice();
    // Side and size share one number: a positive quantity is long, a negative one is short.
    float quantity = position == null?0:position.getQuantity();

    defaultButton.setDisable(instrument == null);

    InstrumentChooser symbol = new InstrumentChooser();
    if (instrument != null)
      symbol.setInstrument(instrument);

    Spinner commissionSp = createDoubleSpinner(position == null ? 0.0 : position.getCommission(), 0, 9999, 0.01);
    DateTimeSelector dateSelector = new DateTimeSelector(position == null?System.currentTimeMillis():position.getOpenTime());
    Spinner avgPriceSp = createPriceSpinner(ticker, avgPrice);
    QuantityBox quantityBox = new QuantityBox(instrument);
    // The side is taken from the sign, so an edited position with quantity 0 shows Short.
    ComboBox boxActionC = createComboBox(CommonUtil.createList(getString("LBL_LONG"), getString("LBL_SHORT")), position == null ? getString("LBL_LONG") : (position.getQuantity()>0 ? getString("LBL_LONG") : getString("LBL_SHORT")));
    // The box holds only the magnitude, e.g. -25 is shown as 25 with Short selected.
    quantityBox.setQuantity(Math.abs(quantity));
    quantityBox.setMaxWidth(110);


    symbol.instrumentProperty().addListener((ChangeListener<MWInstrument>)(obs, ov, nv) -> {
      defaultButton.setDisable(nv == null);
      // Clearing the chooser only disables OK; the other fields keep their previous values.
      if (nv == null) return;

      Ticker t = LiveTicker.get(nv);
      PlatformUiUtil.configureTickerSpinner(avgPriceSp, t);
      quantityBox.setInstrument(nv);
      // Overwrites any price entered before the instrument changed with the instrument-rounded mid
      // or last price.
      avgPriceSp.getValueFactory().setValue(nv.round((double)t.getMidOrLast()));
    });

    GridPane grid = createGrid();
    int row = 0;
    grid.addRow(row++, createFieldLabel("LBL_INSTRUMENT"), symbol);
    grid.addRow(row++, createFieldLabel("LBL_OPENED"), dateSelector);
    grid.addRow(row++, createFieldLabel("LBL_LONG_SHORT"), boxActionC);
    grid.addRow(row++, createFieldLabel("LBL_QUANTITY"), quantityBox);
    grid.addRow(row++, createFieldLabel("LBL_AVG_PRICE"), avgPriceSp);
    grid.addRow(row++, createFieldLabel("LBL_COMMISSION"), commissionSp);
    setCenter2(grid);

    defaultButton.setOnAction(e -> {
      MWInstrument instr = symbol.getInstrument();
      if (instr == null) return;
      // An instrument with an active contract is replaced by that contract, so the position is
      // recorded against it.
      if (instr.getActiveContract() != null)
        instr = instr.getActiveContract();

      boolean newPos = false;
      Position pos = position;
      if (pos == null) {
        pos = new Position(Account.genUniqueID(), Account.getSimulatedAccount().getAccountID(),
            "N/A", LiveTicker.get(instr), true, null);
        newPos = true;
      }
      pos.setAvgPrice(instr.round(CommonUtil.toDouble(avgPriceSp.getValue())));
      float qty = Math.abs(quantityBox.getQuantity());
      // The side comes from the combo and the size from the box's magnitude; e.g. 10 with Short
      // selected stores -10.
      if (CommonUtil.isEqual(boxActionC.getValue(), getString("LBL_SHORT")))
        qty*= -1;
      pos.setQuantity(qty);
      pos.setCommission(CommonUtil.toFloat(commissionSp.getValue()));
      pos.setOpenTime(dateSelector.getTime());
      // Only new positions are passed to Positions.created; an edit changes the existing object in
      // place.
      if (newPos) Positions.created(pos);
      // Runs after price, quantity, commission and time are set, so the recalculation uses the new
      // values.
      pos.updateMarketValue();
      pos.updateUnrealizedPnL();
      closeDialog(false);
    });

    // Focus goes to the instrument chooser for a new position and to the price when editing.
    setNode(position == null ? symbol : avgPriceSp);
  }
}
