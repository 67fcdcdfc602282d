/*
 * Keeps the process-wide catalogue of chart study classes and turns catalogue entries into study
 * instances and configurations. A static initializer registers the built-in classes by reading
 * each class's StudyHeader annotation into a StudyInfo. loadStudies can later add classes and
 * resource bundles found as .class, .properties and .jar files under the extension directory. Id
 * lookups try that StudyInfo map first and then a second map of externally registered StudyEntry
 * templates, and which one answers decides the creation path. Menu and study lists are built
 * lazily from the catalogue and cached until clearCaches runs after registration; recent and
 * favorite id lists are kept alongside.
 */
package settings.ui;

import app.license.AppSettings;
import cloud.MelleTraStudy;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.LocaleUtil;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.WeakListenerList;
import com.melsanex.platform.common.BuildEdition;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PlatformSettings;
import com.melsanex.platform.common.StudyClassLoader;
import com.melsanex.platform.common.TimeFormat;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.premium_study.hurst.HurstStudy;
import com.melsanex.platform.premium_study.order_flow.BidAskVolume;
import com.melsanex.platform.premium_study.order_flow.BigTrades;
import com.melsanex.platform.premium_study.order_flow.CumulativeDelta;
import com.melsanex.platform.premium_study.order_flow.DOMPower;
import com.melsanex.platform.premium_study.order_flow.DeltaVolume;
import com.melsanex.platform.premium_study.order_flow.DomHistogram;
import com.melsanex.platform.premium_study.order_flow.FootprintStudy;
import com.melsanex.platform.premium_study.order_flow.OrderFlowImbalance;
import com.melsanex.platform.premium_study.order_flow.SpeedGauge;
import com.melsanex.platform.premium_study.order_flow.SpeedOfTape;
import com.melsanex.platform.premium_study.order_flow.TapeReader;
import com.melsanex.platform.premium_study.order_flow.VolumeImprint;
import com.melsanex.platform.premium_study.order_flow.tpo.TPOStudy;
import com.melsanex.platform.premium_study.ta.WaveTrader;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.TimeFrame;
import com.melsanex.platform.sdk.common.desc.DiscreteDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDesc;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.astrological.MoonPhases;
import com.melsanex.platform.study.bar_pattern.RSIBarPattern;
import com.melsanex.platform.study.bar_pattern.StochasticBarPattern;
import com.melsanex.platform.study.chaikin.ADLine;
import com.melsanex.platform.study.chaikin.ChaikinMoneyFlow;
import com.melsanex.platform.study.chaikin.ChaikinOscillator;
import com.melsanex.platform.study.chaikin.ChaikinVolatility;
import com.melsanex.platform.study.chande.Aroon;
import com.melsanex.platform.study.chande.AroonOsc;
import com.melsanex.platform.study.chande.ChandeMomentum;
import com.melsanex.platform.study.chande.DynamicMomentumIndex;
import com.melsanex.platform.study.chande.IMI;
import com.melsanex.platform.study.chande.QStick;
import com.melsanex.platform.study.chande.StochasticRSI;
import com.melsanex.platform.study.custom.DeltaMA;
import com.melsanex.platform.study.custom.DrunkardWalk;
import com.melsanex.platform.study.custom.LBRPaintBar;
import com.melsanex.platform.study.custom.MACDReversing;
import com.melsanex.platform.study.custom.MAHighLow;
import com.melsanex.platform.study.custom.OpenCloseDelta;
import com.melsanex.platform.study.custom.PriceCycleOscillator;
import com.melsanex.platform.study.custom.SwamiStochastic;
import com.melsanex.platform.study.general.AGGZ;
import com.melsanex.platform.study.general.AbsolutePriceOscillator;
import com.melsanex.platform.study.general.BBPercentB;
import com.melsanex.platform.study.general.BBWidth;
import com.melsanex.platform.study.general.BarTimeHistogram;
import com.melsanex.platform.study.general.BearsPower;
import com.melsanex.platform.study.general.BullsPower;
import com.melsanex.platform.study.general.CCI;
import com.melsanex.platform.study.general.CmoAbs;
import com.melsanex.platform.study.general.CmoAbsAv;
import com.melsanex.platform.study.general.CmoAv;
import com.melsanex.platform.study.general.CmoFilt;
import com.melsanex.platform.study.general.CmoWma;
import com.melsanex.platform.study.general.CondAcc;
import com.melsanex.platform.study.general.ContractHiLow;
import com.melsanex.platform.study.general.CoppockCurve;
import com.melsanex.platform.study.general.CorrelationCoeff;
import com.melsanex.platform.study.general.DBAFilter;
import com.melsanex.platform.study.general.DEhlersLeadingIndicator;
import com.melsanex.platform.study.general.DSSBressert;
import com.melsanex.platform.study.general.DSSStoch;
import com.melsanex.platform.study.general.DThreeTenOsc;
import com.melsanex.platform.study.general.Demarker;
import com.melsanex.platform.study.general.DetrendedPriceOscillator;
import com.melsanex.platform.study.general.DetrendedSynPrice;
import com.melsanex.platform.study.general.DirectionalTrendIndex;
import com.melsanex.platform.study.general.EWOsc;
import com.melsanex.platform.study.general.ErgodicMeanDevInd;
import com.melsanex.platform.study.general.ErgodicTrueStrengthIndex;
import com.melsanex.platform.study.general.ErgodicTsiTwo;
import com.melsanex.platform.study.general.FastSlowKurtosis;
import com.melsanex.platform.study.general.FastSlowRelativeStrengthIndex;
import com.melsanex.platform.study.general.FastSlowST;
import com.melsanex.platform.study.general.FisherTransform;
import com.melsanex.platform.study.general.ForceIndex;
import com.melsanex.platform.study.general.HistoricalVolatility;
import com.melsanex.platform.study.general.JRCFractalDim;
import com.melsanex.platform.study.general.KST;
import com.melsanex.platform.study.general.LinRegSlope;
import com.melsanex.platform.study.general.MACD;
import com.melsanex.platform.study.general.MADifference;
import com.melsanex.platform.study.general.MCOscillator;
import com.melsanex.platform.study.general.MCSumIndex;
import com.melsanex.platform.study.general.MFI;
import com.melsanex.platform.study.general.MassIndex;
import com.melsanex.platform.study.general.MobilityOsc;
import com.melsanex.platform.study.general.Momentum;
import com.melsanex.platform.study.general.MovAvgAdpFilter;
import com.melsanex.platform.study.general.MoveTracker;
import com.melsanex.platform.study.general.NetLines;
import com.melsanex.platform.study.general.OSMA;
import com.melsanex.platform.study.general.OcHistogram;
import com.melsanex.platform.study.general.OnBalVolDispInd;
import com.melsanex.platform.study.general.PPO;
import com.melsanex.platform.study.general.PerCentCh;
import com.melsanex.platform.study.general.PhaseCalculation;
import com.melsanex.platform.study.general.PlanetaryAspects;
import com.melsanex.platform.study.general.Planets;
import com.melsanex.platform.study.general.PolarizedFractalEfficiency;
import com.melsanex.platform.study.general.PolynomialRegCh;
import com.melsanex.platform.study.general.ProgBandwidth;
import com.melsanex.platform.study.general.ProjectionOscillator;
import com.melsanex.platform.study.general.RMO;
import com.melsanex.platform.study.general.RSquared;
import com.melsanex.platform.study.general.RainbowOscillator;
import com.melsanex.platform.study.general.RateOfChange;
import com.melsanex.platform.study.general.RateOfChangeFromStart;
import com.melsanex.platform.study.general.RelativeMomentumAlternative;
import com.melsanex.platform.study.general.RelativeMonentumIndex;
import com.melsanex.platform.study.general.RelativeVigorIndex;
import com.melsanex.platform.study.general.RelativeVolatilityIndex;
import com.melsanex.platform.study.general.SMI;
import com.melsanex.platform.study.general.SchaffTrendCycle;
import com.melsanex.platform.study.general.Seasonality;
import com.melsanex.platform.study.general.SebAtrBb;
import com.melsanex.platform.study.general.SlowKDivergence;
import com.melsanex.platform.study.general.SmiErgodicIndicator;
import com.melsanex.platform.study.general.SmiErgodicOscillator;
import com.melsanex.platform.study.general.SmoothedRateOfChange;
import com.melsanex.platform.study.general.StandDev;
import com.melsanex.platform.study.general.StdErrorPerCentA;
import com.melsanex.platform.study.general.StochReg;
import com.melsanex.platform.study.general.StochasticFast;
import com.melsanex.platform.study.general.StochasticFull;
import com.melsanex.platform.study.general.StochasticSC;
import com.melsanex.platform.study.general.StochasticSlow;
import com.melsanex.platform.study.general.SupportResistanceOsc;
import com.melsanex.platform.study.general.TDI;
import com.melsanex.platform.study.general.TRIX;
import com.melsanex.platform.study.general.TfsMobInd;
import com.melsanex.platform.study.general.TrendAnalysisIndex;
import com.melsanex.platform.study.general.TrendStrength;
import com.melsanex.platform.study.general.TurboStochasticsFast;
import com.melsanex.platform.study.general.TurboStochasticsSlow;
import com.melsanex.platform.study.general.TwiggsMoneyFlow;
import com.melsanex.platform.study.general.UltimateOsc;
import com.melsanex.platform.study.general.VolumeProfileStudy;
import com.melsanex.platform.study.general.VortexIndicator;
import com.melsanex.platform.study.general.Wallaby;
import com.melsanex.platform.study.general.Wami;
import com.melsanex.platform.study.general.WilliamsR;
import com.melsanex.platform.study.general2.AccumulativeSwingIndex;
import com.melsanex.platform.study.general2.CalmarRatio;
import com.melsanex.platform.study.general2.CenterOfGravity;
import com.melsanex.platform.study.general2.DecisionPointPMO;
import com.melsanex.platform.study.general2.ElderForceIndex;
import com.melsanex.platform.study.general2.ElderRayBear;
import com.melsanex.platform.study.general2.ElderRayBull;
import com.melsanex.platform.study.general2.EldersThermometer;
import com.melsanex.platform.study.general2.ErgodicMacD;
import com.melsanex.platform.study.general2.FishTranStochOsc;
import com.melsanex.platform.study.general2.HalloweenInd;
import com.melsanex.platform.study.general2.HeikinAshiCOLT;
import com.melsanex.platform.study.general2.HilbertTransform;
import com.melsanex.platform.study.general2.ICyclePeriod;
import com.melsanex.platform.study.general2.InformationRatio;
import com.melsanex.platform.study.general2.InverseFisherCyberCycle;
import com.melsanex.platform.study.general2.InverseFisherTrans;
import com.melsanex.platform.study.general2.MartinRatio;
import com.melsanex.platform.study.general2.McGinleyDynamic;
import com.melsanex.platform.study.general2.OmegaRatio;
import com.melsanex.platform.study.general2.RsiDivergence;
import com.melsanex.platform.study.general2.SentimentZoneOscillator;
import com.melsanex.platform.study.general2.SharpeRatio;
import com.melsanex.platform.study.general2.SignalToNoiseRatio;
import com.melsanex.platform.study.general2.SmartMoneyIndex;
import com.melsanex.platform.study.general2.SwissArmyKnife;
import com.melsanex.platform.study.general2.TechnicalRank;
import com.melsanex.platform.study.general2.TreynorRatio;
import com.melsanex.platform.study.general2.UlcerIndex;
import com.melsanex.platform.study.general2.UpsidePotentialRatio;
import com.melsanex.platform.study.general2.VerticalHorizontalFilter;
import com.melsanex.platform.study.general2.VolatilityRatio;
import com.melsanex.platform.study.general3.ABillWAc;
import com.melsanex.platform.study.general3.ChartmillValueInd;
import com.melsanex.platform.study.general3.DMIStochastic;
import com.melsanex.platform.study.general3.EaseOfMovement;
import com.melsanex.platform.study.general3.KlingerVolume;
import com.melsanex.platform.study.general3.LaguerreCombo;
import com.melsanex.platform.study.general3.LaguerreRSI;
import com.melsanex.platform.study.general3.LinearRegCurve;
import com.melsanex.platform.study.general3.MultiLevelInd;
import com.melsanex.platform.study.general3.Oscar;
import com.melsanex.platform.study.general3.SectorRotationModel;
import com.melsanex.platform.study.general3.SpearmanInd;
import com.melsanex.platform.study.general3.TMV;
import com.melsanex.platform.study.general3.VIXTradingSystem;
import com.melsanex.platform.study.general3.WilliamsADLine;
import com.melsanex.platform.study.instrument.InstrumentCompare;
import com.melsanex.platform.study.instrument.InstrumentGraph;
import com.melsanex.platform.study.instrument.InstrumentRatio;
import com.melsanex.platform.study.instrument.Spread;
import com.melsanex.platform.study.ma.DoubleEMA;
import com.melsanex.platform.study.ma.ExponentialMA;
import com.melsanex.platform.study.ma.HullMA;
import com.melsanex.platform.study.ma.KaufmanMA;
import com.melsanex.platform.study.ma.MACross;
import com.melsanex.platform.study.ma.MASlope;
import com.melsanex.platform.study.ma.SimpleMA;
import com.melsanex.platform.study.ma.SmoothedMA;
import com.melsanex.platform.study.ma.TriangularMA;
import com.melsanex.platform.study.ma.TripleEMA;
import com.melsanex.platform.study.ma.VWAP;
import com.melsanex.platform.study.ma.WeightedMA;
import com.melsanex.platform.study.ma.ZeroLagMA;
import com.melsanex.platform.study.overlay.ATRChannel;
import com.melsanex.platform.study.overlay.AccelerationBands;
import com.melsanex.platform.study.overlay.AdaptiveSmoothingIndicator;
import com.melsanex.platform.study.overlay.AverageDailyRange;
import com.melsanex.platform.study.overlay.BidAskSpread;
import com.melsanex.platform.study.overlay.BollingerBands;
import com.melsanex.platform.study.overlay.BollingerBandsFib;
import com.melsanex.platform.study.overlay.BuffAverage;
import com.melsanex.platform.study.overlay.DEMA2Lines;
import com.melsanex.platform.study.overlay.DailyLevels;
import com.melsanex.platform.study.overlay.DarvasBox;
import com.melsanex.platform.study.overlay.DisplacedMovingAverage;
import com.melsanex.platform.study.overlay.DonchianChannel;
import com.melsanex.platform.study.overlay.EhlersFilter;
import com.melsanex.platform.study.overlay.EhlersFilterDistCoff;
import com.melsanex.platform.study.overlay.ElderRayIndex;
import com.melsanex.platform.study.overlay.Envelopes;
import com.melsanex.platform.study.overlay.FibonacciRetrace;
import com.melsanex.platform.study.overlay.FractalAdaptiveMovingAverage;
import com.melsanex.platform.study.overlay.IchimokuKinkoHyo;
import com.melsanex.platform.study.overlay.KaseIndicator;
import com.melsanex.platform.study.overlay.KeltnerChannel;
import com.melsanex.platform.study.overlay.KirshenbaumBands;
import com.melsanex.platform.study.overlay.LaguerreFilter;
import com.melsanex.platform.study.overlay.LaguerreFilterAdaptive;
import com.melsanex.platform.study.overlay.LinearRegression;
import com.melsanex.platform.study.overlay.MAEnvelope;
import com.melsanex.platform.study.overlay.MWDXAverage;
import com.melsanex.platform.study.overlay.Mama;
import com.melsanex.platform.study.overlay.MarketHours;
import com.melsanex.platform.study.overlay.MedianAverageAdaptiveFilter;
import com.melsanex.platform.study.overlay.MovAvgAdaptive;
import com.melsanex.platform.study.overlay.MovAvgAdaptiveQ;
import com.melsanex.platform.study.overlay.MovAvgDispEnv;
import com.melsanex.platform.study.overlay.MovAvgSuppRes;
import com.melsanex.platform.study.overlay.NarrowSidewaysCh;
import com.melsanex.platform.study.overlay.NewMarketParadigmContraction;
import com.melsanex.platform.study.overlay.OHLC;
import com.melsanex.platform.study.overlay.OffsetChannel;
import com.melsanex.platform.study.overlay.OpeningRange;
import com.melsanex.platform.study.overlay.PercentTrend;
import com.melsanex.platform.study.overlay.PivotPointAverage;
import com.melsanex.platform.study.overlay.PivotPoints;
import com.melsanex.platform.study.overlay.PrevPeriodRange;
import com.melsanex.platform.study.overlay.PriceChannel;
import com.melsanex.platform.study.overlay.PriceLevels;
import com.melsanex.platform.study.overlay.ProBandUL;
import com.melsanex.platform.study.overlay.RainbowA;
import com.melsanex.platform.study.overlay.RegressionChannel;
import com.melsanex.platform.study.overlay.RoundNumbers;
import com.melsanex.platform.study.overlay.SafeZone;
import com.melsanex.platform.study.overlay.SessionHighLow;
import com.melsanex.platform.study.overlay.SortinoRatio;
import com.melsanex.platform.study.overlay.StarcBands;
import com.melsanex.platform.study.overlay.SuperTrend;
import com.melsanex.platform.study.overlay.SupportResistance;
import com.melsanex.platform.study.overlay.TFSTetherLine;
import com.melsanex.platform.study.overlay.TilsonIE2;
import com.melsanex.platform.study.overlay.TimeFrameStudy;
import com.melsanex.platform.study.overlay.TwoPoleButterFilter;
import com.melsanex.platform.study.overlay.UniChannel;
import com.melsanex.platform.study.overlay.VIDYA1;
import com.melsanex.platform.study.overlay.VIDYA2;
import com.melsanex.platform.study.overlay.WildersMovingAverage;
import com.melsanex.platform.study.overlay.ZigZag;
import com.melsanex.platform.study.strategies.ADXStrategy;
import com.melsanex.platform.study.strategies.ATRTrailingStopStrategy;
import com.melsanex.platform.study.strategies.AroonStrategy;
import com.melsanex.platform.study.strategies.AwesomeOscStrategy;
import com.melsanex.platform.study.strategies.BollingerBandsStrategy;
import com.melsanex.platform.study.strategies.BreakoutStrategy;
import com.melsanex.platform.study.strategies.CCIStrategy;
import com.melsanex.platform.study.strategies.DMIStrategy;
import com.melsanex.platform.study.strategies.DonchianChannelStrategy;
import com.melsanex.platform.study.strategies.EnvelopeStrategy;
import com.melsanex.platform.study.strategies.IchimokuStrategy;
import com.melsanex.platform.study.strategies.KeltnerChannelStrategy;
import com.melsanex.platform.study.strategies.MACDStrategy;
import com.melsanex.platform.study.strategies.MACrossStrategy;
import com.melsanex.platform.study.strategies.MomentumStrategy;
import com.melsanex.platform.study.strategies.OpeningRangeStrategy;
import com.melsanex.platform.study.strategies.PPOStrategy;
import com.melsanex.platform.study.strategies.ParabolicSARStrategy;
import com.melsanex.platform.study.strategies.PivotPointStrategy;
import com.melsanex.platform.study.strategies.PriceChannelStrategy;
import com.melsanex.platform.study.strategies.PriceZoneStrategy;
import com.melsanex.platform.study.strategies.RSIStrategy;
import com.melsanex.platform.study.strategies.RateOfChangeStrategy;
import com.melsanex.platform.study.strategies.RsiWithRsiStrategy;
import com.melsanex.platform.study.strategies.StochasticStrategy;
import com.melsanex.platform.study.strategies.TRIXStrategy;
import com.melsanex.platform.study.strategies.ThreeBarInsideBarPatternStrategy;
import com.melsanex.platform.study.strategies.VWAPStrategy;
import com.melsanex.platform.study.strategies.WilliamsRStrategy;
import com.melsanex.platform.study.strategies.ZigZagStrategy;
import com.melsanex.platform.study.volume.BetterVolumeIndicator;
import com.melsanex.platform.study.volume.ChoppinessIndex;
import com.melsanex.platform.study.volume.CumulativeVolume;
import com.melsanex.platform.study.volume.ElasticVolumeWeightedMovingAverage;
import com.melsanex.platform.study.volume.HerrickPayoffIndex;
import com.melsanex.platform.study.volume.MultVoteObv;
import com.melsanex.platform.study.volume.NegVolDisparityInd;
import com.melsanex.platform.study.volume.NegativeVolumeIndex;
import com.melsanex.platform.study.volume.OnBalanceVolume;
import com.melsanex.platform.study.volume.OpenInterest;
import com.melsanex.platform.study.volume.PVO;
import com.melsanex.platform.study.volume.PositiveVolumeIndex;
import com.melsanex.platform.study.volume.RelativeVolume;
import com.melsanex.platform.study.volume.TFSVolumeOscillator;
import com.melsanex.platform.study.volume.UpSideDownSideVolume;
import com.melsanex.platform.study.volume.Volume;
import com.melsanex.platform.study.volume.VolumeAccOscillator;
import com.melsanex.platform.study.volume.VolumeAccumPerCent;
import com.melsanex.platform.study.volume.VolumeOsc;
import com.melsanex.platform.study.volume.VolumePriceTrend;
import com.melsanex.platform.study.volume.VolumeRateOfChange;
import com.melsanex.platform.study.volume.VolumeZoneOsc;
import com.melsanex.platform.study.volume.Vpci;
import com.melsanex.platform.study.wilder.ADX;
import com.melsanex.platform.study.wilder.ADXR;
import com.melsanex.platform.study.wilder.ATR;
import com.melsanex.platform.study.wilder.DMI;
import com.melsanex.platform.study.wilder.ParabolicSAR;
import com.melsanex.platform.study.wilder.RSI;
import com.melsanex.platform.study.wilder.VolatilityIndex;
import com.melsanex.platform.study.wilder.WilderSwingIndex;
import com.melsanex.platform.study.williams.Abillw3Lines;
import com.melsanex.platform.study.williams.AccelerationOsc;
import com.melsanex.platform.study.williams.Alligator;
import com.melsanex.platform.study.williams.AwesomeOsc;
import com.melsanex.platform.study.williams.DivergentBars;
import com.melsanex.platform.study.williams.Fractals;
import com.melsanex.platform.study.williams.GatorOsc;
import com.melsanex.platform.study.williams.MarketFaciliationIndex;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.Graph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;
import components.CompositeStrategy;
import components.EntryComponent;
import components.ExitComponent;
import components.FilterComponent;
import experimental.ExperimentalStudy;
import trading.TradeSignalStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.json.JSONObject;

