/*
 * Robolectric tests of media rules. Moving-picture data from OafWriter is parsed by DMovePic, and
 * background music fades and gives way to a new track on shadowed MediaPlayers. Background sound
 * volume is scaled by the system setting, and CMovePic parts follow talk open and close calls.
 * Audio tests set XGameValue.system, isNew and GamePath before calling OAudio, and expect the
 * player's source to be GamePath, then the name, then a trailing 0.
 */
package game;

import es7xa.rt.XVal;

import game.canvas.CMovePic;
import game.data.DGameSystem;
import game.data.DMovePic;

import main.rbrs.OAudio;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import tools.OafWriter;
import tools.Play;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {
	@Test
	public void movingPictureReadsBackAsWritten() {
		// images[0] is the background; parts holds (frame index, frame time) pairs: part 0 shows
		// frame 2 for 7 and then frame 0 for 3, and part 1 shows frame 1 for 12.
		byte[][] images = { { 1, 2, 3 }, { 4 }, { 5, 6 }, { 7, 8, 9, 10 } };
		int[][] parts = { { 2, 7, 0, 3 }, { 1, 12 } };
		OWRFile f = new OWRFile("Graphics/x.oaf", true);
		f.readData = OafWriter.write(parts, images);
		DMovePic m = new DMovePic(f);

		assertArrayEquals(images[0], OWRFile.ReadRes2(f.readData, m.bgStartPos, m.bgEndPos));
		assertEquals(2, m.parts.size());
		assertEquals(2, m.parts.get(0).gif.size());
		assertEquals(2, m.parts.get(0).gif.get(0).index);
		assertEquals(7, m.parts.get(0).gif.get(0).frameTimes);
		assertEquals(0, m.parts.get(0).gif.get(1).index);
		assertEquals(3, m.parts.get(0).gif.get(1).frameTimes);
		assertEquals(1, m.parts.get(1).gif.size());
		assertEquals(12, m.parts.get(1).gif.get(0).frameTimes);
		// One range per image after the background, so images[1..3] map to partPos 0..2.
		assertEquals(3, m.partPos.size());
		for (int i = 0; i < 3; i++) {
			DMovePic.Range r = m.partPos.get(i);
			assertArrayEquals(images[i + 1], OWRFile.ReadRes2(f.readData, r.start, r.end));
		}
	}

	@Test
	public void bgmFadeLowersTheVolumeThenStopsThePlayer() throws Exception {
		Play.acceptAllMedia();
		// At 30 FPS a 1-second fade takes 30 updates; halfway through, 0.8 has fallen linearly to
		// 0.4, and the player stops at the end.
		XVal.FPS = 30;
		XGameValue.system = new DGameSystem();
		XGameValue.isNew = false;
		XGameValue.GamePath = "/game/";
		ShadowMediaPlayer bgm = shadowOf(Play.player("BGM"));

		OAudio.StartBGM("Audio/BGM/a.wav", 80);
		assertEquals(DataSource.toDataSource("/game/Audio/BGM/a.wav0"), bgm.getDataSource());
		assertEquals(0.8f, bgm.getLeftVolume(), 0.001f);
		OAudio.BgmFade(1); // 1 s = 30 frames
		for (int i = 0; i < 15; i++) OAudio.Update();
		assertEquals(0.4f, bgm.getLeftVolume(), 0.001f);
		assertEquals(State.STARTED, bgm.getState());
		for (int i = 0; i < 15; i++) OAudio.Update();
		assertEquals(State.STOPPED, bgm.getState());

		// a new track started during a fade cancels it
		OAudio.StartBGM("Audio/BGM/a.wav", 100);
		OAudio.BgmFade(1);
		for (int i = 0; i < 10; i++) OAudio.Update();
		// Starts b ten updates into the fade; 40 more updates pass the old fade's end, yet b must
		// play at full volume.
		OAudio.StartBGM("Audio/BGM/b.wav", 100);
		for (int i = 0; i < 40; i++) OAudio.Update();
		assertEquals(DataSource.toDataSource("/game/Audio/BGM/b.wav0"), bgm.getDataSource());
		assertEquals(State.STARTED, bgm.getState());
		assertEquals(1f, bgm.getLeftVolume(), 0.001f);
	}

	@Test
	public void bgsStartedAgainKeepsTheVolumeSetting() throws Exception {
		Play.acceptAllMedia();
		XGameValue.system = new DGameSystem();
		// Volume is the start value times BgsV: 50% x 80% = 0.4; starting twice must give 0.4
		// again and leave BgsV at 80.
		XGameValue.system.BgsV = 80;
		XGameValue.isNew = false;
		XGameValue.GamePath = "/game/";
		ShadowMediaPlayer bgs = shadowOf(Play.player("BGS"));
		for (int i = 0; i < 2; i++) {
			OAudio.StartBGS("Audio/BGS/rain.wav", 50);
			assertEquals(0.4f, bgs.getLeftVolume(), 0.001f);
		}
		assertEquals(80, XGameValue.system.BgsV);
	}

	// A part without a tag follows every speaker and does not stop the parts after it
	@Test
	public void talkOpensAndClosesEveryMatchingPart() {
		CMovePic m = new CMovePic(null);
		for (int k = 0; k < 2; k++) {
			m.parts[k].visible = true;
			m.parts[k].gifType = 2;
		}
		// Only part 1 is tagged; the untagged part 0 must open and close with it.
		m.parts[1].tag = "Mover";
		m.openWithMoveText("Mover");
		assertTrue(m.parts[0].gifPlay && m.parts[1].gifPlay);
		m.closeWithMoveText("Mover");
		assertFalse(m.parts[0].gifPlay || m.parts[1].gifPlay);
		m.dispose();
	}
}
