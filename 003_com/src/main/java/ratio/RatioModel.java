/*
 * Chart component model that holds an optional ratio set and maps six feature names onto it. A
 * feature is on only when the set exists, is enabled, and has the matching ratio type, so at most
 * one feature is on at a time. Enabling a feature creates the set if needed and switches its type;
 * disabling one only clears the enabled flag. The set is saved under the "ratios" key and copied
 * through copy() whenever the model is copied or duplicated.
 */
package ratio;

import chart.study.ChartElement;
import com.melsanex.common.CommonUtil;
import com.melsanex.platform.common.Enums.ModelType;
import com.melsanex.platform.common.Enums.RatioType;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.Map;

public class RatioModel extends ComponentInstance {
	ExpiryComboBox ratios;
    
    public RatioModel(String name, SettingsBase baseSettings, ExpiryComboBox ratios) {
    	super(name, baseSettings);
    	this.ratios = ratios;
    }
    
    public RatioModel(Map map) { super(map); }

	public ExpiryComboBox getRatios() {
		return ratios;
	}

	public void setRatios(ExpiryComboBox ratios) {
		this.ratios = ratios;
	}
	
	@Override
	public void copyFrom(ComponentInstance inst) {
		super.copyFrom(inst);
		if (inst instanceof RatioModel) {
			RatioModel m = (RatioModel)inst;
			// A null source set clears this one; otherwise this model gets a copy rather than
			// sharing the source's set.
			if (m.ratios == null) this.ratios = null;
			else this.ratios = m.ratios.copy();
		}
	}

    @Override
    public void load(Map map) {
        super.load(map);
        if (map.containsKey("ratios")) {
        	// The set is rebuilt from the definition's default ratios before the saved JSON is
        	// applied. When the "ratios" key is absent, the current set is kept.
        	ratios = new ExpiryComboBox(((ActionDefinition)definition).defaultRatios);
        	ratios.fromJson((Map)map.get("ratios"));
        }
    }
    
    @Override
    public void save(Map map) {
        super.save(map);
        if (ratios != null)
        	map.put("ratios", ratios.toJson());
    }

    @Override
    public ModelType getModelType() { return ModelType.RATIO_COMPONENT; }

    public boolean isRatioComponent() { return true; }

    @Override
    public RatioModel copyTo(ChartElement newObj) {
        if (!(newObj instanceof RatioModel)) throw new IllegalArgumentException("RatioModel::copyTo not a RatioModel: " + newObj);
        super.copyTo(newObj);
        RatioModel dm = (RatioModel)newObj;
        if (ratios != null) dm.ratios = ratios.copy();
        else dm.ratios = null;
        return dm;
    }

    public RatioModel duplicateModel() {
        // Builds a fresh instance from the definition's name and settings, and copyTo then fills
        // in the state, including the ratio set.
        RatioModel m = new RatioModel(definition.getDescriptor().getName(), new SettingsBase(definition.getSettings()), null);
        copyTo(m);
        return m;
    }

    @Override
    public ChartElement duplicate() { return duplicateModel(); }

	@Override
	public ComponentInstance duplicateComponent() { return duplicateModel(); }
	
    @Override
    public Object clone() { return duplicateModel(); }

	@Override
	public boolean equals(Object o) {
		if (!super.equals(o)) return false;
		try {
			// An object that passes the superclass check but is not a RatioModel fails the cast
			// and compares unequal instead of throwing.
			RatioModel obj = (RatioModel)o;
			return CommonUtil.equalObjects(ratios, obj.ratios);
		} catch (Exception e) { 
			return false;
		}
	}
	
	@Override
	public Object getProperty(String name) {
		switch(name) {
		// For the six feature names the property value is their on state; all other names go to
		// the superclass.
		case "retracement": case "extension": case "circles": case "gannFan": case "fan": case "arcs": return isEnabledFor(name);
		}
		return super.getProperty(name);
	}	
	
	@Override
	public boolean isEnabledFor(String name) {
		RatioType t = ratios == null ? null : ratios.getRatioType();
		boolean en = ratios == null ? false : ratios.isEnabled();
		switch(name) {
		case "retracement": return en && t == RatioType.RETRACE;
		case "extension": return en && t == RatioType.EXT;
		case "circles": return en && t == RatioType.CIRCLE;
		case "gannFan": return en && t == RatioType.GANN_FAN;
		case "fan": return en && t == RatioType.FAN_RETRACE;
		case "arcs": return en && t == RatioType.ARC;
		}
		return super.isEnabledFor(name);
	}
	
	@Override
	public void setEnabledFor(String id, boolean enabled) {
		switch(id) {
		case "retracement": setRatioType(RatioType.RETRACE, enabled); return;
		case "extension": setRatioType(RatioType.EXT, enabled); return;
		case "circles": setRatioType(RatioType.CIRCLE, enabled); return;
		case "gannFan": setRatioType(RatioType.GANN_FAN, enabled); return;
		case "fan": setRatioType(RatioType.FAN_RETRACE, enabled); return;
		case "arcs": setRatioType(RatioType.ARC, enabled); return;
		}
		super.setEnabledFor(id, enabled);
	}
	
	void setRatioType(RatioType type, boolean enabled) {
		if (enabled) {
			// The set is created on first enable. Disabling with no set does nothing, and a
			// disabled set keeps its type.
			if (ratios == null) ratios = definition.createRatioSet(true, true);
			ratios.setType(type);
			ratios.setEnabled(true);
		}
		else {
			if (ratios == null) return;
			ratios.setEnabled(false);
		}
	}

	@Override
	public boolean supports(String name) {
		if (CommonUtil.containsString(name, "retracement", "extension", "circles", "gannFan", "fan", "arcs")) return true;
		return super.supports(name);
	}
}
