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
 * Describes the type of domain error.
 *
 *  <dl>
 * <dt>TAIL_CACHE_OUT_OF_DATE
 * <dd>
 * <dt>ALREADY_PUBLIC
 * <dd>Document is already public and cannot be made public again
 * <dt>ALREADY_PUBLISHED
 * <dd>Document is already published and cannot be published again
 * <dt>ANU_MISMATCH
 * <dd>Versions present in the ADS Server and in the ANU are different
 * <dt>FILE_INFECTED
 * <dd>Document file is infected
 * <dt>INVALID_DOCUMENT_TYPE
 * <dd>Submitted file has invalid document type
 * <dt>INVALID_TARGET_DATE
 * <dd>The new target date is out of allowed range
 * <dt>NO_UNDER_WORK
 * <dd>Operation applies only to documents under work. This is not the case for the current document
 * <dt>NO_CURRENT
 * <dd>Document is not published
 * <dt>NOT_AUTHORISED
 * <dd>Not authorised to perform operation
 * <dt>NOT_PUBLIC
 * <dd>Document is not public and cannot be made private
 * <dt>NOT_PUBLISHED
 * <dd>Document is not published
 * <dt>QUOTA_EXCEEDED
 * <dd>Cannot add a new document because there is no more available space
 * <dt>UNKNOWN_FAB
 * <dd>Unknown FAB
 * <dt>UNKNOWN_FMP
 * <dd>Unknown FMP
 * <dt>UNKNOWN_AMC
 * <dd>Unknown AMC
 * <dt>INACTIVE_FAB
 * <dd>Inactive FAB
 * <dt>ALREADY_LOCKED
 * <dd>Cannot lock a document which is already locked
 * <dt>OUT_OF_INDEX
 * <dd>There are no more available publications index to use
 * <dt>UNDER_WORK_EXISTS
 * <dd>A DocumentUnderWork is present, so it is not possible to add a new one
 * <dt>USED_CANNOT_DELETE
 * <dd>CS used by an Airport Slot Allocation or by an Unmapped Flight cannot be deleted (only inactive).
 * <dt>IDENTICAL_FLIGHTS
 * <dd>Source and target flights are identical
 * <dt>DELAY_LOWER_THAN_THRESHOLD
 * <dd>Regulation delay lower than configured threshold
 * <dt>NON_TACTICAL
 * <dd>Flight is in non-tactical phase
 * <dt>NOT_REGULATED
 * <dd>No valid ATFM delay
 * <dt>NO_CTOT
 * <dd>No valid ATFM delay for unknown reason
 * </dl>
 *
 */
public enum DomainError
        implements ModelEnum {

    /**
     * Deltas compare constants by name, so renaming one changes the value exchanged and compared;
     * adding constants or reordering leaves existing names intact.
     */
    TAIL_CACHE_OUT_OF_DATE,
    ALREADY_PUBLIC,
    ALREADY_PUBLISHED,
    ANU_MISMATCH,
    FILE_INFECTED,
    INVALID_DOCUMENT_TYPE,
    INVALID_TARGET_DATE,
    NO_UNDER_WORK,
    NO_CURRENT,
    NOT_AUTHORISED,
    NOT_PUBLIC,
    NOT_PUBLISHED,
    QUOTA_EXCEEDED,
    UNKNOWN_FAB,
    UNKNOWN_FMP,
    UNKNOWN_AMC,
    INACTIVE_FAB,
    ALREADY_LOCKED,
    OUT_OF_INDEX,
    UNDER_WORK_EXISTS,
    USED_CANNOT_DELETE,
    IDENTICAL_FLIGHTS,
    DELAY_LOWER_THAN_THRESHOLD,
    NON_TACTICAL,
    NOT_REGULATED,
    NO_CTOT;
    /** Generated serial version UID */
    private static final long serialVersionUID = 1L;
    /**
     * The version used when validate is called with a role only.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
    /** Type Id for this type. */
    public static final String TYPE_ID = "common_DomainError";


    public static final class Engine extends EnumEngine {

        /**
         * Only instance; the constructor is private, so all callers share it.
         */
        public static final Engine instance = new Engine();

        private Engine() {
            super(DomainError.class);
        }

        @Override
        public DomainError[] createArray(final int length) {
            // Gives a typed array of this enum, so callers need not build one by reflection.
            return new DomainError[length];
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
        // A constant carries no other identifier, so the constant itself is used as delta id.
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
        // No constant is limited to a version, so every one is reported supported.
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
        // Delegates with the fixed default version; the target also returns null, so the version
        // has no effect here.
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
        // A pair already compared in this context returns its recorded delta, which may be null
        // for equal values.
        if (context.wasVisited(identityPair)) {
            delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            // Marked visited before comparing, so a repeat of this pair stops here.
            context.setVisited(identityPair);
            // Unlike class types, a null or differently typed other still falls through to the
            // value comparison, so one delta may hold a null or type part and a value part
            // together.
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
            // Names are compared as strings, for example "ALREADY_PUBLIC" against "NOT_PUBLIC"; a
            // null other is compared as a null string.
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
            // Recorded even when null, so equal pairs are not compared twice in the same context.
            context.setVisitedDetails(identityPair, delta);
        }
        return delta;
    }
}
