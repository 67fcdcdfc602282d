/*
 * Callback receiving the ItemMeta picked from an InstrumentContextMenu.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.platform.sdk.common.ItemMeta;

public interface ItemMetaListener
{
  public void onItem(ItemMeta meta);
}
