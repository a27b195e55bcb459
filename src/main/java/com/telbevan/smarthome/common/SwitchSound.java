/*
 * Stores three settings, the language, sound and message switches, under fixed keys in the shared
 * preferences file, and applies a language by changing the locale of resource configurations. The
 * language key is the one AppUtils.isZh reads through getLanguagePrefs. Also wraps MediaPlayer
 * creation, playback from a position, and the music stream volume.
 */
package com.telbevan.smarthome.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.telbevan.smarthome.constant.Constant;

import java.util.Locale;

/**
 * 声音、消息开关和界面语言的设置，保存在 Constant.SharePerference 中。
 */
public class SwitchSound {

	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_SOUND = "sound";
	private static final String KEY_MESSAGE = "message";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Constant.SharePerference, Context.MODE_PRIVATE);
	}

	/**
	 * 切换应用资源的语言（"zh" 或 "en"），persist 为 true 时保存下来。
	 */
	public static void switchLanguage(Context context, String lang, boolean persist) {
		// new Locale takes only a language code here, so "zh" and "en" select strings by language
		// alone, without a country.
		Locale locale = new Locale(lang);
		updateLocale(context.getResources(), locale);
		// Both the given context's Resources and the application's are updated, so strings loaded
		// through either follow the new language; the two can be different objects when context is
		// an Activity.
		updateLocale(context.getApplicationContext().getResources(), locale);
		if (persist) {
			// Without persist, the stored choice is left as it was; commit writes synchronously.
			prefs(context).edit().putString(KEY_LANGUAGE, lang).commit();
		}
	}

	private static void updateLocale(Resources resources, Locale locale) {
		Configuration config = resources.getConfiguration();
		config.locale = locale;
		// updateConfiguration applies the changed locale to this Resources object; the display
		// metrics are passed back unchanged.
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	public static String getLanguagePrefs(Context context, String defValue) {
		return prefs(context).getString(KEY_LANGUAGE, defValue);
	}

	public static boolean getSoundOn(Context context, boolean defValue) {
		return prefs(context).getBoolean(KEY_SOUND, defValue);
	}

	public static void commitSoundEditor(Context context, boolean soundOn) {
		prefs(context).edit().putBoolean(KEY_SOUND, soundOn).commit();
	}

	public static boolean getMessagePrefs(Context context, boolean defValue) {
		return prefs(context).getBoolean(KEY_MESSAGE, defValue);
	}

	public static void commitMessageEditor(Context context, boolean messageOn) {
		prefs(context).edit().putBoolean(KEY_MESSAGE, messageOn).commit();
	}

	public static MediaPlayer getSound(Context context, int rawId) {
		// MediaPlayer.create returns null when the sound can't be loaded, which playMusic
		// tolerates.
		return MediaPlayer.create(context, rawId);
	}

	/**
	 * 从 position（毫秒）处开始播放，player 为 null 时什么也不做。
	 */
	public static void playMusic(MediaPlayer player, int position) {
		if (player == null) {
			return;
		}
		// seekTo lets a prepared player restart from position, e.g. 0 to replay a short sound from
		// its beginning.
		player.seekTo(position);
		player.start();
	}

	public static void setVolume(Context context, int volume) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// volume is an index on STREAM_MUSIC, from 0 up to that stream's maximum; flag 0 changes
		// it without showing the volume UI or playing a sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
