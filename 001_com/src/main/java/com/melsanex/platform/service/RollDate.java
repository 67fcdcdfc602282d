/*
 * Holds one contract roll: its time, its price difference and ratio, and its contract settings. It
 * can be built from values or read back from JSON under the same keys that getNVPs writes. Its
 * instrument is resolved lazily and then cached.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import org.json.JSONObject;

/**
 * Represents a contract roll date with its price difference and ratio.
 */
public class RollDate implements JsonUtils
{
  RollDate(JSONObject json) { fromJSON(json); }

  RollDate(ContractSettings contract, long date, float diff, float ratio)
  {
    this.date = date;
    this.contract = contract;
    this.diff = diff;
    this.ratio = ratio;
  }

  public long getDate() { return date; };
  public float getDiff() { return diff; }
  public float getRatio() { return ratio; }
  public ContractSettings getContract() { return contract; }
  /**
   * Looks the instrument up by contract symbol and service type, using CQG when the contract has
   * none. If no instrument is found, it falls back to the contract's own instrument. A null result
   * is not cached, so the lookup repeats on the next call.
   */
  public MWInstrument getInstrument()
  {
    if (instrument != null) return instrument;
    Enums.ServiceType st = contract.getServiceType();
    if (st == null) st = Enums.ServiceType.CQG;
    MWInstrument inst = MWInstrument.get(contract.getSymbol(), st);
    if (inst != null) instrument = inst;
    else
    instrument = contract.getInstrument(st);

    return instrument;
  }

  @Override
  public List getNVPs()
  {
    return CommonUtils.toList(
        nvp("date", date),
        nvp("diff", diff),
        nvp("ratio", ratio),
        nvp("contract", contract)
        );
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    date = json.getLong("date");
    diff = json.getFloat("diff");
    ratio = json.getFloat("ratio");
    // The contract is read as a nested object, matching the contract value in getNVPs.
    contract = new ContractSettings(json.obj("contract"));
  }

  @Override
  public String toString()
  {
    MWInstrument inst = getInstrument();
    // Prefers the resolved instrument's expiry and uses the contract settings' expiry only when no
    // instrument resolves.
    long expDate = inst == null ? contract.getExpiryTime() : inst.getExpiryTime();
    return "RollDate: " + contract.getSymbol() + " expires: " + CommonUtils.formatDate(expDate) + " roll: " +
        CommonUtils.formatDate(date) + " diff: " + diff + " ratio: " + ratio;
  }

  private long date;
  private float diff;
  private float ratio;
  private ContractSettings contract;
  private MWInstrument instrument;
}
