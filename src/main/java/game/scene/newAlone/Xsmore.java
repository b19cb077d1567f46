/*
 * Shows a full-screen image with a back button drawn above it, laid out by whether the device is
 * taller than it is wide. In landscape, both images are turned 90 degrees first. Init logs an
 * analytics event and builds the sprite and the button. update polls the button each frame; on a
 * click it disposes both and replaces the global scene with a new XSGame.
 */
package game.scene.newAlone;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.tendcloud.tenddata.TCAgent;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;

import main.box.data.DRemberValue;
import main.rbrs.OBitmap;

/**
	 * 更多游戏场景
	 * 
	 */
	public class Xsmore extends SBase{
		// 当前屏幕宽高
		private int width, height;
		
		//关闭按钮  
		private XButton closeButton;
		private XSprite imgSprite;
		/**
		 * 将图片旋转固定角度后返回
		 * @param bitmap 原图
		 * @param degrees 角度
		 * @return 旋转后的图片
		 */
		public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
			// Turns about the origin; createBitmap returns a new bitmap sized to the turned
			// bounds, so at 90 degrees width and height swap (600x800 becomes 800x600). The last
			// argument turns on filtering.
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		// 引入
		@Override
		public void Init() {
			//统计事件
			TCAgent.onEvent(XVal.context, DRemberValue.gameName, "进入更多游戏界面");
			width =DRemberValue.device.width;
			height =DRemberValue.device.height;
			// Portrait path: the image is used as loaded and is only scaled when the game
			// resolution is exactly 800x600.
			if(height > width){
				Bitmap bitmap = XBitmap.ABitmap("system/other/makeImg.jpg");
				if(XVal.GWidth == 800 && XVal.GHeight == 600){
					bitmap = OBitmap.Zoom(bitmap, 800, 600);
				}
				//创建背景图片
				imgSprite = new XSprite(bitmap);
				imgSprite.x = 0;
				imgSprite.y = 0;
				imgSprite.visible=true;
				//设置精灵的Z值
			    imgSprite.setZ(10001);
				//精灵透明度
			    imgSprite.fadeTo(1, 1);
				//读取按钮图片
				Bitmap ButtonImg = XBitmap.ABitmap("system/other/back.png");
				//关闭按钮
				closeButton=new XButton(ButtonImg,null,"",null,false, false,0,new XColor(0,0,0));
				closeButton.setX(0);
				// Pins the button to the image's bottom-left corner, e.g. a 600-high image and a
				// 60-high button image give y = 540.
				closeButton.setY(imgSprite.height-closeButton.back.height);
				//按钮显示在背景图片之上
				closeButton.setZ(imgSprite.z+1);
				closeButton.setVisible(true);
				closeButton.setFade(1, 1);
			}else{
				// Landscape path: both images are turned 90 degrees, and the button goes to the
				// top-left corner (0,0) instead of the bottom.
				Bitmap bitmap = rotateBitmap(XBitmap.ABitmap("system/other/makeImg.jpg"),90);
				//创建背景图片
				imgSprite = new XSprite(bitmap);
				imgSprite.x = 0;
				imgSprite.y = 0;
				imgSprite.visible=true;
				//设置精灵的Z值
			    imgSprite.setZ(10001);
				//精灵透明度
			    imgSprite.fadeTo(1, 1);
				//读取按钮图片
				Bitmap ButtonImg = rotateBitmap(XBitmap.ABitmap("system/other/back.png"),90);
				//关闭按钮
				closeButton=new XButton(ButtonImg,null,"",null,false, false,0,new XColor(0,0,0));
				closeButton.setX(0);
				closeButton.setY(0);
				//按钮显示在背景图片之上
				closeButton.setZ(imgSprite.z+1);
				closeButton.setVisible(true);
				closeButton.setFade(1, 1);
			}
		}
		@Override
		public void dispose() {
			// Nulling after dispose makes repeat calls do nothing, and update then stops testing
			// the button.
			if(imgSprite!=null){
				imgSprite.dispose();
				imgSprite = null;
			}
			if(closeButton != null){
				closeButton.dispose();
				closeButton = null;
			}
		}
		/** 按钮检测 */
		@Override
		public void update() {
			//关闭按钮
			if(closeButton!=null){					
				if(closeButton.isClick()){ 
					// Release this scene's sprites before the global scene is swapped; once this
					// runs, closeButton is null.
					this.dispose();
					XVal.scene=new XSGame(); 
				}
			}
		}
	}
