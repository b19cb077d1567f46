/*
 * Shows an animated fast-forward indicator that follows the player's finger while the game scene
 * is touched. The frames are loaded once in the constructor. CMain calls update every frame; it
 * counts how long a touch has lasted in dowmTime, places the sprite above the touch point, and
 * hides it when the touch ends or the scene is not the game.
 */
package game.canvas;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;

public class CSpeedFast extends SBase {
    /**
     * Target on-screen size in pixels, used for the scale and for offsetting the sprite from the
     * finger.
     */
    private float cell = 200;
    private Bitmap[] bitmaps = new Bitmap[9];
    private int[] frames ;
    private int dowmTime = 0;
    public XSprite speedFastPro;

    private int width,height;

    public CSpeedFast() {
        for (int i = 0; i < bitmaps.length; i++) {
            bitmaps[i] = (XBitmap.ABitmap("system/speedfast/fast" + i + ".png"));
        }

        // Ten frame timings: the first is 0 and the rest are 2.
        frames = new int[10];
        for (int i = 0; i < frames.length; i++) {
            if (i == 0) frames[i] = 0;
            else frames[i] = 2;
        }

        // Sets XVal.FastTimes to 1 each time an indicator is built; update's timing scales with
        // it.
        XVal.FastTimes = 1;

        this.speedFastPro = new XSprite(XBitmap.CBitmap(1,1));
        this.speedFastPro.startGifShow(bitmaps,frames);
        this.speedFastPro.gifPlay = true;
        this.speedFastPro.gifType = 0;
        this.speedFastPro.isReZoom = true;
        // Starts off screen at -500 so nothing shows before a touch.
        this.speedFastPro.x = -500;
        this.speedFastPro.y = -500;
        this.speedFastPro.z = 9000;
        this.speedFastPro.opacity = 1;
        this.speedFastPro.visible = true;

        width = bitmaps[0].getWidth();
        height= bitmaps[0].getHeight();
        // Scales a frame to the cell size; a 100 px frame gets 2.0, reached over 10 frames.
        this.speedFastPro.scaleTo(cell / (this.width * 1.0F), cell / (this.height * 1.0F),10);
    }


    @Override
    public void Init() {

    }

    @Override
    public void dispose() {
        // Releases the gif frames and then the sprite itself.
        if (this.speedFastPro != null) {
            this.speedFastPro.disposeGif();
            this.speedFastPro.dispose();
        }
    }

    @Override
    public void update() {
        if(XInput.OnTouchDown && ! XInput.OnTouchLong && XVal.scene instanceof  XSGame){
            // Restarts the animation at half the counter window. At FPS 60 and FastTimes 1 that is
            // the 30th frame of a hold.
            if(dowmTime == XVal.FPS * XVal.FastTimes * 0.5) {
                speedFastPro.opacity = 1f;
                speedFastPro.startGifShow(bitmaps,frames);
                speedFastPro.gifPlay =  true;
                speedFastPro.gifType = 0;
                speedFastPro.visible = true;
            }

            // Converts the touch point to scene coordinates, then shifts left by 100 and up by 130
            // so the icon sits above the finger.
            int x = (int) ((int)(XInput.TouchX * XVal.SZoomF - XVal.SceneDX * XVal.SZoomF) - cell * 0.5);
            int y = (int) ((int)(XInput.TouchY * XVal.SZoomF - XVal.SceneDY * XVal.SZoomF) - cell * 0.65);
            this.speedFastPro.x = x;
            this.speedFastPro.y = y;

            // The counter climbs to FPS*FastTimes + 1 and then wraps to 0. At 60 that is a
            // 62-frame cycle, so a steady hold replays the animation once per cycle.
            if (dowmTime <= (XVal.FPS * XVal.FastTimes)) {
                dowmTime++;
            }else {
                dowmTime = 0;
            }

        }else if(XInput.OnTouchLong && XVal.scene instanceof  XSGame && XInput.OnTouchDown){
            int x = (int) ((int)(XInput.TouchX * XVal.SZoomF - XVal.SceneDX * XVal.SZoomF) - cell * 0.5);
            int y = (int) ((int)(XInput.TouchY * XVal.SZoomF - XVal.SceneDY * XVal.SZoomF) - cell * 0.65);
            this.speedFastPro.x = x;
            this.speedFastPro.y = y;
            dowmTime = 0;

        }else{
            // With no touch, or outside the game scene, the sprite is hidden and made transparent,
            // and the counter is reset.
            if(speedFastPro.visible) {
                speedFastPro.visible = false;
                speedFastPro.opacity = 0;
            }
            dowmTime = 0;
        }
    }
}
