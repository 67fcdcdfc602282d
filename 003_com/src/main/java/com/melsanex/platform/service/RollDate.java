/*
 * Records one roll: a date, a diff and a ratio for a contract, read from and written to JSON under
 * the keys date, diff, ratio and contract. The matching instrument is not part of the JSON;
 * getInstrument looks it up on demand and caches it, and toString uses it for the expiry shown.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

import java.util.List;

import org.json.JSONObject;

public class RollDate implements JsonSerializable
{
  private long date;
  private float diff;
  private float ratio;
  private ContractSettings contract;
  private MWInstrument instrument;

  RollDate(JSONObject json) { fromJSON(json); }
  RollDate(ContractSettings contract, long date, float diff, float ratio)
  {
    this.date = date;
    this.contract = contract;
    this.diff = diff;
    this.ratio = ratio;
  }

  public long getDate() { return date; }
  public float getDiff() { return diff; }
  public float getRatio() { return ratio; }
  public ContractSettings getContract() { return contract; }
  public MWInstrument getInstrument()
  {
    // A null result is not cached, so a later call tries the lookup again.
    if (instrument != null) return instrument;
    Enums.ServiceType type = contract.getServiceType();
    // Contracts without a service type are looked up as CQG.
    if (type == null)
      type = Enums.ServiceType.CQG;
    // The lookup by root symbol comes first; only when it finds nothing does the contract resolve
    // the instrument itself.
    MWInstrument i = MWInstrument.get(contract.getRootSymbol(), type);
    if (i != null)
      instrument = i;
    else
      instrument = contract.resolveInstrument(type);
    return instrument;
  }

  @Override
  public List getNVPs()
  {
    return CommonUtil.toNameValuePairs(longNameValue("date", date),
                                       floatNameValue("diff", diff),
                                       floatNameValue("ratio", ratio),
                                       jsonableNameValue("contract", contract));
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    date = json.getLong("date");
    diff = json.getFloat("diff");
    ratio = json.getFloat("ratio");
    contract = new ContractSettings(json.obj("contract"));
  }

  @Override
  public String toString()
  {
    MWInstrument i = getInstrument();
    // Falls back to the contract's own expiry when no instrument can be resolved.
    long expires = (i == null) ? contract.getExpiryTime() : i.getExpiryTime();
    return "RollDate: " + contract.getRootSymbol() + " expires: " + CommonUtil.formatDateTime(expires) +
           " roll: " + CommonUtil.formatDateTime(date) + " diff: " + diff + " ratio: " + ratio;
  }
}
