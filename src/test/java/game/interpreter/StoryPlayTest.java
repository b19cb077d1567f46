package game.interpreter;

import android.app.Activity;

import es7xa.rt.XButton;
import es7xa.rt.XVal;

import game.canvas.CChoiceBase;
import game.canvas.CMessage;
import game.scene.XSGame;
import game.scene.XSTitle;

import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** New Game on the title plays the sample story: taps move the text on, choices pick their branch, the end goes back to the title. */
@RunWith(RobolectricTestRunner.class)
public class StoryPlayTest {
	private Activity game;

	// Waits until box 0 has typed out a new line, checks what it shows, then taps it away.
	private void line(String expected) {
		CMessage m = XGameValue.canvas.message[0];
		// Args is null until the first line, so it is checked before the box state. Up to 400
		// frames are allowed for the text to finish typing.
		for (int i = 0; i < 400 && (m.Args == null || !m.IsShowing() || m.IsTalking()); i++) Play.frames(1);
		// MadeString expands the \v and \s codes, so this is the text the player reads.
		assertEquals(expected, CMessage.MadeString(m.Args[1], 0, 100));
		Play.tap(game, 400, 300);
	}

	// Waits for the choice's buttons to fade in, then taps the centre of option n.
	private void choose(CChoiceBase c, int n) {
		for (int i = 0; i < 100 && !c.waiting; i++) Play.frames(1);
		// The buttons take taps only after the fade-in that follows waiting turning true.
		Play.frames(20);
		XButton b = c.usedLits.get(n);
		// The centre comes from the button's own position and size, so the tap follows the layout.
		Play.tap(game, b.getX() + b.width() / 2, b.getY() + b.height() / 2);
	}

	@Test
	public void newGamePlaysTheChosenBranchesAndEndsOnTheTitle() {
		game = Play.start();
		Play.frames(120);
		assertTrue(XVal.scene instanceof XSTitle);
		Play.tap(game, 400, 275);
		assertTrue(XVal.scene instanceof XSGame);

		line("Hello! Welcome to the sample game.");
		line("Which demo would you like to see?");
		choose(XGameValue.canvas.TextChoice, 0);
		line("Hi, I am Alice. First a text choice: pick a colour.");
		assertEquals("Alice", XGameValue.canvas.message[0].talkingName);
		choose(XGameValue.canvas.TextChoice, 0);
		line("You picked RED.");
		line("IF: variable 1 is 1, so red it is.");
		line("Now tap a button: PLUS (green) or CLOSE (red).");
		choose(XGameValue.canvas.ButtonChoice, 0);
		line("PLUS button: variable 2 is 10.");
		line("Advanced IF: not both red and CLOSE.");
		line("Loop round 1.");
		line("Loop round 2.");
		line("Loop round 3.");
		line("Out of the loop after 3 rounds. Now a one second wait.");
		line("I am Bob, speaking in sub-story 3.");
		line("This line comes from a comment event.");
		line("Back from the sub-story. Next: a jump to story 4.");
		line("Story 4, reached by a jump. The end: back to the title.");
		// The switch back to the title takes frames after the last tap.
		for (int i = 0; i < 100 && !(XVal.scene instanceof XSTitle); i++) Play.frames(1);
		assertTrue(XVal.scene instanceof XSTitle);
		// The story's "variable 1" and "variable 2" count from 1: RED stored 1 in GetVar(0) and
		// PLUS stored 10 in GetVar(1).
		assertEquals(1, XGameValue.system.vars.GetVar(0));
		assertEquals(10, XGameValue.system.vars.GetVar(1));
	}
}
