/*
 * Holds static lookup tables that map an application package name to a banner ad unit id string,
 * one public map per field. All the maps are filled once, when the class is initialized. Callers
 * pick a map and call get with the package name, and a package that is not a key gets null back.
 * The maps are shared mutable state: final fixes only the references, so a put or remove by any
 * caller changes what every later lookup sees.
 */
package jib.ads.admob.ids;

import java.util.HashMap;

/**
 * Banner ad unit ids per application package, one map per AdMob account.
 */
public class BannerIds {
    /**
     * Built with double-brace initialization, which makes an anonymous HashMap subclass whose
     * instance initializer runs the put calls below. Because it is a static field initializer, it
     * has no enclosing instance to capture.
     */
    public static final HashMap<String, String> ID05 = new HashMap<String, String>() {{

        // Keys are compared with String.equals, so the package name must match exactly, including
        // case. A repeated key would keep only the value from its last put.
        put("bramevel.calculmental", "YOUR_AD_UNIT_ID");
        put("bramevel.epiano", "YOUR_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_AD_UNIT_ID");
        put("com.bramevel.goup", "YOUR_AD_UNIT_ID");

        put("com.drgames.canyonsmash", "YOUR_AD_UNIT_ID");
        put("com.drgames.puissance4", "YOUR_AD_UNIT_ID");
        put("com.sampleteam.dodgetheseballs", "YOUR_AD_UNIT_ID");
        put("com.samplestudio.makethemjump", "YOUR_AD_UNIT_ID");
        put("com.sampledev.freemastermind", "YOUR_AD_UNIT_ID");
        put("com.samplestudio.squaro", "YOUR_AD_UNIT_ID");
    }};
    /**
     * Has sixteen keys, more than any other banner map, and includes every key of ID05, JB, ID04
     * and ID02.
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
     * Holds only the four keys shared by every map in this file except ID03, so a lookup here for
     * any other package returns null.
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

        // Unlike ID02, this map has no puissance4, mahjong, checkers or domino entries, so get
        // returns null for those packages here.
        put("com.drgames.canyonsmash", "YOUR_AD_UNIT_ID");
        put("com.drgames.orbit.jumper", "YOUR_AD_UNIT_ID");
        put("com.drgames.smove", "YOUR_AD_UNIT_ID");
        put("com.drgames.ghostman.smove", "YOUR_AD_UNIT_ID");
    }};

    public static final HashMap<String, String> ID02 = new HashMap<String, String>() {{

        put("bramevel.calculmental", "YOUR_AD_UNIT_ID");
        put("bramevel.epiano", "YOUR_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_AD_UNIT_ID");
        put("com.bramevel.goup", "YOUR_AD_UNIT_ID");

        put("com.drgames.canyonsmash", "YOUR_AD_UNIT_ID");
        put("com.drgames.orbit.jumper", "YOUR_AD_UNIT_ID");
        put("com.drgames.smove", "YOUR_AD_UNIT_ID");
        put("com.drgames.ghostman.smove", "YOUR_AD_UNIT_ID");

        put("com.drgames.puissance4", "YOUR_AD_UNIT_ID");
        put("com.drgames.mahjong.master", "YOUR_AD_UNIT_ID");
        put("com.drgames.checkers.dames", "YOUR_AD_UNIT_ID");
        put("com.drgames.domino", "YOUR_AD_UNIT_ID");
    }};

    public static final HashMap<String, String> ID03 = new HashMap<String, String>() {{

        put("bramevel.calculmental", "YOUR_AD_UNIT_ID");
        // This key and com.drgames.puissance4 below are different strings, so they are two
        // separate entries.
        put("com.sampledev.puissance4", "YOUR_AD_UNIT_ID");
        put("bramevel.epiano", "YOUR_AD_UNIT_ID");
        put("bramevel.savemybitcoin", "YOUR_AD_UNIT_ID");

        // ID03 has no com.bramevel.goup key, so a banner lookup for that package returns null
        // here, while every other map in this file returns a value.
        put("com.drgames.ghostman.smove", "YOUR_AD_UNIT_ID");
        put("com.drgames.puissance4", "YOUR_AD_UNIT_ID");
        put("com.drgames.mahjong.master", "YOUR_AD_UNIT_ID");
        put("com.drgames.checkers.dames", "YOUR_AD_UNIT_ID");
        put("com.drgames.domino", "YOUR_AD_UNIT_ID");
    }};

}
