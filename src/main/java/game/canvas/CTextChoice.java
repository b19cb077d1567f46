/*
 * Builds the on-screen list of choice buttons for a text choice from button bitmaps loaded in the
 * constructor, and keeps them in the inherited usedLits list, with waiting set while a choice is
 * open. One Setup method fills the list: SetuptChoice stacks and centres the texts, SetuptChoiceEX
 * also takes indexes and a position, and SetuptChoiceEX2 can add a background sprite or place each
 * button from a comma-separated spec. Every text first passes through textChange, which replaces
 * escape markers with variable values. An optional time bar is set up, updated and closed on its
 * own, and CloseChoice or Dispose release the buttons, bar and background.
 */
package game.canvas;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XScrollbar;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import game.data.DButton;

import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

public class CTextChoice extends CChoiceBase{

	/**
	 * Holds only the last button built by SetuptChoice; every button is also kept in usedLits.
	 */
	public XButton s;
	public XButton sEx;
	private Bitmap bmp1;
	private Bitmap bmp2;
	private int textYype;
	/**
	 * Vertical gap between stacked buttons, a quarter of bmp1's height, so a 100 px face gives 25
	 * px.
	 */
	private int choiceSpace;
	public XScrollbar timeBar;
	private XColor teShadowColor;
	private boolean isBottomImg;
	private XSprite backGSprite;
	private int backG_x;
	private int backG_y;
	private boolean customPos;
	private String backGOut;

	public CTextChoice() {
		textYype=XGameValue.data.System.textYype;
		teShadowColor= XGameValue.data.System.teShadowColor;

		// The choice style is the system button entry at the message box's ChoiceButtonIndex; each
		// of its two faces falls back to a blank 200x100 bitmap when its name is null or empty.
		DButton button=XGameValue.data.System.Buttons[XGameValue.data.System.MessageBox.ChoiceButtonIndex];
		if(button.image01.name!=null && button.image01.name.length()>0){
			bmp1=OBitmap.LoadBitamp("Graphics/Button/"+button.image01.name);
		}
		else{
			bmp1=XBitmap.CBitmap(200, 100);
		}
		if(button.image02.name!=null && button.image02.name.length()>0){
			bmp2=OBitmap.LoadBitamp("Graphics/Button/"+button.image02.name);
		}
		else{
			bmp2=XBitmap.CBitmap(200, 100);
		}
		// When bmp1 failed to load the data is marked lacking, and a blank 200x100 face is used so
		// the Setup methods still have a height to lay out by.
		if(bmp1!=null){//java侧数据缺失
			choiceSpace=bmp1.getHeight()/4;
		}
		else{
			DRemberValue.gameDataLack=true;
			bmp1=XBitmap.CBitmap(200, 100);
			choiceSpace=bmp1.getHeight()/4;
		}

		timeBar=null;
	}
	public void SetuptChoice(String[] texts){
		// A null or empty array adds no buttons and leaves waiting unchanged.
		if(texts==null || texts.length<=0) return;

		// With a 100 px face, a 25 px gap and 3 texts this is 300+50=350; on a 960 px screen with
		// a shown 200 px message box, startY is (760-350)/2=205, so the buttons sit at 205, 330
		// and 455.
		int totalHeight=bmp1.getHeight()*texts.length +(texts.length-1)*choiceSpace;
		int startY=(XGameValue.canvas.message[0].IsShow()?(XVal.GHeight-XGameValue.canvas.message[0].GetHeight()):XVal.GHeight)-totalHeight;
		startY/=2;
		int count=0;
		for(int i=0;i<texts.length;i++){
			List<XBitmap> fontList=new ArrayList<XBitmap>();
			String text=textChange(texts[i]);
			if(XGameValue.IsUserBitmapFont){
				for(int j=0;j<text.length();j++){
					String ch=text.substring(j, j+1);
					fontList.add(XGameValue.font.GetFont(ch));
				}
				 s=new XButton(bmp1, bmp2, text, null,false, fontList,false, textYype, teShadowColor);
			}else{
				 s=new XButton(bmp1, bmp2, text, null,false, false, textYype, teShadowColor);
			}

			s.index=count;
			// Each button starts 20 px left of centre and slides to the centred x, with a duration
			// of 10+i, so later buttons arrive one step after earlier ones.
			s.setX((XVal.GWidth-bmp1.getWidth())/2-20);
			s.setY(startY+(bmp1.getHeight()+choiceSpace)*count);
			// The z rises by 10 per button, which keeps later buttons above earlier ones and all
			// of them above the background sprite at 5000.
			s.setZ(5500+count*10);
			s.setVisible(true);
			s.setSlide((XVal.GWidth-bmp1.getWidth())/2,startY+(bmp1.getHeight()+choiceSpace)*count , 10+i);
			s.setOpactiy(0);
			s.setFade(1, 10+i);
			usedLits.add(s);

			count++;
		}

		waiting=true;
		// On TV the first button is pre-selected through choiceIndex 0 and its isMoved flag.
		if(XVal.isTV){
			if(usedLits.size()>0){
				choiceIndex=0;
				usedLits.get(0).isMoved=true;
			}
		}

	}



