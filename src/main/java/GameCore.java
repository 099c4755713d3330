import javax.microedition.lcdui.Display;

public final class GameCore
{
  // number of numbered tracks /0.mid, /1.mid...
  static int trackCount = 5;
  
  GameCanvas canvas;
  
  public GameCore()
  {
    // create the game's canvas
    canvas = new GameCanvas();
  }
  
  // called by startApp, again on resume
  public final void start()
  {
    // Runs again on every resume, so SoundManager.init must cope with being called more than once.
    SoundManager.init(this);
    
    // show the game's canvas
    Display.getDisplay(MainMidlet.app).setCurrent(canvas);
    
    // menu music plays in the extra slot, /mm.mid
    SoundManager.playTrack(trackCount);
  }
}
