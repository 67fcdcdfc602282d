/*
 * Roll information for one contract: the roll time, a price difference, a ratio and the contract
 * entry. It is serialized to and from JSON under the keys date, diff, ratio and contract, so the
 * two methods round-trip. The instrument is resolved lazily from the contract and then cached.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import org.json.JSONObject;

/** 
 * Roll date information for a single contract 
 */
public class RollDate implements JSONSerializable
{
  private long date;
  private float diff;
  private float ratio;
  private ContractEntry contract;
  private MWInstrument instrument;

  RollDate(JSONObject obj)
  {
    fromJSON(obj);
  }

  RollDate(ContractEntry contract, long date, float diff, float ratio)
  {
    this.date = date;
    this.contract = contract;
    this.diff = diff;
    this.ratio = ratio;
  }

  public long getDate() { return date; }
  public float getDiff() { return diff; }
  public float getRatio() { return ratio; }
  public ContractEntry getContract() { return contract; }
  public MWInstrument getInstrument()
  {
    // The resolved instrument is cached. When no registered instrument matches the contract's
    // symbol and service type, one is built from the contract. A default service type is used when
    // the contract has none.
    if (instrument != null) return instrument;
    ServiceType type = contract.getServiceType();
    if (type == null) type = ServiceType.CQG;
    MWInstrument i = MWInstrument.get(contract.getSymbol(), type);
    if (i != null) instrument = i;
    else instrument = contract.toInstrument(type);
    return instrument;
  }

  @Override
  public List getNVPs()
  {
    return Util.list(
        nvpLong("date", date),
        nvpFloat("diff", diff),
        nvpFloat("ratio", ratio),
        nvpObject("contract", contract)
    );
  }
  
  @Override
  public void fromJSON(JSONObject obj)
  {
    date = obj.getLong("date");
    diff = obj.getFloat("diff");
    ratio = obj.getFloat("ratio");
    contract = new ContractEntry(obj.obj("contract"));
  }

  @Override
  public String toString()
  {
    MWInstrument instr = getInstrument();
    // Uses the instrument's expiry when one resolved, otherwise the contract's own expiry.
    long expiryTime = instr == null ? contract.getExpiryTime() : instr.getExpiryTime();
    return "RollDate: " + contract.getSymbol() + " expires: " + Util.formatMMDDYYYYHHMM(expiryTime) + " roll: " + Util.formatMMDDYYYYHHMM(date)
      + " diff: " + diff + " ratio: " + ratio;
  }
  
}
