/*
 * Shows a team image and opens a forum web page over it. Init draws the image at 0.75 scale on a
 * high layer and places a blank, transparent 226x75 button at (366,421) as a tap area. A click
 * posts InWeb to the UI thread, which inflates a layout with a WebView and a back button and adds
 * it to the activity. The back key, or the layout's back button, disposes the sprites and returns
 * to XSGame. When the web layout is up, it also sends message 0 to the activity's handler and
 * drops the view references. bt is set on the UI thread and read by update to tell whether the web
 * layout is showing.
 */
package game.scene.newAlone;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.orange.org_player_new_alone13342.R;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;

import main.box.data.DRemberValue;
import main.test.opalyer.OrgPlayerActivity;

/**
 * 展示制作团队的图
 * 
 * */
@SuppressLint("NewApi")
public class Make_view extends SBase {
	private XSprite sprite;
	private XButton joinButton;
	private LayoutInflater inflater;
	private Button bt;
	// ---------
	private View mainView;
	private ViewGroup.LayoutParams layoutParams;

	// Init
	@Override
	public void Init() {
		sprite = new XSprite(XBitmap
				.ABitmap("system/newalone/APP_make.jpg"));
		sprite.x = 0;
		sprite.y = 0;
		sprite.scaleTo(0.75f, 0.75f, 1);
		sprite.setZ(10000);
		// The blank bitmap and zero-alpha text colour make the button an invisible tap area over
		// the image.
		joinButton = new XButton(XBitmap.CBitmap(226, 75), null, "", null,
				false, false, 0, new XColor(255, 255, 255, 0));
		joinButton.setX(366);
		joinButton.setY(421);
		// Two layers above the image so the tap area receives the touch.
		joinButton.setZ(sprite.z + 2);
		joinButton.setFade(1, 1);
	}

	// Dispose
	@Override
	public void dispose() {
		if (sprite != null) {
			sprite.dispose();
			sprite = null;
		}
		if (joinButton != null) {
			joinButton.dispose();
			joinButton = null;
		}
	}

	// Update
	@Override
	public void update() {
		// Without the web layout, back only disposes and returns to the game scene.
		if (XInput.BackButton && bt == null) {
			XInput.BackButton = false;
			dispose();
			XVal.scene = new XSGame();
		} else if (XInput.BackButton && bt != null) {
			XInput.BackButton = false;
			dispose();
			((OrgPlayerActivity) XVal.context).handler_setCon
					.sendEmptyMessage(0);
			bt = null;
			mainView = null;
			inflater = null;
			XVal.scene = new XSGame();
		}
		if (joinButton != null && joinButton.isClick()) {
			((OrgPlayerActivity) XVal.context).runOnUiThread(new InWeb());
		}
	}

	// ---------加入我们本界面内部使用的内部类
	class InWeb implements Runnable {
		public InWeb() {

		}

		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void run() {
			// Runs on the UI thread because Android views must be created and added there.
			inflater = ((OrgPlayerActivity) XVal.context).getLayoutInflater();
			mainView = inflater.inflate(R.layout.make_dialog,
					null);
			bt = mainView.findViewById(R.id.a_back);
			// ----------
			WebView webView = mainView.findViewById(R.id.webView);
			// WebSettings
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			// ---------启用DOM存储
			webView.getSettings().setDomStorageEnabled(true);
			// ---------启用数据库
			webView.getSettings().setDatabaseEnabled(true);
			// The database and app cache path stays null when DRemberValue.BoxContext is null.
			String databasePath = null;
			if (DRemberValue.BoxContext != null) {
				databasePath = DRemberValue.BoxContext.getFilesDir()
						.getAbsolutePath() + "/webcache";
			}
			webView.getSettings().setDatabasePath(databasePath);
			// ---------启用应用缓存
			webView.getSettings().setAppCachePath(databasePath);
			webView.getSettings().setAppCacheEnabled(true);
			// ----------
			webView.loadUrl("http://bbs.gameplatform.example/");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true after loading the URL here keeps every followed link inside
					// this WebView.
					view.loadUrl(url);
					return true;
				}
			});
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			// ----------
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Mirrors the back-key branch in update, so both exits leave the same state.
					dispose();
					((OrgPlayerActivity) XVal.context).handler_setCon
							.sendEmptyMessage(0);
					bt = null;
					mainView = null;
					inflater = null;
					XVal.scene = new XSGame();
				}
			});
			((OrgPlayerActivity) XVal.context)
			.addContentView(mainView, layoutParams);
		}

	}
}
