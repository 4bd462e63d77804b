/*
 * Validates, compares, copies and diffs list attributes position by position, passing each
 * non-null element to the element engine and the size check to RangeTypeEngine.checkRange.
 * Elements are matched by index only, so one inserted element shifts every later comparison.
 */
package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ListTypeDelta;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.ListTypeValidationError;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists whose size lies within (min, max, min exclusive, max inclusive), null leaving a bound
 * open, and whose elements are handled by the element engine. Null elements are skipped in
 * validation and kept in copies.
 */
public class ListTypeEngine extends TypeEngine {
    private final Integer minSize;
    private final Integer maxSize;
    private final boolean minSizeExclusive;
    private final boolean maxSizeInclusive;
    /**
     * Handles every non-null element in all four operations; DynamicTypeEngine passes a
     * DynamicTypeEngine here.
     */
    private final TypeEngine elementEngine;

    /**
     * The fifth and sixth flags are not read by this runtime.
     */
    public ListTypeEngine(final Integer minSize, final Integer maxSize, final boolean minSizeExclusive, final boolean maxSizeInclusive,
                          final boolean flag5, final boolean flag6, final TypeEngine elementEngine) {
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.minSizeExclusive = minSizeExclusive;
        this.maxSizeInclusive = maxSizeInclusive;
        this.elementEngine = elementEngine;
    }

    public ValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        List<?> list = (List<?>) value;
        // A size error does not stop the loop, so one result can report both the size and the
        // elements.
        String sizeError = RangeTypeEngine.checkRange("size", list.size(), minSize, maxSize, minSizeExclusive, maxSizeInclusive);
        // Keys are list positions kept in index order, e.g. a bad element at index 2 is reported
        // under key 2.
        Map<Integer, ValidationError> elementErrors = new LinkedHashMap<Integer, ValidationError>();
        for (int i = 0; i < list.size(); i++) {
            ValidationError error = list.get(i) == null ? null : elementEngine.validate(list.get(i), context, version);
            if (error != null) {
                elementErrors.put(i, error);
            }
        }
        return sizeError == null && elementErrors.isEmpty() ? null : new ListTypeValidationError(sizeError, elementErrors);
    }

    public boolean deepEquals(final Object left, final Object right, final EqualsContext context) {
        List<?> l = (List<?>) left;
        List<?> r = (List<?>) right;
        boolean equals = l.size() == r.size();
        // The loop ends at the first unequal pair, and lists of different sizes skip it entirely.
        for (int i = 0; equals && i < l.size(); i++) {
            // A null element equals only a null at the same position; otherwise the element engine
            // decides.
            equals = l.get(i) == null || r.get(i) == null ? l.get(i) == r.get(i) : elementEngine.deepEquals(l.get(i), r.get(i), context);
        }
        return equals;
    }

    public Object deepCopy(final Object value, final CopyContext context) {
        // The copy is always a new ArrayList, and elements go through the shared context, so an
        // object appearing twice stays one shared object.
        List<Object> copy = new ArrayList<Object>();
        for (Object element : (List<?>) value) {
            copy.add(element == null ? null : elementEngine.deepCopy(element, context));
        }
        return copy;
    }

    public TypeDelta delta(final Object left, final Object right, final DeltaContext context) {
        // A missing list counts as empty, so each position of the other list compares against
        // null.
        List<?> l = left == null ? List.of() : (List<?>) left;
        List<?> r = right == null ? List.of() : (List<?>) right;
        // This records which side is absent, e.g. left null and right present give TRUE to FALSE;
        // with both lists present it stays null.
        BooleanTypeDelta nullDelta = left == null || right == null
                ? sides(new BooleanTypeDelta(), left == null, right == null) : null;
        boolean differs = nullDelta != null;
        // There is one slot per position of the longer list, e.g. sizes 3 and 5 give 5 slots, the
        // last two comparing null with the right's elements.
        TypeDelta[] elementDeltas = new TypeDelta[Math.max(l.size(), r.size())];
        for (int i = 0; i < elementDeltas.length; i++) {
            Object le = i < l.size() ? l.get(i) : null;
            Object re = i < r.size() ? r.get(i) : null;
            // Positions that are null on both sides stay null; the element engine gets the rest,
            // where one side may be null.
            elementDeltas[i] = le == null && re == null ? null : elementEngine.delta(le, re, context);
            differs |= elementDeltas[i] != null;
        }
        // Null only when neither presence nor any element differs, so an unchanged list yields no
        // delta.
        return differs ? new ListTypeDelta(nullDelta, elementDeltas) : null;
    }
}