public class StudyFactory {
	/**
	 * Unique id to StudyEntry for studies registered from outside the StudyInfo catalogue.
	 * LinkedHashMap keeps registration order, so getLoadedStudies returns entries in the order
	 * they were first put. Re-registering an existing id replaces the entry but keeps its original
	 * position. Unlike the maps below it has no synchronized wrapper.
	 */
	static Map loadedStudies = new LinkedHashMap();

	/**
	 * Study ids ordered most recent first, kept by addRecentStudy. setRecentStudies swaps in the
	 * caller's list object itself, so until a trim replaces it that list is edited in place.
	 */
	private static List recentStudies = new ArrayList();
	/**
	 * Favorite study ids in the order they were added. getFavorites treats an empty list as unset
	 * and swaps in defaultFavorites().
	 */
	private static List favorites = new ArrayList();

	/**
	 * Catalogue of registered study classes, keyed by StudyInfo.getUniqueId() and filled by
	 * registerStudyClassWithFlag. A later registration under the same key replaces the earlier
	 * one. The synchronized wrapper covers single get and put calls only; most list builders below
	 * copy values() into an ArrayList before iterating.
	 */
	private static Map studyInfos = Collections.synchronizedMap(new HashMap());
	/**
	 * Canonical file path to the last-modified time seen when the file was last picked up by
	 * loadDirectory2. A file is loaded again only when its current time is later than the stored
	 * one.
	 */
	private static Map fileModTimes = Collections.synchronizedMap(new HashMap());
	/**
	 * Cache of loaded resource bundles by bundle name. loadResource also stores each bundle under
	 * a base name cut at the first underscore, so one bundle can sit under two keys.
	 */
	private static Map resourceBundles = Collections.synchronizedMap(new HashMap());
	/**
	 * Canonical directory path to the modification time of that directory's .last_updated marker,
	 * recorded when it was last scanned. loadDirectory2 compares against it to skip scans when
	 * nothing changed.
	 */
	private static Map directoryModTimes = Collections.synchronizedMap(new HashMap());
	/**
	 * Listeners told about each newly registered StudyInfo. registerStudyClassWithFlag reads it as
	 * WeakReferences and skips cleared ones, and all access is synchronized on this object.
	 */
	private static WeakListenerList listeners = new WeakListenerList();

