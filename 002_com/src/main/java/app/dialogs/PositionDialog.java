/*
 * Adds a position when the argument is null, or edits one, covering instrument, open time,
 * direction, quantity, average price and commission. Delete appears only when editing and removes
 * the position after confirmation. Quantity is entered unsigned and the long/short choice supplies
 * the sign. On OK, an edit that changes the instrument removes the old position and creates a new
 * one. The values are then written, new positions are passed to Positions.created, and market
 * value and unrealized P&L are recomputed.
 */
package app.dialogs;

import app.ui3.InstrumentChooser;
import app.ui3.QuantityField;
import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.fx.DateTimeModel;
import com.melsanex.platform.common.FxUiUtil;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;

import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public class PositionDialog extends ValidatedDialog {

    public PositionDialog(Position position) {
        setTitle(position==null ? localize("TITLE_ADD_POSITION") : localize("TITLE_EDIT_POSITION"));
        setIcon(position==null ? Enums.Icon.PLUS : Enums.Icon.PENCIL);
        setTopMessage(position==null ? "MSG_ADD_POSITION" : "MSG_EDIT_POSITION", 400);

        createOkButton();
        Button deleteBtn = createButton("BTN_DELETE", e-> {
            // This guard only matters for new positions, which never get the button.
            if(position==null) return;
            showConfirm("TITLE_CONFIRM_DELETE_POSITION", "MSG_CONFIRM_DELETE_POSITION", e2-> {
                Positions.remove(position);
                forceClose(false);
            });
        });

        if(position==null)
            setBottomButtons(okButton, createDefaultCancelButton());
        else setBottomButtons(okButton, deleteBtn, createDefaultCancelButton());

        MWInstrument instr = (position==null ? null : position.getInstrument());
        Ticker ticker = (position==null ? null : position.getTicker());
        // A new position starts at price 0, quantity 0 and commission 0, opened at the current
        // time.
        float avgPrice = (position==null ? 0f : position.getAvgPrice());
        float quantity = (position==null ? 0f : position.getQuantity());

        okButton.setDisable(instr==null);
        InstrumentChooser instrumentSelector = new InstrumentChooser();
        if(instr!=null) instrumentSelector.setInstrument(instr);
        Spinner commissionSpinner = createSpinner((position==null ? 0d : position.getCommission()), 0, 9999, 0.01);
        DateTimeModel openTime = new DateTimeModel(position==null ? System.currentTimeMillis() : position.getOpenTime());
        Spinner avgPriceSpinner = createSpinner(ticker, avgPrice);
        QuantityField quantityField = new QuantityField(instr);
        // For an edited position the direction follows the stored quantity's sign: above zero
        // shows Long, and zero or below shows Short.
        ComboBox directionBox = createComboBox(Util.list(localize("LBL_LONG"), localize("LBL_SHORT")), (position==null ? localize("LBL_LONG") : (position.getQuantity()>0 ? localize("LBL_LONG") : localize("LBL_SHORT"))));
        quantityField.setQuantity(Math.abs(quantity));
        quantityField.setMaxWidth(110);

        // Picking an instrument sets the price spinner to that instrument's live ticker and
        // switches the quantity field to it. It also presets the average price to the rounded
        // mid-or-last price, replacing any price already entered.
        instrumentSelector.instrumentProperty().addListener((o,ov,nv)->{
            MWInstrument newInstr = nv;
            okButton.setDisable(newInstr==null);
            if(newInstr==null) return;
            Ticker t = LiveTicker.get(newInstr);
            FxUiUtil.configureTickerSpinner(avgPriceSpinner, t);
            quantityField.setInstrument(newInstr);
            avgPriceSpinner.getValueFactory().setValue(newInstr.round((double) t.getMidOrLast()));
        });

        GridPane pnl = createGridPane();
        int row = 0;
        pnl.addRow(row++, createLabel("LBL_INSTRUMENT"), instrumentSelector);
        pnl.addRow(row++, createLabel("LBL_OPENED"), openTime);
        pnl.addRow(row++, createLabel("LBL_LONG_SHORT"), directionBox);
        pnl.addRow(row++, createLabel("LBL_QUANTITY"), quantityField);
        pnl.addRow(row++, createLabel("LBL_AVG_PRICE"), avgPriceSpinner);
        pnl.addRow(row++, createLabel("LBL_COMMISSION"), commissionSpinner);
        setCenterNode(pnl);

        okButton.setOnAction(e-> {
            MWInstrument i = instrumentSelector.getInstrument();
            if(i==null) return;
            // The position is recorded against the instrument's active contract whenever one
            // exists.
            if(i.getActiveContract()!=null) i = i.getActiveContract();
            boolean newPos = false;
            Position p = position;
            // An edited position whose instrument changed is removed, and the block below then
            // creates its replacement.
            if(p!=null && !Util.compare(p.getInstrument(), i)) {
                Positions.remove(p);
                p = null;
            }
            if(p==null) {
                // New positions go into the simulated account (an edit that changes the instrument keeps
                // the edited position's account) with a generated ID.
                p = new Position(Account.genUniqueID(), position==null ? Account.getSimulatedAccount().getAccountID() : position.getAccountId(), "N/A", LiveTicker.get(i), true, null);
                newPos = true;
            }
            p.setAvgPrice(i.round(Util.toFloat(avgPriceSpinner.getValue())));
            // The sign is taken from the direction box alone, so 10 with Short stores -10 and any
            // sign typed in the field is dropped.
            float quant = Math.abs(quantityField.getQuantity());
            if(Util.compare(directionBox.getValue(), localize("LBL_SHORT"))) quant = -quant;
            p.setQuantity(quant);
            p.setCommission(Util.toDouble(commissionSpinner.getValue()));
            p.setOpenTime(openTime.getTime());
            // Only new positions are passed to Positions.created, and only after every field is
            // set. An edit changes the existing object in place.
            if(newPos) Positions.created(p);
            p.updateMarketValue();
            p.updateUnrealizedPnL();
            forceClose(false);
        });

        setInitialFocus(position==null ? instrumentSelector : avgPriceSpinner);
    }
}
