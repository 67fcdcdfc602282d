/*
 * Holds one step of an exit bracket as named settings: quantity share, stop and target offsets,
 * their types and whether each is enabled. Values live in Settings through set/get/is, and every
 * instance shares one BracketDefinition.
 */
package com.melsanex.platform.databean;

import com.melsanex.platform.common.Enums;

import org.json.JSONObject;

public class ExitStep extends Settings {
   public ExitStep() {
   }

   public ExitStep(JSONObject settings) {
      fromJSON(settings);
   }
   
   public ExitStep(double qtyPer) {
      // Stop and target offsets default to 10.
      this(qtyPer, 10, 10);
   }

   public ExitStep(double qtyPer, double stopOffset, double targetOffset) {
      set("qtyPer", qtyPer);
      set("stopOffset", stopOffset);
      set("targetOffset", targetOffset);
   }

   /**
    * Unboxing cast: throws NullPointerException if qtyPer was never set.
    */
   public double getQtyPer() { return (Double)get("qtyPer"); }

   public double getStopOffset() { return (Double)get("stopOffset"); }

   public void setStopOffset(double stopOffset) { set("stopOffset", stopOffset); }

   public Enums.ExitStop getStopType() { return (Enums.ExitStop)get("stopType"); }

   public boolean isStopEnabled() { return is("stopEnabled"); }

   public void setStopEnabled(boolean enabled) { set("stopEnabled", enabled); }

   public double getTargetOffset() { return (Double)get("targetOffset"); }

   public void setTargetOffset(double targetOffset) { set("targetOffset", targetOffset); }

   public Enums.ExitTarget getTargetType() { return (Enums.ExitTarget)get("targetType"); }

   public boolean isTargetEnabled() { return is("targetEnabled"); }

   public void setTargetEnabled(boolean enabled) { set("targetEnabled", enabled); }

   @Override
   public Settings.Definition getDefinition() { return def; }
   
   private static Settings.Definition def = new BracketDefinition(); 
}
