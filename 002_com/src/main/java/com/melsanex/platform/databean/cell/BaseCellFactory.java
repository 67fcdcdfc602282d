/*
 * Builds a table column or a tree-table column for one TableColumnInfo, installing a value factory
 * and a cell factory into it. The value factories keep one BaseProperty per PropertyBean in
 * valueMap, created on first request, so every cell and refresh for the same bean shares one
 * change listener on that bean. release() and destroy() unsubscribe these properties and discard
 * them. setInfo must be called before columns are created, because the factories and the created
 * cells read info.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.util.Copyable;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.databean.RowFormatSource;
import com.melsanex.platform.databean.TableColumnInfo;

import java.util.HashMap;
import java.util.Map;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.util.Callback;

public class BaseCellFactory implements Identifiable, Copyable
{
  public void setInfo(TableColumnInfo info)
  {
    this.info = info;
  }

  @SuppressWarnings("rawtypes")
  public TableColumn createColumn(RowFormatSource src)
  {
    TableColumn tc = new TableColumn(info.getLabel());

    // A width of zero or less leaves the JavaFX default width.
    int width = info.getWidth();
    if (width > 0)
       tc.setPrefWidth(width);
    tc.setCellValueFactory(createValueFactory());
    tc.setCellFactory(createCellFactory(src));
    if (!info.isVisible())
      tc.setVisible(false);
    // The column definition is stored as user data so it can be recovered from the column later.
    tc.setUserData(info);
    return tc;
  }

  @SuppressWarnings("rawtypes")
  public TreeTableColumn createTreeColumn(RowFormatSource src)
  {
    TreeTableColumn tc = new TreeTableColumn(info.getLabel());

    int width = info.getWidth();
    if (width > 0)
       tc.setPrefWidth(width);
    tc.setCellValueFactory(createTreeValueFactory());
    tc.setCellFactory(createTreeCellFactory(src));
    if (!info.isVisible())
      tc.setVisible(false);
    tc.setUserData(info);
    return tc;
  }

  @Override
  public void destroy()
  {
    if (valueMap == null)
      return;

    // Iterates over a copied key array because release() removes entries from the map during the
    // loop.
    for (Object pb : valueMap.keySet().toArray())
      release((PropertyBean)pb);
    valueMap.clear();
  }

  public void release(PropertyBean pb)
  {
    // Beans with no cached property are ignored; otherwise the property is detached from its bean
    // and destroyed.
    BaseProperty bp = (BaseProperty)valueMap.remove(pb);
    if (bp != null)
    {
      pb.removePropertyChangeListener(bp);
      bp.destroy();
    }
  }

  @Override
  public BaseCellFactory clone()
  {
    try
    {
      BaseCellFactory clone = (BaseCellFactory)super.clone();
      // The clone gets its own map holding the same bean-to-property entries, so later additions
      // to one map do not appear in the other. Any exception returns null.
      clone.valueMap = new HashMap<PropertyBean, BaseProperty>(valueMap);
      return clone;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  protected Callback createValueFactory()
  {
    return data -> {
      PropertyBean pb = (PropertyBean)((TableColumn.CellDataFeatures)data).getValue();
      if (pb == null)
        return null;

      // For example, the first request for bean A creates and caches its property, and every later
      // request for A returns that same object.
      BaseProperty prop = (BaseProperty)valueMap.get(pb);
      if (prop != null)
        return prop;
      prop = createProperty(pb, info.getProperty());
      valueMap.put(pb, prop);
      return prop;
    };
  }

  protected Callback createTreeValueFactory()
  {
    return data -> {
      TreeItem pb = ((TreeTableColumn.CellDataFeatures)data).getValue();
      // Only leaf items with a non-null value get a property. Group rows get null, which
      // BaseTreeCell.updateIndex treats as having no subscription.
      if (pb == null || !pb.isLeaf())
        return null;

      Object obj = pb.getValue();
      if (obj == null)
        return null;
      BaseProperty prop = (BaseProperty)valueMap.get(obj);
      if (prop != null)
        return prop;
      prop = createProperty((PropertyBean)obj, info.getProperty());
      valueMap.put((PropertyBean)obj, prop);
      return prop;
    };
  }

  /**
   * Hook for subclasses that need a specialized property type.
   */
  protected BaseProperty createProperty(PropertyBean pb, String property)
  {
    return new BaseProperty(pb, info.getProperty());
  }

  @SuppressWarnings("rawtypes")
  protected Callback createCellFactory(RowFormatSource src)
  {
    return value -> {
      // Each new cell shares this factory's info and the given format source.
      return new BaseCell(info, src);
    };
  }

  protected Callback createTreeCellFactory(RowFormatSource src)
  {
    return value -> {
      return new BaseTreeCell(info, src);
    };
  }

  protected Map valueMap = new HashMap();
  protected TableColumnInfo info;
}
