/*
 * RatioBase defaults with "rangeAlign" set to MIDDLE.
 */
package figures;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.databean.Settings.Definition;

class PriceRangeDefinition2 extends Definition {
	@Override
	protected void doMapping() {
		copyFrom(new RatioBase().getDefinition());
		map("rangeAlign", Align.MIDDLE);
	}
}
