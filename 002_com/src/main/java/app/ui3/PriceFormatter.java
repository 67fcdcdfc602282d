package app.ui3;

import com.melsanex.common.Util;

public class PriceFormatter implements Runnable
{
  @Override
  public void run()
  {
    formatPrice(0.99, 0.0000000001);
  }
  
  static String formatPrice(double price, double tickSize)
  {
    int places = Util.getPlaces(tickSize);
    if (tickSize == 1/64d || tickSize == 2/64d || tickSize == 1/128d)
    {
      double whole = Math.floor(price);
      int designation = (int)((price - whole)*320);
      String part = "";
      if (designation < 10)
        part = "00";
      else if (designation < 100)
        part = "0";
      
      return (int)whole + "'" + part + designation;
    }
    if (tickSize == 1/8d)
    {
      double whole = Math.floor(price);
      int designation = (int)((price - whole)*8);
      return (int)whole + " " + designation + "/8"; 
    }
    if (tickSize == 1/128d)
    {
      double whole = Math.floor(price);
      int designation = (int)((price - whole)*128);
      return (int)whole + " " + designation + "/128"; 
    }
    if (tickSize == 1/256d)
    {
      double whole = Math.floor(price);
      int designation = (int)((price - whole)*256);
      return (int)whole + " " + designation + "/256"; 
    }
    return Util.doRound(price, places);
  }
}
