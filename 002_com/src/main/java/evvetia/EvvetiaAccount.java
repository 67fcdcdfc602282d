/*
 * Extends Account with a day-trader flag and an option level. Both can be read by key through
 * getProperty, the flag is formatted as Y or N, and each setter reports its change through notify
 * with the old and new values.
 */
package evvetia;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.Account;

public class EvvetiaAccount extends Account
{
  public EvvetiaAccount(String acctId)
  {
    super(acctId);
  }

  @Override
  public Object getProperty(String key)
  {
    switch (key) {
    case "dayTrader":
      return Boolean.valueOf(this.dayTrader);
    case "optionLevel":
      return Integer.valueOf(this.optionLevel);
    }
    // Keys other than these two fall back to the base account.
    return super.getProperty(key);
  }

  @Override
  public String format(String key)
  {
    if (Util.compare(key, "dayTrader")) {
      return this.dayTrader ? "Y" : "N";
    }
    return super.format(key);
  }
  public int getOptionLevel() {
    return this.optionLevel;
  }
  public void setOptionLevel(int optionLevel) {
    // The old value is saved before assigning so that notify can report both values.
    int tmp = this.optionLevel;
    this.optionLevel = optionLevel;
    notify("optionLevel", tmp, this.optionLevel);
  }

  public boolean isDayTrader() {
    return this.dayTrader;
  }

  public void setDayTrader(boolean dayTrader) {
    boolean tmp = this.dayTrader;
    this.dayTrader = dayTrader;
    notify("dayTrader", tmp, this.dayTrader);
  }

  private boolean dayTrader = false;
  private int optionLevel = 0;
}
