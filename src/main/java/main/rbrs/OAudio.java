/*
 * Plays sound through four static MediaPlayer channels (SE, BGM, BGS, Voice). Each sound is read
 * either from a file built as XGameValue.GamePath + name + endIndex or, when XGameValue.isNew is
 * set, from a FileDescriptor that XGameValue.stos.getfd gives back. Volumes are percentages: the
 * channel's system setting is scaled by the caller's percent in GetCurrentVolume, then divided by
 * 100 for setVolume. BgmFade and BgsFade only arm a fade, and Update must be called once per frame
 * to move it forward. AudioStop and AudioStart are meant to be called as a pair, to pause and
 * later resume.
 */
package main.rbrs;

import android.media.MediaPlayer;

import es7xa.rt.XVal;

import java.io.FileDescriptor;
import java.io.IOException;

public class OAudio {
	static MediaPlayer SE=new MediaPlayer();
	static MediaPlayer BGM=new MediaPlayer();
	static MediaPlayer BGS=new MediaPlayer();
	static  MediaPlayer Voice=new MediaPlayer();
	/**
	 * Name of the track last started on each looping channel, so that asking again for the same
	 * track while it still plays only changes its volume.
	 */
	static String PlayBGM="",PlayBGS="";
	static boolean BGMFade,BGSFade;
	/**
	 * Frames left in each fade and the frame count it began with; their ratio gives the fade
	 * level.
	 */
	static int BGMFadeTime,BGSFadeTime,BGMFadeTimeMax,BGSFadeTimeMax;
	/**
	 * Set by AudioStop and read and cleared by AudioStart, so that only channels that were
	 * sounding get resumed.
	 */
	static boolean SEOn,BGMOn,VoiceOn,BGSOn;
	/**
	 * Each pause sits in its own try so a player in a bad state does not keep the others from
	 * pausing. Only the players that were playing are started again by AudioStart.
	 */
	public static void AudioStop() {
		try {
			// The |= keeps a true from an earlier AudioStop, so two stops in a row before a start
			// still resume the channel.
			SEOn|=SE.isPlaying();
			SE.pause();
			} catch (Exception e) {
			}
			try {
			BGMOn|=BGM.isPlaying();
			BGM.pause();
			} catch (Exception e) {
			}
			try {
			VoiceOn|=Voice.isPlaying();
			Voice.pause();
			} catch (Exception e) {
			}
			try {
			BGSOn|=BGS.isPlaying();
			BGS.pause();
			} catch (Exception e) {
			}
	}
	public static void AudioStart() {
		try {
			if(SEOn) SE.start();
		} catch (Exception e) {
		}
		try {
			if(BGMOn) BGM.start();
		} catch (Exception e) {
		}
		try {
			if(VoiceOn) Voice.start();
		} catch (Exception e) {
		}
		try {
			if(BGSOn) BGS.start();
		} catch (Exception e) {
		}
		// Cleared so that a later AudioStart with no AudioStop before it resumes nothing.
		SEOn=BGMOn=VoiceOn=BGSOn=false;
	}
	static MediaPlayer.OnErrorListener error=new MediaPlayer.OnErrorListener() {
		
		@Override
		public boolean onError(MediaPlayer player, int what, int extra) {
			// Returning false after release makes MediaPlayer also call its completion listener.
			player.release();
			return false;
		}
	};
	static MediaPlayer.OnCompletionListener  completion = new MediaPlayer.OnCompletionListener() {
		
		@Override
		public void onCompletion(MediaPlayer player) {
			player.release();
		}
	};
	/**
	 * Appended to every file path built here.
	 */
	static String endIndex="0";
	public static void PalyerSE(String Name,int givenVolume) {
		try {
			String datapath=XGameValue.GamePath+Name+endIndex;
			// MediaPlayer only accepts a new data source from the idle state, which reset brings
			// it back to.
			SE.reset();
			if(!XGameValue.isNew){
			SE.setDataSource(datapath);
			SE.prepare();
			// Volume is set after prepare and before start, e.g. SeV=80 and givenVolume=50 give
			// 40, so 0.4f.
			SetSeVolumeGame(GetCurrentVolume(XGameValue.system.SeV,givenVolume));
			SE.start();
			}else if(!(XGameValue.stos.getfd(Name)==null)){
			SE.setDataSource(XGameValue.stos.getfd(Name));
			SE.prepare();
			SetSeVolumeGame(GetCurrentVolume(XGameValue.system.SeV,givenVolume));
			SE.start();
			}
		} catch (Exception e) {

		}
	}
	public static void PalyerVoice(String Name,int givenVolume) {
		try {
			String datapath=XGameValue.GamePath+Name+endIndex;
			 Voice.reset();
			if(!XGameValue.isNew){
			 Voice.setDataSource(datapath);
			 Voice.prepare();
			SetVoiceVolumeGame(GetCurrentVolume(XGameValue.system.VoiceV,givenVolume));
			 Voice.start();
			}else if(!(XGameValue.stos.getfd(Name)==null)){
			 Voice.setDataSource(XGameValue.stos.getfd(Name));
			 Voice.prepare();
			SetVoiceVolumeGame(GetCurrentVolume(XGameValue.system.VoiceV,givenVolume));
			Voice.start();
			}
		} catch (IOException e) {
		}
	}
	public static void SetSeVolumeGame(int Volume) {
		// A percent from 0 to 100 maps to a gain from 0.0 to 1.0, e.g. 40 gives 0.4f.
		float DecimalVol=1.0f*Volume/100;
		if(SE!=null){
			SE.setVolume(DecimalVol,DecimalVol);
			}
	}
	
