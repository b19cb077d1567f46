/*
 * Owns the in-game drawing layer: 50 picture sprites and the moving-picture groups in one
 * viewport, six message boxes, the choice widgets, menu buttons, weather, screen shake, a
 * full-screen flash and the fast-forward indicator. The constructor builds all of it. Update
 * advances it once per frame. Clear returns it to a blank state and Dispose releases it for good.
 * SaveData and LoadData write and read the pictures, background audio and the first message box
 * through one stream, in one fixed order. Shake and flash are frame counters stepped by Update,
 * and the shake ends up as a random offset on the viewport.
 */
package game.canvas;

import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import game.scene.XFloatButton;

import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import main.box.data.DRemberValue;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;
import main.zhangyue.APopToastTip;

public class CMain {
    /**
     * Exactly 50 slots are built in the constructor and Clear never replaces them. Each slot's z
     * equals its index, and LoadPic and SavePic walk every slot in index order.
     */
    public XSprite[]       GamePictrue;                    // 图片管理
    /**
     * Clear disposes this instance and swaps in a new one, so a reference kept across a Clear
     * points at disposed sprites.
     */
    public CMovePic        movePicParts;                   // 移动文字图片数组
    public XFloatButton    xFloatButton;
    public XButton         shop;                           // ゲーム内ショップ

    /**
     * SpeedFastInit rebuilds this on construction and on Clear. Dispose sets it to null, which is
     * why Update checks it for null.
     */
    public CSpeedFast      speedFast;

    public  CLihuiControl        picControl;               // 立绘管理 ----------------
    public  CWeather             weather                 ;
    /**
     * Six boxes, and only box 0 is saved and restored. The four XGameValue flag arrays are sized
     * to match and indexed by box number.
     */
    public  CMessage[]           message                 ; // メッセージ -----------
    public  CButtonChoice        ButtonChoice            ;
    public  CTextChoice          TextChoice              ;
    public  XButton              menu, guide             ;
    public  XButton              xMenuOrg                 ;
    public  XSprite              spriteIsUp              ;

    // private variable ----------------------------------------------------------------------------------------------------------------------------------
    private  Random          r                                 = new Random();
    /**
     * Shake state read by UpdateShack. Shake is the current offset in pixels and ShakeDirection is
     * the signed step multiplier. ShakeDuration counts frames down, and -1 keeps the shake running
     * until ShakeInit or StartShack changes it.
     */
    private  int             ShakePower                        ; // 震え強度
    private  int             ShakeSpeed                        ; // 震え速さ
    private  int             ShakeDuration                     ; // 震え時間
    private  int             ShakeDirection                    ; // 震え方向
    private  int             Shake                             ; // 震え位置
    /**
     * Frames left in the current flash fade; 0 means no fade is running.
     */
    private  int             FlashDuration                     ;
    private  XSprite         flashSprite                      ; // フラッシュ用画像
    public   XViewport       viewport                        ; // 画面ビューポート

