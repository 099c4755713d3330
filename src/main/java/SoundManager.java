import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager
  implements Runnable
{
  static boolean keepPlaying = false;
  static boolean useSixTracks = false;
  
  static boolean releaseIdle = false;
  static boolean useThread = true;
  static boolean skipPrefetch = false;
  
  static Thread thread;
  static SoundManager instance;
  static boolean running = true;
  
  static int currentTrack = -1;
  static int requestedTrack;
  static int nextTrack = -1;
  
  static GameCore game;
  static Player[] players;
  
  static long vibrateUntil = 0l;


private SoundManager(GameCore paramGameCore)
  {
    game = paramGameCore;
    // If we have six tracks...
    if (useSixTracks) {
      
        // Set the amount of tracks (6)
        GameCore.trackCount = 6;
    }
  }
  
  // Load
  private static void loadPlayer(String paramString, int paramInt)
  {
    
    // Set player to index
    players[paramInt] = null;
    
    // set null
    Object localObject = null;
    
    try
    {
      localObject = game.getClass().getResourceAsStream(paramString);
    }
    catch (Exception localException1) {}
    try
    {
      if ((localObject == null) && (paramString.endsWith(".mid")))
      {
        paramString = paramString.substring(0, paramString.length() - 4) + ".amr";
        localObject = game.getClass().getResourceAsStream(paramString);
      }
    }
    catch (Exception localException2) {}
    try
    {
      String typeName = "audio/midi";
      
      if (paramString.endsWith(".amr")) {
        typeName = "audio/amr";
      }
      players[paramInt] = Manager.createPlayer((InputStream)localObject, typeName);
      players[paramInt].realize();
      
      // Grab skipPrefetch, which is by default false.
      if (!skipPrefetch)
      {
        players[paramInt].prefetch();
      }
    }
    catch (Exception localException3) {}
  }
  
  private static void preparePlayer(int paramInt)
  {
    if (useSixTracks) {
      GameCore.trackCount = 6;
    }
    if (players == null) {
     
      // one extra slot, loaded from /mm.mid
      players = new Player[GameCore.trackCount + 1];
    }
    if (players[paramInt] != null) {
      return;
    }
    String str = "/" + paramInt + ".mid";
    
    if (paramInt == GameCore.trackCount)
    {
      str = "/mm.mid";
    }
    loadPlayer(str, paramInt);
  }
  
  private static void startThread()
  {
    if (players == null) {
      preloadAll();
    }
    
    if (useThread)
    {
      running = true;
      if (thread == null)
      {
        thread = new Thread(instance);
        thread.start();
      }
      
      if (thread.getPriority() != 1) {
        thread.setPriority(1);
      }
    }
  }
  
  private static void preloadAll()
  {
    if (players == null) {
      players = new Player[GameCore.trackCount + 1];
    }
    for (int i = 0; i < players.length; i++) {
      
      // prepare the player.
      if (players[i] == null) {
        preparePlayer(i);
      }
    }
  }
  
  // Background loop that starts requested tracks and
  // switches or releases players while running is set.
  public final void run()
  {
    if (players == null) {
      preloadAll();
    }
    
    // track last started by this loop, -1 if none
    int i = -1;
    
    while (running)
    {
        if ((nextTrack >= 0) && (i >= 0) && (i != nextTrack) && (!isCurrentPlaying()))
        {
            switchTo(nextTrack, false);

            currentTrack = (i = nextTrack);
        }

        if ((skipPrefetch) && (releaseIdle) && (nextTrack < 0) && (i >= 0) && (!isCurrentPlaying()))
        {
            deallocatePlayer(i);
            i = -1;
        }

        try
        {
            Thread.sleep(3L);
        }
        catch (Exception localException) {
        }
        // take the request and clear it in one step, so a newer one is kept
        int request;
        synchronized (SoundManager.class)
        {
            request = requestedTrack;
            requestedTrack = -1;
        }
        if (request >= 0)
        {
            playNow(request);
            i = request;
        }

        try
        {
            Thread.sleep(17L);
        }

        catch (Exception localException) {
        }

    }
  }
  
  // Plays a track, either directly or by handing it
  // to the background thread.
  public static final void playTrack(int paramInt)
  {
    if (players == null) {
        startThread();
    }
    // The background thread picks up the request.
    if (useThread) {
        synchronized (SoundManager.class)
        {
            requestedTrack = paramInt;
        }
    }
    else {
        playNow(paramInt);
    }
  }
  
  private static void playNow(int paramInt)
  {
      if (players == null) {
          startThread();
      }
      switchTo(paramInt, true);
  }
  
  private static void closePlayer(int paramInt)
  {
    try
    {
      if (players[paramInt].getState() == 400) {
        players[paramInt].stop();
      }
      players[paramInt].close();
    }
    catch (Exception localException) {}
    players[paramInt] = null;
  }
  
  public static void shutdown()
  {
    requestedTrack = -1;
    nextTrack = -1;
    if (useThread)
    {
      running = false;
      
      try
      {
        Thread.sleep(33L);
      }
      catch (Exception localException1) {}
      thread = null;
    }
    if (players != null) {
      try
      {
        for (int i = 0; i < players.length; i++) {
          closePlayer(i);
        }
      }
      catch (Exception localException2) {}
    }
    players = null;
  }
  
  
  // Releases the resources of a prefetched player.
  private static void deallocatePlayer(int paramInt)
  {
    try
    {
      if ((players[paramInt] != null) && (players[paramInt].getState() == 300)) {
        players[paramInt].deallocate();
      }
    }
    catch (Exception localException) {}
  }
  
  private static void stopCurrent()
  {
    if (currentTrack >= 0) {
      stopPlayer(currentTrack);
    }
  }
  private static void advancePlayer(int paramInt)
  {
    try
    {
        
        
      if (players[paramInt] == null) {
        preparePlayer(paramInt);
      }
      
      if (players[paramInt] != null)
      {
        if (players[paramInt].getState() == 0) {
            // a closed player is loaded again
            players[paramInt] = null;
            preparePlayer(paramInt);
        }
        if (players[paramInt].getState() == 100) {
            players[paramInt].realize();
        }
        if (players[paramInt].getState() == 200) {
            players[paramInt].prefetch();
        }
      }
    }
    catch (Exception localException) {}
  }
  
  private static void switchTo(int paramInt, boolean paramBoolean)
  {
    if ((keepPlaying) && (isCurrentPlaying()) && (paramInt == currentTrack)) {
      return;
    }
    stopCurrent();
     
    // Without prefetching, release the previous track when switching.
    if ((skipPrefetch) && (paramInt != currentTrack)) {
        
        
        deallocatePlayer(currentTrack);
    }
    advancePlayer(paramInt);
    try
    {
      if (paramBoolean) {
          players[paramInt].start();
      }
      
      currentTrack = paramInt;
    }
    catch (Exception localException) {}
  }
  
  public static final void init(GameCore paramGameCore)
  {
    instance = new SoundManager(paramGameCore);
    
    if (useSixTracks) {
        GameCore.trackCount = 6;
    }
  }
  
  private static boolean isCurrentPlaying()
  {
    try
    {
      return ((currentTrack >= 0) && (players[currentTrack] != null) && (players[currentTrack].getState() == 400));
    }
    catch (Exception localException) {}
    return false;
  }
  
  
  private static void stopPlayer(int paramInt)
  {
    if (paramInt < 0) {
      return;
    }
    if (players[paramInt] != null) {
      try
      {
        if (players[paramInt].getState() == 400) {
          players[paramInt].stop();
        }
      }
      catch (Exception localException) {}
    }
  }
  
  public static void stopAll()
  {
    
    if (players != null) {
      try
      {
        for (int i = 0; i < players.length; i++) {
          stopPlayer(i);
        }
      }
      catch (Exception localException) {}
    }
  }
  
  private static void vibrate2(int length)
  {
      
      
      // Ignore requests while a previous vibration is still running.
      long now = System.currentTimeMillis();
      if (now < vibrateUntil) {
          return;
      }
      try
      {
          Display.getDisplay(MainMidlet.app).vibrate(length);
      }
      catch (Exception localException) {
          
      }
      vibrateUntil = now + length + 7l;
  }
  
  public static void vibrateShort()
  {
      // Vibrate for 110 milliseconds.
    vibrate2(110);
  }
}
