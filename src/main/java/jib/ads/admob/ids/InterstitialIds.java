/*
 * Maps application package names to interstitial ad unit id strings, with one public static map
 * per field, in the same layout as the banner tables. Each map is filled once at class
 * initialization through double-brace initialization, and it stays mutable and shared by all
 * callers. A lookup is a plain get by package name. ID04 alone also stores keys whose value is
 * null, so a caller that must tell "listed without a unit" apart from "not listed" has to use
 * containsKey rather than a null check on get.
 */
package jib.ads.admob.ids;

import java.util.HashMap;

/**
 * Interstitial ad unit ids per application package, one map per AdMob account.
 */
public class InterstitialIds {

    /**
     * Has the same key set as BannerIds.ID05, put in another order. HashMap keeps no insertion
     * order, so the order of these puts has no effect.
     */
    public static final HashMap<String, String> ID05 = new HashMap<String, String>() {{
        put("bramevel.epiano", "YOUR_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_AD_UNIT_ID");
        put("com.bramevel.goup", "YOUR_AD_UNIT_ID");
        put("com.drgames.puissance4", "YOUR_AD_UNIT_ID");
        put("bramevel.calculmental", "YOUR_AD_UNIT_ID");

        put("com.drgames.canyonsmash", "YOUR_AD_UNIT_ID");
        put("com.sampleteam.dodgetheseballs", "YOUR_AD_UNIT_ID");
        put("com.samplestudio.makethemjump", "YOUR_AD_UNIT_ID");
        put("com.sampledev.freemastermind", "YOUR_AD_UNIT_ID");
        put("com.samplestudio.squaro", "YOUR_AD_UNIT_ID");
    }};

    /**
     * Has the same sixteen keys as BannerIds.ID01.
     */
    public static final HashMap<String, String> ID01 = new HashMap<String, String>() {{
        put("bramevel.calculmental", "YOUR_AD_UNIT_ID");
        put("com.drgames.ghostman.smove", "YOUR_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_AD_UNIT_ID");
        put("com.bramevel.goup", "YOUR_AD_UNIT_ID");

        put("com.drgames.mahjong.master", "YOUR_AD_UNIT_ID");
        put("com.drgames.puissance4", "YOUR_AD_UNIT_ID");
        put("com.drgames.checkers.dames", "YOUR_AD_UNIT_ID");
        put("com.drgames.domino", "YOUR_AD_UNIT_ID");
        put("com.drgames.canyonsmash", "YOUR_AD_UNIT_ID");
        put("com.sampledev.freemastermind", "YOUR_AD_UNIT_ID");
        put("com.samplestudio.makethemjump", "YOUR_AD_UNIT_ID");
        put("com.samplestudio.squaro", "YOUR_AD_UNIT_ID");
        put("com.drgames.orbit.jumper", "YOUR_AD_UNIT_ID");
        put("com.drgames.smove", "YOUR_AD_UNIT_ID");

        put("com.sampleteam.dodgetheseballs", "YOUR_AD_UNIT_ID");
        put("bramevel.epiano", "YOUR_AD_UNIT_ID");
    }};

    /**
     * Has the same four keys as BannerIds.JB.
     */
    public static final HashMap<String, String> JB = new HashMap<String, String>() {{
        put("bramevel.calculmental", "YOUR_AD_UNIT_ID");
        put("bramevel.epiano", "YOUR_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_AD_UNIT_ID");
        put("com.bramevel.goup", "YOUR_AD_UNIT_ID");
    }};

    public static final HashMap<String, String> ID04 = new HashMap<String, String>() {{

        put("bramevel.calculmental", "YOUR_AD_UNIT_ID");
        put("bramevel.epiano", "YOUR_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_AD_UNIT_ID");
        put("com.bramevel.goup", "YOUR_AD_UNIT_ID");

        // No interstitial unit for these packages on this account
        put("com.sampledev.freemastermind", null);
        // HashMap accepts null values, so get returns null both for the five keys in this group
        // and for a key that was never put, while containsKey is true only for these five.
        // com.samplestudio.hundredballs appears in no other map in either file.
        put("com.samplestudio.hundredballs", null);
        put("com.samplestudio.squaro", null);
        put("com.samplestudio.makethemjump", null);
        put("com.sampleteam.dodgetheseballs", null);

        // These four keys carry an id string again, which brings the map to thirteen keys, five of
        // them null.
        put("com.drgames.canyonsmash", "YOUR_AD_UNIT_ID");
        put("com.drgames.orbit.jumper", "YOUR_AD_UNIT_ID");
        put("com.drgames.smove", "YOUR_AD_UNIT_ID");
        put("com.drgames.ghostman.smove", "YOUR_AD_UNIT_ID");
    }};

    /**
     * Has the same twelve keys as BannerIds.ID02.
     */
    public static final HashMap<String, String> ID02 = new HashMap<String, String>() {{

        put("bramevel.calculmental", "YOUR_AD_UNIT_ID");
        put("bramevel.epiano", "YOUR_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_AD_UNIT_ID");
        put("com.bramevel.goup", "YOUR_AD_UNIT_ID");

        put("com.drgames.canyonsmash", "YOUR_AD_UNIT_ID");
        put("com.drgames.orbit.jumper", "YOUR_AD_UNIT_ID");
        put("com.drgames.smove", "YOUR_AD_UNIT_ID");
        put("com.drgames.ghostman.smove", "YOUR_AD_UNIT_ID");

        put("com.drgames.mahjong.master", "YOUR_AD_UNIT_ID");
        put("com.drgames.puissance4", "YOUR_AD_UNIT_ID");
        put("com.drgames.checkers.dames", "YOUR_AD_UNIT_ID");
        put("com.drgames.domino", "YOUR_AD_UNIT_ID");


    }};

    /**
     * Has the same nine keys as BannerIds.ID03, including both puissance4 packages as separate
     * entries.
     */
    public static final HashMap<String, String> ID03 = new HashMap<String, String>() {{

        put("bramevel.calculmental", "YOUR_AD_UNIT_ID");
        put("com.sampledev.puissance4", "YOUR_AD_UNIT_ID");
        put("bramevel.epiano", "YOUR_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_AD_UNIT_ID");

        // As in the banner version, a lookup for com.bramevel.goup returns null here, unlike in
        // every other interstitial map.
        put("com.drgames.ghostman.smove", "YOUR_AD_UNIT_ID");
        put("com.drgames.mahjong.master", "YOUR_AD_UNIT_ID");
        put("com.drgames.puissance4", "YOUR_AD_UNIT_ID");
        put("com.drgames.checkers.dames", "YOUR_AD_UNIT_ID");
        put("com.drgames.domino", "YOUR_AD_UNIT_ID");

    }};

}
