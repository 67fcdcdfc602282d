/*
 * Holds a name and a list of strings, dropping any that CommonUtils.isEmpty rejects both at
 * construction and in addEntries. getNVPs reports both as name-value pairs.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Destroyable;

import java.util.ArrayList;
import java.util.List;

public class NamedEntries implements Destroyable {
  private String name;
  private List<String> entries;

  public NamedEntries(String name, String... entries) {
    this.name = name;
    this.entries = new ArrayList<>();
    for(String entry:entries) if(!CommonUtils.isEmpty(entry)) this.entries.add(entry);
  }

  public String getName() {
    return name;
  }

  public void addEntries(String... entries) {
    for(String entry:entries) if(!CommonUtils.isEmpty(entry)) this.entries.add(entry);
  }

  public List<String> getEntries() {
    // Returns the internal list itself, so a caller's changes show up here and in getNVPs.
    return entries;
  }

  @Override
  public List getNVPs() {
    return CommonUtils.toList(new String[]{nvp("name", name), listNVP("entries", getEntries())});
  }
}
