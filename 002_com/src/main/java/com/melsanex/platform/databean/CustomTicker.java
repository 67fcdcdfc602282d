/*
 * A live ticker whose price is computed from the tickers of the instruments its custom instrument
 * depends on. updateTickers subscribes this ticker to each dependency's tick and property events
 * and drops the ones no longer needed. tick recomputes a value from the triggering tick and the
 * other dependencies' latest prices. It then applies inversion, a multiplier and rounding, and
 * records the result as the new last price and tick. Subscription changes run under
 * ServiceManager's lock, and teardown also holds the directory monitor. dependentTickers is the
 * shared state that tick uses to decide which events to accept.
 */
package com.melsanex.platform.databean;

import app.bars.TickData;
import app.bars.TickFactory;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.databean.MWInstrument.Dependency;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.TickType;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import com.melsanex.platform.databean.TickListener;

public class CustomTicker extends LiveTicker implements TickListener
{
  protected CustomTicker(MWInstrument instr)
  {
    super(instr);
  }

  @Override
  protected void destroyTicker()
  {
    if(hasListeners())
      removeAllListeners();

    if(!ServiceManager.isQuiet())
      Util.log.info("Destroying Ticker: " + getSymbol());

    // stop listening to the dependent tickers
    synchronized(directory)
    {
      try
      {
        ServiceManager.lock();
        for(LiveTicker t : dependentTickers)
        {
          t.removePropertyChangeListener(this);
          t.removeTickListener(this);
        }
        dependentTickers.clear();
        // Once the list is empty, any late tick call returns at the membership check, so nothing
        // is recorded into the cleared history.
        clearHistory();
      }
      catch(Exception exc) { exc.printStackTrace(); }
      finally { ServiceManager.unlock(); }
    }
  }

  @Override
  protected void registerLevel1()
  {
    // For a custom ticker, level 1 registration means subscribing to the dependency tickers
    // instead of a market feed.
    updateTickers();
  }

  public void instrumentUpdated()
  {
    // Clears, resubscribes to the possibly changed dependency set, then drops the history computed
    // under the old definition.
    clear();
    updateTickers();
    clearHistory();
  }

  @Override
  public void subscribeCustomProperty(String property, Object value)
  {
    super.subscribeCustomProperty(property, value);
  }

  private void updateTickers()
  {
    MWInstrument instr = getInstrument();
    // A non-custom instrument is logged and the current subscriptions are left unchanged.
    if(!instr.isCustom())
    {
      Util.log.severe("CustomTicker::updateTickers() not a custom instrument!");
      return;
    }
    ArrayList<LiveTicker> newDependentTickers = new ArrayList<LiveTicker>();
    for(Dependency dep : instr.getDependencies())
    {
      LiveTicker t = LiveTicker.get(dep.instr);
      // An instrument listed twice is subscribed only once when LiveTicker.get returns equal
      // tickers for it.
      if(!newDependentTickers.contains(t))
        newDependentTickers.add(t);
    }
    try
    {
      ServiceManager.lock();
      for(LiveTicker l : newDependentTickers)
      {
        // Only tickers new to the set get listeners, so existing ones are not subscribed twice;
        // the next loop unsubscribes tickers that left the set.
        if(dependentTickers.contains(l)) continue;
        l.addPropertyChangeListener(this);
        l.addTickListener(this);
      }
      for(LiveTicker l : dependentTickers)
      {
        if(newDependentTickers.contains(l)) continue;
        l.removePropertyChangeListener(this);
        l.removeTickListener(this);
      }
    }
    catch(Exception exc) { exc.printStackTrace(); }
    finally
    {
      // The new list replaces the old one even if a listener call threw.
      dependentTickers = newDependentTickers;
      ServiceManager.unlock();
    }
  }

