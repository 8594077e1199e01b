package com.velsania.mashup;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
    /**Gestiona los sonidos para su reproducción al utilizar efectos de sonido*/
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundPoolMap;
    Activity act;

    public SoundManager(){
        /**Iniciar instancia*/
        initSounds();
    }

    public void initSounds() {
        /**Iniciar sound manager*/
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPoolMap = new HashMap<Integer, Integer>();
    }
    public void addSound(int Index,String SoundID) {
        /**Añadir sonido*/
        mSoundPoolMap.put(Index, mSoundPool.load(SoundID, 1));
    }
    public int playSound(int index,float volume) {
        // An index that was never added makes get return null, and unboxing it throws
        // NullPointerException. A stream id of 0 means the sound did not start.
        return mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, 1f);
    }
    public void changeVolume(float volume, int streamId) {
        mSoundPool.setVolume(streamId, volume, volume);
    }
    public void stop(){
        /**Pausar los sonidos*/
        mSoundPool.autoPause();
    }
}
