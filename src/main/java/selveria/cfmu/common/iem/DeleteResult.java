/*
 * Represents the outcome of a delete call as a final subclass of Result, typed on DeleteStatus,
 * and adds no attributes of its own. Copying, equality, validation and delta computation hand the
 * attribute work to the superclass and add only this type's id and type check. Validation and
 * delta record each object or pair in the supplied context before descending, so shared or cyclic
 * graphs are processed once and later visits get the stored outcome. The nested Engine singleton
 * describes the type as concrete and final and builds empty instances.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.List;
import java.util.Map;

/**
 * Result of a delete operation.
 *
 * <br><ul>
 * <li><em>result</em>: the object that involved in the delete operation.
 * </ul>
 *
 */
public final class DeleteResult<T>
extends Result<DeleteStatus,T> {

    /**
     * Attribute names used for version checks; every constant reports support for every NMVersion.
     */
    public enum Attributes implements Versioned {

        status,
        result,
        domainError,
        domainInputValidationErrors,
        domainWarnings;

        public boolean isSupportedBy(final NMVersion version) {
            return true;
        }
    }
    private static final long serialVersionUID = 1L;
    /** Type Id for this type. */
    public static final String TYPE_ID = "common_DeleteResult";

    /**
     * Return the type id of this object.
     *
     * @return the type id of this object
     */
    @Override
    public String typeId() {
        return TYPE_ID;
    }

    @Override
    public Object deltaId() {
        return this;
    }

    @Override
    public String typeId(final Class<?> invokerClass) {
        // Answers TYPE_ID when the caller is this class or its direct superclass, so a call with
        // Result.class yields "common_DeleteResult"; any other class is forwarded to the
        // superclass.
        return invokerClass != DeleteResult.class && invokerClass != DeleteResult.class.getSuperclass()
                ? super.typeId( invokerClass )
                : TYPE_ID;
    }

    /**
     * Returns the hash code of this DeleteResult.
     *
     * The hash code for a DeleteResult is computed as
     * <ol>
     * <li>the result of calling the <tt>hashCode</tt> method of the super class.
     * </ol>
     *
     * @return a hash code value for this DeleteResult.
     *
     * @see #equals(Object)
     */
    @Override
    public int hashCode() {
        // Kept equal to the superclass hash because deepEquals compares no fields beyond the
        // superclass ones.
        return super.hashCode();
    }

    @Override
    public DeleteResult<T> copy() {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    /**
     * Perform deep equality comparison with
     * another {@link selveria.cfmu.common.em.ModelObject ModelObject}.
     *
     * @param   o   the {@link ComplexModelObject ComplexModelObject} to compare
     *              with for equality.
     * @param context {@link EqualsContext} to use to perform the check.
     *
     * @return  <code>true</code> if the two {@link ComplexModelObject ComplexModelObject}s are equal; <code>false</code> otherwise
     *
     * Implementation
     * <ol>
     * <li>the result of calling the <tt>deepEquals</tt> method of the super class;</li>
     * </ol>
     */
    @Override
    public boolean deepEquals(final ComplexModelObject o, final EqualsContext context) {
        // Identity short-circuits; otherwise the superclass comparison must pass and the other
        // object must also be a DeleteResult, so another Result subclass with matching inherited
        // attributes is not equal.
        boolean equals = this == o;
        if (!equals && super.deepEquals(o, context)) {
            if (o instanceof DeleteResult) {
                equals = true;
            }
        }

        return equals;
    }

    @Override
    public ClassTypeValidationError validate(final ValidateContext context, final NMVersion version) {
        ClassTypeValidationError error = null;
        // A revisited object returns the error stored on its first visit, which may be null when
        // it was valid.
        if (context.wasVisited(this)) {
            error = (ClassTypeValidationError) context.getVisitedDetails(this);
        } else {
            // Marking before validating means a cycle leading back here hits the visited branch
            // instead of recursing forever.
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }

        return error;
    }

    @Override
    protected ClassTypeValidationError validateClass(final ValidateContext context, final NMVersion version) {
        ClassTypeValidationError error = super.validateClass(context, version);

        // Always null here, so only the superclass error and the type id reach
        // ClassTypeEngine.add.
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;

        return ClassTypeEngine.add(typeId(),
                error,
                attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }

    /**
     * No attributes are declared at this level, so there is nothing to check.
     */
    private static List<AttributeValidationError> validateAttributes(final ValidateContext context, final NMVersion version) {
        return null;
    }

    @Override
    public DeleteResult<T> deepCopy(final CopyContext context) {
        // Starts from an empty instance and lets the superclass copy chain fill the inherited
        // attributes; copy() supplies a fresh IEM CopyContext.
        final DeleteResult<T> copy = new DeleteResult<T>();
        deepCopyAttributes(copy, context);

        return copy;
    }

    protected void deepCopyAttributes(final DeleteResult copy, final CopyContext context) {
        super.deepCopyAttributes(copy, context);
    }

    @Override
    public ClassTypeDelta delta(final ModelObject o, final DeltaContext context) {
        ClassTypeDelta delta = null;
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        // Pairs are keyed by identity, so comparing the same two objects again returns the stored
        // delta without recomputing.
        if (context.wasVisited(identityPair)) {
            delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            context.setVisited(identityPair);
            // Comparing against null records left false and right true, meaning this side is
            // present and the other is absent.
            if (o == null) {
                delta = new ClassTypeDelta();
                final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(o.typeId())) {
                delta = new ClassTypeDelta();
                final StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);

            } else {
                // Reached only when the type ids match, which is taken to mean the other object is
                // a DeleteResult.
                List<AttributeDelta> attributeDeltaList = deltaAttributes((DeleteResult) o, context);

                // A null list means no attribute differs, leaving the delta null.
                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();

                    delta.setTypeId(typeId());

                    final AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }
            // Only non-null deltas are stored; an equal pair stays marked visited with no stored
            // details.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(final DeleteResult that, final DeltaContext context) {
        return super.deltaAttributes(that, context);
    }

    @Override
    public boolean isSupportedBy(final NMVersion version) {
        return true;
    }

    public static final class Engine extends Result.Engine {

        /**
         * Shared engine describing DeleteResult as not abstract and final.
         */
        public static final Engine instance = new Engine(DeleteResult.class, false, true);

        protected Engine(final Class<?> type, final boolean isAbstract, final boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        @Override
        protected void initialise() {
            super.initialise();
        }

        @Override
        public DeleteResult create() {
            // Builds an empty instance whose attributes are set afterwards.
            return new DeleteResult();
        }
    }
}
