/*
 * Shows two logo screens and then hands control to the game. The constructor loads the logos and
 * schedules ticker on timer every 1000 ms after an initial 50 ms. start launches run, which
 * repaints about once every 80 ms. paint draws the current logo and advances screenState,
 * resetting ticker.ticks, once ticks reaches 2; state 3 ends the loop and calls startGame.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TitleScreen extends Canvas implements Runnable
{

  public static Graphics cachedGraphics = null;
  public TickTask ticker;
  public Timer timer;
  public volatile Thread gameThread;
  public Display display;

  public Image logoFirst;
  public Image logoSecond;

  public int screenState;
  private final Rotk game;
  private int canvasWidth;
  private int canvasHeight;

  public TitleScreen(Display display, Rotk game)
  {
    cachedGraphics = null;
    timer = new Timer();
    this.display = display;
    this.game = game;
    ticker = new TickTask();
    timer.schedule(ticker, 50L, 1000L);
    canvasWidth = getWidth(); canvasHeight = getHeight();

    try
    {
      logoFirst = Image.createImage("/logo1.png");
      logoSecond = Image.createImage("/logo2.png");
    } catch (Exception e) {
    }
    screenState = 1;
    ticker.ticks = 0;
  }



  /**
   * Loops while this thread is still gameThread, so clearing gameThread or calling start again
   * ends it after the current frame. Each pass repaints, waits for paint to finish, and sleeps for
   * the rest of 80 ms: a 30 ms paint is followed by a 50 ms wait.
   */
  public void run()
  {
    Thread currentThread = Thread.currentThread();

    int frameTime = 80;
    try
    {
      while (currentThread == gameThread) {
        long start = System.currentTimeMillis();
        repaint(0, 0, getWidth(), getHeight());
        serviceRepaints();
        long elapsed = System.currentTimeMillis() - start;
        if (elapsed < frameTime)
          synchronized (this) {
            wait(frameTime - elapsed);
          }
      }
    }
    catch (Exception e) {
    }
  }


  public void paint(Graphics g)
  {
    switch (screenState) {
    case 1:
      setFullScreenMode(true);
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.drawImage(logoFirst, 0, 0, 20);
      if (ticker.ticks >= 2) {
        ticker.ticks = 0;
        screenState += 1;
      }
      break;
    case 2:
      setFullScreenMode(true);
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.drawImage(logoSecond, 0, 0, 20);
      if (ticker.ticks >= 2) {
        ticker.ticks = 0;
        screenState += 1;
      }
      break;


    // Clearing gameThread ends run after this frame; the timer stops, and the logos are released
    // before the game starts.
    case 3:
      gameThread = null;
      timer.cancel();
      logoFirst = null;
      logoSecond = null;
      System.gc();
      game.startGame();
    }
  }


  /**
   * Each call replaces gameThread, which also ends any loop already running.
   */
  public synchronized void start() {
    gameThread = new Thread(this);
    gameThread.start();
  }
}
