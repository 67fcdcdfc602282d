/*
 * Holds an exit strategy waiting to be applied to a trade, together with the account, trade,
 * instrument, position, price and entry order ids it needs. activate runs the strategy's execute
 * once with those values. When a copier link is set, it then registers the resulting order ids as
 * copier leads or followers, and it finally removes the trigger from OrderDirectory. Before
 * activation, updatePlaceholderOrders can show placeholder orders for a single active entry order.
 * These placeholders are found again by scanning exit-step orders whose parent maps back to this
 * trigger. State is written by getNVPs and read back by fromJSON.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.ui.util.Refreshable;

import com.melsanex.common.Util;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ExitTrigger implements Copyable, MWJsonUtil {
   private ExitStrategy exitStrategy; 
   private Ticker ticker;
   private String accountId;
   private String tradeId;
   private float quantity;
   private int offset;
   private float position;
   private float avgPrice;
   private Enums.TIF tif;
   private Refreshable parent;
   private List entryOrderIds;
   private String copierLinkId = null;
   private String copierAccountId = null;
   private boolean activated = false;
   private boolean copierLead = false;
   
   public ExitTrigger(JSONObject obj) {
      fromJSON(obj);
   }
   
   public ExitTrigger(ExitStrategy exitStrategy, List entryOrderIds) { 
      // Stores a clone of the strategy; a null or empty id list becomes the shared immutable empty
      // list, and a non-empty one is copied.
      this.exitStrategy = exitStrategy.clone();
      this.entryOrderIds = Util.isEmpty(entryOrderIds) ? Collections.EMPTY_LIST : new ArrayList(entryOrderIds);
   }

   @Override
   public void destroy() {
      clearPlaceholders();
   }

   /**
    * Removes each exit-step order whose parent id resolves to this very trigger, compared by
    * identity, so other triggers' placeholders stay.
    */
   private void clearPlaceholders() {
      for (MWOrder order : OrderDirectory.getAllOrders()) {
         if (!order.isExitStep()) continue;
         ExitTrigger exit = OrderDirectory.getExitTrigger(order.getParentId());
         if (exit != this) continue;
         OrderDirectory.removeOrder(order);
      }
   }

   public void updatePlaceholderOrders() {
      if (exitStrategy == null) return;
      clearPlaceholders();
      // Placeholders are created only for exactly one entry order; with none or several, the old
      // ones are just cleared.
      if (entryOrderIds.isEmpty() || entryOrderIds.size() > 1) return;
      MWOrder entry = OrderDirectory.findOrder((String)entryOrderIds.get(0));
      if (entry == null || !entry.isActive()) return;
      List<MWOrder> phOrders = exitStrategy.createPlaceHolderOrders(entry);
      for (MWOrder order : phOrders) {
         OrderDirectory.createOrder(order);
      }
   }
   
   public ExitStrategy getExitStrategy() { return exitStrategy; }

   public boolean isExitStrategy() { return exitStrategy != null; }
   
   public boolean isValid() {
      return exitStrategy != null;
   }

   public void setPosition(float position) {
      this.position = position;
   }
   
   public float getPosition() {
      return position;
   }
   
   public void setAvgPrice(float avgPrice) {
      this.avgPrice = avgPrice;
   }
   
   public float getAvgPrice() {
      return avgPrice;
   }
   
   public void setTif(Enums.TIF tif) {
      this.tif = tif;
   }

   public void setContainer(Refreshable container) {
      this.parent = container;
   }

   public void setAccountID(String id) {
      accountId = id;
   }
   
   public String getAccountID() {
      return accountId;
   }
   
   public void setTradeId(String tradeId) {
      this.tradeId = tradeId;
   }
   
   public String getTradeId() {
      return tradeId;
   }

   public void setQuantity(float qty) {
      quantity = qty;
   }

   public void setOffset(int offset) {
      this.offset = offset;
   }

   public void setTicker(Ticker ticker) {
      this.ticker = ticker;
   }
   
   public Ticker getTicker() { return ticker; }
   
   public boolean isCopierLead() { return copierLead; }
   public void setCopierLead(boolean copierLead) { this.copierLead = copierLead;}
   
   public String getCopierLinkId() { return copierLinkId; }
   public void setCopierLinkId(String copierLinkId) { this.copierLinkId = copierLinkId; }
   
   public String getCopierAccountId() { return copierAccountId; }
   public void setCopierAccountId(String copierAccountId) { this.copierAccountId = copierAccountId; }
   
   public List getEntryOrderIds() {
      return entryOrderIds;
   }
   
   /**
    * Guarded so a second call does nothing; the trigger is removed from OrderDirectory even when
    * it has no strategy.
    */
   public void activate() {
      if (activated) return;
      activated = true;
      clearPlaceholders();
      if (exitStrategy != null) {
         List<List<MWOrder>> lst = exitStrategy.execute(
                parent, ticker, accountId, tradeId, position > 0, avgPrice, quantity, tif);
         if (!Util.isEmpty(copierLinkId)) {
            // Turns each group of created orders into a list of their ids, keeping the group
            // order, for copier registration.
            ArrayList lastLst = new ArrayList();
            for (List<MWOrder> orders : lst) {
               ArrayList lst2 = new ArrayList();
               for (MWOrder order : orders) {
                  lst2.add(order.getOrderId());
               }
               lastLst.add(lst2);
            }
            if (!Util.isEmpty(lastLst)) {
               if (copierLead)
                  OrderDirectory.registerLeads(lastLst, this);
               else
                  OrderDirectory.registerFollowers(lastLst, this);
            }
         }
      }
      OrderDirectory.removeExitTrigger(this);
   }

   @Override
   public List getNVPs() {
      MWInstrument instr = null;
      if (ticker != null)
         instr = ticker.getInstrument();
      List lst = Util.list(idNvp("acctId", accountId), idNvp("tradeId", tradeId), 
                           stringNvp("instrKey", instr == null ? null : instr.getKey()), 
                           nvp("qty", quantity), nvp("offset", offset), nvp("avgPrice",avgPrice), 
                           nvp("position", position), nvp("exitStrategy", exitStrategy));
      lst.add(stringNvp("entryOrders", Util.separate(entryOrderIds, ",")));
      lst.add(stringNvp("tif", tif == null ? null : tif.name()));
      if (!Util.isEmpty(copierLinkId)) {
         lst.add(idNvp("copierLinkId", copierLinkId));
         lst.add(idNvp("copierAccountId", copierAccountId));
         lst.add(nvp("copierLead", copierLead));
      }
      return lst;
   }
   
   @Override
   public void fromJSON(JSONObject obj) {
      // The strategy is looked up by exitId when present, else built from an embedded object; if
      // neither yields one, it stays null and isValid returns false.
      String exitId = obj.str("exitId");
      if (!Util.isEmpty(exitId)) 
         exitStrategy = ExitStrategy.getById(exitId);
      else if (obj.has("exitStrategy")) {
         exitStrategy = new ExitStrategy();
         exitStrategy.fromJSON(obj.obj("exitStrategy"));
      }
      if (exitStrategy == null) { // Error condition, exit strategy not found
         Util.log.warning("ExitTrigger::fromJSON() exit strategy not found: "+exitId);
      }
      MWInstrument mwsym = null;
      // An embedded instrument takes precedence over an instrument key.
      if (obj.has("instr"))
         mwsym = readInstrument(obj, "instr");
      else if (obj.has("instrKey"))
         mwsym = MWInstrument.byKey(obj.str("instrKey"));
      if (mwsym == null && exitStrategy != null) { // Error condition, instrument not found
         Util.log.warning("ExitTrigger::fromJSON() instrument not found: "+obj);
      }
      if (mwsym != null) ticker = LiveTicker.get(mwsym);
      accountId = obj.str("acctId");
      tradeId = obj.str("tradeId");
      quantity = obj.getFloat("qty");
      // A missing or unknown tif name leaves tif unchanged.
      try { tif = Enums.TIF.valueOf(obj.str("tif")); }
      catch(Exception e) {}
      offset = obj.getInt("offset");
      position = obj.getFloat("position");
      avgPrice = obj.getFloat("avgPrice");
      entryOrderIds = new ArrayList();
      // Each stored string is split on commas, so the comma-joined form from getNVPs loads back as
      // separate ids.
      for (String str : obj.getStringList("entryOrders"))
         entryOrderIds.addAll(Util.tokenize(str, ','));
      if (obj.has("copierLinkId")) {
         copierLinkId = obj.str("copierLinkId");
         copierAccountId = obj.str("copierAccountId");
         copierLead = obj.is("copierLead");
      }
   }

}
