/*
 * Static drawing helpers for the 240 by 320 screen, plus random numbers, shuffling and sorting.
 * Each drawing call adds GameCanvas.offsetX and offsetY to its coordinates, so callers work in
 * game coordinates; several treat -100 as centring within 240 by 260 and record the placed corner,
 * without the offset, in lastX and lastY for callers such as Hero.drawAt to read back. The clipped
 * image helpers cut one frame out of a strip and reset the clip to the full screen afterwards.
 * Text helpers draw one character at a time in square cells fontHeight wide and break lines on a
 * fullwidth bar.
 */
package app.ui;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GraphicsUtil {

  /**
   * Written only by drawOutlinedText, drawImageCentered, drawImageAt and drawTextBox; the other
   * helpers leave them unchanged.
   */
  public static int lastX = 0;
  public static int lastY = 0;

  private static Random random = new Random();

  public static Image loadImage(String fileName) {
    Image image = null;
    try {
      // Images are read from the /images/ resource folder; any exception leaves the result null.
      image = Image.createImage("/images/" + fileName);
    } catch (Exception e) {
      // image stays null when loading fails
    }
    return image;
  }

  public static void drawWrappedText(Graphics g, int x, int y, int width, int height, int fontHeight, String text) {
    int charCount = text.length();
    // Example with width 75, height 38 and fontHeight 20: three characters per line; five
    // characters give lineCount 5 * 20 / 75 + 1 = 2 and offsetY y - 1, while two characters fit
    // one line and shift (75 - 40) / 2 = 17 right.
    int charsPerLine = width / fontHeight;
    int lineCount = 1;
    if (charCount > charsPerLine) {
      lineCount = (charCount * fontHeight / width) + 1;
    } else {
      x += (width - (charCount * fontHeight)) / 2;
    }
    // Forced breaks from the fullwidth bar are not counted in lineCount, so the vertical centring
    // reflects only automatic wraps.
    int offsetY = y + (height - (lineCount * fontHeight)) / 2;
    int charX = 0;
    int lineY = 0;
    int lineChars = 0;
    for (int i = 0; i < charCount; i++) {
      char c = text.charAt(i);
      // fullwidth bar forces a line break
      if (c == '｜') {
        charX = 0;
        lineY += fontHeight;
        lineChars = 0;
      } else {
        if (lineChars != 0 && lineChars % charsPerLine == 0) {
          charX = 0;
          lineChars = 0;
          lineY += fontHeight;
        }
        // Black copies at the centre and at the four diagonal one-pixel offsets form an outline,
        // then the white character is drawn over them.
        g.setColor(0);
        GraphicsUtil.drawString(g, String.valueOf(c), x + charX, offsetY + lineY, 0);
        GraphicsUtil.drawString(g, String.valueOf(c), x + charX - 1, offsetY + lineY - 1, 0);
        GraphicsUtil.drawString(g, String.valueOf(c), x + charX + 1, offsetY + lineY + 1, 0);
        GraphicsUtil.drawString(g, String.valueOf(c), x + charX - 1, offsetY + lineY + 1, 0);
        GraphicsUtil.drawString(g, String.valueOf(c), x + charX + 1, offsetY + lineY - 1, 0);
        g.setColor(255, 255, 255);
        GraphicsUtil.drawString(g, String.valueOf(c), x + charX, offsetY + lineY, 0);
        charX += fontHeight;
        lineChars++;
      }
    }
  }

  public static void drawImageClipLeft(Graphics g, Image image, int x, int y, int index, int frameWidth, int frameHeight) {
    g.setClip(x + GameCanvas.offsetX, y + GameCanvas.offsetY, frameWidth, frameHeight);
    // The strip is shifted left by index * frameWidth so only that frame falls inside the clip;
    // index 2 with 16-pixel frames moves it 32 pixels. Resetting the clip discards any clip the
    // caller had set.
    g.drawImage(image, x + GameCanvas.offsetX - (index * frameWidth), y + GameCanvas.offsetY, 0);
    g.setClip(0, 0, 240, 320);
  }

  /**
   * Shows the image region starting at (sourceX, sourceY), width by height in size, at (x, y).
   */
  public static void drawImageClip(Graphics g, Image image, int x, int y, int sourceX, int sourceY, int width, int height) {
    g.setClip(x + GameCanvas.offsetX, y + GameCanvas.offsetY, width, height);
    g.drawImage(image, x + GameCanvas.offsetX - sourceX, y + GameCanvas.offsetY - sourceY, 0);
    g.setClip(0, 0, 240, 320);
  }

  public static void drawImageClipUp(Graphics g, Image image, int x, int y, int index, int frameWidth, int frameHeight) {
    g.setClip(x + GameCanvas.offsetX, y + GameCanvas.offsetY, frameWidth, frameHeight);
    // Same as drawImageClipLeft, but for frames stacked vertically.
    g.drawImage(image, x + GameCanvas.offsetX, y + GameCanvas.offsetY - (index * frameHeight), 0);
    g.setClip(0, 0, 240, 320);
  }

  public static void drawOutlinedText(Graphics g, String text, int x, int y, int width, boolean keepColor) {
    int savedColor = g.getColor();
    lastX = x;
    lastY = y;
    // -100 centres by the text's cell width and the 260-pixel game height; twelve grey copies up
    // to two pixels away form a thick outline under the final layer, which is the saved colour
    // when keepColor is set and white otherwise.
    if (x == -100) lastX = (240 - text.length() * GameCanvas.fontHeight) / 2;
    if (y == -100) lastY = (260 - GameCanvas.fontHeight) / 2;
    g.setColor(85, 89, 89);
    GraphicsUtil.drawString(g, text, lastX - 1, lastY - 1, 0);
    GraphicsUtil.drawString(g, text, lastX + 1, lastY + 1, 0);
    GraphicsUtil.drawString(g, text, lastX - 1, lastY + 1, 0);
    GraphicsUtil.drawString(g, text, lastX + 1, lastY - 1, 0);
    GraphicsUtil.drawString(g, text, lastX - 2, lastY - 1, 0);
    GraphicsUtil.drawString(g, text, lastX + 2, lastY + 1, 0);
    GraphicsUtil.drawString(g, text, lastX - 2, lastY + 1, 0);
    GraphicsUtil.drawString(g, text, lastX + 2, lastY - 1, 0);
    GraphicsUtil.drawString(g, text, lastX - 1, lastY - 2, 0);
    GraphicsUtil.drawString(g, text, lastX + 1, lastY + 2, 0);
    GraphicsUtil.drawString(g, text, lastX - 1, lastY + 2, 0);
    GraphicsUtil.drawString(g, text, lastX + 1, lastY - 2, 0);
    if (keepColor) {
      g.setColor(savedColor);
    } else {
      g.setColor(255, 255, 255);
    }
    GraphicsUtil.drawString(g, text, lastX, lastY, 0);
  }

  public static void drawImageCentered(Graphics g, Image image, int x, int y, int width, int height) {
    int marginX = 0;
    int marginY = 0;
    // The image is centred only along an axis where the box is larger; otherwise it is aligned to
    // x or y.
    if (width <= image.getWidth()) marginX = 0;
    else marginX = (width - image.getWidth()) / 2;
    if (height <= image.getHeight()) marginY = 0;
    else marginY = (height - image.getHeight()) / 2;
    g.drawImage(image, x + GameCanvas.offsetX + marginX, y + GameCanvas.offsetY + marginY, 0);
    lastX = x + marginX;
    lastY = y + marginY;
  }

  public static void drawImageAt(Graphics g, Image image, int x, int y, int anchor) {
    int drawX = x;
    int drawY = y;
    // Centring here uses top-left arithmetic while the anchor is passed to Graphics.drawImage
    // unchanged.
    if (x == -100) drawX = (240 - image.getWidth()) / 2;
    if (y == -100) drawY = (260 - image.getHeight()) / 2;
    g.drawImage(image, drawX + GameCanvas.offsetX, drawY + GameCanvas.offsetY, anchor);
    lastX = drawX;
    lastY = drawY;
  }

  public static void drawNumber(Graphics g, Image image, int number, int x, int y, int digitSpacing, int fixedDigits, int offset, int width, int height) {
    // The number is zero-padded to fixedDigits characters and only that many are drawn, so 7 with
    // three digits shows 007 and 1234 shows 123; each digit draws strip frame offset + digit.
    if (fixedDigits < 0 || number < 0) return;
    String text = "" + number;
    String prefix = "";
    for (int i = text.length(); i < fixedDigits; i++) {
      prefix += '0';
    }
    text = prefix + number;
    if (x == -100) {
      x = (240 - (fixedDigits * digitSpacing)) / 2;
    }
    for (int i = 0; i < fixedDigits; i++) {
      String digit = "" + text.charAt(i);
      int index = offset + Integer.parseInt(digit);
      GraphicsUtil.drawImageClipLeft(g, image, x + i * digitSpacing, y, index, width, height);
    }
  }

  public static void drawRect(Graphics g, int x, int y, int width, int height) {
    g.drawRect(x + GameCanvas.offsetX, y + GameCanvas.offsetY, width, height);
  }

  /**
   * A y of -100 centres within 320, not 260.
   */
  public static void drawTextBox(Graphics g, int x, int y, int fontHeight, String text, boolean drawBorder) {
    int savedColor = g.getColor();
    int charCount = text.length();
    // With fontHeight 20 a line holds 12 characters; longer text is centred as a full 12-cell
    // line.
    int maxCharsPerLine = 240 / fontHeight;
    int charX = 0;
    int lineChars = 0;
    int lineY = 0;
    if (x == -100) {
      if (charCount * fontHeight > 240) {
        x = (240 - maxCharsPerLine * fontHeight) / 2;
      } else {
        x = (240 - charCount * fontHeight) / 2;
      }
    }
    if (y == -100) {
      y = (320 - fontHeight) / 2;
    }
    if (drawBorder) {
      g.setColor(255, 255, 255);
      GraphicsUtil.fillRect(g, x - 3, y - 3, charCount * fontHeight + 6, fontHeight + 6);
      g.setColor(0);
      GraphicsUtil.drawRect(g, x - 3, y - 3, charCount * fontHeight + 6, fontHeight + 6);
    }
    for (int i = 0; i < charCount; i++) {
      char c = text.charAt(i);
      if (c == '｜') {
        charX = 0;
        lineY += fontHeight;
        lineChars = 0;
      } else {
        if (lineChars != 0 && lineChars % maxCharsPerLine == 0) {
          charX = 0;
          lineChars = 0;
          lineY += fontHeight;
        }
        g.setColor(savedColor);
        GraphicsUtil.drawString(g, "" + c, x + charX, y + lineY, 0);
        charX += fontHeight;
        lineChars++;
      }
    }
    GraphicsUtil.lastX = x;
    GraphicsUtil.lastY = y;
  }

  public static void drawString(Graphics g, String text, int x, int y, int anchor) {
    g.drawString(text, x + GameCanvas.offsetX, y + GameCanvas.offsetY, anchor);
  }

  public static void fillRect(Graphics g, int x, int y, int width, int height) {
    g.fillRect(x + GameCanvas.offsetX, y + GameCanvas.offsetY, width, height);
  }

  public static int centerX(int width) {
    return (240 - width) / 2;
  }

  public static int centerY(int height) {
    return (260 - height) / 2;
  }

  public static int randomRange(int min, int max) {
    int candidate;
    if (min >= max) {
      int swap = max;
      max = min;
      min = swap;
    }
    boolean valid = false;
    int number = 0;
    while (!valid) {
      // Rejection sampling: candidates fall in 0 to max - 1 and any below min are drawn again, so
      // the result lies in [min, max); randomRange(60, 120) rejects about half of the draws.
      candidate = Math.abs(random.nextInt() % max);
      if (candidate >= min && candidate < max) {
        number = candidate;
        valid = true;
      }
    }
    return number;
  }

  public static int randomInt(int limit) {
    // % keeps the magnitude below limit, so the result lies in 0 to limit - 1.
    return Math.abs(random.nextInt() % limit);
  }

  /**
   * Copies source entries into target in random order, each source index at most once, retrying
   * indices already used; source needs at least target.length entries, and retries grow as unused
   * indices run short.
   */
  public static void shuffleInto(int[] target, int[] source) {
    int length = target.length;
    int count = 0;
    boolean[] used = new boolean[length];
    do {
      int index = GraphicsUtil.randomInt(length);
      if (!used[index]) {
        used[index] = true;
        target[count++] = source[index];
      }
    } while (count < length);
  }

  /**
   * Ascending bubble sort over the first length entries, with -1 meaning the whole array; passes
   * repeat until one makes no swap, so sorted input costs a single pass.
   */
  public static void sortArray(int[] array, int length) {
    if (length == -1) length = array.length;
    boolean sorted = true;
    do {
      sorted = true;
      for (int i = 0; i < length - 1; i++) {
        if (array[i] > array[i + 1]) {
          int temp = array[i + 1];
          array[i + 1] = array[i];
          array[i] = temp;
          sorted = false;
        }
      }
    } while (!sorted);
  }
}
