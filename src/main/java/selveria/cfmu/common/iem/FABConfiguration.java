/*
 * Holds one configuration record made of an anuId string and an optional boolean active flag, and
 * gives it model-wide equality, validation, copying and change detection. Each of these operations
 * has a public entry point that builds a fresh IEM context (and the current version where
 * validation needs one), then runs a recursive form. The recursive form hands every attribute to a
 * per-attribute engine kept in the shared Engine singleton. Validation and delta record each
 * visited object or pair in their context so that repeated or cyclic visits reuse stored results.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.UndefinedPrimitiveFieldException;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.AttributeEngine;
import selveria.cfmu.common.em.engine.BooleanTypeEngine;
import selveria.cfmu.common.em.engine.ClassDeltaPolicy;
import selveria.cfmu.common.em.engine.ClassEngine;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
import selveria.cfmu.common.em.engine.TypedefTypeEngine;
import selveria.cfmu.common.em.engine.ValidateContext;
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

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Model class with two attributes; the primitive active keeps a separate null flag because a
 * boolean field cannot hold null.
 */
public final class FABConfiguration
        implements ModelClass
{
    private static final long serialVersionUID = 1L;


    // essential members
    
    public static final String TYPE_ID = "common_FABConfiguration";

    /**
     * {@inheritDoc}
     */
    @Override
    public String typeId()
    {
        return TYPE_ID;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object deltaId()
    {
        return this;
    }


    public String typeId(Class<?> invokerClass)
    {
        return typeId();
    }

	// all attributes

    public enum Attributes
            implements Versioned
    {
        anuId, 
        active;

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isSupportedBy(NMVersion version)
        {
            return true
                   ;
        }
    }

	// attribute anuId

    private String _anuId;

    public void setAnuId(String _anuId)
    {
        this._anuId = _anuId;
    }

    public String getAnuId()
    {
        return _anuId;
    }

	// attribute active

    private boolean _active;
    // true while active has no value
    private boolean _activeNull = true;

    public void setActive(boolean _active)
    {
        this._active = _active;
        // Any explicit value, false included, marks the attribute as present.
        this._activeNull = false;
    }

    public boolean getActive()
    {
        // Reading an unset value throws instead of returning the default false, so callers must
        // check isActiveNull first or catch UndefinedPrimitiveFieldException.
        if (this._activeNull) 
            throw new UndefinedPrimitiveFieldException("active");
        return _active;
    }

    /**
     * Clears presence only; the stale _active value stays in place but is hidden by the flag.
     */
    public void setActiveNull()
    {
        _activeNull = true;
    }

    public boolean isActiveNull()
    {
        return _activeNull;
    }

    // essential methods


    @Override
    public int hashCode()
    {
        // Only _anuId feeds the hash; with shift still 0 the result is _anuId.hashCode(), or 0
        // when it is null, whatever active holds.
        int code = 0;
        int shift = 0;
        code += (_anuId != null ? _anuId.hashCode() : 0) << shift;
        shift += 4;
        return code;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean equals(Object o)
    {
        // Any argument that is not a ComplexModelObject, null included, yields false; otherwise
        // comparison goes through deepEquals with a new IEM context.
        if (o instanceof ComplexModelObject)
        {
            return deepEquals((ComplexModelObject)o, new EqualsContext(ExchangeModelType.IEM));
        }
        return false;
    }

	// validate operation

    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    @Override
    public final ClassTypeValidationError validate(String role)
    {
        return this.validate(role, FABConfiguration.CURRENT_VERSION);
    }

    @Override
    public final ClassTypeValidationError validate(String role, NMVersion version)
    {
        // Wraps the role in a default-context IEM ValidateContext so that the recursive overload
        // does the work.
        return validate(new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role), version);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ClassTypeValidationError validate(ValidateContext context)
    {
        return this.validate(context, FABConfiguration.CURRENT_VERSION);
    }

	// delta operation

    /**
     * {@inheritDoc}
     */
    @Override
    public final ClassTypeDelta delta(ModelObject o)
    {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

	// copy operation

    /**
     * {@inheritDoc}
     */
    @Override
    public FABConfiguration copy()
    {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    // recursive essential methods

    public boolean deepEquals(ComplexModelObject o, EqualsContext context)
    {
        // Identity short-circuits to true; otherwise only another FABConfiguration can match,
        // compared attribute by attribute.
        boolean equals = this == o; 
        if (!equals && o instanceof FABConfiguration)
        {
            FABConfiguration that = (FABConfiguration)o;
            // The active comparison gets each side's value and null flag, so two unset flags can
            // match even when the hidden values differ.
            equals = 
                Engine.instance._anuId.deepEquals(_anuId, that._anuId, context) && 
                Engine.instance._active.deepEquals(_active, _activeNull, that._active, that._activeNull, context);
        }
        return equals;
    }

	// recursive validation operation

    @Override
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version)
    {
        ClassTypeValidationError error = null;
        // A previously visited object returns its stored result instead of being validated again.
        if (context.wasVisited(this))
        {
            error = (ClassTypeValidationError)context.getVisitedDetails(this);
        }
        else
        {
            // Marked visited before validateClass runs, so a cycle that reaches this object again
            // stops at the check above rather than recursing.
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }
        return error;
    }

    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version)
    {
        ClassTypeValidationError error = null;
        // isSupportedBy always returns true here, so this branch does not run in the current
        // class.
        if (!isSupportedBy(version))
        {
        	error = new ClassTypeValidationError();
        	error.setUnsupportedVersion(version.format(3));
        }
        // Attribute errors are gathered even when the version check failed; element and named
        // validation errors are passed as null because this class defines none.
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;
        error = ClassTypeEngine.add(FABConfiguration.TYPE_ID, error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
        return error;
    }

    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version)
    {
        List<AttributeValidationError> errors = null;
        // Each engine validates its own attribute; the null flag lets the active engine judge
        // presence separately from the boolean value.
        errors = AttributeEngine.add(errors, Engine.instance._anuId.validate(_anuId, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._active.validate(_active, _activeNull, context, version));
        return errors;
    }

	// recursive copy operation

    /**
     * {@inheritDoc}
     */
    @Override
    public FABConfiguration deepCopy(CopyContext context)
    {
        // Copies into a fresh instance; anuId goes through its engine while active and its null
        // flag are copied as plain values.
        FABConfiguration copy = new FABConfiguration();
        deepCopyAttributes(copy, context);
        return copy;
    }

    protected void deepCopyAttributes(FABConfiguration copy, CopyContext context)
    {
        copy._anuId = (String)Engine.instance._anuId.deepCopy(_anuId, context);
        copy._active = _active;
        copy._activeNull = _activeNull;
    }

    // recursive delta operation

    /**
     * {@inheritDoc}
     */
    @Override
    public ClassTypeDelta delta(ModelObject o, DeltaContext context)
    {
        ClassTypeDelta delta = null;
        // The pair of this object and the other one keys the visited record, so the same
        // comparison met twice during recursion yields the stored delta.
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        if (context.wasVisited(identityPair))
        {
            delta = (ClassTypeDelta)context.getVisitedDetails(identityPair);
        }
        else
        {
            context.setVisited(identityPair);
            // A null other side gives a null delta of left false and right true, meaning this side
            // exists and the other side is missing.
            if (o == null)
            {
                delta = new ClassTypeDelta();
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            }
            else if (!typeId().equals(o.typeId()))
            {
                delta = new ClassTypeDelta();
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }
            else
            {
                List<AttributeDelta> attributeDeltaList = deltaAttributes((FABConfiguration)o, context);
                // A null list means no attribute differs, so delta stays null and equal objects
                // produce no delta.
                if (attributeDeltaList != null)
                {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(FABConfiguration.TYPE_ID);
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }
            // Details are stored only when a difference exists.
            if (delta != null)
            {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(FABConfiguration that, DeltaContext context)
    {
        List<AttributeDelta> deltas = null;
        // With no policy registered for this type, every attribute is compared with the default
        // algorithm; with a policy, only the attributes it lists are compared, each with its own
        // algorithm.
        ClassDeltaPolicy classPolicy = context.getPolicy(FABConfiguration.TYPE_ID);
        if (classPolicy == null)
        {
            deltas = AttributeEngine.add(deltas, Engine.instance._anuId.delta(_anuId, that._anuId, context));
            // An unset active is passed as null, so unset versus true compares as null versus
            // Boolean.TRUE rather than false versus true.
            deltas = AttributeEngine.add(deltas, Engine.instance._active.delta(_activeNull ? null : _active, that._activeNull ? null : that._active, context));
        }
        else
        {
            if (classPolicy.containsAttribute(Attributes.anuId))
            {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.anuId);
                deltas = AttributeEngine.add(deltas, Engine.instance._anuId.delta(_anuId, that._anuId, algorithm, context));
            }
            if (classPolicy.containsAttribute(Attributes.active))
            {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.active);
                deltas = AttributeEngine.add(deltas, Engine.instance._active.delta(_activeNull ? null : _active, that._activeNull ? null : that._active, algorithm, context));
            }
        }
        return deltas;
    }

	// Non-essential methods

    public boolean isSupportedBy(NMVersion version)
    {
        return true
               ;
    }

    /**
     * Singleton holding the per-attribute engines; it is registered as a concrete, final class
     * type.
     */
    public static final class Engine
            extends ClassEngine
    {
        public static final Engine instance = new Engine(FABConfiguration.class, false, true);

		public AttributeEngine<FABConfiguration.Attributes> _anuId;
		public AttributeEngine<FABConfiguration.Attributes> _active;

        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal)
        {
            super(type, isAbstract, isFinal);
        }

        @Override
        protected void initialise()
        {
            super.initialise();
            // One empty set of affecting contexts is shared by both attribute engines.
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            {
				// anuId is checked by wrapping AirNavigationUnitIdEngine as a typedef; its
				// contextual engine and optionality maps are empty.
				TypeEngine defaultEngine = new TypedefTypeEngine(AirNavigationUnitIdEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _anuId = new AttributeEngine<FABConfiguration.Attributes>(
                        FABConfiguration.Attributes.anuId,
                        false,
                        defaultEngine,
                        contextualEngines,
                        contextualOptionality,
                        affectingContexts);
            }
            {
				// active uses a plain boolean engine and is built with true where anuId has false
				// as the second argument.
				TypeEngine defaultEngine = new BooleanTypeEngine();
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _active = new AttributeEngine<FABConfiguration.Attributes>(
                        FABConfiguration.Attributes.active,
                        true,
                        defaultEngine,
                        contextualEngines,
                        contextualOptionality,
                        affectingContexts);
            }
        }

        @Override
        public FABConfiguration create()
        {
            // Factory for the engine's ClassEngine role; returns an instance with active unset and
            // anuId null.
            return new FABConfiguration();
        }
    }
}
