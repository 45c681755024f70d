// Stand-in for Micro-Manager's MMPlugin (a host program that no registry serves): the called
// members only. Not part of the plugin jar.
package org.micromanager;

import org.scijava.plugin.SciJavaPlugin;

/**
 * What every plugin of the host provides.
 */
public interface MMPlugin extends SciJavaPlugin {

   /**
    * @param studio the host, handed over once the plugin is created
    */
   void setContext(Studio studio);

   /**
    * @return the plugin's name as the host lists it
    */
   String getName();

   /**
    * @return a short description of the plugin
    */
   String getHelpText();

   /**
    * @return the plugin's version
    */
   String getVersion();

   /**
    * @return the plugin's copyright notice
    */
   String getCopyright();
}
