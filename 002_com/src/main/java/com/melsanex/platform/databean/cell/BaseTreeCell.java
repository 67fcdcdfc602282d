/*
 * A tree-table cell that shows one property of a leaf row's PropertyBean in the same way as
 * BaseCell. For group rows it shows a label with the group's name, icon and colors in the first
 * column, and nothing in the other columns. The subscription to the BaseProperty in updateIndex,
 * the coloring by theme, selection and RowFormat, and the listener cleanup in destroy follow the
 * same pattern as BaseCell. The group label sits in a Group, and group rows are left unclipped, so
 * the name is not cut off at the first column's width.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.RowFormat;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;
import com.melsanex.platform.databean.cell.BaseProperty.ByPassListener;

import java.awt.Color;

import javax.swing.SwingConstants;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableRow;

@SuppressWarnings("rawtypes")
public class BaseTreeCell extends TreeTableCell implements Copyable, ByPassListener
{
  protected TableColumnInfo info;

  protected TextRenderer renderer;
  protected RowFormatSource formatSrc;
  private BaseProperty propertyBean;
  /**
   * One label and one wrapping Group per cell are reused for every group row the cell shows.
   */
  private Label overflowLabel = new Label();
  private Group overflowGroup = new Group(overflowLabel);

  public BaseTreeCell(TableColumnInfo info, RowFormatSource formatSrc)
  {
    this.info = info;
    renderer = createRenderer();
    this.formatSrc = formatSrc;

    // Whenever a clip is installed, leaf rows keep it and group rows have it removed.
    clipProperty().addListener((observable, o, n) -> {
      Node node = n;
      if (node != null)
        setClip(isLeaf() ? node : null);
    });

    switch(info.getAlign())
    {
      case SwingConstants.CENTER:
        renderer.setAlignment(Pos.CENTER);
        break;
      case SwingConstants.LEFT:
        renderer.setAlignment(Pos.CENTER_LEFT);
        break;
      case SwingConstants.RIGHT:
        renderer.setAlignment(Pos.CENTER_RIGHT);
        break;
    }
    setGraphic(renderer);
    setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
    renderer.setFont(getFont());
    fontProperty().addListener((observable, o, n) -> renderer.setFont(getFont()));
    // As in BaseCell, selection only affects the text color in the light theme.
    if (!UIUtil.darkTheme)
      tableRowProperty().addListener(rowListener);
  }

  @Override
  public void destroy()
  {
    if (propertyBean != null)
      propertyBean.removeByPassListener(this);
    propertyBean =  null;
    ReadOnlyObjectProperty<TreeTableRow<PropertyBean>> trProp = tableRowProperty();
    if (trProp != null)
    {
      trProp.removeListener(rowListener);
      if (trProp.get() != null)
        trProp.get().selectedProperty().removeListener(selectedListener);
    }
  }

  boolean isLeaf()
  {
    @SuppressWarnings("unchecked")
    javafx.scene.control.TreeItem treeItem = getTableRow().getTreeItem();
    // A row with no tree item counts as a leaf.
    return (treeItem == null || treeItem.isLeaf());
  }

  @Override
  public void updateIndex(int i)
  {
    super.updateIndex(i);
    // Same subscription rule as BaseCell. Group rows get a null property from the tree value
    // factory, so they hold no subscription.
    if (i >= 0)
    {
      @SuppressWarnings("unchecked")
      BaseProperty prop = (BaseProperty)getTableColumn().getCellObservableValue(i);
      if (prop == propertyBean)
        return;
      if (propertyBean != null)
        propertyBean.removeByPassListener(this);
      if (prop != null)
        prop.addByPassListener(this);
      propertyBean =  prop;
    }
    else if (propertyBean != null)
    {
      propertyBean.removeByPassListener(this);
      propertyBean = null;
    }
  }

  protected boolean isDark()
  {
    if (UIUtil.darkTheme)
      return true;
    TreeTableRow tr = getTableRow();
    return (tr != null && tr.isSelected());
  }

  @Override
  public void updated(Object newValue)
  {
    // Called from BaseProperty.doUpdate; a null value is treated as empty.
    updateItem(newValue, newValue == null);
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void updateItem(Object obj, boolean empty)
  {

    super.updateItem(obj, empty);

    TreeTableRow tableRow = getTableRow();
    javafx.scene.control.TreeItem treeItem = tableRow.getTreeItem();

    // The graphic and background are reset on every call, because a previous group row may have
    // replaced the renderer with the label group or with null.
    setGraphic(renderer);
    setBackground(null);
    if (empty || treeItem == null)
    {
      // The row style is cleared so a reused empty row does not keep an old format.
      tableRow.setStyle(null);
      renderer.clear();
      return;
    }

    // What is displayed comes from the tree item's bean. obj, the cell's property value, is only
    // checked for null.
    Object value = treeItem.getValue();

    if (treeItem.isLeaf())
    {
      RowFormat format = (formatSrc == null ? null : formatSrc.getFormat(tableRow));

      // Same color order as BaseCell: the theme or selection color first, then the format's
      // foreground, or else a text color derived from the format's background.
      if (isDark())
        renderer.setTextWhite();
      else
        renderer.setTextBlack();
      renderer.setBGColor(null);

      if (format != null)
      {
        tableRow.setStyle(format.getStyle());
        if (format.getForeground() != null)
          renderer.setTextColor(format.getForeground());
        else if (format.getBackground() != null)
          renderer.setTextColor(Util.getTextColor(format.getBackground()));
      }
      else
        tableRow.setStyle(null);

      if (value == null || obj == null)
      {
        renderer.clear();
        return;
      }
      formatLeaf(value, obj);
    }
    else
      updateGroup(value);
  }

  protected void formatLeaf(Object value, Object obj)
  {
    PropertyBean pb = (PropertyBean)value;

    String tickStr = pb.format(getProperty());
    renderer.setText(tickStr);
    renderer.postUpdate();
  }

  protected void updateGroup(Object value)
  {
    // Only the first visible column, index 0, shows the group label; the other columns of a group
    // row stay blank.
    int index = getTreeTableView().getColumns().indexOf(getTableColumn());
    javafx.scene.control.TreeTableRow tableRow = getTableRow();
    if (value instanceof GroupInfo)
    {
      GroupInfo group = (GroupInfo)value;
      if (!group.isDefaultColors())
      {
        Color bgColor = group.getBackground();
        // The AWT color becomes an inline style; for example, red 30, green 60, blue 90 gives
        // "-fx-background-color: rgb(30,60,90);".
        tableRow.setStyle("-fx-background-color: rgb(" + bgColor.getRed() + "," + bgColor.getGreen() + "," + bgColor.getBlue() + ");");
      }
      else
        tableRow.setStyle(null);

      if (index == 0)
      {
        // The clip is removed so the group label is not cut off at this column's width.
        setClip(null);
        overflowLabel.setText(group.getName());
        // The left padding of 20 shifts the group name to the right of the row start.
        overflowLabel.setStyle("-fx-padding: 0 0 0 20;");
        if (group.getLink() != null)
          overflowLabel.setGraphic(group.getLink().getIconFX());
        else
          overflowLabel.setGraphic(null);
        // Groups using default colors get white text; otherwise the group's own foreground is
        // applied.
        if (!group.isDefaultColors())
          UIUtil.setTextFill(overflowLabel, group.getForeground());
        else
          overflowLabel.setTextFill(javafx.scene.paint.Color.WHITE);
        setGraphic(overflowGroup);
      }
      else
        setGraphic(null);
    }
    else
    {
      // A non-leaf item that is not a GroupInfo shows nothing and gets no row style.
      tableRow.setStyle(null);
      setGraphic(null);
    }
  }

  public String getProperty()
  {
    return info.getProperty();
  }

  protected TextRenderer createRenderer()
  {
    return new TextRenderer();
  }

  /**
   * Unlike BaseCell, there is no check for a fixed text color, so selection always switches the
   * text between white and black.
   */
  private ChangeListener selectedListener = (o, _o, _n) -> {
    boolean n = (Boolean)_n;
    if (n || UIUtil.darkTheme)
      renderer.setTextWhite();
    else
      renderer.setTextBlack();
  };

  /**
   * When the cell moves to a different TreeTableRow, the selection listener moves from the old row
   * to the new one.
   */
  private ChangeListener rowListener = (observable, o, n) -> {
    javafx.scene.control.TreeTableRow ot = (javafx.scene.control.TreeTableRow)o;
    javafx.scene.control.TreeTableRow nt = (javafx.scene.control.TreeTableRow)n;
    if (ot != null)
      ot.selectedProperty().removeListener(selectedListener);
    if (nt != null)
      nt.selectedProperty().addListener(selectedListener);
  };

}
