package selveria.cfmu.common.iem.delta;

import java.util.Arrays;

/**
 * The delta of a model class value. It holds one of: a null delta (the other side is null), a type
 * id delta (the other side is of another type), or the type id with the deltas of the attributes
 * that differ.
 */
public class ClassTypeDelta extends ModelObjectDelta {
    private static final long serialVersionUID = 1L;

    private String typeId;
    private AttributeDelta[] attributeDeltas;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(final String typeId) {
        this.typeId = typeId;
    }

    public AttributeDelta[] getAttributeDeltas() {
        return attributeDeltas;
    }

    public void setAttributeDeltas(final AttributeDelta[] attributeDeltas) {
        this.attributeDeltas = attributeDeltas;
    }

    public String toString() {
        if (getNullDelta() != null) {
            return "null: " + getNullDelta();
        }
        if (getTypeIdDelta() != null) {
            return "typeId: " + getTypeIdDelta();
        }
        return typeId + Arrays.toString(attributeDeltas);
    }
}
