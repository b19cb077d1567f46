/*
 * Story record with an id, a name and events; Name starts as "" and Events as an empty array.
 */
package game.data;

public class DStory {
	public int Id;
	public String Name = "";
	public DEvent[] Events = new DEvent[0];
}
