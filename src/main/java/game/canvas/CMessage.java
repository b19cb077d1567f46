package game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import es7xa.rt.XBitmap;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import game.data.DFileName;
import game.data.DMessageBoxSetting;
import game.scene.XSGame;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

/**
 * One message box (CMain.message[0..5]): window, name plate, face and a text layer that types out.
 *
 * Argv of a code-100 (text) event, as passed to Talk:
 *   Argv[0]  speaker name ("" = no name plate)
 *   Argv[1]  text; escapes: \n new line, \c[r,g,b] colour, \v[n] variable n, \x[n] extended
 *            variable n, \s[n] string n (n counts from 1)
 *   Argv[2]  face image under "Graphics/Face/" ("" = none)
 *   Argv[3]  voice file under "Audio/", e.g. "Voice/v1.wav" ("" = none)
 *   Argv[4]  "1" = fade the box out after this line (isClickFinish)
 *   Argv[5]  "1" = show the whole line at once, no typing
 *   Argv[6]  text colour "r,g,b" ("" = MessageBox.textColor)
 *   Argv[7]..Argv[15]  unused ("")
 *   Argv[16] DTextAdvance "douTalkingWin,position" (optional; read by IEventMaker.IText)
 * Shorter arrays (e.g. comments "@i~100|2|name|text") are fine: missing entries count as "".
 *
 * A tap completes the typing, the next tap ends the line (IsShowing() false). A long press or
 * system.quickRun fast-forwards; system.autoRun ends a full line after MessageBox.autoWait frames.
 * Every line shown by Talk is added to the static history ("name: text", or "text" without name).
 */
public class CMessage {
	public static List<String> history = new ArrayList<String>();
	private static final int HISTORY_MAX = 200;
	/**
	 * Matches three comma-separated groups of digits, spaces or '|', e.g. "[255, 0,0]" gives group
	 * 1 "255, 0,0".
	 */
	private static final String RGB = "\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]";
	/**
	 * The letter may be either case and n is digits only, so \v[-1] is left as plain text.
	 */
	private static final Pattern VAR = Pattern.compile("\\\\([vVxXsS])\\[\\s*([0-9]+)\\s*]");

	public XSprite TalkWin, NameWin, Face, TalkMsg;
	public String[] Args;
	public String talkingName = "";

	private int index;
	private DMessageBoxSetting ms;
	private Bitmap nameBase;
	private String faceName = "";
	private int winH, textW, size, lineH, fade, textYype;
	private XColor textColor, nameColor, shadow;
	private Paint measure = new Paint();
	private List<Glyph> glyphs = new ArrayList<Glyph>();
	private int drawn, count, endWait, fadeOutTime;
	private boolean showing, shown, closeAfter, skipInput;

	private static class Glyph {
		String ch;
		int x, y;
		XColor color;
	}

