/*
 * Plays short game sounds from a single lazily built SoundPool shared through getInstance. The
 * constructor preloads six sounds and publishes their ids in static fields, which callers pass to
 * play. play stays silent when the sound preference is off or the ringer was silent at the last
 * getInstance call.
 */
package utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.dorlario.gulamchor.R;

public class SoundPlayer {

    private SoundPool soundPool;
    /**
     * These ids are 0 until the first instance is built, and SoundPool loads the sounds
     * asynchronously, so a very early play may make no sound.
     */
    public static int soundWinner,soundDistribute,soundCoin,soundMagicBox,soundThrow,soundClick;

    private static SoundPlayer instance;

    /**
     * Refreshed by every getInstance call and read by play.
     */
    private static boolean muted = false;
    /**
     * The ringer check runs on every call, so sounds are off while silent mode is on and come
     * back when it is switched off.
     */
    public static SoundPlayer getInstance(Context c) {
        final AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);

        assert am != null;
        muted = am.getRingerMode() == AudioManager.RINGER_MODE_SILENT;

        // Only the first caller's context is used to load sounds. Later contexts serve only the
        // ringer check.
        if (instance == null)
            instance = new SoundPlayer(c);
        return instance;
    }

    private SoundPlayer(Context c) {
        // SoundPool.Builder exists from API 21, and older devices use the constructor on the music
        // stream. Both allow up to 10 sounds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(10).build();
        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        }
        soundDistribute = soundPool.load(c, R.raw.sound_carddistribute, 1);
        soundThrow = soundPool.load(c, R.raw.sound_cardthrow, 1);
        soundMagicBox = soundPool.load(c, R.raw.souond_magicboxfull, 1);
        soundCoin = soundPool.load(c, R.raw.sound_coincollection, 1);
        soundClick = soundPool.load(c, R.raw.sound_buttonclick, 1);
        soundWinner = soundPool.load(c, R.raw.sound_gamewinner, 1);
    }

    public void play(int soundID) {
        try {
            // Plays at full volume on both channels with priority 1, no loop and normal rate. The
            // catch keeps a playback error from reaching the caller.
            if (GamePreferences.isSoundOn() && !muted)
                soundPool.play(soundID, 1, 1, 1, 0, 1);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
