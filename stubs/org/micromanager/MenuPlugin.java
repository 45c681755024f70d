// Stand-in for Micro-Manager's MenuPlugin (a host program that no registry serves): the called
// members only. Not part of the plugin jar.
package org.micromanager;

/**
 * A plugin that the host lists in its Plugins menu.
 */
public interface MenuPlugin extends MMPlugin {

   /**
    * @return the sub-menu of the Plugins menu that lists the plugin; "" for its top level
    */
   String getSubMenu();

   /**
    * Called each time the user picks the plugin in the menu.
    */
   void onPluginSelected();
}
