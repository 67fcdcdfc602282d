package app.order.ui;

import com.melsanex.platform.databean.MWOrder;

import javafx.scene.Node;

/**
 * Decides whether a control of an order panel (DOM, order book) is disabled, in place of the
 * panel's own rule. It is kept in the control's properties under "DISABLE_ACTION" and run each
 * time the panel updates the enabled state of its controls.
 */
@FunctionalInterface
public interface DisableCondition {

  /**
   * @param node the control, which the condition enables or disables
   * @param ctx the panel the control is on
   * @param order the panel's working order, or null
   * @param position the open position of the panel's instrument and account
   * @param hasOpenOrdersOrPositions whether the instrument has other orders or positions open
   */
  void onDisable(Node node, OrderEntryModel ctx, MWOrder order, float position, boolean hasOpenOrdersOrPositions);
}
