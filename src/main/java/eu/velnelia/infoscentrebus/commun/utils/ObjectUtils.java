/*
 * Static helpers that compare two objects that may be null, and that box primitive long and int
 * arrays element by element into wrapper arrays of the same length.
 */
package eu.velnelia.infoscentrebus.commun.utils;

/**
 * Regroupe des traitements associés aux objets.
 */
public class ObjectUtils {

    private ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * Two nulls are equal; otherwise equals decides.
     */
    public static boolean isEquals(Object _actual, Object _expected) {
        return _actual == _expected || (_actual != null && _actual.equals(_expected));
    }

    public static Long[] transformLongArray(long[] _sources) {
        // An empty source gives an empty array; a null one fails when its length is read.
        Long[] destin = new Long[_sources.length];
        for (int i = 0; i < _sources.length; i++) {
            destin[i] = _sources[i];
        }
        return destin;
    }

    public static Integer[] transformIntArray(int[] _sources) {
        Integer[] destin = new Integer[_sources.length];
        for (int i = 0; i < _sources.length; i++) {
            destin[i] = _sources[i];
        }
        return destin;
    }
}
