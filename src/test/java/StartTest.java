/*
 * After boot and a wait, checks that the game's canvas is shown and the menu track, index
 * trackCount, plays.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest
{
  @Test
  public void showsCanvasAndPlaysMenuTrack() throws Exception
  {
    Host.boot();
    Host.idle();
    assertTrue(Display.getDisplay(MainMidlet.app).getCurrent() instanceof GameCanvas);
    assertTrue(Host.playing(GameCore.trackCount));
  }
}
