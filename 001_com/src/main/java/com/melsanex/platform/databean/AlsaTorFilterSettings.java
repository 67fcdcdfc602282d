package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;
import settings.BooleanDescriptor2;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tape filter settings: for each tape, either a comma-delimited list
 * of tape codes or the tape's default codes.
 */
public class AlsaTorFilterSettings extends SettingsBase {

	/**
	 * Also the default codes for the NYSE, NASDAQ and OTCBB tapes.
	 */
	public static final String FALLBACK_CODES = "M,Q,6,O,P,Z,4";

	static final SettingsDescriptor desc = new SettingsDescriptor();

	static {
		// Each tape gets a row with a codes text field and a use-default flag, which is true
		// unless set otherwise.
		SettingGroup grp = desc.addTab("TAB_GENERAL").addGroup("");
		for (Tape t : Tape.values()) {
			grp.addRow(new SettingDescriptor[] {
					new StringDescriptor(t.getKey(), t.getLabel(), ""),
					new BooleanDescriptor2(t.getUseDefaultKey(), "LBL_USE_DEFAULT", true)
			});
		}
	}

	public AlsaTorFilterSettings() {
		super(desc);
	}

	public AlsaTorFilterSettings(Map map) {
		this();
		fromJson(map);
	}

	/** True when this tape uses its default codes. */
	public boolean isUseDefault(Tape tape) {
		return is(tape.getUseDefaultKey());
	}

	/** Returns the configured tape codes as a comma-delimited string. */
	public String getCodes(Tape tape) {
		return get(tape.getKey(), "");
	}

	/** Returns the active tape codes as a Set, cached per tape. */
	public Set getActiveCodes(Tape tape) {
		// The cache is only valid while settings are unchanged; setValue and onUpdated clear it.
		Set result = (Set) parsed.get(tape);
		if (result != null) return result;

		// When the use-default flag is set, the typed codes are ignored even if they are not
		// blank.
		String raw = isUseDefault(tape) ? tape.getDefaultCodes() : getCodes(tape);
		result = parse(raw);
		parsed.put(tape, result);
		return result;
	}

	/** Parses a comma-delimited list of tape codes into a Set. */
	public static Set parse(String codes) {
		// Blank input gives an empty set, as do EUREX and OPRA while they use their empty
		// defaults.
		if (CommonUtils.isBlank(codes))
			return Collections.emptySet();
		// Keeps the first-seen order and drops repeats and blank items: " B, ,B,P" gives [B, P].
		LinkedHashSet set = new LinkedHashSet<>();
		String[] split = codes.split(",");
		for (String s : split) {
			String trim = CommonUtils.trim(s);
			if (!CommonUtils.isBlank(trim))
				set.add(trim);
		}
		// The result is read-only, so the cached set can be handed out without being changed by
		// callers.
		return set.isEmpty() ? Collections.emptySet() : Collections.unmodifiableSet(set);
	}

	/** Cache of parsed tape-code sets per Tape, cleared whenever settings change. */
	private final Map parsed = new ConcurrentHashMap<>();

	/** Clears the parsed cache. */
	private void clearCache() {
		// The null check is needed because the superclass constructor can call setValue before
		// this field is set.
		if (parsed != null) parsed.clear();
	}

	/** Invalidate the cache whenever settings are set or loaded. */
	@Override
	public void setValue(String key, Object val) {
		// Cleared before the new value is stored; a reader in between may cache the old value
		// again.
		clearCache();
		super.setValue(key, val);
	}

	@Override
	protected void onUpdated() {
		super.onUpdated();
		clearCache();
	}

	public enum Tape {
		NYSE("nyse", "LBL_DX_TAPE_NYSE", FALLBACK_CODES),
		NASDAQ("nasdaq", "LBL_DX_TAPE_NASDAQ", FALLBACK_CODES),
		OTCBB("otcbb", "LBL_DX_TAPE_OTCBB", FALLBACK_CODES),
		CME("cme", "LBL_DX_TAPE_CME", "B,P,R"),
		ICE("ice", "LBL_DX_TAPE_ICE", "K,S,E,O,Q,I"),
		EUREX("eurex", "LBL_DX_TAPE_EUREX", ""),
		OPRA("opra", "LBL_DX_TAPE_OPRA", ""),
		;

		private final String key;
		private final String label;
		private final String defCodes;

		Tape(String key, String label, String defCodes) {
			this.key = key;
			this.label = label;
			this.defCodes = defCodes;
		}

		/** Settings key for this tape's explicit codes (e.g. "nyse", "cme"). */
		public String getKey() {return key;}

		/** Settings key for this tape's UseDefault boolean (e.g. "nyseDefault", "cmeDefault"). */
		public String getUseDefaultKey() {return key + "Default";}

		public String getLabel() {return label;}

		/** Default comma-delimited tape codes for this tape. */
		public String getDefaultCodes() {return defCodes;}
	}
}
