/*
 * Exercises the EC monitor plugin end to end. setUp writes a device file, builds a StandInHost
 * over a DeviceFileCore that reads it, and takes the single MenuPlugin found in the SciJava index.
 * Each test calls onPluginSelected on the event thread, finds the monitor among the showing frames
 * by its title, and reads its label texts on the event thread. Readings come from a background
 * thread, so results are awaited with waitFor. tearDown closes every monitor still showing,
 * because the lookup scans the static Window.getWindows list and would otherwise find frames left
 * by earlier tests.
 */
package com.tordeza.ecmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import okolab.DeviceFileCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.micromanager.MenuPlugin;
import org.micromanager.StandInHost;

/**
 * The plugin's jobs, with the plugin found and joined to the host as the stand-in host does it.
 */
public class ECMonitorPluginTest {
   @Rule
   public TemporaryFolder tmp_ = new TemporaryFolder();

   private File deviceFile_;
   private StandInHost host_;
   private MenuPlugin plugin_;

   @Before
   public void setUp() throws Exception {
      deviceFile_ = tmp_.newFile("okolab.properties");
      // O2 is left out on purpose, so that its cell shows "--".
      writeDevice("OkoLab.Temperature=37.0\nOkoLab.Humidity=95.0\nOkoLab.CO2=5.0\n");
      host_ = new StandInHost(new DeviceFileCore(deviceFile_.getPath()));
      List<MenuPlugin> plugins = host_.loadMenuPlugins();
      // Exactly one indexed MenuPlugin is required; with more, get(0) could pick another plugin.
      assertEquals(1, plugins.size());
      plugin_ = plugins.get(0);
   }

   @After
   public void tearDown() throws Exception {
      for (JFrame frame : shownMonitors()) {
         close(frame);
      }
   }

   @Test
   public void indexListsPluginAsMenuPlugin() {
      assertEquals(ECMonitorPlugin.class, plugin_.getClass());
   }

   @Test
   public void selectionShowsOneWindowOnTop() throws Exception {
      // This registration happened inside loadMenuPlugins, before any selection, so setContext
      // itself must register the plugin and nothing else.
      assertEquals(Arrays.asList(plugin_), host_.getRegistered());
      JFrame frame = select();
      assertTrue(frame.isAlwaysOnTop());
      // A second selection must bring back the same frame rather than build a new one.
      assertSame(frame, select());
      assertEquals(1, shownMonitors().size());
   }

   @Test
   public void windowShowsDeviceReadings() throws Exception {
      JFrame frame = select();
      // Label 8 holds a time stamp once a poll has succeeded, so waiting for it ensures the eight
      // readings have been filled. A window with fewer than nine labels makes get(8) throw, and
      // waitFor passes that on as a failure.
      waitFor(() -> texts(frame).get(8).matches("\\d\\d:\\d\\d:\\d\\d"));
      assertEquals(Arrays.asList("Temperature:", "37.0", "Humidity:", "95.0", "CO2:", "5.0", "O2:",
              "--"), texts(frame).subList(0, 8));
   }

   @Test
   public void failedPollShowsErrorMessage() throws Exception {
      // Without the file, DeviceFileCore's read throws, and the error shown in label 8 must name
      // the file's path.
      assertTrue(deviceFile_.delete());
      JFrame frame = select();
      waitFor(() -> texts(frame).get(8).contains(deviceFile_.getPath()));
   }

   @Test
   public void closingSavesDisposesAndStopsPolling() throws Exception {
      // Removing the node first proves that the close below writes the preferences, not an earlier
      // run.
      Preferences.userRoot().node(ECMonWindow.class.getName()).removeNode();
      JFrame frame = select();
      close(frame);
      assertFalse(frame.isDisplayable());
      assertTrue(Preferences.userRoot().nodeExists(ECMonWindow.class.getName()));
      // The poll thread is found by its name, so it must be named SensorMonitor and must end after
      // the close.
      waitFor(() -> Thread.getAllStackTraces().keySet().stream()
              .noneMatch(t -> t.getName().equals("SensorMonitor")));
   }

   @Test
   public void selectionAfterCloseShowsCurrentReadings() throws Exception {
      JFrame closed = select();
      close(closed);
      // The core rereads the file on every query, so a value of 30.0 proves that the reopened
      // window polls again rather than showing old readings.
      writeDevice("OkoLab.Temperature=30.0\n");
      JFrame frame = select();
      waitFor(() -> texts(frame).get(1).equals("30.0"));
   }

   private void writeDevice(String content) throws Exception {
      // Properties.load(InputStream) decodes ISO-8859-1, so the file is written in it.
      Files.write(deviceFile_.toPath(), content.getBytes("ISO-8859-1"));
   }

   private JFrame select() throws Exception {
      SwingUtilities.invokeAndWait(plugin_::onPluginSelected);
      // This relies on tearDown so that only one monitor is showing.
      return shownMonitors().get(0);
   }

   private static List<JFrame> shownMonitors() {
      List<JFrame> frames = new ArrayList<>();
      for (Window window : Window.getWindows()) {
         if (window.isShowing() && window instanceof JFrame
                 && "EC Monitor 1.0.0".equals(((JFrame) window).getTitle())) {
            frames.add((JFrame) window);
         }
      }
      return frames;
   }

   private static void close(JFrame frame) throws Exception {
      // WINDOW_CLOSING runs the frame's window listeners and its default close operation, as a
      // user's click would; dispose alone would skip them.
      SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(
              new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
   }

   /**
    * The texts of the window's labels, in the order added, read on the event thread.
    */
   private static List<String> texts(JFrame frame) throws Exception {
      List<String> texts = new ArrayList<>();
      SwingUtilities.invokeAndWait(() -> {
         for (Component cell : frame.getContentPane().getComponents()) {
            // Every component of the content pane must be a JLabel, or this cast throws.
            texts.add(((JLabel) cell).getText());
         }
      });
      return texts;
   }

   private static void waitFor(Callable<Boolean> condition) throws Exception {
      long end = System.currentTimeMillis() + 5000;
      while (!condition.call()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(50);
      }
   }
}
