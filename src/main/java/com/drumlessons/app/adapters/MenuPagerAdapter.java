/*
 * Builds one inflated card per MenuEntry for a ViewPager and starts that entry's activity when the
 * card is tapped. instantiateItem inflates menu_card, fills in its title, image and optional
 * count, adds the card to the container and returns the card itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem removes the same view. The context is used
 * both to inflate and to start activities, and the entries list is only read, by index and size.
 */
package com.drumlessons.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.belnonia.drumlessons.R;
import com.drumlessons.app.models.MenuEntry;

import java.util.ArrayList;

/** A card per menu entry; a tap starts the activity whose class name the entry carries. */
public class MenuPagerAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<MenuEntry> entries;

    public MenuPagerAdapter(Context context, ArrayList<MenuEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        // The page count follows the list size each time the pager asks.
        return entries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final MenuEntry entry = entries.get(position);
        View card = LayoutInflater.from(context).inflate(R.layout.menu_card, container, false);
        ((TextView) card.findViewById(R.id.tvMenuTitle)).setText(entry.title);
        ((ImageView) card.findViewById(R.id.ivMenuImage)).setImageResource(entry.image);
        TextView count = card.findViewById(R.id.tvMenuCount);
        // The count badge is filled in and made visible only for positive counts; for zero or
        // below it keeps whatever visibility the layout gives it.
        if (entry.count > 0) {
            count.setText(String.valueOf(entry.count));
            count.setVisibility(View.VISIBLE);
        }
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setClassName resolves the name in the context's own package, so entry.activity
                // must be a fully qualified class name; MainMenuActivityTest expects card 5 to
                // open AchievementsActivity this way.
                context.startActivity(new Intent().setClassName(context, entry.activity));
            }
        });
        // The adapter must add the page view itself before returning it, as PagerAdapter requires.
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
