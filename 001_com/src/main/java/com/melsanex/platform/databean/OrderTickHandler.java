package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Tickers.TickListener;
import com.melsanex.platform.databean.Ticks.MarketTick;

import java.util.Objects;

/**
 * Simulates fills for non-market-routed orders on each tick. The triggered and triggerPrice fields
 * hold the replay stop-limit and LIT trigger state across ticks.
 */
class OrderTickHandler implements TickListener {
	final MWOrder order;
  boolean triggered;
  float triggerPrice;
  float lastPrice;

  OrderTickHandler(MWOrder order) {
    this.order = Objects.requireNonNull(order);
    this.lastPrice = 0.0F;
    this.triggered = false;
  }

  @Override
  public synchronized void tick(MarketTick tick) {
    // New orders are also skipped, in addition to destroyed, cancelled and filled ones.
    if (!this.order.destroyed && !this.order.isCancelled() && !this.order.isFilled() && !this.order.isNew()) {
      if (this.order.getTif() == TIF.DAY) {
        long marketDate = this.order.getInstrument().getStartOfDay(tick.getTime(), false);
        if (this.order.getCreated() > 0L && this.order.getCreated() < marketDate) {
          this.order.ticker.removeTickListener(this);
          OrderDirectory.cancelOrder(this.order.getOrderId());
          return;
        }
      }

      // PRE_SUBMITTED orders can still expire as DAY orders above, but they never fill.
      if (this.order.getStatus() == OrderStatus.PRE_SUBMITTED) {
        return;
      }

      if (this.order.getType() == OrderType.MIT) {
        float prevLastPrice = this.lastPrice;
        float lastPr;
        float price;
        if ((lastPr = tick.getPrice()) == 0.0F) {
          price = this.order.isBuy() ? tick.getAskPrice() : tick.getBidPrice();
        } else {
          price = lastPr;
        }

        this.lastPrice = price;
        this.order.handleMIT(tick, prevLastPrice);
      } else {
        MWInstrument instr = this.order.ticker.getInstrument();
        long time = tick.getTime();
        float fillPrice = 0.0F;
        boolean fill = false;
        float limitPrice = instr.round(this.order.getLimitPrice());
        float stopPrice = instr.round(this.order.getStopPrice());
        float lastPrice = instr.round(tick.getPrice());
        float bidPr = instr.round(tick.getBidPrice());
        float askPr = instr.round(tick.getAskPrice());
        // A price of 0 on the tick means that side is absent, so the ticker's last known value is
        // used instead.
        if (lastPrice == 0.0F) {
          lastPrice = this.order.ticker.getLastPrice();
        }

        if (bidPr == 0.0F) {
          bidPr = this.order.ticker.getBidPrice();
        }

        if (askPr == 0.0F) {
          askPr = this.order.ticker.getAskPrice();
        }

        boolean buy = this.order.isBuy();
        boolean sell = !this.order.isBuy();
        boolean bothValid = bidPr != 0.0F && askPr != 0.0F;
        if (this.order.isMarket()) {
        	// We always fill it, at the bid/ask if available, otherwise at the last (or mid) price
          fill = true;
          if (lastPrice == 0.0F) {
            lastPrice = this.order.ticker.getMidOrLast();
          }

          // The fill is taken from the book only when the tick itself carries a bid.
          if (tick.getBidPrice() != 0.0F && bothValid) {
            fillPrice = buy ? askPr : bidPr;
          } else {
            fillPrice = lastPrice;
          }
        } else 
        if (this.order.isStop()) {
          // Only replay stop orders with a limit use the two-step trigger-then-limit model. Live
          // stop-limits fill at the limit as soon as the stop is hit.
          boolean replay = limitPrice > 0.0F && this.order.isReplay();
          if (replay) {
          	if (this.triggered) {
          		// Stop price can be modified, so check to see if it is different than the trigger price
          		if (stopPrice != this.triggerPrice) {
          			this.triggered = false;
          		}
          	}
          }
          if (replay && this.triggered) {
          	// If we have a LIMIT order and it has been triggered need to see if it can be filled
            fillPrice = computeFillPrice(buy, limitPrice, lastPrice, bidPr, askPr, bothValid);
            fill = !Float.isNaN(fillPrice);
          } else if (lastPrice == 0.0F && bothValid) {
          	// No lastPrice, but both sides are valid
            if (buy) {
              // lastPrice is 0 in this branch, so the max is effectively the ask.
              if (instr.round(CommonUtils.max(askPr, lastPrice)) >= stopPrice) {
                fill = true;
                if (limitPrice > 0.0F) {
                	// LIMIT order and the bid/ask spread jumped passed our order, so fill at limit
                  fillPrice = limitPrice;
                } else {
                	// STOP order triggered with a price higher than our trigger price
                  fillPrice = askPr;
                }
              }
            } else {
            	// We are SELL
              float tmpLastPrice = bidPr;
              // lastPrice is always 0 in this branch, so this check never passes and the bid is
              // used.
              if (lastPrice != 0.0F && lastPrice < bidPr) {
                tmpLastPrice = lastPrice;
              }
              if (tmpLastPrice <= stopPrice) {
                fill = true;
                if (limitPrice > 0.0F) {
                	// LIMIT order and the bid/ask spread jumped passed our order, so fill at the limit price
                  fillPrice = limitPrice;
                } else {
                	// STOP order triggered with a price lower than our trigger price
                  fillPrice = bidPr;
                }
              }
            }
          } else {
          	// We have a last price, or no two sided market
            if (lastPrice == 0.0F) {
              lastPrice = this.order.ticker.getMidOrLast();
            }
            if ((buy && lastPrice >= stopPrice) || (sell && lastPrice <= stopPrice)) {
              fill = true;
              if (limitPrice > 0.0F) {
              	// LIMIT order, fill at the limit price
                fillPrice = limitPrice;
              } else {
              	// STOP order, fill at the last price
                fillPrice = lastPrice;
              }
            }
          }
          // On the first trigger, the fill price is recomputed as a limit order. If the limit is
          // not marketable yet, fill becomes false and the order stays triggered for later ticks.
          if (fill && replay && !this.triggered) {
          	// We are not already triggered so set to triggered and compute the fill price using the limit price which
          	// now that we are triggered will be used as the limit price (meaning we will only fill if we are below it for a buy)
          	this.triggered = true;
          	this.triggerPrice = stopPrice;
            fillPrice = computeFillPrice(buy, limitPrice, lastPrice, bidPr, askPr, bothValid);
            fill = !Float.isNaN(fillPrice);
          }
          // Applies to plain stops only. If the fill is more than one spread away from the stop,
          // it is clamped to the stop price. For example, with a stop of 100.00, a fill of 100.50
          // and a spread of 0.25, the fill becomes 100.00.
          if (fill && limitPrice == 0.0F && Math.abs(fillPrice - stopPrice) > (bothValid ? askPr - bidPr : order.ticker.getSpread())) {
            CommonUtils.log.info("MWOrder::OrderHandler::tick() stop slippage > spread setting to stop price: " + fillPrice + " order stop: " + order.getStopPrice());
            fillPrice = stopPrice;
          }
        } else if (this.order.isTrail()) {
          if (lastPrice == 0.0F) {
            lastPrice = this.order.ticker.getMidOrLast();
          }

          float askOrLast = askPr > 0.0F ? askPr : lastPrice;
          float bidOrLast = bidPr > 0.0F ? bidPr : lastPrice;
          float tsp = instr.round(this.order.getTrailStopPrice());
          // The first usable price seeds the trailing stop at one aux amount away. For example, a
          // sell at a bid of 50 with an amount of 2 starts the stop at 48.
          if (tsp == 0.0F && (buy ? askOrLast : bidOrLast) > 0.0F) {
            float amt = this.order.getAuxPrice();
            if (buy) {
              this.order.setTrailStopPrice(askOrLast + amt);
            } else {
              this.order.setTrailStopPrice(bidOrLast - amt);
            }
						OrderDirectory.orderModified(this.order.getOrderId());
            tsp = instr.round(this.order.getTrailStopPrice());
          }
          if (tsp == 0.0F) {
            return;
          }

          if (bothValid) {
            if ((buy && askPr >= tsp) || (sell && bidPr <= tsp)) {
              fill = true;
              fillPrice = buy ? askPr : bidPr;
            }
          } else if ((buy && lastPrice >= tsp) || (sell && lastPrice <= tsp)) {
            fill = true;
            // Uses the raw tick price, which can be 0 even though lastPrice was filled in from the
            // ticker.
            fillPrice = tick.getPrice();
          }
          if (fill) {
            if (Math.abs(fillPrice - tsp) > this.order.ticker.getSpread()) {
              CommonUtils.log.info("SimulatedOrderHandler::tick() trail slippage > spread setting to stop price: " + fillPrice + " trigger: " + tsp);
              fillPrice = tsp;
            }
          } else {
            float amt = this.order.getAuxPrice();
            if (buy) {
              // The stop only ratchets toward the market, never away from it. It moves when the
              // gap grows beyond the trail amount.
              if (tsp - askOrLast > amt) {
                this.order.setTrailStopPrice(askOrLast + amt);
                OrderDirectory.orderModified(this.order.getOrderId());
              }
            } else if (bidOrLast - tsp > amt) {
              this.order.setTrailStopPrice(bidOrLast - amt);
              OrderDirectory.orderModified(this.order.getOrderId());
            }
          }
        } else 
        if (this.order.getType() == OrderType.LIT && this.order.isReplay()) {
          float ap = instr.round(this.order.getAuxPrice());
          if (this.triggered) {
          	// Trigger (aux) price can be modified, so check to see if it is different than the trigger price
          	if (ap != this.triggerPrice) {
          		this.triggered = false;
          	}
          }

          float prevLastPrice = this.lastPrice;
          float lastPr;
          float priceTmp;
          if ((lastPr = tick.getPrice()) == 0.0F) {
            priceTmp = buy ? tick.getAskPrice() : tick.getBidPrice();
          } else {
            priceTmp = lastPr;
          }

          lastPr = instr.round(priceTmp);
          if (lastPr != 0.0F) {
            this.lastPrice = lastPr;
          }

          // Triggers when the price touches the aux price exactly, or when it crosses it between
          // the previous and the current tick. With no previous price, only an exact touch
          // triggers.
          if (!this.triggered && lastPr != 0.0F && (lastPr == ap || (prevLastPrice != 0.0F && (lastPr < ap && prevLastPrice > ap || lastPr > ap && prevLastPrice < ap)))) {
            this.triggered = true;
            this.triggerPrice = ap;
          }

          if (this.triggered) {
          	// LIT is no longer stop we are a LIMIT order
            fillPrice = computeFillPrice(buy, limitPrice, lastPrice, bidPr, askPr, bothValid);
            fill = !Float.isNaN(fillPrice);
          }
        } else if (this.order.isLimit()) {
					fillPrice = computeFillPrice(buy, limitPrice, lastPrice, bidPr, askPr, bothValid);
					fill = !Float.isNaN(fillPrice);
        }

        if (fill) {
          // After a fill, this handler and any sibling handlers stop listening so the order is
          // filled only once.
          this.order.ticker.removeTickListener(this);
          this.order.setFilled(Math.abs(this.order.getQuantity()));
          this.order.setStatus(OrderStatus.FILLED);
          this.order.setLastFillPrice(fillPrice);
          this.order.setAvgFillPrice(fillPrice);
          this.order.setLastFillTime(time);
          this.order.setCommission(this.order.ticker.getInstrument().calcCommission(this.order.getFilled()));
          OrderDirectory.orderFilled(this.order.getOrderId());
          if (this.order.handler != null) this.order.ticker.removeTickListener(this.order.handler);
          if (this.order.mitHandler != null) this.order.ticker.removeTickListener(this.order.mitHandler);
          this.order.removeListeners(this.order.ticker);
        }
      }
    }
  }

  /**
   * @return NAN if the order should NOT be filled, otherwise fill at the returned price
   */
  private float computeFillPrice(boolean buy, float limitPrice, float lastPrice, float bidPrice, float askPrice, boolean bothValid) {
  	// With a two-sided book, the fill is taken at the touch, which may be better than the limit.
  	// With last price only, the fill is taken at the limit.
  	if (bothValid) {
  		// We have bid/ask ticks check to see if there was slippage past our limit price
  		float askPr = askPrice;
  		float bidPr = bidPrice;
  		if (buy && askPr <= limitPrice) return Math.min(askPr, limitPrice);
  		if (!buy && bidPr >= limitPrice) return Math.max(bidPr, limitPrice);
  		return Float.NaN;
  	}
  	// We have last price only
  	if (lastPrice == 0) {
      lastPrice = this.order.ticker.getMidOrLast();
  	}
  	// Did it trade at or even better than our limit price
    if ((buy && lastPrice <= limitPrice) || (!buy && lastPrice >= limitPrice)) {
    	// Fill at the limit price
      return limitPrice; 
    }
    return Float.NaN;
  }
}
