/*
 * Hosts the game player as an Android activity and drives it from loading to exit through shared
 * static state in XVal, XGameValue and DRemberValue. onCreate fixes orientation and TV mode,
 * registers the activity and sets XVal.context, then either posts a pack switch through han_reload
 * or opens a full-screen loading dialog. When the loading view reports it has finished,
 * changeViewhHandler replaces the dialog with an XView that starts XOStart. After that, key
 * presses become XInput flags. Leaving goes through a static confirmation dialog whose confirm
 * button calls ExitGame, which disposes game state, finishes every registered activity and ends
 * the process.
 */
package main.test.opalyer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.orange.org_player_new_alone13342.R;
import com.tendcloud.tenddata.TCAgent;

import es7xa.activity.run.XView;
import es7xa.rt.XInput;
import es7xa.rt.XVal;

import game.data.DSaveFile;
import game.order.GamePay;
import game.update.VersionForSwitch;
import game.scene.XOStart;

import java.io.File;

import main.box.data.DDeviceInfor;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OAudio;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class OrgPlayerActivity extends Activity implements DialogInterface.OnKeyListener{
	
	private XView view;
	/**
	 * Foreground flag kept while no loading view exists: onResume sets it true and onPause sets it
	 * false. PopLoadingWin passes it into each new GameLoadView.
	 */
	private boolean isgameing;
	/**
	 * Non-null only while loading; onKeyDown, onPause and onResume treat null as "game is
	 * running".
	 */
	private GameLoadView loadView;
	public Handler hanUpdateHandler=new Handler();
	/**
	 * Created during construction, so messages are handled on the looper of the thread that builds
	 * the activity.
	 */
	public Handler han_reload=new Handler(){
		public void handleMessage(Message msg) {
			new VersionForSwitch().setSwitch(OrgPlayerActivity.this);
		}
	};
	/**
	 * Lets code on other threads set the game view as content; view must already be non-null.
	 */
	public Handler handler_setCon=new Handler(){
		public void handleMessage(android.os.Message msg) {
			setContentView(view);
		};
	};
	public static  final int GAME_VIEW_CODE=100;
	 public static  AlertDialog.Builder builder;
	 public static AlertDialog exitDialog;
	
	 /**
	  * Static and shared; every message is forwarded unchanged to GamePay.getHandlerMessage.
	  */
	 public static Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				GamePay.getHandlerMessage(msg);//处理微游戏支付状态 
			}
		};
	 private static String tag = "memory";  
	 /**
	  * displayBriefMemory sends an empty message here so the dialog is built on this handler's
	  * thread rather than the caller's.
	  */
	 static Handler memoryHandler=new Handler() {
		 public void handleMessage(android.os.Message msg) {
			 showLowMemoryDialog();
		 };
		
		};
	 /**
	  * Builds the dialog on XVal.context, which onCreate points at this activity. It cannot be
	  * cancelled, so only the confirm button closes it.
	  */
	 protected static void showLowMemoryDialog() {
		 	TCAgent.onEvent(XVal.context, DRemberValue.gameName, "设备内存过低");
			AlertDialog.Builder builder = new AlertDialog.Builder(XVal.context);  
			 builder.setMessage("您的设备剩余内存过低，继续玩可能会导致闪退，请及时存档。");  
			 builder.setTitle("提示");  
			 builder.setCancelable(false);
			 builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {  
			                 public void onClick(DialogInterface dialog, int which) {  
			                     dialog.dismiss();
			                 }  
			         });  
			 builder.create().show();  
	 }
	public static Handler handler_senMess=new Handler();
	 /**
	  * ExitGameHandel posts here so ReBoxDialog runs on this handler's thread.
	  */
	 static Handler exitHandler=new Handler(){
		 public void handleMessage(Message msg) {
			ReBoxDialog() ; 
		 };
	 };
	
	
	static int memoryCheckCount=0;  
	/** 每调用100次检查一次内存；内存不足时弹出提示，之后不再检查 */  
	public static void displayBriefMemory(final Context context) {  
	    // Counts calls while memoryCheckCount is below 100, checks memory on calls once it reaches 100,
	    // and stops for good once it is set to 200 (outside 100..150). A normal check resets it to
	    // 0, so checks repeat every 101st call.
	    if(memoryCheckCount>=100&&memoryCheckCount<=150){  
	         // The ActivityManager and MemoryInfo are created on the first check and kept in the
	         // static fields below for later checks.
	         if(activityManager ==null){         
	             activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
	         }  
	         if(info == null){  
	             info  = new ActivityManager.MemoryInfo();  
	         }  
	        activityManager.getMemoryInfo(info);  
	        Log.i(tag, "系统剩余内存:" + (Formatter.formatFileSize(context, info.availMem)));  
	        System.out.println("进程可用总的内存大小"+Formatter.formatFileSize(XVal.context, Runtime.getRuntime().maxMemory())+
	        		";进程已用的内存大小"+Formatter.formatFileSize(XVal.context, Runtime.getRuntime().totalMemory())
	        		+";挖来内存量:"+Formatter.formatFileSize(XVal.context, Runtime.getRuntime().freeMemory()));
	        // Heap headroom is maxMemory minus the used part (totalMemory less freeMemory); under
	        // 6*1024*1024 = 6291456 bytes left the warning is shown without consulting the system
	        // low-memory flag.
	        if((Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory())<6*1024*1024){
	        	memoryCheckCount=200;
	        	memoryHandler.sendEmptyMessage(0);
	        	return;
	        }
	        // Uses the system-wide low-memory flag. Setting the counter to 200 stops all later
	        // checks, because nothing in this class lowers it again.
	        if(info.lowMemory) {  
	            System.out.println("low 内存");
	            Log.i(tag, "低内存状态");  
	            Log.i(tag, "系统剩余内存:" + (Formatter.formatFileSize(context, info.availMem)));  
	            memoryCheckCount=200;  
	            memoryHandler.sendEmptyMessage(0);
	        }else{  
	            memoryCheckCount = 0;  
	        }  
	    }else{  
	        if(memoryCheckCount<100) memoryCheckCount++;  
	    }  
	}
		/**
		 * Lazily filled caches shared by every call to displayBriefMemory.
		 */
		static ActivityManager activityManager=null;  
		static ActivityManager.MemoryInfo info=null;  
		 /**
		  * Reopens the loading dialog from whatever thread sends the message.
		  */
		 public Handler restartHandler=new Handler() {
			  public void handleMessage(android.os.Message msg) {
				  PopLoadingWin();
			     } ;
		 };
	/**
	 * Two-step exit: confirming here only opens the second confirmation held in exitDialog, which
	 * InitReBoxDoalog must have built first.
	 */
	public static void ExitDialog(){
		new AlertDialog.Builder(XVal.context) 
		.setTitle("是否退出游戏？") 
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				ReBoxDialog();
			}
		}).show(); 
	}
	 
	private Dialog loadingDialog ;
	/**
	 * Each call builds a fresh GameLoadView. Its finish callback posts to changeViewhHandler
	 * instead of swapping views inline, so the swap happens on the handler's thread.
	 */
	private void PopLoadingWin(){
    	loadView=new GameLoadView(OrgPlayerActivity.this,isgameing);
    	loadView.SetFinishEvent(new GameLoadView.OnLoadFinish() {
			
			@Override
			public void OnFinish() {
				changeViewhHandler.sendMessage(changeViewhHandler.obtainMessage());
			}
		});
		// Dismisses any earlier dialog so repeated calls leave only one. Dismiss failures are
		// ignored, and the reference is always cleared.
		if(loadingDialog!=null){
			try{
				loadingDialog.dismiss();
			}catch(Exception e){
				
			}
			loadingDialog=null;
		}
		loadingDialog = new Dialog(OrgPlayerActivity.this,R.style.FullScreenDialog);
	
		loadingDialog.setContentView(loadView);
		  WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
	       // Screen size comes from Init, which onCreate runs first.
	       lp.width = XVal.SWidth;
	       lp.height = XVal.SHeight;
	     
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		// Routes the dialog's keys to onKey, which swallows back, home and menu while loading.
		loadingDialog.setOnKeyListener(this);
	
		
		
		// Does not show the dialog if it is already visible or a game is already running.
		if(! loadingDialog.isShowing()&&!XGameValue.isGaming){
			loadingDialog.show();
		}
	
    }
	
	Handler changeViewhHandler=new Handler(){

	
		public void handleMessage(Message msg) {
			// Ignores a finish that arrives after the dialog has closed or the game has started,
			// so a second finish cannot build a second XView.
			if (!loadingDialog.isShowing()||XGameValue.isGaming) {
				return;
			}
			loadView.Dispose();
			loadView=null;
			loadingDialog.cancel();
			// Resets runtime settings for a new session: debug off, 30 FPS, and the double-button
			// mode cleared even if onCreate enabled it for TV.
			XVal.DEBUG=false;
			XVal.FPS=30;
			XGameValue.IsButtonTwice=false;
			XGameValue.isGaming=true;
			XGameValue.iJump=true;
			XGameValue.skipIndent=999;
			// A game that is taller or square, e.g. 540x960, locks portrait and records 1. A wider
			// one, e.g. 960x540, records 2 and keeps the landscape request from onCreate. onResume
			// later enforces either value.
			if (XVal.GWidth<=XVal.GHeight) {
				OrgPlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				DRemberValue.gameOrientation=1;
			}else if(XVal.GWidth>XVal.GHeight){
				DRemberValue.gameOrientation=2;
			
			}
			// The cast depends on XVal.context still being this activity, as set in onCreate.
			view=new XView((Activity)XVal.context,XVal.GWidth ,XVal.GHeight,XOStart.class);
			
			view.setFocusable(true);	
			OrgPlayerActivity.this.setContentView(view);
			// Re-reads the "ss" extra, defaulting to -1. Status 3 marks the running game, against
			// 2 in onCreate and 4 in ExitGame.
			DRemberValue.upNoticeFlag = getIntent().getIntExtra("ss", -1);
			DRemberValue.gameSuatus=3;
			return ;
				
			}
	};

    /**
     * These local values equal ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE (6) and the
     * Gingerbread API level (9).
     */
    public static  final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;  
    public static final int ANDROID_BUILD_GINGERBREAD = 9;  
    public void Resolution(){
    	Display display =getWindowManager().getDefaultDisplay();
    	Point size = new Point();
    	int width = display.getWidth();
    	int height = display.getHeight();
    	System.out.println("w="+width+";h"+height);
    	DRemberValue.device=new DDeviceInfor(this);
    	DRemberValue.device.GetPhoneModel();
    	// Display width is stored as device height and display height as device width. For
    	// example, a 1080x1920 display gives device.width 1920, and the font branches test that
    	// value.
    	DRemberValue.device.height= width;
    	DRemberValue.device.width= height;
    	float density= DRemberValue.BoxContext.getResources().getDisplayMetrics().density;
    	// Every branch sets the same font size 12; widths from 241 to 319 fall in the 240 gap only
    	// if under 320, and widths above 240 but below 320 take the 320 branch only from 320, so
    	// 241..319 keep the previous fontSize.
    	if(DRemberValue.device.width>=1080){
    		DRemberValue.device.fontSize=12;
    	}else if(DRemberValue.device.width>=720){
    		DRemberValue.device.fontSize=12;
    	}else if(DRemberValue.device.width>=540){
    		DRemberValue.device.fontSize=12;
    	}else if(DRemberValue.device.width>=400){
    		DRemberValue.device.fontSize=12;
    	}else if(DRemberValue.device.width>=320){
    		DRemberValue.device.fontSize=12;	
    	}else if(DRemberValue.device.width>0&&DRemberValue.device.width<=240){
    		DRemberValue.device.fontSize=12;
    	}
    	
    	
    }
    /**
     * requestWindowFeature only works before content is set. onCreate calls this before any
     * setContentView, and it also stores the screen size that PopLoadingWin uses.
     */
    public void Init(){  //设置常亮、全屏、无标题，并记录屏幕分辨率
		DisplayMetrics dm =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  //手机分辨率
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		XVal.SHeight=dm.heightPixels;
		XVal.SWidth=dm.widthPixels;
    }	
    
    /**
     * Runs only for configuration changes the activity handles itself; it re-measures the device
     * through Resolution.
     */
    public void onConfigurationChanged(Configuration config) {
    	super.onConfigurationChanged(config);
    	System.out.println("OrgPlayerActivity.onConfigurationChanged()");
    	Resolution();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		System.out.println("OrgPlayerActivity.onCreate()");
		// On API 9 and above the activity starts in sensor landscape until a portrait game
		// overrides it.
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {  
			setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);  
		}
		
		
		try {
			// A TV is marked by the string "0". If DRemberValue.isTV is null, the
			// NullPointerException is caught and TV mode stays off.
			XVal.isTV = DRemberValue.isTV.equals("0");
		} catch (NullPointerException e) {
			XVal.isTV = false;
		}
		if (XVal.isTV) {
			XGameValue.IsButtonTwice=true;
		}
		DRemberValue.gameSuatus=2;
		// Registered so ExitGame can finish it along with every other activity in the list.
		XGameValue.allActivities.add(this);
		// Must be set before Init, SPUtils and InitReBoxDoalog, all of which use XVal.context.
		XVal.context=OrgPlayerActivity.this;
		DRemberValue.upNoticeFlag = getIntent().getIntExtra("ss", -1);
		System.out.println("OrgPlayerActivity.onResume()22");	
		if(DRemberValue.upNoticeFlag == 1){
			DRemberValue.ishaveUp = true ;
		}
	
		Init();
		TCAgent.onEvent(OrgPlayerActivity.this, DRemberValue.gameName, "载入游戏");
		// After an update flag, han_reload gets a message and the flag is cleared; han_reload
		// switches to the downloaded pack (VersionForSwitch.setSwitch), which restarts through
		// restartHandler and shows the loading dialog.
		if(SPUtils.get(XVal.context, "upover", 0)==1&&DRemberValue.type!=2&&DRemberValue.packSizeType==0){
			han_reload.sendEmptyMessage(0);
			SPUtils.put(XVal.context, "upover", 0);
		}
		else{
			PopLoadingWin();
		}
		// The exit title captures XGameValue.GameName as it stands now; later name changes do not
		// update it.
		InitReBoxDoalog();
		
	}
	/**
	 * Builds the static exit dialog once, bound to XVal.context. Its cancel button dismisses the
	 * same exitDialog it is creating.
	 */
	static void InitReBoxDoalog(){
	 builder=new AlertDialog.Builder(XVal.context).setTitle("是否退出【"+XGameValue.GameName+"】？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ExitGame();
		}

	});
	 builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
		 
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 	exitDialog.dismiss();
		 }
	 });
	 exitDialog=builder.create();
	
	}
	public static void ReBoxDialog(){
		
		// Needs InitReBoxDoalog to have run, because exitDialog is otherwise null. The showing
		// check stops repeated requests from stacking the dialog.
		if(!exitDialog.isShowing()){
			exitDialog.show();
		}
	}
	/**
	 * Callable from any thread; it only posts to exitHandler.
	 */
	public static void ExitGameHandel(){
		exitHandler.sendMessage(exitHandler.obtainMessage());
	}
	
	 public static void ExitGame(){
		 String str ="";
			// The analytics label uses type 3 for "中" and type 1 for "大"; any other type leaves it
			// empty.
			if(DRemberValue.type==3){
				str="中";	
			}else if(DRemberValue.type==1){
				str="大";
			}
			DRemberValue.gameSuatus=4;
			TCAgent.onEvent(XVal.context, DRemberValue.gameName, "退出游戏，本地版本"+str+"包");
			DRemberValue.ver = SPUtils.get(XVal.context, "dabver",0);
			XGameValue.isGaming=false;
				// Stops every audio channel before the shared game objects are disposed.
				OAudio.StopSE();
				OAudio.StopBGM();
				OAudio.StopBGS();
				OAudio.StopVoice();
				DRemberValue.alone=null;
				
				 // Each shared object is disposed only when present and then nulled, so partial
				 // state from an unfinished load is handled.
				 if (XVal.scene!=null) {
					XVal.scene.dispose();
					XVal.scene=null;
				}
				 if (XGameValue.logic!=null) {
						XGameValue.logic.Dispose();
						XGameValue.logic=null;
				}
				if (XGameValue.canvas!=null) {
					XGameValue.canvas.Dispose();
					XGameValue.canvas=null;
				 }
				if (XGameValue.font!=null) {
					XGameValue.font.Dispose();
					XGameValue.font=null;
				}
			
				if (XGameValue.data!=null) {
					XGameValue.data.Dispose();
					XGameValue.data=null;
				 }
				if (XGameValue.hotPath!=null) {
					XGameValue.hotPath.Dispose();
					XGameValue.hotPath=null;
				 }
				if (XGameValue.resMap!=null) {
					XGameValue.resMap.clear();
				}
				XGameValue.stos=null;
				XGameValue.GamePath="";
				XGameValue.isNew=false;
				XVal.IsUserBitmapFont=false;
				System.gc();
				// Finishes and unregisters the most recently added activity before the loop
				// finishes the rest.
				XGameValue.allActivities.get(XGameValue.allActivities.size()-1).finish();
				XGameValue.allActivities.remove(XGameValue.allActivities.size()-1);
				XGameValue.GameName="橙光游戏中心";

				// Notification 123 is cancelled only for packSizeType 0.
				if(DRemberValue.packSizeType==0)
					cancelUpdateNotification();
				for (Activity activity : XGameValue.allActivities) {
					activity.finish();					
				}
				// Ends the process, so nothing after the finish calls runs in this process.
				System.exit(0);
		 
	 }
	/** 
	 * 游戏界面中记录返回、Home、菜单键的按下状态
	 */  
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Buttons are recorded only after loading ends. Back and home are consumed by returning
		// true. Menu sets its flag but returns false, so the system still handles it. Any other
		// key falls through and clears all three flags.
		if (loadView==null) {
			switch (keyCode){  
			case KeyEvent.KEYCODE_BACK:  
				XInput.BackButton =true;  
				XInput.MenuButton =false;  
				XInput.HomeButton =false;
				return true;  
			case KeyEvent.KEYCODE_HOME:  
				XInput.HomeButton =true;  
				XInput.MenuButton =false;  
				XInput.BackButton =false; 
				return true;  
			case KeyEvent.KEYCODE_MENU:  
				XInput.HomeButton =false;  
				XInput.MenuButton =true;  
				XInput.BackButton =false;  
				return false;  
		  }  
		}else {
			return false;
		}
		 XInput.HomeButton =false;  
		 XInput.MenuButton =false;  
		 XInput.BackButton =false;   
		return false;  
	}  
	/** 
	 * 松开按键的时候将按键状态返回初始值 
	 */  
	@Override  
	public boolean onKeyUp(int keyCode, KeyEvent event){  
		 // Any key release clears every button flag, whichever key was pressed.
		 XInput.HomeButton =false;  
		 XInput.MenuButton =false;  
		 XInput.BackButton =false;  
		return false;  
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so any menu shown is empty.
		return true;
	}

	@Override
	protected void onPause() {
		System.out.println("OrgPlayerActivity.onPause()");
		super.onPause();
		OAudio.AudioStop();
		TCAgent.onPause(this);
		// While a game is running, it saves under "homeSave" on a background thread, and any save
		// failure is ignored.
		if (loadView==null) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						DSaveFile.SaveData("homeSave");
					} catch (Exception e) {
					}
				}
			}).start();
		}
		// Passes the paused state to the loading view if one exists, otherwise records it in
		// isgameing.
		if(loadView!=null)
		loadView.isGaming=false;
		else 
		isgameing=false;
	}

	@Override
	protected void onResume() {
		System.out.println("OrgPlayerActivity.onResume()");	
		super.onResume();
		TCAgent.onResume(this);
		// Unless DRemberValue.isRecSave is true, it deletes homeSave.oge under PathBase each time
		// the activity resumes.
		if(!DRemberValue.isRecSave){
			OWRFile.deleteDir(new File(DRemberValue.PathBase+"homeSave.oge"));
		}
		if(loadView!=null)
		loadView.isGaming=true;
		else 
		isgameing=true;
		// gameOrientation stays 0 until changeViewhHandler sets it. After that, it requests
		// portrait for 1 if the screen is landscape, and landscape for 2 if the screen is
		// portrait.
		if(DRemberValue.gameOrientation!=0){
			if(DRemberValue.gameOrientation==1){
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}else if(DRemberValue.gameOrientation==2){
				if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 
					this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		 // Returning true consumes back, home and menu in the loading dialog, so keys cannot close
		 // it; other keys pass on.
		 if ((keyCode == KeyEvent.KEYCODE_BACK)||(keyCode == KeyEvent.KEYCODE_HOME)||(keyCode == KeyEvent.KEYCODE_MENU)) {
			 return true;
		 } else{
			 return false;
		 }
	}
	public void exitgameForNexit(){
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Restarts the audio that onPause stopped and gives the game view focus again if it
		// exists.
		OAudio.AudioStart();
		if(view!=null)
		view.setFocusable(true);
		
	}
	@Override 
	protected void onDestroy() {
		super.onDestroy();
		try{
			// loadingDialog may be null or its window gone; either exception is ignored.
			loadingDialog.dismiss();
			loadingDialog=null;
		}catch(Exception e){
			
		}
	};
    private static void cancelUpdateNotification(){
    	try {
    		// Cancels notification id 123 on XVal.context. Any exception, including a null
    		// context, is ignored.
    		NotificationManager ms = (android.app.NotificationManager) XVal.context.getSystemService(Context.NOTIFICATION_SERVICE); 
    		ms.cancel(123);
    	}catch (Exception e) {
    	}
    }
}