  /**
   * Property changes are ignored; the price is derived only from tick events.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
  }

  @Override
  public void tick(TickData tickData)
  {
    Ticker t = tickData.getTicker();
    if(!dependentTickers.contains(t)) return;
    MWInstrument instr = getInstrument();
    List<Dependency> dependencies = instr.getDependencies();
    float value = 0;
    // For INDEX all dependencies are combined. The triggering instrument uses the tick price,
    // falling back to the tick midpoint; the others use their last price, then their midpoint.
    // Instruments are matched by reference. Any price still invalid aborts without an update.
    if(instr.getCustomType() == CustomInstrumentType.INDEX)
    {
      boolean first = true;
      boolean valid = true;
      for(Dependency dep : dependencies)
      {
        float l = 0;
        if(dep.instr == t.getInstrument())
        {
          l = tickData.getPrice();
          if(!dep.instr.isValueValid(l))
            l = tickData.getPrice(BarData.MIDPOINT);
        }
        else
        {
          LiveTicker ticker = LiveTicker.get(dep.instr);
          l = ticker.getLastPrice();
          if(!dep.instr.isValueValid(l))
            l = ticker.getMidpoint();
        }
        if(!dep.instr.isValueValid(l))
        {
          valid = false;
          break;
        }
        if(instr.getCustomOperation() == CustomOperation.SUM)
        {
          // With adjusted prices 10 and 20, SUM gives 30; with 2 and 3, MULTIPLY gives 6. Any
          // other operation leaves the value at 0.
          value += dep.adjust(l);
        }
        else if(instr.getCustomOperation() == CustomOperation.MULTIPLY)
        {
          if(first)
          {
            value = dep.adjust(l);
            first = false;
          }
          else value *= dep.adjust(l);
        }
      }
      if(!valid) return;
    }
    else
    {
      // Other types use exactly the first two dependencies as left and right; a list shorter than
      // two throws IndexOutOfBoundsException.
      Dependency leftDep = dependencies.get(0);
      Dependency rightDep = dependencies.get(1);
      float left = 0, right = 0;
      boolean valid = true;
      if(t.getInstrument() == leftDep.instr)
      {
        float p = tickData.getPrice();
        if(!leftDep.instr.isValueValid(p))
          p = tickData.getPrice(BarData.MIDPOINT);
        if(!leftDep.instr.isValueValid(p))
          valid = false;
        left += leftDep.adjust(p);

        LiveTicker ticker = LiveTicker.get(rightDep.instr);
        p = ticker.getLastPrice();
        if(!rightDep.instr.isValueValid(p))
          p = ticker.getMidpoint();
        if(!rightDep.instr.isValueValid(p))
          valid = false;
        right = rightDep.adjust(p);
        if(!valid) return;
      }
      else if(t.getInstrument() == rightDep.instr)
      {
        LiveTicker ticker = LiveTicker.get(leftDep.instr);
        float p = ticker.getLastPrice();
        if(!leftDep.instr.isValueValid(p))
          p = ticker.getMidpoint();
        if(!leftDep.instr.isValueValid(p))
          valid = false;
        left += leftDep.adjust(p);

        p = tickData.getPrice();
        if(!rightDep.instr.isValueValid(p))
          p = tickData.getPrice(BarData.MIDPOINT);
        if(!rightDep.instr.isValueValid(p))
          valid = false;
        right = rightDep.adjust(p);
      }
      else
        return;
      if(!valid) return;
      // With left 105 and right 100, SPREAD gives 5 and any other type gives the ratio 1.05.
      if(instr.getCustomType() == CustomInstrumentType.SPREAD)
        value = left - right;
      else
        value = left / right;
    }

    if(instr.isCustomInverted())
      value = 1 / value;
    double multiplier = instr.getCustomMultiplier();
    // A multiplier of 0 is skipped like 1, so it never zeroes the price; 1.05 with multiplier 100
    // gives 105.
    if(multiplier != 1 && multiplier != 0)
      value *= multiplier;
    value = instr.round(value);

    update(TickType.LAST_PRICE, value);
    update(TickType.LAST_SIZE, tickData.getVolumeAsFloat());
    long ts = tickData.getTime();
    // Timestamps never move backwards and are clamped to the current time when more than 60
    // seconds ahead; a tick stamped 5 minutes ahead is recorded at the current time.
    if(ts < getLastTimestamp())
      ts = getLastTimestamp();
    long currTime = ServiceManager.getCurrentTime();
    if(ts > currTime + 60000)
      ts = currTime;
    update(TickType.LAST_TIMESTAMP, ts);
    TickData lastTick = getLastTick();
    // A rise marks an ask tick and a fall a bid tick; an unchanged price keeps the previous flag,
    // and the first tick counts as ask.
    boolean askTick = (lastTick == null ? true : lastTick.isAskTick());
    if(lastTick != null)
    {
      if(lastTick.getPrice() < value)
        askTick = true;
      else if(lastTick.getPrice() > value)
        askTick = false;
    }
    // The synthetic tick carries the computed price and the source volume, with its other numeric
    // fields zero.
    TickData newTickData = TickFactory.create(value, tickData.getVolumeAsFloat(), 0, 0, 0, 0, ts);
    newTickData.setAskTick(askTick);
    recordTick(newTickData);
  }

  private List<LiveTicker> dependentTickers = new ArrayList<LiveTicker>();
}
