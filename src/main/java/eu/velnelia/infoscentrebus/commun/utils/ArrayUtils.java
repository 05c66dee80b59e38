/*
 * Finds the element just before (getLast) or just after (getNext) a reference value in an array.
 * It can wrap around at the ends, and it returns a fallback value when there is no neighbour. The
 * generic pair does all the work: it locates the first element equal to the reference through
 * ObjectUtils.isEquals, then steps one place. The overloads without a fallback pass null. The long
 * and int overloads convert their array through ObjectUtils, box the arguments, delegate, and
 * unbox the result.
 */
package eu.velnelia.infoscentrebus.commun.utils;

/**
 * Regroupe des traitement associés à un tableau d'objet.
 */
public class ArrayUtils {

    /**
     * Throwing here means the class cannot be instantiated, not even through reflection.
     */
    private ArrayUtils() {
        throw new AssertionError();
    }

    /**
     * A null array and a zero-length array both count as empty.
     */
    public static <V> boolean isEmpty(V[] _sources) {
        return (_sources == null || _sources.length == 0);
    }

    /**
     * Returns the default for an empty array or a missing reference. With {A,B,C}: reference B
     * gives A, and reference A gives C when cyclic but the default otherwise.
     */
    public static <V> V getLast(V[] _sources, V _objectOfReference, V _defautObject, boolean _cyclic) {
        if (isEmpty(_sources)) {
            return _defautObject;
        }

        int index = -1;
        for (int i = 0; i < _sources.length; i++) {
            V currentObject = _sources[i];
            // Only the first match counts, so with {A,B,A} and reference A the index is 0.
            if (ObjectUtils.isEquals(_objectOfReference, currentObject)) {
                index = i;
                break;
            }
        }

        // on regarde si l'index a été trouvé.
        if (index == -1) {
            return _defautObject;
        }

        V result;
        if (index == 0) {
            if (_cyclic) {
                result = _sources[_sources.length - 1];
            } else {
                // interdiction de boucler -> déjà sur le premier élément ...
                result = _defautObject;
            }
        } else {
            result = _sources[index - 1];
        }
        return result;
    }

    /**
     * Mirror of getLast. With {A,B,C}: reference B gives C, and reference C gives A when cyclic
     * but the default otherwise.
     */
    public static <V> V getNext(V[] _sources, V _objectOfReference, V _defautObject, boolean _cyclic) {
        if (isEmpty(_sources)) {
            return _defautObject;
        }

        int index = -1;
        for (int i = 0; i < _sources.length; i++) {
            V currentObject = _sources[i];
            if (ObjectUtils.isEquals(_objectOfReference, currentObject)) {
                index = i;
                break;
            }
        }

        // on regarde si l'index a été trouvé.
        if (index == -1) {
            return _defautObject;
        }

        V result;
        if (index == _sources.length - 1) {
            if (_cyclic) {
                result = _sources[0];
            } else {
                // interdiction de boucler -> déjà sur le dernier élément ...
                result = _defautObject;
            }
        } else {
            result = _sources[index + 1];
        }
        return result;
    }

    /**
     * With a null default, a missing reference or a non-cyclic edge yields null.
     */
    public static <V> V getLast(V[] _sources, V _objectOfReference, boolean _cyclic) {
        return getLast(_sources, _objectOfReference, null, _cyclic);
    }

    public static <V> V getNext(V[] _sources, V _objectOfReference, boolean _cyclic) {
        return getNext(_sources, _objectOfReference, null, _cyclic);
    }

    public static long getLast(long[] _sources, long _objectOfReference, long _defautObject, boolean _cyclic) {

        // Unlike the generic version, an empty array throws here instead of returning the default,
        // and a null array fails on length.
        int length = _sources.length;
        if (length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        Long objectOfInterest = Long.valueOf(_objectOfReference);
        Long defautObject = Long.valueOf(_defautObject);

        // The boxed default is never null, so the result is an element or the default. For
        // example, getNext({1,2,3}, 3, -1, false) returns -1, and 1 when cyclic.
        Long result = getLast(ObjectUtils.transformLongArray(_sources), objectOfInterest, defautObject, _cyclic);
        return result.longValue();
    }

    public static long getNext(long[] _sources, long _objectOfReference, long _defautObject, boolean _cyclic) {

        int length = _sources.length;
        if (length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        Long objectOfInterest = Long.valueOf(_objectOfReference);
        Long defautObject = Long.valueOf(_defautObject);

        Long result = getNext(ObjectUtils.transformLongArray(_sources), objectOfInterest, defautObject, _cyclic);
        return result.longValue();
    }

    public static int getLast(int[] _sources, int _objectOfReference, int _defautObject, boolean _cyclic) {

        int length = _sources.length;
        if (length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        Integer objectOfInterest = Integer.valueOf(_objectOfReference);
        Integer defautObject = Integer.valueOf(_defautObject);

        Integer result = getLast(ObjectUtils.transformIntArray(_sources), objectOfInterest, defautObject, _cyclic);
        return result.intValue();
    }

    public static int getNext(int[] _sources, int _objectOfReference, int _defautObject, boolean _cyclic) {

        int length = _sources.length;
        if (length == 0) {
            throw new IllegalArgumentException("The length of source array must be greater than 0.");
        }

        Integer objectOfInterest = Integer.valueOf(_objectOfReference);
        Integer defautObject = Integer.valueOf(_defautObject);

        Integer result = getNext(ObjectUtils.transformIntArray(_sources), objectOfInterest, defautObject, _cyclic);
        return result.intValue();
    }
}
