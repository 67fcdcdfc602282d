/*
 * Describes a setting whose value is a LineInfo edited through a LineSettingControl. It carries
 * two flags, showLine and showPoints, alongside the descriptor, and stored JSON is parsed against
 * the default LineInfo.
 */
package settings;

import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.settings.ui.LineSettingControl;

import javafx.scene.Node;

/**
 * Setting descriptor whose control edits a LineInfo value.
 */
public class LineSetting extends SettingDescriptor {
	private boolean showLine = true;
	private boolean showPoints = true;

	/**
	 * Constructs a line setting.  
	 * @param id the id
	 * @param name the name
	 * @param lineInfo the default value
	 */
	public LineSetting(String id, String name, LineInfo lineInfo) {
		// The shorter constructors enable both line and points; only the six-argument form can
		// turn either off.
		this(id, name, lineInfo, true, true, false);
	}

	public LineSetting(String id, String name, LineInfo lineInfo, boolean supportsDisable) {
		this(id, name, lineInfo, true, true, supportsDisable);
	}
	
	public LineSetting(String id, String name, LineInfo lineInfo, boolean showLine, boolean showPoints, boolean supportsDisable) {
		super(id, name, lineInfo);
		this.setSupportsDisable(supportsDisable);
		this.showLine = showLine;
		this.showPoints = showPoints;
	}
	
	public boolean getShowLine() {
		return showLine;
	}
	
	/**
	 * Returns this so calls can be chained after construction, e.g. new
	 * LineSetting(...).setShowPoints(false).
	 */
	public LineSetting setShowLine(boolean showLine) {
		this.showLine = showLine;
		return this;
	}
	
	public boolean getShowPoints() {
		return showPoints;
	}
	
	public LineSetting setShowPoints(boolean showPoints) {
		this.showPoints = showPoints;
		return this;
	}
	
	@Override
	public Node createControl(SettingsBase settings, boolean readOnly) {
		// The control is read-only when either the caller asks for it or the descriptor itself is
		// marked read-only.
		return new LineSettingControl(this, settings, readOnly || isReadOnly());
	}

	@Override
	public Object fromJson(Object obj) {		
		return LineInfo.fromJson(obj, (LineInfo)getDefaultValue());
	}
}
