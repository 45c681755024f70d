package com.tordeza.ecmonitor;

/**
 * Interface for updating EC monitor status
 */
public interface ECStatusUpdate {

   /**
    * Set status line content
    *
    * @param msg Message
    */
   public void setStatusMessage(String msg);
   
   /**
    * Set temperature value
    *
    * @param temp Temperature value
    */
   public void setTemperature(String temp);
   
   /**
    * Set humidity value
    *
    * @param humidity Humidity value
    */
   public void setHumidity(String humidity);
   
   /**
    * Set CO2 value
    *
    * @param co2 CO2 value
    */
   public void setCO2(String co2);
   
   /**
    * Set O2 value
    *
    * @param o2 O2 value
    */
   public void setO2(String o2);
}
