/*
 * Mirrors a named boolean property of whichever QueryProperty object the target currently holds.
 * When the target changes, the listener moves from the old object's property to the new one and
 * its value is copied in on the UI thread. Local changes are written back to the found property
 * unless it is bound. destroy detaches both listeners.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.ui.UIUtil;

import fxsupport.SyntheticBooleanBase;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;

public class SyntheticBooleanProperty extends SyntheticBooleanBase {
  private ObjectProperty target;
  private String propertyName;

  public SyntheticBooleanProperty(ObjectProperty target, String propertyName) {
    this.target = target;
    this.propertyName = propertyName;
    target.addListener(targetListener);
    BooleanProperty p = findProperty();
    if(p != null) {
      p.addListener(boundListener);
      set(p.get());
    }
    // Writes local changes back only when the source property is not bound, since setting a bound
    // property throws.
    this.addListener((v, o, n) -> {
      BooleanProperty p2 = findProperty();
      if(p2 != null && !p2.isBound()) p2.set(n);
    });
  }

  @Override
  public void destroy() {
    if(target == null) return;
    target.removeListener(targetListener);
    BooleanProperty p = findProperty();
    if(p != null) p.removeListener(boundListener);
    unbind();
  }

  // Find the property of the queryable object
  private BooleanProperty findProperty() {
    QueryProperty q = (QueryProperty)target.get();
    if(q == null) return null;
    return (BooleanProperty)q.getProperty(propertyName);
  }

  /**
   * Changes from the source property can arrive on any thread, so the copy is queued onto the UI
   * thread.
   */
  private ChangeListener boundListener = (v, o, n) -> {
    // Perform the set on the UI thread
    UIUtil.runInUiThread(() -> set((Boolean)n));
  };

  /**
   * If the new object has no such property, this value keeps whatever it last held.
   */
  private ChangeListener targetListener = (v, o, n) -> {
    QueryProperty q = (QueryProperty)o;
    QueryProperty q2 = (QueryProperty)n;
    if(q != null) {
      BooleanProperty p = (BooleanProperty)q.getProperty(propertyName);
      if(p != null) p.removeListener(boundListener);
    }
    if(q2 != null) {
      BooleanProperty p = (BooleanProperty)q2.getProperty(propertyName);
      if(p != null) {
        p.addListener(boundListener);
        // Perform the set on the UI thread
        UIUtil.runInUiThread(() -> set(p.get()));
      }
    }
  };
}
