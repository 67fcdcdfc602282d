/*
 * Base model for chart drawing figures whose geometry is a set of chart points keyed by coordinate
 * role. Properties are written through set(), and onChange mirrors selected keys into typed
 * fields, so most getters read plain fields. The coordinate map and the points list are kept in
 * step by setPoint and removePoint. getNVPs writes them out as "coords", and fromJSON rebuilds
 * them and then links relative points to their origin. applyRendererSettings copies flags, points
 * and visibility expressions onto a ComponentInstance renderer, and the load methods apply stored
 * defaults while keeping this item's identity and geometry.
 */
package app.drawing;

import app.figures.Figure2;
import app.info.DoubleInfo;
import chart.study.ChartElement;
import chart.study.VisibilityExpressions;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.CoordinateMap;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.SafeList;
import com.melsanex.common.util.XmlUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.databean.Settings;
import com.melsanex.platform.databean.VisibilityExpression;
import com.melsanex.platform.sdk.common.BarSize;
import points.ChartPoint;
import ratio.ComponentInstance;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class ComponentModel extends Figure2 implements Visibility {

    protected ComponentModel() {
    }

    @Override
    public Settings.Definition getDefinition() {
        return definition;
    }

    /**
     * One definition object is shared by every ComponentModel subclass that does not override
     * getDefinition.
     */
    private static Settings.Definition definition = new ComponentDefinition();

    @Override
    protected void applyRendererSettings(ChartElement element) {
        super.applyRendererSettings(element);
        ComponentInstance c = (ComponentInstance)element;
        c.setShowInfo(isInfo());
        if (isExtended()) c.setBooleanProperty("extended", true);
        if (isExtendLeft2()) c.setBooleanProperty("extendLeft", true);

        if (has("lines")) {
            c.setProperty("lines", new DoubleInfo(getLines()));
        }
        if (has("showMidLines")) c.setBooleanProperty("showMidLines", isShowMidLines());
		if (has("showAngle")) c.setBooleanProperty("showAngle", isShowAngle());

        // Each coordinate role that has a point is written under its V7 tag; roles mapped to null
        // are skipped.
        List<Enums.Coordinate> cs = this.getCoordinates();
        for (Enums.Coordinate coord : cs) {
            ChartPoint p = getPoint(coord);
            if (p == null) continue;
            c.setProperty(coord.toV7Tag(), p.toCoordinate());
        }
        c.setVisibleCurrentBSOnly(isVisibleCurrentBSOnly());
        c.setVisibleLTECurrentBS(isVisibleLTECurrentBS());
        c.setVisibleGTECurrentBS(isVisibleGTECurrentBS());
        // Visibility expressions are converted to their V7 form and handed over only when the list
        // is non-empty; an empty list leaves the renderer's visibility untouched.
        if (!CommonUtil.isEmpty((Collection)visibilityExpressions)) {
        	ArrayList exps = new ArrayList();
        	for (VisibilityExpression e : (List<VisibilityExpression>)visibilityExpressions) {
        		exps.add(e.toV7());
        	}
        	c.setVisibility(new VisibilityExpressions(exps));
        }
    }

    /**
     * coordinates maps each role to its point, and points holds the same point objects in the
     * order they were set. Both must change together, which setPoint and removePoint do.
     */
    private CoordinateMap coordinates = new CoordinateMap();
    protected SafeList points = new SafeList();


    public String getSrcId() {
        return (String)get("srcId");
    }

    public void setSrcId(String id) {
        set("srcId", id);
    }

    public boolean isLockable() {
        return false;
    }

    /**
     * Like the other cached getters, this reads a field that onChange refreshes after set(), so it
     * reflects the last value set.
     */
    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extend) {
        set("extended", extend);
    }

    public boolean isExtendLeft2() {
        return extendLeft;
    }

    public void setExtendLeft(boolean extendLeft) {
        set("extendLeft", extendLeft);
    }

    /**
     * Unlike the cached flags, this reads the property store directly and defaults to false.
     */
    public boolean isShowMidLines() {
        return is("showMidLines", false);
    }

    public void setShowMidLines(boolean midLines) {
        set("showMidLines", midLines);
    }

    public boolean isInfo() {
        return info;
    }

    public void setInfo(boolean info) {
        set("info", info);
    }

    public boolean isShowAngle() {
    	return showAngle;
    }

    public void setShowAngle(boolean angle) {
    	set("showAngle", angle);
    }

    public boolean isShowPercentMove() {
		return showPercentMove;
	}

	public void setShowPercentMove(boolean percentMove) {
		set("showPercentMove", percentMove);
	}

    public void setLines(int lines) {
        set("lines", lines);
    }

    public int getLines() {
        return lines;
    }

    public Enums.Align getAlign() {
        return align;
    }

    public void setAlign(Enums.Align align) {
        set("align", align);
    }

	public List getVisibilityExpressions() {
		return visibilityExpressions;
	}

	public void setVisibilityExpressions(List visibilityExpressions) {
		set("vexps", visibilityExpressions);
	}

    /**
     * Adds offset to the value of every point in place and leaves times unchanged; for a value of
     * 100.0 and an offset of -2.5 the point ends at 97.5.
     */
    public void shiftValues(double offset) {
        List<ChartPoint> list = getPoints();
        for (ChartPoint p : list) {
            p.setValue(p.getValue() + offset);
        }
    }

    @Override
	public boolean isStyleSet(String prop) {
		switch (prop) {
		case "extendLeftRight":
			return isExtendLeft2() && isExtended();
		default:
			return super.isStyleSet(prop);
		}
	}

    @Override
    public boolean setStyleFlag(String key, boolean value) {
		switch (key) {
		case "extendLeftRight":
			setExtended(value);
			setExtendLeft(value);
			break;
		default:
			return super.setStyleFlag(key, value);
		}
		return false;
    }

	@Override
	public boolean hasProperty(String prop) {
		// Declares the composite key so that callers treat it as a known property.
		if (CommonUtil.isOneOf(prop, "extendLeftRight")) return true;
		return super.hasProperty(prop);
	}

	@Override
    public List getNVPs() {
        List vals = super.getNVPs();
        if (!CommonUtil.isNullOrEmpty(coordinates)) {
            List pts = CommonUtil.listOf();
            for (Enums.Coordinate coord : (List<Enums.Coordinate>)coordinates.keys()) {
                ChartPoint p = (ChartPoint)coordinates.get(coord);
                if (p == null) continue;
                if (p.isRelative()) {
                    List nvps = p.getNVPs();
                    nvps.add(quotedNameValue("type", coord.tag));
                    pts.add(collectionToJson(nvps));
                } else pts.add(p.getTime2() + "|" + CommonUtil.formatDouble(p.getValue()) + "|" + coord.tag);
            }
            vals.add(collectionNameValue("coords", pts));
        }
        return vals;
    }

    @Override
    public void fromJSON(JSONObject jobj) {
        super.fromJSON(jobj);

        if (jobj.has("vbarsize")) { // new visibility
        	java.util.List<VisibilityExpression> vexps = new ArrayList<VisibilityExpression>();
        	Enums.Visibility vis = Enums.Visibility.ALL;
        	try {
        		vis = Enums.Visibility.valueOf(jobj.str("visibility"));
        	} catch (Exception e) {}
        	BarSize bs1 = readBarSize(jobj, "vbarsize");
    		if (vis != Enums.Visibility.ALL && bs1 != null) {
    			VisibilityExpression exp = new VisibilityExpression(vis, bs1, readBarSize(jobj, "vbarsize2"));
    			vexps.add(exp);
    		}
    		setVisibilityExpressions(vexps);
        }

        // Without "coords", the points already held are kept as they are.
        if (!jobj.has("coords")) return;
        List resizePoints = jobj.getList("coords");
        for (Object obj : resizePoints) {
            // JSON-object entries are relative points whose role is in "type". String entries must
            // split into exactly three pipe-separated words or they are skipped; for example,
            // "1000|12.5|tag" gives time 1000 and value 12.5 under the role resolved from the
            // third word.
            if (obj instanceof JSONObject) {
                JSONObject o = (JSONObject)obj;
                setPoint(Enums.Coordinate.resolveFromTag(o.str("type")), new ChartPoint(o));
            } else {
                List words = CommonUtil.split(CommonUtil.asString(obj), '|');
                if (CommonUtil.isEmpty((Collection)words) || words.size() != 3) continue;
                Enums.Coordinate coord = Enums.Coordinate.resolveFromTag((String)words.get(2));
                ChartPoint p = new ChartPoint(CommonUtil.parseLong((String)words.get(0)), CommonUtil.parseDouble((String)words.get(1)));
                setPoint(coord, p);
            }
        }

        // Loop through all parsed ChartPoint objects and resolve the origin pointers for relative coordinates
        for (ChartPoint p : (List<ChartPoint>)this.getPoints()) {
            // Each relative point is linked to the point stored under its origin role. A point
            // whose origin resolves to itself is logged and made absolute instead, so no point
            // becomes its own parent.
            if (p == null || !p.isRelative()) continue;
            ChartPoint parent = getPoint(p.getOrigin());
            if (parent != p) p.setNext(parent);
            else {
                CommonUtil.log.warning("ComponentModel::fromJSON() origin for relative coordinate is the same as the coordinate: " + jobj);
                p.setRelative(false);
            }
        }
    }

    /**
     * Records id as the source id, then loads the text stored under it in Defaults as JSON or XML.
     * Blank text does nothing, and parse or load errors are only logged together with the text.
     */
    public final void readFromDefaults2(String id) {
        this.setSrcId(id);
        String def = Defaults.get(id);
        if (CommonUtil.isBlank(def)) return;
        try {
            if (JsonSerializable.isJsonText(def)) {
                loadFromJSON(new JSONObject(def));
            } else {
                loadFromXml2(XmlUtils.parse(def).getDocumentElement());
            }
        } catch (Exception e) {
            CommonUtil.log.warning("ComponentModel::readFromDefaults() from defaults: " + e.getMessage());
            CommonUtil.log.warning(def);
        }
    }

    /**
     * Applies a stored template without changing which item this is. The UID and source id are
     * saved and restored, and locked is cleared. The coordinate map copied beforehand replaces
     * whatever fromJSON loaded, so the geometry stays this item's own.
     */
    public void loadFromJSON(JSONObject obj) {
        Object uid = getUID();  // Save off the UID of this item
        String srcId = getSrcId();
        CoordinateMap copy = this.coordinates.copy();
        fromJSON(obj);
        setUid(uid);
        setSrcId(srcId);
        set("locked", false);
        this.coordinates = copy;
        // The points list is rebuilt from the same copy so that both structures again hold the
        // same objects.
        this.points.assign(copy.values());
    }

    /**
     * Works like loadFromJSON for XML, except that the source id is not saved and restored.
     */
    public void loadFromXml2(Element el) {
        Object uid = getUID();  // Save off the UID of this item
        CoordinateMap copy = this.coordinates.copy();
        loadFromXml(el);
        setUid(uid);
        set("locked", false);
        this.coordinates = copy;
        this.points.assign(copy.values());
    }

    @Override
    public ComponentModel clone() {
        ComponentModel item = (ComponentModel)super.clone();
        item.coordinates = this.coordinates.copy();
        item.points = new SafeList(item.coordinates.values());
        return item;
    }

    @Override
    public boolean equals(Object item) {
        if (!super.equals(item)) return false;
        if (!(item instanceof ComponentModel)) return false;
        ComponentModel gci = (ComponentModel)item;
        if (!CommonUtil.isEqual(this.coordinates, gci.coordinates)) return false;
        return true;
    }

    public ChartPoint getPoint(Enums.Coordinate coord) {
        return (ChartPoint)this.coordinates.find(coord);
    }

    /**
     * A null point removes the role. A replaced point is removed from the list by identity, and
     * the new one is appended at the end.
     */
    public void setPoint(Enums.Coordinate coord, ChartPoint p) {
        if (p == null) removePoint(coord);
        else {
            ChartPoint p1 = (ChartPoint)this.coordinates.put(coord, p);
            if (p1 != null) this.points.removeIdentical(p1);
            this.points.append(p);
        }
    }

    public void removePoint(Enums.Coordinate coord) {
        ChartPoint p = (ChartPoint)this.coordinates.remove(coord);
        if (p != null) this.points.removeIdentical(p);
    }

    public List getCoordinates() {
        return this.coordinates.keys();
    }

    public List getPoints() {
        return this.points.asList();
    }

    /**
     * Returns the earliest point time; with no points it returns Long.MAX_VALUE.
     */
    public long getMinTime() {
        long min = Long.MAX_VALUE;
        List<ChartPoint> points = getPoints();
        for (ChartPoint p : points) {
            if (p == null) continue;
            long t = p.getTime2();
            if (t < min) min = t;
        }
        return min;
    }

    /**
     * An extended figure reports Long.MAX_VALUE as its end. Otherwise this returns the latest
     * point time, or Long.MIN_VALUE when there are no points.
     */
    public long getMaxTime() {
        if (isExtended()) return Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        List<ChartPoint> points = getPoints();
        for (ChartPoint p : points) {
            if (p == null) continue;
            long t = p.getTime2();
            if (t > max) max = t;
        }
        return max;
    }

    /**
     * These fields are cached copies of properties and only onChange refreshes them; lines starts
     * at 2 until it is set.
     */
    private boolean showAngle = false;
    private boolean info = false;
    private boolean extended = false;
    private boolean extendLeft = false;
    private boolean showPercentMove = false;
    private Enums.Align align = null;
    private int lines = 2;
    private List visibilityExpressions = new ArrayList();

    @Override
    protected void onChange(String key, Object oldValue, Object newValue) {
        super.onChange(key, oldValue, newValue);
        switch (key) {
            case "extended": this.extended = is(key); break;
            case "extendLeft": this.extendLeft = is(key); break;
            case "info": this.info = is(key); break;
            case "showAngle": this.showAngle = is(key); break;
            case "lines": this.lines = (Integer)get(key, 0); break;
            case "align": this.align = (Enums.Align)get(key); break;
            case "vexps":
            	this.visibilityExpressions = (List)get(key);
            	break;
            case "showPercentMove": this.showPercentMove = is(key); break;
        }
    }


}
