/*
 * Pushes edits from a quick-settings editor back into the study or strategy they belong to. It
 * listens to the cloned settings the editors write to. On a change it copies them into the model's
 * settings, then either re-adds the strategy to its chart or records the change as a batch edit.
 * The bar's updating flag stays set until that work finishes.
 */
package app.ui3;

import com.melsanex.common.Globals;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Copyable;
import com.melsanex.platform.sdk.common.Settings;

import app.analysis.StudyCollection;
import app.study.data.ChangeEdit;
import app.study.Strategy;
import app.study.StudyModel;
import app.study.StudyWrapper;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SettingsWatcher implements Copyable, PropertyChangeListener
{
  StudyCollection study;
  StudyModel holder;
  Settings settings;
  StudyWrapper item;
  final QuickSettingsBar bar;
  
  SettingsWatcher(QuickSettingsBar bar, StudyWrapper item, StudyCollection study, StudyModel holder, Settings settings)
  {
    this.bar=bar;
    this.item=item;
    this.study=study;
    this.holder=holder;
    this.settings=settings;
    settings.addPropertyChangeListener(this);
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    // A change that arrives while an update is still running is dropped, not queued.
    if(bar.updating)
      return;
    bar.updating=true;
    // Strategies are re-added to their canvas, other studies are updated as a batch edit.
    if(item.shouldSyncParent())
    {
      holder.getSettings2().update(settings);
      Globals.execute(() -> {
        try
        {
          item.getChart().getChartController().addStrategy((Strategy)item);
        }
        finally
        {
          // The flag is cleared on the FX thread, where the bar reads it.
          UIUtil.runOnFxThread(() -> bar.updating=false);
        }
      });
    }
    else
    {
      study.beginBatch();
      ChangeEdit edit=new ChangeEdit(holder);
      holder.getSettings2().update(settings);
      study.addStudyData(edit);
      Globals.execute(() -> {
        try
        {
          study.endBatch();
        }
        finally
        {
          bar.updating=false;
        }
      });
    }
  }

  public void destroy()
  {
    // Stops listening; the bar calls this before each rebuild.
    settings.removePropertyChangeListener(this);
  }
}
