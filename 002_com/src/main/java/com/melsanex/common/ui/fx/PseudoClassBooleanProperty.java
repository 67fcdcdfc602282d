/*
 * A boolean property that switches the CSS pseudo-class of the same name on the given node
 * whenever its value changes. The initial value is not applied to the node until the first change,
 * because only invalidated updates the node's pseudo-class state.
 */
package com.melsanex.common.ui.fx;

import javafx.beans.property.BooleanPropertyBase;
import javafx.css.PseudoClass;
import javafx.scene.Node;

public class PseudoClassBooleanProperty extends BooleanPropertyBase {
  private PseudoClass pseudoClass;

  private String name;
  private Node node;

  public PseudoClassBooleanProperty(boolean init, String name, Node node) {
    super(init);
    this.pseudoClass = PseudoClass.getPseudoClass(name);
    this.name = name;
    this.node = node;
  }

  protected void invalidated() {
    node.pseudoClassStateChanged(pseudoClass, get());
  }

  @Override
  public Object getBean() {
    return node;
  }

  @Override
  public String getName() {
    return name;
  }
}
