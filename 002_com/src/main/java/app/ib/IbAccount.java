/*
 * Extends the platform account with two margin values, an account type and an allocation method,
 * each setter reporting its old and new value through notify. Named property lookup and text
 * formatting handle these extra fields before falling back to the base account, and the account
 * type decides whether the account counts as a group.
 */
package app.ib;

import com.melsanex.common.Util;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;

public class IbAccount extends Account {
  private double equityWithLoanValue;
  private double excessLiquidity;

  /** Constructor */
  public IbAccount(String name) {
    super(name);
  }

  @Override
  public Object getProperty(String name) {
    // Unknown names go to the base class, so the four keys here take precedence over any
    // same-named base property.
    return switch (name) {
      case "equityWithLoanValue" -> getEquityWithLoanValue();
      case "excessLiquidity" -> getExcessLiquidity();
      case "allocationMethod" -> getAllocationMethod();
      case "iBAccountType" -> getIBAccountType();
      default -> super.getProperty(name);
    };
  }

  @Override
  public String format(String name) {
    if (Util.in(name, new String[] {"netLiquidationValue", "equityWithLoanValue", "excessLiquidity", "maintenanceMargin"})) {
      Double v = getDouble(name);
      // A missing or zero amount shows as an empty string, so an excess liquidity of 0 displays
      // blank rather than formatted.
      if (v == null || v == 0) return "";
      return ChartUtil.formatAmount(v);
    }
    return super.format(name);
  }

  public double getEquityWithLoanValue() {
    return equityWithLoanValue;
  }

  public void setEquityWithLoanValue(double accountValue) {
    double old = equityWithLoanValue;
    equityWithLoanValue = accountValue;
    notify("equityWithLoanValue", old, equityWithLoanValue);
  }

  public double getExcessLiquidity() {
    return excessLiquidity;
  }

  public void setExcessLiquidity(double excessLiquidity) {
    double old = this.excessLiquidity;
    this.excessLiquidity = excessLiquidity;
    notify("excessLiquidity", old, excessLiquidity);
  }

  public Enums.IBAccountType getIBAccountType() {
    return iBAccountType;
  }

  public void setIBAccountType(Enums.IBAccountType type) {
    Enums.IBAccountType old = this.iBAccountType;
    iBAccountType = type;
    notify("iBAccountType", old, type);
  }

  public String getAllocationMethod() {
    return allocationMethod;
  }

  public void setAllocationMethod(String method) {
    String old = allocationMethod;
    allocationMethod = method;
    notify("allocationMethod", old, method);
  }

  @Override
  public boolean isGroupAccount() {
    // Only the ALLOCATION and GROUP types count as group accounts; the default ACCOUNT type does
    // not.
    return (iBAccountType == Enums.IBAccountType.ALLOCATION || iBAccountType == Enums.IBAccountType.GROUP);
  }

  private Enums.IBAccountType iBAccountType = Enums.IBAccountType.ACCOUNT;
  private String allocationMethod;
}
