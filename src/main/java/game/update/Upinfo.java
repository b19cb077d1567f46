package game.update;

/**
 * One entry of the pack list served by the update server (see UpdateGetInfo).
 */
public class Upinfo {
	/**
	 * When filled by UpdateGetInfo these are "" rather than null if the server omits them.
	 */
	public String msg;
	public String time;
	public String textnum;
	// full size in bytes of the pack's game.oge
	public int size;
	// advert image bytes, null when the entry has none
	public byte[] advert;
	// pack folder url: url+"game.oge" and url+"map.oge"
	public String url;
	// 3 mid pack, 1 big pack, 0 preview
	public int type;
	// game version of the pack, stored as SP "dabver" after a big pack is installed
	public int version;

	public String getMsg() {
		return msg;
	}

	public String getTime() {
		return time;
	}

	public String getTextnum() {
		return textnum;
	}

	/**
	 * An int caps a pack below 2 GiB; UpdateForAlone widens it to long.
	 */
	public int getSize() {
		return size;
	}

	public byte[] getAdvert() {
		return advert;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}
}
