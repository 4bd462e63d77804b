/*
 * Holds the attributes shared by dataset model objects and runs equality, validation, copying and
 * delta computation for them through a static class engine. Each of the eleven attributes has its
 * own AttributeEngine in Engine.instance, and deepEquals, validateAttributes, deepCopyAttributes
 * and deltaAttributes walk the attributes in the same fixed order, handing each value to its
 * engine. Three primitive attributes carry a companion null flag, so an unset value can be told
 * apart from zero or false, and it is passed as null into deltas. A static Helper, installed
 * through initialise, adds element-level validation errors, while subclasses supply the abstract
 * validate(context, version).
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
import selveria.cfmu.common.em.engine.EngineException;
import selveria.cfmu.common.em.engine.EnumTypeEngine;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
import selveria.cfmu.common.em.engine.TypedefTypeEngine;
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
 * Abstract, so every instance is a subclass object; Engine.create throws rather than building a
 * Dataset.
 */
public abstract class Dataset implements ModelClass {

    private static final long serialVersionUID = 1L;

    /* -------------------------------------------------------------------------------------
     * static initialiser for this model class 
     * -------------------------------------------------------------------------------------
     */
    private static Helper helper;

    /**
     * Replaces the one helper shared by every Dataset instance in the class loader. Passing null
     * turns off the element-level check in validateClass, which calls the helper only when it is
     * non-null.
     */
    public static void initialise(Helper helper) {
        Dataset.helper = helper;
    }

    /* -------------------------------------------------------------------------------------
     * attribute declarations
     * -------------------------------------------------------------------------------------
     */

    private DatasetType _type;
    private String _name;
    private String _description;
    /**
     * Meaningful only while _availabilityTimeNull is false; the value itself defaults to 0, which
     * the flag keeps from being read as a real time.
     */
    private long _availabilityTime;
    /**
     * Starts true so a fresh object reports availabilityTime as unset; only setAvailabilityTime
     * clears it.
     */
    private boolean _availabilityTimeNull = true;
    private DateTimePeriod _period;
    /**
     * Same pattern as availabilityTime: the boolean is read only when _simulationStartedNull is
     * false, so an unset value is not mistaken for false.
     */
    private boolean _simulationStarted;
    private boolean _simulationStartedNull = true;
    /**
     * Paired with _externalSimulNull the same way; both start as false/true, meaning "no value
     * yet".
     */
    private boolean _externalSimul;
    private boolean _externalSimulNull = true;
    private String _vncId;
    private String _creatorAnu;
    private String _creatorUserId;
    private RoutingContext _routingContext;


    /* -------------------------------------------------------------------------------------
     * interface ModelClass
     * -------------------------------------------------------------------------------------
     */

    public static final String TYPE_ID = "common_Dataset";

    public String typeId() {
        return TYPE_ID;
    }

    /**
     * Returns the object itself as its identity for delta purposes, instead of a key built from
     * its attributes.
     */
    public Object deltaId() {
        return this;
    }

    /**
     * Ignores invokerClass and returns the same identifier as typeId(); discriminator calls this
     * overload, so its result decides which Discriminator constant an instance maps to.
     */
    public String typeId(Class<?> invokerClass) {
        return TYPE_ID;
    }

    /* -------------------------------------------------------------------------------------
     * attribute methods
     * -------------------------------------------------------------------------------------
     */

    public void setType(DatasetType value) {
        _type = value;
    }

    public DatasetType getType() {
        return _type;
    }

    public void setName(String value) {
        _name = value;
    }

    public String getName() {
        return _name;
    }

    public void setDescription(String value) {
        _description = value;
    }

    public String getDescription() {
        return _description;
    }

    /**
     * Storing a value also clears the null flag, so setAvailabilityTime(0) makes the time defined
     * with value 0, not unset.
     */
    public void setAvailabilityTime(long value) {
        _availabilityTime = value;
        _availabilityTimeNull = false;
    }

    /**
     * Throws instead of returning the stale field when unset. Example: a new object throws here;
     * after setAvailabilityTime(5) it returns 5; after setAvailabilityTimeNull() it throws again.
     */
    public long getAvailabilityTime() {
        if (_availabilityTimeNull) {
            throw new UndefinedPrimitiveFieldException("availabilityTime");
        }
        return _availabilityTime;
    }