	/**
	 * Per-menu cache of non-strategy StudyInfo lists, filled on first request by getStudiesByMenu
	 * and emptied by clearCaches. The map is also the lock for its own reads and writes.
	 */
	private static Map studiesByMenu = new HashMap();
	/**
	 * Same per-menu cache for strategies, filled by getStrategiesByMenu and locked on itself in
	 * the same way.
	 */
	private static Map strategiesByMenu = new HashMap();


	/**
	 * Empties both lists in place, so a list handed in through setRecentStudies is emptied too.
	 * Favorites then come back as the defaults on the next getFavorites call, because an empty
	 * list counts as unset.
	 */
	public static void clearRecentStudies() {
		recentStudies.clear();
		favorites.clear();
	}


	// Recent studies
	public static void setRecentStudies(List recent) {
		// The reference is stored as given, not copied. Later addRecentStudy calls remove and
		// insert on this same list until it grows past the maximum. At that point a new trimmed
		// list replaces it and the caller's list is no longer used.
		recentStudies = recent;
	}


	/**
	 * Returns the live list, so changes made by the caller show up in later addRecentStudy and
	 * getRecentStudies calls.
	 */
	public static List getRecentStudies() {
		return recentStudies;
	}


	public static List getFavorites() {
		// An empty favorites list cannot be kept, because it is always refilled with the defaults.
		// The default ids are not checked for support here, unlike ids that go through
		// updateFavorite.
		if (CommonUtil.isEmpty(favorites)) {
			favorites = defaultFavorites();
		}
		return favorites;
	}


	/**
	 * Rebuilds the favorites from the given ids. Each id goes through updateFavorite, so unknown,
	 * unsupported and duplicate ids are dropped. If none survive, getFavorites later falls back to
	 * the defaults. The old contents are cleared before the loop runs, so a null list throws after
	 * the favorites are already empty.
	 */
	public static void setFavorites(List list) {
		favorites.clear();
		for (String id : (List<String>)list) {
			updateFavorite(id);
		}
	}


	/**
	 * Adds one id to the favorites, or removes it when it no longer resolves to a supported study.
	 * Calling it on every stored id therefore also prunes stale favorites.
	 */
	public static void updateFavorite(String id) {
		// The catalogue answers first. Only when the id is unknown there is the template of an
		// externally loaded StudyEntry asked for its StudyInfo. The same two-step lookup is used
		// by addRecentStudy and the config creators.
		StudyInfo info = findStudyInfo(id);
		if (info == null) {
			StudyEntry entry = getLoadedStudy(id);
			if (entry != null) info = entry.getTemplate().getStudyInfo();
		}
		if (info == null || !info.isSupported()) { // don't allow if not found or not supported
			// Removing here means an id that was a favorite but has since become unsupported or
			// unregistered leaves the list. A null or unknown id is simply not added.
			favorites.remove(id);
			return;
		}

		// Already present means nothing changes and the id keeps its first position, so the list
		// never holds duplicates.
		if (favorites.contains(id)) return;
		favorites.add(id);
	}


	/**
	 * Returns a fresh list each call, so callers may change it freely. Each id uses the
	 * namespace;id form, which findStudyInfo matches exactly without its plain-id fallback.
	 */
	public static List defaultFavorites() {
		List favorites = new ArrayList();
		favorites.add("com.melsanex;RSI");
		favorites.add("com.melsanex;MACD");
		favorites.add("com.melsanex;VOLUME");
		favorites.add("com.melsanex;SMA");
		favorites.add("com.melsanex;EMA");
		favorites.add("com.melsanex;BOLLINGER_BANDS");
		favorites.add("com.melsanex;OHLC");
		favorites.add("com.melsanex;PIVOT_POINTS");
		favorites.add("com.melsanex;ICHIMOKU");
		favorites.add("com.melsanex;SMI");
		favorites.add("com.melsanex;VIMPRINT");
		favorites.add("com.melsanex;ORDER_HEATMAP");
		favorites.add("com.melsanex;TPO");
		favorites.add("com.melsanex;CDELTA");
		return favorites;
	}


	/**
	 * Moves a supported study id to the top of the recent list. A null id, an unknown id, or an id
	 * whose StudyInfo is unsupported leaves the list unchanged.
	 */
	public static void addRecentStudy(String id) {
		if (id == null) return;
		StudyInfo info = findStudyInfo(id);
		if (info == null) {
			StudyEntry entry = getLoadedStudy(id);
			// For an id that is not in the catalogue, an unknown external entry ends the call
			// here. A template whose StudyInfo is null is stopped by the next check.
			if (entry == null) return;
			info = entry.getTemplate().getStudyInfo();
		}
		if (info == null || !info.isSupported()) return; // don't allow if not found or not supported

		// Removing first turns a repeat selection into a move rather than a duplicate. Example:
		// [A, B, C] plus B becomes [B, A, C]. Both branches below place the id at index 0.
		recentStudies.remove(id);
		if (recentStudies.isEmpty()) recentStudies.add(id);
		else recentStudies.add(0, id);

		// The maximum comes from the study chooser button settings each call, so lowering it trims
		// the list on the next addition, not right away.
		int max = PlatformSettings.getStudyChooserButtonSettings().getMaxRecent();
		// Example: with max 3, [D, A, B, C] becomes a new list [D, A, B]. With max 0 or less the
		// loop adds nothing and the list becomes empty. The new ArrayList also ends any sharing
		// with a list given to setRecentStudies.
		if (recentStudies.size() > max) { // trim the list
			List list = new ArrayList();
			for (int i=0; i<max; i++) { list.add((String)recentStudies.get(i)); }
			recentStudies = list;
		}
	}


	/**
	 * Tests a StudyInfo against a search text over its name, graph label and tab name. Null or
	 * empty search matches everything.
	 */
	public static boolean matchesSearch(StudyInfo info, String search) {
		if (CommonUtil.isNullOrEmpty(search)) return true;
		// One- and two-character searches only match at the start of a field, so "MA" matches
		// "MACD" but not "EMA". Three or more characters match anywhere through indexOfIgnoreCase,
		// so "ema" also finds a name such as "Double EMA".
		if (search.length() < 3) {
			if (CommonUtil.startsWith(info.getName(), search, true)) return true;
			if (CommonUtil.startsWith(info.getGraphLabel(), search, true)) return true;
			if (CommonUtil.startsWith(info.getTabName(), search, true)) return true;
		}
		else {
			if (CommonUtil.indexOfIgnoreCase(info.getName(), search) >= 0) return true;
			if (CommonUtil.indexOfIgnoreCase(info.getGraphLabel(), search) >= 0) return true;
			if (CommonUtil.indexOfIgnoreCase(info.getTabName(), search) >= 0) return true;
		}
		return false;
	}


	// Loaded study maintenance
	public static void clearLoadedStudies() {
		// Clears only the external StudyEntry map. The StudyInfo catalogue and its cached lists
		// are untouched.
		loadedStudies.clear();
	}


	public static void registerStudy(StudyEntry entry) {
		// Null and not-allowed entries are skipped silently, so the map only ever holds allowed
		// entries. An entry with an id already present replaces the earlier one.
		if (entry == null || !entry.isAllowed()) return;
		loadedStudies.put(entry.getUniqueId(), entry);
	}


	/**
	 * A missing id is ignored by the map. Favorites and recent lists are not pruned here;
	 * updateFavorite drops such an id later when it is next run on it.
	 */
	public static void unregisterStudy(String uniqueID) {
		loadedStudies.remove(uniqueID);
	}


	public static StudyEntry getLoadedStudy(String id) {
		return (StudyEntry)loadedStudies.get(id);
	}


	public static List getLoadedStudies() {
		// Returns a snapshot copy in registration order, so the caller can iterate while studies
		// are registered or removed.
		return new ArrayList(loadedStudies.values());
	}


	/**
	 * Replaces the whole external map. Entries are passed one by one through registerStudy, so
	 * disallowed entries in the new list are dropped, and a later duplicate id replaces an earlier
	 * one.
	 */
	public static void replaceLoadedStudies(List list) {
		loadedStudies.clear();
		for (StudyEntry entry : (List<StudyEntry>)list) {
			registerStudy(entry);
		}
	}


	/**  This includes a null check on the composite, only pass in a non-null composite if you require it  */
	public static StudyModel createStudyConfig(String id, CompositeGraph composite) {
		// Null or empty ids give null before any lookup, which also keeps findStudyInfo from
		// throwing on null.
		if (CommonUtil.isNullOrEmpty(id)) return null;
		StudyInfo info = findStudyInfo(id);
		if (info == null) {
			// look in the external store by Unique ID
			StudyEntry entry = getLoadedStudy(id);
			// The external path ignores the composite and returns the template's config without
			// calling reset(), unlike createDefaultConfig and addStudyToChart.
			return entry == null || !entry.isAllowed() ? null : entry.getTemplate().createConfig();
		}
		else {
			// The price graph supplies the data context for the study's defaults and the bar size
			// for stored visibility settings. With no composite both are null, and
			// createConfigFromStudy then assumes 15-minute bars. An unsupported study makes
			// createStudyWithDefaults return null, which getStudyInfo maps to a null result.
			PriceGraph priceGraph = composite == null ? null : composite.getPriceGraph();
			return createConfigFromStudy(createStudyWithDefaults(info, new DefaultsImpl(priceGraph == null ? null : priceGraph.getDataContext())), priceGraph);
		}
	}


	/**
	 * Builds a config from defaults with no chart context. Built-in studies get a study made with
	 * an empty DefaultsImpl, and visibility falls back to 15-minute bars. External entries get
	 * their template config, reset to its defaults.
	 */
	public static StudyModel createDefaultConfig(String id) {
		StudyInfo info = findStudyInfo(id);
		if (info == null) {
			StudyEntry entry = getLoadedStudy(id);
			if (entry == null || !entry.isAllowed()) return null;
			StudyModel config = entry.getTemplate().createConfig();
			config.reset();
			return config;
		}
		// Unsupported catalogue studies return null here explicitly. The header flags below are
		// applied on top of whatever createConfigFromStudy produced, including a config restored
		// from stored JSON defaults.
		if (!info.isSupported()) return null;
		Study study = createStudyWithDefaults(info, new DefaultsImpl());
		StudyModel model = createConfigFromStudy(study, null);
		if (info.isUnderlayByDefault()) model.setUnderlay(true);
		if (info.isBarUpdatesByDefault()) model.getSettings().setBarUpdates(true);
		return model;
	}


	/**
	 * Adds the study to the chart, or opens its settings dialog first when edit is true. Unknown
	 * ids and a null composite are ignored without feedback. A disallowed external entry or an
	 * unsupported catalogue study shows an error on the composite's frame instead.
	 */
	public static void addStudyToChart(String id, CompositeGraph composite, boolean edit) {
		if (CommonUtil.isNullOrEmpty(id) || composite == null) return;
		StudyInfo info = findStudyInfo(id);
		if (info == null) {
			StudyEntry entry = getLoadedStudy(id);
			if (entry == null) return;
			if (!entry.isAllowed()) {
				composite.getFrame()
						.showError("TITLE_STUDY_NOT_ALLOWED",
						TimeFormat.getString("MSG_STUDY_NOT_ALLOWED", entry.getName()));
				return;
			}
			// The recent list is updated right away, before the deferred chart work runs and
			// whether or not that work succeeds.
			addRecentStudy(id);
			// Creation is queued through UIUtil.invokeLater, so this method returns before the
			// study is attached. The lambda captures the entry and composite, not a prepared
			// config.
			UIUtil.invokeLater(() -> {
				// A fresh config is made and reset inside the lambda, so each addition starts from
				// the template's defaults rather than sharing one model.
				StudyModel model = entry.getTemplate().createConfig();
				model.reset();
				if (edit) GlobalActions.showStudyDialog(model, composite.getPriceGraph(), false);
				else GlobalActions.attachStudyToChart(model, composite);
			});
		}
		else {
			if (!info.isSupported()) {
				composite.getFrame()
						.showError("TITLE_STUDY_NOT_ALLOWED",
						TimeFormat.getString("MSG_STUDY_NOT_ALLOWED", info.getName()));
				return;
			}
			addRecentStudy(id);
			// The catalogue path hands the StudyInfo itself to GlobalActions, which builds the
			// config. No reset is done here.
			UIUtil.invokeLater(() -> {
				if (edit) GlobalActions.addStudyToGraph(info, composite.getPriceGraph(), false);
				else GlobalActions.addStudyToChart(info, composite);
			});
		}
	}


