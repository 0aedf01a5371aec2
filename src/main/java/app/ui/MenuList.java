package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * This is a vertical text menu centred in a 240x260 area. Items must be non-empty, because layout
 * reads the last sorted width.
 */
public class MenuList {
	private int boxHeight;
	private int itemHeight;
	private int selectedIndex;
	public String[] items;
	private int originX;
	private int originY;
	private int state;
	public boolean dirty;
	private int itemWidth;

	public MenuList(final String[] menuItems) {
		super();
		this.items = menuItems;
		reset();
	}

	/**
	 * Moving up from the first item wraps to the last one.
	 */
	public void moveUp() {
		dirty = true;
		selectedIndex--;
		if (selectedIndex < 0) {
			selectedIndex = items.length - 1;
		}
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public int getOriginX() {
		return originX;
	}

	public int getOriginY() {
		return originY;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void reset() {
		dirty = true;
		selectedIndex = 0;
		originX = 0;
		originY = 0;
		state = 0;
		// itemHeight must be set before layout(), which multiplies by it. For example, fontHeight
		// 16 gives 16 + 8 = 24.
		itemHeight = GameCanvas.fontHeight + GameCanvas.fontHeight / 2;
		layout();
	}

	/**
	 * Moving down past the last item wraps to the first one.
	 */
	public void moveDown() {
		dirty = true;
		selectedIndex++;
		if (selectedIndex >= items.length) {
			selectedIndex = 0;
		}
	}

	public void setGeometry(final int x, final int y, final int height) {
		// layout() runs after itemHeight changes, so the box height uses the new item height. The
		// centred origin it computes is then replaced by x and y.
		itemHeight = GameCanvas.fontHeight + height;
		layout();
		originX = x;
		originY = y;
	}

	public void layout() {
		final int[] widths = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			widths[i] = items[i].length();
		}
		// Size the box from the longest entry and centre it in the 240x260 area
		GraphicsUtil.sortArray(widths, -1);
		// Each character counts as fontHeight pixels wide. For example, 4 characters at 16 px
		// gives 64, so originX = (240 - 64) / 2 = 88. With 6 items at 24 px, boxHeight is 144 px,
		// so originY = (260 - 144) / 2 = 58.
		itemWidth = widths[widths.length - 1] * GameCanvas.fontHeight;
		boxHeight = widths.length * itemHeight;
		originX = (240 - itemWidth) / 2;
		originY = (260 - boxHeight) / 2;
	}

	public void setSelectedIndex(final int index) {
		selectedIndex = index;
	}

	public void setState(final int newState) {
		state = newState;
	}

	public void paint(final Graphics g, final int color) {
		// State 0 clears the whole screen. Any other state draws only a framed box with a 6 px
		// margin.
		if (state == 0) {
			g.setColor(0);
			g.fillRect(0, 0, 240, 320);
			g.setColor(255, 255, 255);
			GraphicsUtil.fillRect(g, 0, 0, 240, 260);
		} else {
			g.setColor(255, 255, 255);
			GraphicsUtil.fillRect(g, originX - 6, originY - 6, itemWidth + 12, boxHeight + 12);
			g.setColor(0);
			GraphicsUtil.drawRect(g, originX - 6, originY - 6, itemWidth + 12, boxHeight + 12);
		}
		g.setColor(color);
		for (int i = 0; i < items.length; i++) {
			GraphicsUtil.drawOutlinedText(g, items[i], originX, originY + i * itemHeight, 0, false);
		}
		// The selected item is drawn again in orange on top of its normal rendering.
		g.setColor(255, 177, 90);
		GraphicsUtil.drawString(g, items[selectedIndex], originX, originY + selectedIndex * itemHeight, 0);
	}
}
