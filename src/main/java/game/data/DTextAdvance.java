package game.data;

/**
 * Advanced text options of a code-100 event, parsed from Argv[16].
 * Format: "douTalkingWin,position", e.g. "1,2" = show this line in message box 2;
 * "0,0" or "" = default box 0. douTalkingWin accepts "1" or "true"; position is clamped to 0..5.
 */
public class DTextAdvance {
	public boolean douTalkingWin;
	public int position;

	public DTextAdvance(String s) {
		if (s == null) return;
		String[] p = s.split(",");
		// For "" split gives one empty element, so p[0] exists and douTalkingWin stays false.
		String a = p[0].trim();
		douTalkingWin = a.equals("1") || a.equalsIgnoreCase("true");
		if (p.length > 1) {
			try {
				position = Integer.valueOf(p[1].trim());
			} catch (NumberFormatException e) {
				position = 0;
			}
		}
		// This also resets parsed values out of range; for example, "1,7" gives position 0.
		if (position < 0 || position > 5) position = 0;
	}
}
