/*
 * Chart drawing that overlays another instrument's price bars, stored as keyed settings described
 * by a shared InstrumentDefinition. createDefaultRenderer looks up the instrument-overlay study
 * and copies display flags, visibility expressions, the instrument, bar type and input, an
 * optional line style, and the shift settings into a new StudyModel, then builds it. loadFromXml
 * reads the same values back from attributes and child elements. onChange keeps a cached copy of
 * the inverted flag.
 */
package app.drawing;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.databean.VisibilityExpression;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;

import chart.study.ChartElement;
import chart.study.LineStyle;
import chart.VisibilityList;
import settings.ui.StudyFactory;
import settings.ui.StudyModel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

public class InstrumentStudy extends ComponentModel {
	@Override
	public String getType() {
		return "instrument_study";
	}

	@Override
	public ChartElement createDefaultRenderer() {
		var info = StudyFactory.getStudyInfoById("com.melsanex", "INSTRUMENT_OVERLAY");
		StudyModel model = new StudyModel(info);
		// Defaults are initialised before any override below, so the overrides are what end up on
		// the model.
		model.initDefaults();
		model.getSettings().setBarUpdates(isBarUpdates());
		model.setInverted(isInverted());
		model.setShowLegend(isShowLegend());
		model.setShowTitle(isShowTitle());
		model.setShowValues(isShowValues());
		model.setShowPrice(isShowPrice());
		model.setShowCurrent(isShowCurrent());
		model.setShowFuture(isShowFuture());
		model.setShowHistory(isShowHistory());

		// Visibility expressions are converted and attached only when at least one exists.
		if(!CommonUtil.isEmpty((Collection)getVisibilityExpressions())) {
			ArrayList l = new ArrayList();
			for(VisibilityExpression ex : (List<VisibilityExpression>)getVisibilityExpressions())
				l.add(ex.toV7());
			model.setVisibility(new VisibilityList(l));
		}

		// Settings
		Settings set = model.getSettings();
		set.setBarUpdates(isBarUpdates());
		set.set("instrument", LiveTicker.get(getInstrument()));
		// Bar type must be set: getBarType() returning null would fail on getPriceBarType().
		PriceBarInfo pbinfo = new PriceBarInfo(getBarType().getPriceBarType(), getBarInput(), true);
		// A stored line style always replaces the colour. It changes the stroke width only when
		// the width is not 1.0f (for example, 2.0f is applied and 1.0f keeps the default) and the
		// dash only when one is set. Each setter's return value is kept as the new pbinfo.
		if(has("line")) {
			LineStyle s = (LineStyle)get("line");
			if(s != null) {
				pbinfo = (PriceBarInfo)pbinfo.setColor(s.getColor());
				if(s.getWidth() != 1.0f) pbinfo = (PriceBarInfo)pbinfo.setStrokeWidth(s.getWidth());
				if(s.getDash() != null) pbinfo = (PriceBarInfo)pbinfo.setDash(s.getDash());
			}
		}
		set.set("priceBar", pbinfo);
		set.set("shift", getShift());
		set.set("lockShift", isLockShift());
		set.set("showLabel", isShowLabel());

		// Built only after all settings are in place.
		model.build();
		return model;
	}

	@Override
	public boolean supportsOutline() {
		return true;
	}

	public MWInstrument getInstrument() {
		return (MWInstrument)get("instr");
	}

	public void setInstrument(MWInstrument m) {
		set("instr", m);
	}

	public BarType getBarType() {
		return (BarType)get("barType");
	}

	public void setBarType(BarType val) {
		set("barType", val);
	}

	public Enums.BarInput getBarInput() {
		return (Enums.BarInput)get("barInput");
	}

	public void setBarInput(Enums.BarInput val) {
		set("barInput", val);
	}

	public Color getBarColor() {
		return (Color)get("barColor");
	}

	public void setBarColor(Color c) {
		set("barColor", c);
	}

	public Color getBarColor2() {
		return (Color)get("barColor2");
	}

	public void setBarColor2(Color c) {
		set("barColor2", c);
	}

	public void setShowAxis(boolean val) {
		set("showAxis", val);
	}

