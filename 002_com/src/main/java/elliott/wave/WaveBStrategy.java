/*
 * Registers a manual-entry overlay strategy with the same default ratios as Wave2Strategy (stop
 * 90, entry 61.8, exits 100, 127.2 and 161.8), differing only in its header id and text keys.
 */
package elliott.wave;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
		namespace="com.melsanex", 
		id="WAVE_B_STRATEGY", 
		rb="com.melsanex.platform.premium_study.nls.strings", 
		name="TITLE_WAVE_B_STRATEGY", 
		desc="DESC_WAVE_B_STRATEGY",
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
public class WaveBStrategy extends EntryExitStrategy {
	@Override
	protected double getDefaultStopRatio() { return 90.0; }
	@Override
	protected double getDefaultEntryRatio1() { return 61.8; }

	@Override
	protected double getDefaultExitRatio1() {
		return 100.0;
	}

	@Override
	protected double getDefaultExitRatio2() {
		return 127.2;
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
