/*
 * Starts the countries screen for a result with request code 1203, passing the title under
 * KEY_TITLE; setTitle can be chained before openCountries.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.elrotia.user.CountriesActivity;

public class CountriesLauncher {
    Activity activity;

    String title = "";

    public CountriesLauncher(Activity activity) {
        this.activity = activity;
    }

    public void openCountries() {
        Intent intent = new Intent(activity, CountriesActivity.class);
        intent.putExtra("KEY_TITLE", title);
        activity.startActivityForResult(intent,1203);
    }


    /**
     * Null keeps the current title, which is empty by default.
     */
    public CountriesLauncher setTitle(String title) {
        if (title != null)
            this.title = title;
        return this;
    }
}
