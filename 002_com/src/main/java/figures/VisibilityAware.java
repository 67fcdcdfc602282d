/*
 * Lets a settings-backed figure decide, from a list of visibility expressions, whether it shows at
 * a given bar size. An empty list means the figure is visible at every bar size. Implementers
 * supply the raw list; the default methods query it, rebuild it from one range, render it as text,
 * and read and write three bar-size flags. The flag methods cast this to Settings, so an
 * implementer must also be a Settings.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.VisibilityExpression;
import com.melsanex.platform.sdk.common.BarSize;

import java.util.ArrayList;
import java.util.List;

/**
 * Implemented by figures whose visibility depends on the bar size.
 */
public interface VisibilityAware {
  /** @return true if this figure is visible for the given visibility and bar size */
  default boolean isVisibleFor(Visibility vt, BarSize bs) {
    // An empty list together with a null or ALL visibility returns true at once. Otherwise the
    // first expression that equals the visibility/bar-size pair returns true, and no match returns
    // false.
    List<VisibilityExpression> vts = getVisibilityExpressions();
    if (Util.isEmpty(vts) && (vt == null || vt == Visibility.ALL)) {
      return true;
    }
    for(var vx : vts) {
      if (vx.isVisibilityEqual(vt, bs)) return true;
    }
    return false;
  }
  
  /** Changes the bar sizes this figure is visible at */
  default void setVisibility(Visibility vt, BarSize bs) {
    setVisibilityRange(vt, bs, null);
  }
  
  default void setVisibilityRange(Visibility vt, BarSize min, BarSize max) {
    // A null or ALL visibility, or a missing minimum, clears the list. Otherwise the list holds a
    // single expression running from min to max, where max may be null.
    if (vt == null || vt == Visibility.ALL || min == null) {
      this.setVisibilityExpressions(new ArrayList<VisibilityExpression>());
    }
    else
      this.setVisibilityExpressions(Util.list(new VisibilityExpression(vt, min, max)));
  }
  
  List getVisibilityExpressions();
  void setVisibilityExpressions(List visibilityExpressions);
  
  default String getVisibilityText() {
    List<VisibilityExpression> vts = getVisibilityExpressions();
    // With no expressions the text is ALL's name. Otherwise the expressions are joined, so two of
    // them become "A OR B".
    if (Util.isEmpty(vts)) return Visibility.ALL.toString();
    var sb = new StringBuffer();
    for(var vx : vts) {
      if (sb.length() > 0) sb.append(" OR ");
      sb.append(vx.toString());
    }
    return sb.toString();
  }
  
  default boolean isVisibleAtBarSize(BarSize barSize) {
    List<VisibilityExpression> vts = getVisibilityExpressions();
    // Unlike isVisibleFor, an empty list here counts as visible with no condition attached.
    if (Util.isEmpty(vts)) return true;
    for(var vx : vts) {
      if (vx.isVisible(barSize)) return true;
    }
    return false;
  }
  
  default boolean isVisibleCurrentBSOnly() {
    // Returns false when the key has never been set.
    return ((Settings) this).is("visibleCurrentBSOnly", false);
  }
  
  default void setVisibleCurrentBSOnly(boolean flag) {
    ((Settings)this).set("visibleCurrentBSOnly", flag);
  }
  
  default boolean isVisibleGTECurrentBS() {
    return ((Settings) this).is("visibleGTECurrentBS", false);
  }
  
  default void setVisibleGTECurrentBS(boolean flag) {
    ((Settings) this).set("visibleGTECurrentBS", flag);
  }
  
  default boolean isVisibleLTECurrentBS() {
    return ((Settings) this).is("visibleLTECurrentBS", false);
  }
  
  default void setVisibleLTECurrentBS(boolean flag) {
    ((Settings) this).set("visibleLTECurrentBS", flag);
  }
}
