/*
 * Represents a generic model object holding two values of type T, first and second, either of
 * which may be null, and implements the model framework's equality, validation, copy and delta
 * operations for it. Each operation delegates per-attribute work to the AttributeEngine fields of
 * the shared Engine.instance, which initialise fills in. Validation and delta use visited tracking
 * in their context objects so that an object, or an object pair, reached again during a traversal
 * returns the stored result. The convenience overloads without a context build a fresh context for
 * ExchangeModelType.IEM.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.AttributeEngine;
import selveria.cfmu.common.em.engine.ClassDeltaPolicy;
import selveria.cfmu.common.em.engine.ClassEngine;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.AttributePresence;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

public final class NullablePair<T> implements ModelClass {
    private static final long serialVersionUID = 1L;
    /**
     * Returned by typeId and used as the key for looking up a ClassDeltaPolicy in deltaAttributes.
     */
    public static final java.lang.String TYPE_ID = "common_NullablePair";


/**
 * The two constants name the attributes: the delta policy is keyed by them, and initialise passes
 * them to AttributeEngine; isSupportedBy returns true for every version.
 */
public enum Attributes implements selveria.cfmu.common.em.Versioned 
{
first,
second;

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

    /**
     * The invoker class is ignored, so every caller gets TYPE_ID.
     */
    public java.lang.String typeId(Class<?> invokerClass) {
        return typeId();
    }
    private T _first
    ;
    public void setFirst(T _first) {
        this._first = _first;
    }
    public T getFirst() {
        return _first;
    }
    private T _second
    ;
    public void setSecond(T _second) {
        this._second = _second;
    }
    public T getSecond() {
        return _second;
    }

    /**
     * The hash of first is added as is and the hash of second is shifted left by 4 bits; for
     * example, hashes 3 and 2 give 3 + (2 << 4) = 35, and a null attribute counts as 0.
     */
    @Override
    public int hashCode() {
        int code=0;
        int shift = 0;
        code+=(_first!=null?_first.hashCode():0) << shift;
        shift+=4;
        code+=(_second!=null?_second.hashCode():0) << shift;
        shift+=4;
        return code;
    }
    @Override
    public final boolean equals(final Object o) {
        // Any ComplexModelObject is compared through deepEquals with a new IEM EqualsContext;
        // every other argument, including null, is unequal.
        if( o instanceof selveria.cfmu.common.em.ComplexModelObject ) {
            return deepEquals((selveria.cfmu.common.em.ComplexModelObject)o,new selveria.cfmu.common.em.engine.EqualsContext(ExchangeModelType.IEM));
        }
        return false;
    }

