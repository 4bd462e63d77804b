/*
 * Abstract base for dynamic backend groups, holding a nullable name and two optional int limits.
 * Each limit is paired with a flag marking it unset. Equality, validation, copying and delta route
 * the values through the per-attribute engines on the Engine singleton, passing the flags so an
 * unset limit is treated as absent. Subclasses supply the version-aware validate and reuse the
 * protected validateClass, deepCopyAttributes and deltaAttributes for the base attributes.
 * discriminator maps an instance to its concrete kind through its type id, and the Engine refuses
 * to create instances of this abstract type.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.UndefinedPrimitiveFieldException;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.AttributeEngine;
import selveria.cfmu.common.em.engine.ClassDeltaPolicy;
import selveria.cfmu.common.em.engine.ClassEngine;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EngineException;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IntTypeEngine;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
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
 * An abstract class representing the base information of a dynamic backend group.
 */
public abstract class DynamicBackendGroup implements ModelClass {

    private static final long serialVersionUID = 1L;
    /**
     * Returned by typeId and used as the key for the delta policy lookup.
     */
    public static final String TYPE_ID = "common_DynamicBackendGroup";

    /**
     * The different types of this specified class
     */
    public enum Discriminator {

        /**
         * A constant name must equal the id that a concrete subclass returns from
         * typeId(DynamicBackendGroup.class) for discriminator to resolve it.
         */
        common_ATFCMSDynamicBackendGroup,
    }

    /**
     * Returns the discriminator of the class <code>value</code>
     * @param value the class for which the discriminator should be returned
     * @return the discriminator of the class <code>value</code>
     */
    public final static Discriminator discriminator(final DynamicBackendGroup value) {
        // valueOf throws IllegalArgumentException when the id matches no constant, and a null
        // value throws NullPointerException. Subclasses must therefore return a listed name from
        // typeId(DynamicBackendGroup.class).
        return Discriminator.valueOf(value.typeId(DynamicBackendGroup.class));
    }
    @Override
    public String typeId() {
        return TYPE_ID;
    }

    @Override
    public Object deltaId() {
        // The object itself is its identity in deltas.
        return this;
    }

    @Override
    public String typeId(Class<?> invokerClass) {
        // Ignores the invoker class; subclasses can override this to answer per caller.
        return typeId();
    }

    /**
      * The name of the backend group
      */
    private String _name;
    /**
      * The buffering limit of the backend group
      */
    private int _maxBuffered;
    /**
     * Starts true, so a new object reports maxBuffered as unset although the int holds 0.
     */
    private boolean _maxBufferedNull = true;
    /**
      * The parallelism limit of the backend group
      */
    private int _maxParallel;
    private boolean _maxParallelNull = true;

    /**
      * The name of the backend group
      */
     public void setName(String _name) {
        // The name has no separate flag; null is its unset state.
        this._name = _name;
     }

    /**
      * The name of the backend group
      */
    public String getName() {
        return _name;
    }

    /**
      * The buffering limit of the backend group
      */
     public void setMaxBuffered(int _maxBuffered) {
        this._maxBuffered = _maxBuffered;
        // Setting always clears the flag. This is the only way to define the value again after
        // setMaxBufferedNull.
        this._maxBufferedNull = false;
     }

    /**
      * The buffering limit of the backend group
      */
    public int getMaxBuffered() {
        if (_maxBufferedNull) {
            // Throws rather than returning the stored int, so callers must check isMaxBufferedNull
            // first.
            throw new UndefinedPrimitiveFieldException("maxBuffered");
        }
        return _maxBuffered;
    }

    /**
      * Mark the field 'maxBuffered' as null
      */
    public void setMaxBufferedNull() {
        // Only the flag changes. The old value stays stored, deepCopyAttributes still copies it,
        // and deltas see null.
        _maxBufferedNull = true;
    }

    /**
      * Query if the field 'maxBuffered' is null or not
      */
    public boolean isMaxBufferedNull() {
        return _maxBufferedNull;
    }

    /**
      * The parallelism limit of the backend group
      */
     public void setMaxParallel(int _maxParallel) {
        this._maxParallel = _maxParallel;
        // Same value-and-flag pairing as setMaxBuffered.
        this._maxParallelNull = false;
     }

