/*
 * Seeds the DRemberValue globals from resources, saved preferences, the device's UI mode and its
 * network state, then starts CheckUpService and OrgPlayerActivity and closes itself. The globals
 * are filled before either intent is built because the service intent carries type, ver and
 * upServerAction read back from them.
 */
package com.orange.org_player_new_alone123;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.orange.org_player_new_alone13342.R;

import game.update.CheckUpService;
import game.update.Upinfo;

import java.util.ArrayList;

import main.alipay.Aplipayinfo;
import main.box.data.DDeviceInfor;
import main.box.data.DNewDoods;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

/** Launcher: sets the start state, starts the update check and opens the player. */
public class MainActive extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DRemberValue.BoxContext = getApplicationContext();
		DRemberValue.PathBase = getFilesDir().getAbsolutePath() + "/game/";
		DRemberValue.upPathBase = getFilesDir().getAbsolutePath() + "/up/";
		DRemberValue.gameName = getString(R.string.app_name);
		XGameValue.GameName = DRemberValue.gameName;
		// Integer.valueOf throws NumberFormatException when org_gindex is not a plain integer,
		// which ends the launch here.
		DRemberValue.gindex = Integer.valueOf(getString(R.string.org_gindex));
		DRemberValue.type = SPUtils.get(this, "type", 2);
		DRemberValue.packSizeType = 0;
		DRemberValue.ver = SPUtils.get(this, "dabver", 0);
		DRemberValue.device = new DDeviceInfor(this);
		DRemberValue.LoadBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		DRemberValue.goods = new ArrayList<DNewDoods>();
		DRemberValue.listInfo = new ArrayList<Upinfo>();
		DRemberValue.aplipayinfo = new Aplipayinfo();
		DRemberValue.isRecSave = true;
		DRemberValue.RecSaveState = 0;
		// "0" marks a television (OrgPlayerActivity turns it into XVal.isTV)
		int uiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
		// Masking with UI_MODE_TYPE_MASK drops the night-mode bits, so only the device type picks
		// the value.
		DRemberValue.isTV = uiMode == Configuration.UI_MODE_TYPE_TELEVISION ? "0" : "1";
		NetworkInfo net = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no active network, so the null check leaves
		// HaveWeb false then. The value is read once at launch.
		DRemberValue.HaveWeb = net != null && net.isConnected();
		DRemberValue.shouOrgMenu = true;
		// Built from the package name and handed to the service as upAction.
		DRemberValue.upServerAction = getPackageName() + ".upService";

		Intent check = new Intent(this, CheckUpService.class);
		check.putExtra("upAction", DRemberValue.upServerAction);
		check.putExtra("type", DRemberValue.type);
		check.putExtra("ver", DRemberValue.ver);
		check.putExtra("gameStutas", -1);
		startService(check);

		Intent play = new Intent(this, OrgPlayerActivity.class);
		// Forwards the launcher's "ss" extra, or -1 when the starting intent has none.
		play.putExtra("ss", getIntent().getIntExtra("ss", -1));
		startActivity(play);
		// finish() drops this activity from the back stack, so leaving the player does not return
		// to it.
		finish();
	}
}
