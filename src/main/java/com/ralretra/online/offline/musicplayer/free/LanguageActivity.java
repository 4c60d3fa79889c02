/*
 * Lists nine languages as tappable views, marks the one matching the saved language, and on a tap
 * passes that language to LanguageHelper.setLanguage and restarts the main screen. onCreate first
 * binds each view from languageIds into languageViews with a click listener, then
 * highlightSavedLanguage turns the saved language string into a position that highlightLanguage
 * selects. The arrays languageIds, languageViews and languageNames share positions.
 */
package com.ralretra.online.offline.musicplayer.free;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ralretra.online.offline.musicplayer.free.base.BaseActivity;
import com.ralretra.online.offline.musicplayer.free.util.language.LanguageHelper;
import com.ralretra.online.offline.musicplayer.free.util.language.LanguageType;

public class LanguageActivity extends BaseActivity {

    /**
     * Parallel to languageNames: entry i here is the view for language i there, and the numbers
     * passed to highlightLanguage in highlightSavedLanguage are these same positions, so reordering
     * one list means reordering all three.
     */
    private int[] languageIds = {
            R.id.languageEn,
            R.id.languageZh,
            R.id.languageJa,
            R.id.languageKo,
            R.id.languageEs,
            R.id.languagePt,
            R.id.languageIn,
            R.id.languageFr,
            R.id.languageDe
    };

    /**
     * Sized from languageIds so both arrays have the same length; its slots stay null until
     * initLanguageViews fills them.
     */
    private TextView[] languageViews = new TextView[languageIds.length];

    /**
     * The string passed to LanguageHelper.setLanguage when the view at the same position in
     * languageIds is tapped.
     */
    private String[] languageNames = {
            LanguageType.ENGLISH.getLanguage(),
            LanguageType.CHINESE.getLanguage(),
            LanguageType.JAPANESE.getLanguage(),
            LanguageType.KOREAN.getLanguage(),
            LanguageType.SPANISH.getLanguage(),
            LanguageType.PORTUGUESE.getLanguage(),
            LanguageType.INDONESIAN.getLanguage(),
            LanguageType.FRENCH.getLanguage(),
            LanguageType.GERMAN.getLanguage()
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);

        // Must run before highlightSavedLanguage, because highlightLanguage dereferences every
        // slot of languageViews.
        initLanguageViews();
        highlightSavedLanguage();
    }

    @Override
    protected boolean shouldShowPlayBar() {
        return false;
    }

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }

    private void initLanguageViews() {
        for (int i = 0; i < languageIds.length; i++) {
            languageViews[i] = findViewById(languageIds[i]);
            // A final copy of i, so each anonymous listener keeps its own row's position rather
            // than the loop variable.
            final int index = i;
            languageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LanguageHelper.setLanguage(languageNames[index]);
                    // NEW_TASK together with CLEAR_TASK drops the existing task and starts
                    // MainActivity in a fresh one, so no screen built before the change is left on
                    // the back stack; finish() also ends this screen.
                    Intent intent = new Intent(LanguageActivity.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    private void highlightSavedLanguage() {
        String language = LanguageHelper.getSavedLanguage(this);
        // A null or empty saved value selects nothing, since -1 matches no position.
        if (language == null) {
            highlightLanguage(-1);
            return;
        }
        if (language.length() == 0) {
            highlightLanguage(-1);
            return;
        }
        // Each test is a prefix match on the lower-cased value, so a saved value that only begins
        // with a language's string still matches. The numbers are positions in languageNames, not
        // the order of these tests, so a new language needs a branch here and an entry in each
        // array.
        if (language.toLowerCase().startsWith(LanguageType.CHINESE.getLanguage())) {
            highlightLanguage(1);
        } else if (language.toLowerCase().startsWith(LanguageType.ENGLISH.getLanguage())) {
            highlightLanguage(0);
        } else if (language.toLowerCase().startsWith(LanguageType.JAPANESE.getLanguage())) {
            highlightLanguage(2);
        } else if (language.toLowerCase().startsWith(LanguageType.KOREAN.getLanguage())) {
            highlightLanguage(3);
        } else if (language.toLowerCase().startsWith(LanguageType.SPANISH.getLanguage())) {
            highlightLanguage(4);
        } else if (language.toLowerCase().startsWith(LanguageType.PORTUGUESE.getLanguage())) {
            highlightLanguage(5);
        } else if (language.toLowerCase().startsWith(LanguageType.INDONESIAN.getLanguage())) {
            highlightLanguage(6);
        } else if (language.toLowerCase().startsWith(LanguageType.FRENCH.getLanguage())) {
            highlightLanguage(7);
        } else if (language.toLowerCase().startsWith(LanguageType.GERMAN.getLanguage())) {
            highlightLanguage(8);
        } else {
            // An unrecognised value leaves every view unselected.
            highlightLanguage(-1);
        }
    }

    /**
     * Selects only the view at index and clears all the others; -1 or any index outside the array
     * clears them all.
     */
    private void highlightLanguage(int index) {
        for (int i = 0; i < languageViews.length; i++) {
            if (i == index) {
                languageViews[i].setSelected(true);
            } else {
                languageViews[i].setSelected(false);
            }
        }
    }
}
