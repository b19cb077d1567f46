/*
 * Turns story events into runnable event objects for IMain. MakeEvent binds a shared IEventMaker
 * to the event and the calling interpreter, then maps the DEvent code to one of the maker's inner
 * classes. Comment events (code 107) go through GenerateCommentArgs, which may report to TCAgent,
 * start an update check, or rebuild the comment as another event that MakeEvent then dispatches in
 * turn. A null result means nothing runs for that event.
 */
package game.interpreter;

import android.util.Log;

import com.tendcloud.tenddata.TCAgent;

import es7xa.rt.XVal;

import game.data.DEvent;
import game.update.JumpUpdateAoto;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

public class IEventList{
	private IEventMaker im = new IEventMaker();

	/**
	 * 特殊事件，某些游戏解析系统没有直接支持的事件（注释中的事件）
	 */
	public DEvent GenerateCommentArgs(DEvent evt){
		DEvent result = null;
		String comment = evt.Argv[0];
		System.out.println(comment);
		// Only the exact marker text together with packSizeType 0 reports to TCAgent and starts
		// the update check; no event is built, so null comes back.
		if(evt.Argv[0].equals("小包完结") && DRemberValue.packSizeType==0){
			System.out.println("小包完结小包完结小包完结小包完结小包完结小包完结小包完结小包完结小包完结小包完结小包完结小包完结小包完结小包完结小包完结");
			TCAgent.onEvent(XVal.context, DRemberValue.gameName, "检测到小包完结");
			new JumpUpdateAoto().checkForUpdae();
		}else{
			// A comment holding one of these phrases is reported as written and still goes on to
			// the @i~ check below.
			if(comment.contains("统计关卡") || comment.contains("计费单页打开") || comment.contains("统计商城")){
				TCAgent.onEvent(XVal.context, DRemberValue.gameName, comment);
			}
			int i = -1;
			if((i = comment.indexOf("计算购买信息"))>=0){
				i+="计算购买信息".length()+1;
			}
			

			// A comment shaped as @i~code|count|args is rebuilt at the same indent: "@i~100|2|a|b"
			// splits into [100, 2, a, b], the count 2 equals 4-2, so a code-100 event with
			// arguments [a, b] is returned. A count that does not match, fewer than two fields, or
			// a non-numeric code or count (the exception is swallowed) leaves the result null.
			if(comment.indexOf("@i~")==0){
				try{
					String args = comment.substring(3);
					Log.d("注释转译-详细内容", args);
					String[] fields = args.split("\\|");
					Log.d("注释转译-详细内容", fields.length+"");
					if(fields.length>=2){
						int len= Integer.valueOf(fields[1]);
							if(len==fields.length-2){
							int code = Integer.valueOf(fields[0]);
					Log.d("注释转译-事件编号", code+"");
					// Code 107 is refused because MakeEvent calls back into this method for 107,
					// so a comment naming itself would recurse.
					if(code ==(107)){
						return null;
					}
					String[] argv = new String[fields.length-2];
					Log.d("注释转译-时间内容", argv+"");
					System.arraycopy(fields, 2, argv, 0, argv.length);
					result = new DEvent(code, evt.Indent, len, argv);
						}
					}
				}
				catch(Exception ex){}
			}
		}
		return result;
	}

	public IEventBase MakeEvent(DEvent evt,IMain main)
	{
		IEventBase retobj = null;
		if (evt != null) {
			im.SetEM(evt, main);
			//处理Eif跳转
			if (XGameValue.iJump) {
				// While skipping, an event deeper than skipIndent, or a 211 at that indent, yields
				// null. For example, an unknown code at indent 1 hides the following indent-2
				// events and any 211 at indent 1. The next other indent-1 event resets skipIndent
				// to 999 and is dispatched. A shallower event is dispatched and leaves skipping
				// on.
				if (XGameValue.skipIndent < evt.Indent || (XGameValue.skipIndent == evt.Indent && evt.Code == 211)) {
				return retobj;
				} else if (XGameValue.skipIndent == evt.Indent) {
					XGameValue.skipIndent = 999;
					XGameValue.iJump = false;
				}
			}
			//事件
			switch (evt.Code) {
				case 100: retobj = im.new IText(); break;
				case 101: retobj = im.new ITextDif(); break;
				case 1010: retobj = im.new ITextDifEX(); break;
				case 1011: retobj = im.new ITextDifEX2(); break;
				case 102: retobj = im.new ITextEnd(); break;
				case 103: retobj = im.new IAutoPlay(); break;
				case 104: retobj = im.new IQuickPlay(); break;
				case 107: retobj = MakeEvent(GenerateCommentArgs(evt),main); break;
				case 108: retobj = im.new ITextChoice(); break;
				case 109: retobj = im.new IDieposeText(); break;
				case 112: retobj = im.new IFloatControl(); break;
				case 150: retobj = im.new IUpdateUI(); break;
				case 151: retobj = im.new IBackGame(); break;

				case 200: retobj = im.new IIF(); break;
				case 201: retobj = im.new IIfEnd(); break;
				case 202: retobj = im.new ILoop(); break;
				case 209: retobj = im.new ILoopBreaK(); break;
				case 203: retobj = im.new ILoopAboveStart(); break;
				case 204: retobj = im.new IButtonDif(); break;
				case 212: retobj = im.new IButtonDifChoose(); break;
				case 205: retobj = im.new IButtonDifEnd(); break;	
				case 206: retobj = im.new IJumStory(); break;
				case 207: retobj = im.new IVar(); break;
				case 208: retobj = im.new IBackTitle(); break;
				case 210: retobj = im.new IWait(); break;
				case 211: retobj = im.new IIfChoice(); break;
				case 213: retobj = im.new IVarsEx(); break;
				case 214: retobj = im.new ICallMenu(); break;
				case 215: retobj = im.new IString(); break; 
				case 3001: retobj = im.new IStringEX(); break; 
				case 216: retobj = im.new IVarAdvancedControl(); break;
				case 217: retobj = im.new IIFAdvanced(); break;
				case 218: retobj = im.new ICallSubStory(); break;
				case 251: retobj = im.new ICallSubStory(); break;

				case 301: retobj = im.new IWeather(); break;
				case 302: retobj = im.new IShake(); break;
				case 303: retobj = im.new IFlash(); break;
				case 307:retobj = im.new IBGMAdd(); break;
				case 308:retobj = im.new ICGAdd(); break;

				case 400: retobj = im.new IShowPic(); break;
				case 401: retobj = im.new IDisposePic(); break;
				case 402: retobj = im.new IMovePic(); break;
				case 406: retobj = im.new IShowMovePic(); break;

				case 501: retobj = im.new IStartBGM(); break;
				case 502: retobj = im.new IStartSE(); break;
				case 503: retobj = im.new IStartVoice(); break;
				case 504: retobj = im.new IStartBGS(); break;
				case 507: retobj = im.new IStopVoice(); break;
				case 506: retobj = im.new IStopSE(); break;
				case 505: retobj = im.new IFadeBGM(); break;
				case 508: retobj = im.new IFadeBGS(); break;
				// An unsupported code builds nothing and turns skipping on at its own indent,
				// which hides the events nested under it.
				default: XGameValue.iJump = true; XGameValue.skipIndent = evt.Indent; 
					break;
			}
		}
		return retobj;
	}
}
