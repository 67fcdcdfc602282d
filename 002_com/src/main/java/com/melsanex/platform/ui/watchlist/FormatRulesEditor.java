/*
 * Maintains the ordered list of format rules for one custom column. The toolbar buttons add, edit,
 * delete and move rules, each add or edit going through FormatRuleDialog, and the list can also be
 * reordered by dragging. Rules are held only in the list until applyToColumn writes them back,
 * after first pointing their conditions at the column's study.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.ui.util.Refreshable;
import app.ui3.StudyEntry;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.fx.ListReorderDragHandler;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.CustomColumn;
import com.melsanex.platform.databean.FormatRule;
import com.melsanex.platform.databean.StudyCondition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.VBox;

public class FormatRulesEditor extends VBox implements Refreshable
{
  private ListView<FormatRule> formatRuleList;
  private Button addButton;
  private Button editButton;
  private Button deleteButton;
  private Button moveUpButton;
  private Button moveDownButton;
  
  /**
   * Passed to each FormatRuleDialog; when built without a column it stays null until setCellType
   * is called.
   */
  private Enums.TableCellType cellType;
  private StudyEntry study;
  
  public FormatRulesEditor(CustomColumn column)
  {
    super(5);
    setAlignment(Pos.TOP_LEFT);
    if (column!=null) cellType=column.getCellType();
    addButton=createIconButton(Icon.PLUS, "TIP_ADD_FORMAT_RULE", (e) ->
    {
      // The default-rule option is offered only when no rule is default yet, so rules added here
      // include at most one default.
      FormatRuleDialog d=new FormatRuleDialog(study, cellType, column, new FormatRule(), true, findDefaultRule()==null);
      d.showAndWait();
      if (d.isCancelled()) return;
      formatRuleList.getItems().add(d.getFormatRule());
    });
    editButton=createIconButton(Icon.PENCIL, "TIP_EDIT_FORMAT_RULE", (e) ->
    {
      FormatRule r=formatRuleList.getSelectionModel().getSelectedItem();
      if (r==null) return;
      FormatRule def=findDefaultRule();
      // Also offered when the edited rule is itself the default, so it can be unset; the dialog
      // changes r in place on OK.
      FormatRuleDialog d=new FormatRuleDialog(study, cellType, column, r, false, def==null || def==r);
      d.showAndWait();
      if (d.isCancelled()) return;
      // Reset the items so the list redraws the edited rule, then restore the selection
      List selected=new ArrayList(formatRuleList.getSelectionModel().getSelectedItems());
      formatRuleList.getItems().setAll(new ArrayList(formatRuleList.getItems()));
      if (!Util.isEmpty(selected)) formatRuleList.getSelectionModel().select((FormatRule)selected.get(0));
    });
    deleteButton=createIconButton(Icon.DELETE, "TIP_REMOVE_SELECTED_ITEMS", (e) ->
    {
      ArrayList<FormatRule> selected=new ArrayList(formatRuleList.getSelectionModel().getSelectedItems());
      if (Util.isEmpty(selected)) return;
      formatRuleList.getItems().removeAll(selected);
    });
    moveUpButton=createIconButton(Icon.ARROW_UP, "TIP_MOVE_SELECTED_UP", (e) -> UIUtil.moveSelectedUp(formatRuleList));
    moveDownButton=createIconButton(Icon.ARROW_DOWN, "TIP_MOVE_SELECTED_DOWN", (e) -> UIUtil.moveSelectedDown(formatRuleList));
    ToolBar toolBar=new ToolBar(addButton, editButton, deleteButton, moveUpButton, moveDownButton);
    formatRuleList=createListView(400, true);
    formatRuleList.setMaxHeight(Double.MAX_VALUE);
    new ListReorderDragHandler().install(formatRuleList);
    // A double click opens the edit dialog for the selected rule.
    formatRuleList.setOnMouseClicked((e) -> { if (UIUtil.isDoubleClick(e)) editButton.fire(); });    
    if (column!=null)
    {
      study=column.getStudy();
      if (!Util.isEmpty(column.getFormatRules()))
      {
        formatRuleList.getItems().setAll(Util.copy(column.getFormatRules()));
      }
    }
    getChildren().setAll(toolBar, formatRuleList);
    refresh();
  }
  
  public StudyEntry getStudy()
  {
    return study;
   }
  
  /**
   * Each condition's study is replaced; its second study is replaced only if already set, so
   * single-study conditions stay that way.
   */
  public void setStudy(StudyEntry study)
  {
    this.study=study;
    // Point every condition (and its second study, if it has one) at the new study
    for(Iterator it=formatRuleList.getItems().iterator();it.hasNext();)
    {
      FormatRule rule=(FormatRule)it.next();
      for(Iterator i2=rule.getConditions().iterator();i2.hasNext();)
      {
        StudyCondition sc=(StudyCondition)i2.next();
        sc.setStudy(this.study);
        if (sc.getStudy2()!=null) sc.setStudy2(this.study);
      }
    }
  }
  
  public void setCellType(Enums.TableCellType cellType)
  {
    this.cellType=cellType;
  }
  
  /**
   * Calls setStudy before copying so each stored condition refers to the column's study; the
   * column gets a new list holding the same rule objects.
   */
  public void applyToColumn(CustomColumn column)
  {
    setStudy(column.getStudy());
    column.setFormatRules(new ArrayList(formatRuleList.getItems()));
  }
  
  @Override public void refresh()
  {
    List selected=new ArrayList(formatRuleList.getSelectionModel().getSelectedItems());
    // Editing needs exactly one selected rule; delete and move need at least one.
    editButton.setDisable(selected.size()!=1);
    deleteButton.setDisable(selected.size()==0);
    moveUpButton.setDisable(selected.size()==0);
    moveDownButton.setDisable(selected.size()==0);
  }
  
  /**
   * Returns the first rule flagged as default, or null when none is.
   */
  private FormatRule findDefaultRule()
  {
    for(Iterator<FormatRule> it=formatRuleList.getItems().iterator();it.hasNext(); ) { FormatRule rule=it.next(); if (rule.isDefaultRule()) return rule; }
    return null;
  }
  
}
