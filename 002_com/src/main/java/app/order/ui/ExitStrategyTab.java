/*
 * A page that lists the registered exit strategies and offers add, edit, copy, delete and reorder
 * actions, with its controls built in buildContent rather than in the constructor. Every action
 * works on the ExitStrategy registry. The page registers as a listener at the end of buildContent,
 * so updated reloads the list after each change, and destroy removes the listener again. Button
 * states follow the selection through the refresh action.
 */
package app.order.ui;

import ui.panels.BasePage;
import ui.panels.PageContext;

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

public class ExitStrategyTab extends BasePage implements UpdateListener
{
  private ListView strategyList;
  
  public ExitStrategyTab(PageContext context) 
  {
    super(context, "TAB_EXIT_STRATEGIES", "MSG_MANAGE_EXIT_STRATEGIES");
  }
  
  @Override
  protected void buildContent() 
  {
    Button addButton = createButton(Icon.PLUS, "TIP_ADD_EXIT_STRATEGY", (ActionEvent) -> {
      ExitStrategy es = new ExitStrategy();
      // The default steps 33, 33 and 34 sum to 100, so a new strategy passes the dialog's total
      // check unchanged. Registration happens only when the dialog was not cancelled.
      es.set("steps", Util.list(new ExitStep[] { new ExitStep(33), new ExitStep(33, 10, 20), new ExitStep(34, 10, 30) }));
      ExitStrategyDialog d = new ExitStrategyDialog(es);
      d.showAndWait();
      if(!d.isCancelled()) ExitStrategy.register(d.getStrategy());
    });
    
    Button editButton = createButton(Icon.PENCIL, "TIP_EDIT_EXIT_STRATEGY", (ActionEvent) -> {
      ExitStrategyDialog d = new ExitStrategyDialog((ExitStrategy) strategyList.getSelectionModel().getSelectedItem());
      d.showAndWait();
      // The selected strategy is edited in place, so notifying listeners is enough to make the
      // list reload.
      if(!d.isCancelled()) ExitStrategy.notifyUpdate();
    });

    Button copyButton = createButton(Icon.COPY, "TIP_COPY_EXIT_STRATEGY", (ActionEvent) -> {
      ExitStrategy tp = (ExitStrategy) strategyList.getSelectionModel().getSelectedItem();
      // With nothing selected there is nothing to copy, and the refresh action also keeps this
      // button disabled unless exactly one item is selected.
      if(tp == null) return;
      tp = tp.clone();
      // A new GUID keeps the clone distinct from its source when it is registered, and the name
      // gets a " (Copy)" suffix.
      tp.set("id", Util.newGUID());
      tp.set("name", tp.getName()+" (Copy)");
      ExitStrategy.register(tp);
    });

    Button deleteButton = createButton(Icon.DELETE, "TIP_DELETE_EXIT_STRATEGY", (ActionEvent) -> {removeSelected();refresh();});
        
    Button moveUpButton = createButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", (ActionEvent) -> {
      UIUtil.moveSelectedUp(strategyList);
      refresh();
      // Writing the reordered items back makes the registry order match the list.
      ExitStrategy.setAll(strategyList.getItems());
    });
    
    Button moveDownButton = createButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", (ActionEvent) -> {
      UIUtil.moveSelectedDown(strategyList);
      refresh();
      ExitStrategy.setAll(strategyList.getItems());
    });
    
    strategyList = createListView(500, -1, true, (ExitStrategy t) -> {return t.getName();});
    strategyList.getItems().setAll(ExitStrategy.getAll());
    strategyList.setMaxWidth(Double.MAX_VALUE);
    // The delete key and a double click trigger the same handlers as the delete and edit buttons.
    Runnable r = () -> deleteButton.fire();
    setDeleteAction((Control)strategyList, r);
    setOnDoubleClick(strategyList, (MouseEvent) -> editButton.fire() );
 
    ToolBar toolBar = new ToolBar(addButton, editButton, copyButton, deleteButton, moveUpButton, moveDownButton);
    
    addNode(toolBar);
    addNode(strategyList);

    setOnRefresh(() -> {
      List<ExitStrategy> indices = strategyList.getSelectionModel().getSelectedItems();
      deleteButton.setDisable(Util.isEmpty(indices));
      editButton.setDisable(indices.size() != 1);
      copyButton.setDisable(indices.size() != 1);
      moveUpButton.setDisable(Util.isEmpty(indices));
      moveDownButton.setDisable(Util.isEmpty(indices));
    });
    
    ExitStrategy.addListener(this);
  }
  
  @Override
  public void updated() 
  {
    UIUtil.runOnFxThread(() -> {
      // The selection is copied before the items are replaced, and strategies no longer in the
      // registry are dropped. After deleting B from a selection of A and B, only A is reselected.
      ArrayList<ExitStrategy> selected = new ArrayList(strategyList.getSelectionModel().getSelectedItems());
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
    // An empty selection returns before the registry is called.
    if(Util.isEmpty(list)) return;
    ExitStrategy.remove(list);
  }
}
