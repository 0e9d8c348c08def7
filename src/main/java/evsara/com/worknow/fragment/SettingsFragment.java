/*
 * Shows a sectioned settings list (support, notifications, other) and routes row taps to the
 * notification detail screen, sound preferences, logout confirmation, contact support or the FAQ
 * page in a browser. The notification rows come from NotificationViewModel. onCreate starts the
 * fetch, onViewCreated observes the LiveData, and each LOADING, SUCCESS or ERROR status replaces
 * mNotificationRows and rebuilds the whole list through updateList. Row and section strings are
 * both what is displayed and how taps are identified: onListItemClick compares them with the
 * labels loaded from resources in onCreate. The fragment also acts as the EnvConfigsCallBack for a
 * DynamicEnvironmentHelper, while the environment and channel ID views stay hidden.
 */
package evsara.com.worknow.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.ListFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.evsara.sgcore.api.microservices.notifications.Notification;
import com.evsara.sgcore.helpers.DynamicEnvironmentHelper;
import com.evsara.sgcore.interfaces.EnvConfigsCallBack;
import com.evsara.sgcore.listview.MultimapAdapter;
import com.evsara.sgcore.rx.RxUtils;
import com.evsara.sgcore.util.SGDialogUtils;
import com.evsara.sgcore.util.SysUtils;
import com.evsara.sgcore.view.SGTextView;
import com.evsara.sgcore.view.util.BetterLayoutInflater;
import com.evsara.sgcore.view.util.Views;
import com.evsara.sgcorex.model.notification.WorkerNotificationSettings;

import java.util.List;

import evsara.com.worknow.R;
import evsara.com.worknow.WorkNowApplication;
import evsara.com.worknow.activity.SettingsActivity;
import evsara.com.worknow.activity.WorkNowBaseActivity;
import evsara.com.worknow.findjobs.ApiResponse;
import evsara.com.worknow.settings.NotificationViewModel;
import evsara.com.worknow.util.AppPrefs;
import evsara.com.worknow.util.FUtils;
import evsara.com.worknow.util.TenantUtils;
import evsara.com.worknow.util.Utils;

import timber.log.Timber;

public class SettingsFragment extends ListFragment implements EnvConfigsCallBack {

	/**
	 * Renders section headers and setting rows as plain TextViews. Each call inflates the cell
	 * layout and uses the section or setting string as its text.
	 */
	private static class SettingsAdapter extends MultimapAdapter<String> {

		private final BetterLayoutInflater mInflater;

		public SettingsAdapter(Context c) {
			mInflater = BetterLayoutInflater.from(c);
		}

		@Override
		protected View getHeaderView(int position, View convertView, ViewGroup parent, String section) {

			TextView header = mInflater.inflate(R.layout.cell_settings_header, parent);
			header.setText(section);
			return header;
		}

		@Override
		protected View getNormalView(int position, View convertView, ViewGroup parent, String setting) {

			TextView cell = mInflater.inflate(R.layout.cell_settings_category, parent);
			cell.setText(setting);
			return cell;
		}

		/**
		 * Taps are resolved by position in onListItemClick, so this constant id is never used to
		 * identify a row.
		 */
		@Override
		public long getItemId(int position) {
			// we don't care about item ids
			return 0;
		}

	}

	/**
	 * Request code for the notification settings update screen. onActivityResult refetches the
	 * notification data when a result arrives with this code.
	 */
	public static final int REQ_NOTIFICATION_SETTINGS_UPDATE = 173;

    /**
     * These labels are filled from string resources in onCreate. The same strings are the section
     * keys passed to the adapter and the values onListItemClick compares against.
     */
    private String HEADER_NOTIFICATIONS;
    private String HEADER_SUPPORT;
    private String HEADER_OTHER;

    private String ROW_SUPPORT_CONTACT_US;
    private String ROW_SUPPORT_FAQS_AND_HELP;
    private String ROW_OTHER_SOUND_PREFS;
    private String ROW_OTHER_LOGOUT;

    private String ROW_LOADING;
    private String ERROR_SETTINGS_LOAD_FAILED;
    private String ERROR_PATCH_FAILED;

