package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.VisibilityExpression;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Methods for showing a drawing according to its visibility settings.
 */
public interface Visibility {

  public List getVisibilityExpressions();

  public void setVisibilityExpressions(List list);

  /**
   * Returns a string representation of the visibility settings
   * @return String
   */
  public default String getVisibilityText() {
    List list = getVisibilityExpressions();
    // With no expressions the drawing shows on every bar size, so the text is the ALL value.
    if (CommonUtil.isEmpty(list)) return Enums.Visibility.ALL.toString();
    StringBuffer sb = new StringBuffer();
    Iterator it = list.iterator(); while (it.hasNext()) {
      VisibilityExpression exp = (VisibilityExpression)it.next();
      // Expressions are joined with " OR ", since any one match makes the drawing visible.
      if (sb.length() > 0) sb.append(" OR ");
      sb.append(exp.toString());
    }
    return sb.toString();
  }
  
  public default void setVisibility(Enums.Visibility type, BarSize bs) {
    setVisibility(type, bs, null);
  }

  /**
   * Sets the visibility settings. The settings are cleared if type is null or ALL, or if bs is null.
   * @param type visibility type
   * @param bs bar size
   * @param endBS end bar size
   */
  public default void setVisibility(Enums.Visibility type, BarSize bs, BarSize endBS) {
    // A null or ALL type, or a null bar size, stores an empty list, which means visible
    // everywhere.
    if (type == null || type == Enums.Visibility.ALL || bs == null)
      setVisibilityExpressions(new ArrayList());
    else
      setVisibilityExpressions(CommonUtil.asList(new VisibilityExpression[]{new VisibilityExpression(type, bs, endBS)}));
  }
  
  /**
   * Returns true if one of the visibility expressions matches the given type and bar size.
   * @param type
   * @param bs
   * @return boolean
   */
  public default boolean isVisibleFor(Enums.Visibility type, BarSize bs) {
    List list = getVisibilityExpressions();
    // An empty list matches only a null or ALL query; otherwise the loop finds no expression and
    // the result is false.
    if (CommonUtil.isEmpty(list) && (type == null || type == Enums.Visibility.ALL)) return true;
    Iterator it = list.iterator(); while (it.hasNext()) {
      VisibilityExpression exp = (VisibilityExpression)it.next();
      if (exp.isVisibilityEqual(type, bs)) return true;
    }
    return false;
  }

  /**
   * Returns true if this figure should be visible the given BarSize.
   * @param bs
   * @return boolean
   */
  public default boolean isVisibleAt(BarSize bs) {
    List list = getVisibilityExpressions();
    if (CommonUtil.isEmpty(list)) return true;
    Iterator it = list.iterator(); while (it.hasNext()) {
      VisibilityExpression exp = (VisibilityExpression)it.next();
      if (exp.isVisible(bs)) return true;
    }
    return false;
  }
  
  /**
   * Returns true if this ratio should only be visible on the currently selected bar size.
   * @return boolean
   */
  public default boolean isVisibleCurrentBSOnly() {
    // This cast requires every implementer to also be a Settings object, or a ClassCastException
    // is thrown.
    return ((Settings)this).is("visibleCurrentBSOnly", false);
  }

  public default void setVisibleCurrentBSOnly(boolean b) {
    ((Settings)this).set("visibleCurrentBSOnly", b);
  }
  
  /**
   * Returns true if this ratio should only be visible on the currently selected bar size or greater.
   * @return boolean
   */
  public default boolean isVisibleGTECurrentBS() {
    return ((Settings)this).is("visibleGTECurrentBS", false);
  }

  public default void setVisibleGTECurrentBS(boolean b) {
    ((Settings)this).set("visibleGTECurrentBS", b);
  }
  
  /**
   * Returns true if this ratio should only be visible on the currently selected bar size or less.
   * @return boolean
   */
  public default boolean isVisibleLTECurrentBS() {
    return ((Settings)this).is("visibleLTECurrentBS", false);
  }

  public default void setVisibleLTECurrentBS(boolean b) {
    ((Settings)this).set("visibleLTECurrentBS", b);
  }

}
