/*
 * One story event command, with its code, its indent level and its argument strings.
 */
package game.data;

/** A story event. JSON: {"c":code,"i":indent,"a":["arg0",...]}. */
public class DEvent {
	public int Code;
	public int Indent;
	public String[] Argv;

	public DEvent(int code, int indent, int len, String[] argv) {
		Code = code;
		Indent = indent;
		// The given array is kept as it is, not copied.
		Argv = argv;
	}
}
