/*
 * Boolean property that ActionControl refreshes before building controls and after events; here
 * refresh, name and bean are empty defaults.
 */
package app.action;

import com.melsanex.common.util.Copyable;

import javafx.beans.property.BooleanPropertyBase;

public class BooleanStateProperty extends BooleanPropertyBase implements Copyable {

  public String getName() {
    return null;
  }

  // Subclasses recompute their state here
  public void refresh() {

  }

  @Override
  public Object getBean() {
    return null;
  }



}
