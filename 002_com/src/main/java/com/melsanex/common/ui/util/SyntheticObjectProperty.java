/*
 * Does for any object property what SyntheticBooleanProperty does for a boolean one. It follows
 * the named property of the target's current QueryProperty, copies that property's changes in
 * through UIUtil.runOnFXThread, and writes its own changes back unless the source is bound.
 * Swapping the target's object moves the listener and reloads the value.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.value.ChangeListener;

public class SyntheticObjectProperty extends ObjectPropertyBase implements Copyable {
  private ObjectProperty target;
  private String propertyName;

  private ChangeListener valueListener = (obs, ov, nv) -> UIUtil.runOnFXThread(() -> set(nv));
  private ChangeListener targetListener = (obs, ov, nv) -> {
    QueryProperty old = (QueryProperty) ov;
    QueryProperty nev = (QueryProperty) nv;
    if (old != null) {
      ObjectProperty prop = (ObjectProperty)old.getProperty(propertyName);
      if (prop != null)
        prop.removeListener(valueListener);
    }
    if (nev != null) {
      ObjectProperty prop = (ObjectProperty)nev.getProperty(propertyName);
      if (prop != null) {
        prop.addListener(valueListener);
        UIUtil.runOnFXThread(() -> set(prop.get()));
      }
    }
  };

  public SyntheticObjectProperty(ObjectProperty target, String property) {
    this.target = target;
    this.propertyName = property;
    target.addListener(targetListener);
    ObjectProperty prop = findProperty();
    if (prop != null) {
      prop.addListener(valueListener);
      set(prop.get());
    }
    addListener((obs, ov, nv) -> {
      ObjectProperty p = findProperty();
      if (p != null) {
        // Writing back fires the source's change, which sets this property to the same object;
        // ObjectPropertyBase only notifies on a different reference, so the echo stops there.
        if (!p.isBound())
          p.set(nv);
      }
    });
  }

  /**
   * No owning bean and no name are reported.
   */
  public Object getBean() {
    return null;
  }

  public String getName() {
    return null;
  }

  @Override
  public void destroy() {
    if (target == null) return;
    target.removeListener(targetListener);
    ObjectProperty prop = findProperty();
    if (prop != null) {
      prop.removeListener(valueListener);
    }
    // Also drops any binding placed on this property.
    unbind();
  }

  private ObjectProperty findProperty() {
    QueryProperty qp = (QueryProperty)this.target.get();
    if (qp == null) return null;
    return (ObjectProperty)qp.getProperty(propertyName);
  }
}
