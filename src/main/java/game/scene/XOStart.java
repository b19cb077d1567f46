/*
 * Startup scene that prepares the shared interpreter and canvas, replays purchase records left
 * after a payment, and then decides where play resumes. Init resets the autosave flag, runs
 * RecoryBuy, and checks for homeSave.oge. If that file exists, a non-cancellable dialog is posted
 * through the activity's han_reload, and its buttons write RecSaveState 1 (resume) or 2 (restart).
 * Otherwise Init writes 3 straight away. Each update frame does nothing while RecSaveState is 0,
 * then picks the next scene: XSGame after a data update, a resumed autosave or SkipTitle, and
 * XSTitle otherwise.
 */
package game.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.tendcloud.tenddata.TCAgent;

import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.canvas.CMain;
import game.canvas.CMessage;
import game.data.DSaveFile;
import game.interpreter.IMain;
import game.order.GamePay;

import java.io.File;

import main.box.data.DNewDoods;
import main.box.data.DRemberValue;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;
import main.zhangyue.MyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XOStart extends SBase {
	XSprite back;
	XSprite statr;
	boolean IsStart;
	XButton oButton;

	private void RecoryBuy() {
		try {
			String szJSON = MyUtils.ReadFile();// 读取支付完未执行历史，若存在按照此处的存储记录执行。
			// An empty record means nothing is waiting to be replayed.
			if (szJSON.equals("")) {
				System.out.println("load locall file is null");
			} else {
				JSONObject obj = new JSONObject(szJSON);
				JSONArray array = obj.getJSONArray("array");

				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					int key = item.getInt("key");
					// The count is stored as a string, and entries whose count is 0 or below are
					// skipped.
					int Updata = Integer.parseInt(item.getString("value"));

					if (Updata > 0) {
						if (Updata == 1) {
							GamePay.buySuccess(key);
						} else if (Updata > 1) {
							boolean success = false;

							// For counts above 1, a goods entry with the same vid and getCon() of
							// 0 switches to the single-argument call. For example, key 7 with
							// value "3" calls buySuccess(7) if such an entry exists, and
							// buySuccess(7, 3) otherwise.
							for (DNewDoods data : DRemberValue.goods) {
								if (data.getVid() == key && data.getCon() == 0) {
									GamePay.buySuccess(key);
									success = true;
									break;
								}
							}

							if (!success) {
								GamePay.buySuccess(key, Updata);
							}
						}
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
	}

	private void showResumeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(XVal.context);
		builder.setMessage("系统检测到您上次游戏异常退出，是否接着上次的地方开始呢？");
		builder.setTitle("提示");
		builder.setPositiveButton("继续上次游戏", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DRemberValue.RecSaveState = 1;
			}

		});
		builder.setNegativeButton("我要重新开始", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DRemberValue.RecSaveState = 2;
			}
		});

		// With no cancel path, the dialog ends only through one of the two buttons, so
		// RecSaveState is always set to 1 or 2.
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void Init() {
		if (XGameValue.logic == null) {
			XGameValue.logic = new IMain();// 初始化logic指令集解释引擎
		}
		if (XGameValue.canvas == null) {
			XGameValue.canvas = new CMain();// 初始化canvas屏幕绘制引擎
		}
		if (XVal.isTV) {

		}

		// This flag is cleared before any autosave handling.
		DRemberValue.issave = false;// 是否有自动存档可用
		RecoryBuy();

		// The presence of this file is taken as a sign of an abnormal exit.
		File f = new File(DRemberValue.PathBase + "homeSave.oge");
		if (f.exists() == true) {
			((OrgPlayerActivity) XVal.context).han_reload.post(new Runnable() {
				@Override
				public void run() {
					showResumeDialog();
				}
			});
		} else {
			DRemberValue.RecSaveState = 3; // 开始游戏
		}

	}

	@Override
	public void dispose() {
		try {
			statr.dispose();
		} catch (Exception e) {

			e.printStackTrace();
			Log.e("WEB", e.toString());
		}

	}

	@Override
	public void update() {

		// This waits on the resume dialog, and no scene change happens until one of its buttons is
		// pressed.
		if (DRemberValue.RecSaveState == 0) {
			return;
		}

		if (IsStart == true) {

			if (XVal.isTV) {
				if (XInput.OnTouchKey_1 || XInput.OnTouchEnterKey) {
					XInput.clearAllKey();
					dispose();
					IsStart = false;
				}
			} else {
				if (XInput.OnTouchDown == true) {
					dispose();

					IsStart = false;

				}
			}

		} else {
			// A pending update takes priority over the resume choice. Default data is loaded, the
			// autosave is deleted so the prompt will not return, and the event is reported through
			// TCAgent.
			if (DRemberValue.update) {
				DRemberValue.update = false;
				DSaveFile.LoadData();
				OWRFile.deleteDir(new File(DRemberValue.PathBase + "homeSave.oge"));
				TCAgent.onEvent(XVal.context, DRemberValue.gameName, "更新大包后进入游戏");
				XVal.scene = new XSGame();
			} else if (DRemberValue.RecSaveState == 1) {
				// After loading, the autosave file is deleted so the next start does not ask
				// again. State 3 then sends later frames down the normal path.
				DSaveFile.LoadData("homeSave");
				OWRFile.deleteDir(new File(DRemberValue.PathBase + "homeSave.oge"));
				DRemberValue.isRecSave = false;
				XVal.scene = new XSGame();
				DRemberValue.RecSaveState = 3;
			} else if (DRemberValue.RecSaveState == 2) {
				// Restart only discards the autosave and sets state 3. The scene change happens on
				// the next frame, through the SkipTitle or title branch.
				OWRFile.deleteDir(new File(DRemberValue.PathBase + "homeSave.oge"));
				DRemberValue.isRecSave = false;
				DRemberValue.RecSaveState = 3;
			}

			else if (XGameValue.data.System.SkipTitle == true) {
				try {
					// Message boxes are faded out before jumping to the configured starting story.
					for (CMessage msg : XGameValue.canvas.message) {
						msg.MsgboxFadeOut();
					}
				} catch (Exception e) {
					System.out.println("XSTitle init():" + e.toString());
				}
				XGameValue.logic.JumpStory(XGameValue.data.System.StartStoryId);
				XVal.scene = new XSGame();
			} else {
				XVal.scene = new XSTitle(true);
			}
		}
	}
}
