/*
 * Listens to a Settings object, applies each change to the study, and defers the follow-up display
 * work to the UI queue. The updating flag drops any event fired while an update is in progress,
 * including any raised by the study update itself, and only the deferred task clears it. destroy
 * detaches the listener from the settings.
 */
package app.study;

import com.melsanex.common.LocaleSupport;
import com.melsanex.common.util.Destroyable;
import com.melsanex.platform.sdk.common.Settings;
import transaction.TemplateTransaction;
import app.drawing.FigureModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Objects;

class SettingsListener implements Destroyable, PropertyChangeListener
{
  final StudyWrapper context;
  StudyConfig study;
  Settings settings;
  FigureModel updater;
  boolean updating;

  SettingsListener(StudyWrapper c, FigureModel fm, StudyConfig ss, Settings sett)
  {
    super();
    context = Objects.requireNonNull(c);
    updating = false;
    updater = fm;
    study = ss;
    settings = sett;
    settings.addPropertyChangeListener(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    if(updating) return;
    updating = true;

    // Persistent contexts update the study in place and refresh their chart element. Others apply
    // the change inside a beginUpdate and endUpdate pair and record it as a TemplateTransaction.
    if(context.isPersistent())
    {
      study.getStudy().update(settings);
      LocaleSupport.runLater(() -> {
        try
        {
          context.getPlot().getChartPanel().refresh((ChartElement)context);
        }
        finally
        {
          updating = false;
        }
      });
    }
    else
    {
      updater.beginUpdate();
      // The transaction is created before the settings are applied and added to the updater after
      // them.
      TemplateTransaction tran = new TemplateTransaction(study);
      study.getStudy().update(settings);
      updater.addTransaction(tran);
      LocaleSupport.runLater(() -> {
        try
        {
          // endUpdate runs later on the queue, pairing with the beginUpdate above, and the finally
          // block clears the flag even if it throws.
          updater.endUpdate();
        }
        finally
        {
          updating = false;
        }
      });
    }
  }

  @Override
  public void destroy()
  {
    settings.removePropertyChangeListener(this);
  }
}