	/**
	 * Stays null until the first SUCCESS. Its keys are notification row titles, and only the first
	 * list under a key is handed to the detail screen.
	 */
	private ImmutableMultimap<String, List<Notification>> mNotificationMap;
    /**
     * Rows shown under the notifications header: either the four placeholder rows or the key set
     * of mNotificationMap.
     */
    private ImmutableCollection<String> mNotificationRows;
    private ImmutableList<String> mSupportSettingRows;
    private ImmutableList<String> mStaticSettingRows;

    private WorkerNotificationSettings mSettingsData;
    private NotificationViewModel mViewModel;

    private DynamicEnvironmentHelper dynamicEnvironmentHelper;
    private SGTextView dynamicEnvironmentSGTV;
    private AppPrefs appPrefs;
    private SGTextView channelIDSGTV;
    private String channelID = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resource strings are read in onCreate, where the fragment already has a context, and
        // before onViewCreated calls updateList, which uses them.
        HEADER_NOTIFICATIONS = getString(R.string.settings_header_notifs);
        HEADER_SUPPORT = getString(R.string.settings_header_support);
        HEADER_OTHER = getString(R.string.settings_header_other);

        ROW_SUPPORT_CONTACT_US = getString(R.string.settings_contact_support);
        ROW_SUPPORT_FAQS_AND_HELP = getString(R.string.faqs_help);
        ROW_OTHER_SOUND_PREFS = getString(R.string.settings_sound);
        ROW_OTHER_LOGOUT = getString(R.string.settings_logout);

        ROW_LOADING = getString(R.string.settings_loading);
        ERROR_SETTINGS_LOAD_FAILED = getString(R.string.settings_load_error);
        ERROR_PATCH_FAILED = getString(R.string.settings_patch_error);
        // The notifications section starts with the loading placeholder until the view model
        // reports a status.
        mNotificationRows = makePlaceholderNotificationsRows(ROW_LOADING);

        mSupportSettingRows = ImmutableList.of(ROW_SUPPORT_FAQS_AND_HELP, ROW_SUPPORT_CONTACT_US);
        mStaticSettingRows = ImmutableList.copyOf(Lists.newArrayList(ROW_OTHER_SOUND_PREFS, ROW_OTHER_LOGOUT));

        // The ViewModel is scoped to this fragment. The fetch starts before any view exists, and
        // LiveData keeps its latest value, so a result that arrives early is still delivered when
        // loadNotificationData starts observing.
        mViewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        fetchNotificationData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView versionNumber = Views.find(view, R.id.version);
        dynamicEnvironmentSGTV = Views.find(view, R.id.settings_fragment_dynamic_environment);
        channelIDSGTV = Views.find(view, R.id.channel_id);
        // This needs dynamicEnvironmentSGTV to have been found first, because
        // setUpDynamicEnvironment hides that view and clears its listener.
        setUpDynamicEnvironment();

        Views.formatAndSet(
                versionNumber,
                "%s  %s ",
                getResources().getString(R.string.production_version),
                "5.0.3"
        );

        // The adapter has to be installed before updateList, which fetches it through
        // getListAdapter to push data.
        setListAdapter(new SettingsAdapter(getActivity()));
        updateList();

        channelIDSGTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies channelID to the clipboard and confirms with a short toast.
                Utils.Companion.copyToCliboard(requireActivity(), channelID);
                Toast.makeText(requireActivity(), requireContext().getString(R.string.copied), Toast.LENGTH_SHORT).show();
            }
        });

        // The observer is bound to the view lifecycle, so it stops when the view is destroyed and
        // is registered again when the view is recreated.
        loadNotificationData();
    }


    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onViewCreated, so both text views have already been found by this
        // point.
        updateDynamicEnvironmentText();
        updateChannelIDText();
    }

    @Override
    public SettingsAdapter getListAdapter() {

        // The cast holds because onViewCreated installs a SettingsAdapter. Before that, super
        // returns null, and so does this method.
        return (SettingsAdapter) super.getListAdapter();
    }

    @Override
    public void onListItemClick(final ListView l, View v, final int position, long id) {

        // The row text is looked up by position, and its section is looked up by that text. A row
        // with no section is logged and the tap is ignored.
        final String rowText = getListAdapter().getDataObject(position);
        final String sectionText = getListAdapter().getSectionForRow(rowText);
        if (sectionText == null) {
            Timber.e("settings section header is null for row text '%s'", rowText);
            return;
        }

        // For a real notification row, the map lookup by title supplies the first list, which is
        // passed on together with the view model's active notifications and data.
        if (sectionText.equals(HEADER_NOTIFICATIONS)) {
            // Tapping the error row starts a new fetch. The LOADING status that follows swaps the
            // rows back to the loading placeholder.
            if (rowText.equals(ERROR_SETTINGS_LOAD_FAILED)) {
                fetchNotificationData();
            } else {
                // placeholder rows have no notification data behind them
                if (mNotificationMap == null || !mNotificationMap.containsKey(rowText)) {
                    // For example, tapping "" or the loading row before any SUCCESS stops here,
                    // because the map is null or has no such key.
                    return;
                }
                // user just wants a single section
                getSettingsActivity().showNotificationsDetailFragment(
                        rowText,
                        mNotificationMap.get(rowText).asList().get(0),
                        mViewModel.getActiveNotifications(),
                        mViewModel.getMyNotificationsData());
            }
        }

        else if (sectionText.equals(HEADER_OTHER)) {
            if (rowText.equals(ROW_OTHER_SOUND_PREFS)) {
                soundSettingsClicked();
            } else if (rowText.equals(ROW_OTHER_LOGOUT)) {
                logoutClicked();
            }
        }

        else if (sectionText.equals(HEADER_SUPPORT)) {
            if (rowText.equals(ROW_SUPPORT_CONTACT_US)) {
                contactUsClicked();
            } else if (rowText.equals(ROW_SUPPORT_FAQS_AND_HELP)) {
                faqAndHelpClicked();
            }
        }

        else {
            // Any section not matched above throws. A header added in updateList needs its own
            // branch here.
            throw new IllegalStateException("Need to add your header to this if-else block");
        }
    }

	/**
	 * Called for the LOADING status; it restores the loading placeholder and redraws the list.
	 */
	private void rowLoading() {
		mNotificationRows = makePlaceholderNotificationsRows(ROW_LOADING);
		updateList();
	}

    /**
     * Refetches the notification settings data.
     */
    public void refreshDataFromSettingsPatch() {
        fetchNotificationData();
    }

	@Override
	public void onDestroyView() {
		// Releases the Rx subscriptions registered against this fragment before its view is torn
		// down.
		RxUtils.cleanupSubscriptions(this);
		super.onDestroyView();
	}

    private void soundSettingsClicked() {
        getSettingsActivity().showSoundPrefsFragment();
    }

    private void logoutClicked() {
        // The host activity must be a WorkNowBaseActivity for this cast to succeed.
        SGDialogUtils.showConfirmLogout((WorkNowBaseActivity) getActivity());
    }

    private void contactUsClicked() {
        // getActivity returns null once the fragment is detached, and in that case the tap does
        // nothing.
        if (getActivity() != null) {
            TenantUtils.Companion.startTenantContactSupport(getActivity());
        }
    }

    private void faqAndHelpClicked() {
        // The FAQ address comes from a string resource and is opened in a browser.
        final Uri faqInfoLink = Uri.parse(getResources().getString(R.string.settings_faq_and_help_url));
        SysUtils.launchBrowser(getActivity(), faqInfoLink);
    }

	/**
	 * Returns four rows: the given status text followed by three empty strings. None of these rows
	 * is a map key, so tapping them does nothing unless the status text is the load-error row.
	 */
	private static ImmutableCollection<String> makePlaceholderNotificationsRows(String specialRow) {
		return ImmutableList.of(specialRow, "", "", "");
	}

    private void updateList() {
        // ImmutableMultimap keeps keys in insertion order, so the sections are added as support,
        // then notifications, then other. Each call replaces the adapter's data completely.
        ImmutableMultimap<String, String> settingsList = ImmutableMultimap.<String, String>builder()
                .putAll(HEADER_SUPPORT, mSupportSettingRows)
                .putAll(HEADER_NOTIFICATIONS, mNotificationRows)
                .putAll(HEADER_OTHER, mStaticSettingRows)
                .build();
        getListAdapter().setData(settingsList);
    }

    /**
     * The host must be a SettingsActivity; the detail and sound-preference screens are opened
     * through it.
     */
    private SettingsActivity getSettingsActivity() {
        return (SettingsActivity) getActivity();
    }

    private void fetchNotificationData() {
	    // Only starts the request. Its results reach this fragment through the getNotificationData
	    // LiveData observed in loadNotificationData.
	    mViewModel.fetchNotificationMenu(FUtils.getApiProvider(this));
    }

    private void loadNotificationData() {
        // A SUCCESS that carries null data leaves the current rows as they were. ERROR shows the
        // error placeholder, and LOADING shows the loading placeholder.
        mViewModel.getNotificationData().observe(getViewLifecycleOwner(), mutableLiveDataApiResponse -> {
            switch (mutableLiveDataApiResponse.getStatus()) {
                case SUCCESS:
                    mNotificationMap = mutableLiveDataApiResponse.getData();
                    if (mNotificationMap != null) {
                        // Each map key becomes one notification row, and a tap looks up that same
                        // key in onListItemClick.
                        mNotificationRows = mNotificationMap.keySet();
                        updateList();
                    }
                    break;
                case ERROR:
                    onNotificationLoadFailed(mutableLiveDataApiResponse.getError());
                    break;
                case LOADING:
                    rowLoading();
                    break;
                default:
                    break;
            }
        });
    }

	private void onNotificationLoadFailed(Throwable err) {
		// The error row is also a tap target: selecting it triggers fetchNotificationData.
		mNotificationRows = makePlaceholderNotificationsRows(ERROR_SETTINGS_LOAD_FAILED);
		Timber.w(err, "Failed to load settings");
		updateList();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code and the returned data are ignored. This request code alone triggers the
        // refetch.
        if (requestCode == REQ_NOTIFICATION_SETTINGS_UPDATE) {
            refreshDataFromSettingsPatch();
        }
    }


    private void setUpDynamicEnvironment() {
        // appPrefs is created before the helper because the helper's
        // setEnvironmentConfigsInAppPrefs override writes into it.
        appPrefs = new AppPrefs((getActivity()));

        // The helper reports back through this fragment as its EnvConfigsCallBack. It stores the
        // chosen environment and proxy host and port in AppPrefs, and it reads the base URL from
        // the application config.
        dynamicEnvironmentHelper = new DynamicEnvironmentHelper(this, getActivity(), getResources()) {
            @Override
            public String getBaseMainUrlFromAppConfig() {
                return WorkNowApplication.getBaseMainUrlFromAppConfig();
            }

            @Override
            public void setEnvironmentConfigsInAppPrefs(String environmentChosen, String proxyHost, int proxyPort) {
                appPrefs.setEnvironment(environmentChosen);
                appPrefs.setProxyHost(proxyHost);
                appPrefs.setProxyPort(proxyPort);
            }
        };

        // The environment view is hidden and given no click listener, so the helper's dialog
        // cannot be opened from this screen.
        dynamicEnvironmentSGTV.setVisibility(View.GONE);
        dynamicEnvironmentSGTV.setOnClickListener(null);
    }

    private void dynamicEnvironmentClicked(View v) {
        // Opens the environment dialog prefilled with the environment and proxy values currently
        // stored in AppPrefs.
        dynamicEnvironmentHelper.openDynamicEnvironmentDialog(appPrefs.getEnvironmentChosen(), appPrefs.getProxyHost(), appPrefs.getProxyPort());
    }

    @Override
    public void updateEnvConfigTexts() {
        updateDynamicEnvironmentText();
        SGDialogUtils.showAlertDialog(getActivity(), getString(R.string.restart_app), getString(R.string.restart_app_message));
    }

    /**
     * Forces a logout through the host activity, which must be a WorkNowBaseActivity.
     */
    @Override
    public void logUserOut() {
        ((WorkNowBaseActivity) getActivity()).suddenLogout();
    }

    private void updateDynamicEnvironmentText() {
        // The environment text is cleared every time the fragment resumes.
        dynamicEnvironmentSGTV.setText("");
    }

    private void updateChannelIDText() {
        // The channel ID view is hidden again every time the fragment resumes.
        channelIDSGTV.setVisibility(View.GONE);
    }
}