	/**
	 * Scales a setting by a percent, e.g. setting=80, percent=50 gives 40; the fraction is dropped by
	 * the int cast.
	 */
	public static  int GetCurrentVolume(int setting,int percent){
		float volume= percent*(setting*1.0f/100);
		return (int) volume;
		}
	public static void SetBGSVolumeGame(int Volume) {
		float DecimalVol=1.0f*Volume/100;
		if(BGS!=null){
			BGS.setVolume(DecimalVol,DecimalVol);
			}
	}
	/**
	 * Last BGM percent applied, which FadeBGM fades down from; 0 means none has been stored.
	 */
	private static int storgVolume=0;
	public static void SetBgmVolumeGame(int Volume) {
		float DecimalVol=1.0f*Volume/100;
		if(BGM!=null){
			storgVolume=Volume;
			BGM.setVolume(DecimalVol,DecimalVol);
		}
	}


	public static void SetVoiceVolumeGame(int Volume) {
		float DecimalVol=1.0f*Volume/100;
		if(Voice!=null){
			Voice.setVolume(DecimalVol,DecimalVol);
			}
	}
	public static void StartBGM(String Name,int givenVol) {
		try {
			// The same name while it still plays only changes the volume, so the track does not
			// restart.
			if(PlayBGM.equals(Name)&&BGM.isPlaying()){
				SetBgmVolumeGame(GetCurrentVolume(XGameValue.system.BgmV,givenVol));
			return;
			}
			// StopBGM also clears BGMFade, so a fade that is running does not act on the new
			// track.
			StopBGM();
			PlayBGM=Name;
			String datapath=XGameValue.GamePath+Name+endIndex;
			BGM.reset();
			if(!XGameValue.isNew){
				BGM.setDataSource(datapath);
				BGM.prepare();
				SetBgmVolumeGame(GetCurrentVolume(XGameValue.system.BgmV,givenVol));
				BGM.start();
				BGM.setLooping(true);
			}else{
				FileDescriptor fd=XGameValue.stos.getfd(Name);
				if(!(fd==null)){
					BGM.setDataSource(fd);
					BGM.prepare();
					SetBgmVolumeGame(GetCurrentVolume(XGameValue.system.BgmV,givenVol));
					BGM.start();
					BGM.setLooping(true);
				}
			}
		} catch (IOException e) {
		}
	}

