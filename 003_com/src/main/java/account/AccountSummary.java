/*
 * Extends the account bean with five numeric figures and a broker text. Each field can be read
 * through a typed getter or by string key through getProperty, and rendered as text through
 * format. getProperty and format switch on the same six keys and hand any other key to the parent,
 * so a new field needs a case in both. Each setter saves the prior value, stores the new one, then
 * calls notify with the key name and both values.
 */
package account;

import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.Account;

public class AccountSummary extends Account
{
  private double collaterals;
  private double marketValueOption;
  private double cashExcess;
  private double purchasingPower;
  private double totalMargin;
  private String broker;

  public AccountSummary(String id)
  {
    super(id);
  }

  @Override
  public Object getProperty(String key)
  {
    // These keys are the same strings the setters pass to notify, so a changed field can be read
    // back by the name it was reported under.
    return switch(key)
    {
      case "collaterals" -> getCollaterals();
      case "marketValueOption" -> getMarketValueOption();
      case "cashExcess" -> getCashExcess();
      case "purchasingPower" -> getPurchasingPower();
      case "totalMargin" -> getTotalMargin();
      case "broker" -> getBroker();
      default -> super.getProperty(key);
    };
  }

  @Override
  public String format(String key)
  {
    return switch(key)
    {
      // The five numbers go through TimeFormat.formatNumber, while the broker text goes through
      // CommonUtil.formatText instead.
      case "collaterals" -> TimeFormat.formatNumber(collaterals);
      case "marketValueOption" -> TimeFormat.formatNumber(marketValueOption);
      case "cashExcess" -> TimeFormat.formatNumber(cashExcess);
      case "purchasingPower" -> TimeFormat.formatNumber(purchasingPower);
      case "totalMargin" -> TimeFormat.formatNumber(totalMargin);
      case "broker" -> com.melsanex.common.CommonUtil.formatText(broker);
      default -> super.format(key);
    };
  }

  /**
   * Returns true regardless of state, overriding whatever the parent answers.
   */
  @Override public boolean isUseAccountName() { return true;}
	public double getCollaterals() { return collaterals; }
  public void setCollaterals(double collaterals)
  {
    // The old value is read before the assignment so notify gets both the prior and the new value;
    // swapping these lines would report the new value twice.
    double oldCollaterals = this.collaterals;
    this.collaterals = collaterals;
    notify("collaterals", oldCollaterals, this.collaterals);
  }

	public double getMarketValueOption() { return marketValueOption; }
  public void setMarketValueOption(double marketValueOption)
  {
    double oldMarketValueOption = this.marketValueOption;
    this.marketValueOption = marketValueOption;
    notify("marketValueOption", oldMarketValueOption, this.marketValueOption);
  }

	public double getCashExcess() { return cashExcess; }
  public void setCashExcess(double cashExcess)
  {
    double oldCashExcess = this.cashExcess;
    this.cashExcess = cashExcess;
    notify("cashExcess", oldCashExcess, this.cashExcess);
  }

	public double getPurchasingPower() { return purchasingPower; }
  public void setPurchasingPower(double purchasingPower)
  {
    double oldPurchasingPower = this.purchasingPower;
    this.purchasingPower = purchasingPower;
    notify("purchasingPower", oldPurchasingPower, this.purchasingPower);
  }

	public double getTotalMargin() { return totalMargin; }
  public void setTotalMargin(double totalMargin)
  {
    double oldTotalMargin = this.totalMargin;
    this.totalMargin = totalMargin;
    notify("totalMargin", oldTotalMargin, this.totalMargin);
  }

	public String getBroker() { return broker; }
  public void setBroker(String broker)
  {
    // Same save, assign, notify order as the numeric setters, except that the old and new values
    // here are references and may be null.
    String oldBroker = this.broker;
    this.broker = broker;
    notify("broker", oldBroker, this.broker);
  }
}
