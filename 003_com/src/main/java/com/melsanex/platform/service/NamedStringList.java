/*
 * Holds a name with a list of strings, dropping entries that CommonUtil.isEmpty rejects both at
 * construction and when adding, and writes the name and entries as name/value pairs for JSON
 * settings.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.JsonSettingsCodec;

import java.util.ArrayList;
import java.util.List;

public class NamedStringList implements JsonSettingsCodec
{
  private String name;
  private List entries;

  public NamedStringList(String name, String... entries)
  {
    this.name = name;
    this.entries = new ArrayList();
    for(String entry : entries)
      if (!CommonUtil.isEmpty(entry)) this.entries.add(entry);
  }

  public String getName() { return name; }

  public void addEntries(String...entries)
  {
    for(String entry : entries)
      if (!CommonUtil.isEmpty(entry)) getEntries().add(entry);
  }

  /**
   * Returns the live list, so changes made through it are what getNVPs writes.
   */
  public List getEntries() { return entries; }

  @Override
  public List getNVPs()
  {
    return CommonUtil.toNameValuePairs(quotedNameValue("name", name),
                                       collectionNameValue("entries", getEntries()));
  }
}
