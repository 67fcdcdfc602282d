/*
 * Provides a fixed list of twelve industry sectors. load builds them and keeps them both in an
 * ordered list and in an id map. getAll returns the list and get finds a sector by id. Two sectors
 * are equal when their names match, and getProperty and format expose name and id by field name.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sector extends ObservableBean
{
  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    // Fires a change with the old and new name so that observers of the bean can refresh.
    String oldName = this.name;
    this.name = name;
    notify("name", oldName, name);
  }

  public String getId()
  {
    return id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  @Override
  public boolean equals(Object obj)
  {
    // Equality uses the name only, so sectors with different ids but the same name are equal. An
    // object that is not a Sector fails the cast and gives false.
    if (obj == null) return false;
    if (obj == this) return true;
    try
    {
      Sector p = (Sector)obj;
      return Util.compare(p.name, name);
    }
    catch (Exception err)
    { return false; }
  }

  @Override
  public Object getProperty(String fld)
  {
    // Fields other than name and id fall through to the base bean.
    switch (fld)
    {
      case "name": return name;
      case "id": return id;
      default: return super.getProperty(fld);
    }
  }

  @Override
  public String format(String fld)
  {
    switch (fld)
    {
      case "name": return name;
      case "id": return id;
      default: return super.format(fld);
    }
  }

  @Override
  public String toString()
  {
    return name;
  }

  private String name;
  private String id;

  // -------------------------------------------------------------------------
  // Static Methods
  // -------------------------------------------------------------------------

  public static List getAll()
  {
    return all.getItems();
  }

  public static Sector get(String id)
  {
    // Returns null for an unknown id, and for every id until load has run.
    return (Sector)idMap.get(id);
  }

  public static void load()
  {
    // Both collections are cleared first, so calling load again rebuilds the list without
    // duplicates.
    all.clear();
    idMap.clear();
    register("COMMUNICATIONS", "Communications");
    register("CONSUMER_DISCRETIONARY", "Consumer Discretionary");
    register("CONSUMER_STAPLES", "Consumer Staples");
    register("ENERGY", "Energy");
    register("FINANCIALS", "Financials");
    register("HEALTH_CARE", "Health Care");
    register("INDUSTRIALS", "Industrials");
    register("INFORMATION_TECHNOLOGY", "Information Technology");
    register("MATERIALS", "Materials");
    register("REAL_ESTATE", "Real Estate");
    register("TELECOMMUNICATION_SERVICES", "Telecommunication Services");
    register("UTILITIES", "Utilities");
  }

  private static void register(String id, String name)
  {
    // The id must be set before the put below, because the map is keyed by getId().
    Sector sector = new Sector();
    sector.setId(id);
    sector.setName(name);
    all.add(sector);
    idMap.put(sector.getId(), sector);
  }

  private static FileCacheLock all = new FileCacheLock();
  /**
   * The map is synchronized on its own, separately from the list held in all.
   */
  private static Map idMap = Collections.synchronizedMap(new HashMap());
}