    /**
      * The parallelism limit of the backend group
      */
    public int getMaxParallel() {
        // Throws for an unset limit instead of returning the stored int.
        if (_maxParallelNull) {
            throw new UndefinedPrimitiveFieldException("maxParallel");
        }
        return _maxParallel;
    }

    /**
      * Mark the field 'maxParallel' as null
      */
    public void setMaxParallelNull() {
        // Like setMaxBufferedNull, the old value stays in the field.
        _maxParallelNull = true;
    }

    /**
      * Query if the field 'maxParallel' is null or not
      */
    public boolean isMaxParallelNull() {
        return _maxParallelNull;
    }

    @Override
    public int hashCode() {
        // Only the name contributes and the limits are ignored, so groups differing only in limits
        // share a hash. With shift at 0, the result is the name's hashCode, or 0 for a null name.
        int code = 0;
        int shift = 0;
        code += ((this._name != null) ? this._name.hashCode() : 0) << shift;
        shift += 4;
        return code;
    }

    @Override
    public final boolean equals(Object o) {
        // Non-ComplexModelObject arguments and null give false; others go through deepEquals with
        // a fresh IEM context.
        if (o instanceof ComplexModelObject) {
            return deepEquals((ComplexModelObject) o, new EqualsContext(ExchangeModelType.IEM));
        }
        return false;
    }

