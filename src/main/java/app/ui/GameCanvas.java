/*
 * Base for a full-screen 240 by 320 MIDP canvas that keeps the game's shared state in static
 * fields: the current and previous screen, the pressed-key flags, the drawing offset used by
 * GraphicsUtil and the frame delay. The constructor builds a black back buffer, loads the logo,
 * sets 25 frames per second and starts a RenderLoop thread that keeps requesting repaints of the
 * whole screen. drawScreen calls the subclass's updateGame on every frame, then shows the logo
 * screen for one frame and the loading bar, calling loadAssets each frame until loadStep passes 11
 * and screen 2 is set.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameCanvas extends Canvas {

  public static final int SCREEN_COMPUTER_TURN = 5;
  public static final int SCREEN_HUMAN_TURN = 6;
  public static final int SCREEN_LOADING = 1;
  public static final int SCREEN_LOGO = 0;
  public static final int SCREEN_GAME = 3;
  public static final int PAINT_GAME = 2;
  public static final int PAINT_MENU = 1;
  public static final int KEY_FIRE = 2;
  public static final int NO_KEY = -1;
  public final int maxItems = 10;

  public static boolean screenChanged;
  public static int paintMode;
  public static int lastKey;
  public static int screen;
  public static boolean[] keysPressed = new boolean[14];
  public static int previousScreen;
  public static int offsetX = 0;
  public static int offsetY = 0;
  public static boolean ready;
  public static boolean running;
  public static boolean continueMode;
  public static Image backBuffer;
  public static int frameDelay;
  public static int fontHeight;
  public static Font defaultFont;

  private int lastKeyCode;
  protected int logoHeight;
  private static Image logoImage;
  protected int loadStep;
  protected int barUnit;
  protected int keyState;
  public int targetFps;

  private static RenderLoop renderLoop;
  private static Thread renderThread;
  public Graphics buffer;

  public GameCanvas() {
    super();
    this.setFullScreenMode(true);
    backBuffer = Image.createImage(240, 320);
    buffer = backBuffer.getGraphics();
    buffer.setColor(0);
    buffer.fillRect(0, 0, 240, 320);
    defaultFont = Font.getDefaultFont();
    // 20 serves in GraphicsUtil both as the line height and as the width of each character cell.
    fontHeight = 20;
    try {
      // loadImage returns null on failure instead of throwing, so logoImage may be null;
      // drawScreen then skips the logo and shows the status text instead.
      logoImage = GraphicsUtil.loadImage("logo.png");
    } catch (Exception e) {
      System.out.print(e.getMessage());
    }
    // 25 ticks give frameDelay 1000 / 25 = 40 ms per frame.
    this.setFrameRate(25);
    renderLoop = new RenderLoop(this);
    renderThread = new Thread(renderLoop);
    // State is set before the thread starts, so the first repaint already sees the logo screen.
    initGameState();
    renderThread.start();
  }

  public static void resetKeys() {
    lastKey = NO_KEY;
    for (int i = 0; i < keysPressed.length; i++) {
      keysPressed[i] = false;
    }
  }

  public static int toFrames(int size) {
    return size * 5;
  }

  private void initGameState() {
    barUnit = 8;
    // loadStep starts at -1, so the bar width loadStep * barUnit is -8 until loadStep is raised.
    loadStep = -1;
    lastKey = NO_KEY;
    keyState = 0;
    lastKeyCode = 0;
    logoHeight = 0;
    running = true;
    screenChanged = true;
    ready = true;
    setPaintMode(PAINT_GAME);
    setScreen(SCREEN_LOGO);
    offsetX = 0;
    // Every GraphicsUtil helper adds this offset, so game coordinates start 30 pixels below the
    // top of the screen.
    offsetY = 30;
  }

  public abstract void updateGame();

  /**
   * Maps a key to a slot in keysPressed: digits to their own value, star to 10, pound to 11, the
   * soft keys to 12 and 13. Game actions are checked afterwards and override that, so up, left,
   * fire, right and down land on 2, 4, 5, 6 and 8 like the matching keypad digits. lastKey is not
   * cleared first, so a key matching nothing keeps the previous value, which is NO_KEY after
   * keyReleased.
   */
  public void keyPressed(int keyCode) {
    int gameAction = 0;
    lastKeyCode = 0;
    gameAction = this.getGameAction(keyCode);
    lastKeyCode = keyCode;
    // -6 and -7 are the soft keys
    if (lastKeyCode == -6) {
      lastKey = 12;
    } else if (lastKeyCode == -7) {
      lastKey = 13;
    } else if (lastKeyCode >= Canvas.KEY_NUM0 && lastKeyCode <= Canvas.KEY_NUM9) {
      lastKey = lastKeyCode - Canvas.KEY_NUM0;
    } else if (lastKeyCode == Canvas.KEY_STAR) {
      lastKey = 10;
    } else if (lastKeyCode == Canvas.KEY_POUND) {
      lastKey = 11;
    }
    if (gameAction == Canvas.UP) {
      lastKey = 2;
    } else if (gameAction == Canvas.DOWN) {
      lastKey = 8;
    } else if (gameAction == Canvas.LEFT) {
      lastKey = 4;
    } else if (gameAction == Canvas.RIGHT) {
      lastKey = 6;
    } else if (gameAction == Canvas.FIRE) {
      lastKey = 5;
    }
    if (lastKey != NO_KEY) {
      keysPressed[lastKey] = true;
    }
  }

  /**
   * Clears every flag, so releasing one of two held keys drops both.
   */
  public void keyReleased(int keyCode) {
    resetKeys();
  }

  public abstract void loadAssets();

  public void pauseRender() {
    // Stops the loop's repaint requests until resumeRender sets paused back to 0.
    renderLoop.paused = 1;
  }

  public void resumeRender() {
    renderLoop.paused = 0;
  }

  public static void sleepMillis(int millis) {
    try {
      Thread.sleep(millis);
    } catch (Exception e) {
      // ignore sleep interruption.
    }
  }

  public void setFrameRate(int ticks) {
    frameDelay = 1000 / ticks;
    targetFps = ticks;
  }

  public static void setPaintMode(int paintMode) {
    GameCanvas.paintMode = paintMode;
  }

  public static void setScreen(int screen) {
    // The raised screenChanged lets the loading screen run its first-frame setup once.
    previousScreen = GameCanvas.screen;
    GameCanvas.screen = screen;
    screenChanged = true;
  }

  public void drawScreen(Graphics g) {
    this.updateGame();
    switch (screen) {
      case SCREEN_LOGO:
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(255, 255, 255);
        // fillRect adds the offset, so with offsetY 30 the white area covers rows 30 to 289.
        GraphicsUtil.fillRect(g, 0, 0, 240, 260);
        if (logoImage != null) {
          GraphicsUtil.drawImageAt(
              g,
              logoImage,
              (240 - logoImage.getWidth()) / 2,
              (260 - logoImage.getHeight()) / 2,
              0);
        }
        buffer.setColor(0);
        buffer.fillRect(0, 0, 240, 320);
        // The logo screen draws the logo once and hands over to the loading screen on the next
        // frame.
        setScreen(SCREEN_LOADING);
        break;
      case SCREEN_LOADING:
        if (screenChanged) {
          screenChanged = false;
          // With a logo, the first frame only records its height and skips the bar and loadAssets.
          if (logoImage != null) {
            logoHeight = logoImage.getHeight();
            break;
          }
          logoHeight = 3;
          g.setColor(0);
          GraphicsUtil.drawTextBox(
              g,
              -100,
              (260 - logoHeight) / 2 - fontHeight,
              fontHeight,
              GameConstants.SAVE_STATUS_TEXTS[0],
              false);
        }
        g.setColor(0);
        // Example: a 40-pixel logo puts the bar at (260 - 40) / 2 + 40 + 8 = 158 before the
        // offset; without a logo logoHeight is 3 and the bar sits at 128 + 3 + 8 = 139.
        GraphicsUtil.drawRect(
            g, 80, (260 - logoHeight) / 2 + logoHeight + 8, 80, 3);
        g.setColor(255, 0, 0);
        // The bar grows barUnit pixels per loadStep, so 10 steps fill the 80-wide box.
        GraphicsUtil.fillRect(g,
            80,
            (260 - logoHeight) / 2 + logoHeight + 8,
            loadStep * barUnit,
            3);
        this.loadAssets();
        // Once loadStep reaches 12 the logo reference is dropped, garbage collection is requested
        // and screen 2 takes over.
        if (loadStep > 11) {
          screenChanged = true;
          logoImage = null;
          System.gc();
          setScreen(2);
        }
        break;
      default:
        break;
    }
  }


class RenderLoop implements Runnable {

  Canvas canvas;
  int paused = 0;

  public RenderLoop(Canvas canvas) {
    this.canvas = canvas;
  }

  /**
   * Each pass requests a repaint of the whole area and sleeps out the rest of frameDelay; with 40
   * ms and 5 ms spent on the request it sleeps 35 ms. Canvas.repaint only queues the paint, so the
   * measured time covers the request, not the drawing.
   */
  public void run() {
    long renderTime = 0,
        sleepTime = 0;
    while (true) {
      if (paused == 0) {
        long startTime = System.currentTimeMillis();
        canvas.repaint(0, 0, 240, 320);
        long endTime = System.currentTimeMillis();
        if (endTime - startTime < GameCanvas.frameDelay) {
          try {
            Thread.sleep(GameCanvas.frameDelay - (endTime - startTime));
          } catch (Exception e) {
          }
        }
      }
    }
  }
}
 }
