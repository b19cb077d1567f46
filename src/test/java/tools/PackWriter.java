package tools;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import main.rbrs.OWRFile;

/**
 * Packs every file under src/test/resources/sample/ into src/main/assets/game.oge (concatenated
 * bytes) and map.oge (int count, then count x (string name, int startPos, int fileSize)).
 * Args (optional): sampleDir outDir. Run from the repo root.
 */
public class PackWriter {
	public static void main(String[] args) throws Exception {
		File src = new File(args.length > 0 ? args[0] : "src/test/resources/sample");
		File out = new File(args.length > 1 ? args[1] : "src/main/assets");
		// Sorted names keep the pack's order and offsets the same between runs.
		TreeMap<String, File> files = new TreeMap<String, File>();
		collect(src, "", files);
		List<Byte> game = new ArrayList<Byte>();
		List<Byte> map = new ArrayList<Byte>();
		OWRFile.writeInt(files.size(), map);
		for (String name : files.keySet()) {
			byte[] b = Files.readAllBytes(files.get(name).toPath());
			OWRFile.writeString(name, map);
			// The entry's start is game.oge's length before this file's bytes are appended.
			OWRFile.writeInt(game.size(), map);
			OWRFile.writeInt(b.length, map);
			for (byte x : b) {
				game.add(x);
			}
		}
		OWRFile.writeFile(new File(out, "game.oge").getPath(), game);
		OWRFile.writeFile(new File(out, "map.oge").getPath(), map);
		System.out.println("packed " + files.size() + " files, " + game.size() + " bytes");
		// Only with no arguments are the server's packs written as well.
		if (args.length == 0) {
			ServerPackWriter.main(args);
		}
	}

	private static void collect(File dir, String prefix, TreeMap<String, File> files) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				// Names use "/" and are relative to the sample directory.
				collect(f, prefix + f.getName() + "/", files);
			} else {
				files.put(prefix + f.getName(), f);
			}
		}
	}
}
