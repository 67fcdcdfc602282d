/*
 * Registers a manual-entry overlay strategy through its header annotation and supplies default
 * ratios to EntryExitStrategy: stop 50, entry 23.6, and exits 61.8, 100 and 161.8. All other
 * behaviour is inherited.
 */
package elliott.wave;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex", 
		id="WAVE_4_STRATEGY", 
		rb="com.melsanex.platform.premium_study.nls.strings", 
		name="TITLE_WAVE_4_STRATEGY", 
		desc="DESC_WAVE_4_STRATEGY",
		overlay=true,
		strategy=true,
		autoEntry=false,
		manualEntry=true,
		supportsLongShort=false,
		supportsStopPL=true,
		supportsUnrealizedPL=true,
		supportsRealizedPL=true,
		supportsTotalPL=true,
		supportsTargetPL=true,
		supportsRiskRatio=true,
		showTradeOptions=false,
		requiresBarUpdates=true)
public class Wave4Strategy extends EntryExitStrategy {
	@Override
	protected double getDefaultStopRatio() { return 50.0; }

	@Override
	protected double getDefaultEntryRatio1() { return 23.6; }

	@Override
	protected double getDefaultExitRatio1() {
		return 61.8;
	}

	@Override
	protected double getDefaultExitRatio2() {
		return 100.0;
	}

	@Override
	protected double getDefaultExitRatio3() {
		return 161.8;
	}

	/**
	 * Both offset hooks return 0 for any context and price.
	 */
	@Override
	protected float entryOffset(OrderContext ctx, double px) { return 0f; }

	@Override
	protected float exitOffset(OrderContext ctx, double px) { return 0f; }
}
