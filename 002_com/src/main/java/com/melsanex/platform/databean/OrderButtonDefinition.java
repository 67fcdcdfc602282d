/*
 * Declares each order button setting key with its default: no id, name or shortcut, quantity and
 * offset 0, qtyLots and the three inherit flags true, and modified as a long 0.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

import javafx.scene.input.KeyCombination;

class OrderButtonDefinition extends Settings.Definition
{
  @Override
  protected void doMapping() {
    map("id", (String) null);
    map("name", (String) null);
    map("shortcut", (KeyCombination) null);
    map("qty", 0);
    map("qtyLots", true);
    map("inheritQty", true);
    // These four keys get only an enum class and no constant default.
    map("orderAction", Enums.OrderAction.class);
    map("orderType", Enums.OrderType.class);
    map("tif", Enums.TIF.class);
    map("inheritTif", true);
    map("input", Enums.OrderInput.class);
    map("offset", 0);
    map("inheritExitStrategy", true);
    map("exitStrategy", (String) null);
    map("useActiveExitStrategy", false);
    map("modified", 0L);
  }
}