	public boolean isShowAxis() {
		return is("showAxis");
	}

	public void setInverted(boolean val) {
		set("inverted", val);
	}

	/**
	 * Returns the cached field that onChange maintains, not a fresh lookup of the stored key.
	 */
	public boolean isInverted() {
		return inverted;
	}

	public boolean isBarUpdates() {
		return is("barUpdates");
	}

	public void setBarUpdates2(boolean val) {
		set("barUpdates", val);
	}

	public boolean isShowLabel() {
		return is("showLabel");
	}

	public void setShowLabel(boolean val) {
		set("showLabel", val);
	}

	public boolean isShowLegend() {
		return is("showLegend");
	}

	public void setShowLegend(boolean val) {
		set("showLegend", val);
	}

	public int getShift() {
		// An unset shift reads as 0.
		return (Integer)get("shift", Integer.valueOf(0));
	}

	public void setShift(int val) {
		set("shift", val);
	}

	public boolean isLockShift() {
		return is("lockShift");
	}

	public void setLockShift(boolean val) {
		set("lockShift", val);
	}

	@Override
	protected void loadFromXml(Element parent) {
		super.loadFromXml(parent);
		String attr = parent.getAttribute("barType");
		if(!CommonUtil.isNullOrEmpty(attr)) setBarType(BarType.valueOf(attr));
		attr = parent.getAttribute("barInput");
		if(!CommonUtil.isNullOrEmpty(attr)) setBarInput(Enums.BarInput.valueOf(attr));
		// Unlike the attributes, both bar colours are assigned whether or not the child element
		// exists.
		Element el = XmlUtils.getChildElement("barColor", parent);
		setBarColor(CommonUtil.parseColor(el));
		el = XmlUtils.getChildElement("barColor2", parent);
		setBarColor2(CommonUtil.parseColor(el));
		attr = parent.getAttribute("showAxis");
		if(!CommonUtil.isNullOrEmpty(attr)) setShowAxis(CommonUtil.toBoolean((Object)attr));
		attr = parent.getAttribute("inverted");
		if(!CommonUtil.isNullOrEmpty(attr)) setInverted(CommonUtil.toBoolean((Object)attr));
		attr = parent.getAttribute("barUpdates");
		if(!CommonUtil.isNullOrEmpty(attr)) setBarUpdates2(CommonUtil.toBoolean((Object)attr));
		attr = parent.getAttribute("showLabel");
		if(!CommonUtil.isNullOrEmpty(attr)) setShowLabel(CommonUtil.toBoolean((Object)attr));
		attr = parent.getAttribute("showLegend");
		if(!CommonUtil.isNullOrEmpty(attr)) setShowLegend(CommonUtil.toBoolean((Object)attr));
		attr = parent.getAttribute("showBars");
		// Read after barType, so showBars="false" overrides any barType attribute with NO_BARS;
		// showBars="true" changes nothing.
		if(!CommonUtil.isNullOrEmpty(attr) && !CommonUtil.toBoolean((Object)attr)) setBarType(BarType.NO_BARS);
		attr = parent.getAttribute("shift");
		if(!CommonUtil.isNullOrEmpty(attr)) setShift(CommonUtil.parseInt(attr));
		attr = parent.getAttribute("lockShift");
		if(!CommonUtil.isNullOrEmpty(attr)) setLockShift(CommonUtil.toBoolean((Object)attr));

		el = XmlUtils.getChildElement("instrument", parent);
		// The instrument is read whether or not an instrument child exists.
		setInstrument(MWInstrument.read(el));
	}

	@Override
	public Definition getDefinition() {
		return definition;
	}

	@Override
	protected void onChange(String path, Object oldValue, Object newValue) {
		// The superclass handles the change first. The cached flag is then refreshed only when the
		// changed path is exactly "inverted".
		super.onChange(path, oldValue, newValue);
		// Cache the inverted flag for quick access
		if(CommonUtil.objectsEqual((Object)path, (Object)"inverted")) inverted = is("inverted");
	}

	private boolean inverted = false;
	/**
	 * One definition instance is shared by every InstrumentStudy.
	 */
	private static Definition definition = new InstrumentDefinition();
}
