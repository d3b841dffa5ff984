package com.zenbevo.android.apps.sqliteviewer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.zenbevo.android.apps.sqliteviewer.free.R;

import java.io.File;
import java.util.List;

/**
 * A {@link android.preference.PreferenceActivity} that presents a set of application settings. On
 * single-pane devices, settings are presented as a single list. On extra-large screens, settings are split by
 * category, with category headers shown to the left of the list of settings.
 */
public class SettingsActivity extends PreferenceActivity
{
	/**
	 * A preference value change listener that updates the preference's summary to reflect its new value.
	 */
	private static class SummaryUpdater implements Preference.OnPreferenceChangeListener
	{
		/**
		 * When false, an empty value is rejected and the stored value stays as it was.
		 */
		private final boolean allowEmpty;

		public SummaryUpdater(boolean allowEmpty)
		{
			this.allowEmpty = allowEmpty;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object value)
		{
			String stringValue = value.toString();

			if(preference instanceof ListPreference)
			{
				ListPreference list = (ListPreference) preference;
				int index = list.findIndexOfValue(stringValue);
				// A value that is not among the entry values gives index -1 and clears the
				// summary.
				CharSequence summary = index>=0?list.getEntries()[index] : null;
				// Set the summary to reflect the new value.
				preference.setSummary(summary);
			}
			else
			{
				if(!allowEmpty && (stringValue == null || stringValue.equals("")))
				{
					// Returning false vetoes the change. From bindSummary this also means an empty
					// value leaves the summary unset.
					return false;
				}
				// For all other preferences, set the summary to the value's
				// simple string representation.
				preference.setSummary(stringValue);
			}
			return true;
		}
	}

	static private Preference.OnPreferenceClickListener inviteProClickListener = new InviteProClickListener();

	static private Preference.OnPreferenceClickListener rootClickListener = new RootClickListener();

	/**
	 * Allows only the fragments of this activity.
	 */
	@Override
	protected boolean isValidFragment(String fragmentName)
	{
		// Only these three fragments may be loaded from headers. A new settings fragment must be
		// added here as well.
		return DisplayPreferenceFragment.class.getName().equals(fragmentName) ||
			HistoryPreferenceFragment.class.getName().equals(fragmentName) ||
			ProInvitationPreferenceFragment.class.getName().equals(fragmentName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onBuildHeaders(List<Header> target)
	{
		// Headers are used only in two-pane mode. Single-pane mode builds one flat list in
		// loadPreferenceScreens instead.
		if(!isSinglePane(this))
		{
			loadHeadersFromResource(R.xml.pref_headers, target);
			if(!getResources().getBoolean(R.bool.isPro))
			{
				// The pro invitation header appears only when isPro is false.
				loadHeadersFromResource(R.xml.pref_headers_pro, target);
			}
		}
	}

	@Override
	public boolean onIsMultiPane()
	{
		// Multi-pane requires an extra-large screen on Honeycomb or later, the exact opposite of
		// isSinglePane.
		return isLargeScreen(this) && !isSinglePane(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 0 is the file selector that RootClickListener opens. The chosen file goes
		// to MainActivity as a VIEW intent, which it opens.
		if(requestCode == 0 && resultCode == RESULT_OK)
		{
			File selectedFile = (File) data.getSerializableExtra("file");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(selectedFile), this, MainActivity.class));
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		loadPreferenceScreens();
	}

	private void loadPreferenceScreens()
	{
		// In two-pane mode the fragments load their own screens, so adding them here too would
		// duplicate them.
		if(!isSinglePane(this))
		{
			return;
		}

		// Categories load in display, history, other order. Each category resource precedes its
		// items.
		addPreferencesFromResource(R.xml.pref_display_category);
		addPreferencesFromResource(R.xml.pref_display);

		addPreferencesFromResource(R.xml.pref_history_category);
		addPreferencesFromResource(R.xml.pref_history);

		addPreferencesFromResource(R.xml.pref_other_category);
		if(!getResources().getBoolean(R.bool.isPro))
		{
			addPreferencesFromResource(R.xml.pref_pro);
			// The keys "invitePro" and "root" must exist in the loaded XML. Otherwise
			// findPreference returns null and the next call throws.
			Preference invitePref = findPreference("invitePro");
			invitePref.setOnPreferenceClickListener(inviteProClickListener);
		}
		addPreferencesFromResource(R.xml.pref_other);
		findPreference("root").setOnPreferenceClickListener(rootClickListener);

		bindSummary(findPreference(getString(R.string.pref_key_copy_button_position)), false);
		bindSummary(findPreference(getString(R.string.pref_key_value_max_lines)), false);
		bindSummary(findPreference(getString(R.string.pref_key_max_db_histories)), false);
		bindSummary(findPreference(getString(R.string.pref_key_max_query_histories)), false);
	}

	/**
	 * Determines whether the simplified settings UI should be shown. This is true on Android versions before
	 * Honeycomb or on devices without an extra-large screen.
	 */
	private static boolean isSinglePane(Context context)
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ||
			!isLargeScreen(context);
	}

	/**
	 * Determines whether the device has an extra-large screen.
	 */
	@SuppressLint("InlinedApi")
	private static boolean isLargeScreen(Context context)
	{
		// Size values are SMALL 1, NORMAL 2, LARGE 3, XLARGE 4. Only 4 passes, so a large (3)
		// screen counts as not large here.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	/**
	 * Binds a preference's summary to its value. When a preference's value is changed, its summary (line of text below the preference title) is updated to
	 * reflect the value. The summary is also immediately updated upon calling this method. The exact display format is dependent on the type of preference.
	 *
	 * @param preference - the preference to bind the summary
	 * @param allowEmpty - whether empty string is allowed
	 */
	private static void bindSummary(Preference preference, boolean allowEmpty)
	{
		SummaryUpdater listener = new SummaryUpdater(allowEmpty);
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(listener);

		// Trigger the listener immediately with the preference's current value.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
		// The value is read with getString, so these keys must hold strings. SqliteViewerApp
		// stores all four as strings, and "" is used when a key is absent.
		listener.onPreferenceChange(preference, pref.getString(preference.getKey(), ""));
	}

	/**
	 * This fragment shows display preferences only. It is used when the activity is showing a two-pane settings UI.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class DisplayPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			// The two fragments together bind the same four keys as the single-pane list.
			addPreferencesFromResource(R.xml.pref_display);

			bindSummary(findPreference(getString(R.string.pref_key_copy_button_position)), false);
			bindSummary(findPreference(getString(R.string.pref_key_value_max_lines)), false);
		}
	}

	/**
	 * This fragment shows history preferences only. It is used when the activity is showing a two-pane settings UI.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class HistoryPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.pref_history);

			bindSummary(findPreference(getString(R.string.pref_key_max_db_histories)), false);
			bindSummary(findPreference(getString(R.string.pref_key_max_query_histories)), false);
		}
	}

	/**
	 * This fragment shows pro invitation only. It is used when the activity is showing a two-pane settings UI.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class ProInvitationPreferenceFragment extends PreferenceFragment
	{
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.pref_pro);
			Preference invitePref = findPreference("invitePro");
			invitePref.setOnPreferenceClickListener(inviteProClickListener);
		}
	}
}
