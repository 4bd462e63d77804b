package selveria.cfmu.common.iem.delta;

/**
 * The delta of a model enum value: the constant names that differ, and where the other side is
 * null or of another type, that too.
 */
public class EnumTypeDelta extends ModelObjectDelta {
    private static final long serialVersionUID = 1L;

    private StringTypeDelta valueDelta;

    public StringTypeDelta getValueDelta() {
        return valueDelta;
    }

    public void setValueDelta(final StringTypeDelta valueDelta) {
        this.valueDelta = valueDelta;
    }

    public String toString() {
        return (getNullDelta() != null ? "null: " + getNullDelta() + " " : "")
                + (getTypeIdDelta() != null ? "typeId: " + getTypeIdDelta() + " " : "")
                + (valueDelta != null ? valueDelta : "");
    }
}
