/*
 * Named list of strings serialized as a name and an entries pair. Both the constructor and
 * addEntries drop values that Util.isEmpty rejects, while duplicates are kept. getEntries returns
 * the live list, so adding to it directly bypasses the empty check.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.platform.common.MWJsonUtil;

import java.util.ArrayList;
import java.util.List;

public class NamedEntries implements MWJsonUtil
{
  private String name;
  private List entries;

  public NamedEntries(String name, String ... values)
  {
    this.name = name;
    entries = new ArrayList();
    for (String val : values) 
    {
      if (!Util.isEmpty(val)) entries.add(val);
    }
  }

  public String getName() { return name; }
  public void addEntries(String ... values)
  {
    for (String val : values) 
    {
      if (!Util.isEmpty(val)) entries.add(val);
    }
  }

  public List getEntries() { return entries; }
  public List getNVPs() 
  {
    return Util.list(
        nvpString("name", name),
        findColumn("entries", getEntries())
    ); 
  }
}
