package com.drumkit.app.helpers;

import android.app.Activity;
import android.content.Context;

import com.belnonia.drumlessons.R;
import com.belnonia.drumlessons.models.Achievement;
import com.drumkit.app.model.DrumPart;
import com.drumkit.app.model.Drumkit;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The app's data helper: the achievements, the drum kits and their parts, asset text and the ads
 * SDK's start. Parts keep their ids in every kit, so lessons and recordings play on any kit.
 */
public class DataHelper {

    /** Every achievement that some code advances, with what the achievements list shows. */
    public static ArrayList<Achievement> getAchievements() {
        return new ArrayList<>(Arrays.asList(
                new Achievement(1, R.string.ach_1_name, R.string.ach_1_desc),
                new Achievement(2, R.string.ach_2_name, R.string.ach_2_desc),
                new Achievement(3, R.string.ach_3_name, R.string.ach_3_desc),
                new Achievement(4, R.string.ach_4_name, R.string.ach_4_desc),
                new Achievement(5, R.string.ach_5_name, R.string.ach_5_desc),
                new Achievement(8, R.string.ach_8_name, R.string.ach_8_desc),
                new Achievement(9, R.string.ach_9_name, R.string.ach_9_desc),
                new Achievement(10, R.string.ach_10_name, R.string.ach_10_desc),
                new Achievement(11, R.string.ach_11_name, R.string.ach_11_desc),
                new Achievement(12, R.string.ach_12_name, R.string.ach_12_desc)));
    }

    /** Kit 1, 2 or 3. */
    public static Drumkit getDrumkit(long id) {
        return new Drumkit(id, "Kit " + id, "drumkit_bg_" + id);
    }

    /** The parts of kit 1, 2 or 3: sizes in dp, positions in percent of the screen. */
    public static List<DrumPart> getDrumParts(long id) {
        float size = id == 1 ? 120 : id == 2 ? 140 : 110;
        float top = id == 3 ? 15 : 10;
        return Arrays.asList(
                new DrumPart(1, "Bumbo", "part_kick", "sound_kick", size * 1.4F, size * 1.4F, 40, top + 40, null),
                new DrumPart(2, "Caixa", "part_snare", "sound_snare", size, size, 20, top + 45, 65F),
                new DrumPart(3, "Chimbal", "part_hihat", "sound_hihat", size, size, 3, top + 20, 82F),
                new DrumPart(4, "Tom", "part_tom", "sound_tom", size, size, 60, top + 15, 25F),
                new DrumPart(5, "Prato", "part_crash", "sound_crash", size * 1.2F, size * 1.2F, 78, top, 5F));
    }

    /** The text of an asset file. */
    public static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the ads SDK. */
    public static void initAds(Activity activity) {
        MobileAds.initialize(activity);
    }
}
