/*
 * Property that applies each change at once: propertyChange stores the new value and calls
 * doUpdate on the calling thread, without running the base class's propertyChange.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.platform.databean.PropertyBean;

import java.beans.PropertyChangeEvent;

public class InlineProperty extends BaseProperty {
  public InlineProperty(PropertyBean ref, String id, ByPassListener bl) {
    super(ref, id, bl);
  }

  public InlineProperty(PropertyBean ref, String id) {
    this(ref, id, null);
  }

  @Override
  public void propertyChange(PropertyChangeEvent ev) {
    value = ev.getNewValue();
    doUpdate();
  }
}
