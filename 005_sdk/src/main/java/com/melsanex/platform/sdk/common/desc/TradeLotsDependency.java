/*
 * Input dependency whose update hook reads the source setting as an integer and returns early when
 * that setting is unset.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.Map;

public class TradeLotsDependency extends InputDependency
{
  public TradeLotsDependency(String key, String ... settings)
  {
    // Key and setting names pass unchanged to the base class.
    super(key, settings);
  }

  @Override
  public void onSourceUpdated(SettingsBase settings, Map tradingAccounts)
  {
    if (settings.getInteger(getSource()) == null) return;
  }
}