	public CMessage(int index) {
		this.index = index;
		ms = XGameValue.data.System.MessageBox;
		textYype = XGameValue.data.System.textYype;
		shadow = XGameValue.data.System.teShadowColor;
		// The size comes from MessageBox.fontSize, then System.FontSize, then 24.
		size = ms.fontSize > 0 ? ms.fontSize : (XGameValue.data.System.FontSize > 0 ? XGameValue.data.System.FontSize : 24);
		// Size 24 with lineSpace 6 gives (int)28.8 + 6 = 34 pixels per line.
		lineH = (int) (size * 1.2f) + ms.lineSpace;
		fade = ms.fadeFrames;
		textColor = ms.textColor != null ? ms.textColor : new XColor(255, 255, 255);
		nameColor = ms.nameColor != null ? ms.nameColor : textColor;
		measure.setTextSize(size);

		Bitmap win = Load(ms.talkWinImage);
		if (win != null) {
			TalkWin = new XSprite(win);
		} else {
			TalkWin = new XSprite(ms.talkWidth > 0 ? ms.talkWidth : XVal.GWidth, ms.talkHeight > 0 ? ms.talkHeight : XVal.GHeight / 4,
					ms.talkColor != null ? ms.talkColor : new XColor(0, 0, 0, 160));
		}
		int winW = TalkWin.width;
		winH = TalkWin.height;
		int x = ms.talkX, y = ms.talkY;
		// boxPositions "x,y;x,y;..." places box i; missing entries keep talkX/talkY.
		if (ms.boxPositions != null && ms.boxPositions.length() > 0) {
			String[] p = ms.boxPositions.split(";");
			// A box beyond the listed entries, or an entry without a comma, keeps talkX/talkY.
			if (index < p.length && p[index].contains(",")) {
				x = Integer.valueOf(p[index].split(",")[0].trim());
				y = Integer.valueOf(p[index].split(",")[1].trim());
			}
		}
		// Negative y puts the window on the bottom edge, e.g. 600 - 150 = 450.
		if (y < 0) y = XVal.GHeight - winH;
		// A window 800 wide with textX 20 gives 760; the clamp keeps the bitmap at least 1 pixel.
		textW = Math.max(1, ms.textWidth > 0 ? ms.textWidth : winW - 2 * ms.textX);
		int textH = Math.max(1, ms.textHeight > 0 ? ms.textHeight : winH - ms.textY);
		TalkMsg = new XSprite(XBitmap.CBitmap(textW, textH));
		nameBase = Load(ms.nameWinImage);
		// The plate is a mutable copy because each name is drawn onto it, while nameBase stays
		// clean for redrawing. Without an image and with size 24, the plate is 208x36.
		NameWin = new XSprite(nameBase != null ? nameBase.copy(Bitmap.Config.ARGB_8888, true)
				: XBitmap.CBitmap(size * 8 + 16, (int) (size * 1.5f)));
		// A 1x1 placeholder means Face always has a bitmap to dispose or replace.
		Face = new XSprite(XBitmap.CBitmap(1, 1));

		TalkWin.x = x;
		TalkWin.y = y;
		TalkMsg.x = x + ms.textX;
		TalkMsg.y = y + ms.textY;
		NameWin.x = x + ms.nameX;
		NameWin.y = y + ms.nameY;
		Face.x = x + ms.faceX;
		Face.y = y + ms.faceY;
		SetParts(false);
	}

	private static Bitmap Load(DFileName f) {
		if (f == null || f.name == null || f.name.length() == 0) return null;
		return OBitmap.LoadBitamp("Graphics/UI/" + f.name);
	}

	// Window lowest, then face, text and name plate, all inside [z, z+3].
	public void SetLevel(int z) {
		TalkWin.setZ(z);
		Face.setZ(z + 1);
		TalkMsg.setZ(z + 2);
		NameWin.setZ(z + 3);
	}

	private String Arg(int i) {
		return Args != null && i < Args.length && Args[i] != null ? Args[i] : "";
	}

