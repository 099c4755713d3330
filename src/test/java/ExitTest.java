/*
 * Boots the host, quits, and checks that MainMidlet.app is cleared and the emulator keeps no
 * context for the old MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
  @Test
  public void quitDestroysTheMidletAndClearsApp() throws Exception
  {
    Host.boot();
    // Held before quit, which clears app.
    MIDlet midlet = MainMidlet.app;
    MainMidlet.quit();
    assertNull(MainMidlet.app);
    // the host no longer holds a destroyed MIDlet
    assertNull(MIDletBridge.getMIDletContext(midlet));
  }
}
