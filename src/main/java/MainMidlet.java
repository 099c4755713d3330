import javax.microedition.midlet.MIDlet;

public final class MainMidlet
  extends MIDlet
{
  /**
   * Static handle that SoundManager uses to reach the Display. quit() sets it to null.
   */
  static MainMidlet app;
  static GameCore core;
  
  public MainMidlet()
  {
     // Keep a static reference to this MIDlet
    app = this;
    
    // create the game core
    core = new GameCore();
  }
  
  public final void destroyApp(boolean unconditional)
  {
    notifyDestroyed();
  }
  
  public final void pauseApp()
  {
      notifyPaused();
  }
  
  public static void quit()
  {
      // Destroy the application.
    app.destroyApp(true);
    
    // notify that the MIDlet is destroyed.
    app.notifyDestroyed();
    
    // set the application to null.
    app = null;
  }
  
  
  // start the app
  public final void startApp()
  {
      // run the core game.
    core.start();
  }
}
