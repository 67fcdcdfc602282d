package app.gdf;

import com.melsanex.common.NameValuePair;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.history.AbstractService;

import java.util.List;

/**
 * Service definition for Global Data Feeds (GdfService is its connection): quotes and history of
 * the Indian exchanges, without trading.
 */
public class GlobalDataFeedsService extends AbstractService
{
  public GlobalDataFeedsService()
  {
    super(Enums.ServiceType.GLOBAL_DATA_FEEDS);
  }

  @Override
  public String getLoginMessage() { return "MSG_LOGIN_GDF"; }

  @Override
  public boolean supportsTrading() { return false; }

  @Override
  public boolean supportsOrders() { return false; }

  @Override
  public Enums.InstrumentType[] getInstrumentTypes()
  {
    return new Enums.InstrumentType[] {Enums.InstrumentType.STOCK, Enums.InstrumentType.INDEX, Enums.InstrumentType.FUTURE, Enums.InstrumentType.OPTION, Enums.InstrumentType.CURRENCY_OPTION};
  }

  /** The exchanges GdfService searches when no exchange is given, in the same order. */
  @Override
  public List getExchanges()
  {
    return Util.list(new NameValuePair("NSE", "NSE"), new NameValuePair("NSE_IDX", "NSE_IDX"), new NameValuePair("CDS", "CDS"),
        new NameValuePair("NFO", "NFO"), new NameValuePair("MCX", "MCX"), new NameValuePair("BSE", "BSE"));
  }
}
