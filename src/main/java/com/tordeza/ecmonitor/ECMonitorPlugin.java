package com.tordeza.ecmonitor;

import org.micromanager.MenuPlugin;
import org.micromanager.Studio;
import org.scijava.plugin.Plugin;
import org.scijava.plugin.SciJavaPlugin;

/**
 * MicroManager Plugin for EC Monitor
 */
@Plugin(type = MenuPlugin.class)
public class ECMonitorPlugin implements MenuPlugin, SciJavaPlugin {
   public static final String VERSION_INFO = "1.0.0";
   private static final String COPYRIGHT_NOTICE = "Copyright (C) by Example Optics, 2025";
   private static final String DESCRIPTION = "Envirnmental Control Monitor";
   private static final String NAME = "ECMonitor";

   private Studio studio_;
   private ECMonWindow frame_;

   @Override
   public void setContext(Studio studio) {
      studio_ = studio;
      // Requires a non-null Studio, since the event registration runs on it directly.
      studio_.events().registerForEvents(this);
   }

   @Override
   public String getSubMenu() {
      return "";
   }

   @Override
   public String getCopyright() {
      return COPYRIGHT_NOTICE;
   }

   @Override
   public String getHelpText() {
      return DESCRIPTION;
   }

   @Override
   public String getName() {
      return NAME;
   }

   @Override
   public String getVersion() {
      return VERSION_INFO;
   }

   /**
    * Main entry point when loaded by Micro-Manager. Creates and displays the
    * main plugin window.
    *
    */
   public void onPluginSelected() {
      // While the window is open, later selections show the same instance again. A closed window
      // has stopped polling for good, so a selection after a close creates a new one.
      if (frame_ == null || !frame_.isDisplayable()) {
         frame_ = new ECMonWindow(studio_);
      }
      frame_.setVisible(true);

      // Keeps the monitor above other windows after it is shown.
      frame_.setAlwaysOnTop(true);
   }
}
