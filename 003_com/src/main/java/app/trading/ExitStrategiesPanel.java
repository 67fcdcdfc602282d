/*
 * Config page for the shared list of exit strategies: a toolbar adds, edits, copies, deletes and
 * reorders strategies, and the list shows them by name. Changes go to the ExitStrategy registry.
 * The page is registered as a listener at the end of createContent and rebuilds its list in
 * updated(). destroy() drops that listener.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ExitStep;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.UpdateListener;

import config.ConfigPage;
import ui.panels.PageContext;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import app.order.ui.ExitStrategyDialog;

public class ExitStrategiesPanel extends ConfigPage implements UpdateListener {
  private ListView strategyList;

  public ExitStrategiesPanel(PageContext ctx) {
    super(ctx, "TAB_EXIT_STRATEGIES", "MSG_MANAGE_EXIT_STRATEGIES");
  }

  @Override
  protected void createContent() {
    Button add = createToolButton(Icon.PLUS, "TIP_ADD_EXIT_STRATEGY", e->{
      // new strategies start with three default exit steps
      ExitStrategy es = new ExitStrategy();
      ExitStep s = new ExitStep(33.0);
      ExitStep s2 = new ExitStep(33.0, 10.0, 20.0);
      ExitStep s3 = new ExitStep(34.0, 10.0, 30.0);
      es.set("steps", CommonUtil.toList(s, s2, s3));
      // The strategy with its three preset steps is registered only if the dialog is not
      // cancelled.
      ExitStrategyDialog dialog = new ExitStrategyDialog(es);
      dialog.showAndWait();
      if (!dialog.isCancelled()) {
        ExitStrategy.register(dialog.getExitStrategy());
      }
    });
    Button edit = createToolButton(Icon.PENCIL, "TIP_EDIT_EXIT_STRATEGY", e->{
      ExitStrategyDialog dialog = new ExitStrategyDialog((ExitStrategy)strategyList.getSelectionModel().getSelectedItem());
      dialog.showAndWait();
      // An accepted edit is not registered again; listeners are told through notifyUpdate instead.
      if (!dialog.isCancelled()) {
        ExitStrategy.notifyUpdate();
      }
    });
    Button copy = createToolButton(Icon.COPY, "TIP_COPY_EXIT_STRATEGY", e->{
      ExitStrategy es = (ExitStrategy)strategyList.getSelectionModel().getSelectedItem();
      if (es == null) return;
      // The clone gets a new id so it is a separate entry, and its name is suffixed, so "Scalp"
      // becomes "Scalp (Copy)".
      es = es.clone();
      es.set("id", CommonUtil.generateId());
      es.set("name", es.getName() + " (Copy)");
      ExitStrategy.register(es);
    });

    Button delete = createToolButton(Icon.DELETE, "TIP_DELETE_EXIT_STRATEGY", e->{
      deleteSelected();
      update();
    });
    Button up = createToolButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", e->{
      UIUtil.moveSelectedUp(strategyList);
      update();
      // Passing the reordered items to setAll makes the registry keep the order shown.
      ExitStrategy.setAll(strategyList.getItems());
    });
    Button down = createToolButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e->{
      UIUtil.moveSelectedDown(strategyList);
      update();
      ExitStrategy.setAll(strategyList.getItems());
    });

    strategyList = createListView(500, -1, true, e->((ExitStrategy)e).getName());
    strategyList.getItems().setAll(ExitStrategy.getAll());
    strategyList.setMaxWidth(Double.MAX_VALUE);
    onDeleteKey(strategyList, ()->delete.fire());
    onDoubleClick(strategyList, e->edit.fire());
    addContent(new ToolBar(add, edit, copy, delete, up, down));
    addContent(strategyList);

    setUpdateAction(()->{
      var sel = strategyList.getSelectionModel().getSelectedItems();
      delete.setDisable(CommonUtil.isEmpty(sel));
      // Edit and copy act on getSelectedItem, so they are enabled only for a single selection; the
      // other buttons accept one or more.
      edit.setDisable(sel.size() != 1);
      copy.setDisable(sel.size() != 1);
      up.setDisable(CommonUtil.isEmpty(sel));
      down.setDisable(CommonUtil.isEmpty(sel));
    });
    ExitStrategy.addListener(this);
  }

  @Override
  public void updated() {
    UIUtil.runLater(()->{
      // The selection is saved before setAll replaces the items. It is then trimmed to strategies
      // still in the registry and restored.
      ArrayList selected = new ArrayList(strategyList.getSelectionModel().getSelectedItems());
      strategyList.getItems().setAll(ExitStrategy.getAll());
      // Iterating a copy lets entries be removed from selected inside the loop.
      var iter = new ArrayList(selected).iterator();
      while(iter.hasNext()) {
        var s = iter.next();
        if (!ExitStrategy.getAll().contains(s)) selected.remove(s);
      }
      strategyList.getSelectionModel().clearSelection();
      for(var s : selected) strategyList.getSelectionModel().select(s);
    });
  }

  @Override
  public void destroy() {
    super.destroy();
    ExitStrategy.removeListener(this);
  }

  private void deleteSelected() {
    var sel = strategyList.getSelectionModel().getSelectedItems();
    // With no selection nothing is removed; the list itself is not edited here.
    if (CommonUtil.isEmpty(sel)) return;
    ExitStrategy.remove(sel);
  }
}
