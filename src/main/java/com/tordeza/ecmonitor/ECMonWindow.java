/*
 * Shows four environmental readings (temperature, humidity, CO2 and O2), taken as property strings
 * from one core device, in a small window with a status line below them. The constructor lays out
 * a two-column grid of name and value labels, then starts a daemon thread that polls the core
 * every 10 seconds. That thread passes the four strings to the setter methods through the Swing
 * event queue, so the labels are changed only on the event dispatch thread. Closing the window
 * clears a shared running flag and interrupts the thread, which ends its loop, and then the frame
 * is disposed.
 */
package com.tordeza.ecmonitor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

import mmcorej.CMMCore;

import org.micromanager.Studio;

/**
 * Main Window of the Environmental Monitor
 */
public class ECMonWindow extends JFrame implements ECStatusUpdate {
   private final Studio mmstudio_;
   private final CMMCore core_;
   private StatusMonitor ecWorker_;
   
   // UI Components
   private JLabel temperatureLabel;
   private JLabel humidityLabel;
   private JLabel co2Label;
   private JLabel o2Label;
   private JLabel temperatureValue;
   private JLabel humidityValue;
   private JLabel co2Value;
   private JLabel o2Value;
   private JLabel statusLabel;
   
   /**
    * Shared by the event thread, which clears it on close, and the polling thread, which checks it
    * before each pass; being atomic, the cleared value is seen by the poller without locking.
    */
   private final AtomicBoolean running = new AtomicBoolean(true);
   /**
    * Kept so stopMonitoring can interrupt a sleeping poller instead of waiting up to a full
    * interval for it to notice the flag.
    */
   private Thread monitorThread;
   
   /**
    * Also used as the wait after a failed poll, so readings and error retries follow the same
    * 10-second pace.
    */
   private static final int UPDATE_INTERVAL_MS = 10000; // 10 seconds
   
   // Core configuration properties
   private static String EC_DEVICE = "OkoLab";
   private static String EC_PROP_TEMPERATURE = "Temperature";
   private static String EC_PROP_HUMIDITY = "Humidity";
   private static String EC_PROP_CO2 = "CO2";
   private static String EC_PROP_O2 = "O2";

