/*
 * Builds a CheckWeb scene, passing the forced flag straight through.
 */
package game.update;

import ex7xa.game.scene.SBase;

import game.scene.newAlone.CheckWeb;

/**
 * 版本检测
 * 
 */
public class UpCheckWeb{
	public SBase check(boolean qiangzhi) {
		return new CheckWeb(qiangzhi);
	}
}
