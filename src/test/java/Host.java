import javax.microedition.media.Player;

import org.microemu.app.Headless;

// Boots the real MIDlet in MicroEmulator's Headless host, once per test JVM.
final class Host
{
  static boolean booted = false;
  
  static synchronized void boot() throws Exception
  {
    if (!booted)
    {
      // The flag is set before booting, so a boot that throws is not retried.
      booted = true;
      Headless.main(new String[] { "--usesystemclassloader", "MainMidlet" });
    }
  }
  
  // waits, with a bound, until the sound thread has taken the last request and sleeps in its loop
  static void idle() throws Exception
  {
    // At most 200 waits of 25 ms, about 5 s. On timeout it returns quietly and the caller's
    // assertion fails.
    for (int i = 0; i < 200 && (SoundManager.requestedTrack >= 0 || !sleeping()); i++)
    {
      Thread.sleep(25);
    }
  }
  
  static boolean sleeping()
  {
    StackTraceElement[] stack = SoundManager.thread.getStackTrace();
    for (int i = 1; i < stack.length; i++)
    {
      if (stack[i].getClassName().equals("SoundManager"))
      {
        // The frame above SoundManager's topmost frame is a Thread method, meaning its loop is
        // sleeping.
        return stack[i - 1].getClassName().equals("java.lang.Thread");
      }
    }
    return false;
  }
  
  static boolean playing(int n)
  {
    // A matching currentTrack is not enough; the player must also be started.
    return SoundManager.currentTrack == n && SoundManager.players[n] != null
      && SoundManager.players[n].getState() == Player.STARTED;
  }
}
