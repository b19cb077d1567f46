/*
 * One CG gallery entry: a display name and its image file.
 */
package game.data;

public class DCGItem {
	public String name = "";
	public DFileName cgPath = new DFileName();
}
