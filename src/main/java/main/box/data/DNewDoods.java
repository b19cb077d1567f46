package main.box.data;

import org.json.JSONObject;

/** A goods (in-game product) entry, read from the pack resource "Data/goods.json". */
public class DNewDoods {
	private int vid;
	private int con;
	private String name;
	private int flower;
	private String msg;
	private String goodsId;

	/**
	 * Missing keys read as 0 or "", so a partial entry never throws.
	 */
	public DNewDoods(JSONObject o) {
		vid = o.optInt("vid");
		con = o.optInt("con");
		name = o.optString("name");
		flower = o.optInt("flower");
		msg = o.optString("msg");
		goodsId = o.optString("goodsId");
	}

	public int getVid() {
		return vid;
	}

	/** 0 = bought once counts once (non-consumable). */
	public int getCon() {
		return con;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** Price in 1/100 yuan. */
	public int getFlower() {
		// For example, 600 is 6 yuan.
		return flower;
	}

	public String getMsg() {
		return msg;
	}

	public String getGoodsId() {
		return goodsId;
	}
}
