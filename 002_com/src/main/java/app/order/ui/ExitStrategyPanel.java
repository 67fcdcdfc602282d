/*
 * A settings panel that lists the registered exit strategies and lets the user add, edit, copy,
 * delete and reorder them. Toolbar actions change the ExitStrategy registry, and the panel listens
 * to that registry, so updated reloads the list whenever it reports a change. The refresh action
 * sets button states from the selection: edit and copy need exactly one item, while delete and
 * moving need at least one. The listener is added in the constructor and removed in destroy.
 */
package app.order.ui;

import app.ui3.SettingsPanel;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.ExitStep;
import com.melsanex.platform.databean.ExitStrategy;
import com.melsanex.platform.databean.UpdateListener;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.GridPane;

public class ExitStrategyPanel extends SettingsPanel implements UpdateListener
{
  private ListView strategyList;
  
  public ExitStrategyPanel() 
  {
    super("TAB_EXIT_STRATEGIES", "MSG_MANAGE_EXIT_STRATEGIES");
    
    Button add = createButton(Icon.PLUS, "TIP_ADD_EXIT_STRATEGY", (ActionEvent) -> {
      ExitStrategy es = new ExitStrategy();
      // A new strategy starts with three steps whose first values, 33, 33 and 34, add up to 100,
      // the total that the dialog's OK check expects. The strategy is registered only if the
      // dialog was not cancelled.
      es.set("steps", Util.list(new ExitStep[] { new ExitStep(33), new ExitStep(33, 10, 20), new ExitStep(34, 10, 30) }));
      ExitStrategyDialog d = new ExitStrategyDialog(es);
      d.showAndWait();
      if(!d.isCancelled()) ExitStrategy.register(d.getStrategy());
    });
    
    Button edit = createButton(Icon.PENCIL, "TIP_EDIT_EXIT_STRATEGY", (ActionEvent) -> {
      ExitStrategyDialog d = new ExitStrategyDialog((ExitStrategy) strategyList.getSelectionModel().getSelectedItem());
      d.showAndWait();
      // The edited strategy is already in the registry, so listeners are only notified and nothing
      // is registered again.
      if(!d.isCancelled()) ExitStrategy.notifyUpdate();
    });

    Button copy = createButton(Icon.COPY, "TIP_COPY_EXIT_STRATEGY", (ActionEvent) -> {
      ExitStrategy tp = (ExitStrategy) strategyList.getSelectionModel().getSelectedItem();
      if(tp == null) return;
      // The copy gets a fresh id so it registers as a separate strategy, and its name gains a
      // suffix; for example, Scalp becomes Scalp (Copy).
      tp = tp.clone();
      tp.set("id", Util.newGUID());
      tp.set("name", tp.getName()+" (Copy)");
      ExitStrategy.register(tp);
    });

    Button delete = createButton(Icon.DELETE, "TIP_DELETE_EXIT_STRATEGY", (ActionEvent) -> {removeSelected();refresh();});
        
    Button up = createButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", (ActionEvent) -> {
      UIUtil.moveSelectedUp(strategyList);
      refresh();
      // After the move in the view, the whole list is written back so that the registry keeps the
      // displayed order.
      ExitStrategy.setAll(strategyList.getItems());
    });
    
    Button down = createButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", (ActionEvent) -> {
      UIUtil.moveSelectedDown(strategyList);
      refresh();
      ExitStrategy.setAll(strategyList.getItems());
    });
    
    strategyList = createListView(500, -1, true, (ExitStrategy t) -> {return t.getName();});
    strategyList.getItems().setAll(ExitStrategy.getAll());
    strategyList.setMaxWidth(Double.MAX_VALUE);
    // The delete key and a double click reuse the button handlers through fire.
    Runnable r = () -> delete.fire();
    setDeleteAction((Control)strategyList, r);
    setOnDoubleClick(strategyList, (MouseEvent) -> edit.fire() );
 
    GridPane pane = getGridPane();
    pane.addRow(0, new ToolBar(add, edit, copy, delete, up, down));
    pane.addRow(1, strategyList);
    setCenter(pane);

    setOnRefresh(() -> {
      List<ExitStrategy> indices = strategyList.getSelectionModel().getSelectedItems();
      delete.setDisable(Util.isEmpty(indices));
      edit.setDisable(indices.size() != 1);
      copy.setDisable(indices.size() != 1);
      up.setDisable(Util.isEmpty(indices));
      down.setDisable(Util.isEmpty(indices));
    });
    
    ExitStrategy.addListener(this);
  }
  
  @Override
  public void updated() 
  {
    UIUtil.runOnFxThread(() -> {
      // The selection is copied before setAll replaces the items, because the selection model's
      // live list would change. For example, with A and B selected and B deleted, only A is
      // selected again.
      List<ExitStrategy> selected = new ArrayList(strategyList.getSelectionModel().getSelectedItems());
      strategyList.getItems().setAll(ExitStrategy.getAll());
      // Keep only the selected strategies that still exist
      for(ExitStrategy df : new ArrayList<>(selected)) if(!ExitStrategy.getAll().contains(df)) selected.remove(df);
      strategyList.getSelectionModel().clearSelection();
      for(ExitStrategy df : selected) strategyList.getSelectionModel().select(df);
    });
  }

  @Override
  public void destroy() 
  {
    super.destroy();
    ExitStrategy.removeListener(this);
  }
  
  private void removeSelected()
  {
    ObservableList list = strategyList.getSelectionModel().getSelectedItems();
    if(Util.isEmpty(list)) return;
    ExitStrategy.remove(list);
  }
}
