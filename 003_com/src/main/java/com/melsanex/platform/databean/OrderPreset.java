/*
 * Holds the default values offered when an order is entered for an instrument or instrument type,
 * and loads them from JSON or XML and writes them back out as name-value pairs. Raw fields keep
 * what was stored, while the getters derive effective values. Quantities are raised to the
 * instrument's minimum step or to the increment, offsets of zero or less fall back to a default
 * that is ten times larger for cash, and an empty quantities list is replaced by multiples of the
 * increment. An attached instrument also supplies the symbol and limits the outside-regular-hours
 * trigger flag. The XML reader attaches the instrument before it reads offsets, because the legacy
 * offset scaling checks it.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.service.AccountService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * A preset of default values used when entering orders
 */
public class OrderPreset extends ObservableBean implements JsonSettingsCodec {

  /**
   * These initial values are also what a field keeps when JSON or XML omits a value or fails to
   * parse it; an offset of -1 means unset, and the getters resolve it to the default offset.
   */
  private Enums.OrderType orderType = Enums.OrderType.LMT;
  private Enums.ServiceType serviceType;
  private Enums.TIF tif = null;
  private Enums.OrderExpiry expiry = null;
  private boolean triggerOTH = true;
	private float minQuantity = (float)0.0;
  private float quantity = (float)1.0;
  private float quantityInc = (float)1.0;
  private int offset = -1;
  private int limitOffset = -1;
  private int stopOffset = -1;
  private int trailOffset = -1;
	private MWInstrument instrument = null;
  private String symbol;
  private Enums.InstrumentType instrumentType;
  private String tradeRoute = null;
  /**
   * Custom quick-pick quantities held as Float values; when this is null or empty, getQuantities
   * builds the list from the increment instead.
   */
  private List quantities;

  /**
   * The instrument must be non-null here, because its type is read before delegating to the other
   * constructor.
   */
  public OrderPreset(MWInstrument instr) {
    this(instr, instr.getType());
  }

  public OrderPreset(MWInstrument instr, Enums.InstrumentType instrType) {
    setInstrument(instr);
    instrumentType = instrType;
  }

  public OrderPreset(JSONObject json) {
    fromJSON(json);
  }

  public OrderPreset(Element element) {
    read(element);
  }

  /**
   * Builds a preset with no instrument attached, so the symbol stays null and the quantity and
   * offset getters depend only on the increment and the instrument type.
   */
  public OrderPreset(Enums.ServiceType serviceType, Enums.InstrumentType instrType, Enums.OrderType orderType, Enums.TIF tif, boolean triggerOTH, float quantity,
                     float quantityInc, int offset, int lmtOffset, int stopOffset, int trailOffset) {
    this.serviceType = serviceType;
    instrumentType = instrType;
    this.orderType = orderType;
    this.tif = tif;
    this.triggerOTH = triggerOTH;
    this.quantity = quantity;
    this.quantityInc = quantityInc;
    this.offset = offset;
    limitOffset = lmtOffset;
    this.stopOffset = stopOffset;
    this.trailOffset = trailOffset;
  }

  public Enums.ServiceType getServiceType() {
    return serviceType;
  }

  public void setServiceType(Enums.ServiceType serviceType) {
    this.serviceType = serviceType;
  }

  public Enums.OrderType getOrderType() {
    return orderType;
  }

  public void setOrderType(Enums.OrderType orderType) {
    this.orderType = orderType;
  }

  public Enums.TIF getTif() {
    return tif;
  }

  public void setTif(Enums.TIF tif) {
    this.tif = tif;
  }

  public Enums.OrderExpiry getOrderExpiry() {
    return expiry;
  }

  public void setOrderExpiry(Enums.OrderExpiry expiry) {
    this.expiry = expiry;
  }

  public boolean isTriggerOTH() {
    // With an instrument attached, the stored flag counts only if the account service allows
    // outside-regular-hours triggering for that instrument with no specific order type; with no
    // instrument, the stored flag is returned as is.
    return instrument == null ? triggerOTH : triggerOTH && AccountService.canTriggerOutsideRTH(instrument, (Enums.OrderType) null);
  }

  public void setTriggerOTH(boolean triggerOTH) {
    this.triggerOTH = triggerOTH;
  }

