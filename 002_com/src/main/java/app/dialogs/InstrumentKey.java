package app.dialogs;

import com.melsanex.common.Util;
import com.melsanex.platform.databean.MWInstrument;

class InstrumentKey {
	int index;
	MWInstrument instrument;
	boolean flag = false;
	
	InstrumentKey(MWInstrument instr, int tick, boolean flag) {
		this.instrument = instr;
		this.index = tick;
		this.flag = flag;
	}
	
	@Override
	public String toString() { 
		return instrument+":"+index; 
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (obj==null) return false;
		// Equality compares the toString text, so any object with the same text counts as equal.
		// hashCode is derived from the same text.
		return Util.compare(this.toString(), obj.toString());
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