    /**
     * Raises only the flag; the old value stays in the field but is hidden by the getter, sent as
     * null by deltaAttributes, and copied unchanged by deepCopyAttributes together with the raised
     * flag.
     */
    public void setAvailabilityTimeNull() {
        this._availabilityTimeNull = true;
    }

    public boolean isAvailabilityTimeNull() {
        return _availabilityTimeNull;
    }

    public void setPeriod(DateTimePeriod value) {
        _period = value;
    }

    public DateTimePeriod getPeriod() {
        return _period;
    }

    /**
     * Clears the null flag as well, so setSimulationStarted(false) yields a defined false, which
     * the getter returns instead of throwing.
     */
    public void setSimulationStarted(boolean value) {
        _simulationStarted = value;
        _simulationStartedNull = false;
    }

    /**
     * Throws UndefinedPrimitiveFieldException while the flag is raised, so callers should test
     * isSimulationStartedNull first when the value may be absent.
     */
    public boolean getSimulationStarted() {
        if (_simulationStartedNull) {
            throw new UndefinedPrimitiveFieldException("simulationStarted");
        }
        return _simulationStarted;
    }

    /**
     * Leaves the stored boolean in place; only the flag decides whether it is visible.
     */
    public void setSimulationStartedNull() {
        this._simulationStartedNull = true;
    }

    public boolean isSimulationStartedNull() {
        return _simulationStartedNull;
    }

    /**
     * Clears the null flag as well, so even false counts as an explicit value.
     */
    public void setExternalSimul(boolean value) {
        _externalSimul = value;
        _externalSimulNull = false;
    }

    /**
     * Throws while unset, the same way getSimulationStarted does.
     */
    public boolean getExternalSimul() {
        if (_externalSimulNull) {
            throw new UndefinedPrimitiveFieldException("externalSimul");
        }
        return _externalSimul;
    }

    /**
     * Hides the stored value without erasing it.
     */
    public void setExternalSimulNull() {
        this._externalSimulNull = true;
    }

    public boolean isExternalSimulNull() {
        return _externalSimulNull;
    }

    public void setVncId(String value) {
        _vncId = value;
    }

    public String getVncId() {
        return _vncId;
    }

    public void setCreatorAnu(String value) {
        _creatorAnu = value;
    }

    public String getCreatorAnu() {
        return _creatorAnu;
    }

    public void setCreatorUserId(String value) {
        _creatorUserId = value;
    }

    public String getCreatorUserId() {
        return _creatorUserId;
    }

    public void setRoutingContext(RoutingContext value) {
        _routingContext = value;
    }

    public RoutingContext getRoutingContext() {
        return _routingContext;
    }

    // methods to handle discriminators

    public enum Discriminator {
        common_HostedDataset,
        common_ReferenceDataset
    }

    /**
     * Maps an instance to a constant by the exact string its typeId(Dataset.class) returns.
     * Enum.valueOf throws IllegalArgumentException when that string matches no constant name (the
     * base method returns TYPE_ID, which is not among them), and a null value throws
     * NullPointerException.
     */
    public static Discriminator discriminator(Dataset value) {
        return Dataset.Discriminator.valueOf(value.typeId(Dataset.class));
    }

    /**
     * Mixes only name and routingContext; the other nine attributes do not affect the result. A
     * null field adds 0, and the second hash is shifted left 4 bits. Example: name hash 1 and
     * routingContext hash 2 give 1 + (2 << 4) = 33. The shift and add wrap around in int
     * arithmetic, so large hashes overflow silently.
     */
    public int hashCode() {
        int code = 0;
        int shift = 0;
        code += ((_name != null) ? _name.hashCode() : 0) << shift;
        shift += 4;
        code += ((_routingContext != null) ? _routingContext.hashCode() : 0) << shift;
        shift += 4;
        return code;
    }

    /**
     * Final, so subclasses cannot change it. It accepts any ComplexModelObject but delegates to
     * deepEquals with a fresh IEM EqualsContext, which yields false unless the argument is this
     * same object or a Dataset whose attributes all match.
     */
    public final boolean equals(Object o) {
        return (o instanceof ComplexModelObject) &&
                deepEquals((ComplexModelObject) o, new EqualsContext(ExchangeModelType.IEM));
    }

