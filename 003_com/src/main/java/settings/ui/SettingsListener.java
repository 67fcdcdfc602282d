/*
 * Listens to one Settings object from construction until destroy, pushes each change into the
 * study and then rebuilds the chart. In strategy mode the study is updated and the strategy is
 * reloaded on a later task. Otherwise the renderer is reset, given a data event and refreshed on a
 * later task. While a refresh is pending, new changes are held back, only the latest is kept, and
 * it is replayed when the refresh finishes.
 */
package settings.ui;

import chart.study.StudyContainer;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.sdk.common.Settings;
import events.DataEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import app.study.StudyModel;

/**
 * Listener that applies changes in the settings to the study.
 */
class SettingsListener implements Destroyable, PropertyChangeListener {
    final StudyGraphItem chart;
    boolean refreshing;
    PropertyChangeEvent pendingEvent;
    StudyContainer renderer;
    StudyModel model;
    Settings settings;

	SettingsListener(StudyGraphItem chart, StudyContainer renderer, StudyModel model, Settings settings) {
        this.chart = chart;
        this.refreshing = false;
		this.renderer = renderer;
		this.model = model;
		this.settings = settings;
        settings.addPropertyChangeListener(this);
	}

	/**
	 * Called when any setting is modified.
	  * 
	  * @param evt the change event
	  */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
        // Guards against re-entry: changes raised while a refresh is pending are held back and
        // re-applied once the scheduled task clears the flag.
        if (refreshing) {
            pendingEvent = evt;
            return;
        }
        refreshing = true;
        try {
            // Strategy mode expects chart to be a ChartStrategy; the cast inside the task fails
            // otherwise.
            if (chart.isStrategyMode()) {
                model.getStudy().update(settings);
                TaskScheduler.runLater(() -> {
                    try {
                        chart.getChart().getStrategyManager().reloadStrategy((ChartStrategy)chart);
                    } finally {
                        finishRefresh();
                    }
                });
            } else {
                // The steps run in this order: reset the renderer, update the study from the
                // settings, then report the change. The visual refresh is deferred to a scheduled
                // task.
                renderer.reset();
                DataEvent evt1 = new DataEvent(model);
                model.getStudy().update(settings);
                renderer.dataChanged(evt1);
                TaskScheduler.runLater(() -> {
                    try {
                        renderer.refresh();
                    } finally {
                        finishRefresh();
                    }
                });
            }
            // Clearing here discards any event recorded during the synchronous work above. Only
            // changes that arrive before the scheduled task finishes are replayed.
            pendingEvent = null;
        } catch (RuntimeException | Error e) {
            // On failure the flag is reset so that later changes are not held back forever, and
            // the error is rethrown.
            refreshing = false;
            throw e;
        }
	}

	private void finishRefresh() {
        // The flag is cleared before the replay so that the replayed event starts a new refresh
        // instead of being held back again.
        refreshing = false;
        if (pendingEvent != null) {
            PropertyChangeEvent next = pendingEvent;
            pendingEvent = null;
            propertyChange(next);
        }
	}
	
	/** {@inheritDoc} */
	@Override
	public void destroy() {
		settings.removePropertyChangeListener(this);
	}
}
