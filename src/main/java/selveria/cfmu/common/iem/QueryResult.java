/*
 * A final, generic specialisation of Result with QueryStatus as the status type, adding no fields
 * of its own. Every operation first delegates to Result for the inherited attributes and then
 * applies this class's empty attribute set. The type id, the final class in the deepEquals check
 * and the delta's typeId comparison make a QueryResult distinct from other Result types.
 * Validation and delta keep the visited-context caching used by the model classes.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

public final class QueryResult<T> extends selveria.cfmu.common.iem.Result<QueryStatus,T> {
    private static final long serialVersionUID = 1L;
    public static final java.lang.String TYPE_ID = "common_QueryResult";


/**
 * These constants mirror the attributes held by Result; QueryResult declares none of its own, so
 * this enum exists only to name them for this type.
 */
public enum Attributes implements selveria.cfmu.common.em.Versioned 
{
status,/*inherited*/
result,/*inherited*/
domainError,/*inherited*/
domainInputValidationErrors,/*inherited*/
domainWarnings;

    public boolean isSupportedBy(NMVersion version) {
        return true;
    }
}
    @Override
    public java.lang.String typeId() {
        return TYPE_ID;
    }
    public Object deltaId() {
        return this;
    }

    public java.lang.String typeId(Class<?> invokerClass) {
        // Callers that identify as QueryResult or as its direct superclass get this type's id; any
        // other invoker class falls through to Result's answer.
        return (invokerClass == QueryResult.class || invokerClass == QueryResult.class.getSuperclass()) ? typeId() : super.typeId(invokerClass);
    }

    @Override
    public int hashCode() {
        // No fields are added, so the superclass hash is used unchanged.
        return super.hashCode();
    }

    @SuppressWarnings("unchecked")
    @Override
    public QueryResult<T> copy() {
        return this.deepCopy(new selveria.cfmu.common.em.engine.CopyContext(ExchangeModelType.IEM));
    }

    public boolean deepEquals(final selveria.cfmu.common.em.ComplexModelObject o, selveria.cfmu.common.em.engine.EqualsContext context) {
        boolean equals;
        if( this == o ) {
            equals = true;
        } else if( super.deepEquals(o,context) && o instanceof QueryResult<?> ) {
            equals = true
            ;
        }
        else {
            equals = false;
        }
        return equals;
    }
    public ClassTypeValidationError validate(selveria.cfmu.common.em.engine.ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // A repeat visit in the same context returns the stored details instead of validating
        // again.
        if( context.wasVisited(this) ) {
            error=(ClassTypeValidationError)context.getVisitedDetails(this);
        }
        else {
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this,error);
        }
        return error;
    }

    protected ClassTypeValidationError validateClass(selveria.cfmu.common.em.engine.ValidateContext context, NMVersion version) {
        // The superclass validates the inherited attributes first; its error is then merged with
        // this class's own attribute errors.
        ClassTypeValidationError error = super.validateClass(context, version);
        java.util.List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        final String[] emElementErrorsStr = null;
        final java.util.Map<java.lang.String,java.util.List<ValidationError>> validationErrorsStr = null;
        return ClassTypeEngine.add(typeId(),error,
        attributeValidationErrorList, emElementErrorsStr, validationErrorsStr
        );
    }

    private static java.util.List<AttributeValidationError> validateAttributes(selveria.cfmu.common.em.engine.ValidateContext context, NMVersion version) {
        // No attributes are declared here, so there is nothing further to add.
        return null;
    }



    @SuppressWarnings("unchecked")
    @Override
    public QueryResult<T> deepCopy(selveria.cfmu.common.em.engine.CopyContext context) {
        final QueryResult<T> copy = new QueryResult<T>();
        // A fresh QueryResult receives the inherited attributes through Result's
        // deepCopyAttributes, which keeps the copy's runtime type QueryResult.
        this.deepCopyAttributes(copy,context);
        return copy;
    }

    @SuppressWarnings("unchecked")
    protected void deepCopyAttributes(final QueryResult copy, selveria.cfmu.common.em.engine.CopyContext context) {
        super.deepCopyAttributes(copy,context);
    }

    public ClassTypeDelta delta(final ModelObject o, selveria.cfmu.common.em.engine.DeltaContext context) {
        ClassTypeDelta delta = null;
        final IdentityPair identityPair = new IdentityPair(this, o);
        if( context.wasVisited(identityPair) ) {
            delta=(ClassTypeDelta)context.getVisitedDetails(identityPair);
        }
        else {
            context.setVisited(identityPair);
            if( (o==null) ) {
                delta = new ClassTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            } else if( !typeId().equals(o.typeId()) ){
                delta = new ClassTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }
            else {
                final java.util.List<AttributeDelta> attributeDeltaList = deltaAttributes((QueryResult)o,context);
                // A null list from the inherited comparison means no difference, so delta stays
                // null and nothing is stored in the context.
                if( attributeDeltaList != null ) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);}
            }
            if( delta != null ) {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }

    protected java.util.List<AttributeDelta> deltaAttributes(final QueryResult that, selveria.cfmu.common.em.engine.DeltaContext context) {
        // All attribute comparison, including any ClassDeltaPolicy handling, happens in Result.
        return super.deltaAttributes(that,context);
    }


    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    public static final class Engine extends selveria.cfmu.common.iem.Result.Engine {
        /**
         * The shared engine for this type, registered as non-abstract and final; initialise adds
         * nothing to the setup inherited from Result.Engine.
         */
        public static final QueryResult.Engine instance = new QueryResult.Engine(QueryResult.class,false,true);

        protected Engine(final Class<?> type,final boolean isAbstract, final boolean isFinal) {
            super(type,isAbstract,isFinal);
        }

        protected void initialise() {
            super.initialise();
        }

        public QueryResult create() {
            return new QueryResult();
        }

    }
}
