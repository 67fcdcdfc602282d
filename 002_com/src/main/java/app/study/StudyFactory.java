/*
 * Keeps a registry of study classes keyed by their header's namespace and id, builds it from each
 * class's StudyHeader annotation, and turns registry entries into study instances, wrappers and
 * configurations for charts. The static initializer registers the built-in classes, and
 * reloadStudies scans an extensions directory for changed properties, class and jar files, loads
 * them through plugin class loaders and registers any Study subclasses found. Each successful
 * registration notifies load listeners, and the menu and list caches are cleared after the
 * built-ins are registered and after any reload that loaded something. Lookups by id try the
 * registry first and fall back to registered FavoriteStudy wrappers, which carry a ready
 * StudyModel. Lists of recent and favourite ids are kept here too, with recents capped by a
 * configured maximum.
 */
package app.study;

import com.melsanex.common.Globals;
import com.melsanex.common.LocaleUtil;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.CellRegistry;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.AppConfig;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OverlayPosition;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.GlobalActions;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.PluginClassLoader;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.premium_study.hurst.HurstCycles;
import com.melsanex.platform.premium_study.order_flow.BidAskVolume;
import com.melsanex.platform.premium_study.order_flow.BigTrades;
import com.melsanex.platform.premium_study.order_flow.CumulativeDelta;
import com.melsanex.platform.premium_study.order_flow.DOMPower;
import com.melsanex.platform.premium_study.order_flow.DeltaVolume;
import com.melsanex.platform.premium_study.order_flow.DepthBarContext;
import com.melsanex.platform.premium_study.order_flow.DepthOfMarketStudy;
import com.melsanex.platform.premium_study.order_flow.MarketDepthStudy;
import com.melsanex.platform.premium_study.order_flow.OrderHeatmapStudy;
import com.melsanex.platform.premium_study.order_flow.SpeedGauge;
import com.melsanex.platform.premium_study.order_flow.SpeedOfTape;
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
import com.melsanex.platform.study.general.StochasticFull;
import com.melsanex.platform.study.general.StochasticSC;
import com.melsanex.platform.study.general.SupportResistanceOsc;
import com.melsanex.platform.study.general.TDI;
import com.melsanex.platform.study.general.TRIX;
import com.melsanex.platform.study.general.TfsMobInd;
import com.melsanex.platform.study.general.TrendAnalysisIndex;
import com.melsanex.platform.study.general.TurboStochasticsFast;
import com.melsanex.platform.study.general.TurboStochasticsSlow;
import com.melsanex.platform.study.general.TwiggsMoneyFlow;
import com.melsanex.platform.study.general.UltimateOsc;
import com.melsanex.platform.sdk.profile.VolumeProfileStudy;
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
import com.melsanex.platform.study.instrument.InstrumentGraph;
import com.melsanex.platform.study.instrument.InstrumentOverlay;
import com.melsanex.platform.study.instrument.InstrumentRatio;
import com.melsanex.platform.study.instrument.Spread;
import com.melsanex.platform.study.ma.AdaptiveMovingAverage;
import com.melsanex.platform.study.ma.DoubleMovingAverage;
import com.melsanex.platform.study.ma.ExponentialMovingAverage;
import com.melsanex.platform.study.ma.HullMA;
import com.melsanex.platform.study.ma.LinearWeightedAverage;
import com.melsanex.platform.study.ma.MACross;
import com.melsanex.platform.study.ma.ModifiedMovingAverage;
import com.melsanex.platform.study.ma.SimpleMovingAverage;
import com.melsanex.platform.study.ma.SmoothedMovingAverage;
import com.melsanex.platform.study.ma.TriangularMovingAverage;
import com.melsanex.platform.study.ma.VWAP;
import com.melsanex.platform.study.ma.WeightedMovingAverage;
import com.melsanex.platform.study.ma.ZeroLagMovingAverage;
import com.melsanex.platform.study.overlay.ATRChannel;
import com.melsanex.platform.study.overlay.AccelerationBands;
import com.melsanex.platform.study.overlay.AdaptiveSmoothingIndicator;
import com.melsanex.platform.study.overlay.BidAskSpread;
import com.melsanex.platform.study.overlay.BollingerBands;
import com.melsanex.platform.study.overlay.BollingerBandsFib;
import com.melsanex.platform.study.overlay.BuffAverage;
import com.melsanex.platform.study.overlay.ChannelBands;
import com.melsanex.platform.study.overlay.DEMA2Lines;
import com.melsanex.platform.study.overlay.DarvasBox;
import com.melsanex.platform.study.overlay.DisplacedMovingAverage;
import com.melsanex.platform.study.overlay.DonchianChannel;
import com.melsanex.platform.study.overlay.DoubleSmoothedAverage;
import com.melsanex.platform.study.overlay.EhlersFilter;
import com.melsanex.platform.study.overlay.EhlersFilterDistCoff;
import com.melsanex.platform.study.overlay.ElderRayIndex;
import com.melsanex.platform.study.overlay.Envelopes;
import com.melsanex.platform.study.overlay.FibonacciRetrace;
import com.melsanex.platform.study.overlay.FractalAdaptiveMovingAverage;
import com.melsanex.platform.study.overlay.HalfTrend;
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
import com.melsanex.platform.study.overlay.MedianAverageAdaptiveFilter;
import com.melsanex.platform.study.overlay.MovAvgAdaptive;
import com.melsanex.platform.study.overlay.MovAvgAdaptiveQ;
import com.melsanex.platform.study.overlay.MovAvgDispEnv;
import com.melsanex.platform.study.overlay.MovAvgSuppRes;
import com.melsanex.platform.study.overlay.NarrowSidewaysCh;
import com.melsanex.platform.study.overlay.NewMarketParadigmContraction;
import com.melsanex.platform.study.overlay.OHLC;
import com.melsanex.platform.study.overlay.OscillatorBands;
import com.melsanex.platform.study.overlay.PercentTrend;
import com.melsanex.platform.study.overlay.PivotPointAverage;
import com.melsanex.platform.study.overlay.PivotPoints;
import com.melsanex.platform.study.overlay.PointAndFigure;
import com.melsanex.platform.study.overlay.PrevPeriodRange;
import com.melsanex.platform.study.overlay.PriceChannel;
import com.melsanex.platform.study.overlay.PriceEnvelopeBands;
import com.melsanex.platform.study.overlay.ProBandUL;
import com.melsanex.platform.study.overlay.QuadraticFilter;
import com.melsanex.platform.study.overlay.RainbowA;
import com.melsanex.platform.study.overlay.RegressionChannel;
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
import com.melsanex.platform.study.overlay.VolumeBands;
import com.melsanex.platform.study.overlay.WildersMovingAverage;
import com.melsanex.platform.study.overlay.ZigZag;
import com.melsanex.platform.study.overlay.ZoneBands;
import com.melsanex.platform.study.strategies.BandStrategy;
import com.melsanex.platform.study.strategies.BreakoutStrategy;
import com.melsanex.platform.study.strategies.ChannelStrategy;
import com.melsanex.platform.study.strategies.CrossoverStrategy;
import com.melsanex.platform.study.strategies.CycleStrategy;
import com.melsanex.platform.study.strategies.Dema2LinesStrategy;
import com.melsanex.platform.study.strategies.DivergenceStrategy;
import com.melsanex.platform.study.strategies.ExitStrategy;
import com.melsanex.platform.study.strategies.FilterStrategy;
import com.melsanex.platform.study.strategies.GapStrategy;
import com.melsanex.platform.study.strategies.MACDStrategy;
import com.melsanex.platform.study.strategies.MomentumStrategy;
import com.melsanex.platform.study.strategies.OpeningRangeStrategy;
import com.melsanex.platform.study.strategies.OscillatorStrategy;
import com.melsanex.platform.study.strategies.PatternStrategy;
import com.melsanex.platform.study.strategies.PriceZoneStrategy;
import com.melsanex.platform.study.strategies.PullbackStrategy;
import com.melsanex.platform.study.strategies.RSIStrategy;
import com.melsanex.platform.study.strategies.RangeStrategy;
import com.melsanex.platform.study.strategies.RelativeVolatilityIndexStrategy;
import com.melsanex.platform.study.strategies.ReversalStrategy;
import com.melsanex.platform.study.strategies.RsiWithRsiStrategy;
import com.melsanex.platform.study.strategies.ScalpStrategy;
import com.melsanex.platform.study.strategies.SignalStrategy;
import com.melsanex.platform.study.strategies.StopStrategy;
import com.melsanex.platform.study.strategies.SwingStrategy;
import com.melsanex.platform.study.strategies.TargetStrategy;
import com.melsanex.platform.study.strategies.ThreeBarInsideBarPatternStrategy;
import com.melsanex.platform.study.strategies.TilsonIE2Strategy;
import com.melsanex.platform.study.strategies.TrendFollowStrategy;
import com.melsanex.platform.study.strategies.TwiggsMoneyFlowStrategy;
import com.melsanex.platform.study.strategies.VolatilityStrategy;
import com.melsanex.platform.study.volume.BetterVolumeIndicator;
import com.melsanex.platform.study.volume.ChoppinessIndex;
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
import com.melsanex.platform.study.volume.VolumeRatio;
import com.melsanex.platform.study.volume.VolumeRateOfChange;
import com.melsanex.platform.study.volume.VolumeZoneOsc;
import com.melsanex.platform.study.volume.Vpci;
import com.melsanex.platform.study.wilder.ADX;
import com.melsanex.platform.study.wilder.ATR;
import com.melsanex.platform.study.wilder.DMI;
import com.melsanex.platform.study.wilder.ParabolicSAR;
import com.melsanex.platform.study.wilder.RSI;
import com.melsanex.platform.study.wilder.VolatilityIndex;
import com.melsanex.platform.study.wilder.WilderDirectional;
import com.melsanex.platform.study.wilder.WilderSmoothing;
import com.melsanex.platform.study.williams.Abillw3Lines;
import com.melsanex.platform.study.williams.AccelerationOsc;
import com.melsanex.platform.study.williams.Alligator;
import com.melsanex.platform.study.williams.AwesomeOsc;
import com.melsanex.platform.study.williams.DivergentBars;
import com.melsanex.platform.study.williams.GatorOsc;
import com.melsanex.platform.study.williams.MarketFaciliationIndex;
import com.melsanex.platform.study.williams.WilliamsFractal;
import com.melsanex.platform.study.general.ConsecutiveBars;
import com.melsanex.platform.study.general.FisherStochastic;
import com.melsanex.platform.study.general.GainLossRatio;
import com.melsanex.platform.study.general.NormalizedTrend;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.draw.graph.PriceGraph;
import com.melsanex.platform.ui.draw.graph.StudyGraph;
import com.melsanex.platform.ui.startup.StartupShutdown;
import app.cloud.AppSettings;
import melletra.MelleTra;
import velnedor.VelneDorStudy;
import elliott.wave.ElliottWaveStudy;
import elliott.wave.Wave2Strategy;
import elliott.wave.Wave4Strategy;
import elliott.wave.WaveBStrategy;
import harmonic2.HarmonicStudy;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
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
	 * Wrappers keyed by their unique id. Because this is a LinkedHashMap, getWrappers returns them
	 * in first-registration order, and registering the same id again replaces the value but keeps
	 * its original position. Access is not synchronized.
	 */
	static Map studyWrappers = new LinkedHashMap();
	/**
	 * Recent ids, most recent first. addRecent trims by replacing this list with a new one, and
	 * setRecentStudies swaps in the caller's list, so a reference obtained earlier from
	 * getRecentStudies can stop reflecting later changes.
	 */
	private static List recentStudies = new ArrayList();
  /**
   * Favourite ids in the order they were added. An empty list is replaced with the default set the
   * next time getFavoriteStudies runs.
   */
  private static List favoriteStudies = new ArrayList();

	/**
	 * Both lists are cleared in place. Because getFavoriteStudies swaps an empty favourites list
	 * for the defaults, the next read after this call returns the default favourites rather than
	 * an empty list.
	 */
	public static void clearRecent() {
		recentStudies.clear();
    favoriteStudies.clear();
	}

	/**
	 * The given list is stored by reference, not copied, so later addRecent calls mutate the
	 * caller's list until a trim replaces it with a new one.
	 */
	public static void setRecentStudies(List list) {
		recentStudies = list;
	}

	/**
	 * Returns the live list. The generic type is unchecked; its elements are whatever
	 * setRecentStudies or addRecent stored.
	 */
	public static List<String> getRecentStudies() {
		return recentStudies;
	}

  /**
   * Lazily fills the list: when Util.isEmpty reports it empty, a fresh default list replaces it,
   * so this method never hands back an empty favourites list. The live list is returned, and
   * callers that change it change the favourites.
   */
  public static List getFavoriteStudies() {
    if (Util.isEmpty(favoriteStudies)) favoriteStudies = createDefaultFavorites();
    return favoriteStudies;
  }

  /**
   * Rebuilds the favourites in place by passing each id through toggleFavorite. Unknown or
   * unsupported ids are dropped and a repeated id is kept once, at its first position. If every id
   * is dropped, the next getFavoriteStudies call returns the defaults.
   */
  public static void setFavoriteStudies(List list) {
    favoriteStudies.clear();
    for (String unique : (List<String>)list) {
      toggleFavorite(unique);
    }
  }

  /**
   * Adds a supported id once and removes an id only when it cannot be resolved or is not
   * supported; a supported id that is already present is left alone. The id is resolved through
   * the registry first, then through a wrapper's model. The id is stored exactly as given, so a
   * bare "RSI" that resolves through the built-in namespace fallback is kept as "RSI", not as its
   * full key.
   */
  public static void toggleFavorite(String uniqueId) {
    StudyInfo simpleInfo = findStudyInfo(uniqueId);
    if (simpleInfo == null) {
      FavoriteStudy wrapper = getWrapper(uniqueId);
      if (wrapper != null) {
        simpleInfo = wrapper.getModel().getStudyInfo();
      }
    }
    // Example: an id whose header was never registered and has no wrapper gives a null info and is
    // removed from the list if present. A registered id whose info reports isSupported() false is
    // removed in the same way.
    if (simpleInfo == null || !simpleInfo.isSupported()) {
      favoriteStudies.remove(uniqueId);
      return;
    }

    if (favoriteStudies.contains(uniqueId)) {
      return;
    }

    favoriteStudies.add(uniqueId);
  }

  /**
   * Each call returns a new mutable list of full "namespace;id" keys. These entries are not
   * checked for registration or support here; that check happens only when ids pass through
   * setFavoriteStudies or toggleFavorite.
   */
  public static List createDefaultFavorites() {
    ArrayList list = new ArrayList();
    list.add("com.melsanex;RSI");
    list.add("com.melsanex;MACD");
    list.add("com.melsanex;VOLUME");
    list.add("com.melsanex;SMA");
    list.add("com.melsanex;EMA");
    list.add("com.melsanex;BOLLINGER_BANDS");
    list.add("com.melsanex;OHLC");
    list.add("com.melsanex;PIVOT_POINTS");
    list.add("com.melsanex;ICHIMOKU");
    list.add("com.melsanex;SMI");
    list.add("com.melsanex;VIMPRINT");
    list.add("com.melsanex;ORDER_HEATMAP");
    list.add("com.melsanex;TPO");
    list.add("com.melsanex;CDELTA");
    return list;
  }

	/**
	 * Null ids, ids that resolve neither through the registry nor through a wrapper, and
	 * unsupported ids are ignored, so only openable studies enter the recent list.
	 */
	public static void addRecent(String uniqueId) {
		if (uniqueId == null) return;

    StudyInfo simpleInfo = findStudyInfo(uniqueId);
		if (simpleInfo == null) {
			FavoriteStudy wrapper = getWrapper(uniqueId);
			if (wrapper == null) return;
      simpleInfo = wrapper.getModel().getStudyInfo();
		}
		if (simpleInfo == null || !simpleInfo.isSupported()) return;

		// Removing the id first means a repeated open moves it to the top instead of listing it
		// twice.
		recentStudies.remove(uniqueId);
		// Both branches leave the id at index 0, because inserting at index 0 of an empty list is
		// the same as appending.
		if (recentStudies.isEmpty()) {
			recentStudies.add(uniqueId);
		} else {
			// insert at top of stack
			recentStudies.add(0, uniqueId);		
		}

		// Example: with a maximum of 5 and six entries after the insert, the first five (newest)
		// are kept and the oldest is dropped. A maximum of zero or less leaves the list empty,
		// because the copy loop does not run.
		int num = AppConfig.getStudyChooserBtnSettings().getMaxRecents();
		if (recentStudies.size() > num) {
			List list = new ArrayList();
			for (int i=0; i<num; i++) {
				list.add(recentStudies.get(i));
			}
			// The trimmed list is a new object, so any list a caller obtained before this call
			// keeps the untrimmed entries.
			recentStudies = list;
		}
	}

  /**
   * Handles some special cases around shorter strings.  Search the beginning of string for shorter (< 3) strings but allow
   * regular search for longer strings.
   */
	public static boolean matchesStudy(StudyInfo simpleInfo, String search) {
		// Example: a search of "MA" matches a name starting with "MACD" but not one reading
		// "Simple MA" unless its label or tab name starts with "MA". A search of "ACD", at three
		// characters, matches "MACD" anywhere in the text.
		if (Util.isEmpty(search)) return true;

		if (search.length() < 3) {
      if (Util.startsWithIgnoreCase(simpleInfo.getName(), search, true)) return true;
      if (Util.startsWithIgnoreCase(simpleInfo.getGraphLabel(), search, true)) return true;
      if (Util.startsWithIgnoreCase(simpleInfo.getTabName(), search, true)) return true;
		} else {
			if (Util.indexOfIgnoreCase(simpleInfo.getName(), search) >= 0) return true;
			if (Util.indexOfIgnoreCase(simpleInfo.getGraphLabel(), search) >= 0) return true;
			if (Util.indexOfIgnoreCase(simpleInfo.getTabName(), search) >= 0) return true;
		}
		return false;
	}

	/**
	 * After this call, ids that exist only as wrappers no longer resolve in openStudy,
	 * createStudyConfig, addRecent or toggleFavorite.
	 */
	public static void clearWrappers() {
		studyWrappers.clear();
	}

	public static void registerWrapper(FavoriteStudy wrapper) {
		// Null wrappers and wrappers whose isSupported2() is false are skipped without notice. A
		// wrapper with an id already present replaces the earlier one.
		if (wrapper == null || !wrapper.isSupported2()) return;
		studyWrappers.put(wrapper.getUniqueId(), wrapper);
	}

  public static void removeWrapper(String uniqueId) {
    studyWrappers.remove(uniqueId);
  }

	public static FavoriteStudy getWrapper(String id) {
		return (FavoriteStudy)studyWrappers.get(id);
	}

	/**
	 * Returns a snapshot copy, so changing the returned list does not change the registry.
	 */
	public static List getWrappers() {
		return new ArrayList(studyWrappers.values());
	}

	/**
	 * Replaces all wrappers, filtering through registerWrapper so unsupported entries in the given
	 * list are not stored.
	 */
	public static void setWrappers(List list) {
		studyWrappers.clear();
		for (FavoriteStudy wrapper : (List<FavoriteStudy>)list) {
			registerWrapper(wrapper);
		}
	}

	/**
	 * For a registry id, the study is built with defaults tied to the price graph's chart window
	 * and passed to createDefaultConfig. For a wrapper-only id, a copy of the wrapper's model is
	 * returned without resetState, unlike createStudyConfig(String). An unsupported registry study
	 * makes createStudyWithDefaults return null, then getStudyInfo(null) returns null, so this
	 * method returns null too.
	 */
	public static StudyModel openStudy(String uniqueId, CompositeGraph cg) {
		if (Util.isEmpty(uniqueId)) return null;

    StudyInfo simpleInfo = findStudyInfo(uniqueId);
		if (simpleInfo == null) {
			FavoriteStudy wrapper = getWrapper(uniqueId);
			if (wrapper == null || !wrapper.isSupported2()) return null;

			return wrapper.getModel().copy();
		}

		// The price graph is passed as the ChartGraph to createDefaultConfig, which reads its
		// window's bar size; with no graph, that method uses a 15-minute bar size.
		PriceGraph pg = cg == null ? null : cg.getPriceGraph();
		Study study = createStudyWithDefaults(simpleInfo, new ChartStyleContext(pg == null ? null : pg.getChartWindow()));
		return createDefaultConfig(study, pg);
	}

	/** Gets a study configuration without connecting to a graph and only with the default settings */
	public static StudyModel createStudyConfig(String uniqueId) {
    // Differs from openStudy in three ways: a wrapper copy is reset, a registry study is checked
    // for support before it is built, and it is built with a ChartStyleContext that has no chart
    // window. The id must not be null, since findStudyInfo calls methods on it.
    StudyInfo simpleInfo = findStudyInfo(uniqueId);
		if (simpleInfo == null) {
			FavoriteStudy wrapper = getWrapper(uniqueId);
			if (wrapper == null || !wrapper.isSupported2()) return null;
      StudyModel config = wrapper.getModel().copy();
      config.resetState();
      return config;
		}
		if (!simpleInfo.isSupported()) return null;
		StudyModel config = createDefaultConfig(createStudyWithDefaults(simpleInfo, new ChartStyleContext()), null);

		// These two header flags are applied only in this overload; openStudy and
		// createStudyConfig(StudyInfo, ChartGraph) do not apply them, leaving underlay and bar
		// updates to the saved defaults or the settings.
		if (simpleInfo.isUnderlayByDefault()) config.setUnderlay(true);
		if (simpleInfo.isBarUpdatesByDefault()) config.getSettings2().setBarUpdates(true);

		return config;
	}

	/**
	 * Checks support and records the study as recent on the calling thread. The actual attach is
	 * handed to UIUtil.runLater. toGraph chooses between attaching to the price graph and attaching to
	 * the chart window. Nothing happens when the id is empty or the graph is null.
	 */
	public static void openStudyOnGraph(String uniqueId, final CompositeGraph cg, final boolean toGraph) {
		if (Util.isEmpty(uniqueId) || cg == null) return;

    StudyInfo simpleInfo = findStudyInfo(uniqueId);
		if (simpleInfo == null) {
      final FavoriteStudy wrapper = getWrapper(uniqueId);
      if (wrapper == null) return;
      // An unsupported wrapper shows the not-allowed message and is not recorded as recent.
      if (!wrapper.isSupported2()) {
        cg.getColorScheme().showMessage("TITLE_STUDY_NOT_ALLOWED", ChartUtil.localize("MSG_STUDY_NOT_ALLOWED", wrapper.getName()));
        return;
      }
      // The id is recorded as recent right away, before the deferred attach runs, so it stays in
      // the list even if the attach later does nothing.
      addRecent(uniqueId);
      UIUtil.runLater(() -> {
        // The copy and reset run inside the deferred task, so each open attaches a fresh model and
        // the wrapper's own model is never attached itself.
        StudyModel study = wrapper.getModel().copy();
        study.resetState();
        if (toGraph) {
          GlobalActions.attachStudy(study, cg.getPriceGraph(), false);
        } else {
          GlobalActions.attachStudyToChart(study, cg);
        }
      });
      return;
		}

		if (!simpleInfo.isSupported()) {
			cg.getColorScheme().showMessage("TITLE_STUDY_NOT_ALLOWED", ChartUtil.localize("MSG_STUDY_NOT_ALLOWED", simpleInfo.getName()));
			return;
		}
    // In this branch the StudyInfo, rather than a ready model, is passed on, and GlobalActions
    // builds the study itself.
    addRecent(uniqueId);
		final StudyInfo studyInfo = simpleInfo;
    UIUtil.runLater(() -> {
      if (toGraph) {
        GlobalActions.addStudyToGraph(studyInfo, cg.getPriceGraph(), false);
      } else {
        GlobalActions.addStudyToChartWindow(studyInfo, cg);
      }
    });
	}

	/**
	 * Re-entrancy flag for reloadStudies. It is a plain static boolean, set at the start of a
	 * reload and reset in a finally block.
	 */
	private static boolean loadingDirectory = false;
	/**
	 * mkdir creates only the last directory level. The directory is returned even if creating it
	 * failed, which is why callers check isDirectory before scanning.
	 */
	public static File getStudyDirectory() {
		File dir = AppSettings.getSdkExtensionsDir();
		if (!dir.exists()) dir.mkdir();
		return dir;
	}

	/**
	 * Prefers the "ext" subfolder and falls back to "lib" only when "ext" is absent. Each directly
	 * contained file ending in .jar, in any case, is added to the class loader that loaded this
	 * class through a reflective call to URLClassLoader.addURL, so its classes become visible to
	 * that loader. If that loader is not a URLClassLoader, the cast throws and nothing is loaded.
	 * Any exception stops the remaining files and is only printed. loadDirectory2 leaves these
	 * folders out of its own scan.
	 */
	public static void loadExternalJars() {
		File dir = getStudyDirectory();
		if (dir == null || !dir.isDirectory()) return;
		File libDir = new File(dir, "ext");
		if (!libDir.exists()) {
			libDir = new File(dir, "lib");
			if (!libDir.exists()) return;
		}
		try {
			URLClassLoader cl = (URLClassLoader)StudyFactory.class.getClassLoader();
			Method m = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
			m.setAccessible(true);
			for (File file : libDir.listFiles()) {
				if (!file.isDirectory() && file.getName().toUpperCase().endsWith(".JAR")) {
					Util.log.info("loading third party jar file: " + file.getAbsolutePath());
					m.invoke(cl, file.toURI().toURL());
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Bundles are cached by name. The first request loads the bundle for the current locale
	 * through the given class's loader, or through this class's loader when cls is null. Later
	 * calls return the cached bundle whatever the locale or class. A failure is logged and returns
	 * null without caching, so the next call tries again. loadStudyFile also fills this cache.
	 */
	public static ResourceBundle getResourceBundle(String name, Class cls) {
		ResourceBundle rb = (ResourceBundle)resourceBundles.get(name);
		if (rb != null) return rb;
		try {
			ClassLoader loader = cls == null ? StudyFactory.class.getClassLoader() : cls.getClassLoader();
			ResourceBundle bundle = Util.getResourceBundle(name, LocaleUtil.getLocale(), loader);
			resourceBundles.put(name, bundle);
			return bundle;
		} catch (Throwable t) {
			Util.log.severe(Messages.formatUS("LOG_STUDY_UNABLE_TO_LOAD_RB", name, t.getMessage()));
			StudyLog.log(null, Enums.LogType.ERROR, Messages.formatUS("LOG_STUDY_UNABLE_TO_LOAD_RB", name, t.getMessage()));
			return null;
		}
	}

	/**
	 * Registered infos keyed by unique id. Readers that copy values() into a new ArrayList get a
	 * consistent snapshot, because the synchronized collection's toArray holds the map's lock for
	 * the whole copy.
	 */
	private static Map studyInfos = Collections.synchronizedMap(new HashMap());
	/**
	 * Canonical file path to the last-modified time seen in the last scan; files not newer than
	 * this are skipped by later reloads.
	 */
	private static Map fileTimes = Collections.synchronizedMap(new HashMap());
	/**
	 * Bundle name to ResourceBundle, shared by getResourceBundle and loadStudyFile, which also
	 * stores each bundle under its base name.
	 */
	private static Map resourceBundles = Collections.synchronizedMap(new HashMap());
	/**
	 * Canonical directory path to the marker file time recorded at the last load; an unforced
	 * reload stops early when the marker is not newer.
	 */
	private static Map dirLoadTimes = Collections.synchronizedMap(new HashMap());
	/**
	 * Load listeners. They are read back as WeakReference entries, and cleared references are
	 * skipped when notifying.
	 */
	private static CellRegistry listeners = new CellRegistry();
	/**
	 * Menu name to the cached list of non-strategy infos; guarded by synchronizing on the map
	 * itself.
	 */
	private static Map menuCache = new HashMap();
	/**
	 * Menu name to the cached list of strategy infos; guarded by synchronizing on the map itself.
	 */
	private static Map strategyMenuCache = new HashMap();

	static {
		// Static fields run in textual order, so the maps and the listener registry declared above
		// are already set when these registrations run; moving those declarations below this block
		// would leave them null here. A later registration with the same header key replaces an
		// earlier one. Because calling addListener from outside first finishes this initializer,
		// no listener can be notified during these built-in registrations.
		registerClass(ExponentialMovingAverage.class);
		registerClass(WeightedMovingAverage.class);
		registerClass(AdaptiveMovingAverage.class);
		registerClass(LinearWeightedAverage.class);
		registerClass(SimpleMovingAverage.class);
		registerClass(ModifiedMovingAverage.class);
		registerClass(TriangularMovingAverage.class);
		registerClass(HullMA.class);
		registerClass(SmoothedMovingAverage.class);
		registerClass(VWAP.class);

		registerClass(DoubleMovingAverage.class);

		registerClass(MoonPhases.class);
		
		registerClass(InstrumentGraph.class);		
		registerClass(InstrumentOverlay.class);
		registerClass(Spread.class);
		registerClass(InstrumentRatio.class);

		registerClass(AccelerationBands.class);
		registerClass(ATRChannel.class);
		registerClass(ChannelBands.class);
		registerClass(BidAskSpread.class);
		registerClass(BollingerBands.class);
		registerClass(BollingerBandsFib.class);
		registerClass(DonchianChannel.class);
		registerClass(KeltnerChannel.class);
		registerClass(Envelopes.class);
		registerClass(IchimokuKinkoHyo.class);
		registerClass(MAEnvelope.class);
		registerClass(ParabolicSAR.class);
		registerClass(PercentTrend.class);
		registerClass(PivotPoints.class);
		registerClass(PrevPeriodRange.class);
		registerClass(PriceChannel.class);
		registerClass(OscillatorBands.class);
		registerClass(SupportResistance.class);
		registerClass(VolatilityIndex.class);
		registerClass(ZigZag.class);

		registerClass(PriceEnvelopeBands.class);
		registerClass(VolumeBands.class);

		registerClass(TimeFrameStudy.class);

		registerClass(OpenInterest.class);
		registerClass(Volume.class);
		registerClass(BetterVolumeIndicator.class);
		registerClass(VolumeRatio.class);
		registerClass(OnBalanceVolume.class);
		registerClass(PVO.class);
		registerClass(PositiveVolumeIndex.class);
		registerClass(VolumeOsc.class);
    registerClass(VolumeProfileStudy.class);

		registerClass(AccelerationOsc.class);
		registerClass(Alligator.class);
		registerClass(AwesomeOsc.class);
		registerClass(WilliamsFractal.class);
		registerClass(GatorOsc.class);
		registerClass(MarketFaciliationIndex.class);

		registerClass(ADX.class);
		registerClass(ATR.class);
		registerClass(DMI.class);
		registerClass(RSI.class);
		registerClass(RSIBarPattern.class);
    registerClass(RsiDivergence.class);
		
		registerClass(ChaikinMoneyFlow.class);
		registerClass(ChaikinOscillator.class);
		registerClass(ADLine.class);
		
		registerClass(Aroon.class);
		registerClass(AroonOsc.class);
		registerClass(ChandeMomentum.class);
		registerClass(QStick.class);
		registerClass(StochasticRSI.class);
		registerClass(IMI.class);
		
		registerClass(AbsolutePriceOscillator.class);
		registerClass(BearsPower.class);
		registerClass(BullsPower.class);
		registerClass(BBPercentB.class);
		registerClass(BBWidth.class);
		registerClass(CCI.class);
		registerClass(Demarker.class);
		registerClass(EWOsc.class);
		registerClass(ForceIndex.class);
		registerClass(MACD.class);
		registerClass(MADifference.class);
		registerClass(MFI.class);
		registerClass(Momentum.class);
		registerClass(OSMA.class);
		registerClass(PPO.class);
		registerClass(RateOfChange.class);
		registerClass(SmoothedRateOfChange.class);
		registerClass(RelativeVigorIndex.class);
		registerClass(StochasticBarPattern.class);
		registerClass(FisherStochastic.class);
		registerClass(StochasticFull.class);
		registerClass(GainLossRatio.class);
		registerClass(TRIX.class);
		registerClass(UltimateOsc.class);
		registerClass(WilliamsR.class);
		registerClass(Wallaby.class);
		registerClass(KST.class);
		registerClass(SMI.class);

		registerClass(BarTimeHistogram.class);

		registerClass(MAHighLow.class);
		registerClass(DeltaMA.class);
		registerClass(OpenCloseDelta.class);
		registerClass(SwamiStochastic.class);
		registerClass(MACross.class);
		registerClass(WaveTrader.class);
		registerClass(ChaikinVolatility.class);
		registerClass(CmoAbs.class);
		registerClass(CmoAbsAv.class);
		registerClass(CmoAv.class);
		registerClass(CmoFilt.class);
		registerClass(CmoWma.class);
		registerClass(CondAcc.class);
		registerClass(ContractHiLow.class);
		registerClass(CoppockCurve.class);
		registerClass(DBAFilter.class);
		registerClass(DEhlersLeadingIndicator.class);
		registerClass(DetrendedPriceOscillator.class);
		registerClass(DetrendedSynPrice.class);
		registerClass(DirectionalTrendIndex.class);
		registerClass(DSSStoch.class);
		registerClass(DThreeTenOsc.class);
		registerClass(DynamicMomentumIndex.class);
		registerClass(ErgodicMeanDevInd.class);
		registerClass(ErgodicTrueStrengthIndex.class);
		registerClass(ErgodicTsiTwo.class);
		registerClass(FastSlowKurtosis.class);
		registerClass(FastSlowRelativeStrengthIndex.class);
		registerClass(FastSlowST.class);
		registerClass(FisherTransform.class);
		registerClass(HistoricalVolatility.class);
		registerClass(JRCFractalDim.class);
		registerClass(LinRegSlope.class);
		registerClass(MassIndex.class);
		registerClass(MobilityOsc.class);
		registerClass(MovAvgAdpFilter.class);
		registerClass(MoveTracker.class);
		registerClass(OcHistogram.class);
		registerClass(OnBalVolDispInd.class);
		registerClass(PerCentCh.class);
		registerClass(PhaseCalculation.class);
		registerClass(PolarizedFractalEfficiency.class);
		registerClass(ProgBandwidth.class);
		registerClass(ProjectionOscillator.class);
		registerClass(RainbowOscillator.class);
		registerClass(RateOfChangeFromStart.class);
		registerClass(RelativeMomentumAlternative.class);
		registerClass(RelativeMonentumIndex.class);
		registerClass(RelativeVolatilityIndex.class);
		registerClass(RSquared.class);
		registerClass(SebAtrBb.class);
		registerClass(SlowKDivergence.class);
		registerClass(SmiErgodicIndicator.class);
		registerClass(SmiErgodicOscillator.class);
		registerClass(StandDev.class);
		registerClass(StdErrorPerCentA.class);
		registerClass(StochasticSC.class);
		registerClass(StochReg.class);
		registerClass(SupportResistanceOsc.class);
		registerClass(TfsMobInd.class);
		registerClass(TrendAnalysisIndex.class);
		registerClass(TurboStochasticsFast.class);
		registerClass(TurboStochasticsSlow.class);
		registerClass(TwiggsMoneyFlow.class);
		registerClass(VortexIndicator.class);
		registerClass(Wami.class);

		registerClass(AdaptiveSmoothingIndicator.class);
		registerClass(BuffAverage.class);
		registerClass(CalmarRatio.class);
		registerClass(CenterOfGravity.class);
		registerClass(ChartmillValueInd.class);
		registerClass(DarvasBox.class);
		registerClass(DEMA2Lines.class);
		registerClass(DisplacedMovingAverage.class);
		registerClass(DMIStochastic.class);
		registerClass(DrunkardWalk.class);
		registerClass(EhlersFilter.class);
		registerClass(EhlersFilterDistCoff.class);
		registerClass(ElderForceIndex.class);
		registerClass(ElderRayBear.class);
		registerClass(ElderRayBull.class);
		registerClass(ElderRayIndex.class);
		registerClass(EldersThermometer.class);
		registerClass(ErgodicMacD.class);
		registerClass(FibonacciRetrace.class);
		registerClass(FishTranStochOsc.class);
		registerClass(FractalAdaptiveMovingAverage.class);
		registerClass(HalloweenInd.class);
		registerClass(HeikinAshiCOLT.class);
		registerClass(HilbertTransform.class);
		registerClass(ICyclePeriod.class);
		registerClass(InformationRatio.class);
		registerClass(InverseFisherCyberCycle.class);
		registerClass(InverseFisherTrans.class);
		registerClass(KaseIndicator.class);
		registerClass(KirshenbaumBands.class);
		registerClass(LaguerreCombo.class);
		registerClass(LaguerreFilter.class);
		registerClass(LaguerreFilterAdaptive.class);
		registerClass(LaguerreRSI.class);
		registerClass(LBRPaintBar.class);
		registerClass(LinearRegression.class);
		registerClass(LinearRegCurve.class);
		registerClass(MACDReversing.class);
		registerClass(Mama.class);
		registerClass(DoubleSmoothedAverage.class);
		registerClass(MartinRatio.class);
		registerClass(MedianAverageAdaptiveFilter.class);
		registerClass(MovAvgAdaptive.class);
		registerClass(MovAvgAdaptiveQ.class);
		registerClass(MovAvgDispEnv.class);
		registerClass(MovAvgSuppRes.class);
		registerClass(MWDXAverage.class);
		registerClass(MultiLevelInd.class);
		registerClass(NarrowSidewaysCh.class);
		registerClass(NewMarketParadigmContraction.class);
		registerClass(HalfTrend.class);
		registerClass(OmegaRatio.class);
		registerClass(Oscar.class);
		registerClass(PivotPointAverage.class);
		registerClass(ProBandUL.class);
		registerClass(RainbowA.class);
		registerClass(PointAndFigure.class);
		registerClass(QuadraticFilter.class);
		registerClass(SectorRotationModel.class);
		registerClass(SpearmanInd.class);
		registerClass(SharpeRatio.class);
		registerClass(SignalToNoiseRatio.class);
		registerClass(SortinoRatio.class);
		registerClass(RegressionChannel.class);
		registerClass(StarcBands.class);
		registerClass(SwissArmyKnife.class);
		registerClass(TechnicalRank.class);
		registerClass(TFSTetherLine.class);
		registerClass(TilsonIE2.class);
		registerClass(TMV.class);
		registerClass(TreynorRatio.class);
		registerClass(TwoPoleButterFilter.class);
    registerClass(UlcerIndex.class);
		registerClass(UniChannel.class);
		registerClass(UpsidePotentialRatio.class);
		registerClass(VerticalHorizontalFilter.class);
		registerClass(VIDYA1.class);
		registerClass(VIDYA2.class);
		registerClass(WildersMovingAverage.class);
		registerClass(WilliamsADLine.class);
    registerClass(SentimentZoneOscillator.class);
		registerClass(PriceCycleOscillator.class);
		
		registerClass(EaseOfMovement.class);
		registerClass(ElasticVolumeWeightedMovingAverage.class);
		registerClass(ChoppinessIndex.class);
		registerClass(HerrickPayoffIndex.class);
		registerClass(KlingerVolume.class);
		registerClass(MultVoteObv.class);
		registerClass(NegativeVolumeIndex.class);
		registerClass(NegVolDisparityInd.class);
		registerClass(TFSVolumeOscillator.class);
		registerClass(UpSideDownSideVolume.class);
		registerClass(VolumeAccOscillator.class);
		registerClass(VolumeAccumPerCent.class);
		registerClass(VolumePriceTrend.class);
		registerClass(VolumeRateOfChange.class);
		registerClass(VolumeZoneOsc.class);

		registerClass(Abillw3Lines.class);
		registerClass(ABillWAc.class);
		registerClass(DivergentBars.class);

		registerClass(MACDStrategy.class);
		registerClass(RSIStrategy.class);
		registerClass(BreakoutStrategy.class);
    registerClass(PullbackStrategy.class);
    registerClass(ReversalStrategy.class);
		registerClass(TrendFollowStrategy.class);
		registerClass(RangeStrategy.class);
		registerClass(MomentumStrategy.class);
		registerClass(ChannelStrategy.class);
		registerClass(Dema2LinesStrategy.class);
		registerClass(ScalpStrategy.class);
		registerClass(GapStrategy.class);
    registerClass(SwingStrategy.class);
    registerClass(OpeningRangeStrategy.class);
		registerClass(VolatilityStrategy.class);
		registerClass(CrossoverStrategy.class);
		registerClass(DivergenceStrategy.class);
		registerClass(PatternStrategy.class);
		registerClass(FilterStrategy.class);
		registerClass(ExitStrategy.class);
    registerClass(PriceZoneStrategy.class);
    registerClass(RelativeVolatilityIndexStrategy.class);
    registerClass(StopStrategy.class);
    registerClass(TargetStrategy.class);
    registerClass(TilsonIE2Strategy.class);
    registerClass(TwiggsMoneyFlowStrategy.class);
  	registerClass(SignalStrategy.class);
  	registerClass(OscillatorStrategy.class);
  	registerClass(VIXTradingSystem.class);
  	registerClass(BandStrategy.class);
  	registerClass(RsiWithRsiStrategy.class);
  	registerClass(ThreeBarInsideBarPatternStrategy.class);

    registerClass(ConsecutiveBars.class);
    registerClass(WilderSmoothing.class);
    registerClass(WilderDirectional.class);
    registerClass(ZeroLagMovingAverage.class);

    registerClass(CycleStrategy.class);
    registerClass(ElliottWaveStudy.class);
    registerClass(HarmonicStudy.class);

    // These three are registered as component-only: the list and menu getters hide them, but they
    // still resolve by id through findStudyInfo.
    registerStudyClass(Wave2Strategy.class, true);
    registerStudyClass(Wave4Strategy.class, true);
    registerStudyClass(WaveBStrategy.class, true);

    registerClass(SchaffTrendCycle.class);
    registerClass(PolynomialRegCh.class);

    registerClass(Planets.class);
    registerClass(NormalizedTrend.class);

    registerClass(NetLines.class);
    registerClass(CorrelationCoeff.class);
    registerClass(AGGZ.class);

    registerClass(Vpci.class);
    registerClass(VolatilityRatio.class);
    registerClass(SmartMoneyIndex.class);
    registerClass(McGinleyDynamic.class);
    registerClass(DecisionPointPMO.class);
    registerClass(AccumulativeSwingIndex.class);
    registerClass(SuperTrend.class);
    registerClass(CumulativeDelta.class);
		
		registerClass(MarketDepthStudy.class);
    registerClass(TPOStudy.class);
    registerClass(VolumeImprint.class);    
    registerClass(DeltaVolume.class);
    registerClass(BidAskVolume.class);
    
    registerClass(HurstCycles.class);
    registerClass(DepthOfMarketStudy.class);
    registerClass(SpeedOfTape.class);
    registerClass(DOMPower.class);
    registerClass(DepthBarContext.class);
    registerClass(OrderHeatmapStudy.class);
    registerClass(SpeedGauge.class);
    registerClass(TDI.class);
    registerClass(BigTrades.class);
		registerClass(OHLC.class);
    registerClass(RelativeVolume.class);
    registerClass(RMO.class);
		registerClass(DSSBressert.class);
    registerClass(ZoneBands.class);
		registerClass(MCOscillator.class);
    registerClass(MCSumIndex.class);
    registerClass(Seasonality.class);
    registerClass(MelleTra.class);

    // The feature checks run once, at class initialization, so later changes to feature access
    // neither add nor remove this registration.
    if (FeatureAccess.isEdgeProx() || AppSettings.isDemoMode()) registerClass(VelneDorStudy.class);
    if (AppSettings.isDemoMode()) {
    }

		// Resets the menu and list caches after the built-ins are registered, the same step
		// loadDirectory2 takes after a reload that loaded something.
		clearCaches();    
	}

	/**
	 * force skips both the startup check and the marker-time check in loadDirectory2. A call made
	 * while a load is in progress returns at once and is not queued. The boolean result of
	 * loadDirectory2 is not used here.
	 */
	public static void reloadStudies(boolean force) {
		if (loadingDirectory) return;
		loadingDirectory = true;
		try {
			File file = getStudyDirectory();
			// Returning here still runs the finally block, so the flag is reset.
			if (file == null || !file.isDirectory()) return;
			try {
				loadDirectory2(file, force);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} finally {
			loadingDirectory = false;
		}
	}


	/**
	 * Runs in this order: skip before startup unless forced; skip when the marker file is not
	 * newer than the recorded time; collect changed files outside ext/lib; rewrite the marker;
	 * load properties, then classes, from the directory and its dev folder; load each jar;
	 * register the collected Study classes; clear the caches when anything loaded. Returns whether
	 * any properties bundle or Study class was loaded.
	 */
	private static boolean loadDirectory2(File file, boolean force) {
		if (!force && !StartupShutdown.isLoaded()) return false;

		// File.lastModified returns 0 for a missing file, so when no marker exists the time
		// recorded below is 0.
		File f2 = new File(file, ".last_updated");
		String dirName = "";
		try {
			dirName = file.getCanonicalPath();
		} catch (Throwable t) {
		}
		// Example: with a recorded time of 1000 and a marker time of 1000, the load stops; after
		// the marker is touched to 2000 the scan proceeds. A forced call never takes this check.
		if (f2.exists() && !force) {
			try {
				Long val = (Long)dirLoadTimes.get(dirName);
				if (val != null && val >= f2.lastModified()) return false;
			} catch (Exception e) {
				Util.log.warning("StudyFactory::loadDirectory() error get last load time: " + file + " error: " + e.getMessage());
				if (!force) return false;
			}
		}
		// The time is recorded before the scan, so even when no changed file is found, the next
		// unforced call stops early until the marker changes.
		dirLoadTimes.put(dirName, f2.lastModified());

		List files = Util.listFiles(file, true);
		if (Util.isEmpty(files)) return false;

		File libFile = new File(getStudyDirectory(), "ext");
		if (!libFile.exists()) libFile = new File(getStudyDirectory(), "lib");
		if (libFile.exists()) {
			// The loop iterates a copy so entries can be removed from files without a
			// ConcurrentModificationException.
			for (File lib : new ArrayList<File>(files)) {
				File parent = lib.getParentFile();
				// Drops files whose parent or grandparent is the ext or lib folder, such as
				// ext/a.jar or ext/sub/a.jar; files nested deeper stay in the list. Those jars are
				// the ones loadExternalJars adds to the main class loader.
				if (parent.equals(libFile) || parent.getParentFile().equals(libFile)) {
					files.remove(lib);
				}
			}
		}

		List propertiesFiles = new ArrayList();
		List jarFiles = new ArrayList();
		for (File f : (List<File>)files) {
			try {
				if (f.isDirectory()) continue;
				String s = f.getCanonicalPath();
				Long val = (Long)fileTimes.get(s);
				if (s.lastIndexOf('.') < 0) continue;
				String ext = s.substring(s.lastIndexOf('.')).toUpperCase();
				// Example: a file recorded at 500 with a current time of 500 is skipped; after an
				// edit that moves it to 600, it is picked up again.
				if (val != null && val >= f.lastModified()) continue;

				// Class files join the properties list; the two loader passes below tell them
				// apart by extension.
				if (ext.equals(".JAR")) {
					jarFiles.add(f);
				} else if (ext.equals(".PROPERTIES") || ext.equals(".CLASS")) {
					propertiesFiles.add(f);
				}
				// The time is stored for every file that gets this far, including other
				// extensions, and before any loading, so a file that fails to load is not tried
				// again until it changes.
				fileTimes.put(s, f.lastModified());
			} catch (Exception e) {
			}
		}
		// When nothing is new, the method returns without touching the marker file.
		if (Util.isEmpty(propertiesFiles) && Util.isEmpty(jarFiles)) return false;
		try {
			// Only the marker's modification time is read back, never its content. Its new time is
			// recorded so the next unforced call stops early unless the marker is touched again.
			PrintWriter pw = new PrintWriter(new FileWriter(f2));
			pw.print(System.currentTimeMillis());
			pw.flush();
			pw.close();
			f2 = new File(file, ".last_updated");
			dirLoadTimes.put(dirName, f2.lastModified());
		} catch (Exception e) {
			Util.log.warning("StudyFactory::loadDirectory() error create file: .last_update " + e.getMessage());
			// When the marker cannot be written, an unforced load stops here, after fileTimes has
			// already been updated, so those files count as seen.
			if (!force) return false;
		}

		boolean changed = false;
		List classes = new ArrayList();
		if (!Util.isEmpty(propertiesFiles)) {
			try {
				File fx = new File(file, "dev");
				// Two loaders are built: one rooted at the scanned directory and one at its dev
				// subfolder, both parented to this class's loader so plugin classes can resolve
				// platform types.
				PluginClassLoader loader = new PluginClassLoader(new URL[] {file.toURI().toURL()}, StudyFactory.class.getClassLoader());
				PluginClassLoader devLoader = new PluginClassLoader(new URL[] {fx.toURI().toURL()}, StudyFactory.class.getClassLoader());
				dirName = file.getCanonicalPath();
				// The properties pass runs before the class pass, so every bundle is in
				// resourceBundles before any class file is loaded; the collected classes are
				// registered only after both passes.
				for (File f : (List<File>) propertiesFiles) {
					String ss = f.getCanonicalPath();
					if (!ss.substring(ss.lastIndexOf('.')).toUpperCase().equals(".PROPERTIES")) continue;
					// The name is the path relative to the scanned directory. Example:
					// root/dev/pkg/MyStudy.class becomes "dev/pkg/MyStudy.class", and stripping
					// the prefix gives "pkg/MyStudy.class", which the dev loader resolves as
					// pkg.MyStudy.
					String name = ss.substring(dirName.length() + 1);
					if (name.startsWith("dev\\") || name.startsWith("dev/")) {
						name = name.substring(4);
						if (loadStudyFile(name, devLoader, classes)) changed = true;
					}
					else if (loadStudyFile(name, loader, classes)) changed = true;
				}
				// Same walk for class files, with the test reversed so properties files are
				// skipped.
				for (File f : (List<File>) propertiesFiles) {
					String ss = f.getCanonicalPath();
					if (ss.substring(ss.lastIndexOf('.')).toUpperCase().equals(".PROPERTIES")) continue;
					String name = ss.substring(dirName.length() + 1);
					if (name.startsWith("dev\\") || name.startsWith("dev/")) {
						name = name.substring(4);
						if (loadStudyFile(name, devLoader, classes)) changed = true;
					}
					else if (loadStudyFile(name, loader, classes)) changed = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each jar gets its own loader, built with only the jar's URL. Properties entries are
		// loaded first and then every other entry; loadStudyFile returns false for extensions
		// other than .properties and .class, so other entries change nothing. The jar is closed in
		// the finally block even when loading throws.
		if (!Util.isEmpty(jarFiles)) {
			try {
				for (File f : (List<File>) jarFiles) {
					Util.log.info(Messages.formatUS("LOG_STUDY_LOADING_JAR", f.getAbsolutePath()));
					JarFile jar = null;
					try {
						jar = new JarFile(f);
						PluginClassLoader loader = new PluginClassLoader(new URL[] {f.toURI().toURL()});
						for (Enumeration e = jar.entries(); e.hasMoreElements();) {
							JarEntry je = (JarEntry) e.nextElement();
							if (je.isDirectory()) continue;
							String name = je.getName();
							if (name.lastIndexOf('.') < 0) continue;
							if (!name.substring(name.lastIndexOf('.')).toUpperCase().equals(".PROPERTIES")) continue;
							if (loadStudyFile(name, loader, classes)) changed = true;
						}
						for (Enumeration e = jar.entries(); e.hasMoreElements();) {
							JarEntry je = (JarEntry) e.nextElement();
							if (je.isDirectory()) continue;
							String name = je.getName();
							if (name.lastIndexOf('.') < 0) continue;
							if (name.substring(name.lastIndexOf('.')).toUpperCase().equals(".PROPERTIES")) continue;
							if (loadStudyFile(name, loader, classes)) changed = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (jar != null) jar.close();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Registration happens after all loading, and a class that fails to register does not stop
		// the rest.
		for (Class cls : (List<Class>) classes) {
			try {
				registerClass(cls);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		// Registration already notified listeners, so only the menu and list caches remain to be
		// reset here.
		if (changed) clearCaches();
		return changed;
	}

	/**
	 * Turns a relative path into a dotted name: "pkg/MyStudy.class" or "pkg\MyStudy.class" becomes
	 * "pkg.MyStudy". Returns true only when a bundle was loaded or a Study subclass was added to
	 * classes. Other extensions and non-Study classes return false without logging.
	 */
	private static boolean loadStudyFile(String name, PluginClassLoader loader, List classes) {
		String ext = name.substring(name.lastIndexOf('.')).toUpperCase();
		String nm = name.substring(0, name.lastIndexOf('.'));
		nm = Util.replace(nm, "/", ".");
		nm = Util.replace(nm, "\\", ".");
		if (ext.equals(".PROPERTIES")) {
			try {
				ResourceBundle rb = ResourceBundle.getBundle(nm, Globals.getLocale(), loader);
				if (rb == null) return false;
				resourceBundles.put(nm, rb);
				// The bundle is also stored under everything before the first underscore in the
				// dotted name. Example: "pkg.Messages_fr" is stored under both "pkg.Messages_fr"
				// and "pkg.Messages", so getResourceBundle("pkg.Messages") finds it.
				if (nm.indexOf('_') >= 0) resourceBundles.put(nm.substring(0, nm.indexOf('_')), rb);
				return true;
			} catch (Throwable t) {
				Util.log.severe(Messages.formatUS("LOG_STUDY_UNABLE_TO_LOAD_RB", nm, t.getMessage()));
				StudyLog.log(null, Enums.LogType.ERROR, Messages.formatUS("LOG_STUDY_UNABLE_TO_LOAD_RB", nm, t.getMessage()));
			}
		} else if (ext.equals(".CLASS")) {
			try {
				// findLocalClass is tried first. Any throwable, including one from a null result
				// reaching isAssignableFrom, falls through to Class.forName with initialization
				// turned on, which runs the class's static initializers.
				Class cls = loader.findLocalClass(nm);
				if (Study.class.isAssignableFrom(cls)) {
					classes.add(cls);
					return true;
				} else return false;
			} catch (Throwable t) {
				try {
					Class cls = Class.forName(nm, true, loader);
					if (Study.class.isAssignableFrom(cls)) {
						classes.add(cls);
						return true;
					} else return false;
				} catch (Throwable t2) {
				}
				// The message logged is from the first attempt's throwable, not from the
				// Class.forName fallback.
				Util.log.severe(Messages.formatUS("LOG_STUDY_UNABLE_TO_LOAD_CLASS", nm, t.getMessage()));
				StudyLog.log(null, Enums.LogType.ERROR, Messages.formatUS("LOG_STUDY_UNABLE_TO_LOAD_CLASS", nm, t.getMessage()));
			}
		}
		return false;
	}

	/**
	 * The key comes from the study class's own StudyHeader, so the result is the registry entry
	 * for that header even when the instance was built from an unregistered StudyInfo copy.
	 * Unregistered headers give null.
	 */
	public static StudyInfo getStudyInfo(Study study) {
		if (study == null) return null;
		StudyHeader header = study.getClass().getAnnotation(StudyHeader.class);
		return (StudyInfo)studyInfos.get(header.namespace() + ";" + header.id());
	}

	/**
	 * The two parts are joined with a semicolon without any checks, so the result is null unless
	 * that exact key is registered.
	 */
	public static StudyInfo getStudyInfoByKey(String namespace, String id) {
		return (StudyInfo)studyInfos.get(namespace + ";" + id);
	}

	/**
	 * Accepts a full "namespace;id" key, or a bare id that is taken to be in the built-in
	 * namespace. A bare id "RSI" is looked up as "com.melsanex;RSI". A key with a semicolon that
	 * is not registered returns null. uniqueId must not be null.
	 */
	public static StudyInfo findStudyInfo(String uniqueId) {
		StudyInfo simpleInfo = (StudyInfo)studyInfos.get(uniqueId);
		if (simpleInfo != null) return simpleInfo;

		// Only a key without a semicolon gets the built-in namespace fallback.
		if (uniqueId.indexOf(';') >= 0) return null;
		return getStudyInfoByKey("com.melsanex", uniqueId);
	}

	/**
	 * Returns null when the study cannot be built or is not supported; otherwise the config's
	 * settings are applied after initialize has run with the chart window's defaults.
	 */
	public static Study createStudyFromConfig(StudyModel config, ChartGraph cg) {
		Study study = createStudyWithDefaults(config.getStudyInfo(), new ChartStyleContext(cg == null ? null : cg.getChartWindow()));
		if (study == null) return null;
		study.setSettings(config.getSettings2());
		return study;
	}

	/**
	 * The class comes from the registry entry for the caller's unique id, so the registered class
	 * is used even when the caller holds a different StudyInfo object. Failures in initialize are
	 * only printed and the study is still returned. Support is checked on the caller's info after
	 * construction and initialization, so an unsupported study is built and initialized but null
	 * is returned.
	 */
	public static Study createStudy2(StudyInfo simpleStudyInfo) {
		try {
			if (simpleStudyInfo == null) {
				Util.log.warning("StudyFactory::createStudy() StudyInfo is null!");
				return null;
			}
			StudyInfo studyInfo = findStudyInfo(simpleStudyInfo.getUniqueId());
			if (studyInfo == null) {
				Util.log.warning("StudyFactory::createStudy() target info not found! " + simpleStudyInfo.getUniqueId());
				studyInfo = simpleStudyInfo;
			}
			Study study = (Study) studyInfo.getStudyClass().getDeclaredConstructor().newInstance();
			try {
				study.initialize(new ChartStyleContext());
			} catch (Throwable t) {
				t.printStackTrace();
			}
			if (!simpleStudyInfo.isSupported()) {
				Util.log.warning("StudyFactory::createStudy() study is not supported: " + simpleStudyInfo.getName() + " " + simpleStudyInfo.getUniqueId());
				return null;
			}
			return study;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * Same flow as createStudy2, but initialize receives the given defaults and any throwable from
	 * it reaches the outer catch, so the result is null.
	 */
	public static Study createStudyWithDefaults(StudyInfo simpleStudyInfo, Defaults streams) {
		try {
			if (simpleStudyInfo == null) {
				Util.log.warning("StudyFactory::createStudy2() StudyInfo is null!");
				return null;
			}
			StudyInfo studyInfo = findStudyInfo(simpleStudyInfo.getUniqueId());
			if (studyInfo == null) {
				Util.log.warning("StudyFactory::createStudy() target info not found! " + simpleStudyInfo.getUniqueId());
				studyInfo = simpleStudyInfo;
			}
			Study study = (Study) studyInfo.getStudyClass().getDeclaredConstructor().newInstance();
			study.initialize(streams);
			if (!simpleStudyInfo.isSupported()) {
				Util.log.warning("StudyFactory::createStudy2() study is not supported: " + simpleStudyInfo.getName() + " " + simpleStudyInfo.getUniqueId());
				return null;
			}
			return study;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds sample session windows, given as hour counts times 3,600,000 milliseconds. One session
	 * gives 10 h to 16 h; two give 10–12 and 14–16; three give 9–11.5, 13–14 and 15.5–17. More
	 * than three gives one-hour windows every two hours from 6 h: four sessions give 6–7, 8–9,
	 * 10–11 and 12–13. Zero or a negative count adds nothing.
	 */
	public static void addSessions(Settings settings, StudyInfo info) {
		if (info == null || !info.isSupportsSessions()) return;
		if (info.getSessions() == 0) return;
		if (info.getSessions() == 1) {
			settings.addSession(new TimeFrame(10 * 3600000, 16 * 3600000, false));
		} else if (info.getSessions() == 2) {
			settings.addSession(new TimeFrame(10 * 3600000, 12 * 3600000, false));
			settings.addSession(new TimeFrame(14 * 3600000, 16 * 3600000, false));
		} else if (info.getSessions() == 3) {
			settings.addSession(new TimeFrame(9 * 3600000, (int)(11.5 * 3600000), false));
			settings.addSession(new TimeFrame(13 * 3600000, 14 * 3600000, false));
			settings.addSession(new TimeFrame((int)(15.5 * 3600000), 17 * 3600000, false));
		} else {
			int startH = 6, endH = startH + 1;
			int incr = 2;
			for (int i = 1; i <= info.getSessions(); i++) {
				settings.addSession(new TimeFrame(startH * 3600000, endH * 3600000, false));
				startH += incr;
				endH += incr;
			}
		}
	}

	/**
	 * Unlike createStudyConfig(String), this overload does not apply the underlay or bar-updates
	 * defaults from the header.
	 */
	public static StudyModel createStudyConfig(StudyInfo simpleStudyInfo, ChartGraph cg) {
		Study study = createStudyWithDefaults(simpleStudyInfo, new ChartStyleContext(cg == null ? null : cg.getChartWindow()));
		return createDefaultConfig(study, cg);
	}

	/**
	 * The config comes from saved default JSON stored under the study's "namespace;id" when that
	 * parses, or otherwise from a new model with settings built from the study's descriptor.
	 * Either way, every input with a fixed option list is then checked, and a value outside its
	 * list is replaced. A null study gives a null info, so the result is null.
	 */
	public static StudyModel createDefaultConfig(Study study, ChartGraph cg) {
		StudyInfo info = getStudyInfo(study);
		if (info == null) return null;

		StudyModel config = null;
		// Fully qualified because the sdk Defaults imported above is a different class.
		String json = com.melsanex.platform.databean.Defaults.get(info.getNamespace() + ";" + info.getId());
		if (!Util.isEmpty(json)) {
			try {
				if (JSONSerializable.isValidJson(json)) {
					JSONObject obj = new JSONObject(json);
					config = StudyModel.fromMap(obj.toMap());
					if (config != null) {
						// Saved visibility that is relative to the current bar size is re-anchored
						// to this chart's bar size, or to 15 minutes when there is no graph.
						// Example: a config flagged as visible at the current bar size or higher
						// becomes GTE the chart's bar size.
						BarSize bs = cg == null ? BarSize.minute(15) : cg.getChartWindow().getBarSize();
						if (config.isVisibleCurrentBSOnly()) {
							config.setVisibilityForBarSize(Visibility.EQUALS, bs);
						} else if (config.isVisibleGTECurrentBS()) {
							config.setVisibilityForBarSize(Visibility.GTE, bs);
						} else if (config.isVisibleLTECurrentBS()) {
							config.setVisibilityForBarSize(Visibility.LTE, bs);
						}
					}
				}
			} catch (Throwable t) {
				// A parse failure leaves config null, so the defaults branch below runs. A failure
				// in the visibility step leaves the already parsed config in place.
				t.printStackTrace();
			}
		}

		if (config == null) {
			// create from defaults
			config = new StudyModel(info);

			Settings settings = new Settings(study.getSettingsDescriptor());
			if (info.isRequiresBarUpdates()) settings.setBarUpdates(true);	// some studies are required to have them enabled
			config.setSettings(settings);
			// Instrument overlays start in the FULL overlay position.
			if (study instanceof InstrumentOverlay) config.setOverlayPosition(OverlayPosition.FULL);
			if (info.isSupportsSessions()) {
				addSessions(settings, info);
			}
		}

		Settings settings = config.getSettings2();
		// This check applies to both saved and fresh settings, so a stale saved value that is no
		// longer offered is replaced with a valid one.
		for (SettingDescriptor sd : study.getSettingsDescriptor().getSettings()) {
			if (sd instanceof InputDescriptor) {
				InputDescriptor id = (InputDescriptor) sd;
				Object value = settings.getInput(id.getId());
				// Inputs without an option list are free-form and are left as they are.
				if (id.getInputs() == null || id.getInputs().length == 0) continue;
				boolean found = false;
				for (Object obj : id.getInputs()) {
					// Values are matched directly and then by their toString forms, so a value
					// read back as the text "14" matches an option of 14 even if the direct
					// comparison does not treat them as equal.
					if (Util.compare(obj, value)) {
						found = true;
						break;
					}
					if (obj != null && value != null) {
						if (Util.compare(obj.toString(), value.toString())) {
							found = true;
							break;
						}
					}
				}
				if (!found) {	// original value not a valid param
					Object defaultValue = id.getDefaultValue();
					// Example: options 5, 10 and 20 with no default and a saved value of 7 give 5.
					if (defaultValue == null) defaultValue = id.getInputs()[0];
					settings.setInput(sd.getId(), defaultValue);
				}
			} else if (sd instanceof InputDesc) {
				InputDesc id = (InputDesc) sd;
				Object value = settings.getInput(id.getId());
				if (id.getInputs() == null || id.getInputs().length == 0) continue;
				boolean found = false;
				for (Object obj : id.getInputs()) {
					if (Util.compare(obj, value)) {
						found = true;
						break;
					}
				}
				if (!found) {	// original value not a valid param
					Object defaultValue = id.getDefaultValue();
					if (defaultValue == null) defaultValue = id.getInputs()[0];
					else if (defaultValue instanceof InputInfo) defaultValue = ((InputInfo)defaultValue).getValue();
					settings.setInput(sd.getId(), defaultValue);
				}
			} else if (sd instanceof DiscreteDescriptor) {
				// Discrete settings are stored as strings and matched against each NVP's value;
				// the fallback is the default string, or else the first NVP's value.
				DiscreteDescriptor id = (DiscreteDescriptor) sd;
				String value = settings.getString(sd.getId());
				if (Util.isEmpty(id.getValues())) continue;
				boolean found = false;
				for (NVP nvp : (List<NVP>)id.getValues()) {
					if (Util.compare(nvp.getValue(), value)) {
						found= true;
						break;
					}
				}
				if (!found) {	// original value not a valid param
					String defaultValue = id.getDefaultValue();
					if (defaultValue == null) defaultValue = ((NVP)id.getValues().get(0)).getValue();
					settings.setString(sd.getId(), defaultValue);
				}
			}
		}
		return config;
	}

	/**
	 * Returns null when the config has no StudyInfo or the study cannot be built or is not
	 * supported. Strategy infos get a Strategy wrapper and all others a StudyWrapper.
	 */
	public static StudyWrapper createStudyInstance(StudyModel config, ChartGraph cg) {
		StudyInfo simpleInfo = config.getStudyInfo();
		if (simpleInfo == null) {
			Util.log.warning(Messages.formatUS("LOG_STUDY_CREATE_NOT_FOUND"));
			StudyLog.log(null, Enums.LogType.ERROR, Messages.formatUS("LOG_STUDY_CREATE_NOT_FOUND"));
			return null;
		}
		Study study = createStudyWithDefaults(simpleInfo, new ChartStyleContext(cg == null ? null : cg.getChartWindow()));
		if (study == null) return null;

		StudyWrapper wrapper = null;
		if (simpleInfo.isStrategy()) {
			wrapper = new Strategy(study, config, cg);
		} else {
			wrapper = new StudyWrapper(study, config, cg);
		}

		// Example: when the config's id equals the StudyGraph's model id, this wrapper becomes
		// that graph's primary study; otherwise the graph is left unchanged.
		if (cg instanceof StudyGraph) {
			StudyGraph sg = (StudyGraph) cg;
			if (Util.compare(config.getId(), cg.getModel().getId())) {
				sg.setPrimaryStudy(wrapper);
			}
		}

		return wrapper;
	}

	/**
	 * Lazily built lists; null means rebuild on the next call. All five are reset together by
	 * clearCaches.
	 */
	private static List cachedStrategies, cachedStudies, cachedOverlayMenus, cachedMenus, cachedStrategyMenus;

	/**
	 * Collects non-strategy, non-component infos whose menu, menu2 or menu3 equals the name; a
	 * study listing the same menu in two slots appears twice. The order follows the registry map's
	 * iteration, not a sort. The cached list itself is returned, so changing it changes the cache
	 * until clearCaches runs.
	 */
	public static List getStudiesByMenu(String menu) {
		synchronized (menuCache) {
			List list = (List)menuCache.get(menu);
			if (list != null) return list;
			list = new ArrayList();
			for (StudyInfo info : (List<StudyInfo>)new ArrayList(studyInfos.values())) {
				if (info.isStrategy() || info.isComponentStrategy()) continue;
				if (Util.compare(info.getMenu(), menu)) list.add(info);
				if (Util.compare(info.getMenu2(), menu)) {
					list.add(info);
				}
				if (Util.compare(info.getMenu3(), menu)) {
					list.add(info);
				}
			}
			menuCache.put(menu, list);
			return list;
		}
	}

	/**
	 * Same as getStudiesByMenu, but only for strategies that are not components.
	 */
	public static List getStrategiesByMenu(String menu) {
		synchronized (strategyMenuCache) {
			List list = (List)strategyMenuCache.get(menu);
			if (list != null) return list;
			list = new ArrayList();
			for (StudyInfo info : (List<StudyInfo>)new ArrayList(studyInfos.values())) {
				if (!info.isStrategy()) continue;
				if (info.isComponentStrategy()) continue;
				if (Util.compare(info.getMenu(), menu)) list.add(info);
				if (Util.compare(info.getMenu2(), menu)) list.add(info);
				if (Util.compare(info.getMenu3(), menu)) list.add(info);
			}
			strategyMenuCache.put(menu, list);
			return list;
		}
	}

	/**
	 * Distinct, sorted menu names of non-component strategies. TreeSet sorts strings by their
	 * natural order, so "Zeta" comes before "alpha".
	 */
	public static List<String> getStrategyMenus() {
		if (cachedStrategyMenus != null) return cachedStrategyMenus;
		SortedSet menus = new TreeSet();
		for (StudyInfo info : (List<StudyInfo>)new ArrayList(studyInfos.values())) {
			if (!info.isStrategy()) continue;
			if (info.isComponentStrategy()) continue;
			if (!Util.isEmpty(info.getMenu())) menus.add(info.getMenu());
			if (!Util.isEmpty(info.getMenu2())) menus.add(info.getMenu2());
			if (!Util.isEmpty(info.getMenu3())) menus.add(info.getMenu3());
		}
		cachedStrategyMenus = new ArrayList(menus);
		return cachedStrategyMenus;
	}

	/**
	 * Fixed translated categories come first, in this order, with the instrument menu only when
	 * multiple instruments are enabled. The menu names from registered studies then follow,
	 * sorted, skipping any already listed, so a study menu equal to a fixed label is not repeated.
	 * Translations are taken once and cached until clearCaches.
	 */
	public static List getMenus() {
		if (cachedMenus != null) return cachedMenus;
		List list = new ArrayList();
    if (FeatureAccess.isMultiInstrument())
      list.add(StudyFactory.translate("MENU_INSTRUMENT"));

		list.add(StudyFactory.translate("LBL_MOVING_AVERAGE"));
		list.add(StudyFactory.translate("LBL_OVERLAYS"));
		list.add(StudyFactory.translate("LBL_ASTROLOGICAL"));
		list.add(StudyFactory.translate("LBL_BAR_PATTERNS"));
		list.add(StudyFactory.translate("LBL_GENERAL_INDICATORS"));
		list.add(StudyFactory.translate("LBL_VOLUME_INDICATORS"));
		list.add(StudyFactory.translate("LBL_WILDER_INDICATORS"));
		list.add(StudyFactory.translate("LBL_WILLIAMS_INDICATORS"));
		list.add(StudyFactory.translate("LBL_CHANDE_INDICATORS"));
		list.add(StudyFactory.translate("LBL_CHAIKIN_INDICATORS"));
		list.add(StudyFactory.translate("LBL_SIGNAL_INDICATORS"));
		list.add(StudyFactory.translate("LBL_CUSTOM_INDICATORS"));
		SortedSet menus = new TreeSet();
		for (StudyInfo info : (List<StudyInfo>)new ArrayList(studyInfos.values())) {
			if (info.isStrategy() || info.isComponentStrategy()) continue;
			if (!Util.isEmpty(info.getMenu())) menus.add(info.getMenu());
			if (!Util.isEmpty(info.getMenu2())) menus.add(info.getMenu2());
			if (!Util.isEmpty(info.getMenu3())) menus.add(info.getMenu3());
		}
		for (String menu : (SortedSet<String>)menus) {
			if (!list.contains(menu)) list.add(menu);
		}
		cachedMenus = list;
		return cachedMenus;
	}

	/**
	 * Sorted menu names of non-strategy, non-component studies that support a graph overlay.
	 */
	public static List getOverlayMenus() {
		if (cachedOverlayMenus != null) return cachedOverlayMenus;
		SortedSet menus = new TreeSet();
		for (StudyInfo info : (Collection<StudyInfo>)studyInfos.values()) {
			if (info.isStrategy() || info.isComponentStrategy()) continue;
			if (!info.isSupportsGraphOverlay()) continue;
			if (!Util.isEmpty(info.getMenu())) menus.add(info.getMenu());
			if (!Util.isEmpty(info.getMenu2())) menus.add(info.getMenu2());
			if (!Util.isEmpty(info.getMenu3())) menus.add(info.getMenu3());
		}
		cachedOverlayMenus = new ArrayList(menus);
		return cachedOverlayMenus;
	}

	/**
	 * Excludes components, strategies and unsupported infos. The TreeSet uses StudyInfo's own
	 * ordering, so two infos that compare as equal are kept once. Support is read when the cache
	 * is built, and later changes show only after clearCaches.
	 */
	public static List<StudyInfo> getStudyInfos() {
		if (cachedStudies != null) return cachedStudies;

		SortedSet best = new TreeSet();
		for (StudyInfo info : (Collection<StudyInfo>)studyInfos.values()) {
			if (info.isComponentStrategy()) continue;		// hide components
			if (!info.isSupported()) continue;
			if (info.isStrategy()) continue;
			best.add(info);
		}
		cachedStudies = new ArrayList(best);
		return cachedStudies;
	}

	/**
	 * The same as getStudyInfos, but keeping only supported, non-component strategies.
	 */
	public static List<StudyInfo> getStrategyInfos() {
		if (cachedStrategies != null) return cachedStrategies;

		SortedSet best = new TreeSet();
		for (StudyInfo info : (Collection<StudyInfo>)studyInfos.values()) {
			if (info.isComponentStrategy()) continue;		// hide components
			if (!info.isSupported() || !info.isStrategy()) continue;
			best.add(info);
		}
		cachedStrategies = new ArrayList(best);
		return cachedStrategies;
	}

	private static void registerClass(Class cls) {
		registerStudyClass(cls, false);
	}

	/**
	 * A class without a StudyHeader is logged and skipped, with no registry entry and no listener
	 * call. Otherwise every header attribute is copied onto a new StudyInfo, which replaces any
	 * entry with the same unique id, so a reloaded plugin class overrides an earlier one. The
	 * caches are not cleared here; the static initializer and loadDirectory2 do that after
	 * registering. Listeners are called synchronously while the listener lock is held, and an
	 * exception from one listener is printed without stopping the rest.
	 */
	private static void registerStudyClass(Class cls, boolean componentOnly) {
		StudyHeader sh = (StudyHeader) cls.getAnnotation(StudyHeader.class);
		if (sh == null) {
			Util.log.severe(Messages.formatUS("LOG_STUDY_MISSING_HEADER", cls.getName()));
			StudyLog.log(null, Enums.LogType.ERROR, Messages.formatUS("LOG_STUDY_MISSING_HEADER", cls.getName()));
			return;
		}
		StudyInfo info = new StudyInfo(sh.namespace(), sh.id());

		info.setStudyClass(cls);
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

		info.setComponentStrategy(componentOnly);

		studyInfos.put(info.getUniqueId(), info);

		try {
			synchronized (listeners) {
				for (WeakReference ll : (List<WeakReference>)listeners.entries()) {
					if (ll == null || ll.get() == null) continue;
					try {
						((StudyClassLoadListener)ll.get()).studyClassLoaded(info);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * A listener hears only about registrations made after it is added; studies already registered
	 * are not replayed.
	 */
	public static void addListener(StudyClassLoadListener listener) {
		synchronized (listeners) {
			listeners.register(listener);
		}
	}

	public static void removeListener(StudyClassLoadListener listener) {
		synchronized (listeners) {
			listeners.unregister(listener);
		}
	}

	/**
	 * Each per-menu cache is emptied under its own lock, and the five list fields are set to null
	 * so each getter rebuilds on its next call.
	 */
	private static void clearCaches() {
		synchronized (menuCache) {
			menuCache.clear();
		}
		synchronized (strategyMenuCache) {
			strategyMenuCache.clear();
		}
		cachedStrategies = cachedStudies = cachedOverlayMenus = cachedMenus = cachedStrategyMenus = null;
	}

	protected static String translate(String key, Object... replacements) {
		return ChartUtil.localize(key, replacements);
	}

}
