/*
 * Scrolls and draws a grid of 24-pixel tiles. The constructor cuts the tile strip into images and
 * derives the scroll limits. setScrollX and setScrollY clamp the camera and work out which columns
 * and rows are visible, followSprite eases the camera toward a sprite, and drawTiles paints the
 * visible cells. The scroll setters must run before drawTiles, because it reads only the range and
 * offsets they store. mapBottom and bounds are static, so each new Background overwrites them for
 * every reader.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Background
{
  private int mapWidth;
  private int mapHeight;
  private int halfTilesX;
  private int halfTilesY;
  public int scrollPadX;
  public int scrollPadY;
  private final int minColumn;
  private final int minRow;
  private int cullMargin;
  public static int mapBottom;
  /**
   * Holds x, y, width and height of the whole map in pixels; with minScrollX at 0 this is 0, 0, 24
   * * columns, 24 * rows.
   */
  public static final int[] bounds = new int[4];

  private Image[] tileImages;
  private byte[][] tileMap;

  private int scrollX;
  private int scrollY;
  private int viewRight;
  private int viewBottom;
  public final int minScrollX;
  public final int maxScrollX;
  public final int maxScrollY;
  private int startCol; private int startRow; private int subTileX; private int subTileY; private int endCol;
  public int endRow;
  public int lastX = -1; public int lastY = -1;


  public Background(Image paramImage, byte[][] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    mapWidth = paramInt1; mapHeight = paramInt2;
    halfTilesX = (mapWidth / 4); halfTilesY = (mapHeight / 4);
    cullMargin = (mapWidth / 6);
    scrollPadX = (24 - (mapWidth << 10) % 24576 >> 10);
    scrollPadY = (24 - (mapHeight << 10) % 24576 >> 10);

    tileImages = splitImage(paramImage, 24, paramImage.getWidth() / 24);
    tileMap = paramArrayOfByte;
    // Columns needed to cover the view width plus one partial column; setScrollX adds this to
    // startCol to get an exclusive end.
    minColumn = (mapWidth / 24 + 1);
    minRow = (mapHeight / 24 - 1 + 1);

    minScrollX = 0;
    // The limits put the map's right and bottom edges at the view's edges. A map smaller than the
    // view gives a negative limit, which the setters then clamp to 0.
    maxScrollX = (24 * (tileMap[0].length - 0) - mapWidth);
    maxScrollY = (24 * tileMap.length - mapHeight);
    // Works out to 24 * rows + 40; Sprite uses it to keep reward messages from being placed below
    // the map.
    mapBottom = maxScrollY + mapHeight + 40;

    bounds[0] = minScrollX;
    bounds[1] = 0;
    bounds[2] = (maxScrollX + mapWidth - minScrollX);
    bounds[3] = (maxScrollY + mapHeight - 0);
  }

  public void setScrollX(int paramInt) {
    paramInt = paramInt > maxScrollX ? maxScrollX : paramInt;
    scrollX = (paramInt < minScrollX ? minScrollX : paramInt);

    viewRight = (scrollX + mapWidth);

    // Example: scrollX 50 gives startCol 2 and subTileX 2, so drawTiles starts column 2 at screen
    // x -2.
    startCol = (scrollX / 24);
    subTileX = (scrollX % 24);
    endCol = (minColumn + startCol);
    if (subTileX > scrollPadX) {
      endCol += 1;
    }
  }

  public void setScrollY(int paramInt) {
    paramInt = paramInt > maxScrollY ? maxScrollY : paramInt;
    scrollY = (paramInt < 0 ? 0 : paramInt);

    viewBottom = (scrollY + BattleCanvas.screenHeight);

    // Drawing starts one row below the tile holding scrollY, and subTileY becomes 24 minus the
    // offset, so map row r lands at screen y 24 * r - scrollY. Example: scrollY 30 gives startRow
    // 2 and offset 6, and row 2 is drawn at y 18.
    startRow = (scrollY / 24 + 1);
    subTileY = (scrollY % 24);
    endRow = (minRow + startRow);
    if (subTileY > scrollPadY) {
      endRow += 1;
    }

    subTileY = (-subTileY + 24);
  }

  public int getScrollX() {
    return scrollX;
  }

  public int getScrollY() {
    return scrollY;
  }

  /**
   * Returns false without scrolling when paramBoolean is false or the sprite's state is not 0, 1,
   * 7, 8 or 9, and returns true otherwise. It measures the sprite's centre on screen. Outside a
   * 1-pixel dead zone around the target (halfTilesX across, halfTilesY plus half the HUD height
   * down), it moves the camera by half the gap, so the view eases in over several calls.
   */
  public boolean followSprite(Sprite paramSprite, boolean paramBoolean)
  {
    if (!paramBoolean)
      return false;
    int i = paramSprite.getAnimState();
    if ((i != 1) && (i != 8) && (i != 0) && (i != 9) && (i != 7)) {
      return false;
    }
    boolean bool = false;
    int j = paramSprite.toScreenX(getScrollX() - paramSprite.getFrameWidth() / 2);
    int k = paramSprite.toScreenY(getScrollY() - paramSprite.getImageHeight() / 2);
    if ((j > halfTilesX + 1) || (j < halfTilesX - 1)) {
      // Takes half the gap, floored by the 10-bit shift: a centre of 60 against a target of 44
      // gives 16 * 1024 / 2 >> 10 = 8 pixels of scroll.
      int m = ((j << 10) - (halfTilesX << 10)) / 2 >> 10;
      setScrollX(scrollX + m);
      if (scrollX != lastX) {
        bool = true;
        lastX = scrollX;
      }
    }
    int m = halfTilesY + BattleCanvas.hudImage.getHeight() / 2;
    if ((k > m + 1) || (k < m - 1)) {
      int n = ((k << 10) - (m << 10)) / 2 >> 10;
      setScrollY(scrollY + n);
      if (scrollY != lastY) {
        bool = true;
        lastY = scrollY;
      }
    }
    return true;
  }

  /**
   * Cuts a horizontal strip into paramInt2 images, each paramInt1 wide and the full strip height.
   * Each copy draws the strip shifted left by paramInt1 * j, so tile j lands at the origin.
   */
  private static final Image[] splitImage(Image paramImage, int paramInt1, int paramInt2) {
    Image[] arrayOfImage = new Image[paramInt2];
    int i = paramImage.getHeight();
    try {
      for (int j = 0; j < arrayOfImage.length; j++) {
        arrayOfImage[j] = Image.createImage(paramInt1, i);
        arrayOfImage[j].getGraphics().drawImage(paramImage, -paramInt1 * j, 0, 20);
      }
    } catch (Exception localException) {}
    return arrayOfImage;
  }



  /**
   * Paints rows startRow to endRow - 1 and columns startCol to endCol - 1 in 24-pixel steps,
   * starting at the offsets the scroll setters left. Cells outside tileMap and cells holding -1
   * are filled black, and cells holding -2 get colour 255 (pure blue). Any other value indexes
   * tileImages.
   */
  public void drawTiles(Graphics paramGraphics)
  {
    int i = subTileY;
    for (int j = startRow; j < endRow; j++) {
      int k = -subTileX;
      for (int m = startCol; m < endCol; m++) {
        int n = 0;
        try {
          n = tileMap[j][m];
        } catch (ArrayIndexOutOfBoundsException localArrayIndexOutOfBoundsException) {
          n = -1;
        }
        if (n == -1) {
          paramGraphics.setColor(0);
          paramGraphics.fillRect(k, i, 24, 24);
        } else if (n == -2) {
          paramGraphics.setColor(255);
          paramGraphics.fillRect(k, i, 24, 24);
        } else {
          paramGraphics.drawImage(tileImages[n], k, i, 0);
        }
        k += 24;
      }
      i += 24;
    }
  }
}
