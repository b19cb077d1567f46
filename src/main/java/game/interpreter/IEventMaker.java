/*
 * Implements the script commands of a story interpreter. Each non-static inner class extends
 * IEventBase and turns the string arguments in event.Argv into changes on shared game state in
 * XGameValue, XVal and the IMain passed to SetEM. Init parses and acts once; handlers that must
 * wait also override Update and Finish, and Finish returns false until its condition is met.
 * Conditions, choices and loops scan main.Story forward from main.Pos for their branch and end
 * positions, push IFInfo, BranchInfo or LoopInfo records onto main.IndentStack and steer with
 * main.JumpToIndex, and the matching choice and end commands fetch those records back. The
 * handlers read the outer event and main fields when their methods run, so SetEM must be called
 * before a handler runs, and calling it again changes what a pending Finish or Update sees.
 */
package game.interpreter;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XTimer;
import es7xa.rt.XVal;

import game.canvas.CMessage;
import game.data.DButtonIndex;
import game.data.DEvent;
import game.data.DMovePic;
import game.data.DSaveFile;
import game.data.DTextAdvance;
import game.order.GamePay;
import game.scene.XSBGM;
import game.scene.XSCG;
import game.scene.XSCUI;
import game.scene.XSFile;
import game.scene.XSGame;
import game.scene.XSMenu;
import game.scene.XSReplay;
import game.scene.newAlone.Xsmore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import main.box.data.DRemberValue;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;
import main.zhangyue.MyUtils;

public class IEventMaker {

	/**
	 * The command being run; every handler reads its Argv strings and some also its Code, so it
	 * must be set through SetEM first.
	 */
	DEvent event;
	/**
	 * The interpreter whose Story, Pos and IndentStack the flow commands read and change;
	 * ICallSubStory also stores a new IMain in its SubStory field.
	 */
	IMain main;

	/**
	 * Stores both references; the inner classes are non-static and read these fields when their
	 * methods run, not when they are created.
	 */
	public void SetEM(DEvent event, IMain main) {
		this.event = event;
		this.main = main;
	}

	/**
	 * Argv[0] equal to "1" turns autoRun on; any other text, including "0", turns it off.
	 */
	public class IAutoPlay extends IEventBase
	{
		@Override
		public boolean Init()
		{
			XGameValue.system.autoRun=event.Argv[0].equals("1");
			Log.d("文本自动播放", String.valueOf(event.Argv[0].equals("1")));
			return false;
		}
	}
	public class IAutoSaveLoad extends IEventBase
	{
		public int saveNum;
		public int type;//0save 1load
		public boolean deleteS;
		@Override
		public boolean Init()
		{
			// dataToVer fills type, saveNum and deleteS from Argv before either call uses them;
			// any type other than 0 is treated as a load.
			dataToVer();
			if(type==0){
				XSFile.Save(saveNum);
			}else{
				XSFile.Load(saveNum,deleteS);
			}
			
			return false;
		}
		
		/**
		 * Argv[1] holds a 1-based slot number, so "3" gives saveNum 2. Argv[2] is optional: when
		 * it is absent deleteS keeps the value it already had, which is false for a new instance.
		 */
		public void dataToVer(){
			type=Integer.valueOf(event.Argv[0]);
			Log.d("WEB","自动："+type);
			saveNum=Integer.valueOf(event.Argv[1])-1;
			if(event.Argv.length>2){
				deleteS=event.Argv[2].equals("1")?true:false;
			}
		}
	}

	/**
	 * Adds the BGM number in Argv[0] to the collection in system.other and calls SaveData right
	 * after, in the same step.
	 */
	public class IBGMAdd extends IEventBase
	{
		@Override
		public boolean Init()
		{
			XGameValue.system.other.AddBGM(Integer.valueOf(event.Argv[0]));
			XGameValue.system.other.SaveData();
			return false;
		}
	}

