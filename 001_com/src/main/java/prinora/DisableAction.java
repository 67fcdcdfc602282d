/*
 * Callback that lets a widget node set its own disabled state from current trading state.
 */
package prinora;

import com.melsanex.platform.databean.MWOrder;

import javafx.scene.Node;

public interface DisableAction {

  public void onDisable(Node node, TradeContext tcontext, MWOrder order, float position, boolean hasCancellableOrders);

}
