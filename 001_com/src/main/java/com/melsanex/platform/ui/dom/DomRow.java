/*
 * Holds one price level of the DOM and fills its upper and lower sizes, order counts, source names
 * and order lists from the model's depth book on first read. computeVolumes and computeOrders each
 * load once until volumesLoaded or ordersLoaded is reset. Each reads bid entries into the upper
 * side and ask entries into the lower side, from this tick alone or summed over a span of ticks.
 * Both raise changed when the new values differ from the previous ones, and rows sort by tick
 * index.
 */
package com.melsanex.platform.ui.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.BarFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.service.DepthBook;
import com.melsanex.platform.service.DepthRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Represents the data for a single row in the DOM. Used for both bids and asks. */
class DomRow implements Comparable<DomRow> {
  float price;
  String label;
  int tickIndex, rowIndex;
  Boolean selected;
  /**
   * changed starts true, so a new row counts as changed; the compute methods only ever set it,
   * never clear it.
   */
  boolean volumesLoaded, ordersLoaded, changed;

  DomRow(DomModel domModel, float price, int rowIndex) {
    this.domModel = domModel;
    this.volumesLoaded=false;
    this.ordersLoaded=false;
    this.changed=true;
    this.upperOrders = this.lowerOrders = Collections.emptyList();
    this.upperSize = this.lowerSize = 0;
    this.upperCount = this.lowerCount = 0;

    this.price = price;
    // Without a ticker the price is truncated to an int; otherwise the instrument converts the
    // price to its integer tick.
    this.tickIndex = domModel.ticker==null?(int)price:domModel.ticker.getInstrument().priceToInt(price);
    this.rowIndex = rowIndex;
  }

  String getLabel() {
    // The translated label is cached on first use, so later changes to the label key or price
    // format don't reach this row while label is set.
    if(label!=null) return label;
    return label = BarFactory.translate(domModel.settings.getLabelKey(), domModel.formatPrice(price));
  }

  /**
   * Each getter triggers the lazy load before returning its cached field.
   */
  float getUpperSize() {
    computeVolumes();
    return upperSize;
  }

  float getLowerSize() {
    computeVolumes();
    return lowerSize;
  }

  int getUpperCount() {
    computeVolumes();
    return upperCount;
  }

  int getLowerCount() {
    computeVolumes();
    return lowerCount;
  }

  String getSourceNames() {
    computeVolumes();
    return sourceNames;
  }

  List getUpperOrders() {
    computeOrders();
    return upperOrders;
  }

  List getLowerOrders() {
    computeOrders();
    return lowerOrders;
  }

  synchronized void computeVolumes() {
    if(volumesLoaded) return;
    if(domModel.suspended) { // only want to init the ask/bid data once if the DOM is frozen, not on every paint, so we init and store it
      lowerSize = 0;
      upperSize = 0;
      lowerCount = 0;
      upperCount = 0;
      // Suspended rows report sourceNames as null, while a normal load starts from an empty
      // string.
      sourceNames = null;
      volumesLoaded = true;
      return;
    }
    // pile of old levels so we only fire changed if the data has actually changed
    float oldUpper=upperSize, oldLower=lowerSize;
    int oldUpperCnt = upperCount, oldLowerCnt=lowerCount;

    upperSize = 0;
    lowerSize = 0;
    upperCount = 0;
    lowerCount = 0;
    sourceNames = "";

    DepthBook book = domModel.getDepthBook();
    // Without a depth book the totals stay zero and volumesLoaded stays false, so the next read
    // tries again; the changed check is skipped in that case.
    if(book==null) return;
    volumesLoaded = true;
    if(domModel.rowGap>0) { // skip rows beyond the row limit plus the row gap
      // For example, with upperRowLimit 10 and rowGap 2, an upper-side row with rowIndex 12 or
      // more stays empty.
      if(tickIndex < domModel.upperBoundary && domModel.upperRowLimit>0 && rowIndex>=domModel.upperRowLimit+domModel.rowGap) return;
      if(tickIndex > domModel.lowerBoundary && domModel.lowerRowLimit>0 && rowIndex<=domModel.lowerRowLimit-domModel.rowGap) return;
    }

    // With rowSpan above 1, the row sums rowSpan consecutive ticks starting at
    // tickIndex+spanStart. For example, spanStart 0 and rowSpan 4 at tick 100 covers ticks 100 to
    // 103.
    if(domModel.rowSpan>1) {
      int r = domModel.spanStart;
      // Ask entries fill the lower side for ticks at or above lowerBoundary, and bid entries fill
      // the upper side for ticks at or below upperBoundary; a tick in both ranges gets both.
      if(tickIndex >= domModel.lowerBoundary) {
        for(int i = r; i < r+domModel.rowSpan; i++) {
          DepthRow depthRow = book.getAskByTick(tickIndex+i);
          if(depthRow!=null) {
            lowerSize += depthRow.getSize();
            lowerCount += depthRow.getOrderCount();
            String s = depthRow.getPartsText();
            // Parts texts from the spanned ticks are joined with commas, and empty ones are
            // skipped.
            if(!CommonUtils.isEmpty(s)) sourceNames = CommonUtils.isEmpty(sourceNames) ? s: sourceNames+","+s;
          }
        }
      }
      if(tickIndex <= domModel.upperBoundary) {
        if(domModel.settings.getTprMethod()==Enums.TPRMethod.UP_DOWN) r=0; // up/down mode starts the span at this row
        for(int i = r; i < r+domModel.rowSpan; i++) {
          DepthRow depthRow = book.getBidByTick(tickIndex+i);
          if(depthRow!=null) {
            upperSize += depthRow.getSize();
            upperCount += depthRow.getOrderCount();
            String s = depthRow.getPartsText();
            if(!CommonUtils.isEmpty(s)) sourceNames = CommonUtils.isEmpty(sourceNames) ? s : sourceNames+","+s;
          }
        }
      }
    } else {
      if(tickIndex >= domModel.lowerBoundary) {
        DepthRow depthRow = book.getAskByTick(tickIndex);
        if(depthRow!=null) {
          lowerSize = depthRow.getSize();
          lowerCount = depthRow.getOrderCount();
          sourceNames = depthRow.getPartsText();
        }
      }
      if(tickIndex <= domModel.upperBoundary) {
        DepthRow depthRow = book.getBidByTick(tickIndex);
        if(depthRow!=null) {
          upperSize = depthRow.getSize();
          upperCount = depthRow.getOrderCount();
          // In the single-tick case, a bid entry's parts text replaces the ask entry's when both
          // exist.
          sourceNames = depthRow.getPartsText();
        }
      }
    }
    // Only a size or count difference raises changed; a change in source names alone does not.
    if(!changed) changed = oldUpper!=upperSize || oldLower!=lowerSize || oldUpperCnt!=upperCount || oldLowerCnt!=lowerCount;
  }