    /**
     * Version 24.0.0, used by the overloads that take no explicit version.
     */
    private final static NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /* -------------------------------------------------------------------------------------
     * interface ModelObject
     * -------------------------------------------------------------------------------------
     */

    /**
     * Validate this object and its sub-objects.
     * This method will use the <i>current</i> version of the IEM
     *
     * @param role - the role identifier for this <i>object</i> to use in validation
     * @return ClassTypeValidationError containing details of any problems found in
     *         this object or null if no problems are detected
     */
    public final ClassTypeValidationError validate(String role) {
        // Chains to the two-argument overload with CURRENT_VERSION, so callers that omit a version
        // always validate against 24.0.0.
        return validate(role, CURRENT_VERSION);
    }

    /**
     * Validate this object and its sub-objects.
     *
     * @param role    - the role identifier for this <i>object</i> to use in validation
     * @param version - the <i>version</i> of the IEM with which this <i>object</i> should be validated
     * @return ClassTypeValidationError containing details of any problems found in
     *         this object or null if no problems are detected
     */
    public final selveria.cfmu.common.iem.validation.ClassTypeValidationError validate(String role, NMVersion version) {
        // Builds a ValidateContext for the IEM with the DEFAULT validation context and the given
        // role, then hands off to the abstract validate(context, version) that each subclass
        // implements.
        return validate(new ValidateContext(ExchangeModelType.IEM,
                ValidationContext.DEFAULT, role),
                version);
    }

    /**
     * Validate this object and its sub-objects.
     * This method will use the <i>current</i> version of the IEM
     *
     * @param context the validation context to use when validating this <i>object</i>
     * @return ClassTypeValidationError containing details of any problems found in
     *         this object or null if no problems are detected
     */
    public ClassTypeValidationError validate(ValidateContext context) {
        // Supplies CURRENT_VERSION to the abstract overload; the context is passed on unchanged.
        return validate(context, CURRENT_VERSION);
    }

    /**
     * Validate this object and its sub-objects.
     *
     * @param context the validation context to use when validating this <i>object</i>
     * @return ClassTypeValidationError containing details of any problems found in
     *         this object or null if no problems are detected
     */
    public abstract ClassTypeValidationError validate(ValidateContext context, NMVersion version);

    /**
     * Final convenience form that delegates to the two-argument delta with a fresh IEM
     * DeltaContext.
     */
    public final selveria.cfmu.common.iem.delta.ClassTypeDelta delta(ModelObject o) {
        return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    /* -------------------------------------------------------------------------------------
     * abstract methods
     * -------------------------------------------------------------------------------------
     */

    /**
     * Deep equality test.  The given object is deemed to be <i>deep</i> equal if it is a Dataset
     * and all its attributes are deep equal to those of this object.
     * <br/>
     * <br/>- the comparison is delegated to the attribute engines using the given {@link selveria.cfmu.common.em.engine.EqualsContext}
     * <br/>- the method returns from the moment it has found the first non-equal attribute<br/>
     *
     * @param o object to test
     * @return true if the given object is deep equal to this object; false, otherwise
     * @see selveria.cfmu.common.em.engine.AttributeEngine
     */
    public boolean deepEquals(ComplexModelObject o, EqualsContext ec) {
        // Reference identity settles the common case at once. A null argument fails both this test
        // and the instanceof test, so it returns false.
        boolean equals = (this == o);
        if (!equals && (o instanceof Dataset)) {
            Dataset that = (Dataset) o;
            // Compares attributes in declaration order and stops at the first engine that reports
            // a difference, so later engines are not called once one pair differs. For the three
            // primitive attributes, both values and both null flags go to the engine, so how an
            // unset value compares is left to that engine.
            equals = (Engine.instance._type.deepEquals(_type, that._type, ec)) &&
                    (Engine.instance._name.deepEquals(_name, that._name, ec)) &&
                    (Engine.instance._description.deepEquals(_description, that._description, ec)) &&
                    (Engine.instance._availabilityTime.deepEquals(_availabilityTime, _availabilityTimeNull, that._availabilityTime, that._availabilityTimeNull, ec)) &&
                    (Engine.instance._period.deepEquals(_period, that._period, ec)) &&
                    (Engine.instance._simulationStarted.deepEquals(_simulationStarted, _simulationStartedNull, that._simulationStarted, that._simulationStartedNull, ec)) &&
                    (Engine.instance._externalSimul.deepEquals(_externalSimul, _externalSimulNull, that._externalSimul, that._externalSimulNull, ec)) &&
                    (Engine.instance._vncId.deepEquals(_vncId, that._vncId, ec)) &&
                    (Engine.instance._creatorAnu.deepEquals(_creatorAnu, that._creatorAnu, ec)) &&
                    (Engine.instance._creatorUserId.deepEquals(_creatorUserId, that._creatorUserId, ec)) &&
                    (Engine.instance._routingContext.deepEquals(_routingContext, that._routingContext, ec));
        }
        return equals;
    }

    /**
     * Validate this object and its sub-objects.
     *
     * @param context the validation context to use when validating this <i>object</i>
     * @return ClassTypeValidationError containing details of any problems found in
     *         this object or null if no problems are detected
     */
    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        // error stays null unless isSupportedBy rejects the version; as written here isSupportedBy
        // always returns true, so only a subclass override can trigger the unsupported-version
        // entry.
        ClassTypeValidationError error = null;
        if (!isSupportedBy(version)) {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(version.format(3));
        }

        // validate attributes
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);

