/*
 * Supplies a ticker study property whose study, value descriptor, bar size and isRthData flag all
 * come from one ComponentStore, and listens to ComponentStore changes until it is destroyed. When
 * an update arrives for that same store and the bar size or study settings key differs from what
 * the current data source and model use, it schedules reinitialize through Globals.execute.
 */
package app.gauge;

import app.ui3.StudyEntry;

import com.melsanex.common.Globals;
import com.melsanex.common.Util;
import com.melsanex.platform.databean.DirectoryListener;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.TickerStudyProperty;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;

public class GaugeTickerProperty extends TickerStudyProperty implements DirectoryListener {
	public GaugeTickerProperty(LiveTicker item, ComponentStore gaugePanel) {
		super(item);
		this.gaugePanel = gaugePanel;
		ComponentStore.addListener(this);
	}

	public void destroy() {
		// Repeated calls do nothing, so the listener is removed only once.
		if (destroyed) return;
		super.destroy();
		ComponentStore.removeListener(this);
	}

	protected ValueDescriptor getStudyValue() {
		return gaugePanel == null ? null : gaugePanel.getValueDescriptor();
	}
	/**
	 * The store's id serves as the property key.
	 */
	protected String getProperty() { return gaugePanel.getId(); }
	protected StudyEntry getStudyWithModel() { return gaugePanel.getStudyWithModel(); }
	protected BarSize getBarSize() { return gaugePanel.getBarSize(); }
	protected boolean isRthData() { return gaugePanel.isRthData(); }
	
	public void onGaugePanelUpdated(ComponentStore _gaugePanel) {
		// Updates for other stores are ignored, as are updates that come before a data source
		// exists or while the store has no study.
		if (_gaugePanel != gaugePanel || dataSource == null || _gaugePanel.getStudyWithModel() == null) return;
		// reload when the bar size or the study settings changed
		if (!Util.compare(_gaugePanel.getBarSize(), dataSource.getBarSize()) || !Util.compare(model.getSettingsKey(), _gaugePanel.getStudyWithModel().getSettings().getSettingsKey()))
			Globals.execute(() -> reinitialize());
	}
	
	public void updated(Object obj) {
		// Every update notification is cast to ComponentStore before it is checked.
		onGaugePanelUpdated((ComponentStore)obj);
	}
	
	private ComponentStore gaugePanel;
}