	/** Get the default study location.  **/
	public static File getStudiesDirectory() {
		// Creates the extension directory when missing, using mkdir, which makes a single level
		// only. Its result is not checked, so callers test isDirectory before using the returned
		// File.
		File extensionDir = AppSettings.getExtensionDir();
		if (!extensionDir.exists()) extensionDir.mkdir();
		return extensionDir;
	}


	/**
	 * Load all third-party jars.
	 */
	public static void loadThirdPartyJars() {
		// Puts third-party jars on this class's own class loader so studies loaded later can use
		// them. Only the ext folder is used when it exists, otherwise lib; the two are never
		// combined. The same ext/lib choice is why loadDirectory2 excludes that tree from study
		// loading.
		File dir = getStudiesDirectory();
		if (dir == null || !dir.isDirectory()) return;
		File extDir = new File(dir, "ext");
		if (!extDir.exists()) {
			extDir = new File(dir, "lib"); // You can also use the lib directory
			if (!extDir.exists()) return;
		}
		try {
			// URLClassLoader.addURL is protected, so it is reached by reflection with
			// setAccessible. Any failure, including this cast, is caught below as a Throwable.
			// That failure stops the loop, so jars after it are not added.
			URLClassLoader cloader = (URLClassLoader)StudyFactory.class.getClassLoader();
			Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", new Class[] { URL.class });
			addURL.setAccessible(true);
			// listFiles is not recursive, so only jars directly in the folder are added. The
			// extension check upper-cases the name, so ".jar" and ".JAR" both count.
			File[] files = extDir.listFiles();
			for (File f : files) {
				if (f.isDirectory() || !f.getName().toUpperCase().endsWith(".JAR")) continue;
				CommonUtil.logger.info("loading third party jar file: " + f.getAbsolutePath());
				addURL.invoke(cloader, f.toURI().toURL());
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}


	/** Loads (and caches) a resource bundle using the class loader of the given class. */
	public static ResourceBundle loadResourceBundle(String id, Class classId) {
		// A cache hit returns the bundle for the id whatever class is passed, including one loaded
		// earlier by loadResource. A failed load is not cached, so it is retried on the next call.
		ResourceBundle rb = (ResourceBundle)resourceBundles.get(id);
		if (rb != null) return rb;
		try {
			// A null class means this factory's loader is used. Otherwise the bundle is looked up
			// through the study's own loader, which can see resources from its jar or directory.
			// The locale comes from LocaleUtil, while loadResource uses TaskScheduler.getLocale().
			ClassLoader loader = classId == null ? StudyFactory.class.getClassLoader() : classId.getClassLoader();
			ResourceBundle res = CommonUtil.getBundle(id, LocaleUtil.getLocale(), loader);
			resourceBundles.put(id, res);
			return res;
		}
		catch (Throwable e) {
			// Failure is logged both to the general logger and the study log, and null is
			// returned, so callers must handle a missing bundle.
			CommonUtil.logger.severe(Messages.get("LOG_STUDY_UNABLE_TO_LOAD_RB", id, e.getMessage()));
			StudyLog.logEvent((Study)null, Enums.LogType.ERROR, Messages.get("LOG_STUDY_UNABLE_TO_LOAD_RB", id, e.getMessage()));
			return null;
		}
	}


	/** Set while the studies directory is being loaded. */
	private static boolean loadingDirectory;

	/**
	 * Scans the studies directory for new or changed study files. With force false, loadDirectory2
	 * may skip the work because of the auto-load setting or an unchanged marker file. Errors are
	 * printed and swallowed, and the guard is reset even on the early return.
	 */
	public static void loadStudies(boolean force) {
		if (loadingDirectory) return;
		loadingDirectory = true;
		try {
			File dir = getStudiesDirectory();
			if (dir == null || !dir.isDirectory()) return;
			try {
				loadDirectory2(dir, force);
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
		finally {
			loadingDirectory = false;
		}
	}


	static {
		registerStudyClass(SimpleMA.class);
		registerStudyClass(ExponentialMA.class);
		registerStudyClass(DoubleEMA.class);
		registerStudyClass(TripleEMA.class);
		registerStudyClass(WeightedMA.class);
		registerStudyClass(SmoothedMA.class);
		registerStudyClass(TriangularMA.class);
		registerStudyClass(HullMA.class);
		registerStudyClass(KaufmanMA.class);
		registerStudyClass(VWAP.class);
		registerStudyClass(ZeroLagMA.class);
		registerStudyClass(MoonPhases.class);
		registerStudyClass(InstrumentGraph.class);
		registerStudyClass(InstrumentCompare.class);
		registerStudyClass(Spread.class);
		registerStudyClass(InstrumentRatio.class);
		registerStudyClass(AccelerationBands.class);
		registerStudyClass(ATRChannel.class);
		registerStudyClass(AverageDailyRange.class);
		registerStudyClass(BidAskSpread.class);
		registerStudyClass(BollingerBands.class);
		registerStudyClass(BollingerBandsFib.class);
		registerStudyClass(DonchianChannel.class);
		registerStudyClass(KeltnerChannel.class);
		registerStudyClass(Envelopes.class);
		registerStudyClass(IchimokuKinkoHyo.class);
		registerStudyClass(MAEnvelope.class);
		registerStudyClass(ParabolicSAR.class);
		registerStudyClass(PercentTrend.class);
		registerStudyClass(PivotPoints.class);
		registerStudyClass(PrevPeriodRange.class);
		registerStudyClass(PriceChannel.class);
		registerStudyClass(SessionHighLow.class);
		registerStudyClass(SupportResistance.class);
		registerStudyClass(VolatilityIndex.class);
		registerStudyClass(ZigZag.class);
		registerStudyClass(OpeningRange.class);
		registerStudyClass(PriceLevels.class);
		registerStudyClass(TimeFrameStudy.class);
		registerStudyClass(OpenInterest.class);
		registerStudyClass(Volume.class);
		registerStudyClass(BetterVolumeIndicator.class);
		registerStudyClass(CumulativeVolume.class);
		registerStudyClass(OnBalanceVolume.class);
		registerStudyClass(PVO.class);
		registerStudyClass(PositiveVolumeIndex.class);
		registerStudyClass(VolumeOsc.class);
		registerStudyClass(VolumeProfileStudy.class);
		registerStudyClass(AccelerationOsc.class);
		registerStudyClass(Alligator.class);
		registerStudyClass(AwesomeOsc.class);
		registerStudyClass(Fractals.class);
		registerStudyClass(GatorOsc.class);
		registerStudyClass(MarketFaciliationIndex.class);
		registerStudyClass(ADX.class);
		registerStudyClass(ATR.class);
		registerStudyClass(DMI.class);
		registerStudyClass(RSI.class);
		registerStudyClass(RSIBarPattern.class);
		registerStudyClass(RsiDivergence.class);
		registerStudyClass(ChaikinMoneyFlow.class);
		registerStudyClass(ChaikinOscillator.class);
		registerStudyClass(ADLine.class);
		registerStudyClass(Aroon.class);
		registerStudyClass(AroonOsc.class);
		registerStudyClass(ChandeMomentum.class);
		registerStudyClass(QStick.class);
		registerStudyClass(StochasticRSI.class);
		registerStudyClass(IMI.class);
		registerStudyClass(AbsolutePriceOscillator.class);
		registerStudyClass(BearsPower.class);
		registerStudyClass(BullsPower.class);
		registerStudyClass(BBPercentB.class);
		registerStudyClass(BBWidth.class);
		registerStudyClass(CCI.class);
		registerStudyClass(Demarker.class);
		registerStudyClass(EWOsc.class);
		registerStudyClass(ForceIndex.class);
		registerStudyClass(MACD.class);
		registerStudyClass(MADifference.class);
		registerStudyClass(MFI.class);
		registerStudyClass(Momentum.class);
		registerStudyClass(OSMA.class);
		registerStudyClass(PPO.class);
		registerStudyClass(RateOfChange.class);
		registerStudyClass(SmoothedRateOfChange.class);
		registerStudyClass(RelativeVigorIndex.class);
		registerStudyClass(StochasticBarPattern.class);
		registerStudyClass(StochasticFast.class);
		registerStudyClass(StochasticFull.class);
		registerStudyClass(StochasticSlow.class);
		registerStudyClass(TRIX.class);
		registerStudyClass(UltimateOsc.class);
		registerStudyClass(WilliamsR.class);
		registerStudyClass(Wallaby.class);
		registerStudyClass(KST.class);
		registerStudyClass(SMI.class);
		registerStudyClass(BarTimeHistogram.class);
		registerStudyClass(MAHighLow.class);
		registerStudyClass(DeltaMA.class);
		registerStudyClass(OpenCloseDelta.class);
		registerStudyClass(SwamiStochastic.class);
		registerStudyClass(MACross.class);
		registerStudyClass(WaveTrader.class);
		registerStudyClass(ChaikinVolatility.class);
		registerStudyClass(CmoAbs.class);
		registerStudyClass(CmoAbsAv.class);
		registerStudyClass(CmoAv.class);
		registerStudyClass(CmoFilt.class);
		registerStudyClass(CmoWma.class);
		registerStudyClass(CondAcc.class);
		registerStudyClass(ContractHiLow.class);
		registerStudyClass(CoppockCurve.class);
		registerStudyClass(DBAFilter.class);
		registerStudyClass(DEhlersLeadingIndicator.class);
		registerStudyClass(DetrendedPriceOscillator.class);
		registerStudyClass(DetrendedSynPrice.class);
		registerStudyClass(DirectionalTrendIndex.class);
		registerStudyClass(DSSStoch.class);
		registerStudyClass(DThreeTenOsc.class);
		registerStudyClass(DynamicMomentumIndex.class);
		registerStudyClass(ErgodicMeanDevInd.class);
		registerStudyClass(ErgodicTrueStrengthIndex.class);
		registerStudyClass(ErgodicTsiTwo.class);
		registerStudyClass(FastSlowKurtosis.class);
		registerStudyClass(FastSlowRelativeStrengthIndex.class);
		registerStudyClass(FastSlowST.class);
		registerStudyClass(FisherTransform.class);
		registerStudyClass(HistoricalVolatility.class);
		registerStudyClass(JRCFractalDim.class);
		registerStudyClass(LinRegSlope.class);
		registerStudyClass(MassIndex.class);
		registerStudyClass(MobilityOsc.class);
		registerStudyClass(MovAvgAdpFilter.class);
		registerStudyClass(MoveTracker.class);
		registerStudyClass(OcHistogram.class);
		registerStudyClass(OnBalVolDispInd.class);
		registerStudyClass(PerCentCh.class);
		registerStudyClass(PhaseCalculation.class);
		registerStudyClass(PolarizedFractalEfficiency.class);
		registerStudyClass(ProgBandwidth.class);
		registerStudyClass(ProjectionOscillator.class);
		registerStudyClass(RainbowOscillator.class);
		registerStudyClass(RateOfChangeFromStart.class);
		registerStudyClass(RelativeMomentumAlternative.class);
		registerStudyClass(RelativeMonentumIndex.class);
		registerStudyClass(RelativeVolatilityIndex.class);
		registerStudyClass(RSquared.class);
		registerStudyClass(SebAtrBb.class);
		registerStudyClass(SlowKDivergence.class);
		registerStudyClass(SmiErgodicIndicator.class);
		registerStudyClass(SmiErgodicOscillator.class);
		registerStudyClass(StandDev.class);
		registerStudyClass(StdErrorPerCentA.class);
		registerStudyClass(StochasticSC.class);
		registerStudyClass(StochReg.class);
		registerStudyClass(SupportResistanceOsc.class);
		registerStudyClass(TfsMobInd.class);
		registerStudyClass(TrendAnalysisIndex.class);
		registerStudyClass(TurboStochasticsFast.class);
		registerStudyClass(TurboStochasticsSlow.class);
		registerStudyClass(TwiggsMoneyFlow.class);
		registerStudyClass(VortexIndicator.class);
		registerStudyClass(Wami.class);
		registerStudyClass(AdaptiveSmoothingIndicator.class);
		registerStudyClass(BuffAverage.class);
		registerStudyClass(CalmarRatio.class);
		registerStudyClass(CenterOfGravity.class);
		registerStudyClass(ChartmillValueInd.class);
		registerStudyClass(DarvasBox.class);
		registerStudyClass(DEMA2Lines.class);
		registerStudyClass(DisplacedMovingAverage.class);
		registerStudyClass(DMIStochastic.class);
		registerStudyClass(DrunkardWalk.class);
		registerStudyClass(EhlersFilter.class);
		registerStudyClass(EhlersFilterDistCoff.class);
		registerStudyClass(ElderForceIndex.class);
		registerStudyClass(ElderRayBear.class);
		registerStudyClass(ElderRayBull.class);
		registerStudyClass(ElderRayIndex.class);
		registerStudyClass(EldersThermometer.class);
		registerStudyClass(ErgodicMacD.class);
		registerStudyClass(FibonacciRetrace.class);
		registerStudyClass(FishTranStochOsc.class);
		registerStudyClass(FractalAdaptiveMovingAverage.class);
		registerStudyClass(HalloweenInd.class);
		registerStudyClass(HeikinAshiCOLT.class);
		registerStudyClass(HilbertTransform.class);
		registerStudyClass(ICyclePeriod.class);
		registerStudyClass(InformationRatio.class);
		registerStudyClass(InverseFisherCyberCycle.class);
		registerStudyClass(InverseFisherTrans.class);
		registerStudyClass(KaseIndicator.class);
		registerStudyClass(KirshenbaumBands.class);
		registerStudyClass(LaguerreCombo.class);
		registerStudyClass(LaguerreFilter.class);
		registerStudyClass(LaguerreFilterAdaptive.class);
		registerStudyClass(LaguerreRSI.class);
		registerStudyClass(LBRPaintBar.class);
		registerStudyClass(LinearRegression.class);
		registerStudyClass(LinearRegCurve.class);
		registerStudyClass(MACDReversing.class);
		registerStudyClass(Mama.class);
		registerStudyClass(MarketHours.class);
		registerStudyClass(MartinRatio.class);
		registerStudyClass(MedianAverageAdaptiveFilter.class);
		registerStudyClass(MovAvgAdaptive.class);
		registerStudyClass(MovAvgAdaptiveQ.class);
		registerStudyClass(MovAvgDispEnv.class);
		registerStudyClass(MovAvgSuppRes.class);
		registerStudyClass(MWDXAverage.class);
		registerStudyClass(MultiLevelInd.class);
		registerStudyClass(NarrowSidewaysCh.class);
		registerStudyClass(NewMarketParadigmContraction.class);
		registerStudyClass(OffsetChannel.class);
		registerStudyClass(OmegaRatio.class);
		registerStudyClass(Oscar.class);
		registerStudyClass(PivotPointAverage.class);
		registerStudyClass(ProBandUL.class);
		registerStudyClass(RainbowA.class);
		registerStudyClass(RoundNumbers.class);
		registerStudyClass(SafeZone.class);
		registerStudyClass(SectorRotationModel.class);
		registerStudyClass(SpearmanInd.class);
		registerStudyClass(SharpeRatio.class);
		registerStudyClass(SignalToNoiseRatio.class);
		registerStudyClass(SortinoRatio.class);
		registerStudyClass(RegressionChannel.class);
		registerStudyClass(StarcBands.class);
		registerStudyClass(SwissArmyKnife.class);
		registerStudyClass(TechnicalRank.class);
		registerStudyClass(TFSTetherLine.class);
		registerStudyClass(TilsonIE2.class);
		registerStudyClass(TMV.class);
		registerStudyClass(TreynorRatio.class);
		registerStudyClass(TwoPoleButterFilter.class);
		registerStudyClass(UlcerIndex.class);
		registerStudyClass(UniChannel.class);
		registerStudyClass(UpsidePotentialRatio.class);
		registerStudyClass(VerticalHorizontalFilter.class);
		registerStudyClass(VIDYA1.class);
		registerStudyClass(VIDYA2.class);
		registerStudyClass(WildersMovingAverage.class);
		registerStudyClass(WilliamsADLine.class);
		registerStudyClass(SentimentZoneOscillator.class);
		registerStudyClass(PriceCycleOscillator.class);
		registerStudyClass(EaseOfMovement.class);
		registerStudyClass(ElasticVolumeWeightedMovingAverage.class);
		registerStudyClass(ChoppinessIndex.class);
		registerStudyClass(HerrickPayoffIndex.class);
		registerStudyClass(KlingerVolume.class);
		registerStudyClass(MultVoteObv.class);
		registerStudyClass(NegativeVolumeIndex.class);
		registerStudyClass(NegVolDisparityInd.class);
		registerStudyClass(TFSVolumeOscillator.class);
		registerStudyClass(UpSideDownSideVolume.class);
		registerStudyClass(VolumeAccOscillator.class);
		registerStudyClass(VolumeAccumPerCent.class);
		registerStudyClass(VolumePriceTrend.class);
		registerStudyClass(VolumeRateOfChange.class);
		registerStudyClass(VolumeZoneOsc.class);
		registerStudyClass(Abillw3Lines.class);
		registerStudyClass(ABillWAc.class);
		registerStudyClass(DivergentBars.class);
		registerStudyClass(MACrossStrategy.class);
		registerStudyClass(MACDStrategy.class);
		registerStudyClass(RSIStrategy.class);
		registerStudyClass(StochasticStrategy.class);
		registerStudyClass(BollingerBandsStrategy.class);
		registerStudyClass(CCIStrategy.class);
		registerStudyClass(ParabolicSARStrategy.class);
		registerStudyClass(ADXStrategy.class);
		registerStudyClass(DMIStrategy.class);
		registerStudyClass(AwesomeOscStrategy.class);
		registerStudyClass(KeltnerChannelStrategy.class);
		registerStudyClass(DonchianChannelStrategy.class);
		registerStudyClass(IchimokuStrategy.class);
		registerStudyClass(WilliamsRStrategy.class);
		registerStudyClass(MomentumStrategy.class);
		registerStudyClass(PriceChannelStrategy.class);
		registerStudyClass(RateOfChangeStrategy.class);
		registerStudyClass(TRIXStrategy.class);
		registerStudyClass(PriceZoneStrategy.class);
		registerStudyClass(PPOStrategy.class);
		registerStudyClass(AroonStrategy.class);
		registerStudyClass(ATRTrailingStopStrategy.class);
		registerStudyClass(PivotPointStrategy.class);
		registerStudyClass(BreakoutStrategy.class);
		registerStudyClass(VWAPStrategy.class);
		registerStudyClass(EnvelopeStrategy.class);
		registerStudyClass(VIXTradingSystem.class);
		registerStudyClass(ZigZagStrategy.class);
		registerStudyClass(RsiWithRsiStrategy.class);
		registerStudyClass(ThreeBarInsideBarPatternStrategy.class);
		registerStudyClass(TrendStrength.class);
		registerStudyClass(ADXR.class);
		registerStudyClass(WilderSwingIndex.class);
		registerStudyClass(MASlope.class);
		registerStudyClass(OpeningRangeStrategy.class);
		registerStudyClass(CompositeStrategy.class);
		registerStudyClass(TradeSignalStrategy.class);
		// Entry, exit and filter components are registered with the component flag. That flag
		// keeps them out of getStudies, getStrategies and every menu list, while findStudyInfo can
		// still resolve them by id.
		registerStudyClassWithFlag(EntryComponent.class, true);
		registerStudyClassWithFlag(ExitComponent.class, true);
		registerStudyClassWithFlag(FilterComponent.class, true);
		registerStudyClass(SchaffTrendCycle.class);
		registerStudyClass(PolynomialRegCh.class);
		registerStudyClass(Planets.class);
		registerStudyClass(PlanetaryAspects.class);
		registerStudyClass(NetLines.class);
		registerStudyClass(CorrelationCoeff.class);
		registerStudyClass(AGGZ.class);
		registerStudyClass(Vpci.class);
		registerStudyClass(VolatilityRatio.class);
		registerStudyClass(SmartMoneyIndex.class);
		registerStudyClass(McGinleyDynamic.class);
		registerStudyClass(DecisionPointPMO.class);
		registerStudyClass(AccumulativeSwingIndex.class);
		registerStudyClass(SuperTrend.class);

		registerStudyClass(CumulativeDelta.class);
		registerStudyClass(FootprintStudy.class);
		registerStudyClass(TPOStudy.class);
		registerStudyClass(VolumeImprint.class);
		registerStudyClass(DeltaVolume.class);
		registerStudyClass(BidAskVolume.class);
		registerStudyClass(HurstStudy.class);
		registerStudyClass(OrderFlowImbalance.class);
		registerStudyClass(SpeedOfTape.class);
		registerStudyClass(DOMPower.class);
		registerStudyClass(DomHistogram.class);
		registerStudyClass(TapeReader.class);
		registerStudyClass(SpeedGauge.class);
		registerStudyClass(TDI.class);
		registerStudyClass(BigTrades.class);

		registerStudyClass(OHLC.class);
		registerStudyClass(RelativeVolume.class);
		registerStudyClass(RMO.class);
		registerStudyClass(DSSBressert.class);
		registerStudyClass(DailyLevels.class);
		registerStudyClass(MCOscillator.class);
		registerStudyClass(MCSumIndex.class);
		registerStudyClass(Seasonality.class);
		registerStudyClass(MelleTraStudy.class);
		// ExperimentalStudy is only catalogued in preview builds or debug mode. In other builds
		// its id does not resolve through findStudyInfo.
		if (BuildEdition.isPreview() || AppSettings.isDebugMode()) registerStudyClass(ExperimentalStudy.class);
		if (AppSettings.isDebugMode()) {
		}

		// Registration does not clear caches itself, so the block ends by resetting the menu and
		// list caches. The first request then builds them from the complete built-in set.
		clearCaches();
	}


	/**
	 * Returns true only when at least one bundle or Study class loaded. The steps run in this
	 * order: check the auto-load setting and marker, collect changed files, touch the marker, load
	 * properties then classes from the directory and its dev subfolder, load jars, register
	 * classes, clear caches.
	 */
	private static boolean loadDirectory2(File dir, boolean force) {
		// Without force, the chart setting can turn automatic loading off entirely; force bypasses
		// both this check and the marker comparison.
		if (!force && !PlatformSettings.getChartSettingsV7().isAutoLoadStudies()) return false;
		File f = new File(dir, ".last_updated");
		// If the canonical path cannot be resolved, the empty name stays and becomes the
		// directoryModTimes key for this scan.
		String name = "";
		try {
			name = dir.getCanonicalPath();
		}
		catch (Throwable e) {}

		// The marker only skips a scan when it exists and is not newer than the time recorded at
		// the last scan. Example: recorded 1000, marker 1000, so the method returns false; marker
		// 2000, so scanning goes on. A missing marker always scans.
		if (f.exists() && !force) {
			try {
				Long last = (Long)directoryModTimes.get(name);
				if (last != null && last >= f.lastModified()) return false;
			}
			catch (Exception e) {
				CommonUtil.logger.warning("StudyFactory::loadDirectory() error get last load time: " + dir + " error: " + e.getMessage());
				if (!force) return false;
			}
		}

		// File.lastModified returns 0 for a missing file, so a directory without a marker records
		// 0 here. The marker's time is recorded before any file is checked.
		directoryModTimes.put(name, f.lastModified());

		// Lists the directory tree recursively; true is passed to CommonUtil.listFiles for that.
		// An empty tree ends the load with no change to fileModTimes.
		List files = CommonUtil.listFiles(dir, true);
		if (CommonUtil.isEmpty(files)) return false;

		// If there is an ext or lib directory, remove all files in that tree or else it will try to load them
		File extDir = new File(getStudiesDirectory(), "ext");
		if (!extDir.exists()) {
			extDir = new File(getStudiesDirectory(), "lib");
		}
		if (extDir.exists()) {
			// Iterates over a copy because files is modified inside the loop. Only files whose
			// parent or grandparent folder is the ext or lib folder are removed.
			for (File file : new ArrayList<File>(files)) {
				File dir2 = file.getParentFile();
				if (dir2.equals(extDir) || dir2.getParentFile().equals(extDir)) {
					files.remove(file);
				}
			}
		}

		List resources = new ArrayList();
		List jars = new ArrayList();
		for (File file : (List<File>)files) {
			try {
				if (file.isDirectory()) continue;
				// The extension is taken from the last '.' in the full canonical path. A path with
				// no '.' at all is skipped before any time is recorded for it.
				String canonical = file.getCanonicalPath();
				Long lastModTime = (Long)fileModTimes.get(canonical);
				if (canonical.lastIndexOf('.') < 0) continue;
				String ext = canonical.substring(canonical.lastIndexOf('.')).toUpperCase();
				// A file counts as changed when it has never been seen or its time moved forward.
				// Its time is recorded even when its extension is none of the three loadable ones,
				// so such files, and the marker itself, are not reconsidered until they change.
				if (lastModTime == null || lastModTime < file.lastModified()) {
					if (ext.equals(".JAR")) {
						jars.add(file);
					}
					else if (ext.equals(".PROPERTIES") || ext.equals(".CLASS")) {
						resources.add(file);
					}
					fileModTimes.put(canonical, file.lastModified());
				}
			}
			catch (Exception e) {}
		}

		// When nothing loadable changed, the marker is left alone and the method reports no
		// change.
		if (CommonUtil.isEmpty(resources) && CommonUtil.isEmpty(jars)) {
			return false;
		}
		else {
			try {
				// Writing the current time into the marker advances its modification time.
				// Recording that time means a later unforced scan is skipped until something
				// touches the marker again. fileModTimes already holds the new file times, so if
				// this write fails on an unforced run these files are treated as seen.
				PrintWriter writer = new PrintWriter(new FileWriter(f));
				writer.print(System.currentTimeMillis());
				writer.flush();
				writer.close();
				f = new File(dir, ".last_updated"); // get the new modified date
				directoryModTimes.put(name, f.lastModified());
			}
			catch (Exception e) {
				CommonUtil.logger.warning("StudyFactory::loadDirectory() error create file: .last_update " + e.getMessage());
				if (!force) return false;
			}
		}

		boolean changed = false;
		List classes = new ArrayList();
		if (!CommonUtil.isEmpty(resources)) {
			try {
				// If there is a dev folder, load those classes also
				File devDir = new File(dir, "dev");
				// Two loaders are made per scan: one rooted at the studies directory and one at
				// its dev subfolder, both with this factory's loader as parent. Files under dev
				// are given to the dev loader with the "dev/" prefix stripped.
				StudyClassLoader loader = new StudyClassLoader(new URL[]{dir.toURI().toURL()}, StudyFactory.class.getClassLoader());
				StudyClassLoader devLoader = new StudyClassLoader(new URL[]{devDir.toURI().toURL()}, StudyFactory.class.getClassLoader());
				// The root path lets each file be turned into a relative name. Example: root
				// /x/studies and file /x/studies/dev/pkg/MyStudy.class give
				// "dev/pkg/MyStudy.class", then "pkg/MyStudy.class" for the dev loader.
				String root = dir.getCanonicalPath();
				// Properties files first
				for (File file : (List<File>)resources) {
					String canonical = file.getCanonicalPath();
					String ext = canonical.substring(canonical.lastIndexOf('.')).toUpperCase();
					if (!ext.equals(".PROPERTIES")) continue;
					String filepath = canonical.substring(root.length() + 1);
					// Both separators are checked so the relative path is recognised on Windows
					// and Unix-style systems.
					if (filepath.startsWith("dev\\") || filepath.startsWith("dev/")) {
						if (loadResource(filepath.substring(4), devLoader, classes)) changed = true;
					}
					else {
						if (loadResource(filepath, loader, classes)) changed = true;
					}
				}

				// Study classes second
				for (File file : (List<File>)resources) {
					String canonical = file.getCanonicalPath();
					String ext = canonical.substring(canonical.lastIndexOf('.')).toUpperCase();
					if (ext.equals(".PROPERTIES")) continue;
					String filepath = canonical.substring(root.length() + 1);
					if (filepath.startsWith("dev\\") || filepath.startsWith("dev/")) {
						if (loadResource(filepath.substring(4), devLoader, classes)) changed = true;
					}
					else {
						if (loadResource(filepath, loader, classes)) changed = true;
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!CommonUtil.isEmpty(jars)) {
			try {
				// Each jar gets its own StudyClassLoader. Its entries are walked twice:
				// .properties first, then all other entries. A failure in one jar is printed and
				// the next jar is still tried, but an exception from close() leaves the outer
				// catch and ends the jar loop.
				for (File jar : (List<File>)jars) {
					CommonUtil.logger.info(Messages.get("LOG_STUDY_LOADING_JAR", jar.getAbsolutePath()));
					JarFile jarFile = null;
					try {
						jarFile = new JarFile(jar);
						StudyClassLoader loader = new StudyClassLoader(new URL[]{jar.toURI().toURL()});
						for (Enumeration enumeration = jarFile.entries(); enumeration.hasMoreElements(); ) {
							JarEntry entry = (JarEntry)enumeration.nextElement();
							if (entry.isDirectory()) continue;
							String name2 = entry.getName();
							// Jar entry names always use '/' and loadResource maps it to dots.
							// Entries without a '.' or with another extension are skipped in this
							// first pass.
							if (name2.lastIndexOf('.') < 0 || !name2.substring(name2.lastIndexOf('.')).toUpperCase().equals(".PROPERTIES")) continue;
							if (loadResource(name2, loader, classes)) changed = true;
						}
						for (Enumeration enumeration = jarFile.entries(); enumeration.hasMoreElements(); ) {
							JarEntry entry = (JarEntry)enumeration.nextElement();
							if (entry.isDirectory()) continue;
							String name2 = entry.getName();
							// Every non-properties entry reaches loadResource, which returns false
							// for extensions other than .class. So images or other files in the
							// jar do not mark a change.
							if (name2.lastIndexOf('.') < 0 || name2.substring(name2.lastIndexOf('.')).toUpperCase().equals(".PROPERTIES")) continue;
							if (loadResource(name2, loader, classes)) changed = true;
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					finally {
						if (jarFile != null) jarFile.close();
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Register all our study classes
		for (Class cl : (List<Class>)classes) {
			try {
				registerStudyClass(cl);
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
		// Caches are cleared when any bundle or class loaded, including a scan that only loaded
		// properties files.
		if (changed) clearCaches();
		return changed;
	}


	/**
	 * Loads one relative resource name through the given loader. Bundles go into resourceBundles
	 * and Study subclasses are added to classes. Returns true only when something was actually
	 * loaded. Callers only pass names containing a '.'.
	 */
	private static boolean loadResource(String name, StudyClassLoader loader, List classes) {
		String ext = name.substring(name.lastIndexOf('.')).toUpperCase();
		// Drops the extension and turns both path separators into dots. Example:
		// "pkg/sub/MyStudy.class" becomes "pkg.sub.MyStudy", and "pkg\Labels_de.properties"
		// becomes "pkg.Labels_de".
		String rbname = CommonUtil.replace(CommonUtil.replace(name.substring(0, name.lastIndexOf('.')), "/", "."), "\\", ".");
		if (ext.equals(".PROPERTIES")) {
			try {
				// ResourceBundle.getBundle throws MissingResourceException when nothing is found.
				// That case lands in the catch below and is logged.
				ResourceBundle res = ResourceBundle.getBundle(rbname, TaskScheduler.getLocale(), loader);
				if (res == null) return false;
				resourceBundles.put(rbname, res);
				// The bundle is also stored under the name cut at the first underscore. Example:
				// "pkg.Labels_de" is also stored as "pkg.Labels", so
				// loadResourceBundle("pkg.Labels") hits the cache. The cut is at the first
				// underscore anywhere in the dotted name.
				if (rbname.indexOf('_') >= 0) { // register the base name as well
					resourceBundles.put(rbname.substring(0, rbname.indexOf('_')), res);
				}
				return true;
			}
			catch (Throwable e) {
				CommonUtil.logger.severe(Messages.get("LOG_STUDY_UNABLE_TO_LOAD_RB", rbname, e.getMessage()));
				StudyLog.logEvent((Study)null, Enums.LogType.ERROR, Messages.get("LOG_STUDY_UNABLE_TO_LOAD_RB", rbname, e.getMessage()));
				return false;
			}
		}
		else if (ext.equals(".CLASS")) {
			try {
				// StudyClassLoader.loadStudyClass is tried first. Only classes that are Study
				// subclasses are collected, so helper classes in the same folder return false and
				// do not count as a change.
				Class cl = loader.loadStudyClass(rbname);
				if (!Study.class.isAssignableFrom(cl)) return false;
				classes.add(cl);
				return true;
			}
			catch (Throwable e) {
				// fall back to the standard class lookup
				try {
					// The fallback uses Class.forName with initialize set to true, so the class's
					// static initializer runs here, not at registration.
					Class cl = Class.forName(rbname, true, loader);
					if (!Study.class.isAssignableFrom(cl)) return false;
					classes.add(cl);
					return true;
				}
				catch (Throwable e1) {
					// Both the logger and the study log receive the message of the first failure,
					// e, not the fallback's e1.
					CommonUtil.logger.severe(Messages.get("LOG_STUDY_UNABLE_TO_LOAD_CLASS", rbname, e.getMessage()));
					StudyLog.logEvent((Study)null, Enums.LogType.ERROR, Messages.get("LOG_STUDY_UNABLE_TO_LOAD_CLASS", rbname, e.getMessage()));
					return false;
				}
			}
		}
		return false;
	}


	/**
	 * Get the StudyInfo for a study class, the attributes of the study from the StudyHeader.
	  */
	public static StudyInfo getStudyInfo(Study study) {
		// Builds the key from the StudyHeader on the instance's class, in the same namespace;id
		// form used by defaultFavorites and findStudyInfo's fallback. A null study gives null. A
		// study whose class is not registered under that key also gives null, which
		// createConfigFromStudy turns into a null config.
		if (study == null) return null;
		StudyHeader header = study.getClass().getAnnotation(StudyHeader.class);
		return (StudyInfo)studyInfos.get(header.namespace() + ";" + header.id());
	}


	/**
	 * Joins the two parts with ';' and does an exact lookup. No fallback namespace is tried.
	 */
	public static StudyInfo getStudyInfoById(String namespace, String id) {
		return (StudyInfo)studyInfos.get(namespace + ";" + id);
	}


	/**
	 * Looks up an id exactly as given. An id without ';' is then retried under the
	 * "com.melsanex" namespace; an id with ';' that was not found returns null. Passing a null
	 * id throws.
	 */
	public static StudyInfo findStudyInfo(String id) {
		// An exact hit covers both full namespace;id keys and any other key the catalogue holds.
		StudyInfo info = (StudyInfo)studyInfos.get(id);
		if (info != null) return info;
		// Null out if they used namespace syntax such as com.melsanex;WOODIE PIVOTS
		if (id.indexOf(';') >= 0) return null; // not found
		// A plain id such as "RSI" is retried under the built-in namespace that defaultFavorites
		// uses.
		return getStudyInfoById("com.melsanex", id);
	}


	/**
	 * Makes a study with the graph's data context for defaults, then gives it the config's
	 * Settings object. Returns null when the study cannot be made or its StudyInfo is unsupported.
	 */
	public static Study createStudyFromConfig(StudyModel config, Graph graph) {
		Study study = createStudyWithDefaults(config.getStudyInfo(), new DefaultsImpl(graph == null ? null : graph.getDataContext()));
		if (study == null) return null;
		study.setSettings(config.getSettings());
		return study;
	}


	/**
	 * Makes a study with empty defaults. Unlike createStudyWithDefaults, an exception from
	 * initialize is printed and the study is still returned. A null, unsupported or uninstantiable
	 * info gives null.
	 */
	public static Study createStudy2(StudyInfo info) {
		if (info == null) {
			CommonUtil.logger.warning("StudyFactory::createStudy() StudyInfo is null!");
			return null;
		}
		try {
			// The unique id is looked up again so the class currently registered for it is used.
			// After a reload that is the newly loaded class, not the one the caller's info points
			// at. The support check below still reads the caller's info.
			StudyInfo info2 = findStudyInfo(info.getUniqueId());
			if (info2 == null) {
				CommonUtil.logger.warning("StudyFactory::createStudy() target info not found! " + info.getUniqueId());
				info2 = info; // try creating from the original info...
			}
			// getDeclaredConstructor() needs a no-argument constructor declared on the class. Any
			// reflection failure is caught by the outer Throwable handler and gives null.
			Study study = (Study)info2.getStudyClass().getDeclaredConstructor().newInstance();
			try {
				study.initialize(new DefaultsImpl());
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
			if (info.isSupported()) return study;
			else CommonUtil.logger.warning("StudyFactory::createStudy() study is not supported: " + info.getName() + " " + info.getUniqueId());
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Makes a study and initializes it with the given defaults. Any exception during construction
	 * or initialize gives null, as does an unsupported caller info. The same re-lookup by unique
	 * id as in createStudy2 picks the currently registered class.
	 */
	public static Study createStudyWithDefaults(StudyInfo info, Defaults defaults) {
		if (info == null) {
			CommonUtil.logger.warning("StudyFactory::createStudy2() StudyInfo is null!");
			return null;
		}
		try {
			StudyInfo info2 = findStudyInfo(info.getUniqueId());
			if (info2 == null) {
				CommonUtil.logger.warning("StudyFactory::createStudy() target info not found! " + info.getUniqueId());
				info2 = info; // try creating from the original info...
			}
			Study study = (Study)info2.getStudyClass().getDeclaredConstructor().newInstance();
			study.initialize(defaults);
			// The instance is built and initialized before the support check, so an unsupported
			// study still runs its constructor and initialize before being discarded.
			if (info.isSupported()) return study;
			else CommonUtil.logger.warning("StudyFactory::createStudy2() study is not supported: " + info.getName() + " " + info.getUniqueId());
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Adds the header's default trading sessions to fresh settings. Nothing happens when the info
	 * is null, sessions are not supported, or the count is 0. A negative count reaches the final
	 * branch, whose loop then runs zero times.
	 */
	public static void addSessions(Settings settings, StudyInfo info) {
		if (info == null || !info.isSupportsSessions() || info.getSessions() == 0) return;
		// The fixed values use the same 3600000-per-hour unit as the loop below. 36000000 and
		// 57600000 are 10 × 3600000 and 16 × 3600000, one span from hour 10 to hour 16 in that
		// unit.
		if (info.getSessions() == 1) { // One session
			settings.addSession(new TimeFrame(36000000, 57600000, false));
		}
		else if (info.getSessions() == 2) { // Two sessions
			settings.addSession(new TimeFrame(36000000, 43200000, false));
			settings.addSession(new TimeFrame(50400000, 57600000, false));
		}
		else if (info.getSessions() == 3) { // Three sessions
			settings.addSession(new TimeFrame(32400000, 41400000, false));
			settings.addSession(new TimeFrame(46800000, 50400000, false));
			settings.addSession(new TimeFrame(55800000, 61200000, false));
		}
		else { // 4 or more
			// Four or more sessions become one-hour spans starting at hour 6 and stepping two
			// hours. Example: 4 sessions give 6–7, 8–9, 10–11 and 12–13, that is (21600000,
			// 25200000) for the first. The hours value never changes inside the loop.
			int hour = 6;
			int hours = 1;
			int offset = 2;
			for (int i=1; i<=info.getSessions(); i++) {
				settings.addSession(new TimeFrame(hour*3600000, (hour+hours)*3600000, false));
				hour += offset;
			}
		}
	}


	/**
	 * Makes a study with the graph's data context and derives its config. Null comes back if the
	 * study cannot be created, because getStudyInfo(null) is null.
	 */
	public static StudyModel createConfig(StudyInfo info, Graph graph) {
		return createConfigFromStudy(createStudyWithDefaults(info, new DefaultsImpl(graph == null ? null : graph.getDataContext())), graph);
	}


	/**
	 * Builds a config for a study instance. It starts from stored JSON defaults for the study's
	 * namespace;id when present and valid, otherwise from a fresh model built from the study's
	 * settings descriptor. Every choice-limited input is then checked against its allowed values.
	 */
	public static StudyModel createConfigFromStudy(Study study, Graph graph) {
		StudyInfo info = getStudyInfo(study);
		if (info == null) return null;

		StudyModel config = null;

		String defaultId = info.getNamespace() + ";" + info.getId();
		String json = com.melsanex.platform.databean.Defaults.get(defaultId);
		// A missing, empty or non-JSON stored value falls through to a fresh config. Parse errors
		// are printed and also leave config null.
		if (!CommonUtil.isNullOrEmpty(json)) {
			try {
				if (JsonSerializable.isJson(json)) {
					config = StudyModel.fromMap(new JSONObject(json).toMap());
					// Set the correct timeframe adjustment
					if (config != null) {
						// Visibility stored as EQUALS, GTE or LTE is re-applied against the
						// current bar size, or 15-minute bars when there is no graph. Only the
						// first matching kind in that order is applied.
						BarSize barSize = graph == null ? BarSize.minute(15) : graph.getDataContext().getBarSize();
						if (config.isVisibilityEquals()) {
							config.setVisibility(Enums.Visibility.EQUALS, barSize);
						}
						else if (config.isVisibilityGTE()) {
							config.setVisibility(Enums.Visibility.GTE, barSize);
						}
						else if (config.isVisibilityLTE()) {
							config.setVisibility(Enums.Visibility.LTE, barSize);
						}
					}
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
			}
		}
		if (config == null) {
			// A fresh config gets Settings from the study's descriptor. Bar updates are forced on
			// when the header requires them.
			config = new StudyModel(info);
			Settings settings = new Settings(study.getSettingsDescriptor());
			if (info.isRequiresBarUpdates()) {
				settings.setBarUpdates(true);
			}
			config.setSettings(settings);
			// InstrumentCompare is the only study given a FULL overlay position by default.
			if (study instanceof InstrumentCompare) {
				config.setOverlayPosition(Enums.OverlayPosition.FULL);
			}
			// Sessions are added only to fresh configs; a config restored from stored defaults
			// keeps the sessions it was saved with.
			addSessions(settings, info);
		}

		// Reset any inputs that are not one of the allowed values to the default
		Settings settings = config.getSettings();
		// Applies to both stored and fresh configs. An input whose value is not among its
		// descriptor's allowed values is reset to the descriptor's default, or to the first
		// allowed value when there is no default. Descriptors with no allowed values are skipped.
		for (SettingDescriptor setting : (List<SettingDescriptor>)study.getSettingsDescriptor().getSettings()) {
			if (setting instanceof InputDescriptor) {
				InputDescriptor inputD = (InputDescriptor)setting;
				Object input = settings.getInput(inputD.getId());
				if (inputD.getInputs() == null || inputD.getInputs().length == 0) continue;
				boolean found = false;
				for (Object o : inputD.getInputs()) {
					// InputDescriptor values also match by toString, so a stored "CLOSE" string is
					// accepted for an allowed value whose toString is "CLOSE". It is kept as the
					// string, not converted.
					if (CommonUtil.isEqual(o, input) || o != null && input != null && CommonUtil.isEqual((Object)o.toString(), (Object)input.toString())) {
						found = true;
						break;
					}
				}
				if (!found) {
					Object value = inputD.getDefaultValue();
					if (value == null) value = inputD.getInputs()[0];
					settings.setInput(setting.getId(), value);
				}
			}
			else if (setting instanceof InputDesc) {
				InputDesc inputD = (InputDesc)setting;
				Object input = settings.getInput(inputD.getId());
				if (inputD.getInputs() == null || inputD.getInputs().length == 0) continue;
				boolean found = false;
				for (Object o : inputD.getInputs()) {
					if (CommonUtil.isEqual(o, input)) {
						found = true;
						break;
					}
				}
				if (!found) {
					Object value = inputD.getDefaultValue();
					if (value == null) value = inputD.getInputs()[0];
					else if (value instanceof InputInfo) value = ((InputInfo)value).getValue();
					settings.setInput(setting.getId(), value);
				}
			}
			else if (setting instanceof DiscreteDescriptor) {
				DiscreteDescriptor d = (DiscreteDescriptor)setting;
				String value = settings.getString(setting.getId());
				if (CommonUtil.isEmpty(d.getValues())) continue;
				boolean found = false;
				for (NVP iv : (List<NVP>)d.getValues()) {
					if (CommonUtil.isEqual((Object)iv.getValue(), (Object)value)) {
						found = true;
						break;
					}
				}
				if (!found) {
					String ivalue = d.getDefaultValue();
					if (ivalue == null) ivalue = ((NVP)d.getValues().get(0)).getValue();
					settings.setString(setting.getId(), ivalue);
				}
			}
		}
		return config;
	}


	/**
	 * Makes the live chart object for a config. A strategy's StudyInfo produces a ChartStrategy,
	 * anything else a plain StudyWrapper. Null comes back when the config has no StudyInfo or the
	 * study cannot be created.
	 */
	public static StudyWrapper createChartStudy(StudyModel config, Graph graph) {
		StudyInfo info = config.getStudyInfo();
		if (info == null) {
			CommonUtil.logger.warning(Messages.get("LOG_STUDY_CREATE_NOT_FOUND"));
			StudyLog.logEvent((Study)null, Enums.LogType.ERROR, Messages.get("LOG_STUDY_CREATE_NOT_FOUND"));
			return null;
		}
		Study study = createStudyWithDefaults(info, new DefaultsImpl(graph == null ? null : graph.getDataContext()));
		if (study == null) return null;
		StudyWrapper wrapper = null;
		if (info.isStrategy()) wrapper = new ChartStrategy(study, config, graph);
		else {
			wrapper = new StudyWrapper(study, config, graph);
		}

		// Only a StudyGraph whose chart id equals the config's graph id gets the wrapper set on
		// it. Otherwise the wrapper is only returned, for the caller to place.
		if (graph instanceof StudyGraph) {
			final StudyGraph studyGraph = (StudyGraph)graph;
			if (CommonUtil.isEqual((Object)config.getGraphId(), (Object)graph.getChart().getId())) studyGraph.setStudy(wrapper);
		}
		return wrapper;
	}


	/**
	 * Lists non-strategy, non-component StudyInfos whose menu, menu2 or menu3 equals the given
	 * menu, and caches the list until clearCaches. An info is added once per matching field, so
	 * one with menu and menu2 both equal to the argument appears twice. The returned list is the
	 * cached object itself.
	 */
	public static List getStudiesByMenu(String menu) {
		synchronized (studiesByMenu) {
			List list = (List)studiesByMenu.get(menu);
			if (list != null) return list;
			list = new ArrayList();
			// The catalogue values are copied before iterating, so registrations on other threads
			// do not disturb the walk.
			Iterator it = new ArrayList(studyInfos.values()).iterator();
			while (it.hasNext()) {
				StudyInfo info = (StudyInfo)it.next();
				if (info.isStrategy() || info.isComponentStrategy()) continue;
				if (CommonUtil.isEqual((Object)info.getMenu(), (Object)menu)) list.add(info);
				if (CommonUtil.isEqual((Object)info.getMenu2(), (Object)menu)) list.add(info);
				if (CommonUtil.isEqual((Object)info.getMenu3(), (Object)menu)) list.add(info);
			}
			studiesByMenu.put(menu, list);
			return list;
		}
	}


	/**
	 * Same as getStudiesByMenu but for strategies, with component strategies still excluded. The
	 * same per-field duplicates can occur, and the cached list is returned.
	 */
	public static List getStrategiesByMenu(String menu) {
		synchronized (strategiesByMenu) {
			List list = (List)strategiesByMenu.get(menu);
			if (list != null) return list;
			list = new ArrayList();
			Iterator it = new ArrayList(studyInfos.values()).iterator();
			while (it.hasNext()) {
				StudyInfo info = (StudyInfo)it.next();
				if (!info.isStrategy() || info.isComponentStrategy()) continue;
				if (CommonUtil.isEqual((Object)info.getMenu(), (Object)menu)) list.add(info);
				if (CommonUtil.isEqual((Object)info.getMenu2(), (Object)menu)) list.add(info);
				if (CommonUtil.isEqual((Object)info.getMenu3(), (Object)menu)) list.add(info);
			}
			strategiesByMenu.put(menu, list);
			return list;
		}
	}


	/**
	 * Lazily built lists; null means not built yet. clearCaches nulls them all, and the getters
	 * below rebuild on demand without any lock.
	 */
	private static List cachedStrategies, cachedStudies, cachedOverlayMenus, cachedIndicatorMenus, cachedStrategyMenus;

	/**
	 * Collects the distinct, sorted, non-empty menu names of non-component entries marked as
	 * strategies. The TreeSet sorts and removes repeats.
	 */
	public static List getOverlayMenus() {
		if (cachedOverlayMenus != null) return cachedOverlayMenus;
		SortedSet menus = new TreeSet();
		Iterator it = new ArrayList(studyInfos.values()).iterator();
		while (it.hasNext()) {
			StudyInfo info = (StudyInfo)it.next();
			if (!info.isStrategy() || info.isComponentStrategy()) continue;
			if (!CommonUtil.isNullOrEmpty(info.getMenu())) menus.add(info.getMenu());
			if (!CommonUtil.isNullOrEmpty(info.getMenu2())) menus.add(info.getMenu2());
			if (!CommonUtil.isNullOrEmpty(info.getMenu3())) menus.add(info.getMenu3());
		}
		cachedOverlayMenus = new ArrayList<>(menus);
		return cachedOverlayMenus;
	}


	/**
	 * Starts with the fixed menu labels in their set order, adding the instrument menu first only
	 * when the build enables it. It then appends, in sorted order, any other menu names used by
	 * non-strategy, non-component entries. A study whose menu equals a translated standard label
	 * stays in the standard slot instead of being repeated.
	 */
	public static List getIndicatorMenus() {
		if (cachedIndicatorMenus != null) return cachedIndicatorMenus;
		List standardMenus = new ArrayList();
		if (BuildEdition.isInstrumentMenuEnabled()) standardMenus.add(translate("MENU_INSTRUMENT"));
		standardMenus.add(translate("LBL_MOVING_AVERAGE"));
		standardMenus.add(translate("LBL_OVERLAYS"));
		standardMenus.add(translate("LBL_ASTROLOGICAL"));
		standardMenus.add(translate("LBL_BAR_PATTERNS"));
		standardMenus.add(translate("LBL_GENERAL_INDICATORS"));
		standardMenus.add(translate("LBL_VOLUME_INDICATORS"));
		standardMenus.add(translate("LBL_WILDER_INDICATORS"));
		standardMenus.add(translate("LBL_WILLIAMS_INDICATORS"));
		standardMenus.add(translate("LBL_CHANDE_INDICATORS"));
		standardMenus.add(translate("LBL_CHAIKIN_INDICATORS"));
		standardMenus.add(translate("LBL_SIGNAL_INDICATORS"));
		standardMenus.add(translate("LBL_CUSTOM_INDICATORS"));

		SortedSet menus = new TreeSet();
		Iterator it = new ArrayList(studyInfos.values()).iterator();
		while (it.hasNext()) {
			StudyInfo info = (StudyInfo)it.next();
			if (info.isStrategy() || info.isComponentStrategy()) continue;
			if (!CommonUtil.isNullOrEmpty(info.getMenu())) menus.add(info.getMenu());
			if (!CommonUtil.isNullOrEmpty(info.getMenu2())) menus.add(info.getMenu2());
			if (!CommonUtil.isNullOrEmpty(info.getMenu3())) menus.add(info.getMenu3());
		}
		it = menus.iterator();
		while (it.hasNext()) {
			String menu = (String)it.next();
			if (!standardMenus.contains(menu)) standardMenus.add(menu);
		}
		cachedIndicatorMenus = standardMenus;
		return cachedIndicatorMenus;
	}


	/**
	 * Collects sorted, distinct menu names of non-strategy, non-component entries whose header
	 * allows graph overlay. Unlike the other builders it iterates the catalogue values directly
	 * rather than a copy.
	 */
	public static List getStrategyMenus() {
		if (cachedStrategyMenus != null) return cachedStrategyMenus;
		SortedSet menus = new TreeSet();
		Iterator it = studyInfos.values().iterator();
		while (it.hasNext()) {
			StudyInfo info = (StudyInfo)it.next();
			if (info.isStrategy() || info.isComponentStrategy()) continue;
			if (!info.isSupportsGraphOverlay()) continue;
			if (!CommonUtil.isNullOrEmpty(info.getMenu())) menus.add(info.getMenu());
			if (!CommonUtil.isNullOrEmpty(info.getMenu2())) menus.add(info.getMenu2());
			if (!CommonUtil.isNullOrEmpty(info.getMenu3())) menus.add(info.getMenu3());
		}
		cachedStrategyMenus = new ArrayList(menus);
		return cachedStrategyMenus;
	}


	/**
	 * Supported, non-strategy, non-component StudyInfos, ordered by the TreeSet using StudyInfo's
	 * own ordering. Entries that compare equal collapse into one.
	 */
	public static List getStudies() {
		if (cachedStudies != null) return cachedStudies;
		SortedSet studies = new TreeSet();
		Iterator it = studyInfos.values().iterator();
		while (it.hasNext()) {
			StudyInfo info = (StudyInfo)it.next();
			if (info.isComponentStrategy()) continue;
			if (!info.isSupported() || info.isStrategy()) continue;
			studies.add(info);
		}
		cachedStudies = new ArrayList(studies);
		return cachedStudies;
	}


	/**
	 * Supported strategies that are not components, ordered and de-duplicated by the TreeSet in
	 * the same way as getStudies.
	 */
	public static List getStrategies() {
		if (cachedStrategies != null) return cachedStrategies;
		SortedSet strategies = new TreeSet();
		Iterator it = studyInfos.values().iterator();
		while (it.hasNext()) {
			StudyInfo info = (StudyInfo)it.next();
			if (info.isComponentStrategy()) continue;
			if (!info.isSupported() || !info.isStrategy()) continue;
			strategies.add(info);
		}
		cachedStrategies = new ArrayList(strategies);
		return cachedStrategies;
	}


	/**
	 * Registers a class as an ordinary study or strategy; only the entry, exit and filter
	 * components go through the flagged variant with true.
	 */
	private static void registerStudyClass(Class cl) {
		registerStudyClassWithFlag(cl, false);
	}


	/**
	 * Turns a class's StudyHeader into a StudyInfo, stores it, and tells every live listener. A
	 * class without the annotation is logged to both logs and skipped. Caches are not cleared
	 * here; the static initializer and loadDirectory2 do that after a batch.
	 */
	private static void registerStudyClassWithFlag(Class cl, boolean componentOnly) {
		StudyHeader sh = (StudyHeader)cl.getAnnotation(StudyHeader.class);
		if (sh == null) {
			CommonUtil.logger.severe(Messages.get("LOG_STUDY_MISSING_HEADER", cl.getName()));
			StudyLog.logEvent((Study)null, Enums.LogType.ERROR, Messages.get("LOG_STUDY_MISSING_HEADER", cl.getName()));
			return;
		}
		StudyInfo info = new StudyInfo(sh.namespace(), sh.id());
		info.setStudyClass(cl);
		info.setOverlay(sh.overlay());
		info.setUnderlayByDefault(sh.underlayByDefault());
		info.setSecured(sh.secured());
		info.setStrategy(sh.strategy());
		info.setRequiresVolume(sh.requiresVolume());
		info.setMultipleInstruments(sh.multipleInstrument());
		info.setRequiresBidAskHistory(sh.requiresBidAskHistory());
		info.setSupportsGraphOverlay(sh.studyOverlay());
		info.setSupportsSignals(sh.signals());
		info.setRequiresBarUpdates(sh.requiresBarUpdates());
		info.setBarUpdatesByDefault(sh.barUpdatesByDefault());
		info.setSupportsBarUpdates(sh.supportsBarUpdates());
		info.setAllowTickAggregate(sh.allowTickAggregate());
		info.setAllowTickFilter(sh.allowTickFilter());
		info.setRequiresUseAccountPosition(sh.requiresUseAccountPosition());
		info.setSupportsUseAccountPosition(sh.supportsUseAccountPosition());
		info.setAutoEntry(sh.autoEntry());
		info.setManualEntry(sh.manualEntry());
		info.setSupportsLongShort(sh.supportsLongShort());
		info.setResourceBundle(sh.rb());
		info.setName(sh.name());
		info.setDescription(sh.desc());
		info.setGraphLabel(sh.label());
		info.setTabName(sh.tabName());
		info.setMenu(sh.menu());
		info.setMenu2(sh.menu2());
		info.setMenu3(sh.menu3());
		info.setHelpLink(sh.helpLink());
		info.setShowTradeOptions(sh.showTradeOptions());
		info.setSupportsTradeLots(sh.supportsTradeLots());
		info.setSupportsPositionType(sh.supportsPositionType());
		info.setSupportsEnterOnActivate(sh.supportsEnterOnActivate());
		info.setSupportsCloseOnDeactivate(sh.supportsCloseOnDeactivate());
		info.setSupportsSessions(sh.supportsSessions());
		info.setSessions(sh.sessions());
		info.setSupportsEnterOnSessionStart(sh.supportsEnterOnSessionStart());
		info.setSupportsCloseOnSessionEnd(sh.supportsCloseOnSessionEnd());
		info.setSupportsTIF(sh.supportsTIF());
		// The component flag comes from the caller, not from the header. It decides whether the
		// info is hidden from the study, strategy and menu lists.
		info.setComponentStrategy(componentOnly);
		// Storing under an existing unique id replaces the earlier StudyInfo, which is how
		// reloaded classes take over from older ones.
		studyInfos.put(info.getUniqueId(), info);
		try {
			// Listener callbacks run on the registering thread while the listeners lock is held.
			// addListener or removeListener on another thread waits until every callback finishes.
			// A listener that throws is printed and the rest are still called.
			synchronized (listeners) {
				for (WeakReference wr : (List<WeakReference>)listeners.getReferences()) {
					if (wr != null && wr.get() != null) {
						try {
							((StudyClassListener)wr.get()).studyClassLoaded(info);
						}
						catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		catch (Throwable e2) {
			e2.printStackTrace();
		}
	}


	/**
	 * Uses the same lock as the notification loop, so a listener is never added in the middle of a
	 * notification pass.
	 */
	public static void addListener(StudyClassListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}


	/**
	 * Same lock as addListener and the notification loop.
	 */
	public static void removeListener(StudyClassListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}


	/**
	 * Each menu map is cleared under its own lock, the same lock getStudiesByMenu and
	 * getStrategiesByMenu hold while building. So a build in progress finishes before the clear.
	 * The list caches are only nulled, and rebuild on their next request.
	 */
	private static void clearCaches() {
		synchronized (studiesByMenu) {
			studiesByMenu.clear();
		}
		synchronized (strategiesByMenu) {
			strategiesByMenu.clear();
		}
		cachedStrategies = null;
		cachedStudies = null;
		cachedOverlayMenus = null;
		cachedIndicatorMenus = null;
		cachedStrategyMenus = null;
	}


	/**
	 * Looks up a localized label with optional parameters through TimeFormat.getString.
	 * getIndicatorMenus uses it for the standard menu names it compares with the menu names from
	 * study headers.
	 */
	protected static String translate(String key, Object... params) {
		return TimeFormat.getString(key, params);
	}
}
