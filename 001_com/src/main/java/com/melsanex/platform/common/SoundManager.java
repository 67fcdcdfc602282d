/*
 * Turns order and connection events into sounds and holds the enabled flag plus one SoundSetting
 * per event, saved as name-value pairs and restored from JSON. Every handler goes through
 * playSound, which drops a request when the manager is disabled, the file is still in
 * playingSounds, or that file started under 100 ms ago, and otherwise posts a PlaySoundTask to the
 * UI updater. The task removes the file from playingSounds once it has run, which lets later
 * requests through. One shared instance is exposed through getInstance.
 */
package com.melsanex.platform.common;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.util.JsonUtils;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.service.connection.DataService;
import orders.OrderListener;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SoundManager implements JsonUtils, ServiceListener, OrderListener
{
  public boolean isDisabled() { return disabled; }
  public void setDisabled(boolean flag) { disabled = flag; }

  /**
   * Each getter returns null while its setting is disabled, and playSound treats null as nothing
   * to play.
   */
  public File getCreatedSound() { return createdSound.getFile(); }
  public void setCreatedSound(File f) { createdSound.setFile(f); }

  public File getModifiedSound() { return modifiedSound.getFile(); }
  public void setModifiedSound(File f) { modifiedSound.setFile(f); }

  public File getRejectedSound() { return rejectedSound.getFile(); }
  public void setRejectedSound(File f) { rejectedSound.setFile(f); }

  public File getCancelledSound() { return cancelledSound.getFile(); }
  public void setCancelledSound(File f) { cancelledSound.setFile(f); }

  public File getPartiallyFilledSound() { return partiallyFilledSound.getFile(); }
  public void setPartiallyFilledSound(File f) { partiallyFilledSound.setFile(f); }

  public File getFilledSound() { return filledSound.getFile(); }
  public void setFilledSound(File f) { filledSound.setFile(f); }

  public File getConnectedSound() { return connectedSound.getFile(); }
  public void setConnectedSound(File f) { connectedSound.setFile(f); }

  public File getDisconnectedSound() { return disconnectedSound.getFile(); }
  public void setDisconnectedSound(File f) { disconnectedSound.setFile(f); }

  public File getAlertSound() { return alertSound.getFile(); }
  public void setAlertSound(File f) { alertSound.setFile(f); }

  public void playAlert()
  {
    playSound(alertSound.getFile());
  }

  @Override
  public void orderCancelled(MWOrder order)
  {
    playSound(cancelledSound.getFile());
  }

  @Override
  public void orderCreated(MWOrder order)
  {
    if(order.isFilled()) return; // Managed by the fill
    playSound(createdSound.getFile());
  }

  @Override
  public void orderFilled(MWOrder order)
  {
    // The partial-fill and full-fill settings start with the same default files, so they sound
    // alike until one of them is customised.
    playSound(order.isPartiallyFilled() ? partiallyFilledSound.getFile() : filledSound.getFile());
  }

  @Override
  public void orderModified(MWOrder order)
  {
    if(order.isNew() || order.getStatus() == Enums.OrderStatus.PENDING_NEW) return;
    long now = System.currentTimeMillis();
    synchronized(orderTimes)
    {
      // Only orders with no parent store a timestamp; a child is silenced when its parent was
      // stored under 500 ms ago. E.g. a parent modified at 1000 stores 1000, a child at 1300 gives
      // 300 < 500 and returns, and a child at 1600 plays. Child orders never store a time of their
      // own.
      if(!order.isParentEmpty())
      {
        Long lastTime = (Long)orderTimes.get(order.getParentId());
        if(lastTime != null && (now-lastTime < 500)) return;
      }
      else orderTimes.put(order.getOrderId(), now); // Do this in a synchronized block after we have a lock
    }

    playSound(modifiedSound.getFile());
  }

  /**
   * Order id to time of its last modification; the bounded map evicts the earliest inserted id
   * once it passes 200 entries.
   */
  private final Map orderTimes = new BoundedLinkedMap();

  @Override
  public void orderRejected(MWOrder order)
  {
    playSound(rejectedSound.getFile());
  }

  @Override
  public void onServiceUpdate(DataService service)
  {
    playSound(connectedSound.getFile());
  }

  @Override
  public void onServiceMessage(DataService service, String msg)
  {
    // No disconnect sound plays during shutdown; at any other time every service message plays it.
    if(AccountService.isShuttingDown()) return;
    playSound(disconnectedSound.getFile());
  }

  public void playSound(File f)
  {
    if(f == null || disabled) return;
    // Files are added here and removed by PlaySoundTask, so a file is refused until its queued
    // task's doUpdate has run.
    if(playingSounds.contains(f)) return;
    synchronized(lastPlayed)
    {
      long lastTime = CommonUtils.toLong((Long) lastPlayed.get(f));
      long now = System.currentTimeMillis();
      // Example: a file stamped at 5000 and requested again at 5080 gives 5000 > 4980 and is
      // skipped; at 5150, 5000 > 5050 is false, so it plays and the stamp becomes 5150.
      if(lastTime > now-100) return; // Do not play if we played within the last 100ms
      lastPlayed.put(f, now);
    }
    playingSounds.add(f);
    UIUpdater.postAndReplace(new PlaySoundTask(this, f));
  }

  @Override
  public List getNVPs()
  {
    // The keys here must match those read in fromJSON; each setting is written as "disabled", a
    // custom path, or an empty string meaning its default.
    return CommonUtils.toList(new String[] {
        boolNvp("disable", disabled, false),
        nvp("orderCreated", createdSound.getSetting()), nvp("orderCancelled", cancelledSound.getSetting()),
        nvp("orderRejected", rejectedSound.getSetting()), nvp("orderPartiallyFilled", partiallyFilledSound.getSetting()),
        nvp("orderFilled", filledSound.getSetting()), nvp("orderModified", modifiedSound.getSetting()),
        nvp("connected", connectedSound.getSetting()), nvp("disconnected", disconnectedSound.getSetting()),
        nvp("alertActivated", alertSound.getSetting())});
  }

  @Override
  public void fromJSON(JSONObject jobj)
  {
    // An empty value for a key leaves that setting unchanged, because setPath ignores empty paths.
    disabled = jobj.is("disable", false);
    createdSound.setPath(jobj.str("orderCreated"));
    cancelledSound.setPath(jobj.str("orderCancelled"));
    rejectedSound.setPath(jobj.str("orderRejected"));
    partiallyFilledSound.setPath(jobj.str("orderPartiallyFilled"));
    filledSound.setPath(jobj.str("orderFilled"));
    modifiedSound.setPath(jobj.str("orderModified"));
    connectedSound.setPath(jobj.str("connected"));
    disconnectedSound.setPath(jobj.str("disconnected"));
    alertSound.setPath(jobj.str("alertActivated"));
  }

  /**
   * Has no default file, so the created sound stays silent until a file is chosen.
   */
  private SoundSetting createdSound = new SoundSetting();
  private SoundSetting cancelledSound = new SoundSetting("recycle.wav", "Frog.aiff", "cancel.wav");
  private SoundSetting rejectedSound = new SoundSetting("ding.wav", "Funk.aiff", "rejected.wav");
  private SoundSetting partiallyFilledSound = new SoundSetting("tada.wav", "Glass.aiff", "filled.wav");
  private SoundSetting filledSound = new SoundSetting("tada.wav", "Glass.aiff", "filled.wav");
  private SoundSetting modifiedSound = new SoundSetting("notify.wav", "Pop.aiff", "modified.wav");
  private SoundSetting connectedSound = new SoundSetting("Defsound.wav", "Submarine.aiff", "connected.wav");
  private SoundSetting disconnectedSound = new SoundSetting("chord.wav", "Sosumi.aiff", "disconnected.wav");
  private SoundSetting alertSound = new SoundSetting("ding.wav", "Ping.aiff", "activated.wav");
  private boolean disabled = false;
  /**
   * Package-visible so that PlaySoundTask can remove the file after playing it.
   */
  Set playingSounds = Collections.synchronizedSet(new HashSet());
  private Map lastPlayed = Collections.synchronizedMap(new HashMap());

  public static SoundManager getInstance() { return instance; }
  private static SoundManager instance = new SoundManager();
}
