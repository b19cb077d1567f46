/*
 * Pairs a sound file with a volume, and Play hands both to the SE player.
 */
package game.data;

import main.rbrs.OAudio;

/** A sound with its volume (0-100). */
public class DAudioFile {
	public DFileName FileName = new DFileName();
	public int Volume = 100;

	public void Play() {
		// An empty file name plays nothing.
		if (!FileName.IsNil()) {
			OAudio.PalyerSE("Audio/SE/" + FileName.name, Volume);
		}
	}
}
