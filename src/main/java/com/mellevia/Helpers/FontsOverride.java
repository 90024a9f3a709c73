/*
 * Replaces the platform's default typefaces with fonts loaded from the assets folder "fonts/".
 * overrideFonts builds a map from family names to typefaces, choosing each file through
 * getFontFileName, and writes it in by reflection. On API 21 and later it goes into Typeface's
 * private system font map; below that, into same-named static Typeface fields. A final block then
 * resets DEFAULT, DEFAULT_BOLD, SANS_SERIF, SERIF and MONOSPACE and calls the private setDefault
 * on every API level. Reflection failures are caught and logged rather than thrown.
 */
package com.mellevia.Helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class FontsOverride {

    private Context context;

    public  FontsOverride(Context context) {
        this.context = context;
    }

    /**
     * Typeface.create applies the style on top of the font loaded from the asset; createFromAsset
     * throws at runtime if the asset file is not there.
     */
    private Typeface createTypeface(String fileName, int style) {
        return Typeface.create(
                Typeface.createFromAsset(this.context.getAssets(), "fonts/" + fileName), style);
    }

    public static void overrideFonts(final Context context) {

       final FontsOverride fontsOverride = new FontsOverride(context);

        // the style number also selects the font file in getFontFileName
        Map<String, Typeface> customFontFamily = new HashMap<>();
        // getFontFileName(8) falls to the default case, so the regular file backs sans, serif and
        // sans-serif.
        String regularFileName = getFontFileName(8);
        customFontFamily.put("sans", fontsOverride.createTypeface(regularFileName, 8));
        customFontFamily.put("serif", fontsOverride.createTypeface(regularFileName, 8));
        customFontFamily.put("sans-serif", fontsOverride.createTypeface(regularFileName, 8));

        String boldFileName = getFontFileName(Typeface.BOLD);
        customFontFamily.put("sans-serif-bold", fontsOverride.createTypeface(boldFileName, Typeface.BOLD));

        // Style 3 maps to the light file, so the italic entry is the light file with the ITALIC
        // style applied.
        String italicFileName = getFontFileName(3);
        customFontFamily.put("sans-serif-italic", fontsOverride.createTypeface(italicFileName, Typeface.ITALIC));

        // Styles 4, 5 and 6 all map to the light file, so light, condensed and thin share that
        // file.
        String lightFileName = getFontFileName(4);
        customFontFamily.put("sans-serif-light", fontsOverride.createTypeface(lightFileName, 4));
        customFontFamily.put("sans-serif-condensed", fontsOverride.createTypeface(getFontFileName(5), 5));
        customFontFamily.put("sans-serif-thin", fontsOverride.createTypeface(getFontFileName(6), 6));

        // Style 7 is not a case in getFontFileName, so medium and black get the regular file.
        String thinFileName = getFontFileName(7);
        customFontFamily.put("sans-serif-medium", fontsOverride.createTypeface(thinFileName, 7));
        customFontFamily.put("sans-serif-black", fontsOverride.createTypeface(thinFileName, 7));

        // From API 21 families are looked up by name in sSystemFontMap, so merging into that map
        // redirects lookups such as "sans-serif-bold".
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                final Field field = Typeface.class.getDeclaredField("sSystemFontMap");
                field.setAccessible(true);
                // putAll keeps platform families not listed here and overwrites only the named
                // ones; a null map is replaced by the custom map.
                Map<String, Typeface> defaultFontFamilyMap = (Map) field.get(null);
                if (defaultFontFamilyMap != null) {
                    defaultFontFamilyMap.putAll(customFontFamily);
                } else {
                    defaultFontFamilyMap = customFontFamily;
                }
                // Writing the field back matters only in the null case, since putAll already
                // changed the existing map in place.
                field.set(null, defaultFontFamilyMap);
                field.setAccessible(false);
            }
            catch (Exception e) {
                Log.e("TypefaceUtil", "Cannot set custom fonts");
            }
        }
        else { // below API 21
            // Below API 21 there is no family map, so static Typeface fields are set by name; keys
            // like "sans-serif" match no field and end in the NoSuchFieldException branch.
            Map<String, Typeface> customFonts = new HashMap<>();
            customFonts.put("DEFAULT", fontsOverride.createTypeface(regularFileName, 8));
            customFonts.put("MONOSPACE", fontsOverride.createTypeface(regularFileName, 8));
            customFonts.put("SERIF", fontsOverride.createTypeface(regularFileName, 8));
            customFonts.put("SANS_SERIF", fontsOverride.createTypeface(regularFileName, 8));
            customFonts.put("DEFAULT_BOLD", fontsOverride.createTypeface(boldFileName, Typeface.BOLD));

            customFontFamily.putAll(customFonts);
            for (Map.Entry<String, Typeface> entry : customFontFamily.entrySet()) {
                try {
                    Field field = Typeface.class.getDeclaredField(entry.getKey());
                    field.setAccessible(true);
                    field.set(null, entry.getValue());
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs on every API level after the branch above, so the public constants point at the
        // asset fonts either way.
        try {
            Field field= Typeface.class.getDeclaredField("DEFAULT");
            field.setAccessible(true);
            field.set(null, fontsOverride.createTypeface(regularFileName, 8));

            field= Typeface.class.getDeclaredField("DEFAULT_BOLD");
            field.setAccessible(true);
            field.set(null, fontsOverride.createTypeface(boldFileName, Typeface.BOLD));

            field= Typeface.class.getDeclaredField("SANS_SERIF");
            field.setAccessible(true);
            field.set(null, fontsOverride.createTypeface(regularFileName, 8));

            field= Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, fontsOverride.createTypeface(regularFileName, 8));

            field= Typeface.class.getDeclaredField("MONOSPACE");
            field.setAccessible(true);
            field.set(null, fontsOverride.createTypeface(regularFileName, 8));

            // The private setDefault is invoked so the platform's default typeface changes as well
            // as the public fields.
            Method mth = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
            mth.setAccessible(true);
            mth.invoke(null, fontsOverride.createTypeface(regularFileName, 8));


        } catch ( Exception e ) {
            e.printStackTrace();
        }


    }

    /**
     * Maps a style number to an asset file: BOLD gives the bold file, 3 to 6 give the light file,
     * and anything else, including 7 and 8, gives the regular file.
     */
    public static String getFontFileName(int style){

        switch (style){

            case Typeface.BOLD:
                return "DINNextLTArabic-Bold.ttf";

            case 3:
            case 4:
            case 5:
            case 6:
                return "DINNextLTArabic-Light.ttf";

            default:
                return "DINNextLTArabic-Regular.ttf";

        }
    }
}
