/*
 * A small on-screen object with a position, size and frame index that bobs up and down by speed
 * pixels between minY and maxY; setup places it and sets those limits two pixels either side of
 * the start y. Each draw call runs bounce first, so movement is paced by draw calls. overlaps and
 * collidesWith test corners against a rectangle.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

  public int state;
  public int x;
  public int y;
  public int width;
  public int height;
  public int extent;
  public int minY;
  public int maxY;
  public int frameDelay;
  public int frames;
  public boolean active;

  protected int speed;
  protected int moveRange;
  protected int moveState;
  protected int frame;
  protected int frameTimer;
  protected boolean paused;
  protected boolean hidden;

  public Sprite() {
    reset();
  }

  public void bounce() {
    // compared before increment
    if (frameTimer++ > frameDelay) {
      frameTimer = 0;
      if (state == 0) {
        y -= speed;
        if (y < minY) state = 1;
      } else if (state == 1) {
        y += speed;
        if (y > maxY) state = 0;
      }
    }
  }

  public void drawFrames(Graphics g, Image[] frames) {
    this.bounce();
    if (!this.hidden) {
      // Draws straight on g without the GameCanvas offset, unlike drawImage.
      g.drawImage(frames[this.frame], this.x, this.y, 0);
    }
  }

  public void drawImage(Graphics g, Image image) {
    this.bounce();
    if (!this.hidden) {
      // A width of -1 draws the whole image; otherwise frame selects one width-wide cell of a
      // horizontal strip.
      if (this.width == -1) GraphicsUtil.drawImageAt(g, image, this.x, this.y, 0);
      else GraphicsUtil.drawImageClipLeft(g, image, this.x, this.y, this.frame, this.width, this.height);
    }
  }

  public void reset() {
    this.active = false;
    this.frame = 0;
    this.frameTimer = 0;
    this.frameDelay = 4;
    this.hidden = false;
    this.paused = true;
  }

  public boolean collidesWith(Sprite other) {
    return overlaps(other.x, other.y, other.width, other.height);
  }

  public boolean overlaps(int px, int py, int pwidth, int pheight) {
    // True when any of this sprite's four corners lies inside or on the edge of the given
    // rectangle.
    if (this.x >= px && this.x <= (px + pwidth) && this.y >= py && this.y <= (py + pheight)) return true;
    if ((this.x + this.width) >= px && (this.x + this.width) <= (px + pwidth) && this.y >= py && this.y <= (py + pheight)) return true;
    if (this.x >= px && this.x <= (px + pwidth) && (this.y + this.height) >= py && (this.y + this.height) <= (py + pheight)) return true;
    if ((this.x + this.width) >= px && (this.x + this.width) <= (px + pwidth) && (this.y + this.height) >= py && (this.y + this.height) <= (py + pheight)) return true;
    return false;
  }

  public void setFrame(int i) {
    this.frame = i;
  }

  public void setup(int _xPos, int _yPos, int _numberOfFrames, int _speed, int _width, int _height) {
    this.state = 0;
    this.x = _xPos;
    this.y = _yPos;
    this.width = _width;
    this.height = _height;
    this.speed = _speed;
    this.frames = _numberOfFrames;
    this.frame = 0;
    this.frameDelay = 1;
    this.frameTimer = 0;
    this.active = true;
    this.minY = this.y - 2;
    this.maxY = this.y + 2;
  }
}
