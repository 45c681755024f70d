// Stand-in for Micro-Manager's EventManager (a host program that no registry serves): the called
// members only. Not part of the plugin jar.
package org.micromanager;

/**
 * Delivers the host's events to registered objects.
 */
public interface EventManager {

   /**
    * @param obj object that receives the host's events from now on
    */
   void registerForEvents(Object obj);
}