        String[] emElementErrorsStr = null;
        // Never filled in this method and passed to ClassTypeEngine.add as null.
        Map<String, List<ValidationError>> validationErrorsStr = null;

        // validate Exchange Model element
        DatasetValidationError[] emElementErrors = null;
        // The switch has only a default branch, so every validation context takes the same path
        // through the helper.
        switch (ValidationContext.get(context)) {
            default:
                // A missing helper means no element-level errors at all, not a failure.
                if (helper != null) {
                    emElementErrors = helper.validate(this, context);
                }
                // Converts each helper error to its name() string, keeping the helper's order; a
                // null array leaves emElementErrorsStr null.
                if (emElementErrors != null) {
                    emElementErrorsStr = new String[emElementErrors.length];
                    for (int i = 0; i < emElementErrors.length; i++) {
                        emElementErrorsStr[i] = emElementErrors[i].name();
                    }
                }
        }

        // ClassTypeEngine.add combines the type id, the version error, the attribute errors and
        // the element error names into the returned ClassTypeValidationError; the documented
        // contract is null when nothing was found.
        return (ClassTypeEngine.add(typeId(), error,
                attributeValidationErrorList, emElementErrorsStr, validationErrorsStr));
    }

    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
        // Starts from null and threads the list through AttributeEngine.add, whose return value
        // replaces it each time, so the result can stay null when no attribute reports an error.
        List<AttributeValidationError> errors = null;
        errors = AttributeEngine.add(errors, Engine.instance._type.validate(_type, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._name.validate(_name, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._description.validate(_description, context, version));
        // Primitive attributes pass their null flag beside the value, so the engine can check
        // presence for an unset value instead of validating the stale number.
        errors = AttributeEngine.add(errors, Engine.instance._availabilityTime.validate(_availabilityTime, _availabilityTimeNull, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._period.validate(_period, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._simulationStarted.validate(_simulationStarted, _simulationStartedNull, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._externalSimul.validate(_externalSimul, _externalSimulNull, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._vncId.validate(_vncId, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._creatorAnu.validate(_creatorAnu, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._creatorUserId.validate(_creatorUserId, context, version));
        errors = AttributeEngine.add(errors, Engine.instance._routingContext.validate(_routingContext, context, version));
        return errors;
    }

    /**
     * Deep-copies the attributes of <i>this</i> object into the given copy.
     *
     * @param copy    - the object receiving the copied attributes
     * @param context - the CopyContext used by the attribute engines
     */
    protected void deepCopyAttributes(Dataset copy, CopyContext context) {
        // copy must be non-null, since its fields are written directly. Reference-typed attributes
        // go through their engine's deepCopy with the shared CopyContext; the three primitives and
        // their null flags are assigned directly, so an unset value stays unset in the copy.
        copy._type = (DatasetType) Engine.instance._type.deepCopy(_type, context);
        copy._name = (String) Engine.instance._name.deepCopy(_name, context);
        copy._description = (String) Engine.instance._description.deepCopy(_description, context);
        copy._availabilityTime = _availabilityTime;
        copy._availabilityTimeNull = _availabilityTimeNull;
        copy._period = (DateTimePeriod) Engine.instance._period.deepCopy(_period, context);
        copy._simulationStarted = _simulationStarted;
        copy._simulationStartedNull = _simulationStartedNull;
        copy._externalSimul = _externalSimul;
        copy._externalSimulNull = _externalSimulNull;
        copy._vncId = (String) Engine.instance._vncId.deepCopy(_vncId, context);
        copy._creatorAnu = (String) Engine.instance._creatorAnu.deepCopy(_creatorAnu, context);
        copy._creatorUserId = (String) Engine.instance._creatorUserId.deepCopy(_creatorUserId, context);
        copy._routingContext = (RoutingContext) Engine.instance._routingContext.deepCopy(_routingContext, context);
    }

    /**
     * Delta this and another Dataset
     *
     * @param that    the object to compare
     * @param context the delta context to use for the atribute comparison
     * @return a list of attribute deltas
     */
    protected List<AttributeDelta> deltaAttributes(Dataset that, DeltaContext context) {
        // Like validateAttributes, the list starts null and is replaced by each
        // AttributeEngine.add result, so it may come back null when no attribute differs.
        List<AttributeDelta> deltas = null;

        // A policy registered for TYPE_ID switches from comparing every attribute with its default
        // algorithm to comparing only the attributes that policy names, each with its own
        // algorithm.
        ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);
        if (classPolicy == null) {
            deltas = (AttributeEngine.add(deltas, Engine.instance._type.delta(_type, that._type, context)));
            deltas = (AttributeEngine.add(deltas, Engine.instance._name.delta(_name, that._name, context)));
            deltas = (AttributeEngine.add(deltas, Engine.instance._description.delta(_description, that._description, context)));
            // Unset primitives are sent as null and set ones are autoboxed. Example: this time
            // unset and that time 5 passes (null, 5L), so the engine sees a value that appears
            // rather than a change from 0 to 5.
            deltas = (AttributeEngine.add(deltas, Engine.instance._availabilityTime.delta(_availabilityTimeNull ? null : _availabilityTime, that._availabilityTimeNull ? null : that._availabilityTime, context)));
            deltas = (AttributeEngine.add(deltas, Engine.instance._period.delta(_period, that._period, context)));
            deltas = (AttributeEngine.add(deltas, Engine.instance._simulationStarted.delta(_simulationStartedNull ? null : _simulationStarted, that._simulationStartedNull ? null : that._simulationStarted, context)));
            deltas = (AttributeEngine.add(deltas, Engine.instance._externalSimul.delta(_externalSimulNull ? null : _externalSimul, that._externalSimulNull ? null : that._externalSimul, context)));
            deltas = (AttributeEngine.add(deltas, Engine.instance._vncId.delta(_vncId, that._vncId, context)));
            deltas = (AttributeEngine.add(deltas, Engine.instance._creatorAnu.delta(_creatorAnu, that._creatorAnu, context)));
            deltas = (AttributeEngine.add(deltas, Engine.instance._creatorUserId.delta(_creatorUserId, that._creatorUserId, context)));
            deltas = (AttributeEngine.add(deltas, Engine.instance._routingContext.delta(_routingContext, that._routingContext, context)));
        } else {

            // check type
            if (classPolicy.containsAttribute(Attributes.type)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.type);
                deltas = (AttributeEngine.add(deltas, Engine.instance._type.delta(_type, that._type, algorithm, context)));
            }
            // check name
            if (classPolicy.containsAttribute(Attributes.name)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.name);
                deltas = (AttributeEngine.add(deltas, Engine.instance._name.delta(_name, that._name, algorithm, context)));
            }
            // check description
            if (classPolicy.containsAttribute(Attributes.description)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.description);
                deltas = (AttributeEngine.add(deltas, Engine.instance._description.delta(_description, that._description, algorithm, context)));
            }
            // check availabilityTime
            if (classPolicy.containsAttribute(Attributes.availabilityTime)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.availabilityTime);
                // Same null handling as in the no-policy branch, with the policy's algorithm for
                // availabilityTime added.
                deltas = (AttributeEngine.add(deltas, Engine.instance._availabilityTime.delta(_availabilityTimeNull ? null : _availabilityTime, that._availabilityTimeNull ? null : that._availabilityTime, algorithm, context)));
            }
            // check period
            if (classPolicy.containsAttribute(Attributes.period)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.period);
                deltas = (AttributeEngine.add(deltas, Engine.instance._period.delta(_period, that._period, algorithm, context)));
            }
            // check simulationStarted
            if (classPolicy.containsAttribute(Attributes.simulationStarted)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.simulationStarted);
                deltas = (AttributeEngine.add(deltas, Engine.instance._simulationStarted.delta(_simulationStartedNull ? null : _simulationStarted, that._simulationStartedNull ? null : that._simulationStarted, algorithm, context)));
            }
            // check externalSimul
            if (classPolicy.containsAttribute(Attributes.externalSimul)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.externalSimul);
                deltas = (AttributeEngine.add(deltas, Engine.instance._externalSimul.delta(_externalSimulNull ? null : _externalSimul, that._externalSimulNull ? null : that._externalSimul, algorithm, context)));
            }
            // check vncId
            if (classPolicy.containsAttribute(Attributes.vncId)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.vncId);
                deltas = (AttributeEngine.add(deltas, Engine.instance._vncId.delta(_vncId, that._vncId, algorithm, context)));
            }
            // check creatorAnu
            if (classPolicy.containsAttribute(Attributes.creatorAnu)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.creatorAnu);
                deltas = (AttributeEngine.add(deltas, Engine.instance._creatorAnu.delta(_creatorAnu, that._creatorAnu, algorithm, context)));
            }
            // check creatorUserId
            if (classPolicy.containsAttribute(Attributes.creatorUserId)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.creatorUserId);
                deltas = (AttributeEngine.add(deltas, Engine.instance._creatorUserId.delta(_creatorUserId, that._creatorUserId, algorithm, context)));
            }
            // check routingContext
            if (classPolicy.containsAttribute(Attributes.routingContext)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.routingContext);
                deltas = (AttributeEngine.add(deltas, Engine.instance._routingContext.delta(_routingContext, that._routingContext, algorithm, context)));
            }
        }
        // May be null when nothing was compared or nothing differed.
        return deltas;
    }

    /**
     * Attribute identifiers for this class
     */
    public enum Attributes implements Versioned {
        type, name, description, availabilityTime, period,
        simulationStarted, externalSimul, vncId, creatorAnu, creatorUserId, routingContext;

        /**
         * Every attribute is accepted for every version, so version checks never exclude an
         * attribute of this class.
         */
        public boolean isSupportedBy(NMVersion version) {
            return true;
        }
    }

    /**
     * This class is supported by every version.
     */
    public boolean isSupportedBy(NMVersion version) {
        // Not final, so a subclass can narrow the supported versions; validateClass consults it
        // before validating attributes.
        return true;
    }

    /**
     * A singleton class construct responsible for validating one or more <i>association fields</i>
     * pertaining to this <i>class</i>.
     */
    public interface Helper {

        /**
         * Validates one or more <i>association</i> fields of this model class.
         *
         * @param object  the object to validate
         * @param context the validation context
         * @return an array of all <i>association field</i> validation errors encounterd during
         *         validation or <code>null</code> if no errors occured
         */
        public DatasetValidationError[] validate(Dataset object, ValidateContext context);
    }

    /**
     * Class engine for the common.Dataset model class
     */
    public static class Engine extends ClassEngine {

        /**
         * Created when Engine is first initialised; the flags passed mark it abstract and not
         * final, matching Dataset.
         */
        public static final Engine instance = new Engine(Dataset.class, true, false);

        /**
         * These eleven fields stay null until initialise() runs; every Dataset method that
         * compares, validates, copies or deltas dereferences them, so initialise must have
         * completed before any of those are called.
         */
        public AttributeEngine<Attributes> _type;
        public AttributeEngine<Attributes> _name;
        public AttributeEngine<Attributes> _description;
        public AttributeEngine<Attributes> _availabilityTime;
        public AttributeEngine<Attributes> _period;
        public AttributeEngine<Attributes> _simulationStarted;
        public AttributeEngine<Attributes> _externalSimul;
        public AttributeEngine<Attributes> _vncId;
        public AttributeEngine<Attributes> _creatorAnu;
        public AttributeEngine<Attributes> _creatorUserId;
        public AttributeEngine<Attributes> _routingContext;

        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
            super(type, isAbstract, isFinal);
        }

        /**
         * super.initialise() runs first, then one AttributeEngine is built per attribute in
         * declaration order, each from a default TypeEngine, empty per-context engine and
         * optionality maps, and a shared set.
         */
        protected void initialise() {
            super.initialise();
            // A single set instance is handed to all eleven attribute engines, so anything one
            // engine places in it is visible to all of them.
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            // initialise type
            {
                // The type attribute is checked as an enum through DatasetType's engine; the empty
                // map means no validation context overrides that engine.
                TypeEngine defaultEngine = new EnumTypeEngine(DatasetType.Engine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                // The boolean argument is false for type, name, description and period and true
                // for the other seven attributes; keep it consistent when adding or moving an
                // attribute.
                _type = new AttributeEngine<Attributes>(Attributes.type, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise name
            {
                TypeEngine defaultEngine = new TypedefTypeEngine(DatasetNameEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _name = new AttributeEngine<Attributes>(Attributes.name, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise description
            {
                TypeEngine defaultEngine = new TypedefTypeEngine(DatasetDescriptionEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _description = new AttributeEngine<Attributes>(Attributes.description, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise availabilityTime
            {
                // availabilityTime is a long here, but its type engine is a typedef over
                // DateTimeEngine, so its validation follows that engine's rules rather than plain
                // long handling.
                TypeEngine defaultEngine = new TypedefTypeEngine(DateTimeEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _availabilityTime = new AttributeEngine<Attributes>(Attributes.availabilityTime, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise period
            {
                // Nested object attributes such as period and routingContext use a ClassTypeEngine
                // around the nested class's own engine, so their comparison, copying and
                // validation recurse into that class.
                TypeEngine defaultEngine = new ClassTypeEngine(DateTimePeriod.Engine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _period = new AttributeEngine<Attributes>(Attributes.period, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise simulationStarted
            {
                // Each boolean attribute gets its own BooleanTypeEngine instance rather than a
                // shared one.
                TypeEngine defaultEngine = new BooleanTypeEngine();
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _simulationStarted = new AttributeEngine<Attributes>(Attributes.simulationStarted, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise externalSimul
            {
                TypeEngine defaultEngine = new BooleanTypeEngine();
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _externalSimul = new AttributeEngine<Attributes>(Attributes.externalSimul, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise vncId
            {
                // String attributes vncId, creatorAnu and creatorUserId are each wrapped in a
                // typedef engine, so their values are checked by that typedef's rules rather than
                // as plain strings.
                TypeEngine defaultEngine = new TypedefTypeEngine(VNC_IdEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _vncId = new AttributeEngine<Attributes>(Attributes.vncId, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise creatorAnu
            {
                TypeEngine defaultEngine = new TypedefTypeEngine(AirNavigationUnitIdEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _creatorAnu = new AttributeEngine<Attributes>(Attributes.creatorAnu, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise creatorUserId
            {
                TypeEngine defaultEngine = new TypedefTypeEngine(AuthenticatedUserIdEngine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _creatorUserId = new AttributeEngine<Attributes>(Attributes.creatorUserId, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
            // initialise routingContext
            {
                TypeEngine defaultEngine = new ClassTypeEngine(RoutingContext.Engine.instance);
                Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
                Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
                _routingContext = new AttributeEngine<Attributes>(Attributes.routingContext, true, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            }
        }

        /**
         * Always throws EngineException, because Dataset is abstract; concrete instances must come
         * from a subclass's engine.
         */
        public Dataset create() {
            throw new EngineException("Cannot instantiate abstract class \\'selveria.cfmu.common.iem.Dataset\\'");
        }
    }
}