  public float getQuantity() {
    // The result is never below the instrument's minimum step, and otherwise never below the
    // increment. Example: with minimum step 0.5 and increment 1, a stored 0.2 gives 0.5, because
    // the first branch wins, while a stored 0.8 gives 1.
    return instrument != null && quantity < instrument.getMinStep() ? instrument.getMinStep() : (quantity < quantityInc ? quantityInc : quantity);
  }

  public void setQuantity(float quantity) {
    // Clamping happens only when an instrument is already attached; a quantity set before
    // setInstrument is stored unclamped, although getQuantity still clamps it on read.
    if (instrument != null && quantity < instrument.getMinStep())
      quantity = instrument.getMinStep();
    this.quantity = quantity;
  }

	public float getMinQuantity() {
		// Uses the same clamping as getQuantity, so the initial 0.0 reads back as the minimum step
		// or the increment rather than zero.
		return instrument != null && minQuantity < instrument.getMinStep() ? instrument.getMinStep() : (minQuantity < quantityInc ? quantityInc : minQuantity);
	}

	public void setMinQuantity(float minQuantity) {
		// Stored without clamping; the getter applies the limits.
		this.minQuantity = minQuantity;
	}

  public float getQuantityInc() {
    return quantityInc;
  }

  public void setQuantityInc(float quantityInc) {
    if (instrument != null && quantityInc < instrument.getMinStep())
      quantityInc = instrument.getMinStep();
    this.quantityInc = quantityInc;
  }

