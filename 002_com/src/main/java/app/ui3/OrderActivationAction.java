/*
 * Action control for a CustomOrder. When its event fires, it activates the order on whichever
 * chart chartActions reports as current at that moment.
 */
package app.ui3;

import com.melsanex.platform.databean.CustomOrder;

import app.action.ActionControl;

class OrderActivationAction extends ActionControl {

  public OrderActivationAction(ChartActions owner, CustomOrder order, ChartActions chartActions) {
    super(order, (javafx.event.EventHandler) event -> order.activate(chartActions.getCurrentChart()));
  }
}
