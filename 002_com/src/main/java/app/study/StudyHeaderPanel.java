/*
 * Settings panel of check boxes that choose which strategy header values are shown: position,
 * entry price, several P&L figures and the risk ratio. The boxes start from the given
 * StrategyPanelSettings, and only those the StudyHeader supports are added to the panel.
 * notifyApply writes the selections back to that settings object, and onShown copies them into the
 * application-wide settings from AppConfig. isChanged compares the selections with the panel's
 * settings and isSkippable with the application's settings.
 */
package app.study;

import app.ui3.SettingsPanel;

import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.databean.StrategyPanelSettings;
import com.melsanex.platform.sdk.study.StudyHeader;

import javafx.scene.control.CheckBox;
import javafx.scene.layout.VBox;

public class StudyHeaderPanel extends SettingsPanel {
	private CheckBox positionCheck;
	private CheckBox entryPriceCheck;
	private CheckBox unrealizedPLCheck;
	private CheckBox currentPLCheck;
	private CheckBox stopPLCheck;
	private CheckBox targetPLCheck;
	private CheckBox riskRatioCheck;
	private CheckBox realizedPLCheck;
	private CheckBox totalPLCheck;
	/**
	 * Source of the initial selections and target of notifyApply; setSettings replaces it without
	 * touching the boxes, so later comparisons use the new object.
	 */
	private StrategyPanelSettings settings;

	public StudyHeaderPanel(StrategyPanelSettings settings, StudyHeader header) {
		super("TAB_STRATEGY_PANEL");

		this.settings = settings;
		// All nine boxes are created whatever the header supports, so every comparison and write
		// below has a box to read; unsupported ones stay off the panel and keep their initial
		// value.
		positionCheck = createCheckBox("LBL_SHOW_POSITION", settings.isShowPosition());
		entryPriceCheck = createCheckBox("LBL_SHOW_ENTRY_PRICE", settings.isShowEntryPrice());
		unrealizedPLCheck = createCheckBox("LBL_SHOW_UNREALIZED_PL", settings.isShowUnrealizedPnL());
		currentPLCheck = createCheckBox("LBL_SHOW_CURRENT_PL", settings.isShowCurrentPnL());
		stopPLCheck = createCheckBox("LBL_SHOW_STOP_PL", settings.isShowStopPnL());
		targetPLCheck = createCheckBox("LBL_SHOW_TARGET_PL", settings.isShowTargetPnL());
		riskRatioCheck = createCheckBox("LBL_SHOW_RISK_RATIO", settings.isShowRiskRatio());
		realizedPLCheck = createCheckBox("LBL_SHOW_REALIZED_PL", settings.isShowRealizedPnL());
		totalPLCheck = createCheckBox("LBL_SHOW_TOTAL_PL", settings.isShowTotalPnL());

		// The container becomes the panel's center, and boxes are appended in a fixed order, each
		// only when the header reports support for it.
		VBox box = createContainer();
		this.setCenter(box);

		if (header.supportsPosition())
			box.getChildren().add(positionCheck);

		if (header.supportsEntryPrice())
			box.getChildren().add(entryPriceCheck);

		if (header.supportsUnrealizedPL())
			box.getChildren().add(unrealizedPLCheck);

		if (header.supportsCurrentPL())
			box.getChildren().add(currentPLCheck);

		if (header.supportsStopPL())
			box.getChildren().add(stopPLCheck);

		if (header.supportsTargetPL())
			box.getChildren().add(targetPLCheck);

		if (header.supportsRiskRatio())
			box.getChildren().add(riskRatioCheck);

		if (header.supportsRealizedPL())
			box.getChildren().add(realizedPLCheck);

		if (header.supportsTotalPL())
			box.getChildren().add(totalPLCheck);
	}

	@Override
	public void reset() {
		// Only notifies listeners; the box selections are left unchanged.
		fireChanged();
	}

	@Override
	public boolean isChanged() {
		// True when any box differs from the panel's settings, including boxes not shown, which
		// keep their initial value and so match until setSettings swaps the object.
		return positionCheck.isSelected() != settings.isShowPosition()
				|| entryPriceCheck.isSelected() != settings.isShowEntryPrice()
				|| unrealizedPLCheck.isSelected() != settings.isShowUnrealizedPnL()
				|| currentPLCheck.isSelected() != settings.isShowCurrentPnL()
				|| stopPLCheck.isSelected() != settings.isShowStopPnL()
				|| targetPLCheck.isSelected() != settings.isShowTargetPnL()
				|| riskRatioCheck.isSelected() != settings.isShowRiskRatio()
				|| realizedPLCheck.isSelected() != settings.isShowRealizedPnL()
				|| totalPLCheck.isSelected() != settings.isShowTotalPnL();
	}

	@Override
	public boolean isSkippable() {
		StrategyPanelSettings appSettings = AppConfig.getStrategyPanelSettings();
		// The same nine comparisons, made against the application-wide settings instead of the
		// panel's own.
		return positionCheck.isSelected() != appSettings.isShowPosition()
				|| entryPriceCheck.isSelected() != appSettings.isShowEntryPrice()
				|| unrealizedPLCheck.isSelected() != appSettings.isShowUnrealizedPnL()
				|| currentPLCheck.isSelected() != appSettings.isShowCurrentPnL()
				|| stopPLCheck.isSelected() != appSettings.isShowStopPnL()
				|| targetPLCheck.isSelected() != appSettings.isShowTargetPnL()
				|| riskRatioCheck.isSelected() != appSettings.isShowRiskRatio()
				|| realizedPLCheck.isSelected() != appSettings.isShowRealizedPnL()
				|| totalPLCheck.isSelected() != appSettings.isShowTotalPnL();
	}

	public void setSettings(StrategyPanelSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onShown() {
		// Showing the panel copies the current selections into the application-wide settings, so
		// isSkippable then compares the boxes with values just taken from them.
		StrategyPanelSettings appSettings = AppConfig.getStrategyPanelSettings();
		appSettings.setShowPosition(positionCheck.isSelected());
		appSettings.setShowEntryPrice(entryPriceCheck.isSelected());
		appSettings.setShowUnrealizedPnL(unrealizedPLCheck.isSelected());
		appSettings.setShowCurrentPnL(currentPLCheck.isSelected());
		appSettings.setShowStopPnL(stopPLCheck.isSelected());
		appSettings.setShowTargetPnL(targetPLCheck.isSelected());
		appSettings.setShowRiskRatio(riskRatioCheck.isSelected());
		appSettings.setShowRealizedPnL(realizedPLCheck.isSelected());
		appSettings.setShowTotalPnL(totalPLCheck.isSelected());
	}

	@Override
	public void notifyApply() {
		// Applying stores each selection, shown or not, into the panel's own settings object.
		settings.setShowPosition(positionCheck.isSelected());
		settings.setShowEntryPrice(entryPriceCheck.isSelected());
		settings.setShowUnrealizedPnL(unrealizedPLCheck.isSelected());
		settings.setShowCurrentPnL(currentPLCheck.isSelected());
		settings.setShowStopPnL(stopPLCheck.isSelected());
		settings.setShowTargetPnL(targetPLCheck.isSelected());
		settings.setShowRiskRatio(riskRatioCheck.isSelected());
		settings.setShowRealizedPnL(realizedPLCheck.isSelected());
		settings.setShowTotalPnL(totalPLCheck.isSelected());
	}
}
