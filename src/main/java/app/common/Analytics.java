package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

/**
 * Sound effects, background music and the settings switches (music, sound, vibration, quotes,
 * scratch effect). The switches mirror the USER_DATA *_SWITCH keys; effects play through one
 * SoundPool, music through one MediaPlayer.
 */
public class Analytics {
    // Settings switches. Defaults match the USER_DATA defaults: all on except vibration.
    public static boolean musicSwitch = true;
    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = false;
    public static boolean quotesEnabled = true;
    public static boolean scratchEffectEnabled = true;

    public static SoundPool soundPool;
    public static boolean soundsLoaded;

    // SoundPool sample ids, set by loadSounds. 0 (not loaded) plays nothing.
    public static int SOUND_BUTTON;
    public static int SOUND_POPUP;
    public static int SOUND_COIN;
    public static int SOUND_CLAIM;
    public static int scratchSound;
    public static int prizeSound;
    public static int winSound;
    public static int loseSound;
    public static int bigWinSound;

    /** Effect samples, read from the app's assets. */
    private static final String SOUND_DIR = "sounds/";

    private static MediaPlayer musicPlayer;
    private static int musicRes;
    private static int pendingLoads;

    /**
     * Reads the switches from USER_DATA and loads the effect samples into a new SoundPool. Called
     * once when the app starts.
     */
    public static void loadSounds(Context context) {
        loadSwitches(context);
        if (soundPool != null) return;
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(attributes).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (--pendingLoads <= 0) soundsLoaded = true;
            }
        });
        SOUND_BUTTON = loadSample(context, "button.wav");
        SOUND_POPUP = loadSample(context, "popup.wav");
        SOUND_COIN = loadSample(context, "coin.wav");
        SOUND_CLAIM = loadSample(context, "claim.wav");
        scratchSound = loadSample(context, "scratch.wav");
        prizeSound = loadSample(context, "prize.wav");
        winSound = loadSample(context, "win.wav");
        loseSound = loadSample(context, "lose.wav");
        bigWinSound = loadSample(context, "big_win.wav");
    }

    private static int loadSample(Context context, String name) {
        try (AssetFileDescriptor afd = context.getAssets().openFd(SOUND_DIR + name)) {
            pendingLoads++;
            return soundPool.load(afd, 1);
        } catch (Exception e) {
            return 0;
        }
    }

    public static void loadSwitches(Context context) {
        SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        musicSwitch = sp.getBoolean("MUSIC_SWITCH", true);
        soundEnabled = sp.getBoolean("SOUND_SWITCH", true);
        vibrationEnabled = sp.getBoolean("VIBRATION_SWITCH", false);
        quotesEnabled = sp.getBoolean("QUOTES_SWITCH", true);
        scratchEffectEnabled = sp.getBoolean("SCRATCH_EFFECT_SWITCH", true);
    }

    /**
     * Plays an effect once at full volume. Returns the stream id, or 0 when nothing plays (sound
     * switched off, pool not ready).
     */
    public static int playSound(int soundId) {
        return playWithVolume(soundId, 1.0f);
    }

    public static int playWithVolume(int soundId, float volume) {
        if (soundPool == null || !soundEnabled || !soundsLoaded || soundId == 0) return 0;
        return soundPool.play(soundId, volume, volume, 1, 0, 1.0f);
    }

    public static void stop(int streamId) {
        if (soundPool != null && streamId != 0) soundPool.stop(streamId);
    }

    /** Prepares the looping background music from a raw resource, replacing any earlier one. */
    public static void loadMusic(Context context, int resId) {
        releaseMusic();
        musicRes = resId;
        musicPlayer = MediaPlayer.create(context, resId);
        if (musicPlayer != null) musicPlayer.setLooping(true);
    }

    /** Starts or resumes the loaded music while the music switch is on. */
    public static void playMusic() {
        if (musicPlayer != null && musicSwitch && !musicPlayer.isPlaying()) musicPlayer.start();
    }

    /** Pauses the music; playMusic resumes it. */
    public static void stopMusic() {
        if (musicPlayer != null && musicPlayer.isPlaying()) musicPlayer.pause();
    }

    public static void releaseMusic() {
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    public static void toggleMusic(Context context) {
        SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        musicSwitch = !sp.getBoolean("MUSIC_SWITCH", true);
        sp.edit().putBoolean("MUSIC_SWITCH", musicSwitch).apply();
        if (musicSwitch) {
            if (musicPlayer == null && musicRes != 0) loadMusic(context, musicRes);
            playMusic();
        } else {
            stopMusic();
        }
    }

    public static void toggleSound(Context context) {
        SharedPreferences sp = context.getSharedPreferences("USER_DATA", Context.MODE_PRIVATE);
        soundEnabled = !sp.getBoolean("SOUND_SWITCH", true);
        sp.edit().putBoolean("SOUND_SWITCH", soundEnabled).apply();
    }
}
