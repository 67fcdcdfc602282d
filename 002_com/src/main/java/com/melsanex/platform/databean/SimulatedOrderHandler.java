/*
 * Simulates fills for an order from incoming ticks. Each tick passes guards for destroyed,
 * cancelled, filled, new, expired DAY and pre-submitted orders. MIT orders then go to handleMIT.
 * Other types decide from rounded tick prices whether they trigger and at what price, using the
 * ticker's own values where the tick has zeros. On a trigger, the order is marked fully filled at
 * that price, commission is set, the directory is told, and this handler, the order's other
 * handlers and its listeners are detached from the ticker.
 */
package com.melsanex.platform.databean;

import app.bars.TickData;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.TickListener;

import java.util.Objects;

class SimulatedOrderHandler implements TickListener {
    float lastPrice;
    final MWOrder order;

    SimulatedOrderHandler(MWOrder order) {
        this.order=Objects.requireNonNull(order);
        this.lastPrice=0.0F;
    }

    public synchronized void tick(TickData tick) {
        if (!order.destroyed) {
            if (!order.isCancelled()) {
                if (!order.isFilled()) {
                    if (!order.isNew()) {
                        if (order.getTif() == TIF.DAY) {
                            // A DAY order created before the session start for this tick's time is
                            // detached and cancelled; a created time of 0 never cancels.
                            long sod = order.getInstrument().getStartOfDay(tick.getTime(), false);
                            if (order.getCreated() > 0L && order.getCreated() < sod) {
                                order.ticker.removeTickListener(this);
                                OrderDirectory.cancelOrder(order.getOrderId());
                                return;
                            }
                        }

                        // Pre-submitted orders are left untouched, including the trail-stop
                        // seeding below.
                        if (order.getStatus() == OrderStatus.PRE_SUBMITTED) {
                            return;
                        }

                        if (order.getType() == OrderType.MIT) {
                            // Same path as MitOrderHandler: handleMIT gets the previous tick's
                            // price, and the current price (or ask/bid when zero) is kept for the
                            // next tick.
                            float lp = this.lastPrice;
                            float tp = tick.getPrice();
                            if (tp == 0.0F) {
                                tp = order.isBuy() ? tick.getAskPrice() : tick.getBidPrice();
                            }

                            this.lastPrice = tp;
                            this.order.handleMIT(tick, lp);
                            return;
                        }

                        MWInstrument instr = order.ticker.getInstrument();
                        long tm = tick.getTime();
                        boolean trigger = false;
                        float price = 0.0F;
                        // Limit and stop are rounded like the quotes so comparisons match; a limit
                        // of 0 means none is set, which turns a triggered stop into a stop-market
                        // fill.
                        float limit = instr.round(order.getLimitPrice());
                        float stopPrice = instr.round(order.getStopPrice());
                        float last = instr.round(tick.getPrice());
                        float bid = instr.round(tick.getBidPrice());
                        float ask = instr.round(tick.getAskPrice());
                        // A zero tick field carries no value, so the ticker's current last, bid or
                        // ask is used.
                        if (last == 0.0F) {
                            last = order.ticker.getLastPrice();
                        }

                        if (bid == 0.0F) {
                            bid = order.ticker.getBidPrice();
                        }

                        if (ask == 0.0F) {
                            ask = order.ticker.getAskPrice();
                        }

                        boolean buy = order.isBuy();
                        boolean sell = !order.isBuy();
                        // Computed after the fallbacks, so it is true when both sides are known
                        // from either the tick or the ticker.
                        boolean hasBidAsk = bid != 0.0F && ask != 0.0F;
                        if (order.isMarket()) {
                            trigger = true;
                            if (last == 0.0F) {
                                last = order.ticker.getMidOrLast();
                            }

                            // The quote side is used only when the tick itself carried a bid;
                            // otherwise the fill is at last. Example: buy with tick bid 99.5 and
                            // ask 100 fills at 100.
                            if (tick.getBidPrice() != 0.0F && hasBidAsk) {
                                price = buy ? ask : bid;
                            } else {
                                price = last;
                            }
                        } else if (order.isStop()) {
                            // Last is compared whenever it is known or a side is missing; the
                            // quote tests below run only when last is zero and both sides exist.
                            // Example: buy stop 101, last 101.25 fills at the limit if set, else
                            // 101.25.
                            if (last != 0.0F || !hasBidAsk) {
                                if (last == 0.0F) {
                                    last = order.ticker.getMidOrLast();
                                }

                                if (buy && last >= stopPrice || sell && last <= stopPrice) {
                                    trigger = true;
                                    price = limit > 0.0F ? limit : last;
                                }
                            } else if (buy) {
                                // Last is zero here, so the maximum is the ask.
                                float test = instr.round(Util.maxFloat(ask, last));
                                if (test >= stopPrice) {
                                    trigger = true;
                                    price = limit > 0.0F ? limit : ask;
                                }
                            } else {
                                float test = bid;
                                if (last != 0.0F && last < bid) {
                                    test = last;
                                }

                                if (test <= stopPrice) {
                                    trigger = true;
                                    price = limit > 0.0F ? limit : bid;
                                }
                            }

                            // A stop-market fill farther from the stop than the spread (ask minus
                            // bid, or the ticker's spread without both) is pulled back to the stop
                            // price. Example: stop 100, fill 100.5, spread 0.25 gives 100.
                            if (trigger && limit == 0.0F) {
                                float gap = hasBidAsk ? ask - bid : order.ticker.getSpread();
                                if (Math.abs(price - stopPrice) > gap) {
                                    Util.log.info("MWOrder::OrderHandler::tick() stop slippage > spread setting to stop price: " + price + " order stop: " + order.getStopPrice());
                                    price = stopPrice;
                                }
                            }
                        } else if (order.isTrail()) {
                            // A trail stop of 0 means unset; it is seeded at ask plus offset for
                            // buys or bid minus offset for sells, using last without bid/ask.
                            float stop = instr.round(order.getTrailStopPrice());
                            if (stop == 0.0F) {
                                float offset = order.getAuxPrice();
                                if (buy) {
                                    order.setTrailStopPrice((hasBidAsk ? ask : last)+offset);
                                    OrderDirectory.orderModified(order.getOrderId());
                                } else {
                                    order.setTrailStopPrice((hasBidAsk ? bid : last)-offset);
                                    OrderDirectory.orderModified(order.getOrderId());
                                }

                                stop = instr.round(order.getTrailStopPrice());
                            }

                            if (last == 0.0F) {
                                last = order.ticker.getMidOrLast();
                            }

                            // Example: a sell trail stop at 98.5 triggers once bid is 98.5 or
                            // lower and fills at bid; without both sides the fill uses the tick's
                            // unrounded price. Slippage here is limited by the ticker's spread.
                            if (hasBidAsk) {
                                if (buy && ask >= stop || sell && bid <= stop) {
                                    trigger = true;
                                    price = buy ? ask : bid;
                                }
                            } else if (buy && last >= stop || sell && last <= stop) {
                                trigger = true;
                                price = tick.getPrice();
                            }

                            if (trigger) {
                                if (Math.abs(price - stop) > order.ticker.getSpread()) {
                                    Util.log.info("SimulatedOrderHandler::tick() trail slippage > spread setting to stop price: " + price + " trigger: " + stop);
                                    price = stop;
                                }
                            } else {
                                // not triggered: move the trailing stop along with the market
                                float offset = order.getAuxPrice();
                                // The stop trails ask for buys and bid for sells, or last without
                                // bid/ask.
                                float quote = hasBidAsk ? (buy ? ask : bid) : last;
                                // The stop only tightens. For a buy it moves down when more than
                                // offset above the quote; for a sell it moves up when more than
                                // offset below. Example: buy, stop 105, ask 102, offset 2 gives 3
                                // > 2, so the stop becomes 104.
                                if (buy) {
                                    if (stop-quote > offset) {
                                        order.setTrailStopPrice(quote+offset);
                                        OrderDirectory.orderModified(order.getOrderId());
                                    }
                                } else if (quote-stop > offset) {
                                    order.setTrailStopPrice(quote-offset);
                                    OrderDirectory.orderModified(order.getOrderId());
                                }
                            }
                        } else if (order.isLimit()) {
                            if (last == 0.0F) {
                                last = order.ticker.getMidOrLast();
                            }

                            // A buy fills when ask is at or below the limit, a sell when bid is at
                            // or above it, and min/max keep the fill no worse than the limit.
                            // Without both sides, last is compared and the fill is at the limit.
                            if (hasBidAsk) {
                                float bytes = ask;
                                float bytes2 = bid;
                                if (buy && bytes <= limit) {
                                    trigger = true;
                                    price = Math.min(bytes, limit);
                                } else if (sell && bytes2 >= limit) {
                                    trigger = true;
                                    price = Math.max(bytes2, limit);
                                }
                            } else if (buy && last <= limit || sell && last >= limit) {
                                trigger = true;
                                price = limit;
                            }
                        }

                        if (trigger) {
                            order.ticker.removeTickListener(this);
                            // The whole absolute quantity fills at one price, so partial fills are
                            // not simulated.
                            order.setFilled(Math.abs(order.getQuantity()));
                            order.setStatus(OrderStatus.FILLED);
                            order.setLastFillPrice(price);
                            order.setAvgFillPrice(price);
                            order.setLastFillTime(tm);
                            order.setCommission(order.ticker.getInstrument().calcCommission(order.getFilled()));
                            OrderDirectory.orderFilled(order.getOrderId());
                            // The order's other tick handlers are also removed, so none of them
                            // acts on the filled order.
                            if (order.handler != null) {
                                order.ticker.removeTickListener(order.handler);
                            }

                            if (order.mitHandler != null) {
                                order.ticker.removeTickListener(order.mitHandler);
                            }

                            order.removeListeners(order.ticker);
                        }

                    }
                }
            }
        }
    }
}
