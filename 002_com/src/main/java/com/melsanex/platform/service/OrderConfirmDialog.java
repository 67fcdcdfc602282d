/*
 * Confirmation dialog shown before an order is sent. It renders the order as one bold line
 * coloured by side, then the account and the preview's estimated figures in a two-column grid, a
 * note that the values are estimated, and a disclaimer. The Send Order and Cancel buttons finish
 * it.
 */
package com.melsanex.platform.service;

import app.ui3.ValidatedDialog;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWOrder;

import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;

public class OrderConfirmDialog extends ValidatedDialog
{
  private CheckBox hideWarningBox;

  public OrderConfirmDialog(Stage owner, MWOrder order, OrderPreview preview)
  {
    super(owner);
    
    setTitle(translate("TITLE_ORDER_CONFIRMATION"));
    setIcon(Icon.WARNING);
    setTopMessage("MSG_ORDER_CONFIRMATION", 520);

    Button okButton = createDefaultButton("BTN_SEND_ORDER", null);
    setBottomButtons(okButton, createDefaultCancelButton());

    // The text starts with the side label, the adjusted quantity and the symbol, ending in "@".
    String text = ((order.isBuy() ? translate("LBL_BUY") : translate("LBL_SELL")) + " " + order.format("adjustedQuantity")  + " " + order.getAcctInstrument().getSymbolDisplay() + "@");
    // The order type chooses the price suffix. For example, a stop-limit with aux "10.00" and
    // limit "10.50" appends " 10.00(10.50) " followed by the stop-limit label.
    switch (order.getType())
    {
      // The market label follows "@" directly, without a space.
      case MKT:
        text += translate("LBL_MKT");
        break;
      case LMT:
        text += " " + order.format("limitPrice") + " " + translate("LBL_LIMIT");
        break;
      case STP:
        text += " " + order.format("auxPrice") + " " + translate("LBL_STOP");
        break;
      case STPLMT:
        text += " " + order.format("auxPrice") + "("+order.format("limitPrice")+") " + translate("LBL_STOP_LIMIT");
        break;
      case TRAIL:
        text += " " + order.format("auxPrice") + " " + translate("LBL_TRAIL");
        break;
      case TRAILLMT:
        text += " " + order.format("auxPrice") + "("+order.format("limitPrice")+") " + translate("LBL_TRAIL_LIMIT");
        break;
      // Any other type leaves the text ending at "@".
      default:
        break;
    }
    
    Label orderDesc = createLabel(text);
    orderDesc.setStyle("-fx-font-size: 13.5pt; -fx-font-weight: bold;");
    // The side picks a green or red background; the white text colour is set right after.
    if (order.isBuy()) setBuyStyle(orderDesc); else setSellStyle(orderDesc);
    UIUtil.setTextColor(orderDesc, ColorConstants.WHITE);
    orderDesc.setTextAlignment(TextAlignment.CENTER);
    orderDesc.setAlignment(Pos.CENTER);
    orderDesc.setPadding(UIUtil.insets(3, 20, 3, 20));
    // Vertical margin separates the order line from the rows below.
    GridPane.setMargin(orderDesc, UIUtil.insets(10, 0, 10, 0));
    GridPane.setHalignment(orderDesc, HPos.CENTER);
    
    GridPane pane = new GridPane();
    int row=0;
    // The order line spans both columns of row 0.
    pane.add(orderDesc, 0, row++, 2, 1);
    pane.addRow(row++, resolveLiveTicker("LBL_ACCOUNT"), createValueLabel(order.getAccount().getDisplayName()));
    // The trade value is shown as the preview supplies it. The money figures below go through
    // ChartUtil.formatMoney.
    pane.addRow(row++, resolveLiveTicker("LBL_TRADE_VALUE"), createValueLabel(preview.getTradeValue()));
    pane.addRow(row++, resolveLiveTicker("LBL_COMMISSION"), createValueLabel(ChartUtil.formatMoney(preview.getCommission())));
    pane.addRow(row++, resolveLiveTicker("LBL_BUY_POWER_CHANGE"), createValueLabel(ChartUtil.formatMoney(preview.getBuyPowerChange())));
    pane.addRow(row++, resolveLiveTicker("LBL_MAINT_EXCESS_CHANGE"), createValueLabel(ChartUtil.formatMoney(preview.getMaintExcessChange())));
    pane.addRow(row++, resolveLiveTicker("LBL_NEW_BUY_POWER"), createValueLabel(ChartUtil.formatMoney(preview.getNewBuyPower())));
    pane.addRow(row++, resolveLiveTicker("LBL_NEW_MAINT_EXCESS"), createValueLabel(ChartUtil.formatMoney(preview.getNewMaintExcess())));
    Label label1 = createLabel("LBL_VALUES_ESTIMATED");
    label1.setTextAlignment(TextAlignment.CENTER);
    label1.setAlignment(Pos.CENTER);
    GridPane.setHalignment(label1, HPos.CENTER);
    // The estimate note spans both columns, like the order line.
    pane.add(label1, 0, row++, 2, 1);
    
    hideWarningBox = createCheckBox("LBL_HIDE_WARNING", false);
    GridPane.setHalignment(hideWarningBox, HPos.CENTER);
    hideWarningBox.setPadding(UIUtil.insets(3, 0, 15, 0));
    // The disclaimer wraps at 520, the same width as the top message.
    pane.add(createWrappedLabel("LBL_ORDER_CONFIRM_DISCLAIMER", 520), 0, row++, 2, 1);
    setCenterNode(pane);
  }
  
  /**
   * Builds the bold 11.5pt caption used in the left column of each figure row.
   */
  Label resolveLiveTicker(String text)
  {
    Label label = createLabel(text);
    label.setStyle("-fx-font-size: 11.5pt; -fx-font-weight: bold;");
    return label;
  }


  /** The order line of a buy order: white text on green. */
  void setBuyStyle(Label label)
  {
    UIUtil.setBackground(label, ColorConstants.FOREST_GREEN);
  }

  /** The order line of a sell order: white text on red. */
  void setSellStyle(Label label)
  {
    UIUtil.setBackground(label, ColorConstants.CRIMSON);
  }

  /**
   * Value labels sit right-aligned in the second column.
   */
  Label createValueLabel(String text)
  {
    Label label = createLabel(text);
    label.setStyle("-fx-font-size: 11.5pt;");
    GridPane.setHalignment(label, HPos.RIGHT);
    return label;
  }

  public boolean isWarningHidden()
  {
    return hideWarningBox.isSelected();
  }
}