	/** b1 is unused; restore = true (save loading) shows the whole line, plays no voice and does not wait. */
	public void Talk(String[] argv, boolean b1, boolean restore) {
		// The array is cloned, so later writes to argv do not change Args.
		Args = argv == null ? new String[0] : argv.clone();
		String name = PlainText(MadeString(Arg(0), 0, 100));
		talkingName = name;
		closeAfter = Arg(4).equals("1");
		XColor c = textColor;
		if (Arg(6).length() > 0) {
			try {
				// An unreadable colour falls back to the box's default text colour.
				c = new XColor(Arg(6));
			} catch (Exception e) {
				c = textColor;
			}
		}
		// Fills glyphs; the returned plain text is what goes into the history.
		String text = Layout(MadeString(Arg(1), 0, 100), c);

		NameWin.clearBitmap();
		// The plate is cleared and its background redrawn so the previous name does not show
		// through.
		if (nameBase != null) new Canvas(NameWin.getBitmap()).drawBitmap(nameBase, 0, 0, null);
		if (name.length() > 0) {
			// Centred example: a 208-wide plate and a name measuring 48 give x = 80.
			int nx = ms.nameTextX >= 0 ? ms.nameTextX : (int) ((NameWin.width - measure.measureText(name)) / 2);
			NameWin.drawText(name, nx, ms.nameTextY, nameColor, size, textYype, shadow);
		}
		NameWin.updateBitmap();

		String f = Arg(2);
		// The face bitmap is only reloaded when the file name changes.
		if (!f.equals(faceName)) {
			if (Face.getBitmap() != null) Face.disposeBitmap();
			Face.setBitmap(f.length() > 0 ? OBitmap.LoadBitamp("Graphics/Face/" + f) : XBitmap.CBitmap(1, 1));
			faceName = f;
		}

		TalkMsg.clearBitmap();
		drawn = 0;
		count = 0;
		endWait = 0;
		// In these cases every glyph is drawn at once; otherwise update() types them out one by
		// one.
		if (restore || Arg(5).equals("1") || ms.textSpeed <= 0 || XGameValue.system.quickRun) DrawTo(glyphs.size());
		TalkMsg.updateBitmap();
		// After a restore, showing is false, so the line does not wait for a tap.
		showing = !restore;
		// Ignores input on the next update, so the tap that started this line cannot skip it.
		skipInput = true;

		// A hidden box fades in from 0; a box that is still shown keeps its opacity.
		if (!TalkWin.visible) {
			TalkWin.opacity = NameWin.opacity = Face.opacity = TalkMsg.opacity = fade > 0 ? 0 : 1;
		}
		TalkWin.visible = true;
		TalkMsg.visible = true;
		NameWin.visible = name.length() > 0;
		Face.visible = faceName.length() > 0 && Face.getBitmap() != null;
		// The fade-in only runs when the box was not already shown.
		if (!shown) FadeParts(1);
		shown = true;
		// Cancels a pending fade-out countdown, which would otherwise hide the new line.
		fadeOutTime = 0;

		if (!restore) {
			if (Arg(3).length() > 0) OAudio.PalyerVoice("Audio/" + Arg(3), 100);
			// The history keeps the newest 200 lines; the oldest are dropped first.
			history.add(name.length() > 0 ? name + ": " + text : text);
			while (history.size() > HISTORY_MAX) history.remove(0);
		}
	}

	// Lays the text out into glyphs (wrapping at the text width) and returns it as plain text.
	private String Layout(String s, XColor color) {
		glyphs.clear();
		StringBuilder plain = new StringBuilder();
		String t = TextAnalysis(s);
		int x = 0, y = 0;
		while (t.length() > 0) {
			char c = t.charAt(0);
			t = t.substring(1);
			if (c == '\u00c8') {
				x = 0;
				y += lineH;
				// A line break becomes a space in the plain text.
				plain.append(' ');
				continue;
			}
			if (c == '\u00ca') {
				String[] r = TextToTemp(t, "[", "]", RGB);
				t = r[1];
				try {
					// The colour applies to all following glyphs until the next \c.
					color = new XColor(r[0]);
				} catch (Exception e) {
					// a malformed colour keeps the current one
				}
				continue;
			}
			String ch = String.valueOf(c);
			// Bitmap fonts use a fixed advance of size pixels per character.
			int w = XGameValue.IsUserBitmapFont ? size : (int) Math.ceil(measure.measureText(ch));
			// Wrapping only happens when x > 0, so a glyph wider than textW sits alone on its line
			// instead of wrapping forever.
			if (x > 0 && x + w > textW) {
				x = 0;
				y += lineH;
			}
			Glyph g = new Glyph();
			g.ch = ch;
			g.x = x;
			g.y = y;
			g.color = color;
			glyphs.add(g);
			plain.append(c);
			x += w;
		}
		return plain.toString();
	}

	private static String PlainText(String s) {
		StringBuilder b = new StringBuilder();
		String t = TextAnalysis(s);
		while (t.length() > 0) {
			char c = t.charAt(0);
			t = t.substring(1);
			if (c == '\u00c8') b.append(' ');
			else if (c == '\u00ca') t = TextToTemp(t, "[", "]", RGB)[1];
			else b.append(c);
		}
		return b.toString();
	}

