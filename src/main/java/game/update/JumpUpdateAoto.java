/*
 * Returns whether to jump to the update check: for any stored type other than 1, it sets the
 * update flags and switches to a forced CheckWeb scene.
 */
package game.update;

import es7xa.rt.XVal;

import game.scene.newAlone.CheckWeb;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;

public class JumpUpdateAoto {
	public boolean checkForUpdae() {
		boolean jump= false;
		int type = SPUtils.get(XVal.context, "type", 2);
		if(type!=1){
			SPUtils.put(XVal.context, "isup", 1);
			DRemberValue.issave=true;
			XVal.scene=new CheckWeb(true);
			jump=true;			
		}
		return jump;
	}
}