    public CMain(){
        // Game-sized viewport shared by the pictures, the moving parts and the weather.
        // updateViewPort writes the shake offset into its ox and oy.
        viewport                 = new XViewport(0, 0, XVal.GWidth, XVal.GHeight);  // 初始化视图 游戏中使用的
        viewport.setZ(1000 )                                                         ;
        // A 1x1 bitmap is enough because StatFlash zooms this sprite to the full screen size
        // before filling it.
        this.flashSprite         = new XSprite(XBitmap.CBitmap(1,1))                 ; // フラッシュ用画像
        flashSprite.setZ(4999                                                      ); // フラッシュレベル
        // 画像配列
        GamePictrue = new XSprite[50];
        for (int i = 0; i < GamePictrue.length; i++) {
            // Placeholder 1x1 bitmap until LoadPic or game code assigns a real one.
            GamePictrue[i]     = new XSprite(XBitmap.CBitmap(1,1),viewport);
            GamePictrue[i].opacity  = 1.0f                              ;
            GamePictrue[i].setZ(i                                       );
            GamePictrue[i].visible  = true;
        }
        movePicParts                =   new CMovePic(this.viewport)     ;                             // 移动文字图片数组
        picControl                  =   new CLihuiControl()             ;           // 立绘管理
        message                     =   new CMessage[6]   ;           // メッセージ
        XGameValue.MessageFaceShow     =   new boolean[6]   ;           // メッセージ表情是否显示
        XGameValue.MessageNameShow     =   new boolean[6]   ;           // メッセージ名前是否显示
        XGameValue.MessageTalkWin      =   new boolean[6]   ;           // メッセージウィンドー是否显示
        XGameValue.MessageTalkMsgWin   =   new boolean[6]   ;           // メッセージテキストウィンドー是否显示

        for (int i = 0; i < message.length; i++) {
            try {
                message[i]               =   new CMessage(i )                       ; // 对话框
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("org", "对加框加载异常" );
                APopToastTip.showTextToast(DRemberValue.BoxContext, "对话框加载异常，请重新下载该游戏");
                OrgPlayerActivity.ExitGame();
            }
            // Each message box gets its own level 20 apart starting at 5000, so box 0 is at 5000
            // and box 5 at 5100. That puts them above the pictures (z 0 to 49) and just above the
            // flash sprite at 4999.
            message[i].SetLevel(2*2500 + (i * 20 )                           );
            XGameValue.MessageFaceShow[i]    = false                             ;
            XGameValue.MessageNameShow[i]    = false                             ;
            XGameValue.MessageTalkWin[i]     = false                             ;
            XGameValue.MessageTalkMsgWin[i]  = false                             ;
        }
        ButtonChoice     =   new CButtonChoice()                         ;
        TextChoice       =   new CTextChoice()                           ;
        // 按钮图片及文字
        menu             =   new XButton(
                XBitmap.ABitmap("system/game_menu.png"),
                null, "", null,
                false, false, XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
        // The menu starts above the top edge at opacity 0, then over 60 frames it slides to the
        // top-right corner and fades in. It is created hidden.
        menu.setZ(5100);
        menu.setOpactiy(0                                  )                    ;
        menu.setX(XVal.GWidth - menu.width())                                    ;
        menu.setY(0 - menu.height()        )                                    ;
        menu.setSlide(XVal.GWidth - menu.width(), 0, 60 )  ;
        // 淡入
        menu.setFade(1.0f, 60   )                           ;
        menu.setCale(1.0f, 1.0f, 60)                        ;
        menu.setVisible(false)                                                   ;
        // TV builds get a guide button just left of the menu. Otherwise, when
        // DRemberValue.shouOrgMenu is set, an extra button goes under the menu.
        if (XVal.isTV) {  // TV版本
            guide                               =   new XButton(
                    XBitmap.ABitmap("system/guide.png"),
                    null, "", null,
                    false, false, XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
            guide.setZ(5100);
            guide.setOpactiy(0          )                        ;
            guide.setX(XVal.GWidth - menu.width() - guide.width())       ;
            // The start y is 10 minus 60% of the height. For a 50 px button that is -20, so it
            // begins mostly off screen and slides down to y 10.
            guide.setY((int) (10 - guide.height() * 0.6)       )       ;
            guide.setSlide(XVal.GWidth - menu.width() - guide.width(), 10, 60)   ;
            guide.setFade(1.0f, 60)       ;
            guide.setCale(1.0f, 1.0f, 60) ;
            guide.setVisible(false)                                ;
        }else if(DRemberValue.shouOrgMenu) {
            xMenuOrg           =   new XButton(XBitmap.ABitmap("system/alone/tb1130_r11_c23.png"),XBitmap.ABitmap("system/alone/tb1130_r16_c23.png"),"", null,false, false, XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor  )                      ;
            xMenuOrg.setZ(5100);
            // Centred under the menu: a 100 px menu and a 60 px button give an offset of 20.
            // menu.getY() still holds -height here, so the button starts above the screen and
            // slides to menu.height() + 30.
            xMenuOrg.setX(menu.getX() + (menu.width() - xMenuOrg.width()) / 2    )      ;
            xMenuOrg.setY(menu.getY()      )                                        ;
            xMenuOrg.setSlide(menu.getX() + (menu.width() - xMenuOrg.width()) / 2, menu.height() + 30, 60 )    ;
            xMenuOrg.setOpactiy(0          )                                        ;
            xMenuOrg.setFade(1.0f,60)                                ;
            xMenuOrg.setCale(1.0f, 1.0f, 60  )                       ;
            xMenuOrg.setVisible(false      )                                        ;
        }

        // WeatherInit builds the weather on the viewport, so these calls must stay after the
        // viewport is created.
        ShakeInit();         // 震え初期化
        FlashInit();         // 初始化闪烁画面
        WeatherInit();       // 天气初始化
        SpeedFastInit();     // 速进管理

    }

    // 震え機能の初期化
    private  void ShakeInit() {
        ShakePower = 0;
        ShakeSpeed = 0;
        ShakeDuration = 0;
        // A direction of 1 makes the next shake start moving in the positive direction.
        ShakeDirection = 1;
        Shake = 0;
    }
    private void updateFalsh() {
        // Scales opacity by (d-1)/d and then counts down, which gives a linear fade. From 1.0 over
        // 4 frames it goes 0.75, 0.5, 0.25, 0, reaching zero on the frame the counter reaches 0.
        if (FlashDuration >= 1) {
            int d = FlashDuration;
            flashSprite.opacity = flashSprite.opacity * (d - 1) / d;    // 透明度
            FlashDuration--;                                // 闪烁剩余时间减1
        }
    }
    // 各种画面清除
    public  void  Clear(){
        // 画像クリア
        for (XSprite x: GamePictrue) {
            // Picture slots are kept but lose their bitmap and visibility, so LoadPic or game code
            // can fill the same slots again.
            x.opacity  = 0;
            x.visible  = false;
            x.setBitmap(null);
        }

        // Each helper disposed in Clear is rebuilt before Clear returns, so Update can run
        // straight after it.
        movePicParts.dispose();
        ShakeInit();                // 震え機能の初期化
        FlashInit();                // 闪烁画面初期化
        weather.dispose();
        WeatherInit();              // 天气初始化
        TextChoice.Dispose();
        ButtonChoice.Dispose();
        speedFast.dispose();

        TextChoice               = new CTextChoice()                                                 ;
        ButtonChoice             = new CButtonChoice()                                               ;
        movePicParts             =   new CMovePic(this.viewport)
                     ;                           // 移动文字图片数组
        // FlashInit only stops the countdown, so the flash sprite is hidden here by zeroing its
        // opacity.
        flashSprite.opacity         =  0                                                        ;  // 透明度

        // 対话框清除
        for (CMessage f : message) {
            if (f != null) {
                f.visible(false);
                f.MegboxClear();
            }
        }

        if (menu != null) {
            menu.setVisible(false);
        }

        if(xMenuOrg != null) {
            xMenuOrg.setVisible(false);
        }

        // guide exists only on TV, the same condition under which the constructor creates it.
        if (XVal.isTV) {
        guide.setVisible(false);
        }

        SpeedFastInit();

        // The float button is read from XGameValue.canvas rather than from this object's own
        // field.
        if (XGameValue.canvas.xFloatButton != null) {
            XGameValue.canvas.xFloatButton.dispose();
            XGameValue.canvas.xFloatButton=null;
        }
    }
    public  void Dispose() {
        // Releases every sprite, widget and the viewport and nulls the fields. Update, Clear and
        // the save and load methods would then dereference null, so the object must not be used
        // again.
        for (int i = 0; i < GamePictrue.length; i++) {
            GamePictrue[i].dispose();
            GamePictrue[i] = null;
        }

        movePicParts.dispose();
        GamePictrue = null;

        flashSprite.dispose();
        flashSprite = null;

        for (CMessage f : message) {
            if (f != null) {
                f.Dispose();
            }
        }
        message = null;

        TextChoice.Dispose();
        TextChoice = null;

        ButtonChoice.Dispose();
        ButtonChoice = null;

        weather.dispose();
        weather = null;

        viewport.dispose();
        viewport = null;

        if (XVal.isTV) {
        guide.dispose();
        guide = null;
        }
        menu.dispose();
        menu = null;

        if (xMenuOrg != null) {
        xMenuOrg.dispose();
        }
        xMenuOrg = null;

        speedFast.dispose();
        speedFast = null;

        if (XGameValue.canvas.xFloatButton != null) {
            XGameValue.canvas.xFloatButton.dispose();
            XGameValue.canvas.xFloatButton=null;
        }
    }
    // 画面消去
    public void FadeOut() {
        // Pictures fade to opacity 0 over 30 frames but keep their bitmaps and visibility. The
        // moving-picture groups are left alone.
        for (int i = 0; i < GamePictrue.length; i++) {
            GamePictrue[i].fadeTo(0f, 30);
        }
        TextChoice.CloseChoice();
        ButtonChoice.CloseChoice();
    }

    // 闪烁初始化
    public void FlashInit() {
        // Stops the flash countdown only; the flash opacity is left as it is.
        FlashDuration = 0;
    }

    public  void LoadData(OWRFile r) {
        // Clear runs first so the load starts from a blank screen. The reads must follow
        // SaveData's write order: pictures, then audio, then message.
        Clear();                    // 画面清除
        LoadPic(r );                // 图片
        LoadMusic(r );              // 音频
        LoadMsg(r );                // メッセージ
    }

    // メッセージ
    public  void LoadMsg(OWRFile r) {
        // Layout: a nonzero flag, then a line count, then that many strings. The lines go only
        // into box 0.
        if (r.read_int32() != 0) {
            String[] msg = new String[r.read_int32()];
            for (int i = 0; i < msg.length; i++) {
                msg[i] = r.read_string();
            }
            message[0].Talk(msg, false, true);
        }
    }

    // 读取存档的音频
    public  void LoadMusic(OWRFile r) {
        // Two pairs of path then volume, BGM before BGS, the same layout SaveMusic writes.
        String BgmP = r.read_string();
        int    BgmV = r.read_int32() ;
        OAudio.StartBGM(BgmP, BgmV)    ;
        String BgsP = r.read_string();
        int    BgsV = r.read_int32() ;
        OAudio.StartBGS(BgsP, BgsV)    ;
    }

    // 加载图片
    public void LoadPic(OWRFile r) {
        // Each of the 50 slots reads seven fields: path, x, y, opacity out of 255, visible flag,
        // and X and Y zoom as percentages.
        for (int i = 0; i < GamePictrue.length; i++) {
            XSprite pic = GamePictrue[i];
            String filename = r.read_string();
            pic.setBitmap(OBitmap.LoadBitamp(filename));
            pic.tag = new Hashtable();                          // SavePic reads the path from here
            ((Hashtable) pic.tag).put("path", filename);
            pic.x = r.read_int32();
            pic.y = r.read_int32();                                // Y座標
            // 255 becomes 1.0 and 128 becomes about 0.502.
            pic.opacity = r.read_int32() * 1.0f / 255.0f; // 透明度
            pic.visible = r.read_int32() != 0;                  // 表示判定
            // Stored as a percentage, so 150 becomes a zoom of 1.5.
            pic.zoomX = r.read_int32() * 1.0f / 100.0f;   // X方向のズーム率
            pic.zoomY = r.read_int32() * 1.0f / 100.0f;   // y方向のズーム率
        }
    }

    // 存档
    public void SaveData(List<Byte> bytes) {
        // This order is the contract LoadData reads back.
        SavePic(bytes);
        SaveMusic(bytes );
        SaveMsg(bytes   );
    }

    // メッセージ
    public  void  SaveMsg(List<Byte> bytes) {
        // Writes 0 when box 0 holds no text. Otherwise it writes 1, the line count and each line.
        if (message[0].Args == null) {  // 表示メッセージ
            OWRFile.writeInt(0, bytes);
        } else {
            OWRFile.writeInt(1, bytes);
            OWRFile.writeInt(message[0].Args.length, bytes);
            for (int i = 0; i < message[0].Args.length; i++) {
                OWRFile.writeString(message[0].Args[i], bytes);
            }
        }
    }
    public void SaveMusic(List<Byte> bytes) {
        // 背景音楽
        OWRFile.writeString(XGameValue.system.BgmP, bytes);
        OWRFile.writeInt(XGameValue.system.BgmV, bytes);
        // 背景音響
        OWRFile.writeString(XGameValue.system.BgsP, bytes);
        OWRFile.writeInt(XGameValue.system.BgsV, bytes);
    }

    public void  SavePic(List<Byte> bytes) {
        // 画像
        for (int i = 0; i < GamePictrue.length; i++) {
            XSprite pic = GamePictrue[i];
            // A missing tag or path is written as an empty path, so every slot's record stays
            // seven fields long.
            String filenameString = "";
            if(pic.tag != null) {
                filenameString = (String) ((Hashtable) pic.tag).get("path");
            }
            if (filenameString == null) {
                filenameString = "";
            }
            OWRFile.writeString(filenameString, bytes);
            OWRFile.writeInt(pic.x, bytes);
            OWRFile.writeInt(pic.y, bytes);
            // The cast truncates: opacity 0.5 is written as 127 and loads back as about 0.498. A
            // zoom of 1.255 is written as 125.
            OWRFile.writeInt((int) (pic.opacity * 255), bytes);
            OWRFile.writeInt(pic.visible ? 1 : 0, bytes);
            OWRFile.writeInt((int) (pic.zoomX * 100), bytes);
            OWRFile.writeInt((int) (pic.zoomY * 100), bytes);
        }
    }

    public void SpeedFastInit() {
        // Builds a new indicator each time, and the CSpeedFast constructor also resets
        // XVal.FastTimes to 1.
        speedFast = new CSpeedFast();
    }

    // 震え初期化
    public  void StartShack(int power, int speed, int duration) {
        // Shake and ShakeDirection are left as they are, so a new shake continues from the current
        // offset. A duration of -1 makes it endless.
        ShakePower    = power   ;
        ShakeSpeed    = speed   ;
        ShakeDuration = duration;
    }

    // 天气起動
    public void StartWeather(int weatherType) {
        // Rebuilding first disposes the previous effect before the new type is set.
        WeatherInit();
        weather.SetWeatherType(weatherType);
    }

    //　闪烁 多少帧
    public void StatFlash(XColor color, int duration) {
        // Stretches the 1x1 sprite to cover the whole screen.
        flashSprite.zoomX = XVal.GWidth * 1.0f;
        flashSprite.zoomY = XVal.GHeight * 1.0f;
        flashSprite.drawRect(flashSprite.GetRect(), color);
        flashSprite.opacity = 1.0f;
        flashSprite.visible = true;
        // updateFalsh then fades the sprite to transparent over this many frames.
        FlashDuration = duration;
    }

    public void Update() {
        // メッセージ
        for (CMessage f : message) if (f != null) f.update();
        ButtonChoice.Update();              // 按钮刷新
        TextChoice.Update();               // 文字刷新
        updateFalsh();           // 闪烁刷新
        UpdateWeather();         // 天气刷新
        UpdateShack();           // 震动刷新
        updateViewPort();        // 视图刷新
        if (speedFast != null)  speedFast.update(); // 速进刷新
    }

    //　震え刷新
    public  void UpdateShack() {
        // Runs while frames remain, while the offset has not returned to 0, or endlessly when the
        // duration is -1.
        if (ShakeDuration >= 1 || Shake != 0 || ShakeDuration == -1) {
            // Step per frame. Power 5, speed 4, direction 1 gives 5*4*1/10 = 2 pixels.
            int delta = (int) (ShakePower * ShakeSpeed * ShakeDirection / 10f);
            // On the last frame or later, the offset snaps to 0 when the next step would cross
            // zero, so the shake ends centred. For example, Shake 3 with delta -4 gives 3 * -1 <
            // 0, so Shake becomes 0.
            if (ShakeDuration != -1 && ShakeDuration <= 1 && (Shake * (Shake + delta) < 0)) {
                Shake = 0;
            } else {
                Shake += delta;
            }
            // Turns at plus or minus twice the power. Direction 1 first drops to 0, a one-frame
            // pause with no movement, then to -1; the bottom works the same way. With power 5 it
            // turns at 10 and below -10.
            if (Shake >= ShakePower * 2) ShakeDirection--;
            if (Shake < -ShakePower * 2) ShakeDirection++;
            if (ShakeDuration >= 1) ShakeDuration--;
        }
    }

    // 天气刷新
    public void UpdateWeather() {
        weather.update();
    }

    // 天气初始化
    public void WeatherInit() {
        // Disposing the old effect before replacing it keeps only one weather on the viewport.
        if (weather != null) {
            weather.dispose();
            weather = null;
        }
        weather = new CWeather(0, 40, 0, 0, viewport);
        weather.Init();
    }

    // viewport刷新
    public void updateViewPort() {
        // Each axis gets +Shake or -Shake independently at random. Five of the ten values 0-9 are
        // even, so each sign has a 50% chance, which gives a jitter rather than a smooth slide.
        viewport.ox = r.nextInt(10) % 2 == 0 ? Shake : -1 * Shake;
        viewport.oy = r.nextInt(10) % 2 == 0 ? Shake : -1 * Shake;
    }







}
