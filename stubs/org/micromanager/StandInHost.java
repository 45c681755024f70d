// Stand-in for the Micro-Manager host's part (a host program that no registry serves): it finds
// the menu plugins, hands them the Studio and lists them in a Plugins menu. Not part of the
// plugin jar.
package org.micromanager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import mmcorej.CMMCore;
import okolab.DeviceFileCore;

import org.scijava.annotations.Index;
import org.scijava.annotations.IndexItem;
import org.scijava.plugin.Plugin;

/**
 * A Studio with a main window that holds only a Plugins menu.
 */
public class StandInHost implements Studio, EventManager {
   private final CMMCore core_;
   private final List<Object> registered_ = new ArrayList<>();

   /**
    * @param core the core that talks to the devices
    */
   public StandInHost(CMMCore core) {
      core_ = core;
   }

   @Override
   public CMMCore getCMMCore() {
      return core_;
   }

   @Override
   public EventManager events() {
      return this;
   }

   @Override
   public void registerForEvents(Object obj) {
      // This only records the object and never posts it an event, unlike Micro-Manager, which
      // delivers its events to each registered object.
      registered_.add(obj);
   }

   /**
    * @return the objects registered for events, in order
    */
   public List<Object> getRegistered() {
      return registered_;
   }

   /**
    * Creates each MenuPlugin of SciJava's annotation index and hands it this Studio.
    *
    * @return the plugins
    * @throws Exception when a plugin cannot be created
    */
   public List<MenuPlugin> loadMenuPlugins() throws Exception {
      List<MenuPlugin> plugins = new ArrayList<>();
      for (IndexItem<Plugin> item : Index.load(Plugin.class)) {
         if (item.annotation().type() == MenuPlugin.class) {
            MenuPlugin plugin = (MenuPlugin) Class.forName(item.className()).newInstance();
            plugin.setContext(this);
            plugins.add(plugin);
         }
      }
      return plugins;
   }

   /**
    * Shows the main window.
    *
    * @param args the device file of the OkoLab controller
    * @throws Exception when a plugin cannot be created
    */
   public static void main(String[] args) throws Exception {
      List<MenuPlugin> plugins = new StandInHost(new DeviceFileCore(args[0])).loadMenuPlugins();
      SwingUtilities.invokeLater(() -> {
         JMenu pluginsMenu = new JMenu("Plugins");
         for (MenuPlugin plugin : plugins) {
            JMenu menu = pluginsMenu;
            if (!plugin.getSubMenu().isEmpty()) {
               menu = new JMenu(plugin.getSubMenu());
               pluginsMenu.add(menu);
            }
            JMenuItem item = new JMenuItem(plugin.getName());
            item.setToolTipText(plugin.getHelpText());
            item.addActionListener(e -> plugin.onPluginSelected());
            menu.add(item);
         }
         JMenuBar menuBar = new JMenuBar();
         menuBar.add(pluginsMenu);
         JFrame frame = new JFrame("Micro-Manager stand-in");
         frame.setJMenuBar(menuBar);
         frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
         frame.setSize(400, 150);
         frame.setVisible(true);
      });
   }
}
