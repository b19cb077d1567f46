/*
 * Runs the main in-game scene. Each frame it handles pending update notices and menu keys, then
 * updates the float button, game logic, canvas and audio. When that work replaces the current
 * scene, the screen is captured into XGameValue.saveBitmap, which the save screen uses as a slot
 * picture. Static PostURL reports an operation code. CmdTitle shuts down play and opens the title.
 */
package game.scene;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import es7xa.rt.XInput;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.newAlone.CheckWeb;
import game.scene.newAlone.MenuDS;
import game.scene.newAlone.WIFIAutoUp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import main.box.data.DRemberValue;
import main.rbrs.OAudio;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

public class XSGame extends SBase {

	/**
	 * 发送操作符
	 * @param op
	 */
	public static void PostURL(final int op) {
		// Runs only when DRemberValue.HaveWeb is set. It records a TCAgent event, then sends the
		// GET request on a new thread so the caller is not blocked. The query carries op,
		// Build.ID, the URL-encoded project name, GUID and version.
		try {
			if (DRemberValue.HaveWeb) {
				TCAgent.onEvent(XVal.context, DRemberValue.gameName, "操作符:"
						+ op);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							OWeb.GetUrl("http://log.example/api/oweb_log.php?token=&op="
									+ op
									+ "&mac="
									+ Build.ID
									+ "&name="
									+ URLEncoder.encode(
											XGameValue.data.ProjectName, "UTF-8")
									+ "&guid="
									+ XGameValue.data.Headr.ProjectGuid
									+ "&version="
									+ XGameValue.data.Headr.ProjectVersion);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				}).start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 提示
	 */
	private Toast toast = null;
	/**
	 * One Toast is kept and its text replaced, so a new message reuses the same toast.
	 */
	private void showTextToast(final String msg) {
		((Activity) XVal.context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(XVal.context, msg, Toast.LENGTH_SHORT);
				} else {
					toast.setText(msg);
				}
				toast.show();
			}
		});
	}

	public Bitmap MakerScene(float ratio) {
		return null;
	}

	/**
	 * 退回标题
	 */
	public void CmdTitle() {
		// Teardown order: dispose, clear the canvas, stop BGM, BGS, voice and SE. Then XOStart is
		// opened when SkipTitle is set, otherwise XSTitle(true).
		dispose();
		XGameValue.canvas.Clear();
		OAudio.StopBGM();
		OAudio.StopBGS();
		OAudio.StopVoice();
		OAudio.StopSE();
		XVal.scene = XGameValue.data.System.SkipTitle ? new XOStart()
				: new XSTitle(true);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void Init() {
		// -1 marks that no custom UI is open. XSFile.Init copies this value.
		XGameValue.CUIFromIndex = -1;// 当前ui编号
		XGameValue.canvas.menu
				.setVisible(XGameValue.data.System.ShowSystemMenu);
		if (XGameValue.canvas.xMenuOrg != null)
			XGameValue.canvas.xMenuOrg.setVisible(true);
		// Only the guide's visibility depends on isTV. The float button is created once, whenever
		// DataVersion is 104 or more.
		if (XVal.isTV)
			XGameValue.canvas.guide.setVisible(true);
			if (XGameValue.canvas.xFloatButton == null && XGameValue.DataVersion >= 104) {
				XGameValue.canvas.xFloatButton = new XFloatButton();
			}
		XInput.OnTouchLong = false;
	}

	@Override
	public void update() {
		// Keys are handled first, so a scene switch made there happens before the logic and canvas
		// updates of the same frame.
		updateKey();
		if(XGameValue.canvas.xFloatButton!=null&&XGameValue.DataVersion>=104){
			XGameValue.canvas.xFloatButton.update();
		}
		if (XGameValue.logic != null)
			XGameValue.logic.Update();
		if (XGameValue.canvas != null)
			XGameValue.canvas.Update();
		// 点击Back退出游戏
		if (XInput.BackButton && XGameValue.inSCui == false) {
			//退出游戏
			OrgPlayerActivity.ExitGameHandel();
		}
		OAudio.Update();
		
		if(XVal.DEBUG){ //安卓内存
		OrgPlayerActivity.displayBriefMemory(XVal.context);	
		}
		// The game is left (menu, a screen the story opens; they fade in from nothing): its
		// screen is kept as the picture of a save made there.
		if (XVal.scene != this)
			XGameValue.saveBitmap = XGameValue.MakeScene();
	}

	/**
	 * 更新键盘
	 */
	public void updateKey(){
		// The update notice fires once: the current scene is kept in tempSence, the flags are
		// cleared, and CheckWeb(1) takes over.
		if (DRemberValue.upNoticeFlag == 1 && DRemberValue.ishaveUp) {
			DRemberValue.tempSence = XVal.scene;
			DRemberValue.ishaveUp = false;
			DRemberValue.upNoticeFlag = -1;
			XVal.scene = new CheckWeb(1);
		} else {
			if (DRemberValue.isWIFIAutoUp) {
				DRemberValue.isWIFIAutoUp = false;
				XVal.scene.dispose();
				XVal.scene = new WIFIAutoUp();
			} else {
				if ((XInput.MenuButton 
						|| XGameValue.canvas.menu.isClick() || XInput.OnTouchKey_0) && 
						XGameValue.data.System.ShowSystemMenu) {
					// Keys are cleared so the press does not carry into the menu. The old picture
					// is recycled, and update's end-of-frame capture stores a fresh one.
					XInput.clearAllKey();
					XGameValue.data.System.SEClick.Play();
					if (XGameValue.saveBitmap != null) {
						XGameValue.saveBitmap.recycle();
						XGameValue.saveBitmap = null;
					}
					// MenuIndex 0 with no custom UIs, or 10001, opens the built-in XSMenu. Any
					// other index opens that custom UI through XSCUI.
					if (XGameValue.data.System.MenuIndex == 0
							&& (XGameValue.data.System.Cuis == null || XGameValue.data.System.Cuis.length <= 0)) {
						XVal.scene = new XSMenu();
					} else if (XGameValue.data.System.MenuIndex == 10001) {
						XVal.scene = new XSMenu();
					} else {
						XVal.scene = new XSCUI(XGameValue.data.System.MenuIndex,
								true);
					}
				}

				if (XGameValue.canvas.xMenuOrg != null) {
					XGameValue.canvas.xMenuOrg.update();
					if (XGameValue.canvas.xMenuOrg.isClick()
							&& XGameValue.canvas.xMenuOrg.back.visible) {
						XVal.scene = new MenuDS();
					}
				}
				if (XInput.BackButton){

					XInput.BackButton = false;
					//退出游戏
					OrgPlayerActivity.ExitGameHandel();
					return;

				}
			}
		}
	}
}
