package com.melsanex.platform.service;

/**
 * A named list of symbols that a service offers as a ready-made watch list, such as "USD Pairs".
 */
public class SymbolList extends NamedEntries
{
  public SymbolList(String name, String ... symbols)
  {
    super(name, symbols);
  }
}
