package game.canvas;

/**
 * Standing-picture cache: the last position, opacity, zoom, visibility and mirror recorded for each
 * of the 50 pictures (index = picture number). x/y -999 mark a removed picture.
 */
public class CLihuiControl {
	public float[] x = new float[50];
	public float[] y = new float[50];
	public float[] opacity = new float[50];
	public float[] zoomX = new float[50];
	public float[] zoomY = new float[50];
	public boolean[] visible = new boolean[50];
	public boolean[] mirror = new boolean[50];

	/**
	 * All seven values of one picture are overwritten together.
	 */
	public void seveOnePos(int pic, float x, float y, float opacity, float zoomX, float zoomY, boolean visible, boolean mirror) {
		// Picture numbers outside 0..49 are ignored.
		if (pic < 0 || pic >= 50) return;
		this.x[pic] = x;
		this.y[pic] = y;
		this.opacity[pic] = opacity;
		this.zoomX[pic] = zoomX;
		this.zoomY[pic] = zoomY;
		this.visible[pic] = visible;
		this.mirror[pic] = mirror;
	}
}
