package graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

/**
 * What ReflectionTypefaceBuilder builds a Typeface from: a font family resource, or fonts a font
 * provider fetched. (androidx core keeps its own base class of this kind package-private.)
 */
abstract class FontProvider {
    public abstract Typeface createFromResourceFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry family, Resources resources, int style);

    public abstract Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style);
}
