/*
 * A user-defined order preset that keeps its fields in the inherited settings map. Activated
 * against an order entry ticket, it works out the action, type, quantity, time in force and exit
 * strategy, then submits the order. Presets live in a static shared cache. setAll replaces the
 * cache, rebinds the keyboard shortcut of every preset that has one, and saves the configuration.
 * read builds presets from the workspace JSON file, and saveAll writes the cache back. Identity is
 * the generated id, so equality and hashing ignore the name and other settings.
 */
package com.melsanex.platform.databean;

import app.action.Action;
import app.action.ShortcutRegistry;
import app.order.ui.OrderEntryModel;
import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.Enums.ActionCategory;
import com.melsanex.platform.common.Enums.ConfigOption;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderInput;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.KeyCombination;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomOrder extends Settings implements Action
{
  /**
   * Every preset starts with a fresh GUID and a modified time in epoch milliseconds, including
   * those built in read before fromJSON is applied.
   */
  public CustomOrder()
  {
    set("id", Util.newGUID());
    set("modified", System.currentTimeMillis());
  }

  @Override
  public boolean equals(Object obj)
  {
    if(obj == null) return false;
    try
    {
      // An object that is not an Action throws ClassCastException, which is caught and gives
      // false; any Action with the same id counts as equal.
      Action beh = (Action)obj;
      return Util.compare(getId(), beh.getId());
    }
    catch(Exception exc) {}
    return false;
  }

  @Override
  public int hashCode()
  {
    // Uses only the id, matching equals.
    return getId().hashCode();
  }

  @Override
  public String getId() { return (String)get("id"); }
  @Override
  public String getName() { return (String)get("name"); }

  @Override
  public String getLongName() { return getName(); }

  @Override
  public Node getGraphic() { return null; }

  @Override
  public FXIcon getIcon() { return null; }

  @Override
  public boolean isAllowed() { return true; }

  @Override
  public Object getCategory() { return ActionCategory.ORDER_ACTION; }

  @Override
  public String format(String column)
  {
    switch(column)
    {
    case "name": return getName();
    case "shortcut": return (getShortcut() == null ? "" : getShortcut().getDisplayText());
    // A missing modified value defaults to 0 and is formatted in the effective time zone.
    case "modified": return Util.formatMMDDYYYYHHMMSS((long)get("modified", 0L), AppConfig.getEffectiveTimeZone());
    }
    // Columns other than the three above fall through to the Settings formatting.
    return super.format(column);
  }

  public KeyCombination getShortcut() { return (KeyCombination)get("shortcut"); }
  public void setShortcut(KeyCombination shortcut) { set("shortcut", shortcut); }

  public void activate(OrderEntryModel ordTicket)
  {
    Util.log.info("CustomOrder::execute() " + get("name"));
    OrderAction action = (OrderAction)get("orderAction");
    OrderType type = (OrderType)get("orderType");
    OrderInput input = (OrderInput)get("input");
    // The offset is unboxed from an Integer, so a preset with no offset stored throws
    // NullPointerException here.
    int offset = (Integer)get("offset");
    ExitStrategy strat = ExitStrategy.getById((String)get("exitStrategy"));
    // The exit strategy is settled before the quantity, so the risk quantity below uses the
    // ticket's strategy whenever inheritance is on.
    if(is("inheritExitStrategy"))
      strat = ordTicket.getExitStrategy();

    // The stored number is truncated to an int before widening to float, so 2.7 becomes 2.
    float qty = get("qty", 0).intValue();
    if(qty == 0 || is("inheritQty"))
      qty = ordTicket.calcRiskQuantity(strat);

    TIF tif = (TIF)get("tif");
    if(tif == null || is("inheritTif"))
      tif = ordTicket.getTif();

    // Even after falling back to the risk quantity the result can be 0; then nothing is submitted
    // and only a warning is logged.
    if(qty == 0)
    {
      Util.log.warning("CustomOrder::activate() quantity is 0 "+getName()+" " + ordTicket.getSelectedTicker().getKey());
      return;
    }
    ServiceManager.submitOrder(action, type, ordTicket.getSelectedTicker(), ordTicket.getAccount(), qty, tif, null, input, offset, strat, ordTicket);
  }

  @Override
  public void destroy()
  {
    super.destroy();
    // Drops this preset's shortcut binding and its cache entry, so a destroyed preset no longer
    // fires from the keyboard.
    ShortcutRegistry.unbindAll(Util.list(this));
    all.remove(this);
  }

  @Override
  public Definition getDefinition() { return definition; }
  private static Definition definition = new OrderButtonDefinition();

  private static FileCacheLock all = new FileCacheLock();
  public static List<CustomOrder> getAll() { return all.getAll(); }
  public static void setAll(List newAll)
  {
    // Old bindings are removed before the cache is replaced, so presets dropped from the new list
    // keep no stale shortcuts.
    ShortcutRegistry.unbindAll(getAll());
    all.replace(newAll);
    for(CustomOrder customOrder : getAll())
      if(customOrder.getShortcut() != null)
        ShortcutRegistry.bind(customOrder, customOrder.getShortcut());
    // Runs on every setAll, including read's empty-file path, so loading also triggers a
    // configuration save.
    AppConfig.saveConfig(ConfigOption.CUSTOM_ORDERS);
  }

  public static void read()
  {
    String text = Util.readFile(Workspace.findFile("custom_orders"));
    if(Util.isEmpty(text))
    {
      setAll(new ArrayList());
      return;
    }
    try
    {
      ArrayList newAll = new ArrayList();
      JSONArray objects = new JSONArray(text);
      for(JSONObject obj : objects.asObjList())
      {
        CustomOrder b = new CustomOrder();
        b.fromJSON(obj);
        newAll.add(b);
      }
      setAll(newAll);
    }
    catch(Exception exc)
    {
      // On a parse failure setAll is never reached, so the existing cache and shortcut bindings
      // stay as they were.
      exc.printStackTrace();
    }
  }

  public static void saveAll()
  {
    File f = new File(ServiceManager.getWorkspace().getConfigDir(), "custom_orders.json");
    // The variable holds the serialized JSON text of the whole cache.
    String name = new CustomOrderSerializer().serialize(all.getAll());
    Util.compareAndWrite(f, name);
  }

}
