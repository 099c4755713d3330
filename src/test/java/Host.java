import org.microemu.app.Headless;

// Boots the real MIDlet in MicroEmulator's Headless host, once per test JVM.
final class Host
{
  static boolean booted = false;
  
  static synchronized void boot() throws Exception
  {
    if (!booted)
    {
      booted = true;
      Headless.main(new String[] { "--usesystemclassloader", "MainMidlet" });
    }
  }
}
