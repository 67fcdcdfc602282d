/*
 * Settings subtype whose property definitions all come from one shared static
 * OptionChainDefinition.
 */
package com.melsanex.platform.databean;

public class OptionChainSettings extends Settings
{
  public OptionChainSettings()
  {
  }

  @Override
  protected Settings.Definition getDefinition() {return def;}

  private static Settings.Definition def = new OptionChainDefinition();
}
