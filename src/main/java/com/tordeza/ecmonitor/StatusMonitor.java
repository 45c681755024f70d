/*
 * A thread holding a core reference and an active flag; run sets the flag and then clears it at
 * once, and cancel clears it under a private lock.
 */
package com.tordeza.ecmonitor;

import mmcorej.CMMCore;

/**
 * Thread to monitor MM status
 */
public class StatusMonitor extends Thread {

   private final CMMCore core_;
   private final Object stateMutex_;
   private boolean active_ = false;

   StatusMonitor(CMMCore core) {
      core_ = core;
      stateMutex_ = new Object();
   }

   public void run() {
      active_ = true;
      active_ = false;
   }

   public void cancel() {
      synchronized (stateMutex_) {
         if (!active_) {
            return;
         }
         active_ = false;
      }
   }
}
