/*
 * Holds a pair of LastUpdate values, old and current, as a model class of the IEM exchange model,
 * and gives it equality, validation, deep copy and delta against another model object. Each of
 * these operations hands the per-attribute work to the singleton Engine, whose two AttributeEngine
 * fields are built in initialise over LastUpdate.Engine.instance. The short overloads create a
 * fresh IEM context and, for validation, use the 24.0.0 version constant, then call the
 * context-taking forms. Validation and delta record each visited object or object pair in the
 * context, so a repeated visit returns the stored result instead of computing it again.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.AttributeEngine;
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

public final class LastUpdatePair implements ModelClass


{

    private static final long serialVersionUID = 1L;

    /**
     * Compared in delta against o.typeId() to choose between a type-id delta and an
     * attribute-by-attribute comparison.
     */
    public static final String TYPE_ID = "common_LastUpdatePair";

    public String typeId() {
        return TYPE_ID;
    }

    /**
     * The object itself is its delta identity, so there is no separate key derived from its
     * attributes.
     */
    public Object deltaId() {
        return this;
    }

    /**
     * invokerClass is ignored, so every caller gets the same TYPE_ID.
     */
    public String typeId(Class<?> invokerClass) {
        return typeId();
    }

    /**
     * May be null; no check is made here, and null is handed as it is to the engine in equals,
     * validate, copy and delta.
     */
    private LastUpdate _old;

    public void setOld(LastUpdate _old) {
        this._old = _old;
    }

    public LastUpdate getOld() {
        return _old;
    }

    private LastUpdate _current;

    public void setCurrent(LastUpdate _current) {
        this._current = _current;
    }

    public LastUpdate getCurrent() {
        return _current;
    }

    /**
     * Keys used by the AttributeEngine instances and by ClassDeltaPolicy lookups in
     * deltaAttributes; isSupportedBy accepts every version for both.
     */
    public enum Attributes implements Versioned {
        old,
        current;

        public boolean isSupportedBy(NMVersion version) {
            return true;
        }

    }

    @Override
	public int hashCode()
	{
		// Each attribute's hash is shifted 4 bits further left than the one before it, and a null
		// attribute counts as 0; for example, hashes 1 and 1 give 1 + (1 << 4) = 17.
		int code = 0;
		int shift = 0;
		code += (_old != null ? _old.hashCode() : 0) << shift;
		shift += 4;
		code += (_current != null ? _current.hashCode() : 0) << shift;
		shift += 4;
		return code;
	}

    /**
     * Only a ComplexModelObject is compared, through deepEquals with a fresh IEM EqualsContext;
     * any other argument, null included, gives false.
     */
    public final boolean equals(Object o)
    {
        if (o instanceof ComplexModelObject) {
            return deepEquals((ComplexModelObject) o, new EqualsContext(ExchangeModelType.IEM));
        }
        else {
            return false;
        }
    }

    /**
     * Version used by the validate overloads that take no version.
     */
    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    public final ClassTypeValidationError validate(String role)
    {
        return validate(role, CURRENT_VERSION);
    }

    public final ClassTypeValidationError validate(String role, NMVersion version)
    {
        // Wraps the role in a ValidateContext that uses the DEFAULT validation context.
        return validate(new ValidateContext(ExchangeModelType.IEM,
                ValidationContext.DEFAULT, role), version);
    }
    
    public ClassTypeValidationError validate(ValidateContext context)
    {
        return validate(context, CURRENT_VERSION);
    }

    public final ClassTypeDelta delta(ModelObject o)
    {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    public LastUpdatePair copy()
    {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }
    
    public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
        // Identical references are equal at once; otherwise the argument must be a LastUpdatePair,
        // and the && stops after old if old already differs, so current is not compared.
        boolean equals = (this == o);
        if (!equals && o instanceof LastUpdatePair) {
            LastUpdatePair that = (LastUpdatePair) o;
            equals = Engine.instance._old.deepEquals(this._old, that._old, context)
                     && Engine.instance._current.deepEquals(this._current, that._current, context);
        }
        return equals;
    }

    public ClassTypeValidationError validate(ValidateContext context, NMVersion version)
    {
        ClassTypeValidationError error = null;
        // Marking this object visited before validateClass runs means a nested revisit during its
        // own validation takes this branch rather than recursing.
        if (context.wasVisited(this)) {
            error = (ClassTypeValidationError) context.getVisitedDetails(this);
        }
        else {
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }
        return error;
    }

    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version)
    {
        ClassTypeValidationError error = null;        
        // isSupportedBy always returns true in this class, so error stays null here and the result
        // comes from the attribute errors alone.
        if (!isSupportedBy(version)) {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(version.format(3));
        } 
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        
        // This class adds no element-level or map-level errors, so null is passed for both.
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;
        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }
    
    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version)
    {
        // The list starts null and each AttributeEngine.add return replaces it, collecting old's
        // result before current's.
        List<AttributeValidationError> errors = null;

        errors = AttributeEngine.add(errors, Engine.instance._old.validate(this._old, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._current.validate(this._current, context, version));

        return errors;
    }

    public LastUpdatePair deepCopy(CopyContext context)
    {
        // A blank instance is created first and then filled through the engines with the same
        // context that was passed in.
        LastUpdatePair copy = new LastUpdatePair();
        deepCopyAttributes(copy, context);
        return copy;
    }

    protected void deepCopyAttributes(LastUpdatePair copy, CopyContext context)
    {
        // The engine returns a general type, so the result is cast back to LastUpdate.
        copy._old =
          (selveria.cfmu.common.iem.LastUpdate) Engine.instance._old.deepCopy(this._old, context);
        copy._current =
          (selveria.cfmu.common.iem.LastUpdate) Engine.instance._current.deepCopy(this._current, context);
    }

    public ClassTypeDelta delta(ModelObject o, DeltaContext context)
    {
        ClassTypeDelta delta = null;
        // The visit key pairs this object with o, so the same comparison made twice in one context
        // is looked up rather than repeated.
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
        if (context.wasVisited(identityPair)) {
            delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
        }
        else {
            context.setVisited(identityPair);
            // Left FALSE and right TRUE record that this side is not null while the other side is.
            if (o == null) {
                delta = new ClassTypeDelta();
                
                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
                
            }
            else if (!typeId().equals(o.typeId())) {
                // A different type id yields only a type-id delta; the attributes are not
                // compared.
                delta = new ClassTypeDelta();
                
                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(o.typeId());
                delta.setTypeIdDelta(typeIdDelta);
                
            }
            else
            {
				// Type ids match, so o is cast and compared attribute by attribute; when the list
				// is null, delta stays null and no difference is reported.
				List<AttributeDelta> attributeDeltaList = this.deltaAttributes((LastUpdatePair) o, context);
				if (attributeDeltaList != null)
				{
					delta = new ClassTypeDelta();
					delta.setTypeId(typeId());
	
					AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
					attributeDeltaList.toArray(attributeDeltas);
					delta.setAttributeDeltas(attributeDeltas);	
				}
            }

            // Only a non-null delta is stored as this pair's details.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }
        return delta;
    }
    
    protected List<AttributeDelta> deltaAttributes(LastUpdatePair that, DeltaContext context)
    {
        List<AttributeDelta> deltas = null;
        
        // With no policy for TYPE_ID, both attributes are compared by default; with a policy, only
        // the attributes it contains are compared, each with the algorithm it names, so a policy
        // that lists only current ignores changes to old.
        ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);
        if (classPolicy == null) {
        
            deltas = AttributeEngine.add(deltas, Engine.instance._old.delta(this._old, that._old, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._current.delta(this._current, that._current, context));

        }
        else {
            if (classPolicy.containsAttribute(Attributes.old)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.old);
                deltas = AttributeEngine.add(deltas, Engine.instance._old.delta(this._old, that._old, algorithm, context));
            }
            if (classPolicy.containsAttribute(Attributes.current)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.current);
                deltas = AttributeEngine.add(deltas, Engine.instance._current.delta(this._current, that._current, algorithm, context));
            }
        }
        
        return deltas;
    }

	/**
	 * Accepts every version, so validateClass never records an unsupported-version error for this
	 * class.
	 */
	public boolean isSupportedBy(NMVersion version) {
		return true;
	}

    /**
     * Singleton that holds one AttributeEngine per attribute; the instance methods above reach
     * both through Engine.instance.
     */
    public static final class Engine extends ClassEngine
    {

        // Singleton instance of the Engine
        public final static Engine instance = new Engine(LastUpdatePair.class, false, true);

        /**
         * Assigned in initialise, not in the constructor.
         */
        public AttributeEngine<Attributes> _old;
        public AttributeEngine<Attributes> _current;

        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        @Override
        protected void initialise()
        {
            super.initialise();
            // affectingContexts is shared by both attribute engines, while each attribute gets its
            // own default ClassTypeEngine and its own empty contextual maps.
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();

            TypeEngine defaultEngine = new ClassTypeEngine(LastUpdate.Engine.instance);
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            this._old = new AttributeEngine(Attributes.old, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            defaultEngine = new ClassTypeEngine(LastUpdate.Engine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            this._current = new AttributeEngine(Attributes.current, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
        }

        /**
         * Returns an instance with both attributes null.
         */
        public LastUpdatePair create()
        {
            return new LastUpdatePair();
        }

    }

}
