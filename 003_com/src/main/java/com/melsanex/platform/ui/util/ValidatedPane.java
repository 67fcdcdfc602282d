/*
 * A border pane that runs form validation for order-preset input, either on its own or by passing
 * everything to a parent listener. With no parent it keeps its own validation support, and changes
 * to the invalid state call refreshState. Changes to the pane's disabled state call refreshState
 * whether or not there is a parent. refreshState only runs the update handler, if one is set.
 * notifyListeners tells the parent chain first and then this pane's own invalidation listeners,
 * and destroy() drops those listeners.
 */
package com.melsanex.platform.ui.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javafx.beans.InvalidationListener;
import javafx.scene.control.Control;
import javafx.scene.layout.BorderPane;

import com.melsanex.common.util.SafeList;

import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

public class ValidatedPane extends BorderPane implements OrderPresetListener {
  /**
   * Null when a parent is given; every method using it checks for a parent first.
   */
  protected ValidationSupport validation;
  /**
   * Holds the combined predicate per control, used only when there is no parent.
   */
  protected Map predicates;
  protected SafeList listeners = new SafeList();
  protected Runnable updateHandler;
  private OrderPresetListener parent;

  public ValidatedPane(OrderPresetListener parent) {
    this.parent = parent;
    if (parent == null) {
      validation = new ValidationSupport();
      predicates = new HashMap();
      validation.invalidProperty().addListener((v, o, n)->refreshState());
    }
    // Registered whether or not there is a parent.
    disableProperty().addListener((v, o, n)->refreshState());
  }

  @Override
  public void destroy() {
    listeners.clear();
  }

  public void onSetup() { }
  public boolean isReady() { return true; }
  public void onPrepare() { }

  @Override
  public void requireNotEmpty(Control control) {
    if (parent == null) {
      validation.registerValidator(control, true,
          Validator.createEmptyValidator(translate("LBL_REQUIRED_FIELD")));
    } else parent.requireNotEmpty(control);
  }
  
  @Override
  public void addValidator(Control control, Predicate p, String msgid, boolean error) {
    if (parent == null) {
      Predicate existing = (Predicate)predicates.get(control);
      if (existing != null) {
        p = existing.and(p);
      }
      predicates.put(control, p);
      validation.registerValidator(control, error, Validator.createPredicateValidator(
          p, translate(msgid)));
    } else parent.addValidator(control, p, msgid, error);
  }

  @Override
  public boolean hasErrors() {
    // A null invalid state counts as no errors; with a parent, the parent's answer is returned.
    return parent == null ? validation.isInvalid() != null && validation.isInvalid() == true : parent.hasErrors();
  }

  public void addInvalidationListener(InvalidationListener listener) {
    listeners.add(listener);
  }

  public void removeInvalidationListener(InvalidationListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void refreshState() {
    if (updateHandler != null) updateHandler.run();
  }
  protected void setUpdateHandler(Runnable updateHandler) {
    this.updateHandler = updateHandler;
  }

  @Override
  public void notifyListeners() {
    if (parent != null) {
      parent.notifyListeners();
    }
    List<InvalidationListener> llist = listeners.asList();
    for (InvalidationListener l : llist) {
      l.invalidated(null);
    }
  }
}
