/*
 * Shows a custom UI screen picked by index from the system's Cuis table. Init runs the load event
 * script to completion and then builds buttons, text, number and image sprites, and scrollbars
 * from the record's control list. Each update first re-reads game variables and strings to redraw
 * changed controls and move them, then handles the back key. It then steps the after-event script;
 * only once that script ends are button clicks polled. A click starts a button script, which runs
 * to its end before buttons and bars are polled again. dispose frees every control and clears the
 * global custom-UI flags kept in XGameValue.
 */
package game.scene;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XScrollbar;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DButton;
import game.data.DCustomUIData;
import game.data.DCustomUiItem;
import game.interpreter.IMain;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;
import main.rbrs.XTOFont;
import main.test.opalyer.OrgPlayerActivity;

public class XSCUI extends SBase{
	
	/**
	 * Text (type 1), number (type 2) and image (type 3) sprites; each tag is a Hashtable with
	 * "tag" for the DCustomUiItem, "text" for the value last drawn and an optional "font" for an
	 * image number font.
	 */
	private List<XSprite> sprites;
	/**
	 * Each button's tag is its DCustomUiItem and its index is the resolved entry in
	 * System.Buttons, compared each frame to spot a change.
	 */
	private List<XButton> buttons;
	/**
	 * Each bar's tag is its DCustomUiItem, whose index and maxIndex name the variables holding the
	 * value and maximum.
	 */
	private List<XScrollbar> bars;
	
	private int FIndex;
	private boolean isMenu;
	private DCustomUIData data;
	/**
	 * True until setLayout has built the controls once, so a second setLayout call adds nothing.
	 */
	private boolean onLoad;
	
	private IMain onloadInter;
	/**
	 * Runs the record's afterEvent a step per frame; button clicks are ignored until it ends.
	 */
	private IMain afterInter;
	/**
	 * Null when no click script is running; replaced on each click.
	 */
	private IMain buttonInter;
	/**
	 * z of the next control created; starts at 10000 in Init.
	 */
	private int zBase;
	
	private int textYype;
	private XColor teShadowColor;
	public XSCUI(int FIndex) {
		super(FIndex);
	}
	
	public XSCUI(int FIndex,boolean isMenu) {
		super(new Object[]{FIndex,isMenu});
	}
	/**
	 * Takes either a bare Integer index or an Object[] of {index, isMenu}, matching the two
	 * constructors.
	 */
	@Override
	public void Bulid(Object np) {
		isMenu=false;
		// A plain Integer casts here; an Object[] throws on the cast and is unpacked in the catch.
		try{
			FIndex=(Integer)np;
		}
		catch (Exception e){
			FIndex=(Integer)((Object[])np)[0];
			isMenu=(Boolean)((Object[])np)[1];
		}
		// Publishes the chosen index through the shared game state.
		XGameValue.CUIFromIndex=FIndex;
	}
	long ticks;
	/**
	 * Sets the global custom-UI flags, plays the click sound, copies the text style and shadow
	 * colour used for all drawn text, then loads the record.
	 */
	@Override
	public void Init() {
		isMenu=true;
		XGameValue.logic.isCui=true;
		XGameValue.data.System.SEClick.Play();
		XGameValue.inSCui=true;
		
		textYype=XGameValue.data.System.textYype;
		teShadowColor=XGameValue.data.System.teShadowColor;
		
		data=XGameValue.data.System.Cuis[FIndex];
		onLoad=true;
		zBase=10000;
		
		// Each interpreter is positioned at its event and flagged as custom-UI before it is
		// stepped.
		onloadInter=new IMain();
		onloadInter.JumpStory(data.loadEvent);
		onloadInter.isCui=true;
		
		afterInter=new IMain();
		afterInter.JumpStory(data.afterEvent);
		afterInter.isCui=true;
		
		sprites=new ArrayList<XSprite>();
		buttons=new ArrayList<XButton>();
		bars=new ArrayList<XScrollbar>();
		// Run the load event to completion before building the controls
		while(!onloadInter.IsFinish()){
			onloadInter.UpdateSCUI(false);
		}
		// Layout comes after the load event, so variables and strings it sets already shape the
		// positions, values and images read here.
		setLayout();
	}
	
