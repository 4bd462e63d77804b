package selveria.cfmu.common.em.engine;

import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.delta.TypeDelta;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Strings whose length lies within (min, max, min exclusive, max inclusive), null leaving a bound
 * open, and that match the whole pattern where one is given. The message, where given, tells in
 * words what the pattern asks for.
 */
public class StringTypeEngine extends TypeEngine {
    /**
     * Any string.
     */
    public static final StringTypeEngine instance = new StringTypeEngine(ExchangeModelType.IEM, null, null, false, false, null, null);

    private final Integer minLength;
    private final Integer maxLength;
    private final boolean minLengthExclusive;
    private final boolean maxLengthInclusive;
    private final Pattern pattern;
    private final String message;

    public StringTypeEngine(final ExchangeModelType modelType, final Integer minLength, final Integer maxLength,
                            final boolean minLengthExclusive, final boolean maxLengthInclusive, final String pattern, final String message) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.minLengthExclusive = minLengthExclusive;
        this.maxLengthInclusive = maxLengthInclusive;
        this.pattern = pattern == null ? null : Pattern.compile(pattern);
        this.message = message;
    }

    public ValidationError validate(final Object value, final ValidateContext context, final NMVersion version) {
        String text = (String) value;
        String error = RangeTypeEngine.checkRange("length", text.length(), minLength, maxLength, minLengthExclusive, maxLengthInclusive);
        if (error == null && pattern != null && !pattern.matcher(text).matches()) {
            error = "'" + text + "' does not match " + pattern + (message == null ? "" : ": " + message.trim());
        }
        return error == null ? null : new ValidationError(error);
    }

    /**
     * Null for equal strings, two nulls included; else both sides.
     */
    public StringTypeDelta delta(final String left, final String right, final DeltaContext context) {
        return Objects.equals(left, right) ? null : sides(new StringTypeDelta(), left, right);
    }

    public TypeDelta delta(final Object left, final Object right, final DeltaContext context) {
        return delta((String) left, (String) right, context);
    }
}
