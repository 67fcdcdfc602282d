package app.ib;

import com.melsanex.platform.common.Enums.ServiceType;

/**
 * Adds nothing to InteractiveBrokersService; only the constructor arguments set this service apart.
 */
public class MeinTradeService extends InteractiveBrokersService {
  public MeinTradeService() {
    super(ServiceType.MEINTRADE, "meinTrade.ch", "meinTrade", "HELP_MEINTRADE");
  }
}
