/*
 * Plays numbered music tracks and short vibrations through static state shared by every caller. On
 * first use, a players array with trackCount + 1 slots is filled: slot N comes from "/N.mid" or
 * "/N.amr", and the last slot comes from "/mm.mid". With useThread set, playTrack only stores the
 * track number, and a minimum-priority background loop picks it up within about 20 ms; otherwise
 * the switch happens on the caller's thread. Each switch stops the current player, brings the
 * target to PREFETCHED, optionally starts it and records it in currentTrack. init must run first
 * so the thread has a Runnable; shutdown stops the loop and closes every player.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundManager
  implements Runnable
{
  /**
   * When true, switchTo leaves the requested track alone if it is already the one playing, instead
   * of restarting it.
   */
  static boolean keepPlaying = false;
  /**
   * When true, trackCount is forced to 6 by the constructor, init and preparePlayer, which fixes
   * the array size at its first allocation.
   */
  static boolean useSixTracks = false;
  
  /**
   * Only together with skipPrefetch, lets the loop deallocate a finished track that has nothing
   * queued after it.
   */
  static boolean releaseIdle = false;
  static boolean useThread = true;
  /**
   * When true, loading stops at realize, and switchTo releases the previous track on a change.
   */
  static boolean skipPrefetch = false;
  
  static Thread thread;
  static SoundManager instance;
  /**
   * Loop condition of run: startThread sets it and shutdown clears it.
   */
  static boolean running = true;
  
  /**
   * Slot last switched to, or -1 if none.
   */
  static int currentTrack = -1;
  /**
   * Pending request from playTrack; -1 means none.
   */
  static int requestedTrack;
  /**
   * Track the loop switches to once its started track stops; negative means none.
   */
  static int nextTrack = -1;
  
  static GameCore game;
  static Player[] players;
  
  /**
   * Time in milliseconds before which vibrate ignores new requests.
   */
  static long vibrateUntil = 0L;