  public int getOffset() {
    // Zero and negative values mean unset, so -1 reads back as 10, or as 100 for cash.
    return offset <= 0 ? getDefaultOffset() : offset;
  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getLimitOffset() {
    return limitOffset <= 0 ? getDefaultOffset() : limitOffset;
  }

  public void setLimitOffset(int limitOffset) {
    this.limitOffset = limitOffset;
  }

  private int getDefaultOffset() {
    // Cash is detected from either the preset's own instrument type or the attached instrument.
    return instrumentType == Enums.InstrumentType.CASH || (instrument != null && instrument.isCash()) ? 100 : 10;
  }

  public int getStopOffset() {
    return stopOffset <= 0 ? getDefaultOffset() : stopOffset;
  }

  public void setStopOffset(int stopOffset) {
    this.stopOffset = stopOffset;
  }

  public int getTrailOffset() {
    return trailOffset <= 0 ? getDefaultOffset() : trailOffset;
  }

  public void setTrailOffset(int trailOffset) {
    this.trailOffset = trailOffset;
  }

  public MWInstrument getInstrument() {
    return instrument;
  }

  public void setInstrument(MWInstrument instr) {
    instrument = instr;
  }

  public String getSymbol() {
    return instrument == null ? symbol : instrument.getSymbol();
  }

  public String getTradeRoute() {
    return tradeRoute;
  }

  public void setTradeRoute(String tradeRoute) {
    this.tradeRoute = tradeRoute;
  }

  public Enums.InstrumentType getInstrumentType() {
    return instrumentType;
  }

  public List getQuantities() {
    // The generated list is rebuilt on every call and never stored in the field. Example:
    // increment 1 and quantity 7 give 1, 2, 3, 5, 10, 15, 20, with 7 added and sorted into place;
    // a quantity that is already in the list is not added twice.
    if (CommonUtil.isEmpty((Collection) quantities)) {
      List list = new ArrayList();
      float qty = getQuantityInc();
      list.add(Float.valueOf(qty));
      list.add(Float.valueOf(CommonUtil.round(qty * 2, qty)));
      list.add(Float.valueOf(CommonUtil.round(qty * 3, qty)));
      list.add(Float.valueOf(CommonUtil.round(qty * 5, qty)));
      list.add(Float.valueOf(CommonUtil.round(qty * 10, qty)));
      list.add(Float.valueOf(CommonUtil.round(qty * 15, qty)));
      list.add(Float.valueOf(CommonUtil.round(qty * 20, qty)));
			if (!list.contains(getQuantity()))
				list.add(Float.valueOf(getQuantity()));
			CommonUtil.sort(list);
      return list;
    }
    return quantities;
  }

  public void setQuantities(List quantities) {
    // A list equal to the current effective one is ignored. While no custom list is set, passing
    // back the generated defaults leaves the field empty, so the defaults keep following the
    // increment.
    if (!CommonUtil.equalLists(quantities, getQuantities()))
      this.quantities = quantities;
  }

  public List getNVPs() {
    // Writes raw fields rather than getter results, so unset offsets stay -1 and an empty
    // quantities list stays empty. The defaults passed to the IfChanged helpers match the ones
    // fromJSON falls back to, and quantities are joined with commas to match the split in
    // fromJSON.
    return CommonUtil.toList(new String[] {nameValuePair("serviceType", serviceType), nameValuePair("orderType", orderType), nameValuePair("tif", tif), nameValuePair("expiry", expiry), nameValuePair("instrType", instrumentType),
                       quotedNameValue("tradeRoute", tradeRoute),
                       quotedNameValue("quantities", CommonUtil.join((Collection) quantities, ",")), booleanNameValueIfChanged("triggerOTH", triggerOTH, false),
                       floatNameValueIfChanged("quantity", quantity, 1.0f), floatNameValueIfChanged("minQuantity", minQuantity, 0.0f), floatNameValueIfChanged("quantityInc", quantityInc, 1.0f),
                       intNameValueIfChanged("offset", offset, -1), intNameValueIfChanged("limitOffset", limitOffset, -1),
                       intNameValueIfChanged("stopOffset", stopOffset, -1), intNameValueIfChanged("trailOffset", trailOffset, -1), nameValuePair("instr", instrument)});
  }

  public void fromJSON(JSONObject json) {
    // Each enum is parsed on its own, so a missing or unknown name leaves only that field at its
    // current value and the rest of the load continues.
    try {
      serviceType = Enums.ServiceType.read(json.str("serviceType"));
    } catch (Exception e) {
    }
    try {
      orderType = Enums.OrderType.valueOf(json.str("orderType"));
    } catch (Exception e) {
    }
    try {
      tif = Enums.TIF.valueOf(json.str("tif"));
    } catch (Exception e) {
    }
    try {
      expiry = Enums.OrderExpiry.valueOf(json.str("expiry"));
    } catch (Exception e) {
    }
    try {
      instrumentType = Enums.InstrumentType.valueOf(json.str("instrType"));
    } catch (Exception e) {
    }
    tradeRoute = json.str("tradeRoute");
    // Quantities are replaced only when the key is present; otherwise any existing list is kept.
    if (json.has("quantities")) {
      quantities = new ArrayList();
      for (String s : (List<String>) CommonUtil.split(json.str("quantities"), ',') )
        quantities.add(Float.valueOf(CommonUtil.toFloat(s)));
    }
    // A missing key yields false rather than the field's initial true, which matches the false
    // default used when writing.
    triggerOTH = json.is("triggerOTH", false);
    quantity = json.getFloat("quantity", 1.0f);
	  minQuantity = json.getFloat("minQuantity", 0.0f);
    quantityInc = json.getFloat("quantityInc", 1.0f);
    offset = json.getInt("offset", -1);
    limitOffset = json.getInt("limitOffset", -1);
    stopOffset = json.getInt("stopOffset", -1);
    trailOffset = json.getInt("trailOffset", -1);
    // The symbol is also taken from the text before the first '|' in the instr value, so getSymbol
    // can fall back to it when no instrument is attached.
    setInstrument(readInstrument(json, "instr"));
    String s = json.str("instr");
    if (!CommonUtil.isBlank(s)) {
      List l = CommonUtil.split(s, '|');
      if (!CommonUtil.isEmpty((Collection) l))
        symbol = (String) l.get(0);
    }
  }

  private void read(Element xml) {
    // Blank attributes are skipped, so the field keeps its current value.
    String s = xml.getAttribute("service_type");
    if (!CommonUtil.isBlank(s))
      try {
        serviceType = Enums.ServiceType.read(s);
      } catch (Exception e) {
      }
    s = xml.getAttribute("order_type");
    // Unlike service_type, the other enum attributes are not wrapped in a try, so an unrecognised
    // name throws IllegalArgumentException out of the constructor.
    if (!CommonUtil.isBlank(s))
      orderType = Enums.OrderType.valueOf(s);
    s = xml.getAttribute("tif");
    if (!CommonUtil.isBlank(s))
      tif = Enums.TIF.valueOf(s);
    s = xml.getAttribute("expiry");
    if (!CommonUtil.isBlank(s))
      expiry = Enums.OrderExpiry.valueOf(s);
    s = xml.getAttribute("instr_type");
    if (!CommonUtil.isBlank(s))
      instrumentType = Enums.InstrumentType.valueOf(s);
    s = xml.getAttribute("trade_route");
    if (!CommonUtil.isBlank(s))
      tradeRoute = s;
    s = xml.getAttribute("triggerOTH");
    if (!CommonUtil.isBlank(s))
      triggerOTH = CommonUtil.toBoolean((Object) s);
    s = xml.getAttribute("quantity");
    if (!CommonUtil.isBlank(s))
      quantity = CommonUtil.toInt(s);
    s = xml.getAttribute("quantityInc");
    if (!CommonUtil.isBlank(s))
      quantityInc = CommonUtil.toInt(s);
    s = xml.getAttribute("quantities");
    if (!CommonUtil.isBlank(s)) {
      quantities = new ArrayList();
      for (String s2 : (List<String>) CommonUtil.split(s, ',') )
        quantities.add(Float.valueOf(CommonUtil.toFloat(s2)));
    }
    // The instrument is attached before the offsets are read because adjustFromDefault checks it
    // for cash. If the read fails, the error is printed and no instrument is set.
    Element instr = XmlUtils.getChildElement("instrument", xml);
    if (instr != null) {
      try {
        setInstrument(MWInstrument.read(instr));
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // The version attribute is read as a boolean: when it is true the offsets are taken as stored,
    // and otherwise they pass through adjustFromDefault.
    if (CommonUtil.isBlank(xml.getAttribute("version")) ? false : CommonUtil.toBoolean((Object) xml.getAttribute("version"))) {
      s = xml.getAttribute("offset");
      if (!CommonUtil.isBlank(s))
        offset = CommonUtil.toInt(s);
      s = xml.getAttribute("limitOffset");
      if (!CommonUtil.isBlank(s))
        limitOffset = CommonUtil.toInt(s);
      s = xml.getAttribute("stopOffset");
      if (!CommonUtil.isBlank(s))
        stopOffset = CommonUtil.toInt(s);
      s = xml.getAttribute("trailOffset");
      if (!CommonUtil.isBlank(s))
        trailOffset = CommonUtil.toInt(s);
    } else {
      // Older presets stored offsets that need scaling for cash instruments
      s = xml.getAttribute("offset");
      if (!CommonUtil.isBlank(s))
        offset = adjustFromDefault(CommonUtil.toInt(s));
      s = xml.getAttribute("limitOffset");
      if (!CommonUtil.isBlank(s))
        limitOffset = adjustFromDefault(CommonUtil.toInt(s));
      s = xml.getAttribute("stopOffset");
      if (!CommonUtil.isBlank(s))
        stopOffset = adjustFromDefault(CommonUtil.toInt(s));
      s = xml.getAttribute("trailOffset");
      if (!CommonUtil.isBlank(s))
        trailOffset = adjustFromDefault(CommonUtil.toInt(s));
    }
  }

  private int adjustFromDefault(int i) {
    // Example: an older cash preset with offset 10 becomes 100, matching the cash default;
    // non-cash values pass through unchanged.
    return instrumentType == Enums.InstrumentType.CASH || (instrument != null && instrument.isCash()) ? i * 10 : i;
  }

  public OrderPreset clone() {
    return (OrderPreset)super.clone();
  }

  public String toString() {
    // Prints raw fields, so unset offsets show as -1 rather than the defaults the getters return.
    return CommonUtil.asString(serviceType) + " "+ CommonUtil.asString(instrumentType) + " "+ CommonUtil.asString(orderType) + " " + CommonUtil.asString(tif) + " QTY: " + quantity + " INC: " + quantityInc + " OFFSET: " + offset +
           " LIMIT OFFSET: " + limitOffset + " STOP OFFSET: " + stopOffset + " TRAIL OFFSET: " + trailOffset + " QUANTITIES: " + CommonUtil.join((Collection) quantities, ",");
  }
}