    /**
     * Version used by the validate overloads that take no version.
     */
    private final static NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    @Override
    public final ClassTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }

    @Override
    public final ClassTypeValidationError validate(String role, NMVersion version) {
        // Builds a context from the default validation context and the role, then calls the
        // subclass's version-aware validate.
        return validate(new ValidateContext(ExchangeModelType.IEM,
                ValidationContext.DEFAULT, role),
                version);
    }

    @Override
    public ClassTypeValidationError validate(ValidateContext context) {
        // Delegates to the subclass implementation with the current version.
        return validate(context, CURRENT_VERSION);
    }

    @Override
    public abstract ClassTypeValidationError validate(ValidateContext context, NMVersion version);

    @Override
    public final ClassTypeDelta delta(ModelObject o) {
        // Creates a fresh IEM DeltaContext per call, so visit records are not shared between
        // separate calls.
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    @Override
    public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
        // Identity short-cuts the comparison. Otherwise any DynamicBackendGroup is compared on the
        // three base attributes only, stopping at the first difference.
        boolean equals = (this == o);
        if (!equals && (o instanceof DynamicBackendGroup)) {
            DynamicBackendGroup that = (DynamicBackendGroup) o;
            // The name has no flag, so only its value goes to the engine; each limit is passed
            // with both flags.
            equals = Engine.instance._name.deepEquals(this._name, that._name, context)
                && Engine.instance._maxBuffered.deepEquals(this._maxBuffered, this._maxBufferedNull, that._maxBuffered, that._maxBufferedNull, context)
                && Engine.instance._maxParallel.deepEquals(this._maxParallel, this._maxParallelNull, that._maxParallel, that._maxParallelNull, context);
        }
        return equals;
    }

    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // isSupportedBy always returns true here, so this class itself never creates an
        // unsupported-version error.
        if (!this.isSupportedBy(version)) {
           error = new ClassTypeValidationError();
           error.setUnsupportedVersion(version.format(3));
        }
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String,List<ValidationError>> validationErrorsStr = null;
        // Merges the version error and the attribute errors under typeId(), which a subclass may
        // override; no element or extra validation errors are passed.
        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
    }

    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
        List<AttributeValidationError> errors = null;
        // The list starts null and passes through AttributeEngine.add for name, maxBuffered and
        // maxParallel, in that order.
        errors = AttributeEngine.add(errors, Engine.instance._name.validate(_name, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._maxBuffered.validate(_maxBuffered, _maxBufferedNull, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._maxParallel.validate(_maxParallel, _maxParallelNull, context, version));
        return errors;
    }

    protected void deepCopyAttributes(DynamicBackendGroup copy, CopyContext context) {
        // The name goes through its engine's deepCopy with the shared context. The limits and
        // their flags are copied directly, keeping unset limits unset.
        copy._name = (String) Engine.instance._name.deepCopy(this._name, context);
        copy._maxBuffered = this._maxBuffered;
        copy._maxBufferedNull = this._maxBufferedNull;
        copy._maxParallel = this._maxParallel;
        copy._maxParallelNull = this._maxParallelNull;
    }

    protected List<AttributeDelta> deltaAttributes(DynamicBackendGroup that, DeltaContext context) {
        List<AttributeDelta> deltas = null;
        // Without a policy for this type, all three attributes are compared with default
        // algorithms. With a policy, only the listed attributes are compared, each with its own
        // algorithm.
        ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);
        if (classPolicy == null) {
            // The name goes in as it is, null when unset.
            deltas = AttributeEngine.add(deltas, Engine.instance._name.delta(this._name, that._name, context));
            // Unset limits go in as null and set ones are boxed. For example, maxBuffered unset
            // here and 10 on the other side gives delta(null, 10, context).
            deltas = AttributeEngine.add(deltas, Engine.instance._maxBuffered.delta(this._maxBufferedNull ? null : this._maxBuffered, that._maxBufferedNull ? null : that._maxBuffered, context));
            deltas = AttributeEngine.add(deltas, Engine.instance._maxParallel.delta(this._maxParallelNull ? null : this._maxParallel, that._maxParallelNull ? null : that._maxParallel, context));
        } else {
            if (classPolicy.containsAttribute(Attributes.name)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.name);
                deltas = AttributeEngine.add(deltas, Engine.instance._name.delta(this._name, that._name, algorithm, context));
            }
            if (classPolicy.containsAttribute(Attributes.maxBuffered)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.maxBuffered);
                deltas = AttributeEngine.add(deltas, Engine.instance._maxBuffered.delta(this._maxBufferedNull ? null : this._maxBuffered, that._maxBufferedNull ? null : that._maxBuffered, algorithm, context));
            }
            if (classPolicy.containsAttribute(Attributes.maxParallel)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.maxParallel);
                deltas = AttributeEngine.add(deltas, Engine.instance._maxParallel.delta(this._maxParallelNull ? null : this._maxParallel, that._maxParallelNull ? null : that._maxParallel, algorithm, context));
            }
        }
        return deltas;
    }

    /**
     * Keys naming the base attributes for delta policies and the attribute engines; every constant
     * supports any version.
     */
    public enum Attributes implements Versioned {
        name,  // The name of the backend group
        maxBuffered,  // The buffering limit of the backend group
        maxParallel;  // The parallelism limit of the backend group

        @Override
        public boolean isSupportedBy(NMVersion version) {
           return true;
        }
    }

    /**
     * Subclasses can override this to restrict versions; here every version passes.
     */
    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    /**
     * Not final, so subclass engines can extend it.
     */
    public static class Engine extends ClassEngine {
        /**
         * Singleton flagged abstract and non-final. Its attribute engines are reached through the
         * static Engine.instance by every method in this class.
         */
        public final static Engine instance = new Engine(DynamicBackendGroup.class, true, false);

        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        /**
         * Null until initialise runs; equals, validation, copy and delta dereference these.
         */
        public AttributeEngine<Attributes> _name;
        public AttributeEngine<Attributes> _maxBuffered;
        public AttributeEngine<Attributes> _maxParallel;

        @Override
        protected void initialise() {
            super.initialise();
            // One set shared by all three attribute engines.
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            TypeEngine defaultEngine;
            Map<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine> contextualEngines;
            Map<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence> contextualOptionality;
            // The name of the backend group
            defaultEngine = new StringTypeEngine(ExchangeModelType.IEM, null, null, false, false, null, null);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence>();
            _name = new AttributeEngine<Attributes>(Attributes.name, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            // The buffering limit of the backend group
            defaultEngine = new IntTypeEngine(null, null, false, false);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence>();
            _maxBuffered = new AttributeEngine<Attributes>(Attributes.maxBuffered, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            // The parallelism limit of the backend group
            defaultEngine = new IntTypeEngine(null, null, false, false);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence>();
            _maxParallel = new AttributeEngine<Attributes>(Attributes.maxParallel, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
        }

        @Override
        public DynamicBackendGroup create() {
           // Always throws, because this type is abstract.
           throw new EngineException("Cannot instantiate abstract class \\'" + DynamicBackendGroup.class.getName() + "\\'");
        }
    }
}
