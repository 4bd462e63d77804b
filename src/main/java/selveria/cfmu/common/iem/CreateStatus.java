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
 * Statuses of a create call.
 */
public enum CreateStatus implements ModelEnum {
    /**
     * Creates done
     */
    OK,
    /**
     * Creates not done relative to an already existing object
     */
    OBJECT_EXISTS,
    /**
     * Creates not done relative to a domain errror
     */
    DOMAIN_ERROR,
    /**
     * If any internal server error occurred, e.g. exception thrown, this value should be used
     */
    INTERNAL_SERVER_ERROR;
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Default version used when validate(role) is called without one: 24.0.0.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
    
    public static final String TYPE_ID = "common_CreateStatus";
    
    /**
     * {@inheritDoc}
     */
    public String typeId() {
        return TYPE_ID;
    }
    
    /**
     * {@inheritDoc}
     */
    public Object deltaId() {
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean isSupportedBy(final NMVersion version) {
        // Every constant is accepted for every version.
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeValidationError validate(final String role) {
        return validate(role, CURRENT_VERSION);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeValidationError validate(final String role, final NMVersion version) {
        // No validation applies to an enum constant, so every validate overload returns null.
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeValidationError validate(final ValidateContext context) {
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeValidationError validate(final ValidateContext context, final NMVersion version) {
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeDelta delta(final ModelObject other) {
        // Each call gets a new IEM delta context, so visited pairs are not shared with other
        // calls.
        return delta(other, new DeltaContext(ExchangeModelType.IEM));
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public EnumTypeDelta delta(final ModelObject other, final DeltaContext context) {
        EnumTypeDelta delta = null;
        
        final IdentityPair<ModelObject> idPair = new IdentityPair<ModelObject>(this, other);
        
        if (context.wasVisited(idPair)) {
            delta = (EnumTypeDelta) context.getVisitedDetails(idPair);
        } else {
            // The pair is marked visited before comparing, so a cycle back to it returns the
            // context's details instead of recursing.
            context.setVisited(idPair);
            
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
            
            // Values are compared by toString(). For an enum with no override, that is the
            // constant name, so OK against OBJECT_EXISTS yields a value delta.
            final String otherValue = (other == null ? null : other.toString());
            final StringTypeDelta valueDelta =
                    StringTypeEngine.instance.delta(toString(), otherValue, context);
            
            if (valueDelta != null) {
                // When only the value differs, the delta is created here to carry it.
                if (delta == null) {
                    delta = new EnumTypeDelta();
                }
                
                delta.setValueDelta(valueDelta);
            }
            
            // Stored even when null, so an equal pair is also recorded as visited with no details.
            context.setVisitedDetails(idPair, delta);
        }
        
        return delta;
    }
    
    /**
     * Engine service object for this class which constructs <code>CreateStatus</code> instances.
     */
    public static final class Engine //NOPMD
            extends EnumEngine {
        /**
         * In general, there should only be one instance of each engine; this is also true for this
         * instance that is shared by all handlers for <code>CreateStatus</code> instances.
         */
        public static final Engine instance = new Engine();
        
        /**
         * As there should be only one instance of this class, the default constructor is private.
         */
        private Engine() {
            super(CreateStatus.class);
        }
        
        /**
         * Creates an array of the appropriate type initialised to the given length.
         * 
         * @param length the length of the created array
         * @return a new array of the appropriate type
         */
        @Override
        public CreateStatus[] createArray(final int length) {
            // Every element of the new array is null.
            return new CreateStatus[length];
        }
    }
}
