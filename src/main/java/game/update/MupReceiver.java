package game.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import main.box.data.DRemberValue;
import main.test.opalyer.OrgPlayerActivity;

/**
 * Tap on the update notification while the game runs (CheckUpService.showUpdateNotice, action
 * upServerAction + "MupReceiver"): does what the launcher's "ss"=1 does and brings the game to
 * the front, so that the next game frame opens the update check (XSGame.updateKey).
 */
public class MupReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The game reads this flag to open the update check.
		DRemberValue.upNoticeFlag = 1;
		Intent game = new Intent(context, OrgPlayerActivity.class);
		// A receiver context needs NEW_TASK to start an activity. REORDER_TO_FRONT raises a
		// running instance instead of stacking a new one.
		game.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(game);
	}
}
