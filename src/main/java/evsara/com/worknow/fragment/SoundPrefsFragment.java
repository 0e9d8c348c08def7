/*
 * Lets the user switch notification sound on or off and choose the notification tone. Both values
 * are kept in a private SharedPreferences file. The static helpers read that same file, so other
 * code can get the chosen tone URI and whether a sound should play. The switch stores the enabled
 * flag and enables or disables the tone picker. The picker opens the system ringtone picker
 * through the activity, and setNotificationSound stores a chosen tone and updates the label.
 */
package evsara.com.worknow.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.evsara.sgcore.view.util.Views;

import evsara.com.worknow.R;

public class SoundPrefsFragment extends Fragment {

	/**
	 * Preference keys inside SOUND_PREFS_NAME. A missing enabled flag counts as true, and a
	 * missing or empty tone means the system default tone.
	 */
	private static final String KEY_SOUND_CHOSEN = "notification sound chosen";
	private static final String KEY_SOUND_ENABLED = "notification sound enabled";

	private static final String SOUND_PREFS_NAME = "evsara.com.worknow.sound.prefs";

	private SwitchCompat mSoundSwitch;
	private TextView mSoundPicker;

	public SoundPrefsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_sound_prefs, container, false);

		mSoundSwitch = Views.find(v, R.id.switch_use_sound);
		mSoundPicker = Views.find(v, R.id.text_pick_sound);

		// The switch state is set before the listener is attached, so filling in the initial value
		// does not write it back to the preferences.
		mSoundSwitch.setChecked(getSoundSetting());
		mSoundSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> setSoundSetting(isChecked));

		Uri currentTone = getNotificationSoundUri(getActivity());
		Context c = getActivity();
		// getRingtone can return null. In that case the picker keeps whatever text the layout gave
		// it.
		Ringtone tone = RingtoneManager.getRingtone(c, currentTone);
		if (tone != null) {
			mSoundPicker.setText(tone.getTitle(c));
		}

		mSoundPicker.setEnabled(getSoundSetting());
		mSoundPicker.setOnClickListener(clickView -> {
			Intent i = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.settings_notify_sound_picker_title));
			// The default and silent entries are hidden, and the stored or default tone is shown
			// as preselected.
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
			i.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, getNotificationSoundUri(getActivity()));
			// The picker is started on the activity with request code 1001, so the result goes to
			// the activity's onActivityResult and not to this fragment's.
			getActivity().startActivityForResult(i, 1001);
		});

		return v;
	}

	private static SharedPreferences getSoundPreferences(@NonNull Context c) {
		return c.getSharedPreferences(SOUND_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static Uri getNotificationSoundUri(@NonNull Context c) {
		SharedPreferences prefs = getSoundPreferences(c);
		String soundUriStr = prefs.getString(KEY_SOUND_CHOSEN, "");

		RingtoneManager ringtoneMgr = new RingtoneManager(c);
		ringtoneMgr.setType(RingtoneManager.TYPE_NOTIFICATION);
		// Example: with nothing stored, the lookup yields "" and the system's current default
		// notification URI is returned. Otherwise the stored string is parsed back into a Uri.
		return soundUriStr.isEmpty() ? RingtoneManager.getActualDefaultRingtoneUri(c, RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(soundUriStr);
	}

	public static boolean notificationSoundEnabled(@NonNull Context c) {
		// Example: if the flag is true but the ringer is set to silent, the method returns false.
		boolean soundEnabled = getSoundPreferences(c).getBoolean(KEY_SOUND_ENABLED, true);
		// the ringer being set to silent also counts as sound disabled
		AudioManager audio = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
		boolean soundAudible = audio.getRingerMode() != AudioManager.RINGER_MODE_SILENT;
		return soundEnabled && soundAudible;
	}

	public void setNotificationSound(@NonNull Uri selection) {
		// apply writes the preference asynchronously. The label is then set to the tone's display
		// title.
		getSoundPreferences(getActivity()).edit().putString(KEY_SOUND_CHOSEN, selection.toString()).apply();

		Context c = getActivity();
		Ringtone tone = RingtoneManager.getRingtone(c, selection);
		mSoundPicker.setText(tone.getTitle(c));
	}

	private void setSoundSetting(boolean useSound) {
		// This runs from the switch listener with the switch's own new value, so setChecked does
		// not change the state and the listener does not fire again.
		mSoundSwitch.setChecked(useSound);
		mSoundPicker.setEnabled(useSound);
		getSoundPreferences(getActivity()).edit().putBoolean(KEY_SOUND_ENABLED, useSound).apply();
	}

	private boolean getSoundSetting() {
		return getSoundPreferences(getActivity()).getBoolean(KEY_SOUND_ENABLED, true);
	}

}
