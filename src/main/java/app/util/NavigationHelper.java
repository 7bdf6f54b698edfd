package app.util;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

/**
 * Sets up the bottom navigation bars the same way on every screen: every item shows its label
 * and the items do not shift when one is selected.
 */
public final class NavigationHelper {

    private NavigationHelper() {
    }

    public static void configure(BottomNavigationView bottomNavigation) {
        if (bottomNavigation == null) {
            return;
        }
        bottomNavigation.setLabelVisibilityMode(NavigationBarView.LABEL_VISIBILITY_LABELED);
        bottomNavigation.setItemHorizontalTranslationEnabled(false);
    }

    /** Same as configure. */
    public static void setupNavigation(BottomNavigationView bottomNavigation) {
        configure(bottomNavigation);
    }
}
