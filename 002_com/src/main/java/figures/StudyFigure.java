package figures;

import com.melsanex.platform.sdk.common.Settings;

/** A figure of a graph that is a study: its settings hold the study's inputs. */
public interface StudyFigure
{
  Settings getSettings();
}
