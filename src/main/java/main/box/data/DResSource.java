package main.box.data;

import java.util.HashMap;

/** Index of the pack: lower-case relative name -> entry. */
public class DResSource {
	/**
	 * Keys are lower-cased by DRemberValue.setSouce.
	 */
	public HashMap<String, DResEntry> resFiles = new HashMap<String, DResEntry>();
}
