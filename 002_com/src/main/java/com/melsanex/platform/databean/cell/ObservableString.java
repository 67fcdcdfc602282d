/*
 * Wraps a fixed string as an ObservableValue; all four listener methods are empty, so no listener
 * is ever registered or notified.
 */
package com.melsanex.platform.databean.cell;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class ObservableString implements ObservableValue<String> {
  /**
   * Package-private, so code in this package can reassign it, but no listener hears of the change.
   */
  String value;

  public ObservableString(String s) {
    value = s;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public void addListener(ChangeListener<? super String> listener) {

  }

  @Override
  public void removeListener(ChangeListener<? super String> listener) {

  }

  @Override
  public void addListener(InvalidationListener listener) {

  }

  @Override
  public void removeListener(InvalidationListener listener) {

  }
}