	public static void StartBGS(String Name,int givenVol) {
		try {
			if(PlayBGS.equals(Name)&&BGS.isPlaying()){
				SetBGSVolumeGame(GetCurrentVolume(XGameValue.system.BgsV,givenVol));
				return;
			}
			// Nothing clears BGSFade here, so a BGS fade that is running carries on over the new
			// track.
			PlayBGS=Name;
			BGS.reset();
			String datapath=XGameValue.GamePath+Name+endIndex;
			if(!XGameValue.isNew){
			BGS.setDataSource(datapath);
			BGS.prepare();
			SetBGSVolumeGame(GetCurrentVolume(XGameValue.system.BgsV,givenVol));
			BGS.start();
			BGS.setLooping(true);
			}else if(!(XGameValue.stos.getfd(Name)==null)){
			BGS.setDataSource(XGameValue.stos.getfd(Name));
			BGS.prepare();
			SetBGSVolumeGame(GetCurrentVolume(XGameValue.system.BgsV,givenVol));
			BGS.start();
			BGS.setLooping(true);
			}
		} catch (IOException e) {
		}
	}
	public static void StopBGM() {
		BGM.stop();
		// Stop then reset leaves the player idle, ready for the next setDataSource.
		BGM.reset();
		BGMFade=false;
	}
	public static void StopBGS() {
		BGS.stop();
		BGS.reset();
		BGSFade=false;
	}
	public static void StopVoice() {
		Voice.stop();
		Voice.reset();
	}
	public static void StopSE() {
		SE.stop();
		SE.reset();
	}
	private static void FadeBGM() {
		if(BGMFade){
			BGMFadeTime-=1;
			// Fraction of the fade left, e.g. time=2 and FPS=60 give 120 frames, and the first
			// tick gives 119/120.
			float vol=(float) BGMFadeTime/(BGMFadeTimeMax);
			// Scales by the stored BGM percent when one is set, else by the system BGM setting;
			// e.g. storgVolume=50 turns 0.5 into 0.25.
			vol=storgVolume>0?vol*storgVolume/100:vol*GetBGMVolume();
			if(BGMFadeTime<=0){
				BGMFadeTime=0;
				BGMFade=false;
				BGM.stop();
				// Reset so that the next fade falls back to the system volume until
				// SetBgmVolumeGame stores a percent again.
				storgVolume=0;
			}else{
				BGM.setVolume( vol, vol);
			}
		}
	}
	public static void BgmFade(int time) {
		// Converts seconds to frames, since each Update call counts down one frame.
		BGMFadeTimeMax=BGMFadeTime=time*XVal.FPS;
		BGMFade=true;
	}
	public static void BgsFade(int time) {
		BGSFadeTimeMax=BGSFadeTime=time*XVal.FPS;
		BGSFade=true;
	}

	private static void FadeBGS() {
		if(BGSFade){
			BGSFadeTime-=1;
			float vol=(float) BGSFadeTime/(BGSFadeTimeMax);
			vol=vol*GetBGSVolume();
			if(BGSFadeTime<=0){
				BGSFadeTime=0;
				BGSFade=false;
				BGS.stop();
			}else{
				BGS.setVolume( vol, vol);
			}
		}
	}

	public static void Update() {
		FadeBGM();
		FadeBGS();
	}
	private static float GetBGMVolume() {
		return XGameValue.system.BgmV/100.0f;
	}
	private static float GetBGSVolume() {
		return XGameValue.system.BgsV/100.0f;
	}

	// XORs datas with the repeating key into ddeibDatas, block by block
	public static byte[] XOR(byte[] datas, byte[] ddeibDatas,byte key[], int keySize){
			// end is the largest multiple of keySize not above the length, e.g. length 10 with
			// keySize 4 gives end 8. Whole blocks cover bytes 0 to 7 and the tail loop XORs bytes
			// 8 and 9 with key[0] and key[1]. ddeibDatas must be at least as long as datas.
			int end=datas.length-(datas.length%keySize);
			for(int i=0;i<end;i+=keySize){
				byte[] ybs=datas;
				for(int j=0;j<keySize;j++){
					try {
						ddeibDatas[i+j]=(byte)(ybs[i+j]^key[j]);
					} catch (Exception e) {

					}
				}
			}
			byte[] ybs=datas;
			// i runs from 1 to the tail length, so index end+i-1 starts at end and key index i-1
			// starts at 0.
			for(int i=1;i<=datas.length-end;i++){

			ddeibDatas[end+i-1]=(byte)(ybs[end+i-1]^key[i-1]);
		}
			return ddeibDatas;
		}
}
