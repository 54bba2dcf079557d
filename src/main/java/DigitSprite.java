/*
 * Draws integers as digits cut from a spritesheet of ten equal cells, 0 to 9 from left to right.
 * drawNumber splits the value into seven digits and picks the run to show. It then turns the
 * anchor flags into a top-left origin. Finally it either paints each digit through a one-cell clip
 * or only measures the width.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DigitSprite {
  
  private int height;
  private int charWidth;
  private Image image; // spritesheet
  /**
   * Scratch buffer shared by every call, most significant digit first; only the last seven digits
   * of n survive.
   */
  private byte[] digits = new byte[7];
  
  public DigitSprite(String file) {
    try { 
      image = Image.createImage(file);
      charWidth = image.getWidth()/10;
      height = image.getHeight();
    } catch(java.io.IOException e) {}
  } 
  
  public int drawNumber(int n, int x, int y, Graphics g, int flags, boolean paint, int length) {
    
    byte[] digs = digits;
    for (int j = digs.length -1;j >= 0;j--) {
      digs[j] = (byte)(n%10);
      n /= 10;
    }
    
    int i = 0;
    for (i = 0;i < digs.length;i++) {
      if (digs[i] != 0) break;
    }
    
    // n is 0 once all seven digits fit, so forcing length 1 makes 0 draw as "0" rather than
    // nothing.
    if ((n == 0) && (length == 0)) length = 1;
    
    // A requested length pads with leading zeros: n=42 and length=4 move i from 5 to 3, which
    // draws "0042".
    if ((length > 0) && ((digs.length - i) < length)) {
      i = digs.length - length;
    }
    
    int len = digs.length - i;
    
    if (len < length) len = length;

    int offset = digs.length - len;
    
    // BOTTOM and BASELINE lift y by a full cell; RIGHT pulls x back by the whole width and HCENTER
    // by half of it.
    if (((flags & Graphics.BASELINE) == Graphics.BASELINE) || ((flags & Graphics.BOTTOM) == Graphics.BOTTOM)) {
      y -= getHeight();
    }
    if ((flags & Graphics.RIGHT) == Graphics.RIGHT) {
      x -= measureDigits(digs, offset, len);
    }
    if ((flags & Graphics.HCENTER) == Graphics.HCENTER) {
      x -= measureDigits(digs, offset, len)/2;
    }
    if ((flags & Graphics.VCENTER) == Graphics.VCENTER) {
      y -= getHeight()/2;
    }
    if (paint)
      return drawDigits(digs, offset, len, x, y, g);
    else return measureDigits(digs, offset, len);
  }
  
  public int drawNumber(int n, int x, int y, Graphics g, int flags, boolean paint) {
    return drawNumber(n, x, y, g, flags, paint, 0);
  }
  
  public int drawNumber(int n, int x, int y, Graphics g, int flags) {
    return drawNumber(n, x, y, g, flags, true);
  }
  
  private int drawDigits(byte digits[], int offset, int len, int x, int y, Graphics g) {
    
    
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipW = g.getClipWidth();
    int clipH = g.getClipHeight();
    
    int measure = 0;
    for (int j = offset;j < offset + len;j++) {
      int w = drawDigit(digits[j], x, y, g);
      measure += w;
      x += w;
    }
    
    g.setClip(clipX, clipY, clipW, clipH);
    return measure;
  }
  
  private int measureDigits(byte digits[], int offset, int len) {
    int measure = 0;
    for (int j = offset;j < offset + len;j++) {
      measure += charWidth;
    }
    return measure;
  }
  
  private int getHeight() { return height; }
  
  /**
   * Shifting the sheet left by d cells puts digit d inside the clip; drawDigits restores the
   * caller's clip afterwards.
   */
  private int drawDigit(byte d, int x, int y, Graphics g) {
    g.setClip(x, y, charWidth, height);
    g.drawImage(image, x - d*charWidth, y, Graphics.TOP | Graphics.LEFT);
    return charWidth;
  }
}
