/*
 * Wraps a SoundPool for short music-stream effects. loadSfx registers each raw resource under a
 * caller-chosen Id, and play looks that Id up and starts it at the volume read once at
 * construction.
 */
package com.zenbero.demydc;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer {
	private SoundPool soundPool;
	private HashMap<Integer,Integer> soundPoolMap;
	
	private  Context context;
	public SoundPlayer(Context context) {
		this.context = context;
		initSounds(context);
	}

	private int streamVolume;
     
     private void initSounds(Context context) {
    	 soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
    	 soundPoolMap = new HashMap<Integer, Integer>();
		 AudioManager mgr = (AudioManager)context.getSystemService( Context.AUDIO_SERVICE );
		 streamVolume = mgr.getStreamVolume( AudioManager.STREAM_MUSIC );
     }
     
     /*
      *  add sounds in soundPoolMap.
      *  
      */
     public  void loadSfx(int raw, int Id) {
    	 soundPoolMap.put(Id, soundPool.load(context, raw, Id));
     }
     
     
     
     public int play(int Id, int uLoop) {
    	 // The Id must have gone through loadSfx first; otherwise the map returns null and
    	 // unboxing it throws. uLoop goes straight to SoundPool, where -1 loops forever and 0
    	 // plays once.
    	 return soundPool.play(soundPoolMap.get(Id), streamVolume, streamVolume,1, uLoop, 1);
     }
     
     public void stop(int streamID) {
    	soundPool.stop(streamID);
     }
}
