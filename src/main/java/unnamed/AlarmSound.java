package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;

/**
 * The sound of the alarm now showing: the default alarm ringtone, looping until stopped.
 */
public abstract class AlarmSound {
    public static MediaPlayer player;

    /**
     * Replaces any sound still playing. A device without a playable alarm tone stays silent, and
     * the alarm is shown all the same.
     */
    public static void startSound(Context context) {
        stopSound();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
            mp.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            mp.setLooping(true);
            mp.prepare();
            mp.start();
            player = mp;
        } catch (Throwable e) {
            mp.release();
        }
    }

    public static void stopSound() {
        MediaPlayer mp = player;
        if (mp == null) return;
        player = null;
        mp.stop();
        mp.release();
    }
}
