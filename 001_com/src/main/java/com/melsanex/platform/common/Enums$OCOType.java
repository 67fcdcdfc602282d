package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.sdk.common.ItemMeta;
import com.melsanex.platform.service.AccountService;

import java.util.List;

/**
 * Kinds of one-cancels-other order groups.
 */
public enum Enums$OCOType implements ItemMeta
{
  LMT("L"), LMT_STP("LS"), STP("S"), LMT_TRAIL("LT");
  
  String shortCode;
  Enums$OCOType(String shortCode) { this.shortCode = shortCode; }
  @Override
  public String getShortCode()
  {
    return shortCode;
  }
  
  @Override
  public String toString()
  {
    return label;
  }
  
  public String getShortLabel()
  {
    return Enums.localize("OCO_SHORT_LABEL_"+name());
  }
  
  String label = Enums.localize("OCO_TYPE_"+name());
  
  /**
   * LMT_TRAIL is offered only when the account supports trailing OCO orders; the list order is the
   * order the types are presented in.
   */
  public static List getTypes(Account acct)
  {
    if (AccountService.supportsTrailingOco(acct))
      return CommonUtils.asList(LMT, LMT_STP, LMT_TRAIL, STP);
    else
      return CommonUtils.asList(LMT, LMT_STP, STP);
  }
}
