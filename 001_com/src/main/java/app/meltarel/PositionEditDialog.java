/*
 * Adds a position when given null, or edits or deletes the given one. Fields are prefilled from
 * the position, with the quantity shown unsigned and its sign mapped to the Long/Short choice.
 * Choosing an instrument reconfigures the price spinner and quantity field from its live ticker.
 * OK writes the form back, replaces the position when its instrument changed, registers new
 * positions with Positions, and then recalculates market value and unrealized PnL.
 */
package app.meltarel;

import com.melsanex.common.Enums;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.fx.TimePicker;
import com.melsanex.platform.common.PriceSpinners;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.ui.util.BaseDialog;
import com.melsanex.platform.ui.util.InstrumentSelector;
import com.melsanex.platform.ui.util.QuantityField;

import java.util.Collection;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class PositionEditDialog extends BaseDialog {

  public PositionEditDialog(Position pos) {
    setTitle(pos == null ? localize("TITLE_ADD_POSITION") : localize("TITLE_EDIT_POSITION"));
    setIcon(pos == null ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
    setMessage(pos == null ? "MSG_ADD_POSITION" : "MSG_EDIT_POSITION", 400);

    createOkButton();
    Button deleteBtn = createButton("BTN_DELETE", e -> {
      // Delete is placed on the button bar only for existing positions; this check also guards the
      // handler itself.
      if (pos == null) return;
      confirm("TITLE_CONFIRM_DELETE_POSITION", "MSG_CONFIRM_DELETE_POSITION", e2 -> {
        Positions.remove(pos);
        finish(false);
      });
    });
    if (pos == null)
      setButtons(okButton, createCancelButton());
    else
      setButtons(okButton, deleteBtn, createCancelButton());

    MWInstrument ins = pos == null ? null : pos.getInstrument();
    Ticker ticker = pos == null ? null : pos.getTicker();
    float avgPrice = pos == null ? 0 : pos.getAvgPrice();
    float qty = pos == null ? 0 : pos.getQuantity();

    okButton.setDisable(ins == null);

    InstrumentSelector symSelector = new InstrumentSelector();
    if (ins != null)
      symSelector.setInstrument(ins);

    Spinner commSpinner = createSpinner(pos == null ? 0 : pos.getCommission(), 0, 9999, 0.01);

    TimePicker openTimePicker = new TimePicker(pos == null ? System.currentTimeMillis() : pos.getOpenTime());

    Spinner priceSpinner = createPriceSpinner(ticker, avgPrice);

    QuantityField qtyField = new QuantityField(ins);

    // A stored quantity above zero reads as Long, and zero or below reads as Short; for example,
    // -3 shows as Short with quantity 3.
    ComboBox<String> direction = createComboBox((Collection) CommonUtils.newList(localize("LBL_LONG"), localize("LBL_SHORT")),
        (Object) (pos == null ? localize("LBL_LONG") : (pos.getQuantity() > 0 ? localize("LBL_LONG") : localize("LBL_SHORT"))));

    qtyField.setQuantity(Math.abs(qty));
    qtyField.setMaxWidth(110);

    // OK stays disabled while no instrument is chosen. A new choice sets the price to its ticker's
    // mid-or-last value, rounded by the instrument.
    symSelector.instrumentProperty().addListener((observable, oldValue, newValue) -> {
      MWInstrument ins1 = (MWInstrument)newValue;
      okButton.setDisable(ins1 == null);
      if (ins1 == null) return;

      Ticker t = LiveTicker.get(ins1);
      PriceSpinners.configure(priceSpinner, t);
      qtyField.setInstrument(ins1);
      priceSpinner.getValueFactory().setValue(ins1.round((double) t.getMidOrLast()));
    });

    GridPane grid = createGrid();

    int row = 0;
    grid.addRow(row++, createKeyLabel("LBL_INSTRUMENT"), symSelector);
    grid.addRow(row++, createKeyLabel("LBL_OPENED"), openTimePicker);
    grid.addRow(row++, createKeyLabel("LBL_LONG_SHORT"), direction);
    grid.addRow(row++, createKeyLabel("LBL_QUANTITY"), qtyField);
    grid.addRow(row++, createKeyLabel("LBL_AVG_PRICE"), priceSpinner);
    grid.addRow(row++, createKeyLabel("LBL_COMMISSION"), commSpinner);

    setContent(grid);

    okButton.setOnAction(e -> {
      MWInstrument ins1 = symSelector.getInstrument();
      if (ins1 == null) return;
      // When the instrument has an active contract, the position is booked on that contract
      // instead.
      if (ins1.getActiveContract() != null)
        ins1 = ins1.getActiveContract();
      boolean m = false;
      Position pos1 = pos;
      // A changed instrument is not edited in place: the old position is removed, and a new one is
      // created below.
      if (pos1 != null && !CommonUtils.equal((Object) pos1.getInstrument(), (Object) ins1)) {
        Positions.remove(pos1);
        pos1 = null;
      }
      if (pos1 == null) {
        // A new position takes the edited position's account ID, or the simulated account's ID
        // when adding. m is set so that Positions.created runs only for positions made in this
        // handler.
        pos1 = new Position(Account.genUniqueID(), pos == null ? Account.getSimulatedAccount().getAccountID() : pos.getAccountId(), "N/A", LiveTicker.get(ins1), true, null);
        m = true;
      }
      pos1.setAvgPrice(ins1.round(CommonUtils.toDouble(priceSpinner.getValue())));
      float quantity = Math.abs(qtyField.getQuantity());
      // Short negates the unsigned entry, so 5 becomes -5, while Long keeps 5.
      if (CommonUtils.equal((Object) direction.getValue(), (Object) localize("LBL_SHORT")))
        quantity *= -1f;
      pos1.setQuantity(quantity);
      pos1.setCommission(CommonUtils.toFloat(commSpinner.getValue()));
      pos1.setOpenTime(openTimePicker.getTime());

      // Registration comes after all fields are set, and the value updates run for both new and
      // edited positions.
      if (m)
        Positions.created(pos1);
      pos1.updateMarketValue();
      pos1.updateUnrealizedPnL();
      finish(false);
    });

    // A new position starts at the instrument picker; an existing one starts at the price.
    setInitialFocus(pos == null ? symSelector : priceSpinner);
  }
}
