/*
 * Shows a full-screen update browser for the current game: a bottom bar of four tabs, a details
 * dialog above the open tab, and a download panel with speed, status and percentage. Init builds a
 * loading overlay, and update() runs the per-frame logic; on its first frame it either takes the
 * cached DRemberValue.listInfo or posts fetchUpdateInfo, whose worker thread hands the list back
 * through updateInfo and the volatile infoReady flag. When update() sees that flag it removes the
 * overlay and calls initShow, which builds the tabs and opens tab 0 through onButtonClick. The
 * dialog's download button leads to showDownLoad, whose thread prepares the update directory and
 * then starts UpdateForAlone, or first shows a mobile-data prompt that updateTbut watches.
 * Progress and results come back as text through listener.
 */
package game.scene.newAlone;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XScrollbar;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;
import game.update.MyDownLoadTextTip;
import game.update.UpdateForAlone;
import game.update.UpdateGetInfo;
import game.update.Upinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.box.DownGame.DDownOverData;
import main.box.DownGame.WebNet;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.rt.MXButton;
import main.rt.MXSprite;
import main.test.opalyer.OrgPlayerActivity;

/**
 * Each way back to XSGame calls dispose first, so every sprite and button built here must be
 * released there.
 */
public class NewAloneUpdate extends SBase {
	private String[] str_title;
	private MXButton but_download;
	/**
	 * Written by the fetch thread and read by update() on a later frame; volatile so that write is
	 * seen across threads.
	 */
	private volatile boolean infoReady;
	private String[] img_bac;
	private String[] img_front;
	// 语句滚动条
	private int startline;// 第一行数字
	private int maxline;// 最后行数
	private int maxnum;// 可显示的行数
	MXSprite tMsgSprite;
	MXSprite tSprite;// 提示
	MXSprite tTitleSprite;
	XButton wifiXBut;
	XButton mobXBut;
	private int jiange;
	/**
	 * Indexed by tab number. It is only assigned once listInfo holds at least four entries, so
	 * indexes 0 to 3 exist.
	 */
	private List<Upinfo> updateInfo;
	private boolean isstartRun;
	private boolean isDispose;
	private XColor text_Color;
	private XColor text_selxColor;
	private int textwidth;
	/**
	 * Holds -2 until the first tab opens, then the open tab's index. A download click (-3) never
	 * overwrites it, so showLiuMob can still use it to find the selected entry.
	 */
	private int lastSelected;
	private int textheigth;
	private MXSprite dialogBack;
	private MXSprite dialogTime;
	private MXSprite dialogZishu;
	private MXSprite dialogText;
	private XSprite backSprite;
	private UpdateForAlone alone = DRemberValue.alone;
	private XColor colorTouming;
	private XColor frontColor;
	private XColor bacColor;
	private int titleX;
	private int titleY;
	private int width;
	/**
	 * Cleared by showDownLoad so tab and dialog clicks stop once a download starts; only Init sets
	 * it back to true.
	 */
	private boolean can_click_buts;
	private XButton[] buts;
	private MXSprite[] but_bac;
	private XButton chongshiButton;
	private XButton exitButton;
	private XSprite loadingwaitText;
	private XSprite loadingwaitBack;
	private XButton backbut;
	private XButton[] states;
	private XButton but_colse;
	private boolean qiangzhi;
	private boolean isgeturls;
	private MXSprite arrowLeft;
	private MXSprite arrowRight;
	// 第二个界面-下载
	private MXSprite down_back;
	private XSprite down_text_jindu;
	private MXSprite down_text_speek;
	private MXSprite down_text_loading;
	private MXSprite down_text_baifenbi;
	private XScrollbar scrollbar;
	/**
	 * Posted to hanUpdateHandler by update() on the first frame and by updateTbut on retry. It
	 * only starts a worker thread, so the handler returns at once.
	 */
	private Runnable fetchUpdateInfo=new Runnable() {

		@Override
		public void run() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						System.out.println("异步获取连载信息，防止界面假死");
						// This runs on a new thread so the network call never blocks the handler
						// thread. The result is passed back through infoReady, which update() polls
						// on the next frame.
						isgeturls=true;
						// The update list is fetched from the server unless the cached
						// DRemberValue.listInfo is whole. The screen expects one entry per tab, so
						// fewer than four entries is treated as a failed check.
						if(DRemberValue.listInfo.size()<4){
						DRemberValue.listInfo=new UpdateGetInfo().getInfo(XGameValue.GameGindex);
						}
						if(DRemberValue.listInfo.size()<4){
							//获取失败
							loadingwaitText.clearBitmap();
							loadingwaitText.drawText("检查更新时网络异常",0,0, text_selxColor, XGameValue.CurFontSize, 0, null);
							loadingwaitText.updateBitmap();
							
							// On failure the overlay gets one button centred in its left half and
							// one in its right half. Both are textheigth*2 by textheigth, so
							// chongshiButton's width also places exitButton.
							chongshiButton = new XButton(XBitmap.CBitmap(textheigth*2,textheigth),null,"重试", null, true,false, 0, frontColor);
							chongshiButton.setX(loadingwaitBack.x+(loadingwaitBack.width/2-chongshiButton.width())/2);
							chongshiButton.setY(loadingwaitText.y+loadingwaitText.height+textheigth);
							chongshiButton.setZ(loadingwaitBack.z+1);
							chongshiButton.setFade(1,0);
							chongshiButton.draw1.drawText("重试", 0, 0, text_selxColor, XGameValue.CurFontSize,0,null);
							
							
							exitButton = new XButton(XBitmap.CBitmap(textheigth*2, textheigth), null,"重试", null, true, false, 0, frontColor);
							exitButton.setX(loadingwaitBack.x+(loadingwaitBack.width/2-chongshiButton.width())/2+loadingwaitBack.width/2);
							exitButton.setY(chongshiButton.getY());
							exitButton.setZ(chongshiButton.draw1.z);
							exitButton.setFade(1, 0);
							exitButton.draw1.drawText("返回", 0, 0, text_selxColor, XGameValue.CurFontSize, 0, null);
							exitButton.update();
						}else{
						// updateInfo is assigned before infoReady is set, because update() reads
						// updateInfo as soon as it sees the flag.
						updateInfo = DRemberValue.listInfo;	
						infoReady=true;
						}
				
					}
				}).start();
				
		}
	};
	private float updateText(MXSprite sp) {
		if (sp==null) {
			sp = dialogText;
		}
		String temp = "";
		List<String> templist = new ArrayList<String>();
		int dataindex = startline + maxnum;
		if (dataindex > lines.size() - 1) {
			dataindex = lines.size() - 1;
		}
		for (int i = startline; i <= dataindex; i++) {
			templist.add(lines.get(i));
		}
		sp.clearBitmap();
		if (sp.getBitmap() == null|| sp.getBitmap().isRecycled()) {
			sp.loadBitmap(XBitmap.CBitmap(sp.width,sp.height));
		}
		int JianGe = (int) (XGameValue.CurFontSize * 1.2);
		for (int i = 0; i < templist.size(); i++) {
				temp = templist.get(i);
				sp.drawText(temp, 0, 0 + i * JianGe, text_Color, XGameValue.CurFontSize,0,null);
				sp.updateBitmap();
			}
		return 0;
	}
	/**
	 * The install type passed to startCheckForUpdate. onButtonClick sets 3 for tab 1, 1 for tab 2
	 * and -1 for tabs 0 and 3. With -1, run_downLoadForUpdate throws.
	 */
	private int type;
	int aaa=0;
	/**
	 * Reads the starting type from the alone field, which holds DRemberValue.alone when the object
	 * is built, so that value must be non-null at that point.
	 */
	public NewAloneUpdate() {
		type = alone.getType();
		if (!(type == 3 && type == 1)) {
			type = 2;
		}
		qiangzhi = false;
		isgeturls=false;
	}

	/**
	 * 指定安装类型
	 */
	public NewAloneUpdate(int type){
		this();
		this.type = type;
	}
	public NewAloneUpdate(int type, boolean isnew) {
		this(type);
	}

	// 按宽度把文字切成多行
	private void updateTextSize(String msg, int lineWidth) {
		// Splits msg into lines of a fixed character count, lineWidth / textwidth, treating every
		// character as textwidth wide. With lineWidth 383 and textwidth 24, each line holds 15
		// characters, so a 40-character message gives lines of 15, 15 and 10. The remainder is
		// always added, so lines has at least one entry.
		lines = new ArrayList<String>();
		int charsPerLine = (lineWidth / textwidth);
		while (msg.length() > charsPerLine) {
			String tx = msg.substring(0, charsPerLine);
			lines.add(tx);
			msg = msg.substring(charsPerLine);
		}
		lines.add(msg);
	}

	/**
	 * Rebuilt by updateTextSize each time a tab's dialog opens and read by updateText.
	 */
	List<String> lines;

	/**
	 * 更新界面事件
	 */
	private void updateButton() {
		// Runs only on frames with no drag on the text window while can_click_buts is set. It
		// handles tab clicks, the full-screen backbut, the tab icons and the dialog's download
		// button.
		for (int i = 0; i < buts.length; i++) {
			if (buts[i] != null) {
				if (buts[i].isClick()) {
					onButtonClick(i);
				}
			}
		}
		if (backbut != null) {
			// backbut covers the area above the tab bar. A touch there leaves the screen only
			// while the details dialog is hidden; with the dialog open the same touch is ignored.
			if(dialogBack.visible==false){
			if (backbut.isClick()) {
				dispose();// 释放资源，返回
				XVal.scene = new XSGame();
			}
			}
		}
		for (XButton xb : states) {
			if (xb != null) {
				xb.update();
			}
		}
		if(but_download!=null){
			// setDialog shows but_download only for tabs whose type allows a download. Passing -3
			// tells onButtonClick to start the download instead of switching tabs.
			if(but_download.back.visible){
				if(but_download.isClick()){//点击弹框中的下载
					onButtonClick(-3);
				}
			}
		}
	}

	/**
	 * Receives status text from UpdateForAlone. Texts that start with "1" carry progress, and a
	 * few connection texts are ignored. The rest may call alone.updateForPager, finish the update,
	 * or restart the check after a failure.
	 */
	MyDownLoadTextTip.onTextChangeListener listener = new MyDownLoadTextTip.onTextChangeListener() {
		// 下载更新 text变化刷新的返回

		@Override
		public void onTextChange(String mText, int code) {
			if(mText==null||"".equals(mText)){return;}
				System.out.println("mText" + mText);
				// A progress text is "1" followed by parts joined by "//", the last part being the
				// speed. Letters are stripped from the other parts before the first is divided by
				// the second. For "1512KB//2048KB//300kb/s" the parts are 512, 2048 and "300kb/s",
				// giving 25%.
				if (mText != null&&mText.subSequence(0, 1).equals("1")) {
					// 用于下载进行时的状态显示
					mText = mText.substring(1);
					String[] parts = mText.split("//");
					for (int i = 0; i < parts.length - 1; i++) {
						parts[i] = parts[i].replaceAll("[a-zA-Z]", "");
					}
					int baifenbi = (int) (Float.valueOf(parts[0])
							/ Float.valueOf(parts[1]) * 100);// 百分比
					down_text_speek.clearBitmap();
					down_text_speek.drawText(parts[parts.length - 1], 0, 0, text_Color, XGameValue.CurFontSize, 0, null);
					down_text_speek.updateBitmap();
					down_text_baifenbi.clearBitmap();
					down_text_baifenbi.drawText(baifenbi + "%", 0, 0, text_Color, XGameValue.CurFontSize, 0, null);
					down_text_baifenbi.updateBitmap();
					scrollbar.setValue(baifenbi, 100);
					scrollbar.update();
				} else if (!mText.contains("连接中") && !mText.contains("正在准备连接服务器")
						&& !mText.equals("开始更新")
						&& !mText.contains("空闲存储需要大于")) {
					if ((mText.contains("更新") || mText.contains("暂停"))
							&& mText.contains("肛")) {
					alone.updateForPager();
					} else {
						if (mText.contains("等待WIFI网络后自动继续下载")) {
							// This text carries a byte count after a single "/". The count is
							// formatted and printed only; nothing on screen changes.
							String[] parts = mText.split("/");
							Integer bytes = Integer.valueOf(parts[1]);
							String sizeText = Formatter.formatFileSize(
									XVal.context, bytes);
							System.out.println(parts[0] + ":" + sizeText);
						} else {
							// The update flag and the stored "isup" value of -1 are written before
							// dispose and before the reload message is sent.
							if (mText.equals("开始游戏")) {
								DRemberValue.update=true;
								SPUtils.put(XVal.context, "isup", -1);
								dispose();
								//通知activity 重新加载游戏
								((OrgPlayerActivity)XVal.context).han_reload.sendEmptyMessage(0);
							}
							else if (mText.contains("免积分下载")||mText.equals("下载")||mText.equals("error")||mText.equals("游戏更新失败")||mText.equals("")||mText.equals("")) {
								// 删除更新文件后重新检查更新
								File file2 = new File(DRemberValue.upPathBase+ XGameValue.GameGindex + "/game.in");
								if (file2.exists()) {
									file2.delete();//重新下载
								}
								String path1=DRemberValue.upPathBase
										+ XGameValue.GameGindex
										+ "/game.oge";
								String path2=DRemberValue.upPathBase
										+ XGameValue.GameGindex
										+ "/map.oge";
								File file3 = new File(path1);
								if (file3.exists()) {
									file3.delete();
								}
								File file4 = new File(path2);
								if (file4.exists()) {
									file4.delete();
								}
								// ----------------异步
								((OrgPlayerActivity) XVal.context).han_reload.post(new Runnable() {
									@Override
									public void run() {
										// The retry runs on han_reload. It replaces the shared
										// UpdateForAlone with a new one, points the alone field at
										// it, and restarts the check with the same listener and
										// the current type.
										System.out.println("更新游戏失败，正在重试");
								DRemberValue.alone=null;
								DRemberValue.alone=new UpdateForAlone(XVal.context);
								alone=DRemberValue.alone;
								alone.startCheckForUpdate(listener, type);
											
									}
								});	
							}
						}
					}
				}
	
		}
	};


	/**
	 * Sizes come from the system font: textheigth is 1.2 font sizes, textwidth is one font size
	 * per character, and each tab is a quarter of the screen width.
	 */
	@Override
	public void Init() {
		bacColor = new XColor(55, 55, 55, 230);
		frontColor = new XColor(39, 39, 39, 230);
		text_Color = new XColor(213, 213, 213);
		text_selxColor = new XColor(255, 172, 40);
		textheigth = (int) (XGameValue.data.System.FontSize * 1.2);
		textwidth = XGameValue.data.System.FontSize;
		width = (XVal.GWidth / 4);
		isDispose = false;
		can_click_buts = true;
		lastSelected = -2;
		infoReady = false;
		isstartRun = true;// 是否是至少一次联网,如果返回重新进入，不在联网
		// Creates the shared UpdateForAlone if none exists. The alone field keeps the value it
		// read when the scene was constructed.
		if(DRemberValue.alone==null){
			DRemberValue.alone=new UpdateForAlone(XVal.context);
		}
		colorTouming = new XColor(0, 0, 0, 0);
		str_title = new String[] { "首发试玩", "免费章节", "最近更新","下期预告" };
		img_bac = new String[] { "system/alone/tb1130_r1_c2.png",
				"system/alone/tb1130_r1_c5.png",
				"system/alone/tb1130_r1_c20.png",
				"system/alone/tb1130_r1_c24.png" };
		img_front = new String[] { "system/alone/tb1130_r3_c1.png",
				"system/alone/tb1130_r3_c5.png",
				"system/alone/tb1130_r3_c19.png",
				"system/alone/tb1130_r3_c24.png" };

		//-----添加一个阴影层，防止界面假死
		loadingwaitBack = new XSprite(XVal.GWidth, XVal.GHeight, bacColor);
		loadingwaitBack.x = 0;
		loadingwaitBack.y = 0;
		loadingwaitBack.setZ(10020);
		loadingwaitBack.fadeTo(1, 0);
		loadingwaitBack.visible=true;
		// The text sprite is sized for the longer failure message, so it can later show either
		// "加载中..." or that message without resizing.
		loadingwaitText = new XSprite((int)getAdvanceWidth("检查更新时网络异常"), textheigth, colorTouming);
		loadingwaitText.x = (XVal.GWidth-loadingwaitText.width)/2;
		loadingwaitText.y = (XVal.GHeight-loadingwaitText.height)/2;
		loadingwaitText.setZ(10021);
		loadingwaitText.fadeTo(1, 0);
		loadingwaitText.drawText("加载中...",0,0, text_selxColor, XGameValue.CurFontSize, 0, null);
		
		//-------
		backSprite = new XSprite(XVal.GWidth, XVal.GHeight, colorTouming);
		backSprite.x = 0;
		backSprite.y = 0;
		backSprite.setZ(10001);
		backSprite.opacity = 0;
		backSprite.fade(XVal.GWidth / backSprite.width, XVal.GHeight/ backSprite.height, 0);
		
		// With a cached list the overlay is removed at once; update() still calls initShow on its
		// first frame.
		if(DRemberValue.listInfo.size()>=4){
			dispTsp();
		}
	}
	/**
	 * Releases every sprite and button and sets isDispose, which setButSelected checks so it never
	 * draws into released sprites. Array members are released, but the arrays stay referenced. The
	 * final dispTsp also removes the loading overlay and the mobile-data prompt.
	 */
	@Override
	public void dispose() {
		isDispose = true;
		XGameValue.isNew=true;
		if (arrowLeft != null) {
			arrowLeft.dispose();
			arrowLeft = null;
		}
		if (arrowRight != null) {
			arrowRight.dispose();
			arrowRight = null;
		}
		if (dialogBack != null) {
			dialogBack.dispose();
			dialogBack = null;
		}
		//第二个下载界面
		if (down_back!= null) {
			down_back.dispose();
			down_back= null;
		}
		if (down_text_jindu!= null) {
			down_text_jindu.dispose();
			down_text_jindu= null;
		}
		if (down_text_speek!= null) {
			down_text_speek.dispose();
			down_text_speek= null;
		}
		if (down_text_loading!= null) {
			down_text_loading.dispose();
			down_text_loading= null;
		}
		if (down_text_baifenbi!= null) {
			down_text_baifenbi.dispose();
			down_text_baifenbi= null;
		}
		if (scrollbar!= null) {
			scrollbar.dispose();
			scrollbar= null;
		}
		//第二个下载界面结束
		
		if (backSprite != null) {
			backSprite.dispose();
			backSprite = null;
		}
		if (dialogTime != null) {
			dialogTime.dispose();
			dialogTime = null;
		}
		if (dialogZishu != null) {
			dialogZishu.dispose();
			dialogZishu = null;
		}
		if (dialogText != null) {
			dialogText.dispose();
			dialogText = null;
		}
		if (but_download != null) {
			but_download.dispose();
			but_download = null;
		}
		if (but_bac != null) {
			for (MXSprite xb : but_bac) {
				if (xb != null) {
					xb.dispose();
				}
			}
		}
		if (backbut != null) {
			backbut.dispose();
			backbut = null;
		}
		if (buts != null) {
			for (XButton xb : buts) {
				if (xb != null) {
					xb.dispose();
				}
			}
		}
		if (states != null) {
			for (XButton xb : states) {
				if (xb != null) {
					xb.dispose();
				}
			}
		}
		if (but_colse != null) {
			but_colse.dispose();
			but_colse = null;
		}
		dispTsp();// 把一些提示文字释放
	}

	/**
	 * Order matters here. Pending list data is applied first, so the tabs from initShow exist
	 * before input is read below. Retry and the network prompt are handled even before any tabs
	 * exist.
	 */
	@Override
	public void update() {
		if(infoReady){
			infoReady=false;
			dispTsp();
			initShow();
		}
		updateTbut();
		// This branch runs only on the first frame. A cached list is shown directly; otherwise
		// fetchUpdateInfo is posted to hanUpdateHandler once. Retries go through updateTbut.
		if (isstartRun) {
			if (DRemberValue.listInfo.size()>=4) {// 只进行一次
				updateInfo = DRemberValue.listInfo;
				isstartRun=false;
				infoReady=true;
			}else{
			isstartRun=false;
			((OrgPlayerActivity)XVal.context).hanUpdateHandler.post(fetchUpdateInfo);
			}
		}
		// buts is null until initShow has run, so no tab input is read while the list loads. A
		// drag on the text window uses up the frame, and the close button and tab clicks are
		// skipped.
		if (buts != null) {
			if (!updateMove()) {
				if (!qiangzhi) {
					if (but_colse != null) {
						but_colse.update();
						if (but_colse.isClick()) {
							dispose();// 释放资源，返回
							XVal.scene = new XSGame();
						}
					}
				}
				if (can_click_buts) {
					updateButton();
				}
			}
		}
	}
	/**
	 * Returns the pixel width of str at the current font size, measured with a new anti-aliased
	 * Paint. Sprites use it to size themselves to their text.
	 */
	private float getAdvanceWidth(String str) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(XGameValue.CurFontSize);
		paint.setColor(Color.WHITE);
		return paint.measureText(str);
	}
	/**
	 * 初始界面信息
	 */
	private void initShow() {
		// Builds the tab bar and every reusable dialog and download widget, then opens tab 0 and
		// removes the loading overlay. It must run after updateInfo is set, because
		// onButtonClick(0) reads it. Tabs sit left to right at x = width * i along the bottom
		// edge, 84 px high.
		but_bac = new MXSprite[str_title.length];
		buts = new XButton[str_title.length];
		states = new XButton[str_title.length];
		for (int i = 0; i < buts.length; i++) {
			buts[i] = new XButton(XBitmap.CBitmap(width, 84),XBitmap.CBitmap(width, 84), "", null, false,false, XGameValue.data.System.textYype,XGameValue.data.System.teShadowColor);
			buts[i].tag = str_title[i];
			buts[i].setX(buts[0].width() * i);
			buts[i].setY(XVal.GHeight - buts[i].height());
			buts[i].setZ(10003);
			buts[i].setOpactiy(0);
			buts[i].setFade(1, 0);
			buts[i].isMoved = false;
			buts[i].setVisible(true);
			
			but_bac[i] = new MXSprite(width, 84, bacColor);
			but_bac[i].x = but_bac[0].width * i;
			but_bac[i].y = XVal.GHeight - but_bac[i].height;
			but_bac[i].setZ(10002);
			but_bac[i].opacity = 0.8f;
			but_bac[i].fadeTo(1, 0);
			// titleX and titleY centre the title. The last tab's values are kept and reused by
			// setButSelected for every tab.
			titleX = (but_bac[i].width - textwidth* str_title[i].length()) / 2;
			titleY = (but_bac[i].height - textheigth) / 2;
			but_bac[i].drawText(str_title[i],titleX,titleY,text_Color,XGameValue.CurFontSize,0,null);
			
			states[i] = new XButton(XBitmap.ABitmap(img_bac[i]),XBitmap.ABitmap(img_front[i]), "", null, false,false, XGameValue.data.System.textYype,XGameValue.data.System.teShadowColor);
			states[i].tag = str_title[i];
			// The icon is centred in the space to the left of the title text within its tab.
			states[i].setX(buts[i].getX() + (titleX - states[i].width()) / 2);
			states[i].setY(XVal.GHeight - states[0].height());
			states[i].setZ(10003);
			states[i].setOpactiy(0);
			states[i].setFade(1, 0);
			states[i].isMoved = false;
			states[i].setVisible(true);
		}
			// Both arrows start hidden. onButtonClick moves one of them above the selected tab,
			// and setDialog hangs the dialog above that arrow.
			arrowLeft = new MXSprite(XBitmap.ABitmap("system/alone/tbleft.png"));
			arrowLeft.x = buts[0].getX() + buts[0].width() / 2;
			arrowLeft.y = buts[0].getY() - arrowLeft.height - 10;
			arrowLeft.setZ(but_bac[0].z);
			arrowLeft.opacity = 0;
			arrowLeft.fadeTo(1, 0);
			arrowLeft.visible = false;
			arrowRight = new MXSprite(XBitmap.ABitmap("system/alone/tbright.png"));
			arrowRight.x = buts[0].getX() + buts[0].width() / 2;
			arrowRight.y = buts[0].getY() - arrowRight.height - 10;
			arrowRight.setZ(but_bac[0].z);
			arrowRight.opacity = 0;
			arrowRight.fadeTo(1, 0);
			arrowRight.visible = false;
	
		but_colse = new XButton(XBitmap.ABitmap("system/alone/tb1130_r11_c23.png"),
				XBitmap.ABitmap("system/alone/tb1130_r16_c23.png"), "", null, false,false, XGameValue.data.System.textYype,XGameValue.data.System.teShadowColor);
		but_colse.setX(XGameValue.canvas.xMenuOrg.getX());
		but_colse.setY(XGameValue.canvas.xMenuOrg.getY());
		but_colse.setZ(10017);
		but_colse.setOpactiy(0);
		but_colse.setFade(1, 0);
		but_colse.setVisible(true);
		// dialogBack has a fixed size. The time, count and text sprites start at 1x1 and are
		// resized by setDialog whenever a tab opens.
		dialogBack = new MXSprite(403, 277, bacColor);
		dialogBack.setZ(but_bac[0].z);
		dialogBack.opacity = 0;
		dialogBack.fadeTo(1, 0);
		dialogBack.visible = false;
		
		dialogTime=new MXSprite(1, 1,colorTouming);
		dialogTime.setZ(dialogBack.z+1);
		dialogTime.opacity = 0;
		dialogTime.fadeTo(1, 0);
		dialogTime.visible = false;
		
		dialogZishu = new MXSprite(1, 1,colorTouming);
		dialogZishu.setZ(dialogBack.z+2);
		dialogZishu.opacity = 0;
		dialogZishu.fadeTo(1, 0);
		dialogZishu.visible = false;
		
		dialogText=new MXSprite(1, 1,colorTouming);
		dialogText.setZ(dialogBack.z+1);
		dialogText.opacity = 0;
		dialogText.fadeTo(1, 0);
		dialogText.visible = false;
		
		but_download=new MXButton(XBitmap.CBitmap(1, 1), null, "下载", null, false, false, XGameValue.data.System.textYype,XGameValue.data.System.teShadowColor);
		but_download.setZ(dialogBack.z+1);
		but_download.setOpactiy(0);
		but_download.setFade(1, 0);
		but_download.isMoved = false;
		but_download.setVisible(false);

		down_back=new MXSprite(1, 1, bacColor);
		down_back.visible=false;

		// A transparent button over everything above the tab bar; updateButton uses it to leave
		// the screen while the dialog is closed.
		backbut = new XButton(XBitmap.CBitmap(XVal.GWidth, XVal.GHeight- but_bac[0].height), null, "", null, false,false, 1, colorTouming);
		backbut.setX(0);
		backbut.setY(0);
		backbut.setZ(but_bac[0].z);
		backbut.setFade(1, 0);
		backbut.isMoved = false;
		// Opens tab 0 first; because lastSelected is still -2, this call is not rejected as a
		// repeat.
		onButtonClick(0);
		
		dispTsp();
	}
	/**
	 * Releases the loading overlay, the retry and return buttons and the mobile-data prompt. Each
	 * one is nulled, so the checks in updateTbut skip it afterwards. Every item is null-checked
	 * first, so repeated calls do nothing more.
	 */
	private void dispTsp() {
		if(chongshiButton!=null){
			chongshiButton.dispose();
			chongshiButton=null;
		}
		if(exitButton!=null){
			exitButton.dispose();
			exitButton=null;
		}
		if(loadingwaitText!=null){
			loadingwaitText.dispose();
			loadingwaitText=null;
		}
		if(loadingwaitBack!=null){
			loadingwaitBack.dispose();
			loadingwaitBack=null;
		}

		if(tSprite!=null){
			tSprite.dispose();
			tSprite=null;
		}
		if(tTitleSprite!=null){
			tTitleSprite.dispose();
			tTitleSprite=null;
		}
		if(tMsgSprite!=null){
			tMsgSprite.dispose();
			tMsgSprite=null;
		}
		if(wifiXBut!=null){
			wifiXBut.dispose();
			wifiXBut=null;
		}
		if(mobXBut!=null){
			mobXBut.dispose();
			mobXBut=null;
		}
		System.out.println("加载遮罩释放完毕");
	}

	/**
	 * Called every frame, before the tabs exist and after. It handles the retry and return buttons
	 * on the loading overlay and the two buttons of the mobile-data prompt.
	 */
	private void updateTbut() {
		// 异步更新失败
		if (chongshiButton != null) {
			// A retry removes both error buttons and shows the loading text again before fetchUpdateInfo
			// is posted once more.
			if (chongshiButton.isClick()) {
				if (chongshiButton != null) {
					chongshiButton.dispose();
					chongshiButton = null;
				}
				if (exitButton != null) {
					exitButton.dispose();
					exitButton = null;
				}
				loadingwaitText.clearBitmap();
				loadingwaitText.drawText("加载中...",0,0, text_selxColor, XGameValue.CurFontSize, 0, null);
				loadingwaitText.updateBitmap();
				((OrgPlayerActivity)XVal.context).hanUpdateHandler.post(fetchUpdateInfo);
			}
		}
		if (exitButton != null) {
			if (exitButton.isClick()) {
				dispose();// 释放资源，返回
				XVal.scene = new XSGame();
			}
		}
		// While the mobile-data prompt is open, it is closed and the download started once Wi-Fi is
		// up, or once mobile data is up and inWifi is cleared. On mobile data with inWifi still set
		// (the case that opened it) the prompt stays open for the user's choice.
		if(wifiXBut!=null){
			boolean isMob = WebNet.IsMobileNet(XVal.context);// 默认手机上网
			boolean isWifi = WebNet.IsWIFI(XVal.context);// wifi
		if(isMob||isWifi){
				if(isWifi){
					dispTsp();
					up();
					//去开wifi回来直接下载
				}else{
				if(!DRemberValue.inWifi){
					dispTsp();
					up();
				}
			}
		}
		// Opens the system Wi-Fi picker. The prompt stays up, and the network check above finishes
		// it once Wi-Fi connects.
		if(wifiXBut!=null&&wifiXBut.isClick()){
			Intent intent = new Intent("android.net.wifi.PICK_WIFI_NETWORK");
			XVal.context.startActivity(intent);
		}
		}
		if(mobXBut!=null){
			// Choosing mobile data clears inWifi, so a later frame's check above starts the
			// download once mobile data is on. API levels above GINGERBREAD_MR1 use
			// ACTION_WIRELESS_SETTINGS; older ones name the settings component directly.
			if(mobXBut.isClick()){
				DRemberValue.inWifi=false;
				Intent intent;
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
		        intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
			}else{
		        intent = new Intent();
		        ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
		        intent.setComponent(comp);
		        intent.setAction("android.intent.action.VIEW");
			} 
			XVal.context.startActivity(intent);
			}
		}
	}

	/**
	 * 第二个下载界面
	 */

	private void showDownLoad() {
		// Lays out the 668 px wide download panel above the tab bar, stops tab input, and starts
		// run_downLoadForUpdate on a new thread.
		can_click_buts = false;
		jiange = 20;
		int xinghao_hight=textheigth;
		String statusText="正在下载最新更新版本，请耐心等待...";
		// If a sample speed plus the status text does not fit the panel width less the label and
		// margins, the status gets two lines. With jiange 20, the room is 668 minus the width of
		// "进度+1000kb/s" minus 40.
		if (getAdvanceWidth("1000KB/S"+statusText)>668-getAdvanceWidth("进度+1000kb/s")-jiange*2) {
			xinghao_hight=textheigth*2;
		}
		down_text_speek = new MXSprite(textwidth*5, xinghao_hight, colorTouming);
		down_text_speek.y = (buts[0].getY() - down_text_speek.height) / 2;
		down_text_speek.setZ(10011);
		down_text_speek.opacity = 0;
		down_text_speek.fadeTo(1, 0);
		
		// The status sprite takes what is left of 668 px after the label, margins and speed
		// sprite. Speed and status are then centred together, and the label sits left of the speed
		// sprite one row below.
		down_text_loading = new MXSprite((int)(668-getAdvanceWidth("进度")-jiange*2-down_text_speek.width), xinghao_hight,  
				colorTouming);
		down_text_loading.y = down_text_speek.y;
		down_text_speek.x=(XVal.GWidth-down_text_speek.width-down_text_loading.width)/2;
		down_text_loading.x = down_text_speek.x+down_text_speek.width;
		down_text_loading.setZ(10011);
		down_text_loading.opacity = 0;
		down_text_loading.fadeTo(1, 0);
		
		down_text_jindu = new XSprite((int)getAdvanceWidth("进度"),textheigth, colorTouming);
		down_text_jindu.y = down_text_speek.y + down_text_speek.height+jiange;
		down_text_jindu.x = down_text_speek.x-down_text_jindu.width-jiange;
		down_text_jindu.setZ(10011);
		down_text_jindu.opacity = 0;
		down_text_jindu.fadeTo(1, 0);
		down_text_jindu.drawText("进度", 0,0,text_Color,XGameValue.CurFontSize,0,null);
		down_text_speek.drawText("0kb/s", 0,0,text_Color,XGameValue.CurFontSize,0,null);
		
		// The prefix is shortened one character at a time from the end until it fits
		// down_text_loading's width; the remainder goes on the second line.
		if(xinghao_hight>textheigth){//需要换行
			boolean ziwei=true;
			String[] statusLines={"",""};
			int index=statusText.length();
			while(ziwei){
				index--;
				statusLines[0]=statusText.substring(0, index);
				if (getAdvanceWidth(statusLines[0])<down_text_loading.width) {
					statusLines[1]=statusText.substring(index);
					ziwei=false;
				}
			}
			down_text_loading.drawText(statusLines[0], 0,0,text_Color,XGameValue.CurFontSize,0,null);
			down_text_loading.drawText(statusLines[1], 0,textheigth,text_Color,XGameValue.CurFontSize,0,null);
			down_text_loading.updateBitmap();
		}else{
		down_text_loading.drawText(statusText, 0,0,text_Color,XGameValue.CurFontSize,0,null);
		}
		
		// A 480x15 track and fill pair holding values 0 to 100; listener sets it to the computed
		// percent.
		scrollbar=new XScrollbar(colorToBitmap(480, 15, new XColor(237, 237, 237)), 
				 colorToBitmap(480, 15,text_selxColor), 0, 100);
		scrollbar.setX(down_text_speek.x);
		scrollbar.setY((down_text_jindu.height-scrollbar.height())/2+down_text_jindu.y);
		scrollbar.setZ(down_text_speek.z);
		scrollbar.SetVisible(true);
		
		down_text_baifenbi = new MXSprite((int)getAdvanceWidth("100%"),textheigth, colorTouming);
		down_text_baifenbi.x = scrollbar.back.x+scrollbar.width()+4;
		down_text_baifenbi.y = down_text_jindu.y;
		down_text_baifenbi.setZ(down_text_speek.z);
		down_text_baifenbi.opacity = 0;
		down_text_baifenbi.fadeTo(1, 0);
		down_text_baifenbi.drawText("0%", 0,0,text_Color,XGameValue.CurFontSize,0,null);
		
			// The background is 130 px tall, plus one text line when the status wraps, and starts
			// jiange px above and left of the content.
			down_back.setWH(668, (xinghao_hight>textheigth?textheigth:0)+130, bacColor, true);
			down_back.x = down_text_jindu.x-jiange;
			down_back.y = down_text_speek.y-jiange;
			down_back.setZ(10010);
			down_back.opacity = 0;
			down_back.fadeTo(1, 0);
			down_back.visible=true;
			new Thread(run_downLoadForUpdate).start();
	}
	/**
	 * Returns a w by h bitmap filled with color, or left as XBitmap.CBitmap created it when color
	 * is null.
	 */
	private Bitmap colorToBitmap(int w, int h, XColor color) {
		Bitmap xBitmap = XBitmap.CBitmap(w, h);
		if (color != null) {
			Canvas canvas = new Canvas(xBitmap);
			Paint paint = new Paint();
			paint.setColor(color.CColor());
			canvas.drawRect(new Rect(0, 0, w, h), paint);
		}
		return xBitmap;
	}
	
	Runnable run_downLoadForUpdate=new Runnable() {
		
		// Runs on its own thread, off the frame loop. A type of -1 means tab 0 or 3 was open, and
		// the thread ends with an exception.
		@Override
		public void run(){
				if (type==-1) {
					throw new NullPointerException("type 未赋值");
				}
				//复制文件到更新目录
				String cg_game_oge_path=DRemberValue.upPathBase+XGameValue.GameGindex+"/game.oge";
				String cg_map_path=DRemberValue.upPathBase+XGameValue.GameGindex+"/map.oge";
				String c_game_oge_path=DRemberValue.PathBase+"game.oge";
				String c_map_path=DRemberValue.PathBase+"map.oge";
				File file=new File(cg_game_oge_path);
				File file2=new File(cg_map_path);
				File file3;
				// If either working copy is missing from this game's update directory, both are
				// copied from PathBase and the base game.in is removed.
				if(!file.exists()||!file2.exists()){
					 OWRFile.oneCopySd(c_game_oge_path, cg_game_oge_path);
					 OWRFile.oneCopySd(c_map_path, cg_map_path);
					 file3=new File(DRemberValue.PathBase+"game.in");
					if(file3.exists()){
					try {
						file3.delete();
					} catch (Exception e) {}
					}
				}
				file3=new File(DRemberValue.upPathBase+ XGameValue.GameGindex + "/game.in");
			
				//记录初始大小
				if(!file3.exists()){
				int initialSize=(int) file.length();//新下的初始大小
				 new DDownOverData(DRemberValue.guid,0,initialSize,DRemberValue.upPathBase+ XGameValue.GameGindex + "/").WriteDownOverFile();
				}
				//网络判断
				boolean isMob = WebNet.IsMobileNet(XVal.context);// 默认手机上网
				boolean isWifi = WebNet.IsWIFI(XVal.context);// wifi
				// The download starts at once unless the phone is on mobile data with inWifi set.
				// That case, and having no network at all, show the mobile-data prompt, which
				// updateTbut then watches.
				if(isMob||isWifi){
					if(!(isMob&&DRemberValue.inWifi)){
						up();//开启更新
					}else{
						showLiuMob();
					}
				}else{
					showLiuMob();//手机流量提示
				}
		}
	};
	
	
	
	/**
	 * 下载更新函数
	 */
	private void up() {
		// Starts the update through the alone field with the current type; progress and results
		// arrive at listener.
		alone.startCheckForUpdate(listener,type);
	}
	
	/**
	 * Called from the download thread. It builds a prompt panel eight text lines tall with a
	 * title, the estimated size and two buttons. The size is the selected entry's update size
	 * minus the length of the local game.oge, formatted for display.
	 */
	private void showLiuMob(){
		tSprite = new MXSprite((int)getAdvanceWidth("您将使用流量下载扩展包（250.2MB）"), textheigth*8, bacColor);
		tSprite.x = (XVal.GWidth-tSprite.width)/2;
		tSprite.y = (XVal.GHeight-tSprite.height)/2;
		tSprite.setZ(10020);
		tSprite.opacity = 0;
		tSprite.fadeTo(1, 0);
		tSprite.visible=true;
		//--------
		tTitleSprite = new MXSprite(textwidth*4, textheigth, colorTouming);
		tTitleSprite.x = tSprite.x+(tSprite.width-tTitleSprite.width)/2;
		tTitleSprite.y = tSprite.y+10;
		tTitleSprite.setZ(tSprite.z+1);
		tTitleSprite.opacity = 0;
		tTitleSprite.fadeTo(1, 0);
		tTitleSprite.visible=true;
		tTitleSprite.drawText("温馨提示",0,0,text_Color,XGameValue.CurFontSize,0,null);
		//------
		tMsgSprite=new MXSprite(tSprite.width, textheigth, colorTouming);
		tMsgSprite.x=tSprite.x;
		tMsgSprite.y=tTitleSprite.y+tTitleSprite.height*3;
		tMsgSprite.setZ(tTitleSprite.z);
		tMsgSprite.opacity = 0;
		tMsgSprite.fadeTo(1, 0);
		tMsgSprite.visible=true;
		String gameSiz = Formatter.formatFileSize(XVal.context, updateInfo.get(lastSelected).getSize()-new File(DRemberValue.PathBase+"game.oge").length());
		tMsgSprite.drawText("您将使用流量下载扩展包（"+gameSiz+"）", 0,0,text_Color,XGameValue.CurFontSize,0,null);
		
		wifiXBut=new XButton(XBitmap.CBitmap((int)getAdvanceWidth("去开启WIFI"),textheigth),null,"去开启WIFI",null,false,false,1,colorTouming);
		wifiXBut.setX((tSprite.width/2-wifiXBut.width())/2+tSprite.x);
		wifiXBut.setY(tMsgSprite.y+textheigth*3);
		wifiXBut.setZ(tMsgSprite.z);
		wifiXBut.setOpactiy(0);
		wifiXBut.setFade(1, 0);
		wifiXBut.setVisible(true);
		wifiXBut.draw1.drawText("去开启WIFI", 0, 0, text_Color, XGameValue.CurFontSize, 0, null);
		
		mobXBut=new XButton(XBitmap.CBitmap((int)getAdvanceWidth("使用流量下载"),textheigth),null,"使用流量下载",null,false,false,1,colorTouming);
		mobXBut.setX((tSprite.width/2-wifiXBut.width())/2+tSprite.x+tSprite.width/2);
		mobXBut.setY(wifiXBut.getY());
		mobXBut.setZ(tMsgSprite.z);
		mobXBut.setOpactiy(0);
		mobXBut.setFade(1, 0);
		mobXBut.setVisible(true);
		mobXBut.draw1.drawText("使用流量下载", 0, 0, text_Color, XGameValue.CurFontSize, 0, null);
	}
	/**
	 * 在offx处显示第i项的更新详情弹框
	 */
	private void setDialog(int offx,MXSprite mxSprite,int i){
		// Positions and fills the details dialog for entry i, starting at offx, above mxSprite. If
		// the dialog would reach the close button at the right edge, offx is pulled left. With
		// GWidth 1280, a 60 px close button and offx 960, 960+403 exceeds 1220, so offx becomes
		// 1280-403-10-60 = 807.
		if (dialogBack.width+offx>XVal.GWidth-but_colse.width()) {
			offx=XVal.GWidth-dialogBack.width-10-but_colse.width();
		}
		dialogTime.clearBitmap();
		dialogZishu.clearBitmap();
		but_download.update();
		dialogText.clearBitmap();
		dialogBack.x=offx;
		dialogBack.y=mxSprite.y-dialogBack.height;
		//时间
		dialogTime.setWH((int)getAdvanceWidth(updateInfo.get(i).getTime()), textheigth, colorTouming, true);
		dialogTime.drawText(updateInfo.get(i).getTime(),0,0, text_selxColor, XGameValue.CurFontSize,0,null);
		dialogTime.x=dialogBack.x+10;
		dialogTime.y=dialogBack.y+10;
		//字数
		dialogZishu.setWH((int)getAdvanceWidth("10000字"), textheigth, colorTouming, true);
		dialogZishu.drawText(updateInfo.get(i).getTextnum(),0,0, text_selxColor, XGameValue.CurFontSize,0,null);
		dialogZishu.x=dialogBack.x+dialogBack.width-10-dialogZishu.width;
		dialogZishu.y=dialogTime.y;
		//按钮
		but_download.setWH((dialogZishu.x+dialogZishu.width-dialogTime.x), 61, text_selxColor,text_Color, true);
		but_download.setX(dialogTime.x);
		but_download.setY(dialogBack.y+dialogBack.height-but_download.height()-20);
		but_download.drawTitles("下载",new XColor(255, 255, 255),XGameValue.CurFontSize,0,null);
		//信息背景
		dialogText.setWH((dialogZishu.x+dialogZishu.width-dialogTime.x), (but_download.getY()-10)-(dialogTime.y+dialogTime.height+10), colorTouming, false);
		dialogText.x=dialogTime.x;
		dialogText.y=dialogTime.y+dialogTime.height+10;
		//信息------
		updateTextSize(updateInfo.get(i).getMsg(), dialogText.width);
		// maxnum is how many whole lines fit. maxline is the last start line that still fills the
		// window, or 0 when all the text fits.
		maxnum=(int)((1f*dialogText.height)/textheigth);
		maxline = Math.max(lines.size()-maxnum,0);
		updateText(dialogText);
		dialogBack.visible=dialogTime.visible=dialogZishu.visible=dialogText.visible=true;
		//都出来了再出下载按钮
        System.out.println("type:"+type);
        System.out.println("DRemberValue.type:"+DRemberValue.type);
		// && binds tighter than ||, so the button shows for type 3 with DRemberValue.type 2, or
		// for type 1 with DRemberValue.type 2 or 3. Since type is 3 or 1 only for tabs 1 and 2,
		// tabs 0 and 3 never show it.
		if(type==3&&DRemberValue.type==2
			||type==1&&(DRemberValue.type==2||DRemberValue.type==3)){
			but_download.setVisible(true);
		}else{
			but_download.setVisible(false);
		}
	}
	/**
	 * Shows or hides all dialog parts together and always hides both arrows; any exception is
	 * logged and ignored.
	 */
	private void setDialog(boolean is){
		try {
		dialogBack.visible=dialogTime.visible=dialogZishu.visible=dialogText.visible=is;
		but_download.setVisible(dialogBack.visible);
		arrowLeft.visible = false;
		arrowRight.visible = false;
		} catch (Exception e) {
			System.out.println("setDialog"+e.toString());
			Log.e("null", e.toString());
		}
	}
	/**
	 * A selected tab is redrawn with frontColor and the highlight text colour, and its icon gets
	 * isMoved; deselecting restores both. Nothing is drawn after dispose.
	 */
	private void setButSelected(int i,boolean is){
		if(isDispose==false){
			if(is){
				but_bac[i].clearBitmap();
				but_bac[i].setWH(width, 84, frontColor);
				but_bac[i].drawText(str_title[i],titleX,titleY,text_selxColor,XGameValue.CurFontSize,0,null);
				but_bac[i].updateBitmap();
				states[i].isMoved = true;
			}else{
				but_bac[i].clearBitmap();
				but_bac[i].setWH(width, 84, bacColor);
				but_bac[i].drawText(str_title[i],titleX,titleY,text_Color,XGameValue.CurFontSize,0,null);
				but_bac[i].updateBitmap();
				states[i].isMoved=false;
				states[i].update();
			}
		}
	}
	/**
	 * Switches to tab i (0 to 3), or with -3 starts the download of the open tab. Clicking the
	 * open tab again returns at once. Tabs 1 and 2 set type to 3 and 1, other tabs set -1, and -3
	 * keeps the open tab's type.
	 */
	private void onButtonClick(int i) {
		if (lastSelected == -2) {
			lastSelected = i;
		} else {
			if (lastSelected == i) {
				// 相同时不处理
				return;
			}
		}
		if(i==1||i==2){
			if(i==1){
				type=3;
			}else{
				type=1;
			}
		}else if(i!=-3){
			type=-1;
		}
		boolean bb1 = false;
		boolean bb2 = false;
		boolean bb3 = false;
		boolean bb4 = false;
		if (i!=-3) {
			lastSelected = i;
		}
		switch (i) {
		// Tab 0's dialog starts at x 0, and tabs 1 to 3 at tab width * i; only tab 3 uses the
		// right arrow.
		case 0:
			bb1 = true;
			arrowLeft.x = buts[0].getX() + buts[0].width() / 2;
			arrowLeft.y = buts[0].getY() - arrowLeft.height - 10;
			arrowLeft.visible = true;
			arrowRight.visible = false;
			setDialog(0, arrowLeft, i);
			break;
		case 1:
			bb2 = true;
			arrowLeft.x = buts[1].getX() + buts[1].width() / 2;
			arrowLeft.y = buts[1].getY() - arrowLeft.height - 10;
			arrowLeft.visible = true;
			arrowRight.visible = false;
			setDialog(but_bac[i].width*i, arrowLeft, i);
			break;
		case 2:
			bb3 = true;
			arrowLeft.x = buts[2].getX() + buts[2].width() / 2;
			arrowLeft.y = buts[2].getY() - arrowLeft.height - 10;
			arrowLeft.visible = true;
			arrowRight.visible = false;
			setDialog(but_bac[i].width*i, arrowLeft, i);
			break;
		case 3:
			bb4 = true;
			arrowRight.x = buts[3].getX() + buts[3].width() / 2;
			arrowRight.y = buts[3].getY() - arrowRight.height - 10;
			arrowLeft.visible = false;
			arrowRight.visible = true;
			setDialog(but_bac[i].width*i, arrowRight, i);
			break;
		case -3:
			setDialog(false);
			showDownLoad();
			break;
		case -1:
			setDialog(false);
		default:
			break;
		}
		startline = 0;
		// The advert is skipped for -1 and -3. If loading or scaling it fails, the previous
		// background stays.
		if (i != -1&&i!=-3) {
			try {
			Bitmap update_bac = XBitmap.BBitmap(updateInfo.get(i).getAdvert());
			if (update_bac != null) {
				float scaleX = (float) XVal.GWidth / update_bac.getWidth();
				float scaleY = (float) XVal.GHeight / update_bac.getHeight();
				Bitmap bit = big(update_bac, scaleX, scaleY);
				backSprite.setBitmap(bit);
				backSprite.updateBitmap();
			}
			} catch (Exception e) {
			}
		}
		// After a tab click exactly one tab is highlighted; after -3 all four flags stay false, so
		// every tab is drawn unselected.
		setButSelected(0, bb1);
		setButSelected(1, bb2);
		setButSelected(2, bb3);
		setButSelected(3, bb4);
		
		// startline was reset to 0 above, so the text redraws from its first line.
		updateText(null);
	}
	/**
	 * Returns a new bitmap scaled by the two factors with filtering; onButtonClick uses it to
	 * stretch an advert to the screen.
	 */
	private Bitmap big(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}


	/**
	 * 移动更新内容<br>
	 * startline 设置开始行
	 */
	private boolean updateMove() {
		// Returns true while the finger drags on the dialog text, which tells update() to skip
		// button handling on that frame.
		boolean isSelect = false;
		if (XInput.OnTouchMove == true) {
			if (dialogText.isSelected()) {
				isSelect = true;
				// Each 10 px of finger movement scrolls one line. The result is clamped to
				// 0..maxline, and TouchDY moves by the lines scrolled, so the rest of the movement
				// counts on the next frame.
				int off = (int) (XInput.TouchDY - XInput.TouchY)/10;
				startline += off;
				if (startline >= maxline)
					startline = maxline;

				if (startline <= 0)
					startline = 0;
				updateText(null);
				XInput.TouchDY -= off * 10;
			}
		}
		return isSelect;
	}

}
