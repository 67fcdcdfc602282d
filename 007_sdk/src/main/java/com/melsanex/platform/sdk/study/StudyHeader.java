package com.melsanex.platform.sdk.study;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that defines the properties of a study.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StudyHeader
{
  /** Namespace of the study */
  String namespace();
  /**
   * Like the undocumented flags below, this has no javadoc; its default applies whenever the study
   * annotation omits it.
   */
  boolean secured() default false;
  /** A string which can be used to uniquely identify the study. The ID should not contain any spaces etc. */
  String id();
  /** Punctuated namespace for resolving resource bundle keys */
  String rb() default "";
  /** Optional URL link that can be configured to allow a help link to be viewed for this study */
  String helpLink() default "";
  /** Display name for the study (i.e. what appears on the chart) (can be a resource key if rb is also set) */
  String name();
  /** An optional name of a main menu used to group the study */
  String menu() default "";
  /** The description for the study */
  String desc();
  /** Short label to use on plot (if not used the name is used) */
  String label() default "";
  /** True if study overlays on price plot */
  boolean overlay();
  /** Setting this to true indicates the study should underlay price if used as an overlay */
  boolean underlayByDefault() default false;
  /** True if study overlays existing plots (e.g. a line study, not an indicator) */
  boolean studyOverlay() default false;
  /** True if study supports signals */
  boolean signals() default false;
  /** True if this is a strategy */
  boolean strategy() default false;
  /** An optional name of a sub-menu used to group the study */
  String menu2() default "";
  /** An optional name of a sub-sub-menu used to group the study */
  String menu3() default "";
  /** Setting this causes the study settings page to group the inputs by named tab */
  String tabName() default "";
  /** If true only use on charts that have volume data */
  boolean requiresVolume() default false;
  /** Setting this to true omits the default symbol input and makes it possible to change all symbol related inputs */
  boolean multipleInstrument() default false;
  /** Set to true if the study may be used on charts that use the updateBars API instead of addBars */
  boolean supportsBarUpdates() default true;
  /** Set to true if the study requires the updateBars API only */
  boolean requiresBarUpdates() default false;
  /** Set to true if the BarUpdates should be used by default (for indicators only) */
  boolean barUpdatesByDefault() default false;
  boolean allowTickAggregate() default false;
  boolean allowTickFilter() default false;
  boolean supportsUseAccountPosition() default true;
  boolean requiresUseAccountPosition() default false;
  boolean requiresBidAskHistory() default false;
  /**
   * The trade option flags from here down default to on or off as written, so a strategy only
   * needs to declare the ones it changes.
   */
  boolean autoEntry() default true;
  boolean manualEntry() default false;
  boolean supportsLongShort() default true;
  boolean supportsEntryPrice() default true;
  boolean supportsPosition() default true;
  boolean supportsCurrentPL() default false;
  boolean supportsTotalPL() default false;
  boolean supportsRiskRatio() default false;
  boolean supportsStopPL() default false;
  boolean supportsTargetPL() default false;
  boolean supportsRealizedPL() default false;
  boolean supportsUnrealizedPL() default false;
  boolean showTradeOptions() default true;
  boolean supportsTradeLots() default true;
  boolean supportsPositionType() default false;
  boolean supportsEnterOnActivate() default true;
  boolean supportsCloseOnDeactivate() default true;
  /** Specify if Time In Force can be optionally configured */
  boolean supportsTIF() default false;
  boolean supportsSessions() default true;
  /**
   * Default count of sessions offered, used together with supportsSessions.
   */
  int sessions() default 2;
  boolean supportsEnterOnSessionStart() default false;
  boolean supportsCloseOnSessionEnd() default true;
  /** True if the study supports real values in P/L calculation/buttons */
  boolean supportsRealValues() default true;
}
