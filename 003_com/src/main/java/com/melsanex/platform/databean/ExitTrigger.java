/*
 * Holds an exit strategy and the entry orders it protects, shows placeholder exit orders for a
 * single active entry, and submits the real exit orders once when activated. The work is shared
 * through OrderDirectory: clearPlaceholders finds this trigger's placeholders by comparing each
 * exit-step order's parent trigger with this instance, updatePlaceholderOrders rebuilds them, and
 * activate clears them, executes the strategy, registers copier order groups and then removes the
 * trigger. getNVPs and fromJSON convert the settings to and from JSON, writing the strategy inline
 * and the entry order ids as one comma-joined string.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.ui.util.Refreshable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Holds an exit strategy to be executed for a set of entry orders.
 */
public class ExitTrigger implements Destroyable, JsonSettingsCodec {
  /**
   * Every field is filled by fromJSON, so a missing strategy or instrument only logs a warning and
   * leaves exitStrategy or ticker null.
   */
  public ExitTrigger(JSONObject json) {
    fromJSON(json);
  }
  
  /**
   * The trigger keeps its own clone of the strategy and its own list of ids, not the caller's. An
   * empty id list becomes the shared immutable empty list, so it must not be added to later.
   */
  public ExitTrigger(ExitStrategy strategy, List entryOrderIds) {
    exitStrategy = strategy.clone();
    this.entryOrderIds = CommonUtil.isEmpty(entryOrderIds) ? Collections.emptyList() : new ArrayList(entryOrderIds);
  }

  @Override
  public void destroy() {
    clearPlaceholders();
  }

  /**
   * The match is by identity: an exit-step order is removed only when the trigger looked up by its
   * parent id is this very object, so placeholders of other triggers stay.
   */
  private void clearPlaceholders() {
    for(MWOrder order : OrderDirectory.getAllOrders()) {
      if(!order.isExitStep()) continue;
      if(OrderDirectory.getExitTrigger(order.getParentId()) != this) continue;
      OrderDirectory.removeOrder(order);
    }
  }
  
  public void updatePlaceholderOrders() {
    if(exitStrategy == null) return;
    // Old placeholders are removed first, so calling this again replaces them rather than adding
    // duplicates.
    clearPlaceholders();
    if(entryOrderIds.isEmpty() || entryOrderIds.size() > 1) return; // Placeholders are only created for a single entry order
    MWOrder parent = OrderDirectory.findOrder((String)entryOrderIds.get(0));
    // No placeholders are shown if the entry order is gone or no longer active.
    if(parent == null || !parent.isActive()) return;
    for(MWOrder order : exitStrategy.createPlaceHolderOrders(parent)) {
      OrderDirectory.createOrder(order);
    }
    
  }
  
  public ExitStrategy getExitStrategy() {return exitStrategy;}
  
  public boolean isExitStrategy() {return exitStrategy != null;}
  
  public boolean isValid() {
    return exitStrategy != null;
  }
  
  public void setPosition(float position) {this.position = position;}
  public float getPosition() {return position;}
  
  public void setAvgPrice(float avgPrice) {this.avgPrice = avgPrice;}
  public float getAvgPrice() {return avgPrice;}
  
  public void setTif(Enums.TIF tif) {this.tif = tif;}
  
  public void setContainer(Refreshable parent) {this.parent = parent;}
  
  public void setAccountID(String acctId) {this.accountId = acctId;}
  public String getAccountID() {return accountId;} 

  public void setTradeId(String tid) {this.tradeId = tid;}
  public String getTradeId() {return tradeId;} 

  public void setQuantity(float qty) {this.quantity = qty;}
  public void setOffset(int numTicks) {offset = numTicks;}
  
  public void setTicker(Ticker ticker) {this.ticker = ticker;}
  public Ticker getTicker() {return ticker;}
  
  public boolean isCopierLead() {return copierLead;}
  public void setCopierLead(boolean copierLead) {this.copierLead = copierLead;}
  
  public String getCopierLinkId() {return copierLinkId;}
  public void setCopierLinkId(String linkId) {copierLinkId = linkId;}

  public String getCopierAccountId() {return copierAccountId;}
  public void setCopierAccountId(String accountId) {copierAccountId = accountId;}
  
  public List getEntryOrderIds() {return entryOrderIds;}
  