   ECMonWindow(Studio studio) {
      mmstudio_ = studio;
      core_ = studio != null ? studio.getCMMCore() : null;
      
      super.addWindowListener(
              new WindowAdapter() {
                 @Override
                 public void windowClosing(WindowEvent e) {
                    saveSettings();
                 }
              });

      super.setTitle("EC Monitor 1.0.0");
      super.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/org/micromanager/icons/microscope.gif")));
      super.setResizable(true);
      super.setMinimumSize(new Dimension(300, 300));
      super.setPreferredSize(new Dimension(300, 300));
      
      // Set window position and size
      super.setBounds(400, 200, 300, 300);
      
      // Set default close operation
      super.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      
      // Two columns: names in column 0 and values in column 1, one row per reading, plus a status
      // row spanning both columns at the bottom.
      setLayout(new GridBagLayout());
      // One constraints object is reused for every add; GridBagLayout copies it on each add, so
      // later changes to gridx, gridy or insets leave components already placed unchanged.
      GridBagConstraints gbc = new GridBagConstraints();
      gbc.insets = new Insets(5, 5, 5, 5);
      
      // Create labels
      temperatureLabel = new JLabel("Temperature:");
      humidityLabel = new JLabel("Humidity:");
      co2Label = new JLabel("CO2:");
      o2Label = new JLabel("O2:");
      temperatureValue = new JLabel("--");
      humidityValue = new JLabel("--");
      co2Value = new JLabel("--");
      o2Value = new JLabel("--");
      statusLabel = new JLabel("Ready");
      statusLabel.setHorizontalAlignment(JLabel.CENTER);
      statusLabel.setBorder(BorderFactory.createEtchedBorder());
      
      // Add temperature components
      gbc.gridx = 0;
      gbc.gridy = 0;
      // The weight and horizontal fill set here stay in effect for every later row, so both
      // columns share extra width and the labels stretch to fill their cells.
      gbc.weightx = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(temperatureLabel, gbc);
      gbc.gridx = 1;
      add(temperatureValue, gbc);
      
      // Add humidity components
      gbc.gridx = 0;
      gbc.gridy = 1;
      add(humidityLabel, gbc);
      gbc.gridx = 1;
      add(humidityValue, gbc);
      
      // Add CO2 components
      gbc.gridx = 0;
      gbc.gridy = 2;
      add(co2Label, gbc);
      gbc.gridx = 1;
      add(co2Value, gbc);
      
      // Add O2 components
      gbc.gridx = 0;
      gbc.gridy = 3;
      add(o2Label, gbc);
      gbc.gridx = 1;
      add(o2Value, gbc);
      
      // Add status label (spanning both columns)
      gbc.gridx = 0;
      gbc.gridy = 4;
      // The span and the larger top inset are set last, so only the status row gets them.
      gbc.gridwidth = 2;
      gbc.insets = new Insets(15, 5, 5, 5); // Extra top spacing
      add(statusLabel, gbc);
      
      // Pack and finalize window
      super.pack();

      // Dispose window when closing
      // With the default close operation set to do nothing, this listener is what stops polling
      // and releases the frame. Disposing also saves settings, so a close saves twice.
      super.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent e) {
            stopMonitoring();
            dispose();
         }
      });

      FocusListener fl = new FocusListener() {

         @Override
         public void focusGained(FocusEvent fe
         ) {
         }

         @Override
         public void focusLost(FocusEvent fe
         ) {
         }
      };
      
      SpringLayout springLayout = new SpringLayout();

      // Start gui update thread
      startMonitoring();
   }

   private void startMonitoring() {
      // All four properties are read on this background thread, so a slow device call does not
      // hold up the window.
      monitorThread = new Thread(() -> {
         while (running.get()) {
            try {
               // The reads run in order; if any of them throws, the rest of the pass is skipped
               // and no reading label changes for that pass.
               String temperature;
               if (core_.hasProperty(EC_DEVICE, EC_PROP_TEMPERATURE)) {
                  temperature = core_.getProperty(EC_DEVICE, EC_PROP_TEMPERATURE);
               } else {
                  temperature = "--";
               }
               
               String humidity;
               if (core_.hasProperty(EC_DEVICE, EC_PROP_HUMIDITY)) {
                  humidity = core_.getProperty(EC_DEVICE, EC_PROP_HUMIDITY);
               } else {
                  humidity = "--";
               }
               
               String co2;
               if (core_.hasProperty(EC_DEVICE, EC_PROP_CO2)) {
                  co2 = core_.getProperty(EC_DEVICE, EC_PROP_CO2);
               } else {
                  co2 = "--";
               }
               
               String o2;
               if (core_.hasProperty(EC_DEVICE, EC_PROP_O2)) {
                  o2 = core_.getProperty(EC_DEVICE, EC_PROP_O2);
               } else {
                  o2 = "--";
               }
               
               // Update UI on EDT
               SwingUtilities.invokeLater(() -> {
                  setTemperature(temperature);
                  setHumidity(humidity);
                  setCO2(co2);
                  setO2(o2);
                  setStatusMessage(new SimpleDateFormat("HH:mm:ss").format(new Date()));
               });

               // Sleeping after the update means the first reading appears at start-up, and later
               // ones follow about every 10 seconds plus the time the reads take.
               Thread.sleep(UPDATE_INTERVAL_MS);
            } catch (InterruptedException e) {
               running.set(false);
               Thread.currentThread().interrupt();
               break;
            } catch (Exception e) {
               String errorMessage = e.getMessage();
               SwingUtilities.invokeLater(() -> setStatusMessage(errorMessage));
               // Wait before retrying so a persistent error does not spin
               try {
                  Thread.sleep(UPDATE_INTERVAL_MS);
               } catch (InterruptedException ie) {
                  running.set(false);
                  Thread.currentThread().interrupt();
                  break;
               }
            }
         }
      }, "SensorMonitor");

      // As a daemon, the poller does not keep the JVM running when the application exits.
      monitorThread.setDaemon(true);
      monitorThread.start();
   }

   /**
    * Clears the flag first and then interrupts, so the poller exits whether it is about to check
    * the flag or is sleeping; it does not wait for the thread to end, so one last queued label
    * update may still run.
    */
   private void stopMonitoring() {
      running.set(false);
      if (monitorThread != null) {
         monitorThread.interrupt();
      }
   }

   @Override
   public void dispose() {
      saveSettings();
      super.dispose();
   }

   protected void saveSettings() {
      // A per-user preferences node named after the class, created if it does not exist yet.
      Preferences prefs = Preferences.userRoot().node(this.getClass().getName());
      if (prefs == null) {
         return;
      }
   }

   protected void loadSettings() {
      // Opens the same node as saveSettings, so both use one place.
      Preferences prefs = Preferences.userRoot().node(this.getClass().getName());
      if (prefs == null) {
         return;
      }
   }

   /**
    * These setters only change label text and, as Swing requires, run on the event dispatch
    * thread; the poller reaches them through invokeLater.
    */
   @Override
   public void setStatusMessage(String msg) {
      statusLabel.setText(msg);
   }
   
   @Override
   public void setTemperature(String temp) {
      temperatureValue.setText(temp);
   }
   
   @Override
   public void setHumidity(String humidity) {
      humidityValue.setText(humidity);
   }
   
   @Override
   public void setCO2(String co2) {
      co2Value.setText(co2);
   }
   
   @Override
   public void setO2(String o2) {
      o2Value.setText(o2);
   }
}