	public void setLayout(){
		if(onLoad){
			for(DCustomUiItem i:data.controls){
				loadControls(i);
				// zBase rises by 10 per control, so later entries in
				// data.controls draw above earlier ones. For example, the first three controls get
				// z 10000, 10010 and 10020.
				zBase+=10;
			}
			onLoad=false;
		}
	}
	
	/**
	 * Creates one control from its item by type: 0 button, 1 text, 2 number, 3 image, 4 scrollbar;
	 * other types add nothing, and each new control gets the current zBase.
	 */
	private void loadControls(DCustomUiItem i) {
		switch(i.type){
		case 0://按钮
			XButton b=null;
			int buttonIndex;
			// A variable holds a 1-based button number, so a value of 3 selects Buttons[2]; a
			// fixed index is used as is.
			if(i.isUserIndex){
				buttonIndex=XGameValue.system.vars.GetVar(i.index)-1;
			}
			else{
				buttonIndex=i.index;
			}
			try{
				// -1, from a variable holding 0, selects the last entry of Buttons; any load or
				// range failure is printed and the button is left out.
				if(buttonIndex==-1){
					buttonIndex=XGameValue.data.System.Buttons.length-1;
				}
				DButton button=XGameValue.data.System.Buttons[buttonIndex];
				Bitmap start=OBitmap.LoadBitamp("Graphics/Button/"+button.image01);
				Bitmap end=OBitmap.LoadBitamp("Graphics/Button/"+button.image02);
				b=new XButton(start,end,"",null, false, true,textYype,teShadowColor);
				int[] cp=GetContrlPoint(i);
				b.setX(cp[0]);
				b.setY(cp[1]);
				b.index=buttonIndex;
				b.tag=i;
				b.setVisible(true);
				b.setZ(zBase);
				buttons.add(b);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			break;
		case 1://文字控件
			int[] pos=GetContrlPoint(i);
			int mx=0;
			int my=0;
			//取得字体信息 需要去 | 如果是\n 则应该划行
			int xLine=XGameValue.system.string.GetString(i.index).split("|n").length;
			int fontSizeLine=XGameValue.data.System.FontSize;
			// The buffer is square, each side FontSize times the piece count from the split above
			// plus 5 pixels.
			Bitmap buBit=XBitmap.CBitmap(fontSizeLine*xLine+5, fontSizeLine*xLine+5);//缓存 后面总线条数
			XSprite spriteBu=new XSprite(buBit);
			String[] colorParts=null;
			XColor tTextColor=i.color;
			
			// Characters are drawn one at a time from the text returned by CMessage.TextAnalysis,
			// in which char 200 and char 202 act as markers.
			String rest=CMessage.TextAnalysis(XGameValue.system.string.GetString(i.index));
			while(rest.length()>0){
				String ch=rest.substring(0,1);
				rest=rest.substring(1, rest.length());
				
				// Char 200 starts a new line: y drops by one font size and x returns to 0.
				if(ch.toCharArray()[0]==200){
					my+=fontSizeLine;
					mx=0;
					continue;
				}
				//转义字符处理
				if(ch.toCharArray()[0]==202){
					// Char 202 begins a colour such as [255,0,0]; TextToTemp returns the colour
					// text in element 0 and the remaining string in element 1, and the new colour
					// holds for the following characters.
					colorParts=CMessage.TextToTemp(rest, "[", "]", "\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]");
					rest=colorParts[1];
					tTextColor=new XColor(colorParts[0]);
					continue;
				}
				int w_size=XGameValue.data.System.FontSize;
				spriteBu.paint.setTextSize(XGameValue.data.System.FontSize);
				
				if(XGameValue.IsUserBitmapFont){
					spriteBu.drawBitmapText(ch, mx, my-fontSizeLine, tTextColor, XGameValue.data.System.FontSize,
							XGameValue.font.GetFont(ch),textYype,teShadowColor);
					spriteBu.updateBitmap();
				}
				else{
				
				// System-font text is raised by a third of the font size less 3; at FontSize 24
				// the offset is -8+3 = -5.
				spriteBu.drawText(ch,mx,my-(fontSizeLine/3)+3, tTextColor, fontSizeLine,textYype,teShadowColor);
				spriteBu.updateBitmap();
				}
				w_size=XGameValue.data.System.FontSize;
				// Half-width and full-width spaces are drawn without moving x; every other
				// character moves it by FontSize.
				if(!ch.equals(" ") & !ch.equals("　")){
					mx+=w_size;
				}
			}
			spriteBu.visible=true;
			spriteBu.x=pos[0];
			spriteBu.y=pos[1];
			// The raw string is cached as "text" so updateControl redraws only when the string
			// changes.
			spriteBu.tag=new Hashtable<String,Object>();
			((Hashtable<String,Object>)spriteBu.tag).put("tag", i);
			((Hashtable<String,Object>)spriteBu.tag).put("text", new String(XGameValue.system.string.GetString(i.index)));
			spriteBu.setZ(zBase);
			sprites.add(spriteBu);
			break;
		case 2://数值控件
			// An image number font is used only when isUserIndex is set and image1 names a file;
			// otherwise the value is drawn as text.
			boolean inImage=i.isUserIndex;
			
			if(inImage&&i.image1.length()<=0)
			{
				inImage=false;
			}
			XSprite number=new XSprite(XBitmap.CBitmap(100, 100));
			if(!inImage){
				int numberWidth=0;
				// Width is FontSize per character of the decimal value, sign included; -12 at
				// FontSize 20 gives 60.
				String temp=String.valueOf(XGameValue.system.vars.GetVar(i.index));
				for(int nn=0;nn<temp.length();nn++){
					numberWidth+=XGameValue.data.System.FontSize;
				}
				int numberHeight=XGameValue.data.System.FontSize;
				// The text bitmap is twice that width, so the -12 example gets a 120 by 20 bitmap.
				number.setBitmap(XBitmap.CBitmap(numberWidth*2, numberHeight));
				
				number.paint.setTextSize(XGameValue.data.System.FontSize);
				if(!XGameValue.IsUserBitmapFont){
					temp=String.valueOf(XGameValue.system.vars.GetVar(i.index));
					number.drawText(temp, 0, -(numberHeight/3)+3, i.color,XGameValue.data.System.FontSize,textYype, teShadowColor);
				}
				else
				{
				temp=String.valueOf(XGameValue.system.vars.GetVar(i.index));
				XGameValue.font.DrawBitmapFontS(number, temp, 0,0-numberHeight,i.color ,textYype, teShadowColor);
				}
			}
			else
			{
				try{
					// The XTOFont sizes the bitmap to the number and is kept under "font" so later
					// changes reuse it and dispose can free it.
					XTOFont font=new XTOFont(i.image1);
					int width=font.GetNumWidth(XGameValue.system.vars.GetVar(i.index));
					int height=font.GetNumHeight();
					number.setBitmap(XBitmap.CBitmap(width, height));
					font.DrawNumber(number, XGameValue.system.vars.GetVar(i.index), 0, 0);
					number.tag=new Hashtable<String,Object>();
					((Hashtable<String,Object>)number.tag).put("font", font);
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
			
			number.visible=true;
			int[] point=GetContrlPoint(i);
			number.x=point[0];
			number.y=point[1];
			// The tag may already hold the font map, so it is created only when missing.
			if(number.tag==null) number.tag=new Hashtable<String,Object>();
			((Hashtable<String,Object>)number.tag).put("tag", i);
			((Hashtable<String,Object>)number.tag).put("text", XGameValue.system.vars.GetVar(i.index));
			number.setZ(zBase);
			sprites.add(number);
			break;
		case 3: //文件显示
			// The name comes from a string variable when isUserString is set, else from image1,
			// under Graphics/Other/.
			String imge=i.isUserString?XGameValue.system.string.GetString(i.stringIndex):i.image1;
			imge="Graphics/Other/"+imge;
			// The second replace's literal is two backslashes, so both doubled slashes and doubled
			// backslashes become a single "/".
			imge=imge.replace("//", "/");
			imge=imge.replace("\\\\", "/");
			Bitmap bit=OBitmap.LoadBitamp(imge);
			// A missing image becomes a 1x1 bitmap so the sprite still exists and can be replaced
			// later.
			if(bit==null)bit=XBitmap.CBitmap(1, 1);
			number=new XSprite(bit);
			number.visible=true;
			point=GetContrlPoint(i);
			number.x=point[0];
			number.y=point[1];
			number.tag=new Hashtable<String,Object>();
			((Hashtable<String,Object>)number.tag).put("tag", i);
			((Hashtable<String,Object>)number.tag).put("text", imge);
			number.setZ(zBase);
			sprites.add(number);
			break;
		case 4://滚动条
			Bitmap orgBarGoundImg=OBitmap.LoadBitamp("Graphics/Other/"+i.image1);
			Bitmap orgBarImg=OBitmap.LoadBitamp("Graphics/Other/"+i.image2);
			// Value and maximum are read from the variables at index and maxIndex, not used as
			// literals.
			int value=XGameValue.system.vars.GetVar(i.index);
			int maxValue=XGameValue.system.vars.GetVar(i.maxIndex);
			XScrollbar bar=new XScrollbar(orgBarGoundImg,orgBarImg,value,maxValue);
			int[] cp=GetContrlPoint(i);
			bar.setX(cp[0]);
			bar.setY(cp[1]);
			bar.SetVisible(true);
			bar.setZ(zBase);
			bar.tag=i;
			bars.add(bar);
			bar=null;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts the clicked item's events in a new interpreter; update steps it until it finishes.
	 */
	public void cmdButton(DCustomUiItem b){
		buttonInter=new IMain();
		buttonInter.isCui=true;
		buttonInter.JumpStory(b.events);
	}
	
	/**
	 * With isUserVar set, x and y are variable indices, so x=5 reads variable 5; otherwise they
	 * are pixel coordinates.
	 */
	public int[] GetContrlPoint(DCustomUiItem i){
		int[] result=new int[2];
		result[0]=i.isUserVar?XGameValue.system.vars.GetVar(i.x):i.x;
		result[1]=i.isUserVar?XGameValue.system.vars.GetVar(i.y):i.y;
		return result;
	}
	
	@Override
	public void update() {
		XGameValue.addScui();
		if (XVal.DEBUG) {OrgPlayerActivity.displayBriefMemory(XVal.context);}
		
		// Controls are refreshed before the back key and scripts are handled, so this frame shows
		// current variable values.
		updateControl();
		updateClose();
		//连接事件
		if(!afterInter.IsFinish())
		{
			afterInter.UpdateSCUI(false);
		}
		else
		{
			// While a click script runs it gets one step per frame and polling is skipped, so a
			// second click cannot start until it ends.
			if(buttonInter!=null)
			{
				if(!buttonInter.IsFinish())
				{
					buttonInter.UpdateSCUI(true);
					return;
				}
				buttonInter=null;
			}
			// Reached only after afterInter has finished and no click script is pending.
			updateButton();
			updateBar();
		}
	}
	
	public void updateBar(){
		
		// Pushes the current variable values into each bar and redraws it.
		for(XScrollbar bar:bars){
			if(bar!=null){
				DCustomUiItem i=(DCustomUiItem) bar.tag;
				int value=XGameValue.system.vars.GetVar(i.index);
				int maxValue=XGameValue.system.vars.GetVar(i.maxIndex);
				bar.setValue(value, maxValue);
				bar.reDrawBar();
			}
		}
	}
	
	public void updateButton(){
		for(XButton button:buttons){
			if(button!=null){
				// Hidden buttons are neither updated nor able to fire.
				if(button.back.visible){
					button.update();
					if(button.isClick()){
						cmdButton((DCustomUiItem)button.tag);
						// Stops at the first click, so at most one button script starts per frame.
						break;
					}
				}
			}
		}
	}
	
	public void updateClose(){
		// With isKeyExit the screen closes and the game scene takes over; touch-down and the back
		// flag are cleared so neither carries into the next scene.
		if(XInput.BackButton&&data.isKeyExit){
			XInput.OnTouchDown=false;
			dispose();
			XVal.scene=new XSGame();
			XInput.BackButton=false;
		}
		else if(XInput.BackButton&&!data.isKeyExit){
			// Without isKeyExit the back key is consumed and passed to ExitGameHandel instead.
			XInput.BackButton=false;
			OrgPlayerActivity.ExitGameHandel();
		}
	}
	
	/**
	 * Runs every frame: re-resolves buttons, redraws sprites whose source value changed since the
	 * cached "text", and moves every control to its current point.
	 */
	public void updateControl(){
		for(XButton but:buttons){
			DCustomUiItem i=(DCustomUiItem) but.tag;
			int buttonIndex;
			if(i.isUserIndex){
				buttonIndex=XGameValue.system.vars.GetVar(i.index)-1;
			}
			else{
				buttonIndex=i.index;
			}
			try{
				if(buttonIndex==-1){
					buttonIndex=XGameValue.data.System.Buttons.length-1;
				}
				// When the resolved button entry changes, the click sound plays and both images
				// are reloaded.
				if(buttonIndex!=but.index)
				{
					XGameValue.data.System.SEClick.Play();
					DButton button=XGameValue.data.System.Buttons[buttonIndex];
					// The old back sprite's z is saved and applied to the new one so stacking
					// order is kept.
					int m=but.back.z;
					Bitmap cc=OBitmap.LoadBitamp("Graphics/Button/"+button.image01);
					but.setBitmap(OBitmap.LoadBitamp("Graphics/Button/"+button.image01),
							OBitmap.LoadBitamp("Graphics/Button/"+button.image02));
					but.back.dispose();
					but.back=new XSprite(cc);
					but.setZ(m);
					but.index=buttonIndex;
					cc=null;
					m=0;
					but.setVisible(true);
				}
				int[] cp=GetContrlPoint(i);
				but.setX(cp[0]);
				but.setY(cp[1]);
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
		}
		for(XSprite sprite:sprites){
			DCustomUiItem i=(DCustomUiItem) ((Hashtable<String,Object>)sprite.tag).get("tag");
			if(i.type==1){
				
				// Redraws with the same character loop as loadControls, onto a fresh bitmap, only
				// when the string differs from the one last drawn.
				if(!XGameValue.system.string.GetString(i.index).equals(((Hashtable<String,Object>)sprite.tag).get("text"))){
					int mx=0;
					int my=0;
					//取得字体信息 需要去 | 如果是\n 则应该划行
					int xLine=XGameValue.system.string.GetString(i.index).split("|n").length;
					int fontSizeLine=XGameValue.data.System.FontSize;
					Bitmap buBit=XBitmap.CBitmap(fontSizeLine*xLine+5, fontSizeLine*xLine+5);//缓存 后面总线条数
					sprite.setBitmap(buBit);
					
					XColor tTextColor=i.color;
					
					String rest=CMessage.TextAnalysis(XGameValue.system.string.GetString(i.index));
					while(rest.length()>0){
						String ch=rest.substring(0,1);
						rest=rest.substring(1, rest.length());
						
						if(ch.toCharArray()[0]==200){
							my+=fontSizeLine;
							mx=0;
							continue;
						}
						//转义字符处理
						if(ch.toCharArray()[0]==202){
							String[] colorParts=CMessage.TextToTemp(rest, "[", "]", "\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]");
							rest=colorParts[1];
							tTextColor=new XColor(colorParts[0]);
							colorParts=null;
							continue;
						}
						int w_size=XGameValue.data.System.FontSize;
						sprite.paint.setTextSize(XGameValue.data.System.FontSize);
						
						if(!XGameValue.IsUserBitmapFont){
							sprite.drawText(ch,mx,my-(fontSizeLine/3)+3, tTextColor, fontSizeLine,textYype,teShadowColor);
						}
						else{
							sprite.drawBitmapText(ch, mx, my-fontSizeLine, tTextColor, XGameValue.data.System.FontSize,
									XGameValue.font.GetFont(ch),textYype,teShadowColor);
						}
						sprite.updateBitmap();
						w_size=XGameValue.data.System.FontSize;
						// Here every drawn character moves x by FontSize, spaces included.
						mx+=w_size;
					}
					((Hashtable<String,Object>)sprite.tag).put("text", XGameValue.system.string.GetString(i.index));
				}
			}
			else if(i.type==2){
					// Redraws only when the variable differs from the Integer cached under "text".
					if(XGameValue.system.vars.GetVar(i.index)!=(Integer)(((Hashtable<String,Object>)sprite.tag).get("text"))){
						boolean inImage=i.isUserIndex;
						if(inImage&&i.image1.length()<=0)
						{
							inImage=false;
						}
						if(!inImage){
							int numberWidth=0;
							String temp2=String.valueOf(XGameValue.system.vars.GetVar(i.index));
							for(int nn=0;nn<temp2.length();nn++){
								numberWidth+=XGameValue.data.System.FontSize;
							}
							int numberHeight=XGameValue.data.System.FontSize;
							
							// This bitmap is exactly digit count times FontSize wide, not doubled
							// as in loadControls.
							sprite.setBitmap(XBitmap.CBitmap(numberWidth, numberHeight));
							sprite.paint.setTextSize(XGameValue.data.System.FontSize);
							if(!XGameValue.IsUserBitmapFont)
								sprite.drawText(String.valueOf(XGameValue.system.vars.GetVar(i.index)), 0, -(numberHeight/3)+3, i.color,XGameValue.data.System.FontSize,textYype,teShadowColor);
							else
							{
								XGameValue.font.DrawBitmapFontS(sprite,String.valueOf(XGameValue.system.vars.GetVar(i.index)), 0,0-numberHeight,i.color,textYype,teShadowColor);
							}
							sprite.updateBitmap();
						}
						else
						{
							// The font is missing when its creation failed in loadControls; such a
							// sprite keeps its old bitmap, though the cache is still updated.
							XTOFont fonttool=(XTOFont)((Hashtable<String,Object>)sprite.tag).get("font");
							if(fonttool!=null){
								int width=fonttool.GetNumWidth(XGameValue.system.vars.GetVar(i.index));
								int height=fonttool.GetNumHeight();
								sprite.setBitmap(XBitmap.CBitmap(width, height));
								fonttool.DrawNumber(sprite, XGameValue.system.vars.GetVar(i.index), 0, 0);
							}
						}
						((Hashtable<String,Object>)sprite.tag).put("text", XGameValue.system.vars.GetVar(i.index));
					}
					
			}
			else if(i.type==3){
				String loadImg=i.isUserString?XGameValue.system.string.GetString(i.stringIndex):i.image1;
				String imgName="Graphics/Other/"+loadImg;
				imgName=imgName.replace("//", "/");
				imgName=imgName.replace("\\\\", "/");
				// The image is reloaded only when the normalised path differs from the one cached
				// under "text".
				if(!imgName.equals(((Hashtable<String,Object>)sprite.tag).get("text")))
				{
					sprite.setBitmap(OBitmap.LoadBitamp(imgName));
					((Hashtable<String,Object>)sprite.tag).put("text", imgName);
				}
			}
			int[] point=GetContrlPoint(i);
			sprite.x=point[0];
			sprite.y=point[1];
		}
		// Bars are redrawn every frame whether or not their values changed.
		for(XScrollbar bar:bars){
			DCustomUiItem i=(DCustomUiItem) bar.tag;
			int[] point=GetContrlPoint(i);
			int value=XGameValue.system.vars.GetVar(i.index);
			int maxValue=XGameValue.system.vars.GetVar(i.maxIndex);
			bar.setValue(value, maxValue);
			bar.reDrawBar();
			bar.setX(point[0]);
			bar.setY(point[1]);
		}
	}
	
	/**
	 * Frees buttons, sprites and bars, then clears the lists so each is freed only once.
	 */
	@Override
	public void dispose() {
		System.out.println("XSCUI.dispose()");
		for(XButton i:buttons){
			if(i!=null){
				i.dispose();
			}
		}
		for(XSprite i:sprites){
			if(i!=null){
				i.dispose();
				// Number sprites that used an image font also release that font's number images.
				if(((Hashtable<String,Object>)i.tag).get("font")!=null)
					((XTOFont)((Hashtable<String,Object>)i.tag).get("font")).DisposeNum();
			}
		}
		for(XScrollbar i:bars){
			if(i!=null){
				i.dispose();
			}
		}
		buttons.clear();
		sprites.clear();
		bars.clear();
		
		// Clears the flags set in Init so other code no longer treats the game as inside this
		// screen.
		XGameValue.inSCui=false;
		XGameValue.logic.isCui=false;
		// A click script still running is flagged to end through IsEnd.
		if(buttonInter!=null)buttonInter.IsEnd=true;
		
		System.gc();
	}
}
