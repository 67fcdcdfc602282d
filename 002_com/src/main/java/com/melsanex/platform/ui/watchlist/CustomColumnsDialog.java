/*
 * Manager dialog that lists all custom columns and opens the wizard, edit, copy and delete actions
 * on them. It registers as a listener on CustomColumn when built and unregisters in destroy, and
 * each create, update or delete event reloads the whole list. The update action enables the
 * buttons from the current selection.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui3.ValidatedDialog;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.DirectoryListener;

import java.util.Iterator;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;

public class CustomColumnsDialog extends ValidatedDialog implements DirectoryListener
{
  private ListView columnList;

  public CustomColumnsDialog()
  {
    setTitle(getString("TITLE_CUSTOM_COLUMNS"));
    setIcon(Icon.PENCIL);
    setTopMessage("MSG_MANAGE_CUSTOM_COLUMNS", 600);

    // This registration is removed in destroy, so the dialog must be destroyed to stop receiving
    // column events.
    CustomColumn.addListener(this);

    Button createButton = createButton("BTN_CREATE", new EventHandler<ActionEvent>() {
      public void handle(ActionEvent e) {
        CustomColumnWizard wiz = new CustomColumnWizard();
        wiz.open();
      }
    });
    Button editButton = createButton("BTN_EDIT", new EventHandler<ActionEvent>() {
      public void handle(ActionEvent e) {
        List cols = getSelectedColumns();
        if(Util.isEmpty(cols)) return;
        EditColumnDialog dialog = new EditColumnDialog((CustomColumn)cols.get(0));
        dialog.open();
      }
    });
    Button copyButton = createButton("BTN_COPY", new EventHandler<ActionEvent>() {
      public void handle(ActionEvent e) {
        List cols = getSelectedColumns();
        if(Util.isEmpty(cols)) return;
        CopyColumnDialog dialog = new CopyColumnDialog((CustomColumn)cols.get(0));
        dialog.open();
      }
    });
    Button deleteButton = createButton("BTN_DELETE", new EventHandler<ActionEvent>() {
      public void handle(ActionEvent e) {
        final List cols = getSelectedColumns();
        if(Util.isEmpty(cols)) return;
        // The column names are joined with commas for the message, and the columns are deleted
        // only after the user confirms.
        showConfirm("TITLE_DELETE_COLUMNS",
          getString("MSG_DELETE_COLUMNS", Util.separate(cols, ",")),
          confirmEvent -> {
            for(Iterator it = cols.iterator(); it.hasNext();)
              ((CustomColumn)it.next()).delete();
            refresh();
          });
      }
    });
    setBottomButtons(createButton, editButton, copyButton, deleteButton, createCancelButton("BTN_CLOSE"));

    columnList = createListView(true);
    columnList.setMaxWidth(Double.MAX_VALUE);
    columnList.setPrefHeight(250);
    setCenterNode(columnList);
    columnList.setCellFactory((list) -> new CustomColumnListCell());
    columnList.setOnMousePressed((e) -> {
      // A double click with the primary button acts like Edit, but only while Edit is enabled, so
      // it obeys the same selection and feature rules.
      if(e.isPrimaryButtonDown() && e.getClickCount() == 2 && !editButton.isDisabled()) editButton.fire();
    });
    reloadColumns();

    // Edit and Copy need exactly one selected column and access to the custom columns feature,
    // while Delete works on any non-empty selection.
    setUpdateAction(() -> {
      List cols = getSelectedColumns();
      boolean single = !Util.isEmpty(cols) && cols.size() == 1;
      boolean restricted = single && !FeatureAccess.isCustomColumns();
      editButton.setDisable(!single || restricted);
      copyButton.setDisable(!single || restricted);
      deleteButton.setDisable(Util.isEmpty(cols));
    });
  }
  
  @Override
  public void destroy()
  {
    super.destroy();
    CustomColumn.removeListener(this);
  }
  
  private void reloadColumns()
  {
    // The reload runs later on the UI thread through runLater, and it replaces the list items with
    // the full current set of columns.
    UIUtil.runLater(() -> columnList.getItems().setAll(CustomColumn.getAll()));
  }
  
  public void onColumnCreated(CustomColumn col)
  {
    reloadColumns();
  }


  public void onColumnUpdated(CustomColumn col)
  {
    reloadColumns();
  }


  public void onColumnDeleted(CustomColumn col)
  {
    reloadColumns();
  }


  private List getSelectedColumns()
  {
    return columnList.getSelectionModel().getSelectedItems();
  }
  
  /**
   * The listener callbacks pass plain Objects, which are cast to CustomColumn before going to the
   * matching column handler.
   */
  @Override
  public void deleted(Object o)
  {
    onColumnDeleted((CustomColumn)o);
  }

  @Override
  public void updated(Object o)
  {
    onColumnUpdated((CustomColumn)o);
  }

  @Override
  public void created(Object o)
  {
    onColumnCreated((CustomColumn)o);        
  }
}
