/*
 * Swaps in a downloaded game package. setSwitch shows a progress dialog that cannot be cancelled
 * and copies the game file on a worker thread, passing each reported percentage to a Handler on
 * the calling thread, which must therefore have a looper. When the value 200 arrives, the handler
 * tears down the running game with recovery, copies the map file, and deletes the whole update
 * directory. It then rebuilds the resource state and asks the activity to restart.
 */
package game.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.orange.org_player_new_alone13342.R;

import es7xa.rt.XVal;

import game.canvas.CMessage;

import java.io.File;
import java.util.HashMap;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OAudio;
import main.rbrs.OStreamToRes;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

public class VersionForSwitch {
	/**
	 * 释放当前游戏的资源
	 */
	public void recovery() {
		// Only the message fade-out is guarded, so a failure there still lets the rest of the
		// release run.
		try{
			for(CMessage msg : XGameValue.canvas.message){
				if(msg != null){
					//强制让文本消失
					msg.MsgboxFadeOut();
				}
			}
		}catch(Exception e){
			System.out.println("尝试消失文章失败:"+e.toString());
		}
		XGameValue.isGaming = false;
		//释放声音
		OAudio.StopSE();
		OAudio.StopBGM();
		OAudio.StopBGS(); 
		OAudio.StopVoice();
		SPUtils.put(XVal.context, "upover", 0);
		DRemberValue.alone=null;
		// Each global is disposed and then nulled, starting with the scene, then logic, canvas,
		// font, data and hotPath.
		if (XVal.scene != null) {
			XVal.scene.dispose();
			XVal.scene = null;
		}
		if (XGameValue.logic != null) {
			XGameValue.logic.Dispose();
			XGameValue.logic = null;
		}
		if (XGameValue.canvas != null) {
			XGameValue.canvas.Dispose();
			XGameValue.canvas = null;
		}
		if (XGameValue.font != null) {
			XGameValue.font.Dispose();
			XGameValue.font = null;
		}
		if (XGameValue.data != null) {
			XGameValue.data.Dispose();
			XGameValue.data = null;
		}
		if (XGameValue.hotPath != null) {
			XGameValue.hotPath.Dispose();
			XGameValue.hotPath = null;
		}
		if(XGameValue.resMap != null){
			XGameValue.resMap.clear();
		}
		XGameValue.stos = null;
		XVal.IsUserBitmapFont = false;
		System.gc();
	}
	public void setSwitch(Context context) {
		System.out.println("VersionForSwitch.setSwitch()");
		final String upGamePath=DRemberValue.upPathBase+XGameValue.GameGindex+"/game.oge";
		final String upMapPath=DRemberValue.upPathBase+XGameValue.GameGindex+"/map.oge";
		final String gamePath=DRemberValue.PathBase+"game.oge";
		final String mapPath=DRemberValue.PathBase+"map.oge";
		
		final String loadingText=XVal.context.getResources().getString(R.string.loading);
		final String title_baifenbi=XVal.context.getResources().getString(R.string.loading_baifenhao);
		//显示复制进度的对话框
		final ProgressDialog proDialog = ProgressDialog.show(XVal.context,loadingText, "0"+title_baifenbi);
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
		// msg.what carries the copy percentage; 200 is the completion signal, and any other value
		// is shown as text, e.g. 45 gives "45" plus the suffix.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int percent=msg.what;
				if(percent == 200){
					proDialog.dismiss();
					recovery();
					// The map file is copied synchronously on this thread without a listener, and
					// only after both copies is the downloaded directory removed.
					OWRFile.CopySdcardFile(upMapPath, mapPath, null);
					OWRFile.deleteDir(new File(DRemberValue.upPathBase));
					//初始化hashMap等容器
					DRemberValue.fileHash = new HashMap<>();
					DRemberValue.dirHash = new HashMap<>();
					XGameValue.isNew = false;
					XGameValue.GamePath =DRemberValue.PathBase;
					// isNew stays false while resMap is cleared and replaced by the rebuilt
					// source's resFiles, and turns true once they are in place.
					XGameValue.resMap.clear();
					XGameValue.stos =new OStreamToRes();
					DRemberValue.setSouce();
					XGameValue.resMap.clear();
					XGameValue.resMap=DRemberValue.source.resFiles;
					XGameValue.isNew = true;	
					((OrgPlayerActivity)XVal.context).restartHandler.sendEmptyMessage(0);
				}else{
					proDialog.setMessage(percent+title_baifenbi);
				}
			}				
		};
    	final OWRFile.copyListener listener=new OWRFile.copyListener(){
			@Override
			public void copyListener(int percent) {
					handler.sendEmptyMessage(percent);
			}
    	};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The worker copies only the game file, and the listener forwards each percentage
				// to the handler.
				OWRFile.CopySdcardFile(upGamePath, gamePath, listener);
			}
		}).start();
	}
}