  /**
   * Runs only once; the activated flag makes later calls do nothing. Placeholders are cleared
   * before the real orders are created so both are not listed together.
   */
  public void activate() {
    if(activated) return;
    activated = true;
    clearPlaceholders(); // Clear any placeholder orders
    if(exitStrategy != null) {
      // position > 0 is passed as the side flag, so a position of 0 or below counts as not long.
      List<List<MWOrder>> orders = exitStrategy.execute(parent, ticker, accountId, tradeId, position > 0, avgPrice, quantity, tif);
      if(!CommonUtil.isEmpty(copierLinkId)) {
        // Each inner list of orders returned by the strategy becomes a matching list of order ids,
        // keeping the grouping for copier registration.
        ArrayList<List<String>> orderIds = new ArrayList<>();
        for(List<MWOrder> order : orders) {
          ArrayList<String> list = new ArrayList<>();
          for(MWOrder o : order) {
            list.add(o.getOrderId());
          }
          orderIds.add(list);
        }
        if(!CommonUtil.isEmpty((Collection)orderIds)) {
          if(copierLead) {
            OrderDirectory.registerLeads(orderIds, this);
          } 
          else {
            OrderDirectory.registerFollowers(orderIds, this);
          }
        }
      }
    }
    // Runs whether or not a strategy exists, so an invalid trigger is still removed from the
    // directory once activated.
    OrderDirectory.removeExitTrigger(this);
  }
  
  @Override
  public List getNVPs() {
    MWInstrument instr = null;
    if(ticker != null) instr = ticker.getInstrument();
    List vals = CommonUtil.arrayToList(quotedNameValue("acctId", accountId), quotedNameValue("tradeId", tradeId),
        stringNameValue("instrKey", instr == null ? null : instr.getKey()), floatNameValue("qty", quantity), intNameValue("offset", offset),
        floatNameValue("avgPrice", avgPrice), floatNameValue("position", position), nameValuePair("exitStrategy", exitStrategy));
    // Entry ids are joined into one string such as "a,b"; fromJSON splits it back on commas.
    vals.add(stringNameValue("entryOrders", CommonUtil.join(entryOrderIds, ",")));
    vals.add(nameValuePair("tif", tif));
    // Copier fields are written only when a link id is set, matching fromJSON, which reads them
    // only when "copierLinkId" is present.
    if(!CommonUtil.isEmpty(copierLinkId)) {
      vals.add(quotedNameValue("copierLinkId", copierLinkId));
      vals.add(quotedNameValue("copierAccountId", copierAccountId));
      vals.add(booleanNameValue("copierLead", copierLead));
    }
    return vals;
  }

  @Override
  public void fromJSON(JSONObject json) {
    // A stored strategy id wins over an inline "exitStrategy" object. If neither is present,
    // exitStrategy keeps its previous value.
    String strategyId = json.str("exitId");
    if(!CommonUtil.isEmpty(strategyId)) {
      exitStrategy = ExitStrategy.getById(strategyId);
    } else if(json.has("exitStrategy")) {
      exitStrategy = new ExitStrategy();
      exitStrategy.fromJSON(json.obj("exitStrategy"));
    }
    if(exitStrategy == null) CommonUtil.logger.warning("ExitTrigger::fromJSON() exit strategy not found: " + strategyId); 
    MWInstrument instr = null;
    // An inline "instr" object is preferred over an "instrKey" lookup. The ticker is only replaced
    // when an instrument is found.
    if(json.has("instr")) {
      instr = parseInstrument(json, "instr");
    } else if(json.has("instrKey")) {
      instr = MWInstrument.byKey(json.str("instrKey"));
    }
    if(instr == null && exitStrategy != null) CommonUtil.logger.warning("ExitTrigger::fromJSON() instrument not found: " + json);
    if(instr != null) ticker = LiveTicker.get(instr);
    accountId = json.str("acctId");
    tradeId = json.str("tradeId");
    quantity = json.getFloat("qty");
    // An absent or unknown TIF name is ignored, so tif keeps its previous value.
    try {
      tif = Enums.TIF.valueOf(json.str("tif"));
    } catch(Exception ex) {/* ignore */}
    offset = json.getInt("offset");
    position = json.getFloat("position");
    avgPrice = json.getFloat("avgPrice");
    // Each string in "entryOrders" may hold several comma-separated ids. For example, ["a,b", "c"]
    // yields [a, b, c].
    entryOrderIds = new ArrayList();
    for(String orders : json.getStringList("entryOrders")) {
      entryOrderIds.addAll(CommonUtil.splitToList(orders, ','));
    }
    if(json.has("copierLinkId")) {
      copierLinkId = json.str("copierLinkId");
      copierAccountId = json.str("copierAccountId");
      copierLead = json.is("copierLead");
    }
  }
  
  private ExitStrategy exitStrategy;
  private List entryOrderIds;
  
  private boolean activated = false;
  /**
   * Passed to the strategy's execute call in activate; set through setContainer.
   */
  private Refreshable parent;
  
  private float position;
  private float avgPrice;
  private Enums.TIF tif;
  
  private Ticker ticker;
  private String accountId;
  private String tradeId;
  private float quantity;
  private int offset;
  
  private boolean copierLead = false;
  private String copierLinkId = null;
  private String copierAccountId = null;
}
