/*
 * Plays a sound for order, service and alert events through one shared notifier. Each callback
 * picks one SoundFile and passes its file to playSound. playSound drops the request when sounds
 * are disabled, the file is null, the file is already in recentFiles, or the same file was
 * accepted within the last 100 ms; otherwise it queues a SoundPlayTask on the UI updater. The
 * sound settings and the disabled flag are saved by getNVPs and restored by fromJSON under
 * matching keys.
 */
package com.melsanex.platform.common;

import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.databean.OrderDirectoryListener;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.cell.UIUpdater;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.service.history.ServiceEvent;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

// Plays a sound on order, service connection and alert events
public class OrderSoundNotifier implements JSONSerializable, ServiceListener, OrderDirectoryListener {
  /**
   * Created once when the class loads and returned by every getInstance call.
   */
  private static OrderSoundNotifier INSTANCE = new OrderSoundNotifier();

  public static OrderSoundNotifier getInstance() { return INSTANCE; }

  private SoundFile createdSound = new SoundFile(); // no default
  /**
   * Each SoundFile gets three names. Partial and full fills start with the same three, so they
   * sound alike until a setter or fromJSON changes one.
   */
  private SoundFile cancelledSound = new SoundFile("recycle.wav", "Frog.aiff", "cancel.wav");
  private SoundFile rejectedSound = new SoundFile("ding.wav", "Funk.aiff", "rejected.wav");
  private SoundFile partiallyFilledSound = new SoundFile("tada.wav", "Glass.aiff", "filled.wav");
  private SoundFile filledSound = new SoundFile("tada.wav", "Glass.aiff", "filled.wav");
  private SoundFile modifiedSound = new SoundFile("notify.wav", "Pop.aiff", "modified.wav");
  private SoundFile connectedSound = new SoundFile("Defsound.wav", "Submarine.aiff", "connected.wav");
  private SoundFile disconnectedSound = new SoundFile("chord.wav", "Sosumi.aiff", "disconnected.wav");
  private SoundFile alertSound = new SoundFile("ding.wav", "Ping.aiff", "activated.wav");

  private boolean disabled = false;

  public boolean isDisabled() { return disabled; }

  public void setDisabled(boolean disabled) { this.disabled = disabled; }

  public File getCreatedSound() { return createdSound.getFile(); }

  public void setCreatedSound(File file) { createdSound.setFile(file); }

  public File getCancelledSound() { return cancelledSound.getFile(); }

  public void setCancelledSound(File file) { cancelledSound.setFile(file); }

  public File getRejectedSound() { return rejectedSound.getFile(); }

  public void setRejectedSound(File file) { rejectedSound.setFile(file); }

  public File getPartiallyFilledSound() { return partiallyFilledSound.getFile(); }

  public void setPartiallyFilledSound(File file) { partiallyFilledSound.setFile(file); }

  public File getFilledSound() { return filledSound.getFile(); }

  public void setFilledSound(File file) { filledSound.setFile(file);}

  public File getModifiedSound() { return modifiedSound.getFile(); }

  public void setModifiedSound(File file) { modifiedSound.setFile(file); }

  public File getConnectedSound() { return connectedSound.getFile(); }

  public void setConnectedSound(File file) { connectedSound.setFile(file); }

  public File getDisconnectedSound() { return disconnectedSound.getFile(); }

  public void setDisconnectedSound(File file) { disconnectedSound.setFile(file); }

  public File getAlertSound() { return alertSound.getFile(); }

  public void setAlertSound(File file) { alertSound.setFile(file); }

  /**
   * Holds files already queued for playing, and playSound refuses any file in it. Wrapped by
   * synchronizedSet so adds and lookups from different threads stay consistent.
   */
  Set recentFiles =  Collections.synchronizedSet(new HashSet());
  /**
   * Maps a file to the System.currentTimeMillis value of its last accepted play, for the 100 ms
   * repeat guard in playSound.
   */
  private Map lastPlayedTimes =  Collections.synchronizedMap(new HashMap());

  public void playAlertSound() {
    playSound(alertSound.getFile());
  }

