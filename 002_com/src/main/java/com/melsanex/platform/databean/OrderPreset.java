/*
 * Holds default order-entry settings for an instrument or instrument type: service, order type,
 * time in force, expiry, quantities and price offsets. Getters apply rules at read time, clamping
 * quantities to the instrument's min step and to quantityInc, and replacing unset offsets with a
 * default of 10, or 100 for cash. A preset is built directly, from JSON through fromJSON with
 * getNVPs as the matching output, or from an XML element through read, which rescales offsets for
 * cash unless its version attribute reads true.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

import com.melsanex.common.util.XmlUtil;

public class OrderPreset extends ObservableBean implements MWJsonUtil {
  public OrderPreset(MWInstrument instr) {
    // Takes the instrument type from the instrument itself.
    this(instr, instr.getType());
  }
  public OrderPreset(MWInstrument instr, Enums.InstrumentType type) {
    setInstrument(instr);
    this.instrumentType = type;
  }
  public OrderPreset(JSONObject nvps) {
    fromJSON(nvps);
  }
  public OrderPreset(Element nvps) {
    read(nvps);
  }
  /**
   * Sets no instrument, so the quantity and offset rules fall back to instrumentType and
   * quantityInc alone.
   */
  public OrderPreset(Enums.ServiceType service, Enums.InstrumentType type, Enums.OrderType ordertype, Enums.TIF tif, boolean trigOTH,
                     float quantity, float quantityInc,
                     int offset, int limitOffset, int stopOffset, int trailOffset) {
    this.serviceType = service;
    this.instrumentType = type;
    this.orderType = ordertype;
    this.tif = tif;
    this.triggerOTH = trigOTH;
    this.quantity = quantity;
    this.quantityInc = quantityInc;
    this.offset = offset;
    this.limitOffset = limitOffset;
    this.stopOffset = stopOffset;
    this.trailOffset = trailOffset;
  }

  public Enums.ServiceType getServiceType() { return serviceType; }
  public void setServiceType(Enums.ServiceType serviceType) {
    this.serviceType = serviceType;
  }

  public Enums.OrderType getOrderType() { return orderType; }
  public void setOrderType(Enums.OrderType orderType) {
    this.orderType = orderType;
  }

  public Enums.TIF getTif() { return tif; }
  public void setTif(Enums.TIF tif) {
    this.tif = tif;
  }

  public Enums.OrderExpiry getOrderExpiry() { return expiry; }
  public void setOrderExpiry(Enums.OrderExpiry expiry) {
    this.expiry = expiry;
  }

  /**
   * With an instrument set, the stored flag also needs ServiceManager to report triggerOTH support
   * for it, asked with no order type; without one the stored flag is returned as is.
   */
  public boolean isTriggerOTH() {
    if(instrument==null)
      return triggerOTH;
    return triggerOTH && ServiceManager.supportsTriggerOTH(instrument, (Enums.OrderType)null);
  }
  public void setTriggerOTH(boolean triggerOTH) {
    this.triggerOTH = triggerOTH;
  }

  /**
   * Clamps on read, with the instrument's min step taking priority over quantityInc. Example:
   * quantity 1 with a min step of 100 returns 100; with no instrument and quantityInc 5 it returns
   * 5. The stored value stays unchanged.
   */
  public float getQuantity() {
    if(instrument!=null && quantity<instrument.getMinStep())
      return instrument.getMinStep();
    if(quantity<quantityInc)
      return quantityInc;
    return quantity;
  }

  /**
   * Only the min step is enforced when storing; the quantityInc floor is applied by getQuantity.
   */
  public void setQuantity(float quantity) {
    if(instrument!=null && quantity<instrument.getMinStep())
      quantity = instrument.getMinStep();
    this.quantity = quantity;
  }

  /**
   * Same clamping as getQuantity, so the default minQuantity of 0 reads as the min step or
   * quantityInc.
   */
  public float getMinQuantity() {
    if(instrument!=null && minQuantity<instrument.getMinStep())
      return instrument.getMinStep();
    if(minQuantity<quantityInc)
      return quantityInc;
    return minQuantity;
  }

  public void setMinQuantity(float minQuantity) {
    this.minQuantity = minQuantity;
  }

  public float getQuantityInc() {
    return quantityInc;
  }

  public void setQuantityInc(float quantityInc) {
    if(instrument!=null && quantityInc<instrument.getMinStep())
      quantityInc = instrument.getMinStep();
    this.quantityInc = quantityInc;
  }

  /**
   * Zero or negative, including the stored -1, means unset and yields getDefaultOffset; the three
   * offset getters below follow the same rule.
   */
  public int getOffset() {
    return offset<=0?getDefaultOffset():offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getLimitOffset() {
    return limitOffset<=0?getDefaultOffset():limitOffset;
  }

  public void setLimitOffset(int limitOffset) {
    this.limitOffset = limitOffset;
  }

  /**
   * Cash is detected from either the preset's instrumentType or the instrument, giving 100 rather
   * than 10.
   */
  private int getDefaultOffset() {
    if(instrumentType==Enums.InstrumentType.CASH || (instrument!=null && instrument.isCash()))
      return 100;
    return 10;
  }

  public int getStopOffset() {
    return stopOffset<=0?getDefaultOffset():stopOffset;
  }

  public void setStopOffset(int stopOffset) {
    this.stopOffset = stopOffset;
  }

  public int getTrailOffset() {
    return trailOffset<=0?getDefaultOffset():trailOffset;
  }

  public void setTrailOffset(int trailOffset) {
    this.trailOffset = trailOffset;
  }

  public MWInstrument getInstrument() {return instrument; }
  public void setInstrument(MWInstrument instrument) {
    this.instrument = instrument;
  }

  /**
   * Falls back to the symbol parsed in fromJSON when no instrument is set.
   */
  public String getSymbol() {
    return instrument==null?symbol:instrument.getSymbol();
  }

  public String getTradeRoute() { return tradeRoute; }
  public void setTradeRoute(String tradeRoute) {
    this.tradeRoute = tradeRoute;
  }

  public Enums.InstrumentType getInstrumentType() { return instrumentType; }

  /**
   * Without an explicit list, builds quantityInc times 1, 2, 3, 5, 10, 15 and 20, each rounded
   * with quantityInc as the step, adds the current quantity if missing and sorts. Example:
   * increment 100 and quantity 250 give 100, 200, 250, 300, 500, 1000, 1500, 2000. The built list
   * is not stored, so it follows later changes to quantityInc.
   */
  public List getQuantities() {
    if(Util.isEmpty(quantities)) {
      List list = new ArrayList();
      float qty = getQuantityInc();
      list.add(qty);
      list.add(Util.round(qty*2,qty));
      list.add(Util.round(qty*3,qty));
      list.add(Util.round(qty*5,qty));
      list.add(Util.round(qty*10,qty));
      list.add(Util.round(qty*15,qty));
      list.add(Util.round(qty*20,qty));
      if(!list.contains(getQuantity()))
        list.add(getQuantity());
      Util.sort(list);
      return list;
    }
    return quantities;
  }

  /**
   * A list equal to the current effective one is not stored, so a preset still using the generated
   * list keeps quantities unset.
   */
  public void setQuantities(List q) {
    if(Util.compare(q, getQuantities()))
      return;
    this.quantities = q;
  }

  @Override
  public List getNVPs() {
    // The third arguments equal the fallbacks fromJSON uses for the same keys, so values left at
    // their defaults read back unchanged.
    return Util.list(
      nvp("serviceType", serviceType),
      nvp("orderType", orderType),
      nvp("tif", tif),
      nvp("expiry", expiry),
      nvp("instrType", instrumentType),
      nvpString("tradeRoute", tradeRoute),
      nvpString("quantities", Util.separate(quantities,",")),
      nvp("triggerOTH", triggerOTH, false),
      nvp("quantity", quantity, 1.0f),
      nvp("minQuantity", minQuantity, 0.0f),
      nvp("quantityInc", quantityInc, 1.0f),
      nvp("offset", offset, -1),
      nvp("limitOffset", limitOffset, -1),
      nvp("stopOffset", stopOffset, -1),
      nvp("trailOffset", trailOffset, -1),
      nvp("instr", instrument)
    );
  }

  @Override
  public void fromJSON(JSONObject json) {
    // Each enum is parsed in its own try, so a missing or unknown name leaves that field at its
    // current value without stopping the rest.
    try { serviceType = Enums.ServiceType.read(json.str("serviceType")); } catch(Exception ignore) {}
    try { orderType = Enums.OrderType.valueOf(json.str("orderType")); } catch(Exception ignore) {}
    try { tif = Enums.TIF.valueOf(json.str("tif")); } catch(Exception ignore) {}
    try { expiry = Enums.OrderExpiry.valueOf(json.str("expiry")); } catch(Exception ignore) {}
    try { instrumentType = Enums.InstrumentType.valueOf(json.str("instrType")); } catch(Exception ignore) {}

    this.tradeRoute = json.str("tradeRoute");

    if(json.has("quantities")) {
      quantities = new ArrayList();
      for(String str : Util.tokenize(json.str("quantities"), ',')) {
        quantities.add(Util.toFloat(str));
      }
    }

    // Absent keys fall back to 1 for quantity and increment, 0 for minQuantity and -1 (unset) for
    // offsets; triggerOTH falls back to false, unlike the field's initial true.
    triggerOTH = json.is("triggerOTH", false);
    quantity = json.getFloat("quantity", 1.0f);
    minQuantity = json.getFloat("minQuantity", 0.0f);
    quantityInc = json.getFloat("quantityInc", 1.0f);
    offset = json.getInt("offset", -1);
    limitOffset = json.getInt("limitOffset", -1);
    stopOffset = json.getInt("stopOffset", -1);
    trailOffset = json.getInt("trailOffset", -1);

    setInstrument(readInstrument(json, "instr"));

    // The first '|' token of the raw instr string is kept as symbol, so getSymbol has a value even
    // when readInstrument yields no instrument.
    String instrStr = json.str("instr");
    if(!Util.isEmpty(instrStr)) {
      List list = Util.tokenize(instrStr, '|');
      if(!Util.isEmpty(list))
        symbol = (String)list.get(0);
    }
  }

  /**
   * Reads the XML layout attribute by attribute; an empty or missing attribute leaves that field
   * as it was.
   */
  private void read(Element config) {
    String str = config.getAttribute("service_type");
    if(!Util.isEmpty(str)) {
      try {
        serviceType = Enums.ServiceType.read(str);
      } catch(Exception ignore) {
      }
    }
    str = config.getAttribute("order_type");
    if(!Util.isEmpty(str))
      orderType = Enums.OrderType.valueOf(str);
    str = config.getAttribute("tif");
    if(!Util.isEmpty(str))
      tif = Enums.TIF.valueOf(str);
    str = config.getAttribute("expiry");
    if(!Util.isEmpty(str))
      expiry = Enums.OrderExpiry.valueOf(str);
    str = config.getAttribute("instr_type");
    if(!Util.isEmpty(str))
      instrumentType = Enums.InstrumentType.valueOf(str);
    str = config.getAttribute("trade_route");
    if(!Util.isEmpty(str))
      tradeRoute = str;
    str = config.getAttribute("triggerOTH");
    if(!Util.isEmpty(str))
      triggerOTH = Util.toBoolean(str);
    str = config.getAttribute("quantity");
    if(!Util.isEmpty(str))
      quantity = Util.toInt(str);
    str = config.getAttribute("quantityInc");
    if(!Util.isEmpty(str))
      quantityInc = Util.toInt(str);
    str = config.getAttribute("quantities");
    if(!Util.isEmpty(str)) {
      quantities = new ArrayList();
      for(String st : Util.tokenize(str, ',')) {
        quantities.add(Util.toFloat(st));
      }
    }

    // The instrument and instr_type are read before the offsets because adjustFromDefault depends
    // on them.
    Element element = XmlUtil.getChildElement("instrument", config);

    if(element!=null) {
      try {
        setInstrument(MWInstrument.read(element));
      } catch(Exception ignored) { ignored.printStackTrace();
      }
    }

    // Offsets are taken as written only when version parses true; otherwise cash presets have them
    // multiplied by 10, matching the cash default of 100 against 10. Example: a cash offset of 5
    // becomes 50.
    boolean versionAdj = Util.isEmpty(config.getAttribute("version"))?false:Util.toBoolean(config.getAttribute("version"));
    if(versionAdj) {
      str = config.getAttribute("offset");
      if(!Util.isEmpty(str))
        offset = Util.toInt(str);
      str = config.getAttribute("limitOffset");
      if(!Util.isEmpty(str))
        limitOffset = Util.toInt(str);
      str = config.getAttribute("stopOffset");
      if(!Util.isEmpty(str))
        stopOffset = Util.toInt(str);
      str = config.getAttribute("trailOffset");
      if(!Util.isEmpty(str))
        trailOffset = Util.toInt(str);
    } else {
      str = config.getAttribute("offset");
      if(!Util.isEmpty(str))
        offset = adjustFromDefault(Util.toInt(str));
      str = config.getAttribute("limitOffset");
      if(!Util.isEmpty(str))
        limitOffset = adjustFromDefault(Util.toInt(str));
      str = config.getAttribute("stopOffset");
      if(!Util.isEmpty(str))
        stopOffset = adjustFromDefault(Util.toInt(str));
      str = config.getAttribute("trailOffset");
      if(!Util.isEmpty(str))
        trailOffset = adjustFromDefault(Util.toInt(str));
    }
  }

  private int adjustFromDefault(int val) {
    return instrumentType==Enums.InstrumentType.CASH || (instrument!=null && instrument.isCash())?(val*10):val;
  }

  @Override
  public OrderPreset clone() {
    return (OrderPreset)super.clone();
  }

  @Override
  public String toString() {
    // Shows the raw fields, so unset offsets print as -1 and quantities are not clamped.
    return
      Util.toString(serviceType) +
      " "+Util.toString(instrumentType)+
      " "+Util.toString(orderType)+
      " "+Util.toString(tif)+
      " QTY: "+quantity +
      " INC: "+quantityInc+
      " OFFSET: "+offset+
      " LIMIT OFFSET: "+limitOffset+
      " STOP OFFSET: "+stopOffset+
      " TRAIL OFFSET: "+trailOffset+
      " QUANTITIES: "+Util.separate(quantities,",")
    ;
  }

  private Enums.ServiceType serviceType;
  private Enums.OrderType orderType = Enums.OrderType.LMT;
  private Enums.TIF tif=null;
  private Enums.OrderExpiry expiry = null;
  private boolean triggerOTH = true;
  private float minQuantity = 0;
  private float quantity = 1;
  private float quantityInc = 1;
  /**
   * -1 marks an offset as unset; the getters then return the default.
   */
  private int offset=-1;
  private int limitOffset=-1;
  private int stopOffset=-1;
  private int trailOffset=-1;
  private MWInstrument instrument=null;
  /**
   * Set only by fromJSON and read only when instrument is null.
   */
  private String symbol;
  /**
   * May differ from the instrument's own type when passed to the two-argument constructor.
   */
  private Enums.InstrumentType instrumentType;
  private String tradeRoute=null;
  /**
   * Null until set or loaded, in which case getQuantities generates a list.
   */
  private List quantities;
}
