/*
 * Toolbar item that shows a tool action as a graphic-only toggle button tied to the chart's shared
 * tool-name property. Each created button gets a listener that selects it exactly when the
 * property holds the item's id. The listener is stored per button, so disposeNode can detach it.
 */
package ratio;

import actions.ActionItem2;
import com.melsanex.common.CommonUtil;
import app.ui3.ChartActions;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import app.icons.ToolAction;

public class ToolToggleButton extends ActionItem2 {
  private ObjectProperty selectedIdProperty;
  private Map listeners = new HashMap<>();

  public ToolToggleButton(ToolAction item, ChartActions actions) {
    super(item);
    selectedIdProperty = actions.getToolNameProperty();
    // Clicking sets the property, then resets the button's selection from it. A ToggleButton flips
    // itself on click, so a second click on the active tool would otherwise leave it unselected
    // while the property, and so the listener, stays unchanged.
    onAction = e -> {
      actions.getToolNameProperty().set(item.getId());
      if (e.getSource() instanceof ToggleButton)
        ((ToggleButton) e.getSource()).setSelected(CommonUtil.isEqual(item.getId(), actions.getToolNameProperty().get()));
    };
  }

  @Override
  public Node createNode(Node refNode) {
    ToggleButton btn = new ToggleButton("", createGraphic());
    btn.setStyle("-fx-padding: 2 4 2 4;");
    btn.setFocusTraversable(false);
    if (!CommonUtil.isEmpty(getTooltipText())) btn.setTooltip(new Tooltip(getTooltipText()));
    btn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    if (!item.isAllowed()) btn.setDisable(true);
    btn.setSelected(CommonUtil.isEqual(item.getId(), selectedIdProperty.get()));
    btn.setOnAction(onAction);

    ChangeListener listener = (observable, oldValue, newValue) -> btn.setSelected(CommonUtil.isEqual(item.getId(), newValue));
    listeners.put(btn, listener);
    selectedIdProperty.addListener(listener);

    return wrap(btn);
  }

  @Override
  protected void disposeNode(Node item) {
    ChangeListener listener = (ChangeListener) listeners.remove(item);
    if (listener != null) selectedIdProperty.removeListener(listener);
    super.disposeNode(item);
  }
}
