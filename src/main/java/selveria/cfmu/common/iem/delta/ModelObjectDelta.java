package selveria.cfmu.common.iem.delta;

/**
 * The delta of a model object: where the other side is null, a null delta (each side tells
 * whether it is null), and where it is of another type, a type id delta.
 */
public abstract class ModelObjectDelta extends TypeDelta {
    private static final long serialVersionUID = 1L;

    private BooleanTypeDelta nullDelta;
    private StringTypeDelta typeIdDelta;

    public BooleanTypeDelta getNullDelta() {
        return nullDelta;
    }

    public void setNullDelta(final BooleanTypeDelta nullDelta) {
        this.nullDelta = nullDelta;
    }

    public StringTypeDelta getTypeIdDelta() {
        return typeIdDelta;
    }

    public void setTypeIdDelta(final StringTypeDelta typeIdDelta) {
        this.typeIdDelta = typeIdDelta;
    }
}
