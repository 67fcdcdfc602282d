/*
 * Builds a confirmation dialog for an order: a styled headline summarising side, quantity, symbol
 * and price, then rows of estimated values such as trade value, commission and changes to buying
 * power and maintenance excess. The headline text depends on the order type, and its style follows
 * the buy or sell side. Once the dialog closes, isWarningHidden reports the state of the
 * hide-warning check box.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.ui.util.FormDialog;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

public class OrderConfirmDialog extends FormDialog {

  private CheckBox hideWarning;

  public OrderConfirmDialog(Stage owner, MWOrder orders, OrderEstimate ord) {
    super(owner);
    setTitle(localize("TITLE_ORDER_CONFIRMATION"));
    setIcon(Enums.Icon.WARNING);
    setTop("MSG_ORDER_CONFIRMATION", 520);
    setButtons(new ButtonBase[] {createDefaultButton("BTN_SEND_ORDER"), createCancelButton()});

    // The headline starts as side, adjusted quantity and symbol followed by "@"; e.g. if LBL_BUY
    // localizes to Buy, 100 of XYZ gives "Buy 100 XYZ@".
    String msg = (orders.isBuy() ? localize("LBL_BUY") : localize("LBL_SELL")) + " " + orders.format("adjustedQuantity") + " " + orders.getAcctInstrument().getSymbolDisplay()+"@";
    // Each type appends its prices. A limit order adds a space, the limit price and the limit
    // label, giving "Buy 100 XYZ@ 12.50 Limit". Stop-limit and trailing-limit orders show the aux
    // price with the limit price in parentheses. Market orders add only the label, with no space
    // after "@", and other types add nothing.
    switch (orders.getType()) {
      case MKT:
        msg += localize("LBL_MKT");
        break;
      case LMT:
        msg += " " + orders.format("limitPrice") + " " + localize("LBL_LIMIT");
        break;
      case STP:
        msg += " " + orders.format("auxPrice") + " " + localize("LBL_STOP");
        break;
      case STPLMT:
        msg += " " + orders.format("auxPrice") + "(" + orders.format("limitPrice") + ") " + localize("LBL_STOP_LIMIT");
        break;
      case TRAIL:
        msg += " " + orders.format("auxPrice") + " " + localize("LBL_TRAIL");
        break;
      case TRAILLMT:
        msg += " " + orders.format("auxPrice") + "(" + orders.format("limitPrice") + ") " + localize("LBL_TRAIL_LIMIT");
        break;
      default:
        break;
    }
    Label lbl = createLabel(msg);
    lbl.setStyle("-fx-font-size: 13.5pt; -fx-font-weight: bold;");
    
    if (orders.isBuy()) {
      setBuyStyle(lbl);
    } else {
      setSellStyle(lbl);
    }
    
    UIUtil.setTextColor(lbl, com.melsanex.common.Palette.WHITE);
    lbl.setTextAlignment(TextAlignment.CENTER);
    lbl.setAlignment(Pos.CENTER);
    lbl.setPadding(UIUtil.createInsets(3, 20, 3, 20));

    GridPane.setMargin(lbl, UIUtil.createInsets(10, 0, 10, 0));
    GridPane.setHalignment(lbl, HPos.CENTER);

    GridPane panel = new GridPane();
    int row = 0;
    // The headline spans both grid columns, as do the estimate note and disclaimer below; each
    // other row pairs a bold name with a right-aligned value.
    panel.add(lbl, 0, row++, 2, 1);
    panel.addRow(row++, createNameLabel("LBL_ACCOUNT"), createValueLabel(orders.getAccount().getDisplayName()));
    panel.addRow(row++, createNameLabel("LBL_TRADE_VALUE"), createValueLabel(ord.getTradeValue()));
    // Numeric estimates are formatted through TimeFormat.format; the trade value is shown as
    // given.
    panel.addRow(row++, createNameLabel("LBL_COMMISSION"), createValueLabel(TimeFormat.format(ord.getCommission())));
    panel.addRow(row++, createNameLabel("LBL_BUY_POWER_CHANGE"), createValueLabel(TimeFormat.format(ord.getBuyPowerChange())));
    panel.addRow(row++, createNameLabel("LBL_MAINT_EXCESS_CHANGE"), createValueLabel(TimeFormat.format(ord.getMaintExcessChange())));
    panel.addRow(row++, createNameLabel("LBL_NEW_BUY_POWER"), createValueLabel(TimeFormat.format(ord.getNewBuyPower())));
    panel.addRow(row++, createNameLabel("LBL_NEW_MAINT_EXCESS"), createValueLabel(TimeFormat.format(ord.getNewMaintExcess())));
    Label lbl2 = createLabel("LBL_VALUES_ESTIMATED");
    lbl2.setTextAlignment(TextAlignment.CENTER);
    lbl2.setAlignment(Pos.CENTER);
    GridPane.setHalignment(lbl2, HPos.CENTER);
    panel.add(lbl2, 0, row++, 2, 1);

    hideWarning = createCheckBox("LBL_HIDE_WARNING", false);
    GridPane.setHalignment(hideWarning, HPos.CENTER);
    hideWarning.setPadding(UIUtil.createInsets(3, 0, 15, 0));
    panel.add(createWrappedLabel("LBL_ORDER_CONFIRM_DISCLAIMER", 520), 0, row++, 2, 1);
    setCenter2(panel);
  }

  /**
   * Reads the hide-warning check box, which starts unchecked.
   */
  public boolean isWarningHidden() {
    return hideWarning.isSelected();
  }
  
  Label createNameLabel(String lbl) {
    Label l = createLabel(lbl);
    l.setStyle("-fx-font-size: 11.5pt; -fx-font-weight: bold;");
    return l;
  }
  
  /**
   * Right-aligns the value within its grid cell.
   */
  Label createValueLabel(String lbl) {
    Label l = createLabel(lbl);
    l.setStyle("-fx-font-size: 11.5pt;");
    GridPane.setHalignment(l, HPos.RIGHT);
    return l;
  }
}
