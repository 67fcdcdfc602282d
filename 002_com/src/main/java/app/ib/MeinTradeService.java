package app.ib;

import com.melsanex.platform.common.Enums.ServiceType;

/**
 * Adds nothing to CqgService; only the constructor arguments set this service apart.
 */
public class MeinTradeService extends CqgService {
  public MeinTradeService() {
    super(ServiceType.MEINTRADE, "meinTrade.ch", "meinTrade", "HELP_MEINTRADE");
  }
}
