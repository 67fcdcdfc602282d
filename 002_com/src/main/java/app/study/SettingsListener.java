package app.study;

import app.analysis.StudyCollection;
import app.study.data.ChangeEdit;

import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.sdk.common.Settings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/** Helper class that listens for changes to the study settings and updates */
class SettingsListener implements Copyable, PropertyChangeListener 
{
  final StudyWrapper2 context;
  StudyCollection queue;
  StudyModel definition;
  Settings settings;
  boolean updating;
  PropertyChangeEvent pending;

  SettingsListener(StudyWrapper2 context, StudyCollection queue, StudyModel definition, Settings settings) {
    this.context = context;
    this.updating = false;
    this.queue = queue;
    this.definition = definition;
    this.settings = settings;
    settings.addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // The guard stops the settings update below from re-entering this listener while changes are
    // applied; a change raised while the deferred work is pending is held and applied after it.
    if (updating) {
      pending = evt;
      return;
    }
    updating = true;
    try {
      apply();
      pending = null;
    } catch (RuntimeException | Error e) {
      updating = false;
      throw e;
    }
  }

  private void apply()
  {
    if (context.shouldSyncParent())
    {
      definition.getSettings2().update(settings);
      // The guard is cleared only after the deferred work ends; changes firing until then are
      // applied then.
      Globals.execute(() -> {
        try {
          context.getChartPanel().getChartController().fireStrategyListeners();
        }
        finally {
          finishUpdate();
        }
      });
    }
    else
    {
      queue.beginBatch();
      // The edit is made before the update so it can hold the state before the change for undo.
      ChangeEdit edit = new ChangeEdit(definition);
      definition.getSettings2().update(settings);
      queue.addStudyData(edit);
      
      Globals.execute(() -> {
        try {
          // The batch is closed in the deferred task, grouping all edits from this change as one
          // step.
          queue.endBatch();
        }
        finally {
          finishUpdate();
        }
        
      });
    }
  }

  private void finishUpdate()
  {
    updating = false;
    if (pending != null) {
      PropertyChangeEvent next = pending;
      pending = null;
      UIUtil.runLater(() -> propertyChange(next));
    }
  }

  @Override
  public void destroy()
  {
    // This must be called when the study goes away, or the settings keep this listener alive and
    // keep calling it.
    settings.removePropertyChangeListener(this);
  }
}