	/**
	 * Uses the same stacked layout, but with no slide and a single fade duration; x or y equal to
	 * -2001 selects the centred x or the computed startY, and any other value is used as the left
	 * edge or the first button's top.
	 */
	public void SetuptChoiceEX(List<String> texts,List<Integer> texts_index,int x,int y){
		if(texts==null || texts.size()<=0) return;

		int totalHeight=bmp1.getHeight()*texts.size() +(texts.size()-1)*choiceSpace;
		int startY=(XGameValue.canvas.message[0].IsShow()?(XVal.GHeight-XGameValue.canvas.message[0].GetHeight()):XVal.GHeight)-totalHeight;
		startY/=2;
		int count=0;
		int len=texts.size();
		for(int i=0;i<len;i++){
			String text=textChange(texts.get(i));
			List<XBitmap> fontList=new ArrayList<XBitmap>();
			if(XGameValue.IsUserBitmapFont){
				for(int j=0;j<text.length();j++){
					String ch=text.substring(j, j+1);
					fontList.add(XGameValue.font.GetFont(ch));
				}

				sEx=new XButton(bmp1, bmp2, text, null,false, fontList,false, textYype, teShadowColor);
			}else{
				 sEx=new XButton(bmp1, bmp2, text, null,false, false, textYype, teShadowColor);
			}

			// texts_index must have at least as many entries as texts; the button carries the
			// caller's index, not its position.
			sEx.index=texts_index.get(i);
			sEx.setX(x==-2001?(XVal.GWidth-bmp1.getWidth())/2:x);
			sEx.setY((y==-2001?startY:y)+(bmp1.getHeight()+choiceSpace)*count);
			sEx.setZ(5500+i*10);
			sEx.setVisible(true);
			sEx.setOpactiy(0);
			sEx.setFade(1, 10);
			usedLits.add(sEx);

			count++;
		}

		waiting=true;
		if(XVal.isTV && usedLits.size()>0){
			choiceIndex=0;
			usedLits.get(0).isMoved=true;
		}

	}
	/**
	 * isBottomImg turns on a background image. customPos swaps the stacked layout for the
	 * per-button entries in texts_url, with one entry for each text.
	 */
	public void SetuptChoiceEX2(List<String> texts,List<Integer> texts_index,List<String> texts_url,int x,int y,
		boolean isBottomImg,String backGIn,int backG_x,int backG_y,String backGOut,boolean customPos){

		this.isBottomImg=isBottomImg;
		if(isBottomImg){
			// The previous background sprite is disposed before it is replaced, so repeated calls
			// do not leave old sprites behind.
			if(backGSprite!=null){
				backGSprite.dispose();
				backGSprite=null;
			}
			backGSprite=new XSprite(OBitmap.LoadBitamp("Graphics/UI/"+backGIn));
			this.backG_x=backG_x;
			this.backG_y=backG_y;
			this.backGOut=backGOut;
			backGSprite.x=this.backG_x;
			backGSprite.y=this.backG_y;
			backGSprite.z=5000;
			backGSprite.visible=true;
			backGSprite.opacity=1;

		}

		this.customPos=customPos;
		// The empty-text return comes after the background has been created, so the background can
		// appear while no buttons exist and waiting stays unset.
		if(!this.customPos){
			if(texts==null || texts.size()<=0) return;
			int totalHeight=bmp1.getHeight()*texts.size() +(texts.size()-1)*choiceSpace;
			int startY=(XGameValue.canvas.message[0].IsShow()?(XVal.GHeight-XGameValue.canvas.message[0].GetHeight()):XVal.GHeight)-totalHeight;
			startY/=2;
			int count=0;
			int len=texts.size();
			for(int i=0;i<len;i++){
				String text=textChange(texts.get(i));
				List<XBitmap> fontList=new ArrayList<XBitmap>();
				if(XGameValue.IsUserBitmapFont){
					for(int j=0;j<text.length();j++){
						String ch=text.substring(j, j+1);
						fontList.add(XGameValue.font.GetFont(ch));
					}
					sEx=new XButton(bmp1, bmp2, text, null,false, fontList,false, textYype, teShadowColor);
				}else{
					 sEx=new XButton(bmp1, bmp2, text, null,false, false, textYype, teShadowColor);
				}
				sEx.index=texts_index.get(i);
				sEx.setX(x==-2001?(XVal.GWidth-bmp1.getWidth())/2:x);
				sEx.setY((y==-2001?startY:y)+(bmp1.getHeight()+choiceSpace)*count);
				// The z step here is 20 per button, twice the step in the other Setup methods.
				sEx.setZ(5500+i*20);
				sEx.setVisible(true);
				sEx.setOpactiy(0);
				sEx.setFade(1, 10);
				usedLits.add(sEx);

				count++;
			}

			waiting=true;
		}else{

			if(texts==null || texts.size()<=0) return;
			int len=texts.size();
			for(int i=0;i<len;i++){

				// texts_url needs an entry for each text, and i is also the position used to read
				// texts_index.
				setCustomButton(texts_url.get(i),i,texts.get(i),texts_index);

			}
			waiting=true;
		}


	}
	/*
	 * dataSource 数据格式为"graphicSet,x,y,check,w,h"
	 * **/
	private void setCustomButton(String dataSource, int index, String showText, List<Integer> texts_index){

		// For the spec "3,40,120,0,180,60", button set 3 is drawn at (40,120), and because check
		// is not "1", the sized constructor gets a width of 180 and a height of 60; a check of "1"
		// uses the plain constructor and never reads fields 4 and 5.
		String text=textChange(showText);
		String[] array=dataSource.split(",");
		// graphicSet indexes System.Buttons directly.
		int graphicSet=Integer.valueOf(array[0]);
		Bitmap bitmap1=OBitmap.LoadBitamp("Graphics/Button/"+XGameValue.data.System.Buttons[graphicSet].image01.name);
		Bitmap bitmap2=OBitmap.LoadBitamp("Graphics/Button/"+XGameValue.data.System.Buttons[graphicSet].image02.name);

		int x_pos=Integer.valueOf(array[1]);
		int y_pos=Integer.valueOf(array[2]);
		boolean checkBox_show=array[3].equals("1");

		if(!XGameValue.IsUserBitmapFont){

			if(checkBox_show){
				sEx=new XButton(bitmap1, bitmap2, text, null,false, false, textYype, teShadowColor);
			}else{

				sEx=new XButton(bitmap1, bitmap2, text, null,false, false, textYype, teShadowColor,Integer.valueOf(array[4]),Integer.valueOf(array[5]),false);
			}

		}else{
			List<XBitmap> fontList=new ArrayList<XBitmap>();
			for(int j=0;j<text.length();j++){
				String ch=text.substring(j, j+1);
				fontList.add(XGameValue.font.GetFont(ch));
			}
			if(checkBox_show){

				sEx=new XButton(bitmap1, bitmap2, text, null,false, fontList,false, textYype, teShadowColor);

			}else{
				sEx=new XButton(bitmap1, bitmap2, text, null,false, fontList,false, textYype, teShadowColor,Integer.valueOf(array[4]),Integer.valueOf(array[5]),false);
			}

		}

		sEx.index=texts_index.get(index);
		sEx.setX(x_pos);
		sEx.setY(y_pos);
		sEx.setZ(5500+index*10);
		sEx.setVisible(true);
		sEx.setOpactiy(0);
		sEx.setFade(1, 10);
		usedLits.add(sEx);

	}

