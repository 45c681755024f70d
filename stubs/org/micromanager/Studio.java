// Stand-in for Micro-Manager's Studio (a host program that no registry serves): the called
// members only. Not part of the plugin jar.
package org.micromanager;

import mmcorej.CMMCore;

/**
 * The host application as a plugin sees it.
 */
public interface Studio {

   /**
    * @return the core that talks to the devices
    */
   CMMCore getCMMCore();

   /**
    * @return the host's event manager
    */
   EventManager events();
}
