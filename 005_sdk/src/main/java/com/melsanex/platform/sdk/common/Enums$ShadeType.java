package com.melsanex.platform.sdk.common;

/**
 * Shade type enumeration
 */
public enum Enums$ShadeType 
{
   NONE("SHADE_NONE", "N"), 
   ABOVE("SHADE_ABOVE", "A"), 
   BELOW("SHADE_BELOW", "B"), 
   BOTH("SHADE_BOTH", "AB");
   
   private String label, shortCode;
   
   Enums$ShadeType(String name, String shortCode)
   {
      // The name is a lookup key, resolved once here, so toString returns the looked-up text
      // rather than the key.
      label = Util.strings.get(name);
      this.shortCode = shortCode;
   }
   
   public String getShortCode()
   {
      return shortCode;
   }
   
   @Override
   public String toString() 
   {
      return label;
   }
   
   /**
    * Accepts either the short code or the constant name; any unmatched code falls back to NONE.
    */
   public static Enums$ShadeType fromCode(String code)
   {
      for(Enums$ShadeType type : values())
         if ((Util.compare(type.getShortCode(), code)) || (Util.compare(type.name(), code)))
            return type;
      return NONE;
   }
}
