/*
 * Default methods that build setting descriptors with empty labels, so any implementing type can
 * declare settings by key and default alone. They cover platform descriptors such as strings,
 * numbers, colors, fonts, markers and files, plus this package's enum, time zone and custom types.
 */
package settings;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.FileInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DateTimeDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.FileDesc;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;
import com.melsanex.platform.sdk.common.desc.StringDescriptor;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.Date;

// Default factory methods for setting descriptors with empty labels
@SuppressWarnings("rawtypes")
public interface DescriptorFactory {
	
	default public SettingDescriptor createString(String key, String defaultValue) {
		return new StringDescriptor(key, "", defaultValue);
	}
	
	/**
	 * Wraps a nested SettingsBase with a ContractExpiry default in a ServiceRegistry2.
	 */
	default public SettingDescriptor createCustom(String key, SettingsBase settings, ContractExpiry defaultVal) {
		return new ServiceRegistry2(key, "", settings, defaultVal);
	}

	default public SettingDescriptor createDate(String key, Date defaultValue) {
		// The date is stored as epoch milliseconds, and a null date becomes 0L.
		return new DateTimeDescriptor(key, "", defaultValue == null ? 0L : defaultValue.getTime());
	}

	
	default public SettingDescriptor createBoolean(String key, boolean defaultValue) {
		return new BooleanDescriptor(key, "", defaultValue);
	}

	/**
	 * Java picks this overload for boxed Boolean arguments and the one above for primitives.
	 */
	default public SettingDescriptor createBoolean(String key, Boolean defaultValue) {
		return new BooleanDescriptor(key, "", defaultValue);
	}
	
	default public SettingDescriptor createColor(String key, Color color) {
		return new ColorDescriptor(key, "", color);
	}

	/**
	 * Unlike the Color overload, this passes an extra true flag along with the ColorInfo.
	 */
	default public SettingDescriptor createColor(String key, ColorInfo color) {
		return new ColorDescriptor(key, "", color, true);
	}
	
	default public SettingDescriptor createFont(String key, Font font) {
		return new FontDescriptor(key, "", font);
	}
	
	
	/**
	 * Time zone values are edited through ObservedDescriptor.
	 */
	default public SettingDescriptor createValue(String key, TimeZoneInfo defautlValue) {
		return new ObservedDescriptor(key, "", defautlValue);
	}
	
	default public SettingDescriptor createMarker(String key, MarkerInfo markerInfo) {
		return new MarkerDescriptor(key, "", markerInfo, true);
	}
	
	default public SettingDescriptor createDouble(String key, double defaultValue) {
		// The allowed range spans every finite double, from -Double.MAX_VALUE to Double.MAX_VALUE;
		// the last argument is 1E-10 here and 1 for integers.
		return new DoubleDescriptor(key, "", defaultValue, -Double.MAX_VALUE, Double.MAX_VALUE, 1E-10);
	}
	
	default public SettingDescriptor createInteger(String key, int defaultValue) {	
		// Full int range, from Integer.MIN_VALUE to Integer.MAX_VALUE.
		return new IntegerDescriptor(key, "", defaultValue, Integer.MIN_VALUE, Integer.MAX_VALUE, 1);
	}
	
	default public SettingDescriptor createEnum(String key, Enum defaultValue) {
		// defaultValue must be non-null; getDeclaringClass gives the enum type even for constants
		// with their own class bodies.
		return createEnum(key, defaultValue.getDeclaringClass(), defaultValue);
	}
	
	default public SettingDescriptor createEnum(String key, Class cls) {
		// Builds an enum descriptor with no default, offering all constants of cls.
		return (SettingDescriptor) createEnum(key, cls, (Enum) null);
	}

	default public SettingDescriptor createEnum(String key, Class cls, Enum defaultValue) {
		// cls must be an enum type, since getEnumConstants returns null for any other class.
		return (SettingDescriptor) new EnumSettingDescriptor(key, "", defaultValue, ((Enum[]) cls.getEnumConstants()));
	}

	default public SettingDescriptor createFile(String key, File defaultValue) {
		// The file is wrapped in a FileInfo, which becomes the descriptor's default.
		return new FileDesc(key, "", new FileInfo(defaultValue));
	}
}
