package es7xa.rt;

/**
 * A clipped layer. Its z places the whole layer among top-level sprites; children are drawn
 * clipped to x,y,width,height and shifted by x+ox, y+oy, ordered by their own z.
 */
public class XViewport {
	public int x, y, width, height;
	public int ox, oy;
	public int z;
	public boolean visible = true;
	long seq;

	public XViewport(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
		synchronized (XSprite.LOCK) {
			// Uses the same counter as sprites, so ties in z between layers and sprites keep
			// creation order.
			seq = XSprite.seqNext++;
			XSprite.viewports.add(this);
		}
	}

	public void setZ(int z) {
		this.z = z;
	}

	// True when the current touch point lies inside the viewport rectangle
	public boolean IsIn() {
		float gx = XInput.GameX(), gy = XInput.GameY();
		// Uses x and y only, with ox and oy ignored. The right and bottom edges are exclusive.
		return gx >= x && gx < x + width && gy >= y && gy < y + height;
	}

	// Unregisters the layer; its children are no longer drawn
	public void dispose() {
		synchronized (XSprite.LOCK) {
			// Child sprites stay registered and keep updating, so they must be disposed on their
			// own.
			XSprite.viewports.remove(this);
		}
	}
}
