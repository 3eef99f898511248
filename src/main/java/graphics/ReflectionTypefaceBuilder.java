/*
 * Builds Typefaces through the platform's hidden FontFamily class, reached by reflection. A static
 * block looks up the class, its constructor, addFontWeightStyle and
 * Typeface.createFromFamiliesWithDefault once. Both create methods share one path: make an empty
 * family, load each font into a ByteBuffer and add it, then pass the family in a one-element array
 * to get a Typeface. A failure at any step yields null rather than an exception.
 */
package graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompatUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;

import androidx.core.provider.FontsContractCompat;

import androidx.core.content.res.FontResourcesParserCompat;

class ReflectionTypefaceBuilder extends FontProvider {
    /**
     * These four fields are assigned together, so either all hold a lookup result or all are null.
     */
    private static final Constructor<?> fontFamilyConstructor;

    private static final Class<?> fontFamilyClass;
    private static final Method addFontWeightStyleMethod;
    private static final Method createFromFamiliesMethod;

    static {
        // Results go into locals first so that each static final field is assigned exactly once,
        // after the try, whichever path runs.
        Class<?> familyClass = null;
        Constructor<?> fontFamilyCtor = null;
        Method addFontWeightStyle = null;
        Method createFromFamilies = null;
        try {
            familyClass = Class.forName("android.graphics.FontFamily");
            fontFamilyCtor = familyClass.getConstructor();
            addFontWeightStyle = familyClass.getMethod("addFontWeightStyle",
                    ByteBuffer.class, int.class, List.class, int.class, boolean.class);
            // The parameter type is the FontFamily array class, taken from a throwaway one-element
            // array because the class is only known at runtime.
            createFromFamilies = Typeface.class.getMethod("createFromFamiliesWithDefault",
                    Array.newInstance(familyClass, 1).getClass());
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // any missing piece disables the reflective path entirely
            familyClass = null;
            fontFamilyCtor = null;
            addFontWeightStyle = null;
            createFromFamilies = null;
        }
        fontFamilyConstructor = fontFamilyCtor;
        fontFamilyClass = familyClass;
        addFontWeightStyleMethod = addFontWeightStyle;
        createFromFamiliesMethod = createFromFamilies;
    }

    /**
     * Passes null for the List argument, along with the entry's TTC index, weight and italic flag.
     * An access or invocation failure reports false, the same as a rejected font.
     */
    private static boolean addFontToFamily(Object family, ByteBuffer buffer, int ttcIndex, int weight, boolean style) {
        try {
            return (Boolean) addFontWeightStyleMethod.invoke(family, buffer, ttcIndex, null, weight, style);
        } catch (IllegalAccessException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        }
    }

    /**
     * The platform method takes an array, so the single family goes into a one-element FontFamily
     * array and is passed to a static call.
     */
    private static Typeface createTypefaceFromFamily(Object family) {
        try {
            Object familyArray = Array.newInstance(fontFamilyClass, 1);
            Array.set(familyArray, 0, family);
            return (Typeface) createFromFamiliesMethod.invoke(null, familyArray);
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    /**
     * Checking one field is enough because the static block sets all four to null together.
     * Callers need this to be true before using the create methods, since newFontFamily would
     * otherwise call a null constructor and throw.
     */
    public static boolean isSupported() {
        return addFontWeightStyleMethod != null;
    }

    /**
     * Returns null on any reflective failure, and both create methods turn that into a null
     * Typeface.
     */
    private static Object newFontFamily() {
        try {
            return fontFamilyConstructor.newInstance();
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        }
    }

    @Override
    public Typeface createFromResourceFamily(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry family, Resources resources, int style) {
        Object fontFamily = newFontFamily();
        if (fontFamily == null) {
            return null;
        }

        // Fonts are added in entry order. One missing buffer or rejected font abandons the whole
        // family instead of producing a partial typeface.
        for (FontResourcesParserCompat.FontFileResourceEntry font : family.getEntries()) {
            ByteBuffer buffer = TypefaceCompatUtil.copyToDirectBuffer(context, resources, font.getResourceId());
            if (buffer == null) {
                return null;
            }
            if (!addFontToFamily(fontFamily, buffer, font.getTtcIndex(), font.getWeight(), font.isItalic())) {
                return null;
            }
        }

        return createTypefaceFromFamily(fontFamily);
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        Object fontFamily = newFontFamily();
        if (fontFamily == null) {
            return null;
        }
        // Buffers are cached by URI, so entries from the same file, such as faces with TTC index 0
        // and 1, are mapped once and share one ByteBuffer.
        SimpleArrayMap<Uri, ByteBuffer> bufferCache = new SimpleArrayMap<>();

        for (FontsContractCompat.FontInfo font : fonts) {
            Uri uri = font.getUri();
            ByteBuffer buffer = bufferCache.get(uri);
            if (buffer == null) {
                buffer = TypefaceCompatUtil.mmap(context, cancellationSignal, uri);
                bufferCache.put(uri, buffer);
            }
            // A failed mmap is cached too, but the method returns before that entry could be
            // reused.
            if (buffer == null) {
                return null;
            }
            if (!addFontToFamily(fontFamily, buffer, font.getTtcIndex(), font.getWeight(), font.isItalic())) {
                return null;
            }
        }

        Typeface typeface = createTypefaceFromFamily(fontFamily);
        if (typeface == null) {
            return null;
        }

        // The requested style is applied on top of the built family; the resource path returns its
        // typeface without this step.
        return Typeface.create(typeface, style);
    }
}