	public class IBackGame extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// The old scene is disposed before the field is overwritten; afterwards XVal.scene
			// holds only the new XSGame.
			XVal.scene.dispose();
			XVal.scene = new XSGame();
			return false;
		}
	}

	public class IBackTitle extends IEventBase
	{
		@Override
		public boolean Init()
		{		
			XSGame.PostURL(4003);
			// A failure in dispose is printed and ignored, so EndInterpreter below is still
			// reached; in that case scene is not set to null, because the exception skips that
			// assignment.
			try
			{			
				XVal.scene.dispose();
				XVal.scene = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Ends the interpreter and returns true, unlike most handlers here, which return
			// false.
			main.EndInterpreter();
			return true;
		}	
	}

	/**
	 * Shows image-button choices and, once one is picked, jumps into its branch.
	 */
	public class IButtonDif extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// 事先遍历抽取分岐编号
			ArrayList<Integer> EndIndex = new ArrayList<Integer>();
			// Stays 0 if no closing event is found before the end of Story.
			int branchEndIndex = 0;
			// Each event with Code 212 one indent deeper than this event starts a branch whose
			// first line is the next index; the first Code 205 event at this event's own indent
			// closes the block. Example: this event at index 10 with indent 1, Code 212 at 11 and
			// 15 with indent 2, Code 205 at 19 with indent 1 gives branch starts 12 and 16 and
			// branchEndIndex 20.
			for (int i = main.Pos; i < main.Story.length; i++)
			{
				DEvent e = main.Story[i];
				if (e.Code == 212 && e.Indent == main.Story[main.Pos].Indent + 1)
				{
					EndIndex.add(i + 1);
				}
				else if (e.Code == 205 && e.Indent == main.Story[main.Pos].Indent)
				{
					branchEndIndex = i + 1;
					break;
				}
			}

			int[] Index = new int[EndIndex.size()];
			for (int i = 0; i < EndIndex.size(); i++)
			{
				Index[i] = EndIndex.get(i);
			}


			// Pushed before the buttons are shown; Finish reads the top of IndentStack and casts
			// it to BranchInfo, so nothing else may be pushed above it while the choice is open.
			main.IndentStack.add(main.new BranchInfo(Index, branchEndIndex));

			// Each argument is a comma list of three integers passed in order to one DButtonIndex,
			// for example "1,2,3"; a list with fewer parts makes str run out and throws.
			DButtonIndex[] DI = new DButtonIndex[event.Argv.length];
			for (int i = 0; i < DI.length; i++)
			{
				String[] str = event.Argv[i].split(",");
				DI[i] = new DButtonIndex(Integer.valueOf(str[0]), Integer.valueOf(str[1]), Integer.valueOf(str[2]));

			}
			XGameValue.canvas.ButtonChoice.SetuptChoice(DI);
			//暂停解释器，等待选择按钮结果(侵入Update)
			return false;
		}

		/**
		 * Returns false while ButtonChoice is still open. Once it has finished, choiceIndex is
		 * mapped through GetJumpIndex, the interpreter jumps there and true is returned; the
		 * BranchInfo stays on IndentStack for the end-of-branch commands to fetch.
		 */
		@Override
		public boolean Finish()
		{
			//结束等待
			if (!XGameValue.canvas.ButtonChoice.IsFinish())
				return false;
			
			//选择好倔选支，准备结束等待
			int i = XGameValue.canvas.ButtonChoice.choiceIndex;
			IMain.BranchInfo bi = (IMain.BranchInfo) main.IndentStack.get(main.IndentStack.size() - 1);
			int newIndex = bi.GetJumpIndex(i);
			main.JumpToIndex(newIndex);
			return true;
		}
	}

	public class IButtonDifChoose extends IEventBase
	{

		@Override
		public boolean Init()
		{
			// Fetches the BranchInfo left by the choice and jumps to its FinishJumpIndex, skipping
			// the remaining branches; when null comes back no jump is made.
			IMain.BranchInfo bi = main.AuxFetchBranchinfo();
			if (bi != null)
			{
				main.JumpToIndex(bi.FinishJumpIndex);
			}
			return false;
		}

	}

	/**
	 * Fetches and drops the BranchInfo record; the returned value is not used.
	 */
	public class IButtonDifEnd extends IEventBase
	{
		@Override
		public boolean Init()
		{
			//弹出堆栈--如果这时候还有数据，那就是出错了
			main.AuxFetchBranchinfo();

			return false;
		}

	}

	/**
	 * Adds the CG number in Argv[0] and calls SaveData right after, like IBGMAdd.
	 */
	public class ICGAdd extends IEventBase
	{
		@Override
		public boolean Init()
		{
			XGameValue.system.other.AddCG(Integer.valueOf(event.Argv[0]));
			XGameValue.system.other.SaveData();
			return false;
		}

	}

	public class ICallMenu extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// Argv[0] is the menu or UI id; it is parsed before the windows are touched, so a
			// non-numeric value throws before any state changes.
			int ID=Integer.valueOf(event.Argv[0]);
			try{
				// Records the NameWin, Face, TalkWin and TalkMsg visibility of every message
				// window at the same index in the XGameValue arrays, then fades that window out.
				// The arrays must be at least as long as canvas.message; any exception ends the
				// loop early but does not stop the scene switch below.
				int k=XGameValue.canvas.message.length;
				for(int i=0;i<k;i++){
					XGameValue.MessageNameShow[i]=XGameValue.canvas.message[i].NameWin.visible;
					XGameValue.MessageFaceShow[i]=XGameValue.canvas.message[i].Face.visible;
					XGameValue.MessageTalkWin[i]=XGameValue.canvas.message[i].TalkWin.visible;
					XGameValue.MessageTalkMsgWin[i]=XGameValue.canvas.message[i].TalkMsg.visible;
					XGameValue.canvas.message[i].MsgboxFadeOut();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// Ids 10001 to 10009 open fixed scenes; each case first disposes the current scene
			// only when it is an XSCUI, so scenes of other types are replaced without dispose.
			switch(ID){
			case 10001://----菜单界面
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
				}
				XVal.scene = new XSMenu();
				break;
			case 10002://---回想场景
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
				}
				XVal.scene = new XSReplay();
				break;
			case 10003://--------cg场景
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
				}
				XVal.scene = new XSCG(false);
				break;
			case 10004://----BGM界面
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
				}
				XVal.scene = new XSBGM(false);
				break;
			case 10005://----读档界面
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
				}
				XVal.scene = new XSFile(false, false);
				break;
			case 10006://----存档界面
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
				}
				XVal.scene = new XSFile(false, true );
				break;
			case 10007://----更多界面
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
				}
				XVal.scene = new Xsmore();
				break;
			case 10008://---退出游戏
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
				}
				// This case does not assign XVal.scene; the exit goes through OrgPlayerActivity.
				OrgPlayerActivity.ExitGameHandel();
				break;
			case 10009://---自动
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
				}
				// Flips autoRun, so using this id twice restores the earlier setting, then returns
				// to a fresh XSGame.
				XGameValue.system.autoRun=XGameValue.system.autoRun?false:true;
				XVal.scene = new XSGame();
				break;
			default:
				// Any other id is a custom UI: an XSCUI already on screen is disposed and then
				// rebuilt in place with Bulid and Init, keeping the same object.
				if (XVal.scene instanceof XSCUI)
				{
					XVal.scene.dispose();
					XVal.scene.Bulid(ID);
					XVal.scene.Init();
				}
				else if (!XGameValue.inSCui)
				{
					// Outside a custom UI a new XSCUI is created for the id.
					XVal.scene = new XSCUI(ID);
				}
				//在自定义界面进入界面
				else
				{
					// While inSCui is set but the scene is not an XSCUI, the id is only stored
					// together with the inSCuiOpenScui flag; no scene is created here.
					XGameValue.CUIFromIndex=ID;
					XGameValue.inSCuiOpenScui=true;
				}
				break;
			}
			return false;
		}
	}

	public class ICallSubStory extends IEventBase
	{
		@Override
		public boolean Init()
		{
			//由main 创建(侵入控制循环)子解释器，记录sub解释器
			main.SubStory = new IMain();
			// The fresh IMain stored in main.SubStory is moved to the story numbered by Argv[0];
			// this handler returns true.
			main.SubStory.JumpStory(Integer.valueOf(event.Argv[0]));
			return true;
		}
	}

	public class IDieposeText extends IEventBase
	{
		@Override
		public boolean Init()
		{
			//关闭所有文字窗口-----------------------------------------------------
			for (CMessage m : XGameValue.canvas.message)
			{
				m.MsgboxFadeOut();
			}
			// Fades out every message window and returns true.
			return true;
		}
	}

	public class IDisposePic extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// Argv[0] indexes GamePictrue; the bitmap is released only when present and not yet
			// recycled, so running this on an empty slot skips that step.
			XSprite s = XGameValue.canvas.GamePictrue[Integer.valueOf(event.Argv[0])];
			if (s.getBitmap()!=null&&!s.getBitmap().isRecycled())
			{
				s.disposeBitmap();
			}
			try
			{
				// Also clears the animated parts attached to the same slot; a failure there is
				// printed and the sprite is still hidden below.
				XGameValue.canvas.movePicParts.disposeOne(Integer.valueOf(event.Argv[0]));
			}
			catch (Exception e)
			{				
				e.printStackTrace();
			}
			s.visible = false;
			// Removes the path entry from the sprite's Hashtable tag when there is one, so a later
			// reader of tag finds no path for this slot.
			if (s.tag!=null&&((Hashtable)s.tag).get("path") != null)
			{
				((Hashtable)s.tag).remove("path");
			}
			//缓存数据
			XGameValue.canvas.picControl.seveOnePos(Integer.valueOf(event.Argv[0]),-999,-999,1, 1,1,false,false);
			return false;
		}
	}

	public class IFadeBGM extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// Argv[0] is divided by fpsZoom and truncated; a result of 0 or an unparseable
			// argument becomes 1. Example: 30 with fpsZoom 2 gives 15, and 1 with fpsZoom 2 gives
			// 0, raised to 1.
			int fade=1;
			try{
				fade=(int)(Integer.valueOf(event.Argv[0])/XGameValue.fpsZoom);
				if(fade==0) fade=1;
			}catch(Exception e){
				e.printStackTrace();
				fade=1;
			}
			OAudio.BgmFade(fade);
			
			// Clears the recorded BGM path after the fade starts; IStartBGM is what sets it.
			XGameValue.system.BgmP = "";

			return false;
		}
	}

	public class IFadeBGS extends IEventBase
	{
		@Override
		public boolean Init()
		{
			int fade=1;
			try{
				fade=(int)(Integer.valueOf(event.Argv[0])/XGameValue.fpsZoom);
				if(fade==0) fade=1;
			}catch(Exception e){
				e.printStackTrace();
				fade=1;
			}
			OAudio.BgsFade(fade);
			// As for BGM, only the path is cleared; BgsV keeps the value IStartBGS stored.
			XGameValue.system.BgsP = "";

			return false;
		}
	}

	public class IFlash extends IEventBase
	{
		@Override
		public boolean Init()
		{
			int fade=1;
			try{
				// Argv[1] is the duration, scaled by fpsZoom with the same floor of 1; Argv[0] is
				// handed to XColor as the flash colour.
				fade=(int)(Integer.valueOf(event.Argv[1])/XGameValue.fpsZoom);
				if(fade==0) fade=1;
			}catch(Exception e){
				fade=1;
			}
			XGameValue.canvas.StatFlash(new XColor(event.Argv[0]), fade);
			return false;
		}
	}

	public class IFloatControl extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// 浮动按钮（菜单）控制开关
			int k;
			try{
				// 0 hides and 1 shows the floating button; other values and a null button change
				// nothing, and a parse failure is only printed.
				k=Integer.valueOf(event.Argv[0]);
				if(k==0){
					if(XGameValue.canvas.xFloatButton!=null)
					XGameValue.canvas.xFloatButton.isvisible=false;
				}else if(k==1){
					if(XGameValue.canvas.xFloatButton!=null)
					XGameValue.canvas.xFloatButton.isvisible=true;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Evaluates one condition from the event and then enters the then-part, jumps to the else-part
	 * or skips the whole block.
	 */
	public class IIF extends IEventBase
	{
		boolean bPayWait;
		boolean cmpRet = false;
		boolean IsRect = false;
		boolean haveElse = false;
		/**
		 * Holds a constant or a variable index, depending on otherVar.
		 */
		int idOrValue = -1;
		/**
		 * Source of the right operand: 0 constant in idOrValue, 1 normal variable, 2 varsEx
		 * variable; any other value leaves the operand at -1.
		 */
		int otherVar = -1;
		/**
		 * Comparison code: 0 ==, 1 >=, 2 <=, 3 >, 4 <, 5 !=; anything else gives false.
		 */
		int op = -1;
		/**
		 * Kind set by DataToVar: 0 normal variable, 1 varsEx variable, 2 touch, 3 comparison with
		 * 999, 4 the Argv[3] test, 5 purchase.
		 */
		int type = 0;

		int id = -1;
		int picId = -1;
		int endType = -1;
		Rect rect;

		String goodId="";
		/**
		 * The kind is chosen from substrings of Argv[0], tested in the order EX, MO, FL, PT, PA,
		 * so the first match wins; a plain number selects a normal-variable test. In every kind a
		 * nonzero Argv[4] means an else-part exists.
		 */
		private void DataToVar(){
			if(event.Argv[0].indexOf("EX")>-1){
				type=1;
				// The variable index follows the "|", so "EX|7" gives id 7.
				id=Integer.valueOf(event.Argv[0].split("\\|")[1]);
				op=Integer.valueOf(event.Argv[1]);
				otherVar=Integer.valueOf(event.Argv[2]);
				idOrValue=Integer.valueOf(event.Argv[3]);
				haveElse=Integer.valueOf(event.Argv[4])==0?false:true;
			}else if(event.Argv[0].indexOf("MO")>-1){
				type=2;
				// Argv[1] "0" selects a rectangle given in Argv[2]; any other value makes Argv[2]
				// a picture slot number.
				IsRect=event.Argv[1].equals("0");
				if(IsRect){
					String[] recRect=event.Argv[2].split(",");
					// Script coordinates are scaled by SZoom: "10,20,100,50" with SZoom 1.5 gives
					// Rect(15, 30, 165, 105).
					int x=(int) (Integer.valueOf(recRect[0])*XVal.SZoom);
					int y=(int) (Integer.valueOf(recRect[1])*XVal.SZoom);
					int xWith=(int) (Integer.valueOf(recRect[2])*XVal.SZoom);
					int yWith=(int) (Integer.valueOf(recRect[3])*XVal.SZoom);
					
					rect=new Rect(x, y, x+xWith, y+yWith);
				}else{
					picId=Integer.valueOf(event.Argv[2]);
				}
				endType=Integer.valueOf(event.Argv[3]);
				haveElse=Integer.valueOf(event.Argv[4])==0?false:true;
			}else if(event.Argv[0].indexOf("FL")>-1){
				type=3;
				op=Integer.valueOf(event.Argv[1]);
				otherVar=Integer.valueOf(event.Argv[2]);
				idOrValue=Integer.valueOf(event.Argv[3]);
				haveElse=Integer.valueOf(event.Argv[4])==0?false:true;
				for(int i=0;i<event.Argv.length;i++){
					Log.d(event.Argv[i], String.valueOf(i));
				}
			}else if(event.Argv[0].indexOf("PT")>-1){
				type=4;
				// PT reads only Argv[3] and the else flag; Argv[1] and Argv[2] are ignored.
				idOrValue=Integer.valueOf(event.Argv[3]);
				haveElse=Integer.valueOf(event.Argv[4])==0?false:true;
			}else if(event.Argv[0].indexOf("PA")>-1){
				type=5;
				// The id is the text after the first "PA|", so "PA|12" gives 12.
				id=Integer.valueOf(event.Argv[0].substring(event.Argv[0].indexOf("PA|")+3));
				op=Integer.valueOf(event.Argv[1]);
				goodId=event.Argv[2];
				idOrValue=Integer.valueOf(event.Argv[3]);
				haveElse=Integer.valueOf(event.Argv[4])==0?false:true;
			}
			else{
				id = Integer.valueOf(event.Argv[0]);
				op = Integer.valueOf(event.Argv[1]);
				otherVar = Integer.valueOf(event.Argv[2]);
				idOrValue = Integer.valueOf(event.Argv[3]);
				haveElse = Integer.valueOf(event.Argv[4])==0?false:true;
			}
		}

		/**
		 * Finds the else and end positions first, then evaluates the condition, then pushes an
		 * IFInfo or jumps.
		 */
		@Override
		public boolean Init()
		{
			// 事先遍历抽取分岐编号
			ArrayList<Integer> EndIndex = new ArrayList<Integer>();
			int branchEndIndex = 0;
			// Each Code 211 event at this event's indent adds the index after it to EndIndex; the
			// first Code 201 event at this indent sets branchEndIndex to the index after it and
			// stops the scan. If none is found branchEndIndex stays 0.
			for (int i = main.Pos; i < main.Story.length; i++)
			{
				DEvent e = main.Story[i];

				if (e.Code == 211 && e.Indent == main.Story[main.Pos].Indent)
				{
					EndIndex.add(i + 1);
				}
				else if (e.Code == 201 && e.Indent == main.Story[main.Pos].Indent)
				{
					branchEndIndex = i + 1;
					break;
				}
			}

			DataToVar();

			
			int otherVarValue = -1;
			// Types 0 and 1 compare a variable with the operand. Example: variable 5 holds 3, op
			// 1, otherVar 0 and idOrValue 2 give 3 >= 2, which is true.
			if (type <= 1)
			{
				int var=0;
				if(type==0){
					var = XGameValue.system.vars.GetVar(id);
				}else{
					var=XGameValue.system.varsEx.GetVar(id);
				}
				
				if (otherVar == 0)
				{
					otherVarValue = idOrValue;
				}
				else if (otherVar == 1)
				{
					otherVarValue = XGameValue.system.vars.GetVar(idOrValue);
				}
				else if(otherVar==2)
				{
					otherVarValue = XGameValue.system.varsEx.GetVar(idOrValue);
					Log.d("WEB", XGameValue.system.varsEx.GetVar(idOrValue)+"二周目判定："+idOrValue);
				}

				
				switch (op)
				{
					case 0:
						cmpRet = var == otherVarValue;
						break;
					case 1:
						cmpRet = var >= otherVarValue;
						break;
					case 2:
						cmpRet = var <= otherVarValue;
						break;
					case 3:
						cmpRet = var > otherVarValue;
						break;
					case 4:
						cmpRet = var < otherVarValue;
						break;
					case 5:
						cmpRet = var != otherVarValue;
						break;
					default:
						cmpRet = false;
						break;
				}
			}
			else if (type == 2)
			{
				// Off TV mode the touch state is tested; with XVal.isTV set only OnTouchEnterKey
				// counts, and XInput.clearAllKey is called when it fires.
				if(!XVal.isTV){
				if (IsRect)
				{
					// With isOnTouchMoveBool set, a rectangle hit needs only OnTouchDown and
					// endType is ignored; otherwise endType 0 requires OnTouchMove and any other
					// value OnTouchDown. The bounds are strict, so a touch exactly on an edge
					// misses.
					if(DRemberValue.isOnTouchMoveBool){
						if(XInput.OnTouchDown){
							cmpRet=XInput.TouchX>rect.left&&XInput.TouchX<rect.right&&XInput.TouchY>rect.top&&XInput.TouchY<rect.bottom;
						}
					}else{
						cmpRet=XInput.TouchX>rect.left&&XInput.TouchX<rect.right&&XInput.TouchY>rect.top&&XInput.TouchY<rect.bottom&&(endType==0?XInput.OnTouchMove:XInput.OnTouchDown);
					}
				}
				else
				{
					// A picture is tested only when its slot holds a bitmap; the touch point is
					// shifted by SceneDX and SceneDY and the picture rect is scaled by SZoom
					// before the strict comparison.
					if (XGameValue.canvas.GamePictrue[picId].getBitmap()!=null)
					{
						Rect rect = XGameValue.canvas.GamePictrue[picId].GetRect();
						cmpRet = XInput.TouchX - XVal.SceneDX > rect.left * XVal.SZoom && XInput.TouchX - XVal.SceneDX < rect.right * XVal.SZoom && XInput.TouchY - XVal.SceneDY > rect.top * XVal.SZoom && XInput.TouchY - XVal.SceneDY < rect.bottom * XVal.SZoom && (endType==0?XInput.OnTouchMove:XInput.OnTouchDown);
					}
				}
				}else{
					if(XInput.OnTouchEnterKey){
						XInput.clearAllKey();
						cmpRet=true;
					}
				}
			}
			else if (type == 3)
			{
				// The constant 999 is the left operand, so each op reads reversed from the
				// variable case: op 1 is true when dealId is 999 or less. dealId comes from
				// otherVar as above, except that unknown otherVar values fall back to the
				// constant.
				if(!DRemberValue.isClear){
					int dealId=0;
					if (otherVar == 0)
					{
						dealId = idOrValue;
					}
					else if (otherVar == 1)
					{
						dealId = XGameValue.system.vars.GetVar(idOrValue);
					}
					else if (otherVar == 2)
					{
						dealId = XGameValue.system.varsEx.GetVar(idOrValue);
					}
					else
					{
						dealId = idOrValue;
					}
					switch (op)
					{
						case 0:
							cmpRet = 999 == dealId;
							break;
						case 1:
							cmpRet = 999 >= dealId;
							break;
						case 2:
							cmpRet = 999 <= dealId;
							break;
						case 3:
							cmpRet = 999 > dealId;
							break;
						case 4:
							cmpRet = 999 < dealId;
							break;
						case 5:
							cmpRet = 999 != dealId;
							break;
						default:
							cmpRet = false;
							break;
					}
					
				}else{
					int dealId=0;
					if (otherVar == 0)
					{
						dealId = idOrValue;
					}
					else if (otherVar == 1)
					{
						dealId = XGameValue.system.vars.GetVar(idOrValue);
					}
					else if (otherVar == 2)
					{
						dealId = XGameValue.system.varsEx.GetVar(idOrValue);
					}
					else
					{
						dealId = idOrValue;
					}
					switch (op)
					{
						case 0:
							cmpRet = 999 == dealId;
							break;
						case 1:
							cmpRet = 999 >= dealId;
							break;
						case 2:
							cmpRet = 999 <= dealId;
							break;
						case 3:
							cmpRet = 999 > dealId;
							break;
						case 4:
							cmpRet = 999 < dealId;
							break;
						case 5:
							cmpRet = 999 != dealId;
							break;
						default:
							cmpRet = false;
							break;
					}
				}
				
			}else if(type==4){
				// True only when Argv[3] parsed to 3.
				cmpRet=idOrValue==3?true:false;
			}else if(type==5){
				Log.d("WEB", "id:"+id);
				Log.d("WEB", "op:"+op);
				Log.d("WEB", "goodId:"+goodId);

				System.out.println("IEventMaker.IIF.Init()");
				System.out.println("!id:" + id + "\nop:" + op + "\ngoodId:" + goodId);
				
				bPayWait = true;
				if (bPayWait)
				{
					// An id of -1 returns true before anything is pushed or jumped to.
					if (id == -1)
						return true;
					
					// op 0 starts a purchase and op 1 a status query through GamePay; either sets
					// cmpRet true once the call returns, not from its outcome. Other op values
					// leave cmpRet as it was.
					if (op == 0) {
						Log.d("WEB", XGameValue.system.varsEx.GetVar(id)+"");
						Log.d("WEB", "购买");
						GamePay.BuyGoods(id, goodId, XVal.context);
						cmpRet=true;
					}
					if (op == 1) {
						Log.d("WEB", "恢复购买");
						GamePay.searchBuyStatus(id, goodId, XVal.context);
						cmpRet=true;
					}
				}
				else
					cmpRet = true;
			}

			//是真的
			if (cmpRet)
			{
				// An IFInfo is pushed when the condition holds, and below when it fails with an else
				// part. IIfChoice pops it and jumps past the else, and IIfEnd pops it at the end.
				main.IndentStack.add(main.new IFInfo( branchEndIndex));
			//如果带有Else
			}
			else if (haveElse)
			{				
				// A false condition with an else-part pushes the same IFInfo and jumps to the line
				// after the first Code 211 marker; EndIndex must hold an entry here or get(0)
				// throws.
				main.IndentStack.add(main.new IFInfo(branchEndIndex));
				main.JumpToIndex(EndIndex.get(0));
			}
			else
			//否则直接跳转
			{
				// A false condition without an else-part jumps past the closing Code 201 event as
				// well, which is why nothing is pushed.
				main.JumpToIndex(branchEndIndex);
			}

			return false;
		}
	}

	/**
	 * Combines several conditions from one event with any-of or all-of logic, then branches like
	 * IIF.
	 */
	public class IIFAdvanced extends IEventBase
	{
		/**
		 * 0 makes the result true if any item is true, 1 only if every item is true; other values
		 * leave cmpRetO unchanged.
		 */
		public int iType;
		public boolean haveElseO = false;
		public int iffLen = 0;
		public String[] items;
		public boolean[] results;
		public boolean cmpRetO = false;
		
		boolean cmpRet = false;
		boolean IsRect = false;
		boolean haveElse = false;
		String idOrValue = "";
		int otherVar = -1;
		int op = -1;
		int type = 0;

		int id = -1;
		int picId = -1;
		int endType = -1;
		Rect rect;

		public String msg;
		
		/**
		 * Argv[0] is iType, Argv[1] "1" means an else-part exists, Argv[3] is the item count and
		 * the items follow from Argv[4]; Argv[2] is not read. A count larger than the remaining
		 * arguments throws.
		 */
		private void DataToVar(){
			iType=Integer.valueOf(event.Argv[0]);
			if(event.Argv[1].equals("1")){
				haveElseO=true;
			}else{
				haveElseO=false;
			}
			iffLen=Integer.valueOf(event.Argv[3]);
			items=new String[iffLen];
			for(int i=0;i<iffLen;i++){
				items[i]=event.Argv[i+4];
			}
		}
		/**
		 * Items are split on "&", and argv[4] is read first, so every item, even PT, needs at
		 * least five parts. The kinds match IIF, but idOrValue stays a string so otherVar 3 and 4
		 * can carry a list.
		 */
		private void DataToVarI(String item){
			String[] argv=item.split("\\&");
			type=0;
			String eType = argv[4];
			if(argv[0].indexOf("EX")>-1){
				type=1;
				id=Integer.valueOf(argv[0].split("\\|")[1]);
				op=Integer.valueOf(argv[1]);
				otherVar=Integer.valueOf(argv[2]);
				idOrValue=argv[3];
				haveElse=eType.equals("0");
			}else if(argv[0].indexOf("MO")>-1){
				type=2;
				IsRect=argv[1].equals("0");
				if(IsRect){
					String[] recRect=argv[2].split(",");
					int x=(int) (Integer.valueOf(recRect[0])*XVal.SZoom);
					int y=(int) (Integer.valueOf(recRect[1])*XVal.SZoom);
					int xWith=(int) (Integer.valueOf(recRect[2])*XVal.SZoom);
					int yWith=(int) (Integer.valueOf(recRect[3])*XVal.SZoom);
					
					rect=new Rect(x, y, x+xWith, y+yWith);
				}else{
					picId=Integer.valueOf(argv[2]);
				}
				endType=Integer.valueOf(argv[3]);
				haveElse=eType.equals("0");
			}else if(argv[0].indexOf("FL")>-1){
				type=3;
				op=Integer.valueOf(argv[1]);
				otherVar=Integer.valueOf(argv[2]);
				idOrValue=argv[3];
				haveElse=eType.equals("0");
			}else if(argv[0].indexOf("PT")>-1){
				type=4;
				idOrValue=argv[3];
				haveElse=eType.equals("0");
			}else{
				id=Integer.valueOf(argv[0]);
				op=Integer.valueOf(argv[1]);
				otherVar=Integer.valueOf(argv[2]);
				idOrValue=(argv[3]);
				haveElse=eType.equals("0");
			}
		}
		
		/**
		 * Returns the largest value for dealType 0 and the smallest for any other dealType,
		 * starting from the first element; an empty list gives 0. Example: values 4, 9, 2 give 9
		 * or 2.
		 */
		private int GetValue(int dealType,List<VarData> list){
			int vals=0;
			if(list.size()!=0){
				vals=list.get(0).value;
				for(VarData vD:list){
					if(dealType==0){
						if(vD.value>vals){
							vals=vD.value;
						}
					}else{
						if(vD.value<vals){
							vals=vD.value;
						}
					}
				}
			}
			return vals;
		}
		/**
		 * A null or empty item counts as true, so a blank item never turns an all-of test false.
		 */
		public boolean ChoiceIf(String item){
			boolean isTrue=true;
			if(item==null||item.length()<=0){
				return isTrue;
			}
			DataToVarI(item);

			// Reset for each item, so each starts false; an unknown op leaves it false.
			cmpRet=false;
			int otherVarValue = -1;
			if (type <= 1)
			{
				int var=0;
				if(type==0){
					var = XGameValue.system.vars.GetVar(id);
				}else{
					var=XGameValue.system.varsEx.GetVar(id);
				}
				
				if (otherVar == 0)
				{
					otherVarValue = Integer.valueOf(idOrValue);
				}
				else if (otherVar == 1)
				{
					otherVarValue = XGameValue.system.vars.GetVar(Integer.valueOf(idOrValue));
				}
				else if(otherVar==2)
				{
					otherVarValue = XGameValue.system.varsEx.GetVar(Integer.valueOf(idOrValue));
				}else if(otherVar==3)
				{
					// otherVar 3 and 4 take the largest or smallest of a comma list of VarData
					// entries; "n|5,v|2" compares against the larger of 5 and the value of
					// variable 2.
					String[] valSet=idOrValue.split(",");
					
					List<VarData> valsL=new ArrayList<VarData>();
					
					for(String val:valSet){
						valsL.add(new VarData(val));
					}
					
					
					otherVarValue =GetValue(0, valsL);
					
				}else if(otherVar==4)
				{
					String[] valSet=idOrValue.split(",");
					
					List<VarData> valsL=new ArrayList<VarData>();
					
					for(String val:valSet){
						valsL.add(new VarData(val));
					}
					
					
					otherVarValue =GetValue(1, valsL);
					
				}

				
				switch (op)
				{
					case 0:
						cmpRet = var == otherVarValue;
						break;
					case 1:
						cmpRet = var >= otherVarValue;
						break;
					case 2:
						cmpRet = var <= otherVarValue;
						break;
					case 3:
						cmpRet = var > otherVarValue;
						break;
					case 4:
						cmpRet = var < otherVarValue;
						break;
					case 5:
						cmpRet = var != otherVarValue;
						break;
					default:
						break;
				}
			}
			else if (type == 2)
			{
				// Unlike IIF there is no TV-mode branch here.
				if (IsRect)
				{
					if(DRemberValue.isOnTouchMoveBool){
						if(XInput.OnTouchDown){
							cmpRet=XInput.TouchX>rect.left&&XInput.TouchX<rect.right&&XInput.TouchY>rect.top&&XInput.TouchY<rect.bottom;
						}
					}else{
						if(XInput.TouchX>rect.left&&XInput.TouchX<rect.right&&XInput.TouchY>rect.top&&XInput.TouchY<rect.bottom){
							if(endType==0?XInput.OnTouchMove:XInput.OnTouchDown){
								cmpRet=true;
							}
						}
					}
				}
				else
				{
					// The picture test uses the picture rect as returned, without the
					// SceneDX/SceneDY shift or SZoom scaling of IIF, and an endType other than 0
					// needs OnTouchClick() instead of OnTouchDown.
					if (XGameValue.canvas.GamePictrue[picId].getBitmap()!=null)
					{
						Rect rect = XGameValue.canvas.GamePictrue[picId].GetRect();
						if (XInput.TouchX > rect.left && XInput.TouchX < rect.right && XInput.TouchY > rect.top && XInput.TouchY < rect.bottom)
						{
							if(endType==0?XInput.OnTouchMove:XInput.OnTouchClick()){
								cmpRet=true;
							}
						}						
					}
				}
			}
			else if (type == 3)
			{				
					if(!DRemberValue.isClear){
						int dealId=0;
						if (otherVar == 0)
						{
							dealId = Integer.valueOf(idOrValue);
						}
						else if (otherVar == 1)
						{
							dealId = XGameValue.system.vars.GetVar(Integer.valueOf(idOrValue));
						}
						else if (otherVar == 2)
						{
							dealId = XGameValue.system.varsEx.GetVar(Integer.valueOf(idOrValue));
						}
						else
						{
							dealId = Integer.valueOf(idOrValue);
						}
						switch (op)
						{
							case 0:
								cmpRet = 999 == dealId;
								break;
							case 1:
								cmpRet = 999 >= dealId;
								break;
							case 2:
								cmpRet = 999 <= dealId;
								break;
							case 3:
								cmpRet = 999 > dealId;
								break;
							case 4:
								cmpRet = 999 < dealId;
								break;
							case 5:
								cmpRet = 999 != dealId;
								break;
							default:
								break;
						}
						
					}else{
						int dealId=0;
						if (otherVar == 0)
						{
							dealId = Integer.valueOf(idOrValue);
						}
						else if (otherVar == 1)
						{
							dealId = XGameValue.system.vars.GetVar(Integer.valueOf(idOrValue));
						}
						else if (otherVar == 2)
						{
							dealId = XGameValue.system.varsEx.GetVar(Integer.valueOf(idOrValue));
						}
						else
						{
							dealId = Integer.valueOf(idOrValue);
						}
						switch (op)
						{
							case 0:
								cmpRet = 999 == dealId;
								break;
							case 1:
								cmpRet = 999 >= dealId;
								break;
							case 2:
								cmpRet = 999 <= dealId;
								break;
							case 3:
								cmpRet = 999 > dealId;
								break;
							case 4:
								cmpRet = 999 < dealId;
								break;
							case 5:
								cmpRet = 999 != dealId;
								break;
							default:
								break;
						}
					}			
				
			}else if(type==4){
				// PT is true only when the item's fourth part is exactly "3".
				cmpRet=idOrValue.equals("3")?true:false;
			}
			
			return cmpRet;
		}
		/**
		 * Scans for else and end positions as IIF does, evaluates every item, combines them by
		 * iType and then pushes or jumps with the same three outcomes.
		 */
		@Override
		public boolean Init()
		{
			// 事先遍历抽取分岐编号
			ArrayList<Integer> EndIndex = new ArrayList<Integer>();
			int branchEndIndex = 0;
			for (int i = main.Pos; i < main.Story.length; i++)
			{
				DEvent e = main.Story[i];

				if (e.Code == 211 && e.Indent == main.Story[main.Pos].Indent)
				{
					EndIndex.add(i + 1);
				}
				else if (e.Code == 201 && e.Indent == main.Story[main.Pos].Indent)
				{
					branchEndIndex = i + 1;
					break;
				}
			}

			DataToVar();			
			if(items.length>=0){
				results=new boolean[items.length];
				for(int i=0;i<results.length;i++){
					results[i]=ChoiceIf(items[i]);
				}
				// Both loops visit every result without stopping early; only the combined value
				// decides.
				if(iType==0){
					cmpRetO=false;
					for(boolean b:results){
						if(b){
							cmpRetO=true;
						}
					}
				}else if(iType==1){
					cmpRetO=true;
					for(boolean b:results){
						if(!b){
							cmpRetO=false;
						}
					}
				}
				//是真的
				if (cmpRetO)
				{
					main.IndentStack.add(main.new IFInfo( branchEndIndex));
				//如果带有Else
				}
				else if (haveElseO)
				{				
					// With an else-part a false result jumps to the line after the first Code 211
					// marker, which must exist.
					main.IndentStack.add(main.new IFInfo(branchEndIndex));
					main.JumpToIndex(EndIndex.get(0));
				}
				else
				//否则直接跳转
				{
					main.JumpToIndex(branchEndIndex);
				}			
				
			}
			
			return false;
		}

		/**
		 * Parses one "kind|number" entry into value: n is the number itself, v a normal variable,
		 * x a varsEx variable and s an indirect read; any other kind leaves value 0.
		 */
		public class VarData
		{
			public String type;
			public int valueIndex;
			public int value;

			public VarData(String da)
			{
				String[] arg = da.split("\\|");
				// 类型 + 接收地址
				type = arg[0];
				valueIndex = Integer.valueOf(arg[1]);

				//接受值
				if (type.equals("n"))
				{
					value = valueIndex;
					//接受常数
				}
				else if (type.equals("v"))
				{
					value = XGameValue.system.vars.GetVar(valueIndex);
					//接受变量值
				}
				else if (type.equals("x"))
				{
					value = XGameValue.system.varsEx.GetVar(valueIndex);
					//接受X值
				}
				else if (type.equals("s"))
				{
					// Reads the variable whose index is the value of variable valueIndex minus
					// one: if variable 4 holds 10, variable 9 is read.
					value = XGameValue.system.vars.GetVar(XGameValue.system.vars.GetVar(valueIndex) - 1);
					//接受S值
				}
			}
		}
		
		
	}

	public class IIfChoice extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// When no IFInfo is returned no jump is made and execution continues.
			IMain.IFInfo ii = main.AuxFetchIfinfo();
			//有匹配的分岐结果记录，直接跳转至结束暂停点
			if (ii != null)
			{
				main.JumpToIndex(ii.FinishJumpIndex);
			}
			return false;
		}

	}

	public class IIfEnd extends IEventBase
	{

		@Override
		public boolean Init()
		{
			//弹出堆栈--如果这时候还有数据，那就是出错了
			main.AuxFetchIfinfo();

			return false;
		}

	}

	public class IJumStory extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// Message windows are faded first; a failure there is only printed, so the jump still
			// happens.
			try{
				CMessage[] message=XGameValue.canvas.message; 
				for (CMessage m :message )
				{
					m.MsgboxFadeOut();
				}
			}catch(Exception e){
				System.out.println("跳转剧情时，消失对话框异常:"+e.toString());
			}
			
			main.JumpStory(Integer.valueOf(event.Argv[0]));
			// Argv[1] "1" also fades the canvas out after the jump is set up.
			if (event.Argv[1].equals("1"))
			{
				XGameValue.canvas.FadeOut();
			}
			return true;
		}
	}

	public class ILoop extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// 堆栈记录下来--下一步执行下一条
			for (int i = main.Pos; i < main.Story.length; i++)
			{
				DEvent e = main.Story[i];
				// Finds the first Code 203 event at this indent and pushes a LoopInfo built from
				// the line after this event and the line after that one. Example: the loop at 30
				// and Code 203 at 42 give LoopInfo(31, 43). If no such event exists nothing is
				// pushed.
				if (e.Code == 203 && e.Indent == main.Story[main.Pos].Indent)
				{
					main.IndentStack.add(main.new LoopInfo(main.Pos + 1, i + 1));
					break;
				}
			}
			return false;
		}
	}

	public class ILoopAboveStart extends IEventBase
	{
		@Override
		public boolean Init()
		{
			//上升至最近的Loop位置---------------------------
			// Inside an IF within the loop the IF records above the loop's are dropped; the loop's
			// own record stays for the next round.
			IMain.LoopInfo li = main.AuxFetchLoopinfo();
			if (li != null)
			{
				// The LoopInfo is pushed back before the jump so the next pass, or a later break,
				// can fetch it again.
				main.IndentStack.add(li);
				main.JumpToIndex(li.LoopIndex);
			}
			return false;
		}
	}

	public class ILoopBreaK extends IEventBase
	{
		@Override
		public boolean Init()
		{
			IMain.LoopInfo li = null;
			// Argv[0] says how many loop records to fetch, and li ends holding the last one
			// fetched, so 2 leaves two nested loops. A count of 0 or less leaves li null and the
			// jump throws.
			for (int i = 0; i < Integer.valueOf(event.Argv[0]); i++)
			{
				li = main.AuxFetchLoopinfo();
			}
			main.JumpToIndex(li.BreakIndex);
			return false;
		}
	}

	//移动图片
	public class IMovePic extends IEventBase
	{
		/**
		 * Moves, scales and fades a picture slot and its animated parts over a duration, then
		 * records the target state. Argv[0] is the slot, Argv[2] "1" makes Argv[3] and Argv[4]
		 * variable indexes, Argv[5] and Argv[6] are zoom in percent, Argv[7] opacity 0 to 255,
		 * Argv[8] "1" mirror and Argv[9] the duration.
		 */
		@Override
		public boolean Init()
		{
			XSprite sp = XGameValue.canvas.GamePictrue[Integer.valueOf(event.Argv[0])];
			
			int picId=Integer.valueOf(event.Argv[0]);
			
			int time = 1;
			try
			{
				// Argv[9] divided by fpsZoom; 0 becomes 1, and a held long touch forces 1.
				time=(int)(Integer.valueOf(event.Argv[9])/XGameValue.fpsZoom);
				if(time==0) time=1;
				if(XInput.OnTouchLong){
					time=1;
				}
			}
			catch (Exception exe)
			{
				exe.printStackTrace();
				time = 1;
			}

			int x = 0;
			int y = 0;
			if (event.Argv[2].equals("1"))
			{
				x = XGameValue.system.vars.GetVar(Integer.valueOf(event.Argv[3]));
				y = XGameValue.system.vars.GetVar(Integer.valueOf(event.Argv[4]));
			}
			else
			{
				x = Integer.valueOf(event.Argv[3]);
				y = Integer.valueOf(event.Argv[4]);
			}
			sp.stopTrans();
			sp.mirror=event.Argv[8].equals("1");
			if(sp.mirror){
				XGameValue.canvas.movePicParts.addBitmaps(picId, sp);
			}
			XGameValue.canvas.movePicParts.setMirror(sp.mirror, picId, sp);
			// A positive time animates; a negative Argv[9] survives the floor above and, unless a
			// long touch forces 1, takes the else path, which sets every value at once.
			if (time > 0)
			{				
				// 255 maps to 1.0 and 128 to about 0.50; values above 255 are capped at 1.
				float opca = Float.valueOf(event.Argv[7]) / 255;
				if(opca>=1){
					opca=1.0f;
				}
				sp.fadeTo(opca, time);
				sp.slideTo(x, y, time);

				// Zoom is given in percent, so 150 becomes 1.5.
				float zoomX = Float.valueOf(event.Argv[5]) / 100; 
				float zoomY = Float.valueOf(event.Argv[6]) / 100; 
				sp.scaleTo(zoomX, zoomY, time);
				
				
				XGameValue.canvas.movePicParts.fadeTo(Float.valueOf(event.Argv[7]) / 255, time, picId);
				XGameValue.canvas.movePicParts.slideTo(x, y, time, picId);
				XGameValue.canvas.movePicParts.scaleTo(Float.valueOf(event.Argv[5]) / 100, Float.valueOf(event.Argv[6]) / 100, time, picId);
				
				
				//缓存数据
				XGameValue.canvas.picControl.seveOnePos(Integer.valueOf(event.Argv[0]),x,y,opca, zoomX,zoomY,sp.visible,sp.mirror);
				
			}
			else
			{
				float opca = Float.valueOf(event.Argv[7]) / 255;
				if(opca>1){
					opca=1.0f;
				}
				sp.opacity = opca;
				sp.x = x;
				sp.y = y;
				
				sp.zoomX = Float.valueOf(event.Argv[5]) / 100;
				sp.zoomY = Float.valueOf(event.Argv[6]) / 100;
				
				
				XGameValue.canvas.movePicParts.setOpacity(opca, picId);
				XGameValue.canvas.movePicParts.setPos(x, y, picId);
				XGameValue.canvas.movePicParts.setZoom(sp.zoomX, sp.zoomY, picId);
				
				//缓存数据
				XGameValue.canvas.picControl.seveOnePos(Integer.valueOf(event.Argv[0]),x,y,sp.opacity, sp.zoomX,sp.zoomY,sp.visible,sp.mirror);
				
			}
			return false;
		}
	}

	/**
	 * Init has no effect beyond returning false.
	 */
	public class IOpenWeb extends IEventBase
	{
		@Override
		public boolean Init()
		{
			return false;
		}
	}

	/**
	 * Sets quickRun from Argv[0] the same way IAutoPlay sets autoRun.
	 */
	public class IQuickPlay extends IEventBase
	{
		
		@Override
		public boolean Init()
			{
				XGameValue.system.quickRun=event.Argv[0].equals("1");
				Log.d("文本快进", String.valueOf(event.Argv[0].equals("1")));
				return false;
			}

		
	}
	/**
	 * Argv[0] is the power and Argv[1] the speed, both passed unscaled; Argv[3] is the duration,
	 * scaled by fpsZoom with a floor of 1. When Argv[2] is "1", -1 is passed in place of the
	 * duration.
	 */
	public class IShake extends IEventBase
	{
		@Override
		public boolean Init()
		{
			int power = Integer.valueOf(event.Argv[0]);
			int speed = Integer.valueOf(event.Argv[1]);

			int time = 1;
			try
			{
				time =(int)(Integer.valueOf(event.Argv[3])/XGameValue.fpsZoom);
				if(time==0) time=1;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				time = 1;
			}
			XGameValue.canvas.StartShack(power, speed, event.Argv[2].equals("1") ? -1 : time);
			return false;
		}
	}

	/**
	 * Shows a picture made of parts: the base image goes into the slot sprite and each listed part
	 * plays as a frame animation on its own sprite from movePicParts, with all images read as byte
	 * ranges from the file that XGameValue.stos.getOaf returns for the path.
	 */
	public class IShowMovePic extends IEventBase{
		private XSprite sp;
		private String path;
		private DMovePic movePic;
		private List<MAction> actionList;
		/**
		 * One part to play: an index into movePic.parts and the value stored in the part's
		 * gifType.
		 */
		public class MAction{			
			public MAction(int index,int type){
				this.index=index;
				this.type=type;
			}
			public int index;
			public int type;
		}
	    private String name="";
		@Override
		public boolean Init() {
			// Releases any old bitmap in the slot before loading the new one.
			sp=XGameValue.canvas.GamePictrue[Integer.valueOf(event.Argv[0])];
			if(sp.getBitmap()!=null&&!sp.getBitmap().isRecycled()){
				sp.disposeBitmap();
			}
			// With Argv[11] "1" the path comes from string variable Argv[12] expanded through
			// CMessage.MadeString; otherwise Argv[1] is the path. Either way "Graphics/" is
			// prefixed and the result must be a key of XGameValue.oafs, since movePic supplies the
			// byte range of the base image.
			boolean pathFromString = event.Argv.length > 11 ? event.Argv[11].equals("1") : false;
			if (pathFromString)
			{
				 path = "Graphics/" + CMessage.MadeString(XGameValue.system.string.GetString(Integer.valueOf(event.Argv[12])), 0, event.Code);
				 movePic=XGameValue.oafs.get(path);
				 sp.setBitmap(XBitmap.BBitmap(OWRFile.ReadRes2(XGameValue.stos.getOaf(path), movePic.bgStartPos, movePic.bgEndPos)));
				 sp.tag=new Hashtable();
				 ((Hashtable)sp.tag).put("path", path);
			}
			else
			{
				path = "Graphics/" + event.Argv[1];
				movePic = XGameValue.oafs.get(path);
				sp.setBitmap(XBitmap.BBitmap(OWRFile.ReadRes2(XGameValue.stos.getOaf(path), movePic.bgStartPos, movePic.bgEndPos)));
				sp.tag = new Hashtable();
				((Hashtable)sp.tag).put("path", path);
			}
			
			// Argv[2] "1" makes Argv[3] and Argv[4] variable indexes instead of coordinates.
			if (event.Argv[2].equals("1"))
			{
				sp.x = XGameValue.system.vars.GetVar(Integer.valueOf(event.Argv[3]));
				sp.y = XGameValue.system.vars.GetVar(Integer.valueOf(event.Argv[4]));
			}
			else
			{
				sp.x = Integer.valueOf(event.Argv[3]);
				sp.y = Integer.valueOf(event.Argv[4]);
			}
			sp.stopTrans();
			sp.isReZoom = true;
			float zoomX=Float.valueOf(event.Argv[5])/ 100;
			sp.zoomX = zoomX;
			float zoomY=Float.valueOf(event.Argv[6])/ 100;
			sp.zoomY =zoomY ;
			float opacity=Float.valueOf(event.Argv[7])/ 255;
			if(opacity>1){
				opacity=1;
			}
			sp.opacity =opacity ;
			sp.mirror = event.Argv[8].equals("1");

			sp.visible = true;
			
			actionList=new ArrayList<IShowMovePic.MAction>();
			// Argv[14] lists parts as "index,type" pairs separated by "|", for example "0,1|2,0";
			// Argv[15], when present, is a name stored in each part's tag.
			String[] actions=event.Argv[14].split("\\|");
			if(event.Argv.length>=16){
				name = event.Argv[15];
			}
			int k=actions.length;
			for(int ij=0;ij<k;ij++){
				if(k>=5){
					break;
				}
				String[] item=actions[ij].split(",");
				int index=Integer.valueOf(item[0]);
				int type=Integer.valueOf(item[1]);
				MAction ma=new MAction(index, type);
				actionList.add(ma);
			}
			
			
			//处理所有可以显示出来的部件
			startActions();
			return false;
		}
		private XSprite[] parts;
		/**
		 * Clears the slot's old parts, takes one part sprite per action, copies the base sprite's
		 * transform onto them, then loads every frame of each part, starts its frame animation and
		 * sets gifPlay to false.
		 */
		private void startActions() {
			int k=actionList.size();
			parts=new XSprite[k];
			XGameValue.canvas.movePicParts.disposeOne(Integer.valueOf(event.Argv[0]));
			for(int i=0;i<k;i++){					
					parts[i]=XGameValue.canvas.movePicParts.getNext(Integer.valueOf(event.Argv[0]),i);
					parts[i].disposeGif();
			}			
			setupParts(sp);
			for(int i=0;i<k;i++){
				int index=actionList.get(i).index;
				int type=actionList.get(i).type;
				// 取当前GIF
				int countGIf = movePic.parts.get(index).gif.size();
				Bitmap[] Images = new Bitmap[countGIf];

				// fT has one more entry than there are frames: fT[0] is 0 and fT[j + 1] holds
				// frame j's time, so three frames of 5, 5 and 10 give {0, 5, 5, 10}.
				int[] fT = new int[Images.length + 1];
				fT[0] = 0;

				for (int j = 0; j < countGIf; j++)
				{
					int Gindex = movePic.parts.get(index).gif.get(j).index;
					fT[j + 1] = movePic.parts.get(index).gif.get(j).frameTimes;
					// Each frame is read from the byte range partPos holds for the frame's index;
					// for mirrored parts it is passed through OBitmap.addBitmap with the base
					// sprite's width.
					Images[j] = XBitmap.BBitmap(OWRFile.ReadRes2(XGameValue.stos.getOaf(path), movePic.partPos.get(Gindex).start, movePic.partPos.get(Gindex).end));
					if(parts[i].mirror){
						Images[j]=OBitmap.addBitmap(Images[j], sp.width);
					}
				}
				parts[i].startGifShow(Images, fT);
				parts[i].gifPlay=false;
				//type 循环 次数
				parts[i].tag=name;
				parts[i].gifType=type;
			}
		}
		/**
		 * Gives each part a 1 by 1 bitmap from XBitmap.CBitmap and the base sprite's position,
		 * zoom, opacity and mirror flag. startActions calls it after parts is filled; parts must
		 * not be null here.
		 */
		private void setupParts(XSprite sp) {
			int k=actionList.size();
			for(int i=0;i<k;i++){
				parts[i].setBitmap(XBitmap.CBitmap(1, 1));
				parts[i].stopTrans();
				parts[i].visible = true;
				parts[i].x = sp.x;
				parts[i].y = sp.y;
				parts[i].zoomX = sp.zoomX;
				parts[i].zoomY = sp.zoomY;
				parts[i].opacity = sp.opacity;
				parts[i].mirror = sp.mirror;
				parts[i].isReZoom = true;
			}
		}
		
	}
	/**
	 * Loads a still picture into a slot, places it and records its state in picControl.
	 */
	public class IShowPic extends IEventBase
	{
		@Override
		public boolean Init()
		{
			XSprite sp = XGameValue.canvas.GamePictrue[Integer.valueOf(event.Argv[0])];
		try
		{
			// Animated parts left on the slot are cleared first; a failure is printed and loading
			// continues.
			XGameValue.canvas.movePicParts.disposeOne(Integer.valueOf(event.Argv[0]));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(sp.getBitmap()!=null&&!sp.getBitmap().isRecycled()) sp.disposeBitmap();
			
			// With Argv[11] "1" the file name comes from string variable Argv[12] under
			// "Graphics/Other/"; otherwise Argv[1] is taken under "Graphics/". The full path is
			// kept in the sprite tag.
			boolean pathFromString = event.Argv.length > 11 ? event.Argv[11].equals("1") : false;
			if (pathFromString)
			{
				String path = "Graphics/Other/"+ CMessage.MadeString(XGameValue.system.string.GetString(Integer.valueOf(event.Argv[12])),0,event.Code);
				sp.setBitmap(OBitmap.LoadBitamp(path));
				sp.tag = new Hashtable();
				((Hashtable)sp.tag).put("path", path);
			}
			else
			{
				String path="Graphics/" + event.Argv[1];
				sp.setBitmap(OBitmap.LoadBitamp(path));
				sp.tag = new Hashtable();
				((Hashtable)sp.tag).put("path", path);
				
			}

			if (event.Argv[2].equals("1"))
			{
				sp.x = XGameValue.system.vars.GetVar(Integer.valueOf(event.Argv[3]));
				sp.y = XGameValue.system.vars.GetVar(Integer.valueOf(event.Argv[4]));
			}
			else
			{
				sp.x = Integer.valueOf(event.Argv[3]);
				sp.y = Integer.valueOf(event.Argv[4]);
			}
			sp.stopTrans();
			
			sp.isReZoom = true;
			sp.zoomX = Float.valueOf(event.Argv[5])/100;
			sp.zoomY = Float.valueOf(event.Argv[6])/100;
			float opacity=Float.valueOf(event.Argv[7]) / 255;
			// Argv[7]/255 is capped at 1, so 255 and above give full opacity.
			sp.opacity =opacity>1? 1:opacity;
			sp.mirror = event.Argv[8].equals("1");			
			sp.visible=true;
			//缓存数据
			XGameValue.canvas.picControl.seveOnePos(Integer.valueOf(event.Argv[0]),sp.x,sp.y,sp.opacity, sp.zoomX,sp.zoomY,sp.visible,sp.mirror);
			
			return false;
		}
	}

	public class IStartBGM extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// The full path is recorded in BgmP; IFadeBGM clears it again.
			OAudio.StartBGM("Audio/" + event.Argv[0], Integer.valueOf(event.Argv[1]));
			XGameValue.system.BgmP = "Audio/" + event.Argv[0];
			return false;
		}
	}

	public class IStartBGS extends IEventBase
	{
		@Override
		public boolean Init()
		{
			OAudio.StartBGS("Audio/" + event.Argv[0], Integer.valueOf(event.Argv[1]));
			XGameValue.system.BgsP = "Audio/" + event.Argv[0];
			// Unlike BGM, Argv[1] is also stored, in BgsV.
			XGameValue.system.BgsV=Integer.valueOf(event.Argv[1]);
			return false;
		}
	}

	/**
	 * Sound effects, like voices, are played from "Audio/" without any path being recorded.
	 */
	public class IStartSE extends IEventBase
	{
		@Override
		public boolean Init()
		{
			OAudio.PalyerSE("Audio/" + event.Argv[0], Integer.valueOf(event.Argv[1]));
			return false;
		}
	}

	public class IStartVoice extends IEventBase
	{
		@Override
		public boolean Init()
		{
			OAudio.PalyerVoice("Audio/" + event.Argv[0], Integer.valueOf(event.Argv[1]));
			return false;
		}
	}

	public class IStopSE extends IEventBase
	{
		@Override
		public boolean Init()
		{
			OAudio.StopSE();
			return false;
		}
	}

	public class IStopVoice extends IEventBase
	{
		@Override
		public boolean Init()
		{
			OAudio.StopVoice();
			return false;

		}
	}

	public class IString extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// Argv[0] is the string index and Argv[1] the text, expanded through
			// CMessage.MadeString with this event's Code.
			XGameValue.system.string.SetString(Integer.valueOf(event.Argv[0]), CMessage.MadeString(event.Argv[1], 0,event.Code));
			return false;
		}
	}

	public class IStringEX extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// The target index is indirect: one is taken off Argv[0] to pick a variable, and one
			// off that variable's value. Example: Argv[0] "5" reads variable 4; if it holds 3,
			// string 2 is set.
			int index = XGameValue.system.vars.GetVar(Integer.valueOf(event.Argv[0])-1)-1;
			String s = CMessage.MadeString(event.Argv[1], 0,event.Code);
			Log.d("字符串索引", String.valueOf(index));
			Log.d("字符串索引", s);
			XGameValue.system.string.SetString(index, s);
			return false;
		}
	}

	/**
	 * Shows one line of dialogue and waits until the message window has finished showing it.
	 */
	public class IText extends IEventBase
	{
		/**
		 * On each call only the window at messageIndex is checked: while IsTalking is true its
		 * talkingName is passed to openWithMoveText, otherwise to closeWithMoveText.
		 */
		@Override
		public void Update()
		{
			for (int i = 0; i < XGameValue.canvas.message.length; i++)
			{
				CMessage message = XGameValue.canvas.message[i];
				if (messageIndex == i)
				{
					if (!message.IsTalking())
					{
						XGameValue.canvas.movePicParts.closeWithMoveText(message.talkingName);
					}
					else
					{
						XGameValue.canvas.movePicParts.openWithMoveText(message.talkingName);
					}
				}
			}
		}

		/**
		 * Window used by this line; 0 unless the advanced text settings choose another.
		 */
		int messageIndex = 0;

		@Override
		public boolean Init()
		{
			messageIndex = 0;
			// Argv[16], when present, is parsed as DTextAdvance; its position picks the window
			// only when douTalkingWin is set.
			if (event.Argv.length >= 17)
			{
				DTextAdvance dta = new DTextAdvance(event.Argv[16]);
				if (dta.douTalkingWin)
				{
					messageIndex = dta.position;
				}
			}
			// Every window's talkingName parts are opened before the new line starts.
			for (CMessage m : XGameValue.canvas.message)
			{
				XGameValue.canvas.movePicParts.openWithMoveText(m.talkingName);
			}

			// messageIndex must be within canvas.message or this throws.
			XGameValue.canvas.message[messageIndex].Talk(event.Argv, false, false);
			return false;
		}

		/**
		 * Returns true once the window is no longer showing; only then is isClickFinish checked
		 * and the window faded out.
		 */
		@Override
		public boolean Finish()
		{
			boolean r = false;
			CMessage message = XGameValue.canvas.message[messageIndex];
			//如果已经是合适显示（内容已经回复完毕)，且单击，终结
			if (message != null)
			{
				if (message.MessageTextIsNull())
				{
					if (XInput.OnTouchDown)
					{

					}
				}

				//如果显示还没结束，直接跳过回复
				r = !message.IsShowing();

				//整体结束
				if (r)
				
				if (message.isClickFinish())
				{
					message.MsgboxFadeOut();
				}
			}
			return r;
		}
	}

	public class ITextChoice extends IEventBase
	{
		@Override
		public boolean Init()
		{
			try
			{
				// Fetches the BranchInfo and jumps to its FinishJumpIndex; a null result throws
				// inside the try and is only printed, so no jump is made.
				IMain.BranchInfo bi = main.AuxFetchBranchinfo();
				main.JumpToIndex(bi.FinishJumpIndex);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return false;
		}

	}

	/**
	 * Shows a text choice and jumps into the picked branch; the scan matches IButtonDif but with
	 * Code 108 branch markers and a Code 102 closing event.
	 */
	public class ITextDif extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// 事先遍历抽取分岐编号
			ArrayList<Integer> EndIndex = new ArrayList<Integer>();
			int branchEndIndex = 0;
			for (int i = main.Pos; i < main.Story.length; i++)
			{
				DEvent e = main.Story[i];
				if (e.Code == 108 && e.Indent == main.Story[main.Pos].Indent + 1)
				{
					EndIndex.add(i + 1);
				}
				else if (e.Code == 102 && e.Indent == main.Story[main.Pos].Indent)
				{
					branchEndIndex = i + 1;
					break;
				}
			}

			int[] Index = new int[EndIndex.size()];
			for (int i = 0; i < EndIndex.size(); i++)
			{
				Index[i] = EndIndex.get(i);
			}


			// Pushed before the choice is shown; Finish casts the top of IndentStack, so it must
			// still be this record.
			main.IndentStack.add(main.new BranchInfo(Index, branchEndIndex));


			XGameValue.canvas.TextChoice.SetuptChoice(event.Argv);
			//暂停解释器，等待选择以订文字窗口
			//侵入Update
			return false;
		}

		/**
		 * Returns false while TextChoice is open; afterwards choiceIndex is mapped through
		 * GetJumpIndex and jumped to.
		 */
		@Override
		public boolean Finish()
		{
			//选择好倔选支，准备结束等待
			if (!XGameValue.canvas.TextChoice.IsFinish())
				return false;

			int i = XGameValue.canvas.TextChoice.choiceIndex;
			IMain.BranchInfo bi = (IMain.BranchInfo) main.IndentStack.get(main.IndentStack.size() - 1);
			int newIndex = bi.GetJumpIndex(i);
			main.JumpToIndex(newIndex);
			return true;
		}
	}

	/**
	 * Text choice with per-option conditions and an optional countdown that picks the last branch
	 * when it runs out.
	 */
	public class ITextDifEX extends IEventBase
	{
		/**
		 * Branch taken when the countdown reaches 0: the last one found by the scan, or -1 if
		 * there is none.
		 */
		private int TimeIndex = -1;
		/**
		 * Remaining ticks. Finish acts only on exactly 0 and Update decrements only while
		 * positive, so -200 never reaches 0 and keeps the countdown off.
		 */
		private int choiceTime;
		private int choiceTimeMax;
		boolean cmpRet = false;
		boolean IsRect = false;
		boolean haveElse = false;
		int idOrValue = -1;
		int otherVar = -1;
		int op = -1;
		int type = 0;
		int id = -1;
		int picId = -1;
		int endType = -1;
		Rect rect;

		/**
		 * Sleeps about 65 percent of a frame's milliseconds on the calling thread, then counts
		 * down and refreshes the time bar. FPS is integral, so 1000 / FPS truncates first: at 60
		 * it gives 16, and 16 × 0.65 = 10.4, cast to 10 ms.
		 */
		@Override
		public void Update()
		{
			try
			{
				Thread.sleep((int) (1000 / (XVal.FPS) * 0.65));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (choiceTime > 0)
				choiceTime--;

			XGameValue.canvas.TextChoice.UpdateTimeBar(choiceTimeMax, choiceTime);
		}

		/**
		 * Items here are split on ","; apart from that the kinds match IIF.
		 */
		private void DataToVar(String item){
			String[] argv=item.split(",");
			type=0;
			if(argv[0].indexOf("EX")>-1){
				type=1;
				id=Integer.valueOf(argv[0].split("\\|")[1]);
				op=Integer.valueOf(argv[1]);
				otherVar=Integer.valueOf(argv[2]);
				idOrValue=Integer.valueOf(argv[3]);
				haveElse=Integer.valueOf(argv[4])==0?false:true;
			}else if(argv[0].indexOf("MO")>-1){
				type=2;
				IsRect=argv[1].equals("0");
				if(IsRect){
					// The item's own comma split has spread the rectangle over argv[2..5].
					String[] recRect=Arrays.copyOfRange(argv, 2, 6);
					int x=(int) (Integer.valueOf(recRect[0])*XVal.SZoom);
					int y=(int) (Integer.valueOf(recRect[1])*XVal.SZoom);
					int xWith=(int) (Integer.valueOf(recRect[2])*XVal.SZoom);
					int yWith=(int) (Integer.valueOf(recRect[3])*XVal.SZoom);
					
					rect=new Rect(x, y, x+xWith, y+yWith);
				}else{
					picId=Integer.valueOf(argv[2]);
				}
				// endType and the else flag come from the last two parts so both shapes work:
				// "MO,0,10,20,100,50,1,0" gives the rectangle 10,20,100,50, endType 1 and no else,
				// and "MO,1,3,1,0" gives picture 3 with the same flags.
				endType=Integer.valueOf(argv[argv.length-2]);
				haveElse=Integer.valueOf(argv[argv.length-1])==0?false:true;
			}else if(argv[0].indexOf("FL")>-1){
				type=3;
				op=Integer.valueOf(argv[1]);
				otherVar=Integer.valueOf(argv[2]);
				idOrValue=Integer.valueOf(argv[3]);
				haveElse=Integer.valueOf(argv[4])==0?false:true;
			}else if(argv[0].indexOf("PT")>-1){
				type=4;
				idOrValue=Integer.valueOf(argv[3]);
				haveElse=Integer.valueOf(argv[4])==0?false:true;
			}else{
				id=Integer.valueOf(argv[0]);
				op=Integer.valueOf(argv[1]);
				otherVar=Integer.valueOf(argv[2]);
				idOrValue=Integer.valueOf(argv[3]);
				haveElse=Integer.valueOf(argv[4])==0?false:true;
			}
		}
		public boolean ChoiceIf(String item){
			boolean isTrue=true;
			if(item==null||item.length()<=0){
				return isTrue;
			}
			DataToVar(item);

			cmpRet=false;
			int otherVarValue = -1;
			if (type <=1)
			{
				int var=0;
				if(type==0){
					var = XGameValue.system.vars.GetVar(id);
				}else{
					var=XGameValue.system.varsEx.GetVar(id);
				}
				
				if (otherVar == 0)
				{
					otherVarValue = idOrValue;
				}
				else if (otherVar == 1)
				{
					otherVarValue = XGameValue.system.vars.GetVar(idOrValue);
				}
				else if(otherVar==2)
				{
					otherVarValue = XGameValue.system.varsEx.GetVar(idOrValue);
				}

				
				switch (op)
				{
					case 0:
						cmpRet = var == otherVarValue;
						break;
					case 1:
						cmpRet = var >= otherVarValue;
						break;
					case 2:
						cmpRet = var <= otherVarValue;
						break;
					case 3:
						cmpRet = var > otherVarValue;
						break;
					case 4:
						cmpRet = var < otherVarValue;
						break;
					case 5:
						cmpRet = var != otherVarValue;
						break;
					default:
						break;
				}
			}
			else if (type == 2)
			{
				// Rectangle and picture hits both need OnTouchClick() when endType is not 0, and
				// the picture rect is used unscaled; in TV mode OnTouchDownKey is the trigger.
				if(!XVal.isTV){
				if (IsRect)
				{
					if(XInput.TouchX>rect.left&&XInput.TouchX<rect.right&&XInput.TouchY>rect.top&&XInput.TouchY<rect.bottom){
						if(endType==0?XInput.OnTouchMove:XInput.OnTouchClick()){
							cmpRet=true;
						}
					}
				}
				else
				{
					if (XGameValue.canvas.GamePictrue[picId].getBitmap()!=null)
					{
						Rect rect = XGameValue.canvas.GamePictrue[picId].GetRect();
						if (XInput.TouchX > rect.left && XInput.TouchX < rect.right && XInput.TouchY > rect.top && XInput.TouchY < rect.bottom)
						{
							if(endType==0?XInput.OnTouchMove:XInput.OnTouchClick()){
								cmpRet=true;
							}
						}						
					}
				}
				}else{
					if(XInput.OnTouchDownKey){
						XInput.clearAllKey();
						cmpRet=true;
					}
				}
			}
			else if (type == 3)
			{				
					if(!DRemberValue.isClear){
						int dealId=0;
						if (otherVar == 0)
						{
							dealId = idOrValue;
						}
						else if (otherVar == 1)
						{
							dealId = XGameValue.system.vars.GetVar(idOrValue);
						}
						else if (otherVar == 2)
						{
							dealId = XGameValue.system.varsEx.GetVar(idOrValue);
						}
						else
						{
							dealId = idOrValue;
						}
						switch (op)
						{
							case 0:
								cmpRet = 999 == dealId;
								break;
							case 1:
								cmpRet = 999 >= dealId;
								break;
							case 2:
								cmpRet = 999 <= dealId;
								break;
							case 3:
								cmpRet = 999 > dealId;
								break;
							case 4:
								cmpRet = 999 < dealId;
								break;
							case 5:
								cmpRet = 999 != dealId;
								break;
							default:
								break;
						}
						
					}else{
						int dealId=0;
						if (otherVar == 0)
						{
							dealId = idOrValue;
						}
						else if (otherVar == 1)
						{
							dealId = XGameValue.system.vars.GetVar(idOrValue);
						}
						else if (otherVar == 2)
						{
							dealId = XGameValue.system.varsEx.GetVar(idOrValue);
						}
						else
						{
							dealId = idOrValue;
						}
						switch (op)
						{
							case 0:
								cmpRet = 999 == dealId;
								break;
							case 1:
								cmpRet = 999 >= dealId;
								break;
							case 2:
								cmpRet = 999 <= dealId;
								break;
							case 3:
								cmpRet = 999 > dealId;
								break;
							case 4:
								cmpRet = 999 < dealId;
								break;
							case 5:
								cmpRet = 999 != dealId;
								break;
							default:
								break;
						}
					}		
				
			}else if(type==4){
				cmpRet=idOrValue==3?true:false;
			}
			
			return cmpRet;
		}

		/**
		 * Handles two argument layouts chosen by an "ORGTEXT|" prefix in Argv[0]; the plain one
		 * passes Argv straight to SetuptChoice with no conditions or timer.
		 */
		@Override
		public boolean Init()
		{
			// 事先遍历抽取分岐编号
			ArrayList<Integer> EndIndex = new ArrayList<Integer>();
			int branchEndIndex = 0;
			boolean isOrg = event.Argv[0].indexOf("ORGTEXT|") > -1;
			// With the prefix the option count follows the "|", so "ORGTEXT|4" gives 4; without it
			// the length of Argv is used, though only the prefixed path reads len.
			int len = isOrg ? Integer.valueOf(event.Argv[0].split("\\|")[1]) : event.Argv.length;
			for (int i = main.Pos; i < main.Story.length; i++)
			{
				DEvent e = main.Story[i];
				if (e.Code == 108 && e.Indent == main.Story[main.Pos].Indent + 1)
				{
					EndIndex.add(i + 1);
				}
				else if (e.Code == 102 && e.Indent == main.Story[main.Pos].Indent)
				{
					branchEndIndex = i + 1;
					break;
				}
			}

			int[] Index = new int[EndIndex.size()];
			for (int i = 0; i < EndIndex.size(); i++)
			{
				Index[i] = EndIndex.get(i);
			}

			TimeIndex = Index.length - 1;
			main.IndentStack.add(main.new BranchInfo(Index, branchEndIndex));

			if (isOrg)
			{
				ArrayList<String> ss = new ArrayList<String>();
				ArrayList<Integer> ssID = new ArrayList<Integer>();

				// Option i has its text at Argv[9 + 2i] and its condition at Argv[10 + 2i]. Empty
				// texts are skipped, the first text containing "ORGTIMEOVER|" ends the list, and
				// only options whose condition holds are shown; ssID keeps each shown option's
				// original position i.
				for (int i = 0; i < len; i++)
				{
					if (!(event.Argv[i * 2 + 9].length() > 0))
					{
						continue;
					}
					String st = event.Argv[i * 2 + 9];
					if (st.indexOf("ORGTIMEOVER|") > -1)
						break;

					//选项中的判定
					if (ChoiceIf(event.Argv[i * 2 + 10]))
					{
						ss.add(event.Argv[i * 2 + 9]);
						ssID.add(i);
					}
				}
				// Argv[1] "1" passes -2001 for both coordinates instead of Argv[2] and Argv[3].
				boolean defaultPos = event.Argv[1].equals("1");

				// Argv[4] times FPS gives the countdown in Update calls, so 5 at an FPS of 30 is
				// 150; 0 turns it off through -200.
				choiceTime = Integer.valueOf(event.Argv[4]) *XVal.FPS;
				choiceTimeMax = choiceTime;
				if (choiceTimeMax == 0)
				{
					choiceTime = -200;
					choiceTimeMax = -200;
				}

				// The time bar is set up only with a running countdown and at least one of Argv[5]
				// and Argv[6] non-empty; Argv[7] and Argv[8] are parsed only then.
				XGameValue.canvas.TextChoice.SetuptChoiceEX(ss, ssID, defaultPos ? -2001 : Integer.valueOf(event.Argv[2]), defaultPos ? -2001 : Integer.valueOf(event.Argv[3]));
				//音效和透明
				if ((event.Argv[5].length() > 0 || event.Argv[6].length() > 0)&&choiceTimeMax>0)
					XGameValue.canvas.TextChoice.SetupTimeBar(event.Argv[5], event.Argv[6], choiceTime, choiceTimeMax, Integer.valueOf(event.Argv[7]), Integer.valueOf(event.Argv[8]));
			}
			else
			{
				XGameValue.canvas.TextChoice.SetuptChoice(event.Argv);
				// Without the prefix the countdown is off from the start.
				choiceTime = -200;
				//暂停解释器，等待选择以订文字窗口
				//侵入Update
			}
			return false;
		}

		/**
		 * A countdown at 0 closes the choice and time bar and jumps to the TimeIndex branch before
		 * any pick is looked at. Otherwise false is returned while the choice is open, and a
		 * negative choiceIndex ends the wait without a jump, leaving the BranchInfo on
		 * IndentStack.
		 */
		@Override
		public boolean Finish()
		{
			//选择好倔选支，准备结束等待

			if (choiceTime == 0)
			{
				XGameValue.canvas.TextChoice.CloseChoice();
				XGameValue.canvas.TextChoice.CloseTimeBar();
				IMain.BranchInfo bi = (IMain.BranchInfo) main.IndentStack.get(main.IndentStack.size() - 1);
				int newIndex = bi.GetJumpIndex(TimeIndex);
				main.JumpToIndex(newIndex);
				return true;
			}

			if (!XGameValue.canvas.TextChoice.IsFinish())
				return false;

			XGameValue.canvas.TextChoice.CloseTimeBar();
			if (XGameValue.canvas.TextChoice.choiceIndex < 0)
				return true;
			int i = XGameValue.canvas.TextChoice.choiceIndex;
			IMain.BranchInfo bi = (IMain.BranchInfo) main.IndentStack.get(main.IndentStack.size() - 1);
			int newIndex = bi.GetJumpIndex(i);
			main.JumpToIndex(newIndex);
			return true;
		}
	}
	/**
	 * Like the prefixed layout of ITextDifEX, but with three arguments per option and extra
	 * settings for a bottom image passed to SetuptChoiceEX2.
	 */
	public class ITextDifEX2 extends IEventBase
	{
		private int TimeIndex = -1;
		private int choiceTime;
		private int choiceTimeMax;
		boolean cmpRet = false;
		boolean IsRect = false;
		boolean haveElse = false;
		int idOrValue = -1;
		int otherVar = -1;
		int op = -1;
		int type = 0;
		//0=var,1=varEX,2=MOUSE,3=FLAG,4=TOUCH
		int id = -1;
		int picId = -1;
		int endType = -1;
		Rect rect;
		private boolean isOpenBottomImg = false;
		private String bottomImgPath;
		private int b_x;
		private int b_y ;
		private String bomImgTx ;
		private boolean customPos ;
		@Override
		public void Update()
		{
			try
			{
				Thread.sleep((int) (1000 / (XVal.FPS) * 0.65));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (choiceTime > 0)
				choiceTime--;

			XGameValue.canvas.TextChoice.UpdateTimeBar(choiceTimeMax, choiceTime);
		}
		private void DataToVar(String item){
			String[] argv=item.split(",");
			type=0;
			if(argv[0].indexOf("EX")>-1){
				type=1;
				id=Integer.valueOf(argv[0].split("\\|")[1]);
				op=Integer.valueOf(argv[1]);
				otherVar=Integer.valueOf(argv[2]);
				idOrValue=Integer.valueOf(argv[3]);
				haveElse=Integer.valueOf(argv[4])==0?false:true;
			}else if(argv[0].indexOf("MO")>-1){
				type=2;
				IsRect=argv[1].equals("0");
				if(IsRect){
					// The item's own comma split has spread the rectangle over argv[2..5].
					String[] recRect=Arrays.copyOfRange(argv, 2, 6);
					int x=(int) (Integer.valueOf(recRect[0])*XVal.SZoom);
					int y=(int) (Integer.valueOf(recRect[1])*XVal.SZoom);
					int xWith=(int) (Integer.valueOf(recRect[2])*XVal.SZoom);
					int yWith=(int) (Integer.valueOf(recRect[3])*XVal.SZoom);
					
					rect=new Rect(x, y, x+xWith, y+yWith);
				}else{
					picId=Integer.valueOf(argv[2]);
				}
				endType=Integer.valueOf(argv[argv.length-2]);
				haveElse=Integer.valueOf(argv[argv.length-1])==0?false:true;
			}else if(argv[0].indexOf("FL")>-1){
				type=3;
				op=Integer.valueOf(argv[1]);
				otherVar=Integer.valueOf(argv[2]);
				idOrValue=Integer.valueOf(argv[3]);
				haveElse=Integer.valueOf(argv[4])==0?false:true;
			}else if(argv[0].indexOf("PT")>-1){
				type=4;
				idOrValue=Integer.valueOf(argv[3]);
				haveElse=Integer.valueOf(argv[4])==0?false:true;
			}else{
				id=Integer.valueOf(argv[0]);
				op=Integer.valueOf(argv[1]);
				otherVar=Integer.valueOf(argv[2]);
				idOrValue=Integer.valueOf(argv[3]);
				haveElse=Integer.valueOf(argv[4])==0?false:true;
			}
		}
		public boolean ChoiceIf(String item){
			boolean isTrue=true;
			if(item==null||item.length()<=0){
				return isTrue;
			}
			DataToVar(item);

			cmpRet=false;
			int otherVarValue = -1;
			if (type <=1)
			{
				int var=0;
				if(type==0){
					var = XGameValue.system.vars.GetVar(id);
				}else{
					var=XGameValue.system.varsEx.GetVar(id);
				}
				
				if (otherVar == 0)
				{
					otherVarValue = idOrValue;
				}
				else if (otherVar == 1)
				{
					otherVarValue = XGameValue.system.vars.GetVar(idOrValue);
				}
				else if(otherVar==2)
				{
					otherVarValue = XGameValue.system.varsEx.GetVar(idOrValue);
				}

				
				switch (op)
				{
					case 0:
						cmpRet = var == otherVarValue;
						break;
					case 1:
						cmpRet = var >= otherVarValue;
						break;
					case 2:
						cmpRet = var <= otherVarValue;
						break;
					case 3:
						cmpRet = var > otherVarValue;
						break;
					case 4:
						cmpRet = var < otherVarValue;
						break;
					case 5:
						cmpRet = var != otherVarValue;
						break;
					default:
						break;
				}
			}
			else if (type == 2)
			{
				// There is no TV-mode branch here, so touch is always tested.
				if (IsRect)
				{
					if(XInput.TouchX>rect.left&&XInput.TouchX<rect.right&&XInput.TouchY>rect.top&&XInput.TouchY<rect.bottom){
						if(endType==0?XInput.OnTouchMove:XInput.OnTouchClick()){
							cmpRet=true;
						}
					}
				}
				else
				{
					if (XGameValue.canvas.GamePictrue[picId].getBitmap()!=null)
					{
						Rect rect = XGameValue.canvas.GamePictrue[picId].GetRect();
						if (XInput.TouchX > rect.left && XInput.TouchX < rect.right && XInput.TouchY > rect.top && XInput.TouchY < rect.bottom)
						{
							if(endType==0?XInput.OnTouchMove:XInput.OnTouchClick()){
								cmpRet=true;
							}
						}						
					}
				}
			}
			else if (type == 3)
			{				
					if(!DRemberValue.isClear){
						int dealId=0;
						if (otherVar == 0)
						{
							dealId = idOrValue;
						}
						else if (otherVar == 1)
						{
							dealId = XGameValue.system.vars.GetVar(idOrValue);
						}
						else if (otherVar == 2)
						{
							dealId = XGameValue.system.varsEx.GetVar(idOrValue);
						}
						else
						{
							dealId = idOrValue;
						}
						switch (op)
						{
							case 0:
								cmpRet = 999 == dealId;
								break;
							case 1:
								cmpRet = 999 >= dealId;
								break;
							case 2:
								cmpRet = 999 <= dealId;
								break;
							case 3:
								cmpRet = 999 > dealId;
								break;
							case 4:
								cmpRet = 999 < dealId;
								break;
							case 5:
								cmpRet = 999 != dealId;
								break;
							default:
								break;
						}
						
					}else{
						int dealId=0;
						if (otherVar == 0)
						{
							dealId = idOrValue;
						}
						else if (otherVar == 1)
						{
							dealId = XGameValue.system.vars.GetVar(idOrValue);
						}
						else if (otherVar == 2)
						{
							dealId = XGameValue.system.varsEx.GetVar(idOrValue);
						}
						else
						{
							dealId = idOrValue;
						}
						switch (op)
						{
							case 0:
								cmpRet = 999 == dealId;
								break;
							case 1:
								cmpRet = 999 >= dealId;
								break;
							case 2:
								cmpRet = 999 <= dealId;
								break;
							case 3:
								cmpRet = 999 > dealId;
								break;
							case 4:
								cmpRet = 999 < dealId;
								break;
							case 5:
								cmpRet = 999 != dealId;
								break;
							default:
								break;
						}
					}		
				
			}else if(type==4){
				cmpRet=idOrValue==3?true:false;
			}
			
			return cmpRet;
		}
		@Override
		public boolean Init()
		{
			// 事先遍历抽取分岐编号
			ArrayList<Integer> EndIndex = new ArrayList<Integer>();
			int branchEndIndex = 0;
			// Argv[0] is the option count.
			int len = Integer.valueOf(event.Argv[0]);
			for (int i = main.Pos; i < main.Story.length; i++)
			{
				DEvent e = main.Story[i];
				if (e.Code == 108 && e.Indent == main.Story[main.Pos].Indent + 1)
				{
					EndIndex.add(i + 1);
				}
				else if (e.Code == 102 && e.Indent == main.Story[main.Pos].Indent)
				{
					branchEndIndex = i + 1;
					break;
				}
			}

			int[] Index = new int[EndIndex.size()];
			for (int i = 0; i < EndIndex.size(); i++)
			{
				Index[i] = EndIndex.get(i);
			}

			TimeIndex = Index.length - 1;
			main.IndentStack.add(main.new BranchInfo(Index, branchEndIndex));


			ArrayList<String> ss = new ArrayList<String>();
			ArrayList<Integer> ssID = new ArrayList<Integer>();
			ArrayList<String> ssInVisible = new ArrayList<String>();
			// Option i uses Argv[15 + 3i] for its text, Argv[16 + 3i] for its condition and
			// Argv[17 + 3i] for the value collected in ssInVisible.
			for (int i = 0; i < len; i++)
			{
				if (!(event.Argv[i * 3 + 15].length() > 0))
				{
					continue;
				}
				String st = event.Argv[i * 3+ 15];
				if (st.indexOf("ORGTIMEOVER|") > -1)
					break;

				//选项中的判定
				if (ChoiceIf(event.Argv[i * 3 + 16]))
				{
					// replaceAll treats backslash as an escape in the replacement, so each "/"
					// becomes a single backslash: "a/b" becomes "a\b".
					ss.add(event.Argv[i * 3 +15].replaceAll("/", "\\\\"));
					ssID.add(i);
					ssInVisible.add(event.Argv[i * 3 + 17]);
				}
			}
			boolean defaultPos = event.Argv[1].equals("1");
			
			// Argv[9] "1" turns on the bottom image, Argv[10] is its path, Argv[11] and Argv[12]
			// its x and y, Argv[13] goes to bomImgTx and Argv[14] "1" sets customPos.
			isOpenBottomImg = event.Argv[9].equals("1");
			bottomImgPath = event.Argv[10];
			b_x =  Integer.valueOf(event.Argv[11]);
			b_y =  Integer.valueOf(event.Argv[12]);
			bomImgTx = event.Argv[13];
			customPos = event.Argv[14].equals("1");
			
			
			

			// Same countdown rule as ITextDifEX: an Argv[4] of 0 turns it off through -200.
			choiceTime = Integer.valueOf(event.Argv[4]) *XVal.FPS;
			choiceTimeMax = choiceTime;
			if (choiceTimeMax == 0)
			{
				choiceTime = -200;
				choiceTimeMax = -200;
			}

			XGameValue.canvas.TextChoice.SetuptChoiceEX2(ss, ssID,ssInVisible, defaultPos ? -2001 : Integer.valueOf(event.Argv[2]), defaultPos ? -2001 : Integer.valueOf(event.Argv[3]), isOpenBottomImg,  bottomImgPath, b_x, b_y, bomImgTx, customPos);
			//音效和透明
			if ((event.Argv[5].length() > 0 || event.Argv[6].length() > 0)&&choiceTimeMax>0)
				XGameValue.canvas.TextChoice.SetupTimeBar(event.Argv[5], event.Argv[6], choiceTime, choiceTimeMax, Integer.valueOf(event.Argv[7]), Integer.valueOf(event.Argv[8]));


			return false;
		}

		/**
		 * Same timeout and pick handling as ITextDifEX.Finish.
		 */
		@Override
		public boolean Finish()
		{
			//选择好倔选支，准备结束等待

			if (choiceTime == 0)
			{
				XGameValue.canvas.TextChoice.CloseChoice();
				XGameValue.canvas.TextChoice.CloseTimeBar();
				IMain.BranchInfo bi = (IMain.BranchInfo) main.IndentStack.get(main.IndentStack.size() - 1);
				int newIndex = bi.GetJumpIndex(TimeIndex);
				main.JumpToIndex(newIndex);
				return true;
			}

			if (!XGameValue.canvas.TextChoice.IsFinish())
				return false;

			XGameValue.canvas.TextChoice.CloseTimeBar();
			if (XGameValue.canvas.TextChoice.choiceIndex < 0)
				return true;
			int i = XGameValue.canvas.TextChoice.choiceIndex;
			IMain.BranchInfo bi = (IMain.BranchInfo) main.IndentStack.get(main.IndentStack.size() - 1);
			int newIndex = bi.GetJumpIndex(i);
			main.JumpToIndex(newIndex);
			return true;
		}
	}
	/**
	 * Fetches and drops the BranchInfo left by the text choice.
	 */
	public class ITextEnd extends IEventBase
	{
		@Override
		public boolean Init()
		{
			//弹出堆栈--如果这时候还有数据，那就是出错了
			main.AuxFetchBranchinfo();
			return false;
		}

	}

	public class IUpdateUI extends IEventBase
	{
		@Override
		public boolean Init()
		{
			// Works only while the scene is an XSCUI: another scene makes the cast throw, and
			// then, as with any exception from updateControl, Init returns true instead of false.
			try
			{
				((XSCUI)XVal.scene).updateControl();
				return false;
			}
			catch (Exception e)
			{
				return true;
			}
		}
	}

	/**
	 * Applies one arithmetic step to a normal variable, which may be addressed indirectly.
	 */
	public class IVar extends IEventBase
	{
		int id;

		int op;
		//0=赋值，1=加法，2=减法,3=乘法,4=除法,5=取模(取余)
		int type;
		//0=常数,1=其他变量,2=随机(需要设定p|q值),,3=X值,4=S值,5=系统时间
		boolean UserIndex;
		int idOrValue;
		int randA;
		int randB;
		int showm;
		int idOrValue2;
		int type2;
		int op2;

		
		/**
		 * Argv[0] is the variable, Argv[1] the op, Argv[2] the operand kind and Argv[3] the
		 * operand; for random the operand is "low|high", with 0 and 10 used when a bound is
		 * missing or bad. Argv[5] "1" turns on indirect addressing.
		 */
		private void DataToVar(){
			id=Integer.valueOf(event.Argv[0]);
			op=Integer.valueOf(event.Argv[1]);
			type=Integer.valueOf(event.Argv[2]);
			if(type==2){
				try{
					randA=Integer.valueOf(event.Argv[3].split("\\|")[0]);
				}catch(Exception e){
					e.printStackTrace();
					randA=0;
				}
				try{
					randB=Integer.valueOf(event.Argv[3].split("\\|")[1]);
				}catch(Exception e){
					e.printStackTrace();
					randB=10;
				}
			}else{
				idOrValue=Integer.valueOf((int)Float.parseFloat(event.Argv[3]));
				idOrValue=Integer.valueOf(event.Argv[3]);
			}
			UserIndex = event.Argv.length >= 6 ? event.Argv[5].equals("1") : false;

		}
		
		@Override
		public boolean Init()
		{
			
			
			DataToVar();

				int var = 0;
				// Indirect addressing treats variable id as holding a 1-based index: if variable 3
				// holds 8, variable 7 is read and later written.
				if (UserIndex)
				{
					try{
						var = XGameValue.system.vars.GetVar(XGameValue.system.vars.GetVar(id)-1);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				else
				{
					try{
						var = XGameValue.system.vars.GetVar(id);
						
					}catch(Exception e){
						e.printStackTrace();
					}
				}


				// Each kind fills the operand; unknown kinds leave it 0.
				int otherVarValue = 0;
				if (type == 0)
				{
					otherVarValue = idOrValue;
				}
				else if (type == 1)
				{
					otherVarValue = XGameValue.system.vars.GetVar(idOrValue);
				}
				else if (type == 2)
				{
					try{
						// The result lies in randA to randB minus one, so "0|10" gives 0 to 9.
						// randB must exceed randA; otherwise nextInt throws and the catch leaves
						// the operand at 0.
						int q = randB - randA;
						Random r = new Random();
						otherVarValue = randA + r.nextInt(q);
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				else if (type == 3)
				{
					otherVarValue = XGameValue.system.varsEx.GetVar(idOrValue);
				}
				else if (type == 4)
				{
					// Kind 4 reads indirectly: one is taken off the value of variable idOrValue to
					// get the index read.
					otherVarValue = XGameValue.system.vars.GetVar(XGameValue.system.vars.GetVar(idOrValue)-1);
					
				}else if(type==5){
					// Kind 5 asks XTimer for system time field 0 to 7; a result of 0 and any index
					// outside that range both give 1.
					if (idOrValue >= 0 && idOrValue <= 7)
					{
						otherVarValue = XTimer.GetSystemTime(idOrValue);
						if (otherVarValue == 0)
						{
							otherVarValue = 1;
						}
					}
					else
					{
						otherVarValue = 1;
					}
				}

				switch (op) 
				{
					case 0:
						var = otherVarValue;
						break;
					case 1:
						var += otherVarValue;
						break;
					case 2:
						var -= otherVarValue;
						break;
					case 3:
						var *= otherVarValue;
						break;
					case 4:
						// Division and modulo by zero store the operand, 0, instead of throwing.
						// Example: 17 with op 5 and operand 5 gives 2.
						if (otherVarValue != 0)
						{
							var /= otherVarValue;
						}
						else
						{
							var = otherVarValue;
						}
						break;
					case 5:
						if (otherVarValue != 0)
						{
							var %= otherVarValue;
						}
						else
						{
							var = otherVarValue;
						}
						break;
					default:
						break;
				}

				if (UserIndex)
				{
					try{
						XGameValue.system.vars.SetVar(XGameValue.system.vars.GetVar(id)-1, var);	
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
				else
				{
					try{
						XGameValue.system.vars.SetVar(id, var);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
		
		
			return false;
		}
	}

	/**
	 * Sets a variable to its old value combined with one operand, or with two operands joined
	 * first, in normal or varsEx storage.
	 */
	public class IVarAdvancedControl extends IEventBase
	{
		private int valueIndexA;
		private int OperatorA;
		private int OperatorTypeA;
		private int valueA;
		private int OperatorB;
		private int OperatorTypeB;
		private int valueB;
		private int valueResult;
		/**
		 * When true, the target variable holds a 1-based index of the variable actually changed.
		 */
		private boolean isIndex = false;
		/**
		 * Set by an "EX|" target; switches target reads and writes, and kind 1 operands, to
		 * varsEx, and varsEx is saved after each write.
		 */
		private boolean isEx=false;

		/**
		 * Same parsing as IIFAdvanced.VarData.
		 */
		public class VarData
		{
			public String type;
			public int valueIndex;
			public int value;

			public VarData(String da)
			{
				String[] arg = da.split("\\|");
				// 类型 + 接收地址
				type = arg[0];
				valueIndex = Integer.valueOf(arg[1]);

				//接受值
				if (type.equals("n"))
				{
					value = valueIndex;
					//接受常数
				}
				else if (type.equals("v"))
				{
					value = XGameValue.system.vars.GetVar(valueIndex);
					//接受变量值
				}
				else if (type.equals("x"))
				{
					value = XGameValue.system.varsEx.GetVar(valueIndex);
					//接受X值
				}
				else if (type.equals("s"))
				{
					value = XGameValue.system.vars.GetVar(XGameValue.system.vars.GetVar(valueIndex) - 1);
					//接受S值
				}
			}
		}
		
		/**
		 * Parses, computes and writes in one pass; Init only calls it.
		 */
		private void DataToVer(){
			String iA=event.Argv[0];
			
			// For "EX|n" the target index is the value of normal variable n, not n itself.
			if(iA.contains("EX|")){
				isEx=true;
				String[] valS=iA.split("\\|");
				valueIndexA=XGameValue.system.vars.GetVar(Integer.valueOf(valS[1]));
			}else{
				valueIndexA = Integer.valueOf(iA);
			}
			OperatorA = Integer.valueOf(event.Argv[1]);
			OperatorTypeA = Integer.valueOf(event.Argv[2]);

			// 随机上限包含在内：上限加1
			int returnMulInt = 1;


			// Operand kinds: 0 constant, 1 variable, 2 random, 3 varsEx, 4 indirect normal
			// variable, 5 system time, 6 the constant 999, 7 largest of a list, and any other
			// value the smallest.
			if (OperatorTypeA == 0)
			{
				valueA = Integer.valueOf(event.Argv[3]);
			}
			else if (OperatorTypeA == 1)
			{
				if(isEx){
					valueA = XGameValue.system.varsEx.GetVar(Integer.valueOf(event.Argv[3]));
				}else{
					valueA = XGameValue.system.vars.GetVar(Integer.valueOf(event.Argv[3]));
				}
				
			}
			else if (OperatorTypeA == 2)
			{
				String[] valS = event.Argv[3].split("\\|");
				int val0 = Integer.valueOf(valS[0]);
				// The high bound is inclusive: for an argument "3|10", val1 is 11 and valueA falls in
				// 3..10.
				int val1 = Integer.valueOf(valS[1])+returnMulInt;
				Random rm = new Random();

				valueA = val0 + rm.nextInt(val1 - val0);

			}
			else if (OperatorTypeA == 3)
			{

				valueA = XGameValue.system.varsEx.GetVar(Integer.valueOf(event.Argv[3]));

			}
			else if (OperatorTypeA == 4)
			{
				valueA = XGameValue.system.vars.GetVar(XGameValue.system.vars.GetVar(Integer.valueOf(event.Argv[3]))-1);
			}
			else if (OperatorTypeA == 5)
			{
				int ind = Integer.valueOf(event.Argv[3]);
				if (ind >= 0 && ind <= 7)
				{
					valueA = XTimer.GetSystemTime(ind);
					if (valueA == 0)
						valueA = 1;
				}
				else
				{
					valueA = 1;
				}
			}
			else if (OperatorTypeA == 6)
			{
				if(!DRemberValue.isClear){
					valueA = 999;	
				}else{
					valueA = 999;
					
				}
			}
			else if (OperatorTypeA == 7)
			{
				String[] valSet=event.Argv[3].split(",");
				
				List<VarData> valsL=new ArrayList<VarData>();
				
				for(String val:valSet){
					valsL.add(new VarData(val));
				}
				
				
				valueA =GetValue(0, valsL);
				
			}else
			{
				String[] valSet=event.Argv[3].split(",");
				
				List<VarData> valsL=new ArrayList<VarData>();
				
				for(String val:valSet){
					valsL.add(new VarData(val));
				}
				
				valueA =GetValue(1, valsL);
			}

			// Argv[4] is not read; Argv[5] "1" turns on indirect addressing and Argv[6] is the
			// operator joining A and B, -1 meaning A alone.
			isIndex = event.Argv[5].equals("1");
			OperatorB = Integer.valueOf(event.Argv[6]);

			// The current value is read from the same store and address the write below uses; with
			// isIndex, if variable 3 holds 8, variable 7 is read.
			if (isIndex)
				if(isEx){
					valueResult = XGameValue.system.varsEx.GetVar(XGameValue.system.varsEx.GetVar(valueIndexA) - 1);
				}else{
					valueResult = XGameValue.system.vars.GetVar(XGameValue.system.vars.GetVar(valueIndexA) - 1);
				}
				
			else
				if(isEx){
					valueResult = XGameValue.system.varsEx.GetVar(valueIndexA);
				}else{
					valueResult = XGameValue.system.vars.GetVar(valueIndexA);
				}
				

			// Single-operand form: OperatorA applies A to the current value (0 set, 1 add, 2
			// subtract, 3 multiply, 4 divide, 5 modulo) and the method returns after writing.
			if (OperatorB == -1)
			{
				switch (OperatorA)
				{
					case 0:
						valueResult = valueA;
						break;
					case 1:
						valueResult += valueA;
						break;
					case 2:
						valueResult -= valueA;
						break;
					case 3:
						valueResult *= valueA;
						break;
					case 4:
						// Dividing by zero stores Integer.MAX_VALUE rather than throwing.
						if (valueA == 0)
							valueResult = Integer.MAX_VALUE;
						else
							valueResult /= valueA;
						break;
					case 5:
						// Modulo by zero gives 0, as for normal variables.
						valueResult = valueA == 0 ? 0 : valueResult % valueA;
						break;
					default:
						break;
				}

				if (isIndex)
				if(isEx){
					XGameValue.system.varsEx.SetVar(XGameValue.system.varsEx.GetVar(valueIndexA) - 1, valueResult);
					DSaveFile.SaveIVarsEx();
				}else{
					XGameValue.system.vars.SetVar(XGameValue.system.vars.GetVar(valueIndexA) - 1, valueResult);
				}
				
				else
				if(isEx){
					XGameValue.system.varsEx.SetVar(valueIndexA, valueResult);
					DSaveFile.SaveIVarsEx();
				}else{
					XGameValue.system.vars.SetVar(valueIndexA, valueResult);
				}
				
				return;
			}

			// Operand B takes its kind from Argv[7] and its value from Argv[8], with the same
			// kinds as A except that 8 must be given for the smallest; an unknown kind leaves
			// valueB as it was.
			OperatorTypeB = Integer.valueOf(event.Argv[7]);

			String bArg = event.Argv[8];

			if (OperatorTypeB == 0)
			{
				valueB = Integer.valueOf(bArg);
			}
			else if (OperatorTypeB == 1)
			{
				if(isEx){
					valueB = XGameValue.system.varsEx.GetVar(Integer.valueOf(bArg));
				}else{
					valueB = XGameValue.system.vars.GetVar(Integer.valueOf(bArg));
				}
				
			}
			else if (OperatorTypeB == 2)
			{
				String[] valS = bArg.split("\\|");
				int val0 = Integer.valueOf(valS[0]);
				// Inclusive as for operand A: "3|10" gives valueB in 3..10.
				int val1 = Integer.valueOf(valS[1])+returnMulInt;
				Random rm = new Random();

				valueB = val0 + rm.nextInt(val1 - val0);

			}
			else if (OperatorTypeB == 3)
			{

				valueB = XGameValue.system.varsEx.GetVar(Integer.valueOf(bArg));

			}
			else if (OperatorTypeB == 4)
			{
				valueB = XGameValue.system.vars.GetVar(XGameValue.system.vars.GetVar(Integer.valueOf(bArg))-1);
			}
			else if (OperatorTypeB == 5)
			{
				int ind = Integer.valueOf(bArg);
				if (ind >= 0 && ind <= 7)
				{
					valueB = XTimer.GetSystemTime(ind);
					if (valueB == 0)
						valueB = 1;
				}
				else
				{
					valueB = 1;
				}
			}
			else if (OperatorTypeB == 6)
			{
				if(!DRemberValue.isClear){
					valueB = 999;	
				}else{
					valueB = 999;					
				}
			}
			else if (OperatorTypeB == 7)
			{
				String[] valSet=bArg.split(",");
				
				List<VarData> valsL=new ArrayList<VarData>();
				
				for(String val:valSet){
					valsL.add(new VarData(val));
				}
				
				
				valueB =GetValue(0, valsL);
				
			}else if(OperatorTypeB==8)
			{
				String[] valSet=bArg.split(",");
				
				List<VarData> valsL=new ArrayList<VarData>();
				
				for(String val:valSet){
					valsL.add(new VarData(val));
				}
			
				valueB =GetValue(1, valsL);
			}

			// OperatorB joins the operands with its own numbering, 0 add to 4 modulo, and
			// OperatorA then applies the result. Example: current value 10, OperatorA 1, A = 3,
			// OperatorB 2 and B = 4 give 3 × 4 = 12 and store 22.
			int combinedValue = 0;

			switch (OperatorB)
			{
				case 0:
					combinedValue = valueA + valueB;
					break;
				case 1:
					combinedValue = valueA - valueB;
					break;
				case 2:
					combinedValue = valueA * valueB;
					break;
				case 3:
					if (valueB==0)
					{
						combinedValue = Integer.MAX_VALUE;
					}
					else
					{
						combinedValue = valueA / valueB;
					}
					break;
				case 4:
					combinedValue = valueB == 0 ? 0 : valueA % valueB;
					break;
				default:
					break;
			}


			switch (OperatorA)
			{
				case 0:
					valueResult = combinedValue;
					break;
				case 1:
					valueResult += combinedValue;
					break;
				case 2:
					valueResult -= combinedValue;
					break;
				case 3:
					valueResult *= combinedValue;
					break;
				case 4:
					if (combinedValue == 0)
						valueResult = Integer.MAX_VALUE;
					else
						valueResult /= combinedValue;
					break;
				case 5:
					valueResult = combinedValue == 0 ? 0 : valueResult % combinedValue;
					break;
				default:
					break;
			}

			// Writes to varsEx are followed by DSaveFile.SaveIVarsEx; writes to normal variables
			// are not.
			if (isIndex)
			if(isEx){
				XGameValue.system.varsEx.SetVar(XGameValue.system.varsEx.GetVar(valueIndexA) - 1, valueResult);
				DSaveFile.SaveIVarsEx();
			}else{
				XGameValue.system.vars.SetVar(XGameValue.system.vars.GetVar(valueIndexA) - 1, valueResult);
			}
			
			else
			if(isEx){
				XGameValue.system.varsEx.SetVar(valueIndexA, valueResult);
				DSaveFile.SaveIVarsEx();
			}else{
				XGameValue.system.vars.SetVar(valueIndexA, valueResult);
			}
				
		}
		/**
		 * Same as IIFAdvanced.GetValue: largest for 0, smallest otherwise, 0 for an empty list.
		 */
		private int GetValue(int dealType,List<VarData> list){
			int vals=0;
			if(list.size()!=0){
				vals=list.get(0).value;
				for(VarData vD:list){
					if(dealType==0){
						if(vD.value>vals){
							vals=vD.value;
						}
					}else{
						if(vD.value<vals){
							vals=vD.value;
						}
					}
				}
			}
			return vals;
		}
		@Override
		public boolean Init()
		{
			DataToVer();
			return false;
		}

	}

	/**
	 * Arithmetic on a varsEx variable, reloading varsEx before it and handing the data to MyUtils
	 * after it.
	 */
	public class IVarsEx extends IEventBase
	{
		int id;
		
		int op;
		//0=赋值，1=加法，2=减法,3=乘法,4=除法,5=取模(取余)
		int type;
		//0=常数,1=其他变量,2=随机(需要设定p|q值),,3=X值,4=S值,5=系统时间
		boolean UserIndex;
		int idOrValue;
		int randA;
		int randB;

		
		/**
		 * Same argument layout as IVar, but a bad Argv[3] becomes 0, and a missing random high
		 * bound has no default, leaving randB as it was.
		 */
		private void DataToVar(){
			id=Integer.valueOf(event.Argv[0]);
			op=Integer.valueOf(event.Argv[1]);
			type=Integer.valueOf(event.Argv[2]);
			if(type==2){
				try{
					randA=Integer.valueOf(event.Argv[3].split("\\|")[0]);
				}catch(Exception e){
					e.printStackTrace();
					randA=0;
				}
				try{
					randB=Integer.valueOf(event.Argv[3].split("\\|")[1]);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				try{
				idOrValue=Integer.valueOf(event.Argv[3]);
				}catch(Exception e){
					e.printStackTrace();
					idOrValue=0;
				}
			}
			UserIndex = event.Argv.length >= 6 ? event.Argv[5].equals("1") : false;

		}
		
		@Override
		public boolean Init()
		{
			DataToVar();

				int var = 0;
				// varsEx is reloaded before the current value is read.
				DSaveFile.LoadVarsEx();
				if (UserIndex)
				{
					try
					{
						// Indirect addressing takes the index from a normal variable but reads and
						// writes varsEx: if normal variable 3 holds 8, varsEx variable 7 is used.
						var = XGameValue.system.varsEx.GetVar(XGameValue.system.vars.GetVar(id) - 1);
					}
					catch(Exception e){
						e.printStackTrace();
					}
					
				}
				else
				{
					try{
						var = XGameValue.system.varsEx.GetVar(id);
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}

				int otherVarValue = 0;
				if (type == 0)
				{
					otherVarValue = idOrValue;
				}
				else if (type == 1)
				{
					// Kind 1 reads a normal variable, kind 3 a varsEx one.
					otherVarValue = XGameValue.system.vars.GetVar(idOrValue);
				}
				else if (type == 2)
				{
					// Gives randA up to randB minus one; randB must exceed randA for nextInt to
					// accept the bound.
					int q = randB - randA;
					Random r = new Random();
					otherVarValue = randA + r.nextInt(q);
				}
				else if (type == 3)
				{
					otherVarValue = XGameValue.system.varsEx.GetVar(idOrValue);
				}
				else if (type == 4)
				{
					try{
						otherVarValue = XGameValue.system.vars.GetVar(XGameValue.system.vars.GetVar(idOrValue) - 1);	
					}catch(Exception e){
						e.printStackTrace();
					}
					
					
				}else if(type==5){
					if (idOrValue >= 0 && idOrValue <= 7)
					{
						otherVarValue = XTimer.GetSystemTime(idOrValue);
						if (otherVarValue == 0)
						{
							otherVarValue = 1;
						}
					}
					else
					{
						otherVarValue = 1;
					}
				}

				switch (op) 
				{
					case 0:
						var = otherVarValue;
						break;
					case 1:
						var += otherVarValue;
						break;
					case 2:
						var -= otherVarValue;
						break;
					case 3:
						var *= otherVarValue;
						break;
					case 4:
						// As for normal variables, dividing or taking the modulo by zero gives 0.
						var = otherVarValue == 0 ? 0 : var / otherVarValue;
						break;
					case 5:
						var = otherVarValue == 0 ? 0 : var % otherVarValue;
						break;
					default:
						break;
				}

				if (UserIndex)
				{
					try
					{
						XGameValue.system.varsEx.SetVar(XGameValue.system.vars.GetVar(id)-1, var);	
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					
				}
				else
				{
					XGameValue.system.varsEx.SetVar(id, var);
				}
					
		
			// The whole varsEx data is handed to MyUtils.saverVers after every run, whatever op
			// was applied.
			MyUtils.saverVers(XGameValue.system.varsEx.getData());
			return false;
		}

	}

	/**
	 * Pauses the script for a number of Update calls.
	 */
	public class IWait extends IEventBase
	{
		/**
		 * Remaining Update calls; Finish ends the wait once it is 0 or less.
		 */
		int time = 0;

		@Override
		public boolean Init()
		{			
			
			// Argv[0] divided by fpsZoom; an unreadable value keeps the default of 2.
			int t=2;
			try{
				t=(int)(Integer.valueOf(event.Argv[0])/XGameValue.fpsZoom);				
			}catch(Exception e){
				e.printStackTrace();
			}
			// A wait of at least FPS steps also fades out every message window, for example 60 at
			// an FPS of 30.
			if(t>=XVal.FPS){
				for(CMessage m:XGameValue.canvas.message){
					m.MsgboxFadeOut();
				}				
			}
			if(t==1){
				time=1;
			}else{
				time=t;
			}
			
			if(time==0) time=1;//矫正
			
			//设定时间------------------
			return false;
		}

		@Override
		public boolean Finish()
		{
			// A long touch cuts a remaining wait to one step rather than ending it at once.
			if(XInput.OnTouchLong&&time>1){
				time=1;
			}
			return time>0?false:true;
		}

		/**
		 * Counts down once per call with no lower bound; Finish checks the result.
		 */
		@Override
		public void Update()
		{
			time--;
		}
	}

	/**
	 * Argv[0] is passed unchanged to StartWeather.
	 */
	public class IWeather extends IEventBase
	{
		@Override
		public boolean Init()
		{
			
			int k = Integer.valueOf(event.Argv[0]);
			
			XGameValue.canvas.StartWeather(k);			
			return false;
		}
	}

}
