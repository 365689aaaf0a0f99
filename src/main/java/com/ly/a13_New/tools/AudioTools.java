/*
 * Static audio layer for the game. Effects play through one SoundPool with their ids cached by
 * asset path, and each music track gets its own MediaPlayer, also keyed by path.
 * DeviceConfig.audioEnabled gates playSound and playMusic. changeVolume sets that flag: at zero it
 * disables audio and pauses the current track, and above zero it enables audio and plays the menu
 * or main-game track, chosen by whether MainGame.getInstance() is null. Assets are opened through
 * the current screen's AssetManager, so a screen must be current before anything loads.
 */
package com.ly.a13_New.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ly.a13_New.MainActivity;
import com.ly.a13_New.game.Data;
import com.ly.a13_New.screen.MainGame;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;

public class AudioTools
{
    private static Context context;
    private static AudioManager audioManager;
    public static final int maxVolume;
    /**
     * A tenth of maxVolume, at least 1: a maximum of 15 gives 1, and 25 gives 2.
     */
    public static final int volumeStep;
    public static int volume;
    /**
     * Percentages in 0 to 100, divided by 100 to get SoundPool and MediaPlayer volumes; 50 gives
     * 0.5.
     */
    public static int soundVolume;
    public static int musicVolume;
    private static SoundPool soundPool;
    private static Hashtable soundIds;
    private static Hashtable musicPlayers;
    /**
     * Paths started by playMusic and not yet stopped; pauseMusic leaves them here, and
     * setAudioEnabled uses these keys to reach players in musicPlayers.
     */
    private static Hashtable playingMusic;
    /**
     * Adds the signed step, clamps to 0..maxVolume and returns the result; with a maximum of 15
     * and volume 14, a step of 3 returns 15.
     */
    public static int changeVolume(int i)
    {
        volume += i;
        if(volume > maxVolume)
            volume = maxVolume;
        else
        if(volume < 0)
            volume = 0;
        audioManager.setStreamMute(Const.VALUE_3, false);
        audioManager.setStreamVolume(Const.VALUE_3, volume, Const.VALUE_1);
        if(volume <= 0)
        {
            // Audio is flagged off before pausing; pauseMusic ignores the flag, so the track still
            // pauses.
            setAudioEnabled(false);
            if(MainGame.getInstance() != null)
                if(Data.gameMode == 0)
                    pauseMusic("Music/MainGame0.mp3");
                else
                    pauseMusic("Music/MainGame0.mp3");
            else
                pauseMusic("Music/MainMenu.mp3");
        } else
        if(volume > 0)
        {
            // Must come before playMusic, which does nothing while audio is flagged off.
            setAudioEnabled(true);
            if(MainGame.getInstance() != null)
            {
                System.out.println("MainGame.getInstance() != null");
                if(Data.gameMode == 0)
                    playMusic("Music/MainGame0.mp3");
                else
                    playMusic("Music/MainGame0.mp3");
            } else
            {
                System.out.println("MainGame.getInstance() == null");
                playMusic("Music/MainMenu.mp3");
            }
        }
        System.out.println((new StringBuilder()).append("m_nAudioVolume = ").append(volume).append(" DeviceConfig.AUDIO = ").append(DeviceConfig.audioEnabled).toString());
        return volume;
    }
    public static int loadSound(String s)
    {
        // -1 is returned when the asset cannot be opened, and nothing is cached then, so a later
        // call tries again.
        int i = -1;
        if(soundIds.containsKey(s))
            i = ((Integer)soundIds.get(s)).intValue();
        else
            try
            {
                i = soundPool.load(MainActivity.getCurrentScreen().getAssets().openFd(s), Const.VALUE_1);
                float f = soundVolume / 100F;
                soundPool.setVolume(i, f, f);
                soundIds.put(s, Integer.valueOf(i));
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        return i;
    }
    public static void setAudioEnabled(boolean flag)
    {
        DeviceConfig.audioEnabled = flag;
        if(DeviceConfig.audioEnabled)
        {
            if(volume > maxVolume)
                volume = maxVolume;
            else
            if(volume < 0)
                volume = 0;
            audioManager.setStreamMute(Const.VALUE_3, false);
            audioManager.setStreamVolume(Const.VALUE_3, volume, Const.VALUE_8);
            if(musicVolume > 100)
                musicVolume = 100;
            else
            if(musicVolume < 0)
                musicVolume = 0;
            float f = musicVolume / 100F;
            // Reapplies the music level only to tracks in playingMusic.
            for(Iterator iterator = playingMusic.keySet().iterator(); iterator.hasNext(); ((MediaPlayer)musicPlayers.get(iterator.next())).setVolume(f, f));
            if(soundVolume > 100)
                soundVolume = 100;
            else
            if(soundVolume < 0)
                soundVolume = 0;
            f = soundVolume / 100F;
            for(Iterator iterator1 = soundIds.keySet().iterator(); iterator1.hasNext(); soundPool.setVolume(((Integer)soundIds.get(iterator1.next())).intValue(), f, f));
        }
        Data.save();
    }
    public static void playSound(String s)
    {
        if(DeviceConfig.audioEnabled)
        {
            if(!soundIds.containsKey(s))
                loadSound(s);
            int i = ((Integer)soundIds.get(s)).intValue();
            // Plays at soundVolume on both channels with priority 1, no repeat and normal rate;
            // the stream id that play returns is passed to resume.
            soundPool.resume(soundPool.play(i, soundVolume / 100F, soundVolume / 100F, 1, 0, 1.0F));
        }
    }
    public static void unloadSound(String s)
    {
        if(soundIds.containsKey(s))
        {
            int i = ((Integer)soundIds.get(s)).intValue();
            soundPool.stop(i);
            soundPool.unload(i);
            // Dropping the cache entry makes the next playSound reload the file.
            soundIds.remove(s);
        }
    }
    public static void playMusic(String s)
    {
        if(DeviceConfig.audioEnabled)
        {
            // A player is built and prepared only on the first call for each path; exceptions are
            // printed and the player is cached either way.
            if(!musicPlayers.containsKey(s))
            {
                MediaPlayer mediaplayer = new MediaPlayer();
                try
                {
                    AssetFileDescriptor assetfiledescriptor = MainActivity.getCurrentScreen().getAssets().openFd(s);
                    mediaplayer.setDataSource(assetfiledescriptor.getFileDescriptor(), assetfiledescriptor.getStartOffset(), assetfiledescriptor.getLength());
                    mediaplayer.prepare();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
                musicPlayers.put(s, mediaplayer);
            }
            MediaPlayer mediaplayer1 = (MediaPlayer)musicPlayers.get(s);
            // Looping, volume and start run on every call, so this also resumes a track left
            // paused by pauseMusic.
            mediaplayer1.setLooping(true);
            float f = musicVolume / 100F;
            mediaplayer1.setVolume(f, f);
            mediaplayer1.start();
            playingMusic.put(s, Boolean.valueOf(true));
        }
    }
    public static void pauseMusic(String s)
    {
        if(musicPlayers.containsKey(s))
            ((MediaPlayer)musicPlayers.get(s)).pause();
    }
    public static void stopMusic(String s)
    {
        if(playingMusic.containsKey(s))
            playingMusic.remove(s);
        if(musicPlayers.containsKey(s))
        {
            MediaPlayer mediaplayer = (MediaPlayer)musicPlayers.get(s);
            mediaplayer.stop();
            // Released and forgotten, so the next playMusic for this path builds a new player.
            mediaplayer.release();
            musicPlayers.remove(s);
        }
    }

    /**
     * Runs on first use of the class and needs MainActivity.getAppContext(); the pool allows up to
     * 300 concurrent streams.
     */
    static 
    {
        context = MainActivity.getAppContext();
        audioManager = (AudioManager)context.getSystemService("audio");
        maxVolume = audioManager.getStreamMaxVolume(Const.VALUE_3);
        volumeStep = maxVolume / 10 <= 0 ? 1 : maxVolume / 10;
        volume = audioManager.getStreamVolume(Const.VALUE_3);
        soundVolume = 50;
        musicVolume = 50;
        soundPool = new SoundPool(300, Const.VALUE_3, 0);
        soundIds = new Hashtable();
        musicPlayers = new Hashtable();
        playingMusic = new Hashtable();
    }
}
