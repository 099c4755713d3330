/*
 * Checks how the game's canvas translates phone key codes, using a subclass that records what
 * reaches its KEY hooks; one test also maps codes to game actions on the live canvas.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class KeysTest
{
  // the game's canvas, noting what reaches its KEY hooks
  static class Recorder extends GameCanvas
  {
    /**
     * Each hook appends a letter and a code plus a space, so a press and release of -5 give "P-5
     * R-5 ".
     */
    StringBuffer keys = new StringBuffer();
    
    public void KEYPRESSED(int keyCode)
    {
      keys.append("P" + keyCode + " ");
    }
    
    public void KEYRELEASED(int keyCode)
    {
      keys.append("R" + keyCode + " ");
    }
    
    public void KEYREPEATED(int keyCode)
    {
      keys.append("T" + keyCode + " ");
    }
  }
  
  @BeforeClass
  public static void boot() throws Exception
  {
    Host.boot();
  }
  
  @Test
  public void phoneKeysReachTheCanvasTranslated() throws Exception
  {
    Recorder canvas = new Recorder();
    Display.getDisplay(MainMidlet.app).setCurrent(canvas);
    DisplayAccess phone = MIDletBridge.getMIDletAccess(MainMidlet.app).getDisplayAccess();
    // Polls up to 200 times, 25 ms apart, until the emulator's display reports the canvas as
    // current, so the keys go to it.
    for (int i = 0; i < 200 && phone.getCurrent() != canvas; i++)
    {
      Thread.sleep(25);
    }
    phone.keyPressed(-26);
    phone.keyReleased(-26);
    // Keys arrive asynchronously, so it waits until both entries, eight characters in all, are
    // recorded; the raw -26 is expected as -5.
    for (int i = 0; i < 200 && canvas.keys.length() < 8; i++)
    {
      Thread.sleep(25);
    }
    assertEquals("P-5 R-5 ", canvas.keys.toString());
  }
  
  @Test
  public void siemensCodesBecomeNokiaCodesOthersPassOn()
  {
    Recorder canvas = new Recorder();
    // -59 to -62, -1, -4 and -26 are expected as -1 to -4, -6, -7 and -5, while KEY_NUM7, 55,
    // passes unchanged.
    int[] siemens = { -59, -60, -61, -62, -1, -4, -26, Canvas.KEY_NUM7 };
    for (int i = 0; i < siemens.length; i++)
    {
      canvas.keyPressed(siemens[i]);
    }
    canvas.keyReleased(-1);
    canvas.keyRepeated(-62);
    assertEquals("P-1 P-2 P-3 P-4 P-6 P-7 P-5 P55 R-6 T-4 ", canvas.keys.toString());
  }
  
  @Test
  public void gameActions()
  {
    GameCanvas canvas = MainMidlet.core.canvas;
    int[] keys = { -5, Canvas.KEY_NUM5, -4, Canvas.KEY_NUM6, -3, Canvas.KEY_NUM4,
        -2, Canvas.KEY_NUM8, -1, Canvas.KEY_NUM2, -26, Canvas.KEY_NUM1 };
    // Matched by index: -5 and 5 give FIRE, then -4 and 6 give -62, down to -1 and 2 giving -59,
    // and -26 and 1 give 0.
    int[] actions = { Canvas.FIRE, Canvas.FIRE, -62, -62, -61, -61, -60, -60, -59, -59, 0, 0 };
    for (int i = 0; i < keys.length; i++)
    {
      assertEquals("key " + keys[i], actions[i], canvas.getGameAction(keys[i]));
    }
  }
}
