package eu.velnelia.infoscentrebus.commun.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of the static Typeface fields (e.g. "SERIF") with a font file, so every view using
 * that family draws with it.
 */
public class TypefaceUtils {

    /**
     * An empty path keeps the current font; a file that cannot be read or a field that cannot be
     * set is only logged.
     */
    public static void overrideFont(Context context, String staticTypefaceFieldName, String fontName, String fontPath) {
        // fontPath must not be null: this call sits outside the try.
        if (fontPath.isEmpty()) {
            return;
        }
        try {
            final Typeface customFontTypeface = Typeface.createFromFile(fontPath);

            // Looked up by name on Typeface. A wrong name throws NoSuchFieldException, which is
            // caught and logged.
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            defaultFontTypefaceField.setAccessible(true);
            // A static field, so the instance argument is null. The change holds for the whole
            // process.
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            Log.e("FONT", "Can not set font " + fontName + " as " + staticTypefaceFieldName + " : " + e.getMessage());
        }
    }

}
