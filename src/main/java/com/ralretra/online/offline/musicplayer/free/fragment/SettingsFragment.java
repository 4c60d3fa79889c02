/*
 * Backs the settings screen, a list of tappable rows that toggle two stored flags, clear the
 * player cache, open other screens, and sign in to or out of a Google account. initViews binds the
 * rows and labels, and onViewCreated then fills the switches, account row and language label from
 * stored state. Every row is handled by one click listener. The switches read and write the same
 * SharedPrefs keys at setup and on tap, so the stored value decides what is shown and the view
 * only mirrors it. A sign-in result comes back through onActivityResult and reaches the same
 * showAccount used at setup.
 */
package com.ralretra.online.offline.musicplayer.free.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretra.online.offline.musicplayer.free.FeedBackActivity;
import com.ralretra.online.offline.musicplayer.free.LanguageActivity;
import com.ralretra.online.offline.musicplayer.free.PrivacyActivity;
import com.ralretra.online.offline.musicplayer.free.R;
import com.ralretra.online.offline.musicplayer.free.ScanActivity;
import com.ralretra.online.offline.musicplayer.free.account.signin.AuthCallback;
import com.ralretra.online.offline.musicplayer.free.account.signin.google.GoogleAuth;
import com.ralretra.online.offline.musicplayer.free.base.BaseFragment;
import com.ralretra.online.offline.musicplayer.free.dialog.ConfirmDialog;
import com.ralretra.online.offline.musicplayer.free.dialog.DialogCallback;
import com.ralretra.online.offline.musicplayer.free.player.music.CacheUtils;
import com.ralretra.online.offline.musicplayer.free.util.ImageLoader;
import com.ralretra.online.offline.musicplayer.free.util.SharedPrefs;
import com.ralretra.online.offline.musicplayer.free.util.language.LanguageHelper;
import com.ralretra.online.offline.musicplayer.free.util.language.LanguageType;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class SettingsFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * The switch images show on or off through their selected state. logCover and logText form the
     * account row.
     */
    private ImageView logCover, lockSwitch, headsetSwitch;
    private TextView logText, cacheSize, languageState, versionText;
    /**
     * The sign-out row: hidden when no account is shown, made visible by showAccount, and hidden
     * again on sign-out.
     */
    private LinearLayout quitLayout;

    @Override
    protected View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // The setup calls below use the fields bound in initViews, so they must run after it.
        super.onViewCreated(view, savedInstanceState);
        initLockSwitch();
        initHeadsetSwitch();
        initAccount();
        initLanguage();
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The cache label is measured again each time the screen is shown, so it reflects the
        // cache at that moment rather than when the view was first bound.
        if(!hidden){
            if(cacheSize!=null){cacheSize.setText(CacheUtils.getCacheSize());
            }
        }
    }

    @Override
    protected void initViews()
    {
        // One listener serves every row, and onClick tells them apart by view id, so a new row
        // needs both a registration here and a case there.
        contentView.findViewById(R.id.layoutLogin).setOnClickListener(this);
        contentView.findViewById(R.id.lockLayout).setOnClickListener(this);
        contentView.findViewById(R.id.scanLayout).setOnClickListener(this);
        contentView.findViewById(R.id.headsetLayout).setOnClickListener(this);
        contentView.findViewById(R.id.cacheLayout).setOnClickListener(this);
        contentView.findViewById(R.id.languageLayout).setOnClickListener(this);
        contentView.findViewById(R.id.privacyLayout).setOnClickListener(this);
        contentView.findViewById(R.id.versionLayout).setOnClickListener(this);
        contentView.findViewById(R.id.feedbacklayout).setOnClickListener(this);

        logCover = contentView.findViewById(R.id.logCover);
        logText = contentView.findViewById(R.id.logText);
        lockSwitch = contentView.findViewById(R.id.lockSwitch);
        headsetSwitch = contentView.findViewById(R.id.headsetSwitch);
        cacheSize = contentView.findViewById(R.id.cacheSize);
        languageState = contentView.findViewById(R.id.languageState);
        versionText = contentView.findViewById(R.id.versionText);
        quitLayout = contentView.findViewById(R.id.quitLayout);
        // The sign-out row also keeps a field reference, because its visibility changes with the
        // account state.
        quitLayout.setOnClickListener(this);

        versionText.setText("2.9");
        // This is the first cache reading; onHiddenChanged and the clear action update it later.
        cacheSize.setText(CacheUtils.getCacheSize());

    }

    private void initLockSwitch()
    {
        // The lock-screen flag defaults to on when never stored. The click handler uses the same
        // key and default, so a first tap inverts exactly the value shown here.
        boolean isOpen = SharedPrefs.getBoolean(getContext(),"_lock_screen_", true);
        lockSwitch.setSelected(isOpen);
    }

    private void initHeadsetSwitch()
    {
        // The headset flag defaults to off when never stored.
        boolean isOpen = SharedPrefs.getBoolean(getContext(), "_head_set_", false);
        headsetSwitch.setSelected(isOpen);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.layoutLogin:
                // Sign-in is started against the host activity, and the result is handled in
                // onActivityResult below.
                GoogleAuth.startSignIn(getActivity());
                break;

            case R.id.scanLayout:
                startActivity(new Intent(getContext(), ScanActivity.class));
                break;

            case R.id.lockLayout:
                // The handler reads the stored value rather than the switch's selected state, then
                // writes the inverse to both. Example: with the key never written, the read gives
                // true, the switch becomes unselected and false is stored.
                boolean isOpenLock = SharedPrefs.getBoolean(getContext(),"_lock_screen_", true);
                lockSwitch.setSelected(!isOpenLock);
                SharedPrefs.putValue(getContext(),"_lock_screen_", !isOpenLock);
                break;

            case R.id.headsetLayout:
                // Same read-invert-store pattern as the lock row, under its own key, off by default
                // as BridgeService reads it.
                boolean isOpenHeadset = SharedPrefs.getBoolean(getContext(),"_head_set_", false);
                headsetSwitch.setSelected(!isOpenHeadset);
                SharedPrefs.putValue(getContext(),"_head_set_", !isOpenHeadset);
                break;

            case R.id.cacheLayout:
                // The cache is cleared only after the user confirms; cancelling leaves both the
                // cache and the label untouched.
                new ConfirmDialog(getContext()).setMessage(R.string.delete_cache).setConfirmCallback(new DialogCallback()
                {
                    @Override
                    public void onPositive(Object data)
                    {
                        CacheUtils.clearCache();
                        // The label is set to zero directly instead of measuring the cache again.
                        cacheSize.setText("0B");
                    }

                    @Override
                    public void onNegative()
                    {

                    }
                }).show();
                break;

            case R.id.languageLayout:
                startActivity(new Intent(getContext(), LanguageActivity.class));
                break;

            case R.id.privacyLayout:
                startActivity(new Intent(getContext(), PrivacyActivity.class));
                break;
            case R.id.feedbacklayout:
                startActivity(new Intent(getContext(), FeedBackActivity.class));
                break;
            case R.id.quitLayout:
                // Signing out returns the account row to its signed-out look: the default icon,
                // the login prompt, and no sign-out row.
                GoogleAuth.signOut(getContext());
                if(logCover!=null) logCover.setImageResource(R.mipmap.ic_google);
                if(logText!=null) logText.setText(R.string.login);
                if(quitLayout!=null) quitLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void initAccount()
    {
        // A previously signed-in account is restored into the row at setup. With none, the
        // sign-out row is hidden, so only the login prompt shows.
        GoogleSignInAccount account = GoogleAuth.getLastAccount(getContext());
        if (account != null) {
            showAccount(account);
        } else {
            if(quitLayout!=null) quitLayout.setVisibility(View.GONE);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with any other request code are ignored here.
        if (requestCode == 1000)
        {
            GoogleAuth.handleSignInResult(data, new AuthCallback<GoogleSignInAccount>()
            {
                @Override
                public void onFailure()
                {
                    // A failed sign-in only shows a toast; the account row keeps its current
                    // state.
                    Toast.makeText(getContext(), R.string.log_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(GoogleSignInAccount gsa)
                {
                    showAccount(gsa);
                }
            });
        }
    }

    private void showAccount(GoogleSignInAccount gsa)
    {
        // A null account leaves the row as it is.
        if (gsa != null)
        {
            logText.setText(gsa.getDisplayName());
            // accounts without a profile photo have no photo URL
            if (gsa.getPhotoUrl() != null)
            {
                // Without a photo URL the cover keeps whatever image it already had.
                ImageLoader.loadFiltered(getContext(), logCover, gsa.getPhotoUrl().toString());
            }
            if (quitLayout!=null) quitLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initLanguage()
    {
        // A null or empty saved value means no choice was made, so the default label shows.
        // Otherwise the value is lowercased and matched by prefix against each LanguageType code
        // in the order below. The first match picks the label, so a code followed by a region
        // suffix still matches its language.
        String language = LanguageHelper.getSavedLanguage(getContext());
        if (language == null)
        {
            setLanguageText(R.string.language_default);
        }
        else
        {
            if (language.length() == 0)
            {
                setLanguageText(R.string.language_default);
            }
            else
            {
                if (language.toLowerCase().startsWith(LanguageType.CHINESE.getLanguage()))
                {
                    setLanguageText(R.string.language_ch);
                }
                else if (language.toLowerCase().startsWith(LanguageType.ENGLISH.getLanguage()))
                {
                    setLanguageText(R.string.language_en);
                }
                else if (language.toLowerCase().startsWith(LanguageType.JAPANESE.getLanguage()))
                {
                    setLanguageText(R.string.language_ja);
                }
                else if (language.toLowerCase().startsWith(LanguageType.KOREAN.getLanguage()))
                {
                    setLanguageText(R.string.language_ko);
                }
                else if (language.toLowerCase().startsWith(LanguageType.SPANISH.getLanguage()))
                {
                    setLanguageText(R.string.language_es);
                }
                else if (language.toLowerCase().startsWith(LanguageType.PORTUGUESE.getLanguage()))
                {
                    setLanguageText(R.string.language_pt);
                }
                else if (language.toLowerCase().startsWith(LanguageType.INDONESIAN.getLanguage()))
                {
                    setLanguageText(R.string.language_in);
                }
                else if (language.toLowerCase().startsWith(LanguageType.FRENCH.getLanguage()))
                {
                    setLanguageText(R.string.language_fr);
                }
                else if (language.toLowerCase().startsWith(LanguageType.GERMAN.getLanguage()))
                {
                    setLanguageText(R.string.language_de);
                }
                else
                {
                    try
                    {
                        // An unmatched code is shown as stored. The catch keeps a missing label
                        // view from breaking setup.
                        languageState.setText(language);
                    }
                    catch (Exception ignore)
                    {

                    }
                }
            }
        }
    }

    private void setLanguageText(int resId)
    {
        try
        {
            // Any exception, such as languageState not being bound yet, is swallowed, and the
            // label stays unchanged.
            languageState.setText(resId);
        }
        catch (Exception ignore)
        {

        }
    }
}
