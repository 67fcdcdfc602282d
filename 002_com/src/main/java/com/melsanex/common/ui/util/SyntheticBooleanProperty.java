/*
 * Mirrors a named boolean property of whichever QueryProperty the target currently holds, in both
 * directions. Changes in that source are copied into this property through UIUtil.runOnFXThread,
 * and changes here are written back unless the source is bound. When the target switches objects,
 * the listener moves from the old source to the new one and the value is reloaded; destroy undoes
 * the listening.
 */
package com.melsanex.common.ui.util;

import com.melsanex.common.ui.UIUtil;

import app.action.BooleanStateProperty;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;

public class SyntheticBooleanProperty extends BooleanStateProperty {
  private ObjectProperty target;
  private String propertyName;

  private ChangeListener valueListener = (obs, ov, nv) -> UIUtil.runOnFXThread(() -> set((Boolean) nv));
  private ChangeListener targetListener = (obs, ov, nv) -> {
    QueryProperty old = (QueryProperty) ov;
    QueryProperty nev = (QueryProperty) nv;
    if (old != null) {
      BooleanProperty prop = (BooleanProperty)old.getProperty(propertyName);
      if (prop != null)
        prop.removeListener(valueListener);
    }
    if (nev != null) {
      BooleanProperty prop = (BooleanProperty)nev.getProperty(propertyName);
      if (prop != null) {
        prop.addListener(valueListener);
        UIUtil.runOnFXThread(() -> set(prop.get()));
      }
    }
  };

  public SyntheticBooleanProperty(ObjectProperty target, String property) {
    this.target = target;
    this.propertyName = property;
    target.addListener(targetListener);
    // The target may already hold an object, so the current source is hooked up and read at once.
    BooleanProperty prop = findBooleanProperty();
    if (prop != null) {
      prop.addListener(valueListener);
      set(prop.get());
    }
    addListener((obs, ov, nv) -> {
      BooleanProperty p = findBooleanProperty();
      // A bound source cannot be set, so writing back is skipped for it.
      if (p != null && !p.isBound())
        p.set(nv);
    });
  }

  @Override
  public void destroy() {
    if (target == null) return;
    target.removeListener(targetListener);
    BooleanProperty prop = findBooleanProperty();
    if (prop != null) {
      prop.removeListener(valueListener);
    }
    unbind();
  }

  private BooleanProperty findBooleanProperty() {
    QueryProperty qp = (QueryProperty)this.target.get();
    if (qp == null) return null;
    return (BooleanProperty)qp.getProperty(propertyName);
  }
}
