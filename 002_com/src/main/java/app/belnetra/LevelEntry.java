/*
 * Holds one price-level change queued by DepthBookUpdate: the price, the size, an order count
 * where zero means none was given, and optional named attributes.
 */
package app.belnetra;

import java.util.ArrayList;
import java.util.List;

public class LevelEntry
{
  float price;
  float size;
  int count;
  
  List attributes;

  LevelEntry(float price, float size, int count)
  {
    this.price = price;
    this.size = size;
    this.count = count;
  }

  public void addAttribute(String name, double value)
  {
    if (attributes == null) attributes = new ArrayList();
    attributes.add(new NamedValue(name, value));
  }
}
