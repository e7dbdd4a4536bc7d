package com.belnonia.drumlessons.settings;

/** The app's state flags, shared by its screens while the process lives. */
public class AppSettings {
    /** Set only from the store's answer (BillingHelper). */
    public static boolean isPremium = false;
    /** Set once the prize is claimed; the achievements screen then shows the trophy. */
    public static boolean trophyIcon = false;
    public static boolean allAchievementsUnlocked = false;
}
