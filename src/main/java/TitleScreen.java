import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows two logos in turn, then starts the game.
 */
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

  public TitleScreen(Display paramDisplay, Rotk paramRotk)
  {
    cachedGraphics = null;
    timer = new Timer();
    display = paramDisplay;
    game = paramRotk;
    ticker = new TickTask();
    // Ticks once per second after 50 ms, so paint reads ticks as seconds.
    timer.schedule(ticker, 50L, 1000L);
    canvasWidth = getWidth(); canvasHeight = getHeight();

    try
    {
      logoFirst = Image.createImage("/logo1.png");
      logoSecond = Image.createImage("/logo2.png");
    } catch (Exception localException) {
    }
    screenState = 1;
    ticker.ticks = 0;
  }



  public void run()
  {
    Thread localThread = Thread.currentThread();

    int i = 80;
    try
    {
      // Runs until gameThread is replaced or cleared; each frame takes at least 80 ms.
      while (localThread == gameThread) {
        long l1 = System.currentTimeMillis();
        repaint(0, 0, getWidth(), getHeight());
        serviceRepaints();
        long l2 = System.currentTimeMillis() - l1;
        if (l2 < i)
          synchronized (this) {
            wait(i - l2);
          }
      }
    }
    catch (Exception localException) {
    }
  }


  public void paint(Graphics paramGraphics)
  {
    switch (screenState) {
    case 1:
      setFullScreenMode(true);
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.fillRect(0, 0, getWidth(), getHeight());
      paramGraphics.drawImage(logoFirst, 0, 0, 20);
      // Each logo stays until two ticks have passed.
      if (ticker.ticks >= 2) {
        ticker.ticks = 0;
        screenState += 1;
      }
      break;
    case 2:
      setFullScreenMode(true);
      paramGraphics.setColor(255, 255, 255);
      paramGraphics.fillRect(0, 0, getWidth(), getHeight());
      paramGraphics.drawImage(logoSecond, 0, 0, 20);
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


  public synchronized void start() {
    gameThread = new Thread(this);
    gameThread.start();
  }
}
