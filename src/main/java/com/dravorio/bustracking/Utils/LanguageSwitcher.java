package com.dravorio.bustracking.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.dravorio.bustracking.Injection.BaseComponent;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Keeps the app in the language the user chose, Arabic or English; the device language is the
 * default.
 */
public class LanguageSwitcher extends BaseComponent {

    private static final String LANGUAGE = "language";
    private static final String ARABIC = "ar";
    private static final String ENGLISH = "en";

    @Inject
    SharedPreferences preferences;
    @Inject
    Context context;
    /**
     * The device locale when the app started.
     */
    @Inject
    Locale locale;

    /**
     * "ar" or "en"; also the language segment of the API paths.
     */
    public String getCurrentLanguage() {
        return preferences.getString(LANGUAGE, ARABIC.equals(locale.getLanguage()) ? ARABIC : ENGLISH);
    }

    public boolean isArabic() {
        return ARABIC.equals(getCurrentLanguage());
    }

    /**
     * Switches to the other language and shows the activity again in it.
     */
    public void toggleLanguage(Activity activity) {
        preferences.edit().putString(LANGUAGE, isArabic() ? ENGLISH : ARABIC).apply();
        validateLanguage();
        apply(activity.getResources(), Locale.getDefault());
        activity.recreate();
    }

    /**
     * Applies the chosen language to the app's resources and to the default locale.
     */
    public void validateLanguage() {
        Locale chosen = new Locale(getCurrentLanguage());
        Locale.setDefault(chosen);
        apply(context.getResources(), chosen);
    }

    private void apply(Resources resources, Locale chosen) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(chosen);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
