package com.belnonia.drumlessons.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.belnonia.drumlessons.AppHost;
import com.belnonia.drumlessons.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Before
    public void host() {
        AppHost.start();
    }

    /** The README's start: the launcher resumes with its six cards, and a card's tap starts its activity. */
    @Test
    public void launcherResumesAndCardStartsItsActivity() {
        MainMenuActivity activity = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mainMenuPager);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());

        View card = (View) pager.getAdapter().instantiateItem(pager, 5);
        card.performClick();
        assertEquals(AchievementsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
