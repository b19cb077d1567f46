package game.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import es7xa.rt.XVal;

import main.box.data.DRemberValue;

/**
 * Keeps the shared download engine running and copies its status strings into
 * DRemberValue.upStatusText, which the update screen polls.
 */
public class UpService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (DRemberValue.alone == null)
			DRemberValue.alone = new UpdateForAlone(XVal.context);
		// Replaces any listener a screen set, so status text still reaches upStatusText while no
		// screen polls.
		DRemberValue.alone.sChangeListener = new MyDownLoadTextTip.onTextChangeListener() {
			@Override
			public void onTextChange(String mText, int code) {
				DRemberValue.upStatusText = mText;
			}
		};
		DRemberValue.alone.startServer();
		// The system does not restart the service after killing it; a new start command is needed
		// to resume.
		return START_NOT_STICKY;
	}
}
