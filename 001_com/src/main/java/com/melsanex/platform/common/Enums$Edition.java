package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;

/**
 * Edition tiers; the declaration order is not a ranking, since gte() lists every covered edition
 * by hand.
 */
public enum Enums$Edition
{
  NONE, COMMUNITY, ANALYST, CHARTS, CHARTS_PLUS, STANDARD, ZT_STANDARD, ITG_STANDARD,
  EW_LITE, ORDER_FLOW, ORDER_FLOW_PLUS, ITG_ORDER_FLOW, FTT, EDGEPROX, EDGEPROX_LITE, EPX_PROP,
  SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, DOM_PROFESSIONAL, STRATEGY,
  TA, SOLNOFEN, TSU_CHARTS, TSU_EXTREME, PROFESSIONAL, ITG_PRO,
  ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE;

  Enums$Edition()
  {
    // The label is fixed when the class loads, so it reflects the locale in effect at that time.
    label = Enums.localize("EDITION_"+name());
  }

  public boolean isITG()
  {
    return CommonUtils.contains(this, ITG_STANDARD, ITG_ORDER_FLOW, ITG_PRO, ITG_ULTIMATE);
  }
  
  public boolean isZT()
  {
    return CommonUtils.contains(this, ZT_STANDARD);
  }

  public boolean isSigma()
  {
    return CommonUtils.contains(this, SIGMA_STANDARD, SIGMA_ORDER_FLOW);
  }
  
  public boolean isEC()
  {
    return CommonUtils.contains(this, EDGEPROX, EDGEPROX_LITE, EPX_PROP);
  }
  
  /**
   * White-label means the EC or Sigma groups; ITG and ZT editions are not included.
   */
  public boolean isWhiteLabel()
  {
    return isEC() || isSigma();
  }
  
  @Override
  public String toString()
  {
    return label;
  }
  
  /**
   * True when this edition includes everything the given edition e does. STANDARD.gte(STANDARD) is
   * false because STANDARD is not in its own list, while EW_LITE.gte(EW_LITE) is true.
   */
  public boolean gte(Enums$Edition e)
  {
    // Not reflexive: TSU_CHARTS.gte(TSU_CHARTS) and ANALYST.gte(CHARTS) are false, and NONE or
    // COMMUNITY as the argument always gives false. Adding a constant means adding it to every
    // list that should cover it.
    if (e == ANALYST)
      return CommonUtils.contains(this, EW_LITE, ANALYST, CHARTS_PLUS, STANDARD, ZT_STANDARD,  ITG_STANDARD,
          ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, EDGEPROX_LITE, SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW, 
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_CHARTS, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == CHARTS)
      return CommonUtils.contains(this, EW_LITE, CHARTS, CHARTS_PLUS, STANDARD, ZT_STANDARD, ITG_STANDARD,
          ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, EDGEPROX_LITE, SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW,
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == TSU_CHARTS)
      return CommonUtils.contains(this, EW_LITE, CHARTS_PLUS, STANDARD, ZT_STANDARD, ITG_STANDARD,
          ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, EDGEPROX_LITE, SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW,
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == STANDARD)
      return CommonUtils.contains(this, ZT_STANDARD, ITG_STANDARD, EW_LITE, ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, EDGEPROX_LITE, SIGMA_STANDARD, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW,
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == EW_LITE)
      return CommonUtils.contains(this, EW_LITE, ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW,
          STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (CommonUtils.contains(e, ORDER_FLOW, ORDER_FLOW_PLUS, ITG_ORDER_FLOW, FTT, EDGEPROX, EPX_PROP, SIGMA_ORDER_FLOW, DOM_ORDER_FLOW))
      return CommonUtils.contains(this, ORDER_FLOW, ORDER_FLOW_PLUS, FTT, EDGEPROX, EPX_PROP,  SIGMA_ORDER_FLOW, DOM_ORDER_FLOW, ITG_ORDER_FLOW, STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (e == STRATEGY)
      return CommonUtils.contains(this, STRATEGY, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (CommonUtils.contains(e, DOM_PROFESSIONAL, PROFESSIONAL, ITG_PRO))
      return CommonUtils.contains(this, DOM_PROFESSIONAL, PROFESSIONAL, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_PRO, ITG_ULTIMATE);
    else if (CommonUtils.contains(e, ULTIMATE, ITG_ULTIMATE))
      return CommonUtils.contains(this, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else if (e == ULTIMATE_TRIAL_PLUS)
      return CommonUtils.contains(this, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else if (e == TA)
      return CommonUtils.contains(this, SOLNOFEN, TA, TSU_EXTREME, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else if (e == TSU_EXTREME)
      return CommonUtils.contains(this, SOLNOFEN, TSU_EXTREME, TA, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else if (e == SOLNOFEN)
      return CommonUtils.contains(this, SOLNOFEN, TSU_EXTREME, TA, ULTIMATE, ULTIMATE_TRIAL_PLUS, ITG_ULTIMATE);
    else
      return false;
  }

  private String label;
}
