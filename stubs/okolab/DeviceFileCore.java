// Stand-in for the OkoLab environmental controller (a device): a core that answers property
// queries from a device file instead of the hardware. Not part of the plugin jar.
package okolab;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import mmcorej.CMMCore;

/**
 * A CMMCore whose device properties come from a java.util.Properties file with keys
 * DEVICE.PROPERTY, read anew on every call.
 */
public class DeviceFileCore extends CMMCore {
   private final String deviceFile_;

   /**
    * @param deviceFile path of the device file
    */
   public DeviceFileCore(String deviceFile) {
      // No native core behind it: the pointer is 0 and not owned.
      super(0, false);
      deviceFile_ = deviceFile;
   }

   @Override
   public boolean hasProperty(String label, String propName) throws Exception {
      return readDevice().containsKey(label + "." + propName);
   }

   @Override
   public String getProperty(String label, String propName) throws Exception {
      // A property missing from the file gives null here, whereas CMMCore's getProperty throws.
      return readDevice().getProperty(label + "." + propName);
   }

   private Properties readDevice() throws Exception {
      Properties device = new Properties();
      try (InputStream in = new FileInputStream(deviceFile_)) {
         device.load(in);
      }
      return device;
   }
}
