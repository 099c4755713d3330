import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest
{
  @Test
  public void showsCanvasAndPlaysMenuTrack() throws Exception
  {
    Host.boot();
    
    // wait, with a bound, for the sound thread to start the menu track
    for (int i = 0; i < 200 && !menuPlaying(); i++)
    {
      Thread.sleep(25);
    }
    assertTrue(Display.getDisplay(MainMidlet.app).getCurrent() instanceof GameCanvas);
    assertTrue(menuPlaying());
  }
  
  static boolean menuPlaying()
  {
    int menu = GameCore.trackCount;
    return SoundManager.currentTrack == menu
      && SoundManager.players[menu].getState() == Player.STARTED;
  }
}