  @Override
  public void orderCancelled(MWOrder order) {
    playSound(cancelledSound.getFile());
  }

  @Override
  public void orderCreated(MWOrder order) {
    // A created order that is already filled is left to orderFilled, so one event does not play
    // two sounds.
    if (order.isFilled()) return;  // don't want to play both created and filled
    playSound(createdSound.getFile());
  }

  @Override
  public void orderFilled(MWOrder order) {
    // Partial fills take partiallyFilledSound; any other fill event takes filledSound.
    playSound(order.isPartiallyFilled() ? partiallyFilledSound.getFile() : filledSound.getFile());
  }

  @Override
  public void orderModified(MWOrder order) {
    // Modifications to orders that are new or pending new play nothing; only orders past those
    // states play modifiedSound.
    if (order.isNew() || order.getStatus() == Enums.OrderStatus.PENDING_NEW) return; // Don't do on new orders
    playSound(modifiedSound.getFile());
  }

  @Override
  public void orderRejected(MWOrder order) {
    playSound(rejectedSound.getFile());
  }

  @Override
  public void onChange(ServiceEvent ev) {
    // The one-argument service callback plays the connected sound.
    playSound(connectedSound.getFile());
  }

  @Override
  public void onChange(ServiceEvent ev, String nextReplayService) {
    // During shutdown the two-argument callback stays silent; otherwise it plays the disconnected
    // sound, and nextReplayService is not used.
    if (ServiceManager.isShuttingDown()) return;
    playSound(disconnectedSound.getFile());
  }

  public void playSound(File file) {
    if (file == null || disabled) return;
    // don't want to play the same sound multiple times in a row but sometimes things move fast and we may get dups
    if (recentFiles.contains(file)) return;
    // The check and the store share one lock, so two callers cannot both pass for the same file.
    // For example, a file played at 1000 and asked again at 1050 is dropped, since 1000 > 950. At
    // 1200 it plays, since 1000 > 1100 is false.
    synchronized (lastPlayedTimes) {
      long sinceLast = Util.toLong((Long)lastPlayedTimes.get(file));
      if (sinceLast > System.currentTimeMillis() - 100) return;
      lastPlayedTimes.put(file, System.currentTimeMillis());
    }
    // The file is marked before the task is posted, so a repeat that arrives meanwhile stops at
    // the recentFiles check.
    recentFiles.add(file);
    UIUpdater.postAndReplace(new SoundPlayTask(this, file));
  }

  // JSONSerializable implementation
  @Override
  public List getNVPs() {
    // These keys must match those read in fromJSON. Each sound is stored as its file path, and
    // disabled is stored as a boolean with default false.
    return Util.list(
        boolNvp("disable", disabled, false),
        stringNvp("orderCreated", createdSound.getFilePath()),
        stringNvp("orderCancelled", cancelledSound.getFilePath()),
        stringNvp("orderRejected", rejectedSound.getFilePath()),
        stringNvp("orderPartiallyFilled", partiallyFilledSound.getFilePath()),
        stringNvp("orderFilled", filledSound.getFilePath()),
        stringNvp("orderModified", modifiedSound.getFilePath()),
        stringNvp("connected", connectedSound.getFilePath()),
        stringNvp("disconnected", disconnectedSound.getFilePath()),
        stringNvp("alertActivated", alertSound.getFilePath())
        );
  }

  @Override
  public void fromJSON(JSONObject obj) {
    // A missing disable key leaves sounds on. Each sound key is passed to setFileName, the
    // counterpart of getFilePath in getNVPs.
    disabled = obj.is("disable", false);
    createdSound.setFileName(obj.str("orderCreated"));
    cancelledSound.setFileName(obj.str("orderCancelled"));
    rejectedSound.setFileName(obj.str("orderRejected"));
    partiallyFilledSound.setFileName(obj.str("orderPartiallyFilled"));
    filledSound.setFileName(obj.str("orderFilled"));
    modifiedSound.setFileName(obj.str("orderModified"));
    connectedSound.setFileName(obj.str("connected"));
    disconnectedSound.setFileName(obj.str("disconnected"));
    alertSound.setFileName(obj.str("alertActivated"));
  }

}
