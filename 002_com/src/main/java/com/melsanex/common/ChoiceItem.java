package com.melsanex.common;

import java.util.Objects;

/**
 * An entry of a choice list or combo box: the text shown and the value it stands for. Two items
 * are equal when both label and value are.
 */
public class ChoiceItem
{
  private final String label;
  private final Object value;

  public ChoiceItem(String label, Object value)
  {
    this.label = label;
    this.value = value;
  }

  public String getLabel() { return label; }

  public Object getValue() { return value; }

  // Other names callers use for the label and the value.
  public String getKey() { return label; }
  public Object getItem() { return value; }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof ChoiceItem)) return false;
    ChoiceItem other = (ChoiceItem)o;
    return Objects.equals(label, other.label) && Objects.equals(value, other.value);
  }

  @Override
  public int hashCode() { return Objects.hash(label, value); }

  /** The label, which is what a combo box shows. */
  @Override
  public String toString() { return label; }
}
