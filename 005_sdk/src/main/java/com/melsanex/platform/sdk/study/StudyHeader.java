package com.melsanex.platform.sdk.study;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * All studies must have a header annotation. This annotation describes the study to the user;
 * including additional features such as whether it is enabled for backtesting.
 *
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StudyHeader
{
    /** The namespace of the study (a package) */
    String namespace();

    /** Have this study secured/protected so it can't be edited, reverse engineered or edited */
    boolean secured() default false;

    /** The id of the study. */
    String id();

    /** The resource containing the name strings to show in the Java UI. */
    String rb() default "";

    /** An online help link that points directly to this studies help documentation */
    String helpLink() default "";

    /** The name of the study as very first displayed to the user. */
    String name();

    /** The menu text for the study if it is not the same as the name */
    String menu() default "";

    /** The description of the study which is displayed when not in overlay mode (study is in its own panel). */
    String desc();

    /** The label of the study - the label is placed in the upper left corner of the study. */
    String label() default "";

    /** true if the study plots on the price panel as an overlay (ex: MAs) */
    boolean overlay();

    /** true if plot should be placed behind the chart */
    boolean underlayByDefault() default false;

    /** true if the study can be added to another study as an overlay (ex: MA on a RSI) */
    boolean studyOverlay() default false;

    /** True if this study is used for signals and should be hidden from unintended study selection. */
    boolean signals() default false;

    /** True if this study represents a strategy implementation that can be used in an auto-tester */
    boolean strategy() default false;

    /** A secondary menu name prefixed by menu*/
    String menu2() default "";

    /** A tertiary menu name prefixed by menu*/
    String menu3() default "";

    /** A Tab name for showing this study under a tabName - similar to menu but with tabs */
    String tabName() default "";

    /** True if this study needs volume information for the bars or needs real volume */
    boolean requiresVolume() default false;

    /** True if this strategy trades multiple instruments/securities */
    boolean multipleInstrument() default false;

    /** True if this study can manage the bar updates in real-time */
    boolean supportsBarUpdates() default true;

    /** True if this study must manage the bar updates in real-time */
    boolean requiresBarUpdates() default false;

    /** True if this study should default to having bar updates on */
    boolean barUpdatesByDefault() default false;

    /** True if this study supports aggregation of ticks */
    boolean allowTickAggregate() default false;

    /** True if this study supports ticks filtering */
    boolean allowTickFilter() default false;

    /** True if this study wants to use the real account position instead of a simulated position */
    boolean supportsUseAccountPosition() default true;

    /** True if this study must have real positions for backtesting */
    boolean requiresUseAccountPosition() default false;

    /** True if this study wants to receive bid/ask and volume from historical ticks for backtesting */
    boolean requiresBidAskHistory() default false;

    /** Is it possible to enter long or short using the trade button / strategy settings */
    boolean autoEntry() default true;

    /** Is it possible to manually define entry, stop and target in live and simulate mode */
    boolean manualEntry() default false;

    /** True if is is possible to long or short in a simulated position*/
    boolean supportsLongShort() default true;

    /** True if the strategy supports a entry price and position simulation */
    boolean supportsEntryPrice() default true;

    /** True if the strategy supports position creation */
    boolean supportsPosition() default true;

    /** True if this strategy supports displaying the current PL of the position */
    boolean supportsCurrentPL() default false;

    /** True if this strategy supports displaying the Total PL of strategy */
    boolean supportsTotalPL() default false;

    /** True if this strategy supports risk ratio of the strategy */
    boolean supportsRiskRatio() default false;

    /** True if this strategy supports displaying the PL, based on a stop simulation */
    boolean supportsStopPL() default false;

    /** True if this strategy supports displaying the PL, based on a target simulation */
    boolean supportsTargetPL() default false;

    /** True if this studies supports realized PL for auto-trade positions */
    boolean supportsRealizedPL() default false;

    /** True if this studies supports unrealized PL for auto-trade positions */
    boolean supportsUnrealizedPL() default false;

    /** True if the trade options of this strategy should be shown */
    boolean showTradeOptions() default true;

    /** True if this strategy supports trade lots */
    boolean supportsTradeLots() default true;

    /** True if this strategy supports position types (day trade/swing trade) */
    boolean supportsPositionType() default false;

    /** True if this strategy supports entering position on strategy activation */
    boolean supportsEnterOnActivate() default true;

    /** True if this study supports the strategy to close open positions on deactivation */
    boolean supportsCloseOnDeactivate() default true;

    /** True if this strategy supports time-in-force option */
    boolean supportsTIF() default false;

    /** True if this strategy supports time sessions */
    boolean supportsSessions() default true;

    /** The number of time sessions that this strategy supports */
    int sessions() default 2;

    /** True if this strategy supports entering position on session start */
    boolean supportsEnterOnSessionStart() default false;

    /** True if this strategy supports closing position on session end */
    boolean supportsCloseOnSessionEnd() default true;

    /** True if this strategy supports real values in P/L calculation/buttons */
    boolean supportsRealValues() default true;
}