	private void DrawTo(int n) {
		// drawn persists between calls, so only new glyphs are drawn; n is clamped to the glyph
		// count.
		for (; drawn < n && drawn < glyphs.size(); drawn++) {
			Glyph g = glyphs.get(drawn);
			if (XGameValue.IsUserBitmapFont) {
				TalkMsg.drawBitmapText(g.ch, g.x, g.y - size, g.color, size, XGameValue.font.GetFont(g.ch), textYype, shadow);
			} else {
				TalkMsg.drawText(g.ch, g.x, g.y, g.color, size, textYype, shadow);
			}
		}
		TalkMsg.updateBitmap();
	}

	public void update() {
		// Counts down the fade length, then hides the parts; this runs even when no line is
		// showing.
		if (fadeOutTime > 0 && --fadeOutTime == 0) SetParts(false);
		if (!showing) return;
		// Taps only count in the game scene (not on the frame a menu opened) and not on the frame of Talk.
		boolean click = false;
		if (!skipInput && XVal.scene instanceof XSGame) {
			click = XInput.OnTouchClick();
			if (XVal.isTV && XInput.OnTouchEnterKey) {
				// Enter is cleared so the same press counts only once.
				XInput.OnTouchEnterKey = false;
				click = true;
			}
		}
		skipInput = false;
		boolean fast = XInput.OnTouchLong || XGameValue.system.quickRun;
		if (drawn < glyphs.size()) {
			if (click || fast) {
				// A tap while typing only completes the line; the return stops it from also ending
				// the line.
				DrawTo(glyphs.size());
			} else if (++count >= ms.textSpeed) {
				count = 0;
				DrawTo(drawn + 1);
			}
			return;
		}
		endWait++;
		// Fast mode waits at least 3 frames on a full line; auto mode waits autoWait frames, at
		// least 1.
		if (click || (fast && endWait >= 3) || (XGameValue.system.autoRun && endWait >= Math.max(ms.autoWait, 1))) {
			showing = false;
		}
	}

	public boolean IsTalking() {
		// True only while characters are still being typed.
		return showing && drawn < glyphs.size();
	}

	public boolean IsShowing() {
		return showing;
	}

	public boolean isClickFinish() {
		return closeAfter;
	}

	public boolean MessageTextIsNull() {
		return glyphs.isEmpty();
	}

	public boolean IsShow() {
		return shown;
	}

	public int GetHeight() {
		return winH;
	}

	private void SetParts(boolean b) {
		TalkWin.visible = b;
		TalkMsg.visible = b;
		NameWin.visible = b && talkingName != null && talkingName.length() > 0;
		Face.visible = b && faceName.length() > 0;
	}

	private void FadeParts(float to) {
		TalkWin.fadeTo(to, fade);
		NameWin.fadeTo(to, fade);
		Face.fadeTo(to, fade);
		TalkMsg.fadeTo(to, fade);
	}

	public void visible(boolean b) {
		SetParts(b);
		shown = b;
		fadeOutTime = 0;
		if (b) FadeParts(1);
	}

	// Records the parts' visibility (as ICallMenu does) so MsgboxFadeIn can restore it; twice is harmless.
	public void MsgboxFadeOut() {
		if (!shown) return;
		if (XGameValue.MessageTalkWin != null) {
			XGameValue.MessageNameShow[index] = NameWin.visible;
			XGameValue.MessageFaceShow[index] = Face.visible;
			XGameValue.MessageTalkWin[index] = TalkWin.visible;
			XGameValue.MessageTalkMsgWin[index] = TalkMsg.visible;
		}
		shown = false;
		FadeParts(0);
		// With fading, the parts stay visible until update() finishes the countdown; with fade 0
		// they hide at once.
		if (fade > 0) fadeOutTime = fade;
		else SetParts(false);
	}

