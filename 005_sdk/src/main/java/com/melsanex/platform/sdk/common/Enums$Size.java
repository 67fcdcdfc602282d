package com.melsanex.platform.sdk.common;

/**
 * Size enumeration
 */
public enum Enums$Size 
{
   VERY_SMALL("SIZE_VERY_SMALL", "VS"),
   SMALL("SIZE_SMALL", "S"),
   MEDIUM("SIZE_MEDIUM", "M"),
   LARGE("SIZE_LARGE", "L"),
   VERY_LARGE("SIZE_VERY_LARGE", "VL");
   
   private String label, shortCode;
   
   Enums$Size(String name, String shortCode)
   {
      // The name is a lookup key resolved once at construction.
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
    * Accepts the short code or the constant name; an unmatched code falls back to SMALL, not
    * MEDIUM.
    */
   public static Enums$Size fromCode(String code)
   {
      for(Enums$Size size : values())
         if ((Util.compare(size.getShortCode(), code)) || (Util.compare(size.name(), code)))
            return size;
      return SMALL;
   }
}
