/*
 * A task run by the UI updater that plays one sound file and then removes that file from the
 * manager's playingSounds set, so later requests for the same file are accepted again.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.databean.cell.UIUpdater;

import java.io.File;

class PlaySoundTask implements UIUpdater.Task
{
  PlaySoundTask(SoundManager soundManager, File file)
  {
    this.soundManager = soundManager;
    this.file = file;
  }

  @Override
  public void doUpdate()
  {
    try
    {
      UIUtil.playSound(file);
    }
    catch(Throwable ex)
    {
      CommonUtils.log.warning("SoundManager::playSound() " + ex.getMessage());
    }
    finally
    {
      // In finally so that a failed playback still frees the file; otherwise playSound would skip
      // that file from then on.
      soundManager.playingSounds.remove(file);
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    if(obj == null) return false;
    if(obj == this) return true;
    try
    {
      // Equality depends on the file alone; any other type fails the cast and returns false.
      PlaySoundTask task = (PlaySoundTask)obj;
      return CommonUtils.isEqual(file, task.file);
    }
    catch(Exception ex) { return false; }
  }

  @Override
  public int hashCode()
  {
    return file.hashCode();
  }

  File file;
  final SoundManager soundManager;
};
