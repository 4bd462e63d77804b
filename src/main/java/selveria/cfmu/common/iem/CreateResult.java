/*
 * Holds the outcome of a create call: a CreateStatus plus a result value, with all attribute state
 * inherited from Result. The class defines no attributes of its own. Copy, equality, delta and
 * validation hand the inherited attributes to Result and add type checks and the visited-object
 * bookkeeping kept in each context. The nested Engine gives the framework a shared engine that
 * makes empty instances.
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
 * This class holds the result of a create call, together with its <code>CreateStatus</code>.
 */
public final class CreateResult<T> extends //NOPMD
        Result<CreateStatus, T> {
    
    /**
     * For serialisation.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Returned by both typeId methods and compared with other.typeId() in delta, so an object of
     * another type gives a type-id delta rather than attribute deltas.
     */
    public static final String TYPE_ID = "common_CreateResult";
    
    /**
     * Names the attributes handled for this class; isSupportedBy returns true for every NMVersion,
     * so no attribute is filtered out by version.
     */
    public enum Attributes implements Versioned {
        status, result, domainError, domainInputValidationErrors, domainWarnings;
        
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isSupportedBy(final NMVersion version) {
            // all versions supported for this enum
            return true;
        }
    }
    
    
    /**
     * Used by Engine.create and deepCopy; all state is left to Result.
     */
    public CreateResult() {
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String typeId() {
        return TYPE_ID;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String typeId(final Class<?> invokerClass) {
        // Gives this class's id when asked for CreateResult itself or for its direct superclass
        // Result, so a caller typed at either level gets the same id; any other invoker class is
        // resolved by Result.
        if (invokerClass == CreateResult.class || invokerClass == CreateResult.class.getSuperclass()) {
            return TYPE_ID;
        }
        return super.typeId(invokerClass);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object deltaId() {
        // The instance itself is returned as its delta identity, not any attribute value.
        return this;
    }
    
    @Override
    public boolean isSupportedBy(final NMVersion version) {
        // Accepted by every NMVersion.
        return true;
    }
    
    @Override
    public int hashCode() {
        
        // No fields of its own, so the hash comes entirely from Result.
        return super.hashCode();
    }
    
    /**
     * Takes a deep copy of this <code>CreateResult</code> instance object.
     * 
     * @return a deep copy of this object
     */
    public CreateResult<T> copy() {
        // Opens a new IEM CopyContext for a top-level copy; code already inside a copy should call
        // deepCopy with its existing context instead.
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }
    
    public static final class Engine //NOPMD
            extends Result.Engine {
        /**
         * Shared engine built with isAbstract false and isFinal true, matching this final class.
         */
        public static final Engine instance = new Engine(CreateResult.class, false, true);
        
        
        /**
         * Constructor.
         * 
         * @param type the <code>Class</code> of the object to manage
         * @param isAbstract determines whether we manages an abstract type
         */
        protected Engine(final Class<?> type, final boolean isAbstract, final boolean isFinal) {
            super(type, isAbstract, isFinal);
        }
        
        @Override
        protected void initialise() {
            // No attribute engines of its own; all attribute setup happens in Result.Engine.
            super.initialise();
        }
        
        @Override
        public CreateResult create() {
            return new CreateResult();
        }
    }
    
    @Override
    public ClassTypeDelta delta(final ModelObject other, final DeltaContext context) {
        ClassTypeDelta delta = null;
        
        // The (this, other) pair keys the context's visited record, so meeting the same pair again
        // during a recursive delta returns the stored result instead of recursing.
        final IdentityPair<ModelObject> idPair = new IdentityPair<ModelObject>(this, other);
        
        if (context.wasVisited(idPair)) {
            delta = (ClassTypeDelta) context.getVisitedDetails(idPair);
        } else {
            // Marked before any comparison so that a cycle leading back to this pair stops at the
            // check above.
            context.setVisited(idPair);
            
            // A null other gives a null delta with left FALSE for this side and right TRUE for the
            // null other side.
            if (other == null) {
                delta = new ClassTypeDelta();
                final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(other.typeId())) {
                delta = new ClassTypeDelta();
                final StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(other.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            } else {
                // Equal type ids let other be cast to CreateResult; the attribute deltas all come
                // from Result.
                final List<AttributeDelta> attributeDeltaList = deltaAttributes((CreateResult) other, context);
                
                // A null list means no attribute differs, so delta stays null and equal objects
                // give no delta.
                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    
                    final AttributeDelta[] attributeDeltas =
                            new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }
            
            // Only a non-null delta is stored against the pair.
            if (delta != null) {
                context.setVisitedDetails(idPair, delta);
            }
        }
        
        return delta;
    }
    
    protected List<AttributeDelta> deltaAttributes(final CreateResult other, final DeltaContext context) {
        // attributes in super class
        
        return super.deltaAttributes(other, context);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean deepEquals(final ComplexModelObject other, final EqualsContext context) {
        // The same instance is equal at once. Otherwise Result compares the inherited attributes,
        // and the instanceof check then rejects a different Result subclass whose attributes
        // match.
        boolean isEquals = (this == other); // the simple test
        
        if (!isEquals) {
            isEquals = super.deepEquals(other, context);
            
            if (isEquals) {
                isEquals = (other instanceof CreateResult); // NOPMD
            }
        }
        
        return isEquals;
    }
    
    @Override
    public CreateResult<T> deepCopy(final CopyContext context) {
        // Creates an empty instance and lets Result copy the inherited attributes through the
        // caller's context, so nested copies share one context.
        CreateResult<T> result = new CreateResult<>();
        
        deepCopyAttributes(result, context);
        
        return result;
    }
    
    protected void deepCopyAttributes(final CreateResult copy, final CopyContext context) {
        // attributes in super class
        super.deepCopyAttributes(copy, context);
    }
    
    @Override
    public ClassTypeValidationError validate(final ValidateContext context, final NMVersion version) {
        ClassTypeValidationError result = null;
        
        // An object already visited in this context returns its stored result, so a shared or
        // cyclic reference is validated once.
        if (context.wasVisited(this)) {
            result = (ClassTypeValidationError) context.getVisitedDetails(this);
        } else {
            // Marked visited before validateClass runs, so recursion back to this object reads the
            // stored entry instead of looping.
            context.setVisited(this);
            
            result = validateClass(context, version);
            
            context.setVisitedDetails(this, result);
        }
        
        return result;
    }
    
    @Override
    protected ClassTypeValidationError validateClass(final ValidateContext context, final NMVersion version) {
        // Errors from Result form the base. ClassTypeEngine.add then merges in this class's
        // attribute, class and domain errors, all null here, under this type id.
        ClassTypeValidationError validationError = super.validateClass(context, version);
        
        final List<AttributeValidationError> attributeErrorList =
                validateAttributes(context, version);
        
        String[] emErrors = null;
        Map<String, List<ValidationError>> domainErrors = null;
        
        validationError =
                ClassTypeEngine.add(typeId(), validationError, attributeErrorList, emErrors,
                        domainErrors);
        
        return validationError;
    }
    
    /**
     * Has no attributes of its own, so it returns null, which ClassTypeEngine.add receives as no
     * attribute errors.
     */
    private static List<AttributeValidationError> validateAttributes(final ValidateContext context, final NMVersion version) {
        // no attributes to validate
        
        return null;
    }
}
