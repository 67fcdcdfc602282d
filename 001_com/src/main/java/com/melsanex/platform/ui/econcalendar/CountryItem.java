package com.melsanex.platform.ui.econcalendar;

/** An entry of the countries dropdown: a group, a country set or a command, by its key. */
class CountryItem
{
  private final String key;
  private final String label;

  CountryItem(String key, String label)
  {
    this.key = key;
    this.label = label;
  }

  String getKey()
  {
    return key;
  }

  /** The dropdown shows the label. */
  @Override
  public String toString()
  {
    return label;
  }
}
