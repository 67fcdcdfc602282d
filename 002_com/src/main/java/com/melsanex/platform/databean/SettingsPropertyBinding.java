/*
 * Keeps a JavaFX Property and one Settings key in step in both directions. A Property change is
 * written with settings.set, and a Settings change for the key copies settings.get into the
 * Property. The constructor registers both listeners, and unbind removes both.
 */
package com.melsanex.platform.databean;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

import javafx.beans.property.Property;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Binds a Property to a name in a Settings object
 */
class SettingsPropertyBinding implements PropertyChangeListener, ChangeListener
{
  String key;
  Property prop;
  final Settings settings;

  SettingsPropertyBinding(Settings settings, String key, Property prop)
  {
    this.settings = Objects.requireNonNull(settings);
    this.key = key;
    this.prop = prop;
    // The Settings listener is registered for this key only, so changes to other names don't reach
    // propertyChange.
    settings.addPropertyChangeListener(key, this);
    this.prop.addListener(this);

  }

  public void unbind()
  {
    settings.removePropertyChangeListener(this);
    prop.removeListener(this);
  }

  @Override
  public void changed(ObservableValue observable, Object oldValue, Object newValue)
  {
    settings.set(key, newValue);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    prop.setValue(settings.get(key));
  }

}