	public void MsgboxFadeIn() {
		// Does nothing unless the shared visibility arrays exist or the box is already shown.
		if (shown || XGameValue.MessageTalkWin == null) return;
		fadeOutTime = 0;
		NameWin.visible = XGameValue.MessageNameShow[index];
		Face.visible = XGameValue.MessageFaceShow[index];
		TalkWin.visible = XGameValue.MessageTalkWin[index];
		TalkMsg.visible = XGameValue.MessageTalkMsgWin[index];
		// The box only counts as shown if its window or text was visible when it faded out.
		shown = TalkWin.visible || TalkMsg.visible;
		if (shown) FadeParts(1);
	}

	public void MegboxClear() {
		TalkMsg.clearBitmap();
		NameWin.clearBitmap();
		if (nameBase != null) new Canvas(NameWin.getBitmap()).drawBitmap(nameBase, 0, 0, null);
		if (faceName.length() > 0) {
			if (Face.getBitmap() != null) Face.disposeBitmap();
			Face.setBitmap(XBitmap.CBitmap(1, 1));
			faceName = "";
		}
		glyphs.clear();
		drawn = 0;
		showing = false;
		closeAfter = false;
		Args = null;
		talkingName = "";
	}

	public void Dispose() {
		for (XSprite s : new XSprite[] { TalkWin, NameWin, Face, TalkMsg }) {
			s.disposeBitmap();
			s.dispose();
		}
		// nameBase belongs to this box alone; NameWin holds a copy of it.
		if (nameBase != null && !nameBase.isRecycled()) nameBase.recycle();
		nameBase = null;
	}

	/** Turns escapes into marker characters: \n or a line break 200, \c 202, \v 208, \x 209, \s 210; the [..] argument stays. */
	public static String TextAnalysis(String s) {
		if (s == null) return "";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// \r is dropped, so CRLF gives a single line break.
			if (c == '\r') continue;
			if (c == '\n') {
				b.append('\u00c8');
				continue;
			}
			// A trailing backslash, or one before an unknown letter, is kept as written.
			if (c == '\\' && i + 1 < s.length()) {
				char m = 0;
				switch (Character.toLowerCase(s.charAt(i + 1))) {
				case 'n': m = '\u00c8'; break;
				case 'c': m = '\u00ca'; break;
				case 'v': m = '\u00d0'; break;
				case 'x': m = '\u00d1'; break;
				case 's': m = '\u00d2'; break;
				}
				if (m != 0) {
					b.append(m);
					i++;
					continue;
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	/** {group 1 of regex matched at the start of text without spaces, rest after the match}; {"", text} if no match. */
	public static String[] TextToTemp(String text, String open, String close, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		// Whitespace is removed, so "255, 0, 0" becomes "255,0,0".
		if (m.lookingAt()) return new String[] { m.group(1).replaceAll("\\s", ""), text.substring(m.end()) };
		return new String[] { "", text };
	}

	/** Expands \v[n], \x[n] and \s[n] (n from 1, strings expanded again) into plain values; other text is kept. */
	public static String MadeString(String s, int a, int code) {
		return Made(s, 0);
	}

	private static String Made(String s, int depth) {
		if (s == null) return "";
		Matcher m = VAR.matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			char t = Character.toLowerCase(m.group(1).charAt(0));
			// n counts from 1: \v[1] reads variable 0, and \v[0] reads index -1, which gives 0 (or
			// "" for \s).
			int n = Integer.valueOf(m.group(2)) - 1;
			String v;
			if (t == 'v') v = String.valueOf(XGameValue.system.vars.GetVar(n));
			else if (t == 'x') v = String.valueOf(XGameValue.system.varsEx.GetVar(n));
			else v = depth < 8 ? Made(XGameValue.system.string.GetString(n), depth + 1) : "";
			// Quoted, so a '$' or '\' inside a value stays literal.
			m.appendReplacement(b, Matcher.quoteReplacement(v));
		}
		m.appendTail(b);
		return b.toString();
	}
}
