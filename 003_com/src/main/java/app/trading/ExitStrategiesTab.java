/*
 * The same exit-strategy manager as a TabPanel, built entirely in the constructor with the toolbar
 * in grid row 0 and the list in row 1. Actions change the ExitStrategy registry. The tab listens
 * to that registry and rebuilds the list in updated(), keeping the selection of strategies that
 * still exist. destroy() removes the listener added at the end of the constructor.
 */
package app.trading;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ExitStep;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.ui.util.TabPanel;

import java.util.ArrayList;

import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import app.order.ui.ExitStrategyDialog;

public class ExitStrategiesTab extends TabPanel implements UpdateListener {
  private ListView strategyList;

  public ExitStrategiesTab() {
    super("TAB_EXIT_STRATEGIES", "MSG_MANAGE_EXIT_STRATEGIES");

    Button add = createToolButton(Icon.PLUS, "TIP_ADD_EXIT_STRATEGY", e->{
      // new strategies start with three default exit steps
      ExitStrategy es = new ExitStrategy();
      ExitStep s = new ExitStep(33.0);
      ExitStep s2 = new ExitStep(33.0, 10.0, 20.0);
      ExitStep s3 = new ExitStep(34.0, 10.0, 30.0);
      es.set("steps", CommonUtil.toList(s, s2, s3));
      ExitStrategyDialog dialog = new ExitStrategyDialog(es);
      dialog.showAndWait();
      // Cancelling the dialog leaves the registry unchanged.
      if (!dialog.isCancelled()) {
        ExitStrategy.register(dialog.getExitStrategy());
      }
    });
    Button edit = createToolButton(Icon.PENCIL, "TIP_EDIT_EXIT_STRATEGY", e->{
      ExitStrategyDialog dialog = new ExitStrategyDialog((ExitStrategy)strategyList.getSelectionModel().getSelectedItem());
      dialog.showAndWait();
      // Accepted edits only trigger notifyUpdate; the strategy is not registered a second time.
      if (!dialog.isCancelled()) {
        ExitStrategy.notifyUpdate();
      }
    });
    Button copy = createToolButton(Icon.COPY, "TIP_COPY_EXIT_STRATEGY", e->{
      ExitStrategy es = (ExitStrategy)strategyList.getSelectionModel().getSelectedItem();
      if (es == null) return;
      es = es.clone();
      // A fresh id keeps the copy apart from its source, and the name gets " (Copy)" appended.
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
      // The registry is then given the list's new order.
      ExitStrategy.setAll(strategyList.getItems());
    });
    Button down = createToolButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", e->{
      UIUtil.moveSelectedDown(strategyList);
      update();
      ExitStrategy.setAll(strategyList.getItems());
    });

    strategyList = createListView(500, -1, true, e->((ExitStrategy)e).getName());
    // The list starts with the registry's current strategies in their stored order.
    strategyList.getItems().setAll(ExitStrategy.getAll());
    strategyList.setMaxWidth(Double.MAX_VALUE);
    onDeleteKey(strategyList, ()->delete.fire());
    onDoubleClick(strategyList, e->edit.fire());

    var pane = createGridPane();
    pane.addRow(0, new ToolBar(add, edit, copy, delete, up, down));
    pane.addRow(1, strategyList);
    this.setCenter(pane);

    setUpdateAction(()->{
      var sel = strategyList.getSelectionModel().getSelectedItems();
      delete.setDisable(CommonUtil.isEmpty(sel));
      // Edit and copy need exactly one selected strategy because they read getSelectedItem; the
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
      // Copied first because setAll below replaces the items the selection refers to.
      ArrayList selected = new ArrayList(strategyList.getSelectionModel().getSelectedItems());
      strategyList.getItems().setAll(ExitStrategy.getAll());
      var iter = new ArrayList(selected).iterator();
      while(iter.hasNext()) {
        var s = iter.next();
        // Strategies gone from the registry are dropped so only existing ones are reselected; the
        // loop walks a copy, which allows this removal.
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
    // An empty selection returns without calling remove; the list itself is not edited here.
    if (CommonUtil.isEmpty(sel)) return;
    ExitStrategy.remove(sel);
  }
}
