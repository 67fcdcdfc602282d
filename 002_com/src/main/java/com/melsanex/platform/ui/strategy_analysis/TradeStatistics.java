/*
 * Wraps one PeriodData row of a period breakdown so a table can read and show its statistics by
 * key. getProperty reads the owning PeriodsTab's direction combo on every call and returns the
 * BOTH, LONG or SHORT figure, deriving averages and percentages from the stored totals. format
 * turns those values into currency, count or percent text. Because nothing is cached, changing the
 * direction or period combo changes what the same object reports on the next read.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.NonObservable;
import com.melsanex.platform.databean.PeriodData;
import com.melsanex.platform.databean.PropertyBean;
import com.melsanex.platform.service.ServiceManager;

class TradeStatistics implements NonObservable, PropertyBean {
    final PeriodsTab owner;
    PeriodData data;

    TradeStatistics(PeriodsTab owner, PeriodData data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public Object getProperty(String key) {
        // Read on each call, not stored; the direction-dependent keys below switch on it, which
        // throws NullPointerException if the combo holds no value.
        var direction = (Enums.StrategyDirection) owner.directionCombo.getValue();
        return switch (key) {
            case "netProfit" -> switch (direction) {
                case BOTH -> data.getNetProfit();
                case LONG -> data.getNetProfitLong();
                case SHORT -> data.getNetProfitShort();
            };
            case "grossProfit" -> switch (direction) {
                case BOTH -> data.getGrossProfit();
                case LONG -> data.getGrossProfitLong();
                case SHORT -> data.getGrossProfitShort();
            };
            case "grossLoss" -> switch (direction) {
                case BOTH -> data.getGrossLoss();
                case LONG -> data.getGrossLossLong();
                case SHORT -> data.getGrossLossShort();
            };
            // Averages divide a total by its trade count, and the LONG and SHORT cases give 0 for
            // a zero count: a net long profit of 300 over 4 long trades gives 75, while no long
            // trades gives 0.
            case "avgTrade" -> switch (direction) {
                case BOTH -> data.getNetProfit() / data.getTotalTrades();
                case LONG -> data.getTotalTradesLong() == 0 ? 0 : data.getNetProfitLong() / data.getTotalTradesLong();
                case SHORT -> data.getTotalTradesShort() == 0 ? 0 : data.getNetProfitShort() / data.getTotalTradesShort();
            };
            // Winning and losing averages divide gross profit or gross loss by the winning or
            // losing count, so 900 gross profit over 3 winners gives 300.
            case "avgWinningTrade" -> switch (direction) {
                case BOTH -> data.getTotalWinningTrades() == 0 ? 0 : data.getGrossProfit() / data.getTotalWinningTrades();
                case LONG -> data.getTotalWinningTradesLong() == 0 ? 0 : data.getGrossProfitLong() / data.getTotalWinningTradesLong();
                case SHORT -> data.getTotalWinningTradesShort() == 0 ? 0 : data.getGrossProfitShort() / data.getTotalWinningTradesShort();
            };
            case "avgLosingTrade" -> switch (direction) {
                case BOTH -> data.getTotalLosingTrades() == 0 ? 0 : data.getGrossLoss() / data.getTotalLosingTrades();
                case LONG -> data.getTotalLosingTradesLong() == 0 ? 0 : data.getGrossLossLong() / data.getTotalLosingTradesLong();
                case SHORT -> data.getTotalLosingTradesShort() == 0 ? 0 : data.getGrossLossShort() / data.getTotalLosingTradesShort();
            };
            // A fraction between 0 and 1, not a percentage: 6 winners out of 10 trades gives 0.6,
            // which format then shows as a percent.
            case "percentWinningTrades" -> switch (direction) {
                case BOTH -> (double)data.getTotalWinningTrades() / data.getTotalTrades();
                case LONG -> data.getTotalTradesLong() == 0 ? 0.0d : (double)data.getTotalWinningTradesLong() / data.getTotalTradesLong();
                case SHORT -> data.getTotalTradesShort() == 0 ? 0.0d : (double)data.getTotalWinningTradesShort() / data.getTotalTradesShort();
            };
            case "totalTrades" -> switch (direction) {
                case BOTH -> data.getTotalTrades();
                case LONG -> data.getTotalTradesLong();
                case SHORT -> data.getTotalTradesShort();
            };
            // This period's share of all trades in the report held by the owner's report model, so
            // 5 long trades here out of 20 in the report gives 0.25. The LONG and SHORT cases
            // return 0 when this period has none.
            case "percentOfTrades" -> switch (direction) {
                case BOTH -> (double)data.getTotalTrades() / owner.reportModel.getReport().getTotalTrades();
                case LONG -> data.getTotalTradesLong() == 0 ? 0.0d : (double)data.getTotalTradesLong() / owner.reportModel.getReport().getTotalTradesLong();
                case SHORT -> data.getTotalTradesShort() == 0 ? 0.0d : (double)data.getTotalTradesShort() / owner.reportModel.getReport().getTotalTradesShort();
            };
            case "largestWinningTrade" -> switch (direction) {
                case BOTH -> data.getLargestWinningTrade();
                case LONG -> data.getLargestWinningTradeLong();
                case SHORT -> data.getLargestWinningTradeShort();
            };
            case "largestLosingTrade" -> switch (direction) {
                case BOTH -> data.getLargestLosingTrade();
                case LONG -> data.getLargestLosingTradeLong();
                case SHORT -> data.getLargestLosingTradeShort();
            };
            case "MFE" -> switch (direction) {
                case BOTH -> data.getMFE();
                case LONG -> data.getMFELong();
                case SHORT -> data.getMFEShort();
            };
            case "MAE" -> switch (direction) {
                case BOTH -> data.getMAE();
                case LONG -> data.getMAELong();
                case SHORT -> data.getMAEShort();
            };
            case "ETD" -> switch (direction) {
                case BOTH -> data.getETD();
                case LONG -> data.getETDLong();
                case SHORT -> data.getETDShort();
            };
            case "maxDrawdown" -> switch (direction) {
                case BOTH -> data.getMaxDrawDown();
                case LONG -> data.getMaxDrawDownLong();
                case SHORT -> data.getMaxDrawDownShort();
            };
            // The label follows the period combo: hourly and half-hourly splits show the time of
            // day, day-of-week splits show the weekday, and all others show the period's time.
            case "period" -> switch ((Enums.StrategyPeriod) owner.periodCombo.getValue()) {
                case HOUR, HALF_HOUR -> data.getTimeOfDay();
                case DAY_OF_WEEK -> data.getDayOfWeek();
                default -> data.getTime();
            };
            // Any other key is looked up on the data by name, and any exception during the lookup
            // yields an empty string instead of failing the table.
            default -> { try { yield Util.getPropertyValue(data, key); } catch (Exception e) { yield ""; } }
        };
    }

    @Override
    public String format(String key) {
        // Money keys are converted to a double and formatted in the currency from ServiceManager.
        if (Util.in(key, "netProfit", "grossProfit", "grossLoss", "avgTrade", "avgWinningTrade", "avgLosingTrade", "largestWinningTrade", "largestLosingTrade", "MFE", "MAE", "ETD", "maxDrawdown")) {
            double value = Util.toDouble(getProperty(key));
            return Util.formatCurrency(value, ServiceManager.getCurrency());
        }
        else if ("totalTrades".equals(key))
            return getProperty(key)+"";
        else if ("percentWinningTrades".equals(key))
            return Util.formatPercent(Util.toDouble(getProperty(key)), 2);
        else if ("percentOfTrades".equals(key))
            return Util.formatPercent(Util.toDouble(getProperty(key)), 2);
        else {
            // Keys not listed, "period" among them, are read from data by name, so format does not
            // use the period-combo choice made in getProperty.
            try { return Util.toString(Util.getPropertyValue(data, key)); } catch (Exception e) { return ""; }
        }
    }
}
