package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ModelEnum;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EnumEngine;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.EnumTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.EnumTypeValidationError;
import selveria.cfmu.cua.NMVersion;

/**
 * Indicates the outcome of an attempt to delete an object.
 *
 * <dl>
 * <dt>OK
 * <dd>
 * <dt>OBJECT_NOT_FOUND
 * <dd>Object not found in the system
 * <dt>OBJECT_OUTDATED
 * <dd>Object has a more recent version in the system
 * <dt>DOMAIN_ERROR
 * <dd>a business rule was violated
 * <dt>INTERNAL_SERVER_ERROR
 * <dd>unexpected error occurred
 * </dl>
 *
 */
public enum DeleteStatus
        implements ModelEnum {

    /**
     * Deltas compare constants by name, so renaming one changes the value seen by other sides;
     * adding or reordering leaves names intact.
     */
    OK,
    OBJECT_NOT_FOUND,
    OBJECT_OUTDATED,
    DOMAIN_ERROR,
    INTERNAL_SERVER_ERROR;
    /** Generated serial version UID */
    private static final long serialVersionUID = 1L;
    /**
     * The version used when validate is called without one.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
    /** Type Id for this type. */
    public static final String TYPE_ID = "common_DeleteStatus";


    public static final class Engine extends EnumEngine {

        /**
         * Only instance; the constructor is private.
         */
        public static final Engine instance = new Engine();

        private Engine() {
            super(DeleteStatus.class);
        }

        @Override
        public DeleteStatus[] createArray(final int length) {
            // Gives a typed array so callers need no reflection on the enum class.
            return new DeleteStatus[length];
        }
    }

    /**
     * Return the typeId for this type
     *
     * @return the typeId for this type
     */
    public String typeId() {
        return TYPE_ID;
    }

    /**
     * The delta ID is used to match local anyContent with an external one.
     * We use the object itself, as there is no other unique identifier available.
     *
     * @return the object
     */
    public Object deltaId() {
        // A constant has no other identifier, so the constant itself is the delta id.
        return this;
    }

    /**
     * Returns true if this type is supported by the version of NM B2B WebServices
     * specified as parameter.
     *
     * @param version NM B2B version against which availability is tested
     * @return if this type is available for the specified version.
     */
    public boolean isSupportedBy(final NMVersion version) {
        // No constant depends on the version; every one is always supported.
        return true;
    }

    /**
     * Checks if this value is valid under the last supported {@link selveria.cfmu.cua.NMVersion NMVersion}.
     *
     * @param role role under which the {@link selveria.cfmu.common.em.ModelObject ModelObject} will be validated
     * @return the result of {@link #validate(String, NMVersion)} for the current version
     */
    @Override
    public EnumTypeValidationError validate(final String role) {
        // Delegates with the fixed default version; all overloads return null anyway.
        return validate(role, CURRENT_VERSION);
    }

    /**
     * Checks if this value is valid under a given {@link selveria.cfmu.cua.NMVersion NMVersion}.
     * Enumeration values carry no constraints here.
     *
     * @param role role under which the {@link selveria.cfmu.common.em.ModelObject ModelObject} will be validated
     * @param version {@link selveria.cfmu.cua.NMVersion NMVersion} under which the object will be validated
     * @return always <code>null</code>
     */
    @Override
    public EnumTypeValidationError validate(final String role, final NMVersion version) {
        return null;
    }

    /**
     * Checks if this value is valid under the current {@link selveria.cfmu.cua.NMVersion NMVersion}.
     * Enumeration values carry no constraints here.
     *
     * @param context {@link selveria.cfmu.common.em.engine.ValidateContext ValidateContext} instance
     * @return always <code>null</code>
     */
    @Override
    public EnumTypeValidationError validate(final ValidateContext context) {
        return null;
    }

    /**
     * Checks if this value is valid under a given {@link selveria.cfmu.cua.NMVersion NMVersion}.
     * Enumeration values carry no constraints here.
     *
     * @param context {@link selveria.cfmu.common.em.engine.ValidateContext ValidateContext} instance
     * @param version {@link selveria.cfmu.cua.NMVersion NMVersion} under which the object will be validated
     * @return always <code>null</code>
     */
    @Override
    public EnumTypeValidationError validate(final ValidateContext context, final NMVersion version) {
        return null;
    }

    /**
     * Returns the Delta of this type with <code>other</code>, using a new IEM {@link DeltaContext}.
     *
     * @param other {@link selveria.cfmu.common.em.ModelObject ModelObject} to compare with this object
     * @return instance of {@link EnumTypeDelta EnumTypeDelta} or <code>null</code> if the two objects are identical.
     */
    @Override
    public EnumTypeDelta delta(final ModelObject other) {
        // Each call starts from a new IEM delta context, so nothing visited earlier is reused.
        return delta(other, new DeltaContext(ExchangeModelType.IEM));
    }

    /**
     * Returns the Delta of this type with <code>other</code>
     *
     * @param other {@link selveria.cfmu.common.em.ModelObject ModelObject} to compare with this object
     * @param context {@link DeltaContext} instance
     * @return instance of {@link EnumTypeDelta EnumTypeDelta} or <code>null</code> if the two objects are identical.
     */
    @Override
    public EnumTypeDelta delta(final ModelObject other, final DeltaContext context) {
        EnumTypeDelta delta = null;
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, other);
        // A pair already compared in this context returns its recorded delta, which may be null.
        if (context.wasVisited(identityPair)) {
            delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            context.setVisited(identityPair);
            // Unlike class types, a null or differently typed other still falls through to the
            // value comparison below, so one delta can carry both parts.
            if (other == null) {
                delta = new EnumTypeDelta();
                final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(other.typeId())) {
                delta = new EnumTypeDelta();
                final StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(other.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }
            // Names are compared as strings, for example "OK" against "OBJECT_NOT_FOUND"; a null
            // other is compared as a null string.
            String otherValue = other == null
                    ? null
                    : other.toString();
            StringTypeDelta valueDelta = StringTypeEngine.instance.delta(toString(), otherValue, context);
            if (valueDelta != null) {
                // Created here only when neither the null nor the type check produced a delta.
                if (delta == null) {
                    delta = new EnumTypeDelta();
                }
                delta.setValueDelta(valueDelta);
            }
            // Recorded even when null, so a repeat of an equal pair returns null from the cache.
            context.setVisitedDetails(identityPair, delta);
        }
        return delta;
    }
}
