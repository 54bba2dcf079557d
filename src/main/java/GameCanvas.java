/*
 * Shows a closing prompt and waits for a soft key. The constructor schedules a TickTask 50 ms
 * after creation and then every second. paint draws nothing on page 1 until ticks reaches 1, then
 * resets it and moves to page 2, which paints red text and two key labels on black. keyPressed
 * ends the MIDlet on -7; on -6 or -5 it calls openWebsite before ending.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * Exit screen. run() repaints about every 80 ms while the Timer counts whole seconds in ticker.
 */
public class GameCanvas extends Canvas implements Runnable {

    public static Graphics graphics = null;
    public volatile Thread thread;
    public Display display;

    private final Rotk midlet;
    public TickTask ticker;
    public Timer timer;
    private int width;

    private int height;
    public int page;

    public GameCanvas(Display display, Rotk rotk) {
        graphics = null;
        this.timer = new Timer();
        this.display = display;
        this.midlet = rotk;
        this.ticker = new TickTask();
        this.timer.schedule(this.ticker, 50L, 1000L);
        this.width = getWidth();
        this.height = getHeight();
        this.page = 1;
        this.ticker.ticks = 0;
    }

    public void run() {
        Thread currentThread = Thread.currentThread();
        int i = 80;
        try {
            // The loop runs only while the thread field still names this thread, so replacing or
            // clearing that field stops it. Any exception, including an interrupted wait, ends it
            // silently.
            while (currentThread == this.thread) {
                long currentTimeMillis = System.currentTimeMillis();
                repaint(0, 0, getWidth(), getHeight());
                serviceRepaints();
                long currentTimeMillis2 = System.currentTimeMillis() - currentTimeMillis;
                // Only the rest of the 80 ms frame is waited, so a slow repaint is followed at
                // once by the next one.
                if (currentTimeMillis2 < i) {
                    synchronized (this) {
                        wait(i - currentTimeMillis2);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void paint(Graphics g) {
        setFullScreenMode(true);
        switch (this.page) {
            case 1:
                if (this.ticker.ticks >= 1) {
                    this.ticker.ticks = 0;
                    this.page++;
                    return;
                }
                return;
            case 2:
                g.setColor(0);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(255, 0, 0);
                g.drawString("感谢使用蓝海产品！", 6, (this.height / 2) - 34, 20);
                g.drawString("要获得更多娱乐", 6, (this.height / 2) - 4, 20);
                g.drawString("请访问http://games.", 6, (this.height / 2) + 26, 20);
                g.drawString("example", 6, (this.height / 2) + 56, 20);
                g.drawString("看看", 2, 192, 20);
                g.drawString("不看", 143, 192, 20);
                return;
            default:
                return;
        }
    }

    public void keyPressed(int keyCode) {
        if (keyCode == -7) {
            this.midlet.terminate();
        }
        if (keyCode == -6 || keyCode == -5) {
            this.midlet.openWebsite();
            this.midlet.terminate();
        }
    }
}
