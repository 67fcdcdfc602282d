package com.melsanex.platform.ui.econcalendar;

import java.util.List;

/** A country group: built-in or saved by the user, with its member country codes. */
public final class Country {
  public final String id;
  public final String name;
  public final String description;
  public final List<String> members;
  public final boolean builtIn;

  public Country(String id, String name, String description, List<String> members, boolean builtIn) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.members = members;
    this.builtIn = builtIn;
  }

  public String getId() { return id; }

  public String getName() { return name; }

  public List<String> countryCodes() { return members; }
}
