/*
 * BarBuildSettings.java describes how bars are built: a time zone, a start time of day in
 * milliseconds, and a bar-size method. The settings are defined once in a static descriptor that
 * every instance passes to SettingsBase. onUpdated copies the stored values into typed fields,
 * which the getters then read.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Util;
import com.melsanex.common.util.JsonConvertible;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import settings.DoubleRangeSetting;
import settings.DoubleValueInfo;
import settings.EnumSettingDescriptor;
import settings.ObservedDescriptor;
import settings.TimeZoneInfo;

import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class BarBuildSettings extends SettingsBase implements JsonConvertible {
    
    /**
     * Clears the descriptor before adding to it, so calling it again rebuilds rather than
     * duplicates. The start time ranges from 0 to 86,399,999 ms, one day minus 1 ms, in steps of
     * 1, with a default of 9 h, which is 32,400,000 ms.
     */
    static void init() {
        desc.clear();
        SettingTab tab=desc.addTab("");
        tab.add("", 
                new ObservedDescriptor("tz", "LBL_TIME_ZONE", new TimeZoneInfo(Util.EST)),
                new DoubleRangeSetting("startTime", "LBL_DAYS", new DoubleValueInfo(3600*1000.0*9), 0.0, 3600*1000.0*24-1.0, 1.0),
                new EnumSettingDescriptor("method", "LBL_METHOD", Enums.BarSizeMethod.WEEKLY, Enums.BarSizeMethod.values()));
        
    }

    /**
     * Declared above the static block so that it is already constructed when init() runs during
     * class initialization.
     */
    static SettingsDescriptor desc=new SettingsDescriptor();

    static {
        init();
    }

    public BarBuildSettings() {
        super(desc);
    }
    
    public BarBuildSettings(JSONObject json) {
        super(desc);
        // A null JSON object is passed on to fromJson as a null map.
        fromJson(json==null ? null : json.toMap());
    }
    
    public BarBuildSettings(Map json) {
        super(desc);
        fromJson(json);
    }
    
    @Override
    protected void onUpdated() {
        Object o=get("tz");
        if(o!=null) {
            // Both a plain TimeZone and a TimeZoneInfo are accepted, and the former is wrapped.
            // Any other value, or null, keeps the previous zone.
            if(o instanceof TimeZone) tz=new TimeZoneInfo((TimeZone)o);
            else if(o instanceof TimeZoneInfo) tz=(TimeZoneInfo)o;
        }
        startTime=getInteger("startTime");
        method=(Enums.BarSizeMethod)getEnum("method");
    }
    
    public Enums.BarSizeMethod getMethod() { return method; }
    
    public int getStartTime() { return startTime; }
    
    public TimeZoneInfo getTz() { return tz; }
    
    private TimeZoneInfo tz=new TimeZoneInfo(Util.EST);
    /**
     * This initial value is the descriptor default, 9 × 3,600,000 = 32,400,000 ms, and holds until
     * onUpdated runs.
     */
    private int startTime=3600*1000*9; // 9am
    private Enums.BarSizeMethod method=Enums.BarSizeMethod.WEEKLY;
}
