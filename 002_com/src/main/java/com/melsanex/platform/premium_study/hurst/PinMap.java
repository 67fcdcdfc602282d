/*
 * Keeps the pins of a HurstCycles study and persists them as JSON in the study's "pins" setting.
 * The constructor parses that setting, and fromJSON rebuilds each pin by looking its cycle name up
 * in the model named by the "cycleModel" setting. Pins change through addPin, removePin and
 * clearAll, and save writes them back. getPinTimes maps pins onto a data series whose bar size may
 * differ from the one each pin was placed at.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;
import com.melsanex.platform.common.MWJsonUtil;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

class PinMap implements MWJsonUtil {
  final HurstCycles study;
  private List<Pin> pins;

  PinMap(HurstCycles study, Settings settings) {
    this.study = study;
    pins = new ArrayList<>();
    fromJSON(JSONObject.parse(settings.getString("pins")));
  }

  @Override public List getNVPs() {
    return Util.list(nvp("pins", pins));
  }

  @Override public void fromJSON(JSONObject obj) {
    // A null object or one without a "pins" key adds nothing. Otherwise pins are appended to the
    // existing list, not put in its place.
    if (obj == null || !obj.has("pins")) return;
    CycleModel model = CycleModel.findModel(study.getSettings().getString("cycleModel"));
    for(JSONObject o : obj.getObjList("pins")) {
      CycleComponent cycle = model.findCycle(o.str("cycle"));
      // A name missing from the current model is reported and skipped, so the remaining pins still
      // load.
      if (cycle == null) {
        System.err.println("PinMap::fromJSON() cycle not found: "+o.str("cycle"));
        continue;
      }
      pins.add(new Pin(cycle, o.getLong("time"), o.getFloat("price"), MWJsonUtil.parseBarSize(o.str("barSize"))));
    }
  }

  boolean isEmpty() {
    return Util.isEmpty(pins);
  }

  void clearAll() {
    pins.clear();
  }

  /**
   * Removes this cycle's pins at exactly the given time. When the bar sizes differ, the coarser
   * bar is treated as a window. For example, a pin at 10:00 on 60-minute bars is removed by a
   * 10:15 removal on 15-minute bars, because 10:15 lies in [10:00, 11:00).
   */
  void removePin(CycleComponent cycle, long time, BarSize barSize) {
    // Iterating a copy lets pins.remove run inside the loop without a
    // ConcurrentModificationException.
    for(Pin pin : new ArrayList<>(pins)) {
      if (pin.cycle != cycle) continue;
      if (pin.time == time) {
        pins.remove(pin);
      }
      else if (!Util.compare(barSize, pin.barSize)) {
        if (pin.barSize.compareTo(barSize) > 0) {
          if (time >= pin.time && time < (pin.time + pin.barSize.getSizeMillis())) {
            pins.remove(pin);
          }
        }
        else if (pin.time >= time && pin.time < (time + barSize.getSizeMillis())) {
          pins.remove(pin);
        }
      }
    }
  }

  List<Long> getPinTimes(CycleComponent maxCycle, DataSeries data) {
    List list = new ArrayList();
    for (Pin pin : pins) {
      // Skips pins whose cycle compares lower than maxCycle by compareMillis. The surviving times
      // are then sorted ascending.
      if (pin.cycle.compareMillis(maxCycle) < 0) continue;
      Long time = findPinTime(pin, data);
      if (time != null) list.add(time);
    }
    Collections.sort(list);
    return list;
  }

  /**
   * Pins before the first bar give null, and a matching bar size returns the pin time unchanged. A
   * coarser chart bar returns the start of the bar holding the pin. A finer chart scans the bars
   * within the pin's bar span and returns the one whose rounded low is nearest the rounded pin
   * price.
   */
  Long findPinTime(Pin pin, DataSeries data) {
    if (pin.time < data.getStartTime(0)) return null;
    BarSize selectedBarSize = data.getBarSize();
    Instrument instr = data.getInstrument();
    if (Util.compare(selectedBarSize, pin.barSize)) return pin.time;
    int startIdx = data.findIndex(pin.time);
    if (startIdx < 0) return null;
    if (selectedBarSize.compareTo(pin.barSize) > 0) return data.getStartTime(startIdx);
    int endIdx = data.findIndex(pin.time + pin.barSize.getSizeMillis());
    float closestDist = -1;
    long closestTime = data.getStartTime(startIdx);
    // If endIdx is negative the loop does not run, and the start of the pin's first bar is
    // returned.
    for(int x=startIdx; x<=endIdx; x++) {
      float dist = Math.abs(instr.round(data.getLow(x)) - instr.round(pin.price));
      // The strict comparison keeps the earliest bar when two distances tie.
      if (closestDist < 0 || dist < closestDist) {
        closestDist = dist;
        closestTime = data.getStartTime(x);
      }
    }
    return closestTime;
  }

  void addPin(CycleComponent cycle, long time, float price, BarSize barSize) {
    pins.add(new Pin(cycle, time, price, barSize));
  }

  void save() {
    // An empty list is stored as an empty string instead of JSON.
    if (Util.isEmpty(pins)) {
      study.getSettings().setString("pins", "");
    }
    else {
      study.getSettings().setString("pins", toJSON());
    }
  }
}
