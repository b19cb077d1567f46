/*
 * Runs in the background and asks an update server about this app's package, posting a
 * notification when there is an update. onStartCommand records the launch parameters and starts at
 * most one checking thread. That thread checks at once, then wakes every 10 minutes and checks
 * again once 12 hours have passed, until onDestroy clears `check`. checkWeb decides from type and
 * the local version whether to notify, then passes a "name(size)" label to showUpdateNotice.
 * showUpdateNotice picks what tapping the notice does from the game status and stops the service
 * in one case.
 */
package game.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.orange.org_player_new_alone123.MainActive;
import com.orange.org_player_new_alone13342.R;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OWeb;

import org.json.JSONObject;

public class CheckUpService extends Service {
	private int ver;
	private String upServerAction;
	/**
	 * Zero until the first check; after that, the time of the last check in milliseconds.
	 */
	private long time;
	private String name;
	private int type;
	private int gindex;
	private int localVer;

	/**
	 * Defaults to 4; a value of -1 defers to DRemberValue.gameSuatus when the notice is shown.
	 */
	private int gameSuatus;
	// the one check loop of this service; cleared at onDestroy, which ends the loop
	private volatile Thread check;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DRemberValue.ishaveUp= false;
		name = getResources().getString(R.string.app_name);
		// The resource must hold an integer string, or creation throws NumberFormatException.
		gindex=Integer.valueOf(getResources().getString(R.string.org_gindex));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// a sticky restart after the process was killed brings no intent: the launcher's values, game not running
		if (intent == null)
			intent = new Intent().putExtra("type", SPUtils.get(this, "type", 2)).putExtra("ver", SPUtils.get(this, "dabver", 0));
		upServerAction = intent.getStringExtra("upAction");
		type = intent.getIntExtra("type",2);
		ver =intent.getIntExtra("ver", 0);
		gameSuatus= intent.getIntExtra("gameStutas", 4);
		// Later start commands only refresh the fields above, and the running loop reads them at
		// its next check.
		if (check == null) {
			check = new Thread(new runCheck());
			check.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Clearing the field ends the loop's identity test, and interrupting wakes its sleep so it
		// exits promptly instead of after up to 10 minutes.
		Thread t = check;
		check = null;
		if (t != null)
			t.interrupt();
		super.onDestroy();
	}

	class runCheck implements Runnable {

		public runCheck() {

		}

		@Override
		public void run() {
			while(check == Thread.currentThread()){
				long now = System.currentTimeMillis();
				if(time==0){
						time = now;
						checkWeb();
				}else{
					// 1000*60*60*12 = 43,200,000 ms (12 hours), which fits in an int.
					if((now-time) >= (1000*60*60*12)){
						time=now;
						checkWeb();
					}
				}
				try {
					// Sleeps 600,000 ms; after an interrupt, the loop condition is tested again.
					Thread.sleep(1000*60*10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	private void checkWeb() {
		String url="http://update.example/interapi/indiePack/v1/serial/get_serial_info?"
				+ "gindex=" +gindex
				+ "&client_type=2" 
				+ "&pack_type=1";
		String result=OWeb.GetUrl(url);
		if(result==null 
				|| result.equals("")){
			return ;
		}
		JSONObject jso;
		try{
			jso = new JSONObject(result);
			int status = jso.optInt("status");
			if(status == 1){
				// For type 1, a ver of 2 or 3 always notifies and 0 never does. Any other ver
				// notifies only if it is below the server version, e.g. 5 against 7.
				if(type == 1){
					JSONObject data = jso.optJSONObject("data").optJSONObject("game_info");
					Integer version = Integer.valueOf(data.optString("version"));
					localVer = ver;
					System.out.println("localVer:"+localVer+":version:"+version);
					if(localVer==2 || localVer ==3){
						//有更新，计算大小
						jisuanAndShow(jso);
					}else if(localVer==0){
						
					}else if(localVer<version){
						//有更新，计算大小
						jisuanAndShow(jso);
					}
				}else{
					// For other types, the notice is always shown with the serial info and no
					// version is compared.
					JSONObject data = jso.optJSONObject("data").optJSONObject("serial_info");
					String version = data.optString("serial_name");
					long size = DRemberValue.getZengliang(Integer.valueOf(data.optString("size")));
					String sizeStr="";
					// Values above 1,048,576 are shown as whole MB by integer division, e.g.
					// 5,500,000 gives "5MB"; all others get the fixed under-1MB label.
					if(size > (1024*1024)){
						size = size/1024/1024;
						sizeStr=size+"MB";
					}else{
						sizeStr="小于1MB";
					}
					showUpdateNotice(version+"("+sizeStr+")");
				}
			}
		}catch (Exception e) {
		}catch (OutOfMemoryError e) {
		}
	}
	private void jisuanAndShow(JSONObject jso) {
		JSONObject data = jso.optJSONObject("data").optJSONObject("serial_info");
		String version = data.optString("serial_name");
		long size = DRemberValue.getZengliang(Integer.valueOf(data.optString("size")));
		String sizeStr="";
		if(size > (1024*1024)){
			size = size/1024/1024;
			sizeStr=size+"MB";
		}else{
			sizeStr="小于1MB";
		}
		showUpdateNotice(version+"("+sizeStr+")");
	}

	@SuppressLint("NewApi")
	private void showUpdateNotice(String versionNo) {
		String conent = "有更新了:"+versionNo;
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		int tmpeStatus=gameSuatus;
		if(gameSuatus==-1){
			tmpeStatus=DRemberValue.gameSuatus;
		}
		System.out.println("tmpeStatus:"+tmpeStatus);
		// If status is not 4, tapping sends a broadcast, and the service stops itself after
		// notifying, so no further checks run. With status 4, tapping opens MainActive with ss=1,
		// and the service keeps checking.
		if(tmpeStatus!=4){
			intent.setAction(upServerAction+"MupReceiver");
			int request = 0;
			PendingIntent contentIntent = PendingIntent.getBroadcast(this, request, intent, 0);
			DRemberValue.ishaveUp= true;
			Notification notification = new Notification(R.drawable.ic_launcher, conent,
					System.currentTimeMillis());
			notification.setLatestEventInfo(this, name, conent, contentIntent);
			// A fixed id of 123 means each new notice replaces the previous one.
			nm.notify(123, notification);
			intent = new Intent(this, CheckUpService.class);
			intent.setAction(upServerAction+"check");
			intent.setPackage(this.getPackageName());
			stopService(intent);
		}else{
			intent.setClass(this, MainActive.class);
			int request = 0;
			intent.putExtra("ss", 1);
			PendingIntent contentIntent = PendingIntent.getActivity(this, request, intent, 0);
			DRemberValue.ishaveUp= true;
			Notification notification = new Notification(R.drawable.ic_launcher, conent,
					System.currentTimeMillis());
			notification.setLatestEventInfo(this, name, conent, contentIntent);
			nm.notify(123, notification);
			
		}
	}

}