  synchronized void computeOrders() {
    if(ordersLoaded) return;
    if(domModel.suspended) { // no orders are shown while the DOM is frozen
      // ordersLoaded is not set here, so every read while suspended resets both lists again.
      upperOrders = lowerOrders = Collections.emptyList();
      return;
    }
    List oldUpper = upperOrders, oldLower = lowerOrders;
    upperOrders = lowerOrders = Collections.emptyList();
    DepthBook book = domModel.getDepthBook();
    // As with volumes, a missing book leaves ordersLoaded false, so a later read retries.
    if(book==null) return;
    ordersLoaded = true;
    if(domModel.rowGap>0) { // skip rows beyond the row limit plus the row gap
      if(tickIndex < domModel.upperBoundary && domModel.upperRowLimit>0 && rowIndex>=domModel.upperRowLimit+domModel.rowGap) return;
      if(tickIndex > domModel.lowerBoundary && domModel.lowerRowLimit>0 && rowIndex<=domModel.lowerRowLimit-domModel.rowGap) return;
    }

    if(domModel.rowSpan>1) {
      int r = domModel.spanStart;
      if(tickIndex >= domModel.lowerBoundary) {
        lowerOrders = new ArrayList<>();
        for(int i = r; i < r+domModel.rowSpan; i++) {
          DepthRow depthRow = book.getAskByTick(tickIndex+i);
          if(depthRow!=null) {
            depthRow.copyOrdersInto(lowerOrders);
          }
        }
      }
      if(tickIndex <= domModel.upperBoundary) {
        if(domModel.settings.getTprMethod()==Enums.TPRMethod.UP_DOWN) r=0; // up/down mode starts the span at this row
        upperOrders = new ArrayList<>();
        // Bid ticks are copied from the highest spanned tick downward, while ask ticks above are
        // copied upward.
        for(int i = (r+domModel.rowSpan-1); i >= r; i--) {
          DepthRow depthRow = book.getBidByTick(tickIndex+i);
          if(depthRow!=null) {
            depthRow.copyOrdersInto(upperOrders);
          }
        }
      }
    } else {
      if(tickIndex >= domModel.lowerBoundary) {
        DepthRow depthRow = book.getAskByTick(tickIndex);
        if(depthRow!=null) lowerOrders = depthRow.getOrders();
      }
      if(tickIndex <= domModel.upperBoundary) {
        DepthRow depthRow = book.getBidByTick(tickIndex);
        if(depthRow!=null) upperOrders = depthRow.getOrders();
      }
    }
    // Order changes are detected by list size only, so replacing an order with another of the same
    // count leaves changed as it was.
    if(!changed) changed = oldUpper.size()!= upperOrders.size() || oldLower.size()!= lowerOrders.size();
  }

  public int compareByTick(DomRow o) {
    // A null argument sorts after this row.
    if(o==null) return -1;
    return Integer.compare(this.tickIndex, o.tickIndex);
  }

  @Override
  public int compareTo(DomRow o) { return compareByTick(o); }

  final DomModel domModel;

  private float upperSize, lowerSize;
  private int upperCount, lowerCount;
  private List upperOrders, lowerOrders;
  private String sourceNames;
}
