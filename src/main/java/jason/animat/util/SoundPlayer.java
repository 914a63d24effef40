/*
 * Loads a list of sound resources into one SoundPool, then plays, loops, pauses, resumes and stops
 * them by their position in that list, not by resource id. Each position has a map holding its
 * loop count, a playing flag and the pool's sound id. After the first play the map also holds the
 * stream id, which the later calls read.
 */
package jason.animat.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;

public class SoundPlayer {
	private SoundPool sp;
	private Context context;
	private ArrayList<HashMap<String, Integer>> soundPoolList;

	public SoundPlayer(Context context, int[] ids) {
		this.context = context;
		// Allows up to twice as many streams as sounds to play at once, all on the music stream.
		sp = new SoundPool(ids.length * 2, AudioManager.STREAM_MUSIC, 100);
		soundPoolList = new ArrayList<HashMap<String, Integer>>();
		for (int i = 0; i < ids.length; i++) {
			initSounds(ids[i]);
		}
	}

	private void initSounds(int id) {
		HashMap<String, Integer> soundPoolMap = new HashMap<String, Integer>();
		soundPoolMap.put("loop", 0);
		soundPoolMap.put("playing", 0);
		soundPoolList.add(soundPoolMap);
		soundPoolMap.put("soundId", sp.load(context, id, 1));
	}

	public void playSound(int id, float prop) {
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume is the music stream's level as a fraction, scaled by prop: level 5 of 15 with
		// prop 0.6 gives 0.2 per channel.
		float volume = streamVolumeCurrent / streamVolumeMax;
		
		soundPoolList.get(id).put("playing", 1);
		soundPoolList.get(id).put(
				"streamID",
				sp.play(soundPoolList.get(id).get("soundId"), volume * prop, volume
						* prop, 1, soundPoolList.get(id).get("loop"), 1));
	}

	/**
	 * set loop
	 * 
	 * @param id
	 * @param loop
	 *            loop count passed to SoundPool.play, 0 for no loop, -1 for endless loop
	 */
	public void setLoop(int id, int loop) {
		soundPoolList.get(id).put("loop", loop);
	}

	public int getPlaying(int id) {
		return soundPoolList.get(id).get("playing");
	}

	public void pause(int id) {
		// Does nothing until the sound has been played once, since only playSound sets streamID.
		// The playing flag is left unchanged.
		Integer streamID = soundPoolList.get(id).get("streamID");
		if (streamID != null)
			sp.pause(streamID);
	}

	public void resume(int id) {
		Integer streamID = soundPoolList.get(id).get("streamID");
		if (streamID != null)
			sp.resume(streamID);
	}

	public void release() {
		sp.release();
	}

	public void stopPlay(int id) {
		Integer streamID = soundPoolList.get(id).get("streamID");
		if (streamID != null) {
			soundPoolList.get(id).put("playing", 0);
			sp.stop(streamID);
		}
	}
}
