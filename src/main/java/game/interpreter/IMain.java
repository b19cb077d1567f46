/*
 * Steps through one story's event array with a cursor, Pos, and saves or restores where it stands.
 * Each frame, Update or UpdateSCUI hands control to a running sub-story if there is one. Otherwise
 * PosAdd advances Pos and builds events through IEventList until one is still in progress, which
 * is then updated. IndentStack holds IF, loop and branch records that the AuxFetch methods pop
 * back. SaveLogic and the LoadLogic variants write and read the same layout in the same order.
 */
package game.interpreter;

import android.util.Log;

import es7xa.rt.XVal;

import game.data.DEvent;
import game.data.DStory;
import game.scene.XOStart;
import game.scene.XSBGM;
import game.scene.XSCG;
import game.scene.XSFile;
import game.scene.XSReplay;
import game.scene.XSGame;
import game.scene.XSSystem;

import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class IMain {
	/**
	 * Block record kept on IndentStack. SaveData writes a type tag (0 IF, 1 loop, 2 branch) before
	 * the fields; LoadData reads only the fields, since LoadLogic reads the tag to choose the
	 * subclass.
	 */
	public abstract class LogicInfo {
		public abstract void LoadData(OWRFile file);
		public abstract void SaveData(List<Byte> data);
	}
	public class LoopInfo extends LogicInfo {
		public int LoopIndex;
		public int BreakIndex;
		public LoopInfo(int loopIndex,int breakIndex)
		{
			LoopIndex=loopIndex;
			BreakIndex=breakIndex;
		}
		public void LoadData(OWRFile file)
		{
			this.LoopIndex=file.read_int32();
			this.BreakIndex=file.read_int32();
		}
		public void SaveData(List<Byte> data)
		{
			//LOOP
			OWRFile.writeInt(1,data);
			OWRFile.writeInt(this.LoopIndex,data);
			OWRFile.writeInt(this.BreakIndex,data);
		}
	}
	public class BranchInfo extends LogicInfo {

		private int[] ChoiceJumpIndex;
		public int FinishJumpIndex;
		public BranchInfo(int[] choiceJumpIndex,int finishJumpIndex)
		{
			super();
			ChoiceJumpIndex=choiceJumpIndex;
			FinishJumpIndex=finishJumpIndex;
		}
		public int GetJumpIndex(int index)
		{
			return ChoiceJumpIndex[index];
		}
		public void LoadData(OWRFile file)
		{
			int len = file.read_int32();
			this.ChoiceJumpIndex = new int[len];
			for(int i=0; i<this.ChoiceJumpIndex.length; i++){
				this.ChoiceJumpIndex[i] = file.read_int32();
			}
			this.FinishJumpIndex = file.read_int32();
		}
		public void SaveData(List<Byte> data)
		{
			//BRANCH
			OWRFile.writeInt(2,data);
			OWRFile.writeInt(this.ChoiceJumpIndex.length,data);
			for(int i=0;i<this.ChoiceJumpIndex.length;i++)
				OWRFile.writeInt(this.ChoiceJumpIndex[i],data);
			OWRFile.writeInt(this.FinishJumpIndex,data);
		}
	}
	public class IFInfo extends LogicInfo {
		public int FinishJumpIndex;
		public IFInfo(int finishJumpIndex)
		{
			super();
			FinishJumpIndex=finishJumpIndex;
		}
		public void LoadData(OWRFile file)
		{
			this.FinishJumpIndex = file.read_int32();
		}
		public void SaveData(List<Byte> data)
		{
			//IF
			OWRFile.writeInt(0,data);
			OWRFile.writeInt(this.FinishJumpIndex,data);
		}
	}

	private int StoryId;
	public String StoryName="";
	private IEventBase Event=null;
	public IMain SubStory=null;
	public DEvent[] Story=null;
	public boolean IsEnd=true;
	public boolean isCui=false;
	public int Pos=-1;
	public List<LogicInfo> IndentStack = new ArrayList<LogicInfo>();
	/**
	 * Pops records from the top until a BranchInfo is popped, discarding the inner records above
	 * it: [IF, Branch, Loop] loses Loop and Branch and keeps [IF]. With no BranchInfo the stack
	 * ends empty and null is returned. endLogic gets the match or null. The IF and loop forms
	 * below work the same way.
	 */
	public BranchInfo AuxFetchBranchinfo() {
		LogicInfo _l = null;
		if (IndentStack.size()>0) {
			_l= IndentStack.get(IndentStack.size()-1);
			IndentStack.remove(IndentStack.size()-1);
			while(_l!=null && !(_l instanceof BranchInfo))
			{
				if (IndentStack.size()<=0) {
					_l = null;
					break;
				}
				_l= IndentStack.get(IndentStack.size()-1);
				IndentStack.remove(IndentStack.size()-1);
			}
		}
		endLogic=_l;
		return (_l instanceof BranchInfo) ? (BranchInfo)_l : null;
	}
	public IFInfo AuxFetchIfinfo()
	{
		LogicInfo _l = null;
		if (IndentStack.size()>0) {
			_l= IndentStack.get(IndentStack.size()-1);
			IndentStack.remove(IndentStack.size()-1);
			while(_l!=null && !(_l instanceof IFInfo))
			{
				if (IndentStack.size()<=0) {
					_l = null;
					break;
				}
				_l= IndentStack.get(IndentStack.size()-1);
				IndentStack.remove(IndentStack.size()-1);
			}
		}
		endLogic=_l;
		return (_l instanceof IFInfo) ? (IFInfo)_l : null;
	}

	public LoopInfo AuxFetchLoopinfo()
	{
		LogicInfo _l = null;
		if (IndentStack.size()>0) {
			_l= IndentStack.get(IndentStack.size()-1);
			IndentStack.remove(IndentStack.size()-1);
			while(_l!=null && !(_l instanceof LoopInfo))
			{
				if (IndentStack.size()<=0) {
					_l = null;
					break;
				}
				_l= IndentStack.get(IndentStack.size()-1);
				IndentStack.remove(IndentStack.size()-1);
			}
		}
		endLogic=_l;
		return (_l instanceof LoopInfo) ? (LoopInfo)_l : null;
	}
	public LogicInfo endLogic;
	public IMain()
	{
		Log.d("初始化逻辑处理器", "缩进堆栈初始化");
	}
	public void Dispose()
	{
		try
		{
			if (this.Story != null) {
				for(int i=0;i<this.Story.length;i++)
				{
					for(int j=0;j<this.Story[i].Argv.length;j++)
						this.Story[i].Argv[j]=null;
					this.Story[i]=null;
				}
				this.Story=null;
			}
			if (this.SubStory != null)
				this.SubStory.Dispose();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pos 10 with count 3 becomes 7, and since PosAdd increments before building, event 8 runs
	 * next; with the floor of 0, event 0 is not rerun. The sub-story, block records and current
	 * event are dropped so events are rebuilt from there.
	 */
	public void stepBack(int count)
	{
		Pos-=count;
		if(Pos<0){
			Pos=0;
		}
		DRemberValue.issave=false;
		SubStory=null;
		IndentStack.clear();
		Event=null;
		IsEnd=false;
	}
	public void EndInterpreter()
	{
		XGameValue.canvas.Clear();
		XVal.scene=new XOStart();
		SubStory=null;
		Event=null;
		Story=null;
		IsEnd=true;
		Pos=-1;
	}
	public boolean IsFinish()
	{
		return IsEnd;
	}
	/**
	 * Returns 0 after loading, or -1 with nothing changed when the id is unknown; Pos -1 lets the
	 * first PosAdd run event 0.
	 */
	public int JumpStory(int storyId)
	{
		int succeed=-1;
		DStory temp = XGameValue.data.GetStory(storyId);
		if (temp != null) {
			SubStory=null;
			this.StoryName=temp.Name;
			this.StoryId=temp.Id;
			this.Story=temp.Events;
			this.Pos=-1;
			IndentStack.clear();
			Event=null;
			IsEnd = false;
			succeed = 0;
		}
		return succeed;
	}

	/**
	 * Story is cleared before the lookup, so an unknown id leaves no story and the next PosAdd
	 * ends the run.
	 */
	public void JumpStory(int storyId, int position)
	{
		Story=null;
		DStory temp = XGameValue.data.GetStory(storyId);
		if (temp != null) {
			SubStory=null;
			this.StoryName=temp.Name;
			this.StoryId=temp.Id;
			this.Story=temp.Events;
			this.Pos=position;
			IndentStack.clear();
			Event=null;
			IsEnd = false;
		}
	}
	public void JumpStory(DEvent[] story)
	{
		this.Pos = -1;
		IndentStack.clear();
		Event = null;
		IsEnd = false;
		this.Story = story;
	}
	/**
	 * Pos is set one before index because PosAdd increments first, so Story[index] runs next; an
	 * index past the last event ends the run. Story must be set.
	 */
	public void JumpToIndex(int index)
	{
		Event=null;
		Pos=index-1;
		if (Pos >= this.Story.length) {
			IsEnd = true;
			Event = null;
		}
	}
	/**
	 * Scans back from index, clamped to the last event, over at most 100 events to the nearest
	 * code 202 event. On the way it notes whether a code 200 event has "EX" in its first argument
	 * and a second |-field, which must be numeric, equal to the vid of an entry in
	 * DRemberValue.goods.
	 */
	public void JumpToIndex(int index,boolean fast)
	{
		int Index = index;
		boolean isEX = false;
		Event = null;
		if(Index>=Story.length){
			Index = Story.length - 1;
		}
		int next = -1;
		for(int i=Index;i>-1&&i>Index-100;i--)
		{
			if(Story[i].Code==202){
				next = i+2;
				break;
			}
			if(!isEX && Story[i].Code == 200){
				if(Story[i].Argv[0].indexOf("EX")>-1){
					String[] content = Story[i].Argv[0].split("\\|");
					int vid = Integer.valueOf(content[1]);
					for(int j=0;j<DRemberValue.goods.size();j++){
						if(vid == DRemberValue.goods.get(j).getVid()){
							isEX = true;
						}
					}
				}
			}
		}
		if(!isEX){
			int num = index + 20;
			if(num>=Story.length){
				num=Story.length;
			}
			for(int i=index+20;i<num;i++){
				if(Story[i].Code==202){
					next = i+2;
					break;
				}
				if(!isEX && Story[i].Code == 200){
					if(Story[i].Argv[0].indexOf("EX")>-1){
						String[] content = Story[i].Argv[0].split("\\|");
						int vid = Integer.valueOf(content[1]);
						for(int j=0;j<DRemberValue.goods.size();j++){
							if(vid == DRemberValue.goods.get(j).getVid()){
								isEX = true;
							}
						}
					}
				}
			}
		}
		// Only with both a 202 and a matching EX does the cursor land two events past the 202:
		// index 50, a match at 48 and a 202 at 45 give next 47, so event 47 runs next.
		if(next==-1 || !isEX){
			Pos=index-1;
		}
		else{
			Pos=next-1;
		}
		if (Pos >= this.Story.length) {
			IsEnd = true;
			Event = null;
		}
	}
	/**
	 * Reads past the rest of a save whose story id is unknown, so that a parent's fields after a
	 * nested save are still read in step.
	 */
	private void SkipLogic(OWRFile file)
	{
		file.read_int32();
		if (file.read_int32() != 0)
			new IMain().LoadLogic(file);
		int len = file.read_int32();
		for(int i=0;i<len;i++)
		{
			int type = file.read_int32();
			// Tags outside 0 to 2 have no body here or in LoadLogic, so only the tag is consumed.
			if(type >= 0 && type <= 2)
				(type == 0 ? new IFInfo(0) : type == 1 ? new LoopInfo(0, 0) : new BranchInfo(new int[0], 0)).LoadData(file);
		}
	}
	/**
	 * Reads the layout SaveLogic writes: story id, position, sub-story flag with an optional
	 * nested save, record count, then tagged records. A known id returns 0 with Story[position]
	 * next to run. Otherwise the rest is skipped and -1 returned, keeping an enclosing read in
	 * step.
	 */
	public int LoadLogic(OWRFile file)
	{
		int fail = -1;
		int id = file.read_int32();
		int succeed = JumpStory(id);
		if (succeed != -1) {
			this.JumpToIndex(file.read_int32());
			int len = file.read_int32();
			if (len != 0) {
				this.SubStory = new IMain();
				this.SubStory.LoadLogic(file);
			}
			// Records were written bottom first, so appending in read order rebuilds the same
			// stack.
			this.IndentStack.clear();
			len = file.read_int32();
			for(int i=0;i<len;i++)
			{
				int type = file.read_int32();
				if(type == 0){
					LogicInfo info = new IFInfo(0);
					info.LoadData(file);
					this.IndentStack.add(info);
				}
				else if(type == 1){
					LogicInfo info = new LoopInfo(0, 0);
					info.LoadData(file);
					this.IndentStack.add(info);
				}
				else if(type == 2){
					LogicInfo info = new BranchInfo(new int[0], 0);
					info.LoadData(file);
					this.IndentStack.add(info);
				}
			}
			return 0;
		}
		SkipLogic(file);
		return fail;
	}
	/**
	 * Resumes two events before the saved position, so a saved 10 runs event 8 next; a nested
	 * sub-story is read with the one-argument form, unshifted.
	 */
	public int LoadLogic(OWRFile file,int flag)
	{
		int fail = -1;
		int id = file.read_int32();
		int succeed = JumpStory(id);
		if (succeed != -1) {
			this.JumpToIndex(file.read_int32()-2);
			int len = file.read_int32();
			if (len != 0) {
				this.SubStory = new IMain();
				this.SubStory.LoadLogic(file);
			}
			this.IndentStack.clear();
			len = file.read_int32();
			for(int i=0;i<len;i++)
			{
				int type = file.read_int32();
				if(type == 0){
					LogicInfo info = new IFInfo(0);
					info.LoadData(file);
					this.IndentStack.add(info);
				}
				else if(type == 1){
					LogicInfo info = new LoopInfo(0, 0);
					info.LoadData(file);
					this.IndentStack.add(info);
				}
				else if(type == 2){
					LogicInfo info = new BranchInfo(new int[0], 0);
					info.LoadData(file);
					this.IndentStack.add(info);
				}
			}
			return 0;
		}
		SkipLogic(file);
		return fail;
	}
	/**
	 * Resumes through JumpToIndex(index, true), and reads a nested sub-story with this form too.
	 */
	public int LoadLogic(OWRFile file,boolean fast)
	{
		int fail = -1;
		int id = file.read_int32();
		int succeed = JumpStory(id);
		if (succeed != -1) {
			this.JumpToIndex(file.read_int32(),true);
			int len = file.read_int32();
			if (len != 0) {
				this.SubStory = new IMain();
				this.SubStory.LoadLogic(file,fast);
			}
			this.IndentStack.clear();
			len = file.read_int32();
			for(int i=0;i<len;i++)
			{
				int type = file.read_int32();
				if(type == 0){
					LogicInfo info = new IFInfo(0);
					info.LoadData(file);
					this.IndentStack.add(info);
				}
				else if(type == 1){
					LogicInfo info = new LoopInfo(0, 0);
					info.LoadData(file);
					this.IndentStack.add(info);
				}
				else if(type == 2){
					LogicInfo info = new BranchInfo(new int[0], 0);
					info.LoadData(file);
					this.IndentStack.add(info);
				}
			}
			return 0;
		}
		SkipLogic(file);
		return fail;
	}
	/**
	 * MakeEvent returns null for skipped or unknown codes, which counts as false so the caller
	 * moves on.
	 */
	public boolean MakerEvent(DEvent evt) {
		Event = (new IEventList()).MakeEvent(evt, this);
		return (Event == null ? false : Event.Init());
	}
	/**
	 * A true result passes on the new event's Init result and makes the caller return for this
	 * frame. Running past the end, or having no Story, ends the run. An exception while building
	 * is printed and read as false.
	 */
	public boolean PosAdd()
	{
		Pos++;
		if (Story == null) {
			IsEnd = true;
			Event = null;
		} else if (Pos >= Story.length) {
			IsEnd = true;
			Event = null;
		} else {
			try{
				if (MakerEvent(Story[Pos])) {
					return true;
				}
			
			}
			catch(Exception e){ 
				e.printStackTrace();
			}
		}
		return false;
	}
	public int getPos(){
		return this.Pos;
	}
	
	/**
	 * True only when the two values from GetStory(StoryId, 0) are consecutive (second is first
	 * plus one) and Pos is within the last ten events, e.g. 90 or more in a 100-event story.
	 */
	public boolean iscansave(){
		int[] info = XGameValue.data.GetStory(this.StoryId, 0);
		if(info!=null && info[0]+1 == info[1] && Pos>=Story.length-10){
			return true;
		}
		return false;
	}
	
	public void SaveLogic(List<Byte> datas)
	{
		OWRFile.writeInt(this.StoryId,datas);
		// Records go to a copy so that dropping the innermost one for a choice leaves the live
		// stack unchanged.
		List<LogicInfo> records = new ArrayList<LogicInfo>();
		for(int i=0;i<IndentStack.size();i++)
		{
			records.add( IndentStack.get(i));
		}
		// A copy: the live Pos stays -1 before a story's first event, so that event still runs.
		int Pos = this.Pos<0 ? 0 : this.Pos;
		// When paused on a choice, the save points one event earlier (its question) and drops the
		// innermost block record, so loading replays both. Text is saved at itself and replayed.
		if(	Pos < Story.length && (Story[Pos].Code==101 
				|| Story[Pos].Code==1010
				|| Story[Pos].Code==1011
				|| Story[Pos].Code==204)){
			int p = Pos!=0?Pos - 1:0;
			OWRFile.writeInt(p,datas);
			if(records.size()>0){
				records.remove(records.size()-1);
			}
		}else{
			// On a screen the story opened (214) the save goes on with the event after it.
			OWRFile.writeInt(Pos < Story.length && Story[Pos].Code==214 ? Pos+1 : Pos,datas);
		}
		// Flag 1 followed by the sub-story's full save, or 0; LoadLogic reads the flag to decide
		// whether to recurse.
		if (this.SubStory != null) {
			OWRFile.writeInt(1,datas);
			this.SubStory.SaveLogic(datas);
		}
		else {
			OWRFile.writeInt(0,datas);
		}
		OWRFile.writeInt(records.size(),datas);
		for(int i=0;i<records.size();i++)
		{
				records.get(i).SaveData(datas);
		}
	}
	/**
	 * Once the run has ended, EndInterpreter runs unless DRemberValue.issave or isCui is set. A
	 * running sub-story is updated instead, so this cursor stays put until it finishes.
	 */
	public void Update()
	{
		if (IsEnd) {
			if(!DRemberValue.issave){
				if(!isCui)
					EndInterpreter();
			}
			return;
		}
		if (SubStory != null) {
			if (SubStory.IsFinish()) {
				SubStory = null;
			}
		}
		if ((SubStory==null||SubStory.IsFinish()) == false) {
			SubStory.Update();
			return;
		}
		// Advances past null and finished events until one is still running, then updates it once;
		// returns when PosAdd gives true or the story ends.
		while (true)
		{
			// A custom UI or a built-in screen (ICallMenu, back to title) took over: stop here.
			if (isCui || XVal.scene != null && !(XVal.scene instanceof XSGame))
				return;
			if ((Event == null && IsEnd) == false) {
				if (Event == null || Event.IsFinish()) {
					if (PosAdd()) {
						return;
					}
				}
			} else {
				return;
			}
			if (Event != null) {
				if (Event.IsFinish() == false) {
					break;
				}
			}
		}
		Event.Update();
	}
	/**
	 * Works like Update with these differences: an ended run skips the issave check, and isCui or
	 * a non-XSGame scene does not stop it. With stopOnMenuScene set, it stops while one of the
	 * listed menu scenes is current.
	 */
	public void UpdateSCUI(boolean stopOnMenuScene)
	{
		if (IsEnd) {
			if(!isCui)
				EndInterpreter();
			return;
		}
		if (SubStory != null) {
			if (SubStory.IsFinish()) {
				SubStory = null;
			}
		}
		if ((SubStory==null||SubStory.IsFinish()) == false) {
			SubStory.UpdateSCUI(stopOnMenuScene);
			return;
		}
		while (true)
		{
			if (stopOnMenuScene) {
				if(XVal.scene instanceof XSReplay
						|| XVal.scene instanceof XSFile
						|| XVal.scene instanceof XSReplay
						|| XVal.scene instanceof XSSystem
						|| XVal.scene instanceof XSCG
						|| XVal.scene instanceof XSBGM
						|| IsEnd){
					return;
				}
			}
			if (!(Event == null && IsEnd)) {
				if(Event != null && !Event.IsFinish())
				break;
			}
			else
				return;
			if (PosAdd()) {
				return;
			}
			if (Event != null) {
				if (!Event.IsFinish()) {
					break;
				}
			}
		}
		Event.Update();
	}
}
