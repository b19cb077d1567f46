/*
 * Builds a pack by copying the shipped game.oge unchanged and appending new files after it, then
 * writes a map that indexes every file in the result. map.oge is read as a count followed by one
 * name, offset and length for each entry. Shipped entries keep their offsets because the shipped
 * bytes come first. The added files are the shipped Data/game.json with one story object replaced,
 * plus every file under chapter2, and they are appended in name order.
 */
package tools;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;

import main.rbrs.OWRFile;

/**
 * Writes the pack that the game-server stand-in serves: src/test/resources/server/packs/big/
 * game.oge = the shipped src/main/assets/game.oge byte for byte, then the new Data/game.json
 * (the shipped one with story 50 replaced by server/story50.json) and the files under
 * server/chapter2/; map.oge lists all files. PackWriter runs it after each repack.
 */
public class ServerPackWriter {
	public static void main(String[] args) throws Exception {
		File assets = new File("src/main/assets"), server = new File("src/test/resources/server");
		byte[] shipped = Files.readAllBytes(new File(assets, "game.oge").toPath());
		OWRFile map = new OWRFile(new File(assets, "map.oge").getPath(), false);
		LinkedHashMap<String, int[]> entries = new LinkedHashMap<String, int[]>();
		for (int i = map.read_int32(); i > 0; i--) {
			entries.put(map.read_string(), new int[] { map.read_int32(), map.read_int32() });
		}
		int[] g = entries.get("Data/game.json");
		String json = new String(shipped, g[0], g[1], StandardCharsets.UTF_8);
		String story = new String(Files.readAllBytes(new File(server, "story50.json").toPath()), StandardCharsets.UTF_8);
		TreeMap<String, byte[]> added = new TreeMap<String, byte[]>();
		added.put("Data/game.json", replaceStory(json, 50, story.trim()).getBytes(StandardCharsets.UTF_8));
		collect(new File(server, "chapter2"), "", added);

		List<Byte> game = new ArrayList<Byte>(), out = new ArrayList<Byte>();
		for (byte b : shipped) {
			game.add(b);
		}
		for (String name : added.keySet()) {
			// Each added file starts at the current end of the data. For example, with 1000
			// shipped bytes and a first added file of 200 bytes, that file gets [1000, 200] and
			// the next one starts at 1200. Re-putting Data/game.json keeps its slot in the
			// LinkedHashMap order but points it at the new copy, and the old bytes stay in place,
			// unreferenced.
			entries.put(name, new int[] { game.size(), added.get(name).length });
			for (byte b : added.get(name)) {
				game.add(b);
			}
		}
		OWRFile.writeInt(entries.size(), out);
		for (String name : entries.keySet()) {
			OWRFile.writeString(name, out);
			OWRFile.writeInt(entries.get(name)[0], out);
			OWRFile.writeInt(entries.get(name)[1], out);
		}
		OWRFile.writeFile(new File(server, "packs/big/game.oge").getPath(), game);
		OWRFile.writeFile(new File(server, "packs/big/map.oge").getPath(), out);
		System.out.println("server pack: " + entries.size() + " files, " + game.size() + " bytes");
	}

	// the JSON object holding "Id": id, found by brace matching (strings skipped), replaced
	static String replaceStory(String json, int id, String story) {
		int at = json.indexOf("\"Stories\"");
		while (true) {
			// Tries each '{' after "Stories" in turn. Inside a quoted string, braces are ignored
			// and a backslash skips the next character. If no object matches, indexOf gives -1 and
			// charAt throws StringIndexOutOfBoundsException.
			at = json.indexOf('{', at + 1);
			int end = at;
			for (int depth = 0; ; end++) {
				char c = json.charAt(end);
				if (c == '"') {
					for (end++; json.charAt(end) != '"'; end++) {
						if (json.charAt(end) == '\\') end++;
					}
				} else if (c == '{') {
					depth++;
				} else if (c == '}' && --depth == 0) {
					break;
				}
			}
			String obj = json.substring(at, end + 1);
			// Matches only when "Id" is the first key of the object.
			if (obj.matches("(?s)\\{\\s*\"Id\"\\s*:\\s*" + id + "\\s*,.*")) {
				return json.substring(0, at) + story + json.substring(end + 1);
			}
			// Resumes after the whole object, so objects nested inside a non-matching story are
			// never tested.
			at = end;
		}
	}

	static void collect(File dir, String prefix, TreeMap<String, byte[]> files) throws Exception {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				collect(f, prefix + f.getName() + "/", files);
			} else {
				// Names are relative to the starting folder and joined with "/", so
				// chapter2/a/b.png becomes "a/b.png".
				files.put(prefix + f.getName(), Files.readAllBytes(f.toPath()));
			}
		}
	}
}
