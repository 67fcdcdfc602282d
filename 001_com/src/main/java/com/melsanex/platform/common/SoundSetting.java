/*
 * Holds one event's sound as an optional OS-specific default from the media directory, an optional
 * user-chosen file and an enabled flag. getFile prefers a custom file that exists, and getSetting
 * and setPath turn this state into a saved string and back.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Workspace;

import java.io.File;

class SoundSetting
{
  SoundSetting()
  {
    enabled = false;
  }

  SoundSetting(String defaultWinSound, String defaultMacSound, String defaultLinuxSound)
  {
    if(CommonUtils.isLinux())
      defaultFile = new File(Workspace.getMediaDir(), defaultLinuxSound);
    else if(CommonUtils.isMac())
      defaultFile = new File(Workspace.getMediaDir(), defaultMacSound);
    else defaultFile = new File(Workspace.getMediaDir(), defaultWinSound);

    // A default that is not on disk becomes null, so getFile can return null even while enabled.
    if(!defaultFile.exists()) defaultFile = null;
    enabled = true;
  }

  void setFile(File f)
  {
    enabled = f != null;
    // Choosing the default file clears the custom one, so the setting is saved as an empty string.
    if(CommonUtils.isEqual(f, defaultFile)) customFile = null;
    else customFile = f;
  }

  File getFile()
  {
    if(!enabled) return null;
    if(customFile != null && customFile.exists()) return customFile;
    return defaultFile;
  }

  String getSetting()
  {
    if(!enabled) return "disabled";
    if(customFile != null && customFile.exists()) return customFile.getAbsolutePath();
    return "";
  }

  void setPath(String path)
  {
    if(CommonUtils.isEmpty(path)) return;
    if(CommonUtils.isEqual(path, "disabled"))
    {
      customFile = null;
      enabled = false;
    }
    else
    {
      customFile = new File(path);
      // A path whose file does not exist is dropped, and the enabled flag is left as it was.
      if(!customFile.exists()) customFile = null;
      else enabled = true;
    }
  }

  private File defaultFile, customFile;
  private boolean enabled = true;
}