private SoundManager(GameCore core)
  {
    game = core;
    // If we have six tracks...
    if (useSixTracks) {
      
        // Set the amount of tracks (6)
        GameCore.trackCount = 6;
    }
  }
  
  // Load
  private static void loadPlayer(String path, int track)
  {
    
    // empty the slot
    players[track] = null;
    
    // set null
    InputStream stream = null;
    
    // Each step has its own catch, so a missing resource still reaches the .amr attempt. A failed
    // createPlayer leaves the slot null, and a later failure leaves the player in whatever state
    // it reached.
    try
    {
      stream = game.getClass().getResourceAsStream(path);
    }
    catch (Exception e) {}
    try
    {
      // Only .mid paths get a second try, for example "/3.mid" becomes "/3.amr".
      if ((stream == null) && (path.endsWith(".mid")))
      {
        path = path.substring(0, path.length() - 4) + ".amr";
        stream = game.getClass().getResourceAsStream(path);
      }
    }
    catch (Exception e) {}
    try
    {
      // The type follows the final path, so a file found as .amr is opened as audio/amr.
      String typeName = "audio/midi";
      
      if (path.endsWith(".amr")) {
        typeName = "audio/amr";
      }
      players[track] = Manager.createPlayer(stream, typeName);
      players[track].realize();
      
      // Grab skipPrefetch, which is by default false.
      if (!skipPrefetch)
      {
        players[track].prefetch();
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Loads a slot only while it is empty; track must lie in 0..trackCount. With trackCount 6, slots
   * 0 to 5 read "/0.mid" to "/5.mid" and slot 6 reads "/mm.mid".
   */
  private static void preparePlayer(int track)
  {
    if (useSixTracks) {
      GameCore.trackCount = 6;
    }
    if (players == null) {
     
      // one extra slot, loaded from /mm.mid
      players = new Player[GameCore.trackCount + 1];
    }
    if (players[track] != null) {
      return;
    }
    String path = "/" + track + ".mid";
    
    if (track == GameCore.trackCount)
    {
      path = "/mm.mid";
    }
    loadPlayer(path, track);
  }
  
  /**
   * Loads every player first, then keeps a single thread (an existing reference is reused) at
   * minimum priority so polling yields to the game.
   */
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
      
      if (thread.getPriority() != Thread.MIN_PRIORITY) {
        thread.setPriority(Thread.MIN_PRIORITY);
      }
    }
  }
  
  /**
   * Loads each empty slot in order, so the first call blocks until every file is loaded.
   */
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
    int startedTrack = -1;
    
    while (running)
    {
        // Runs only after a track this loop started has stopped and differs from the follow-up.
        // switchTo with false readies the follow-up without starting it.
        if ((nextTrack >= 0) && (startedTrack >= 0) && (startedTrack != nextTrack) && (!isCurrentPlaying()))
        {
            switchTo(nextTrack, false);

            currentTrack = (startedTrack = nextTrack);
        }

        // Releases a finished idle track once; resetting startedTrack keeps this from repeating.
        if ((skipPrefetch) && (releaseIdle) && (nextTrack < 0) && (startedTrack >= 0) && (!isCurrentPlaying()))
        {
            deallocatePlayer(startedTrack);
            startedTrack = -1;
        }

        try
        {
            // Together with the later 17 ms sleep, a request waits at most about 20 ms plus the
            // player's own time.
            Thread.sleep(3L);
        }
        catch (Exception e) {
        }
        // take the request and clear it in one step, so a newer one is kept
        int request;
        synchronized (SoundManager.class)
        {
            request = requestedTrack;
            requestedTrack = -1;
        }
        // Starting the track here keeps player calls off the caller's thread, and startedTrack
        // lets the follow-up and release checks act on it.
        if (request >= 0)
        {
            playNow(request);
            startedTrack = request;
        }

        try
        {
            Thread.sleep(17L);
        }

        catch (Exception e) {
        }

    }
  }
  
  // Plays a track, either directly or by handing it
  // to the background thread.
  public static final void playTrack(int track)
  {
    // The first call loads all players and, with useThread, starts the loop before any request is
    // stored.
    if (players == null) {
        startThread();
    }
    // The background thread picks up the request.
    if (useThread) {
        synchronized (SoundManager.class)
        {
            // Only the latest request survives; an earlier one not yet picked up is overwritten.
            requestedTrack = track;
        }
    }
    else {
        playNow(track);
    }
  }
  
  private static void playNow(int track)
  {
      if (players == null) {
          startThread();
      }
      switchTo(track, true);
  }
  
  /**
   * Stops a started player and then closes it. The slot is cleared even if these calls throw,
   * including when it was already null.
   */
  private static void closePlayer(int track)
  {
    try
    {
      if (players[track].getState() == Player.STARTED) {
        players[track].stop();
      }
      players[track].close();
    }
    catch (Exception e) {}
    players[track] = null;
  }
  
  /**
   * Clears requests and stops the loop, then waits 33 ms, longer than one roughly 20 ms pass,
   * before dropping the thread reference. Dropping the array makes the next playTrack reload
   * everything.
   */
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
      catch (Exception e) {}
      thread = null;
    }
    if (players != null) {
      try
      {
        for (int i = 0; i < players.length; i++) {
          closePlayer(i);
        }
      }
      catch (Exception e) {}
    }
    players = null;
  }
  
  
  // Releases the resources of a prefetched player.
  private static void deallocatePlayer(int track)
  {
    try
    {
      if ((players[track] != null) && (players[track].getState() == Player.PREFETCHED)) {
        players[track].deallocate();
      }
    }
    catch (Exception e) {}
  }
  
  private static void stopCurrent()
  {
    if (currentTrack >= 0) {
      stopPlayer(currentTrack);
    }
  }
  /**
   * Steps the slot up to PREFETCHED, loading it if empty and reloading it if closed. Each check
   * reads the state again, so a new UNREALIZED player is realized and then prefetched in one call.
   */
  private static void advancePlayer(int track)
  {
    try
    {
        
        
      if (players[track] == null) {
        preparePlayer(track);
      }
      
      if (players[track] != null)
      {
        if (players[track].getState() == Player.CLOSED) {
            // a closed player is loaded again
            players[track] = null;
            preparePlayer(track);
        }
        if (players[track].getState() == Player.UNREALIZED) {
            players[track].realize();
        }
        if (players[track].getState() == Player.REALIZED) {
            players[track].prefetch();
        }
      }
    }
    catch (Exception e) {}
  }
  
  /**
   * Stops the current track before readying the new one. currentTrack changes only if start does
   * not throw. Example: with keepPlaying false and track 2 playing, switchTo(2, true) stops track
   * 2 and starts it again.
   */
  private static void switchTo(int track, boolean start)
  {
    if ((keepPlaying) && (isCurrentPlaying()) && (track == currentTrack)) {
      return;
    }
    stopCurrent();
     
    // Without prefetching, release the previous track when switching.
    if ((skipPrefetch) && (track != currentTrack)) {
        
        
        deallocatePlayer(currentTrack);
    }
    advancePlayer(track);
    try
    {
      if (start) {
          players[track].start();
      }
      
      currentTrack = track;
    }
    catch (Exception e) {}
  }
  
  /**
   * Stores the core and creates the single Runnable that startThread hands to the thread.
   */
  public static final void init(GameCore core)
  {
    instance = new SoundManager(core);
    
    if (useSixTracks) {
        GameCore.trackCount = 6;
    }
  }
  
  /**
   * True only for a loaded current slot in STARTED; any exception reads as false.
   */
  private static boolean isCurrentPlaying()
  {
    try
    {
      return ((currentTrack >= 0) && (players[currentTrack] != null) && (players[currentTrack].getState() == Player.STARTED));
    }
    catch (Exception e) {}
    return false;
  }
  
  
  /**
   * Stops a started player but keeps its resources, unlike closePlayer.
   */
  private static void stopPlayer(int track)
  {
    if (track < 0) {
      return;
    }
    if (players[track] != null) {
      try
      {
        if (players[track].getState() == Player.STARTED) {
          players[track].stop();
        }
      }
      catch (Exception e) {}
    }
  }
  
  /**
   * Stops every slot without releasing anything or changing currentTrack.
   */
  public static void stopAll()
  {
    
    if (players != null) {
      try
      {
        for (int i = 0; i < players.length; i++) {
          stopPlayer(i);
        }
      }
      catch (Exception e) {}
    }
  }
  
  private static void vibrate(int length)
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
      catch (Exception e) {
          
      }
      // The cooldown is set even if the vibrate call throws. Example: 110 ms at time t blocks
      // requests until t + 117.
      vibrateUntil = now + length + 7L;
  }
  
  /**
   * Dropped if an earlier vibration's window has not passed.
   */
  public static void vibrateShort()
  {
      // Vibrate for 110 milliseconds.
    vibrate(110);
  }
}