    /**
     * The version used by the overloads that take no NMVersion argument.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    @Override
    public final ClassTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }

    @Override
    public final ClassTypeValidationError validate(String role, NMVersion version) {
        // Wraps the role in a ValidateContext that uses the DEFAULT validation context.
        return validate(new selveria.cfmu.common.em.engine.ValidateContext(ExchangeModelType.IEM,ValidationContext.DEFAULT,role), version);
    }

    @Override
    public ClassTypeValidationError validate(selveria.cfmu.common.em.engine.ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }

    @Override
    final public ClassTypeDelta delta(ModelObject o) {
        return delta(o, new selveria.cfmu.common.em.engine.DeltaContext(ExchangeModelType.IEM));
    }

    @SuppressWarnings("unchecked")
    @Override
    public NullablePair<T> copy() {
        return this.deepCopy(new selveria.cfmu.common.em.engine.CopyContext(ExchangeModelType.IEM));
    }

    public boolean deepEquals(final selveria.cfmu.common.em.ComplexModelObject o, selveria.cfmu.common.em.engine.EqualsContext context) {
        boolean equals;
        if( this == o ) {
            equals = true;
        } else if( o instanceof NullablePair<?> ) {
            final NullablePair<?> that = (NullablePair<?>)o;
            // Each attribute engine compares its own field under the shared context; because of
            // &&, second is not compared once first differs.
            equals = Engine.instance._first.deepEquals(this._first,that._first,context)
	    && Engine.instance._second.deepEquals(this._second,that._second,context)
            ;
        }
        else {
            equals = false;
        }
        return equals;
    }
    @Override
    public ClassTypeValidationError validate(selveria.cfmu.common.em.engine.ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // If this object was already visited in this context, the details stored for it are
        // returned without validating it again.
        if( context.wasVisited(this) ) {
            error=(ClassTypeValidationError)context.getVisitedDetails(this);
        }
        else {
            // The object is marked visited before its attributes are validated, so a path that
            // leads back to it stops at the check above instead of recursing.
            context.setVisited(this);
            error = validateClass(context, version);
            // The result is stored even when it is null, which means no error.
            context.setVisitedDetails(this,error);
        }
        return error;
    }

    protected ClassTypeValidationError validateClass(selveria.cfmu.common.em.engine.ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // Only a version this class does not support produces a class-level error, which records
        // the formatted version.
        if( !isSupportedBy(version) ) {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(version.format(3));
        }
        java.util.List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        final String[] emElementErrorsStr = null;
        final java.util.Map<java.lang.String,java.util.List<ValidationError>> validationErrorsStr = null;
        // Merges the class-level error with the attribute errors under this type id; the two null
        // arguments contribute no element-level errors and no grouped errors.
        return ClassTypeEngine.add(typeId(),error,
        attributeValidationErrorList, emElementErrorsStr, validationErrorsStr
        );
    }

    private java.util.List<AttributeValidationError> validateAttributes(selveria.cfmu.common.em.engine.ValidateContext context, NMVersion version) {
        // The list starts as null, and AttributeEngine.add folds in each attribute's result;
        // validation always covers both attributes.
        java.util.List<AttributeValidationError> errors = null;
       	errors = selveria.cfmu.common.em.engine.AttributeEngine.add(errors,
        Engine.instance._first.validate(_first,context, version)
        );
       	errors = selveria.cfmu.common.em.engine.AttributeEngine.add(errors,
        Engine.instance._second.validate(_second,context, version)
        );
        return errors;
    }



    @SuppressWarnings("unchecked")
    @Override
    public NullablePair<T> deepCopy(selveria.cfmu.common.em.engine.CopyContext context) {
        final NullablePair<T> copy = new NullablePair<T>();
        // Each field of the new instance is filled by its attribute engine's deepCopy, using the
        // same context.
        this.deepCopyAttributes(copy,context);
        return copy;
    }

    @SuppressWarnings("unchecked")
    protected void deepCopyAttributes(final NullablePair copy, selveria.cfmu.common.em.engine.CopyContext context) {
        copy._first = Engine.instance._first.deepCopy(_first,context);
        copy._second = Engine.instance._second.deepCopy(_second,context);
    }

    @Override
    public ClassTypeDelta delta(final ModelObject o, selveria.cfmu.common.em.engine.DeltaContext context) {
        ClassTypeDelta delta = null;
        // The visited key is the pair (this, o), so comparing the same two objects again within
        // one context reuses the stored delta.
        final IdentityPair identityPair = new IdentityPair(this, o);
        if( context.wasVisited(identityPair) ) {
            delta=(ClassTypeDelta)context.getVisitedDetails(identityPair);
        }
        else {
            context.setVisited(identityPair);
            if( (o==null) ) {
                delta = new ClassTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                // Left is FALSE and right is TRUE: this side is not null and the other side is
                // null.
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
                final java.util.List<AttributeDelta> attributeDeltaList = deltaAttributes((NullablePair)o,context);
                // A null attribute list means no attribute differs, so delta stays null and the
                // objects count as equal.
                if( attributeDeltaList != null ) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);}
            }
            // Only a non-null delta is stored; for an unchanged pair, wasVisited still returns
            // true on a later call, but getVisitedDetails supplies whatever the context holds.
            if( delta != null ) {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }

    protected java.util.List<AttributeDelta> deltaAttributes(final NullablePair that, selveria.cfmu.common.em.engine.DeltaContext context) {
        java.util.List<AttributeDelta> deltas = null;
        final ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);
        // With no policy registered for TYPE_ID, both attributes are compared using their engines'
        // default algorithm.
        if( classPolicy == null ) {
            deltas= AttributeEngine.add(deltas,
                Engine.instance._first.delta(_first,that._first,context)
            );
            deltas= AttributeEngine.add(deltas,
                Engine.instance._second.delta(_second,that._second,context)
            );
            }
        else {
            // With a policy, only the attributes it lists are compared, each with the
            // TypeDeltaAlgorithm that the policy assigns to it; an attribute missing from the
            // policy never shows up in the delta.
            if( classPolicy.containsAttribute(Attributes.first) ) {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.first);
                deltas= AttributeEngine.add(deltas,
                    Engine.instance._first.delta(_first,that._first,algorithm,context)
                );
            }
            if( classPolicy.containsAttribute(Attributes.second) ) {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.second);
                deltas= AttributeEngine.add(deltas,
                    Engine.instance._second.delta(_second,that._second,algorithm,context)
                );
            }
        }
        return deltas;
    }


    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    public static final class Engine extends ClassEngine {
        /**
         * The single shared engine, created with isAbstract false and isFinal true; every instance
         * method of NullablePair reads its _first and _second engines.
         */
        public static final NullablePair.Engine instance = new NullablePair.Engine(NullablePair.class,false,true);

        protected Engine(final Class<?> type,final boolean isAbstract, final boolean isFinal) {
            super(type,isAbstract,isFinal);
        }

        /**
         * Builds the two attribute engines after the superclass has initialised. Each attribute
         * gets its own DynamicTypeEngine and empty per-context engine and presence maps, so no
         * context-specific override applies.
         */
        protected void initialise() {
            super.initialise();
            // A single affectingContexts set is shared by both attribute engines.
            final java.util.Set<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new java.util.HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            {
                selveria.cfmu.common.em.engine.TypeEngine defaultEngine = new selveria.cfmu.common.em.engine.DynamicTypeEngine();
                final java.util.Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new java.util.HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                final java.util.Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new java.util.HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _first = new selveria.cfmu.common.em.engine.AttributeEngine<Attributes>(Attributes.first,true,defaultEngine,contextualEngines,contextualOptionality,affectingContexts);
            }
            {
                selveria.cfmu.common.em.engine.TypeEngine defaultEngine = new selveria.cfmu.common.em.engine.DynamicTypeEngine();
                final java.util.Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new java.util.HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                final java.util.Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new java.util.HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _second = new selveria.cfmu.common.em.engine.AttributeEngine<Attributes>(Attributes.second,true,defaultEngine,contextualEngines,contextualOptionality,affectingContexts);
            }
        }

        /**
         * These fields are null until initialise has run.
         */
        public AttributeEngine<Attributes> _first;
        public AttributeEngine<Attributes> _second;
        public NullablePair create() {
            return new NullablePair();
        }

    }
}
