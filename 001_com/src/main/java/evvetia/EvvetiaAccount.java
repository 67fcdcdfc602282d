/*
 * Adds an option level and a day-trader flag to the platform account. Both are readable through
 * the generic property lookup, and each setter passes the old and new value to notify so listeners
 * see the change.
 */
package evvetia;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;

public class EvvetiaAccount extends Account {

	public EvvetiaAccount(String l) {
		super(l);
	}
	
	@Override
	public Object getProperty(String name) {
		Object p = null;
		switch (name) {
		case "optionLevel": p = optionLevel; break;
		case "dayTrader": p = dayTrader; break;
		default: p = super.getProperty(name); break;
		}
		return p;
	}

	@Override
	public String format(String name) {
		// Only dayTrader gets custom text, Y for true and N for false; optionLevel and every other
		// name go to the base formatter.
		if (CommonUtils.areEqual(name, "dayTrader")) return dayTrader ? "Y" : "N";
		return super.format(name);
	}

	
	public int getOptionLevel() {
		return optionLevel;
	}

	public void setOptionLevel(int optionLevel) {
		int old = this.optionLevel;
		this.optionLevel = optionLevel;
		notify("optionLevel", old, this.optionLevel);
	}


	public boolean isDayTrader() {
		return dayTrader;
	}

	public void setDayTrader(boolean dayTrader) {
		boolean old = this.dayTrader;
		this.dayTrader = dayTrader;
		notify("dayTrader", old, this.dayTrader);
	}
		

	private boolean dayTrader = false;
	private int optionLevel = 0;
}