	private String textChange(String values){

		String returnText="";
		//文字以及转义字符
		String checkText=values.replaceAll("/", "\\\\");
		String t1=CMessage.TextAnalysis(checkText);
		while(t1.length()>0){


			String tag0=t1.substring(0, 1);
			t1=t1.substring(1,t1.length());
			char sub=tag0.toCharArray()[0];
			//换行处理
			if(sub=='\u00c8'){

				// The line-break marker becomes the literal "|n" in the button text.
				returnText+="|n";

			}//文字处理

			else if(sub=='\u00ca'){

				String[] checks=CMessage.TextToTemp(t1, "[", "]", "\\[([0-9| ]+[\ufffd\ufffd,][0-9| ]+[\ufffd\ufffd,][0-9| ]+)]");
				t1=checks[1];
				returnText+=checks[0];

			}else if(sub=='\u00d0'){

				String[] checks=CMessage.TextToTemp(t1, "[", "]", "\\[([0-9| ]+)]");
				t1=checks[1];
				// The bracketed number counts from 1, so [1] reads variable slot 0.
				int parm=Integer.valueOf(checks[0]);
				returnText+=XGameValue.system.vars.GetVar(parm-1);

			}else if(sub=='\u00d1'){

				String[] checks=CMessage.TextToTemp(t1, "[", "]", "\\[([0-9| ]+)]");
				t1=checks[1];
				int parm=Integer.valueOf(checks[0]);
				// Same 1-based lookup, read from varsEx.
				returnText+=XGameValue.system.varsEx.GetVar(parm-1);

			}else if(sub=='\u00d2'){
				String[] checks=CMessage.TextToTemp(t1, "[", "]", "\\[([0-9| ]+)]");
				t1=checks[1];
				int parm=Integer.valueOf(checks[0]);
				// The string variable is passed through MadeString before it is appended.
				String t2=XGameValue.system.string.GetString(parm-1);

				returnText+=CMessage.MadeString(t2,0, 210);

			}else{
				returnText+=tag0;
			}
		}

		return returnText;
	}
	@Override
	public void Dispose() {
		// The base class is disposed first. Each bitmap is recycled only if it is not already
		// recycled, and is then set to null.
		super.Dispose();

		if(bmp1!=null && !bmp1.isRecycled()){
			bmp1.recycle();
			bmp1=null;
		}
		if(bmp2!=null && !bmp2.isRecycled()){
			bmp2.recycle();
			bmp2=null;
		}
		if(timeBar!=null){
			timeBar.dispose();
		}

		// A failure while disposing the background is printed rather than thrown, so Dispose still
		// returns normally.
		try{
			if(backGSprite!=null){
				backGSprite.dispose();
				backGSprite=null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	public void SetupTimeBar(String name1,String name2,int currentValue,int maxValue,int TimeBarX, int TimeBarY){
		 // Slashes are stripped from both names, so each file name is appended straight after
		 // Graphics/Other/.
		 String fileName1=name1.replaceAll("/", "");
		 String fileName2=name2.replaceAll("/", "");
		 timeBar=new XScrollbar(OBitmap.LoadBitamp("Graphics/Other/"+fileName1), OBitmap.LoadBitamp("Graphics/Other/"+fileName2),currentValue,maxValue);
		 timeBar.setX(TimeBarX);
		 timeBar.setY(TimeBarY);
		 timeBar.setZ(5500);

	}
	/**
	 * The arguments come max first, while setValue takes the current value first.
	 */
	public void UpdateTimeBar(int maxValue,int currentValue){
		try{

			if(timeBar!=null) {
				timeBar.setValue(currentValue,maxValue);
				// The bar is redrawn after each value change so its image matches the new value.
				timeBar.reDrawBar();
			}

		}catch(Exception e){
			e.printStackTrace();
		}

	}
	public void CloseTimeBar(){
		try{

			if(timeBar!=null) {
				timeBar.dispose();
				timeBar.SetVisible(false);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void CloseChoice() {
		// Any exception is printed, and the steps after it are skipped.
		try {

			waiting=false;
			for(XButton button:usedLits){
				button.setVisible(false);
				// Each button is hidden and released with disposeMin; the list itself is cleared
				// only after the loop.
				button.disposeMin();
			}
			if(timeBar!=null){
				timeBar.dispose();
			}

			try{
				if(backGSprite!=null){
					backGSprite.dispose();
					backGSprite=null;
				}
			}catch(Exception e){
				e.printStackTrace();
			}

			// Clearing after the loop avoids changing the list while the for-each loop walks it,
			// and leaves it empty for the next Setup call.
			usedLits.clear();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
