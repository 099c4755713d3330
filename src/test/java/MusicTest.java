/*
 * Exercises SoundManager through its static fields while the real MIDlet runs: tests request a
 * track, wait with Host.idle until the sound thread settles, then inspect player states. Some put
 * a reflective proxy into the players array to watch or intercept calls on a real player. The
 * After method resets useThread and keepPlaying so one test's switches do not carry into the next.
 */
import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class MusicTest
{
  @BeforeClass
  public static void boot() throws Exception
  {
    Host.boot();
  }
  
  @After
  public void restore()
  {
    SoundManager.useThread = true;
    SoundManager.keepPlaying = false;
  }
  
  /**
   * Requests track n, waits, and requires n to be current with its player STARTED.
   */
  static void play(int n) throws Exception
  {
    SoundManager.playTrack(n);
    Host.idle();
    assertTrue(Host.playing(n));
  }
  
  @Test
  public void playTrackStopsTheCurrentAndStartsTheNext() throws Exception
  {
    play(1);
    Player first = SoundManager.players[1];
    play(2);
    // The previous player is expected back in PREFETCHED: stopped, not closed.
    assertEquals(Player.PREFETCHED, first.getState());
  }
  
  @Test
  public void missingTrackIsLeftWithoutPlayer() throws Exception
  {
    // Shuts down first so init runs again with six tracks; the finally block shuts down again and
    // resets trackCount.
    SoundManager.shutdown();
    SoundManager.useSixTracks = true;
    try
    {
      // with six tracks, /5.mid is asked for and is not there
      SoundManager.init(MainMidlet.core);
      SoundManager.playTrack(5);
      Host.idle();
      assertNull(SoundManager.players[5]);
      play(0);
    }
    finally
    {
      SoundManager.shutdown();
      SoundManager.useSixTracks = false;
      GameCore.trackCount = 5;
    }
  }
  
  @Test
  public void requestWhileTheLoopStartsATrackIsPlayedNext() throws Exception
  {
    play(0);
    final Player real = SoundManager.players[3];
    // Forwards every call to the real player, but on start it requests track 4 while track 3 is
    // still being started.
    SoundManager.players[3] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
        new Class[] { Player.class }, new InvocationHandler()
        {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
          {
            if (method.getName().equals("start"))
            {
              // the game asks for track 4 while track 3 is being started
              SoundManager.playTrack(4);
            }
            return method.invoke(real, args);
          }
        });
    SoundManager.playTrack(3);
    // the second wait covers the request made while track 3 started
    Host.idle();
    Host.idle();
    // Restores the real player before asserting, so a failure does not leave the proxy in the
    // shared array.
    SoundManager.players[3] = real;
    assertTrue(Host.playing(4));
  }
  
  @Test
  public void closedTrackIsLoadedAgain() throws Exception
  {
    play(2);
    Player closed = SoundManager.players[2];
    // MicroEmulator closes a player at the end of its media
    closed.close();
    play(2);
    assertNotSame(closed, SoundManager.players[2]);
  }
  
  @Test
  public void keepPlayingKeepsAPlayingTrack() throws Exception
  {
    play(3);
    final Player real = SoundManager.players[3];
    final StringBuffer calls = new StringBuffer();
    SoundManager.players[3] = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(),
        new Class[] { Player.class }, new InvocationHandler()
        {
          public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
          {
            calls.append(method.getName() + " ");
            return method.invoke(real, args);
          }
        });
    SoundManager.keepPlaying = true;
    play(3);
    // With keepPlaying on, requesting the track already playing issues no stop; with it off, the
    // same request does.
    assertEquals(-1, calls.indexOf("stop"));
    SoundManager.keepPlaying = false;
    play(3);
    assertTrue(calls.indexOf("stop") >= 0);
  }
  
  @Test
  public void withoutThreadPlaysAtOnce() throws Exception
  {
    play(0);
    // Without the thread, playTrack is expected to start the track before returning, so no idle
    // wait is needed.
    SoundManager.useThread = false;
    SoundManager.playTrack(4);
    assertTrue(Host.playing(4));
  }
  
  @Test
  public void stopAllStopsEveryPlayer() throws Exception
  {
    play(2);
    SoundManager.stopAll();
    for (int i = 0; i < SoundManager.players.length; i++)
    {
      assertNotEquals(Player.STARTED, SoundManager.players[i].getState());
    }
  }
  
  @Test
  public void shutdownClosesAllAndPlayTrackStartsAgain() throws Exception
  {
    play(1);
    Thread thread = SoundManager.thread;
    // Cloned because shutdown sets SoundManager.players to null.
    Player[] players = (Player[]) SoundManager.players.clone();
    SoundManager.shutdown();
    thread.join(1000);
    assertFalse(thread.isAlive());
    assertNull(SoundManager.players);
    for (int i = 0; i < players.length; i++)
    {
      assertEquals(Player.CLOSED, players[i].getState());
    }
    // Playing after shutdown must start a new sound thread.
    play(1);
    assertTrue(SoundManager.thread.isAlive());
  }
}
