/*
 * Holds a process-wide list of item ID strings in static fields, where an empty stored list stands
 * for ComponentRegistry's builtin names. Edits read the list through getItems, change it, then
 * pass it to setItems, which stores an empty list again whenever Util.compare finds the result
 * equal to the builtins.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;

import java.util.ArrayList;
import java.util.List;

import app.icons.ComponentRegistry;

public class ItemListStore
{
  private static List items = new ArrayList();
  private static List secondaryItems = new ArrayList();

  public static void addItem(String idStr)
  {
    List items = getItems();
    if (items.contains(idStr))
      return;
    items.add(idStr);
    setItems(items);
  }

  public static void removeItem(String idStr)
  {
    List items = getItems();
    if (!items.contains(idStr))
      return;
    items.remove(idStr);
    setItems(items);
  }

  public static List getItems()
  {
    if (!items.isEmpty())
      return items;
    return new ArrayList(ComponentRegistry.getBuiltinNames());
  }

  public static void setItems(List items)
  {
    // With builtins a and b, adding c stores [a, b, c]. Removing c then leaves a list equal to the
    // builtins, so storage resets to empty.
    if (Util.compare(items, ComponentRegistry.getBuiltinNames()))
      ItemListStore.items = new ArrayList();
    else
      ItemListStore.items = items;
  }

  public static List getSecondaryItems()
  {
    return secondaryItems;
  }

  public static void setSecondaryItems(List secondaryItems)
  {
    ItemListStore.secondaryItems = secondaryItems;
  }
}
