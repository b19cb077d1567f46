package game.interpreter;

import android.app.Activity;

import es7xa.rt.XButton;
import es7xa.rt.XVal;

import game.canvas.CChoiceBase;
import game.canvas.CMessage;
import game.data.DEvent;
import game.data.DGameSystem;
import game.data.DSaveFile;

import java.time.Year;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.Play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The interpreter's rules on event lists that need no screen: IF/ELSE, loops and breaks, variables, strings, comments. */
@RunWith(RobolectricTestRunner.class)
public class StoryRulesTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Before
	public void setUp() {
		// Each test saves its extended variables in its own folder, so LoadVarsEx reads only this
		// test's file.
		DRemberValue.PathBase = dir.getRoot().getAbsolutePath() + "/";
		XGameValue.system = new DGameSystem();
		XVal.scene = null;// the choice test's game screen would hold the interpreter
	}

	/**
	 * The argument count is always the number of strings given.
	 */
	private static DEvent e(int code, int indent, String... a) {
		return new DEvent(code, indent, a.length, a);
	}

	// Runs the events until the story ends (none of them waits for input).
	private static IMain run(DEvent... story) {
		IMain m = new IMain();
		m.JumpStory(story);
		// 100 updates cap a story that never ends; the assert then fails instead of the test
		// hanging.
		for (int i = 0; i < 100 && !m.IsFinish(); i++) m.Update();
		assertTrue(m.IsFinish());
		return m;
	}

	private static int v(int i) {
		return XGameValue.system.vars.GetVar(i);
	}

	@Test
	public void ifElseAdvancedIfLoopAndBreakJumps() {
		IMain m = run(
				e(207, 0, "0", "0", "0", "5"),
				e(200, 0, "0", "1", "0", "3", "1"), // v0 >= 3: then part, else skipped
				e(207, 1, "1", "0", "0", "1"),
				e(211, 0),
				e(207, 1, "1", "0", "0", "2"),
				e(201, 0),
				e(200, 0, "0", "4", "0", "3", "1"), // v0 < 3: else part
				e(207, 1, "2", "0", "0", "1"),
				e(211, 0),
				e(207, 1, "2", "0", "0", "2"),
				e(201, 0),
				e(200, 0, "0", "0", "0", "9", "0"), // false without else: jumps past the end
				e(207, 1, "3", "0", "0", "1"),
				e(201, 0),
				e(217, 0, "1", "1", "0", "2", "0&1&0&5&0", "1&0&1&1&0"), // all of v0>=5, v1==v1
				e(207, 1, "4", "0", "0", "1"),
				e(211, 0),
				e(207, 1, "4", "0", "0", "2"),
				e(201, 0),
				e(217, 0, "0", "1", "0", "2", "0&0&0&4&0", "1&5&0&1&0"), // any of v0==4, v1!=1
				e(207, 1, "5", "0", "0", "1"),
				e(211, 0),
				e(207, 1, "5", "0", "0", "2"),
				e(201, 0),
				e(202, 0),
				e(202, 1),
				e(207, 2, "6", "1", "0", "1"),
				e(200, 2, "6", "1", "0", "4", "0"), // v6 >= 4: break out of both loops
				e(209, 3, "2"),
				e(201, 2),
				e(203, 1),
				e(203, 0),
				e(207, 0, "7", "0", "1", "6"),
				e(202, 0),
				e(207, 1, "8", "1", "0", "1"),
				e(200, 1, "8", "4", "0", "3", "0"), // v8 < 3: back to the loop's start from inside the IF
				e(203, 2),
				e(201, 1),
				e(209, 1, "1"),
				e(203, 0));
		// v1 = 1 from a then part, v2 = 2 from an else part, v3 untouched. v4 = 1 (all true), v5 =
		// 2 (any false, so else). v6 stops at 4 where the break leaves both loops. v7 copies v6 =
		// 4, and v8 counts to 3.
		assertArrayEquals(new int[] { 5, 1, 2, 0, 1, 2, 4, 4, 3 }, new int[] { v(0), v(1), v(2), v(3), v(4), v(5), v(6), v(7), v(8) });
		// Every IF and loop is closed, including those left by a break or a jump back.
		assertEquals(0, m.IndentStack.size());
	}

	@Test
	public void variableOperationsAndExtendedVariablesThatLast() {
		// Field 2 is the operation (0 set, 1 add, 2 subtract, 3 multiply, 4 divide, 5 modulo).
		// Field 3 is the operand (0 constant, 1 variable, 2 random, 4 variable by index, 5 system
		// time). Worked: 17+3-5 = 15, *2 = 30, /4 = 7, %4 = 3.
		run(e(207, 0, "0", "0", "0", "17"),
				e(207, 0, "0", "1", "0", "3"),
				e(207, 0, "0", "2", "0", "5"),
				e(207, 0, "0", "3", "0", "2"),
				e(207, 0, "0", "4", "0", "4"),
				e(207, 0, "0", "5", "0", "4"), // ((17+3-5)*2/4)%4 = 3
				e(207, 0, "1", "0", "1", "0"), // v1 = v0
				e(207, 0, "1", "4", "0", "0"), // division by 0 gives 0
				e(207, 0, "9", "0", "0", "42"),
				e(207, 0, "2", "0", "0", "10"),
				e(207, 0, "3", "0", "4", "2"), // v3 = variable (v2) counted from 1, i.e. v9
				e(207, 0, "2", "1", "0", "1", "", "1"), // indirect: v(v2-1) = v9 += 1
				e(207, 0, "4", "0", "2", "3|5"), // random 3..4
				e(207, 0, "5", "0", "5", "0"), // system time: year
				e(216, 0, "6", "0", "2", "9|9", "", "0", "-1"), // advanced: random 9..9, both ends included
				e(216, 0, "7", "0", "0", "0", "", "0", "0", "2", "9|9"), // v7 = 0 + random 9..9
				e(216, 0, "8", "0", "0", "7", "", "0", "-1"),
				e(216, 0, "8", "5", "0", "0", "", "0", "-1"), // modulo by 0 gives 0
				e(207, 0, "10", "0", "0", "3"),
				e(216, 0, "10", "0", "0", "5", "", "0", "4", "0", "0"), // v10 = 5 % 0
				e(213, 0, "0", "0", "0", "8"),
				e(213, 0, "0", "3", "1", "3"), // ex0 *= v3
				e(213, 0, "1", "0", "2", "5|6"), // random 5..5
				e(213, 0, "2", "0", "0", "9"),
				e(213, 0, "2", "4", "0", "0")); // division by 0 gives 0
		// v1 = v0 = 3, then /0 gives 0. v3 took v9's 42 before v9 += 1 made 43. v8 = 7 % 0 = 0 and
		// v10 = 5 % 0 = 0.
		assertArrayEquals(new int[] { 3, 0, 10, 42, 43, 9, 9, 0, 0 }, new int[] { v(0), v(1), v(2), v(3), v(9), v(6), v(7), v(8), v(10) });
		// For 207, the range 3|5 leaves out its upper end; 216's 9|9 includes both ends.
		assertTrue(v(4) == 3 || v(4) == 4);
		assertEquals(Year.now().getValue(), v(5));
		// A new system drops all in-memory values, so what LoadVarsEx brings back came from the
		// saved file.
		XGameValue.system = new DGameSystem();
		DSaveFile.LoadVarsEx();
		// ex0 = 8 * v3 = 8 * 42 = 336, ex1 = 5 from random 5..5, ex2 = 9 / 0 = 0.
		assertArrayEquals(new int[] { 8 * 42, 5, 0 }, new int[] { XGameValue.system.varsEx.GetVar(0), XGameValue.system.varsEx.GetVar(1), XGameValue.system.varsEx.GetVar(2) });
	}

	@Test
	public void madeStringSubstitutionAndCommentEvents() {
		XGameValue.system.vars.SetVar(0, 7);
		XGameValue.system.varsEx.SetVar(1, 9);
		run(e(215, 0, "0", "Bob"),
				e(215, 0, "1", "\\s[1] has \\v[1]"), // expanded when stored
				e(107, 0, "@i~207|4|2|0|0|42"), // comment form of "v2 = 42"
				e(107, 0, "@i~207|3|3|0|0|42"), // count does not match the fields: ignored
				e(107, 0, "@i~107|1|x"), // a comment event inside a comment is refused
				e(107, 0, "just a note"));
		assertEquals(42, v(2));
		assertEquals(0, v(3));
		XGameValue.system.vars.SetVar(0, 8);
		XGameValue.system.string.SetString(2, "\\s[2]!");
		// Indexes count from 1: \v[1] is v0 = 8 now and \x[2] is extended 1 = 9. \s[3] is string
		// 2, whose \s[2] expands to string 1, stored as "Bob has 7" while v0 was 7. \v[0] gives 0,
		// and colour codes and a non-numeric index stay as written.
		assertEquals("8/9/Bob has 7!/0/ \\c[255,0,0]red \\v[x]",
				CMessage.MadeString("\\v[1]/\\x[2]/\\s[3]/\\v[0]/ \\c[255,0,0]red \\v[x]", 0, 100));
		// \n, \c and \v each become one marker character, and the bracketed arguments stay.
		assertEquals("a\u00c8b\u00ca[1,2,3]\u00d0[4]", CMessage.TextAnalysis("a\\nb\\c[1,2,3]\\v[4]"));
		// The bracketed group comes back with its spaces removed, followed by the text after the
		// closing bracket.
		assertArrayEquals(new String[] { "1,2,3", "rest" },
				CMessage.TextToTemp("[ 1, 2,3]rest", "[", "]", "\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]"));
	}

	@Test
	public void plainTextChoiceWaitsForTheTapAndRunsItsBranch() {
		Activity game = Play.start();
		Play.frames(120);
		Play.tap(game, 400, 275);
		XGameValue.logic.JumpStory(new DEvent[] {
				e(1010, 0, "Apple", "Banana", "Cherry"),
				e(108, 1), e(207, 2, "0", "0", "0", "1"),
				e(108, 1), e(207, 2, "0", "0", "0", "2"),
				e(108, 1), e(207, 2, "0", "0", "0", "3"),
				e(102, 0),
				e(210, 0, "600") });// the story goes on, so the game screen stays
		Play.frames(60);
		CChoiceBase c = XGameValue.canvas.TextChoice;
		assertTrue(c.waiting);
		assertEquals(3, c.usedLits.size());
		// The choice holds the story, so no branch has run before the tap.
		assertEquals(0, v(0));
		XButton b = c.usedLits.get(1);
		// Option 1 is Banana, whose branch sets v0 to 2.
		Play.tap(game, b.getX() + b.width() / 2, b.getY() + b.height() / 2);
		Play.frames(5);
		assertFalse(c.waiting);
		assertEquals(2, v(0));

		// The timed choices leave out an option whose touch area (x,y,w,h) is not touched.
		String area = "MO,0,0,0,10,10,1,0";
		XGameValue.logic.JumpStory(new DEvent[] {
				e(1010, 0, "ORGTEXT|3", "1", "0", "0", "0", "", "", "0", "0", "Apple", "", "Banana", area, "Cherry", ""),
				e(108, 1), e(108, 1), e(108, 1), e(207, 2, "0", "0", "0", "3"),
				e(102, 0),
				e(1011, 0, "3", "1", "0", "0", "0", "", "", "0", "0", "0", "", "0", "0", "", "0",
						"Apple", "", "", "Banana", area, "", "Cherry", "", ""),
				e(108, 1), e(108, 1), e(108, 1), e(207, 2, "0", "0", "0", "4"),
				e(102, 0) });
		// With Banana left out, button 1 is Cherry, whose branch writes 3 in the first choice and
		// 4 in the second.
		for (int round = 3; round <= 4; round++) {
			Play.frames(60);
			assertTrue(c.waiting);
			assertEquals(2, c.usedLits.size());
			b = c.usedLits.get(1);
			Play.tap(game, b.getX() + b.width() / 2, b.getY() + b.height() / 2);
			Play.frames(5);
			assertEquals(round, v(0));
		}
	}
}
