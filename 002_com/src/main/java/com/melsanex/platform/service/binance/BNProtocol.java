package com.melsanex.platform.service.binance;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.history.AbstractService;

import java.util.List;

/**
 * Service definition for Binance spot trading (BNService is its connection): crypto currency
 * pairs on the one Binance exchange, in a live or a test environment.
 */
public class BNProtocol extends AbstractService
{
  private List environments = Util.list(new NameValuePair("Live", "LIVE"), new NameValuePair("Test", "TEST"));

  public BNProtocol()
  {
    super(Enums.ServiceType.BINANCE);
  }

  @Override
  public String getLoginMessage() { return "MSG_LOGIN_BINANCE"; }

  @Override
  public List getEnvironments() { return environments; }

  @Override
  public Enums.InstrumentType[] getInstrumentTypes() { return new Enums.InstrumentType[] {Enums.InstrumentType.CRYPTO_CURRENCY}; }

  @Override
  public List getExchanges() { return Util.list(new NameValuePair("Binance", "Binance")); }
}
