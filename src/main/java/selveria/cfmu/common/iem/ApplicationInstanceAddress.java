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
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.List;
import java.util.Map;

/**
 * Documents an address for a particular instance of a service.
 */
public final class ApplicationInstanceAddress implements ModelClass {

    /* ******** SERIALISATION FIELDS ******** */

    private static final long serialVersionUID = 1L;



    /* ******** IDENTIFIER ******** */

    public static final String TYPE_ID = "common_ApplicationInstanceAddress";
    
    public String typeId() { return TYPE_ID; }
    
    /**
     * Used within deltas (and overridden by sub-classes) to allow different types for attributes, namely
     * {@link ModelClass#deltaId()} returns <code>this</code>. For class hierarchies, this helps identify the
     * type of the parent class.
     */
    public Object deltaId() { return this; }
    
    public String typeId(Class<?> invokerClass) {
            return typeId();
    }



    /* ******** ATTRIBUTES ******** */

    /**
     * Host name
     */
    private String _host;

    /**
     * Port number; whether it is set is tracked by <code>_portNull</code>.
     */
    private int _port;
    /**
     * The port starts out null. setPort clears this flag, and setPortNull sets it again without
     * resetting _port, so _port may hold a stale number.
     */
    private boolean _portNull = true;

    /**
     * Sets the attribute of type String. 
     */
    public void setHost(String host) {
        _host = host;
    }

    /**
     * Gets the attribute of type String. 
     */
    public String getHost() {
        return _host;
    }

    /**
     * Sets the attribute of type Integer. 
     */
    public void setPort(int port) {
        _port = port;
        _portNull = false;
    }

    /**
     * Gets the attribute of type Integer. 
     *
     * @throws UndefinedPrimitiveFieldException if the port is null
     */
    public int getPort() {
        // A null port cannot be returned as a primitive int, so callers must check isPortNull
        // first.
        if (_portNull) {
            throw new UndefinedPrimitiveFieldException("port");
        }
        return _port;
    }

    /**
     * Sets the attribute to null.
     */
    public void setPortNull() {
        _portNull = true;
    }

    /**
     * Indicates whether the attribute is null. The attribute might have been deliberately nulled
     * (via {@link #setPortNull()}) or never been initialised.
     * 
     * @return <code>true</code> if the attribute is null; <code>false</code> otherwise.
     */
    public boolean isPortNull() {
        return _portNull;
    }

    /**
     * Implements a hash code function on the identifying fields of this class.
     *
     * @return the computed hash code
     */
    @Override
    public int hashCode() {
        // The host hash is added unshifted and the port is shifted left by 4. For example, a null
        // host with port 443 gives 443 << 4 = 7088. Overflow wraps silently.
        int code = 0;

        int shift = 0;

        // host
        code += (_host != null ? _host.hashCode() : 0) << shift;
        shift += 4;

        // port
        code += (_portNull ? 0 : _port) << shift;
        shift += 4;

        return code;
    }

    /**
     * Compares two <code>ApplicationInstanceAddress</code> instances.
     *
     * @return if both are the same instance or contain the same (including null) content.
     */
    @Override
    public final boolean equals(Object object) {
        // Any ComplexModelObject is accepted here, but deepEquals returns true only for the same
        // instance or another ApplicationInstanceAddress. Each call uses a fresh EqualsContext.
        if (object instanceof ComplexModelObject) {
            return deepEquals((ComplexModelObject) object, new EqualsContext(ExchangeModelType.IEM));
        } else {
            return false;
        }
    }

    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);
    
    /**
     * Returns whether this instance is supported by the given version of IEM.
     * 
     * @return <code>true</code>
     */
    public boolean isSupportedBy(NMVersion version) {
        // This class and all its attributes are supported at every version, so the
        // unsupported-version branch in validateClass is never taken here.
        return true;
    }
    
    
    /**
     * Validates this instance against the content rules defined for the current version of EM.
     * See {@link #validate(ValidateContext, NMVersion)} for details. 
     * 
     * @param role
     * @return the result of invoking <code>validate</code> with the current NM version
     */
    public final ClassTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }
    
    /**
     * Validates this instance against the content rules defined for the specified version of EM.
     * See {@link #validate(ValidateContext, NMVersion)} for details. 
     * 
     * @param role
     * @param version
     * @return the result of invoking <code>validate</code> with a context consisting of the indicated role and
     * default (empty) properties.
     */
    public final ClassTypeValidationError validate(String role,
                                                      NMVersion version) {
        return validate(new ValidateContext(
                ExchangeModelType.IEM,
                ValidationContext.DEFAULT, role),
                version);
    }
    
    /**
     * Validates this instance against the content rules defined for the current version of EM.
     * See {@link #validate(ValidateContext, NMVersion)} for details. 
     * 
     * @param context
     * @return the result of invoking <code>validate</code> with the current NM version
     */
    public ClassTypeValidationError validate(ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }
    
    
    
    /**
     * Compares two <code>ApplicationInstanceAddress</code> instances returning the differences.
     *
     * @param object the object to compare to this object, which may be null.
     * @return the differences between this object and <code>object</code> given no visiting context.
     */
    public final ClassTypeDelta delta(ModelObject object) {
        return delta(object, new DeltaContext(ExchangeModelType.IEM));
    }



    /**
     * Makes a deep copy of an object. The content of the new object contains copies of references to only read-only objects,
     * but copies of the objects stored in all attributes that aren't read-only.
     *
     * @return the copy of the object
     */
    public ApplicationInstanceAddress copy() {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }




    /**
     * Singleton instance for declaring the engine and reference static content data.
     */
    public static final class Engine extends ClassEngine {
        /**
         * This is a concrete class (isAbstract false) that is final (isFinal true).
         */
        public static final Engine instance = new Engine(ApplicationInstanceAddress.class, false, true);
        public AttributeEngine<Attributes> _host;
        public AttributeEngine<Attributes> _port;

        protected Engine(Class<?> classDomain, boolean isAbstract, boolean isFinal) {
            super(classDomain, isAbstract, isFinal);
        }

        @Override
        protected void initialise() {
            // The superclass is initialised before the attribute engines are built.
            super.initialise();
            {
            java.util.Set<selveria.cfmu.common.em.engine.ValidationContext> contexts;
            selveria.cfmu.common.em.engine.TypeEngine engine;
            java.util.Map<selveria.cfmu.common.em.engine.ValidationContext, selveria.cfmu.common.em.engine.TypeEngine> contextEngines;
            java.util.Map<selveria.cfmu.common.em.engine.ValidationContext, selveria.cfmu.common.iem.validation.AttributePresence> contextOpts;
            // Both attribute engines receive this same empty contexts set, so adding to it would
            // affect host and port alike.
            contexts = new java.util.HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            
            // <attribute name="host">
            
            // No context validation.
            
            engine = new selveria.cfmu.common.em.engine.StringTypeEngine(ExchangeModelType.IEM, 1, 64, false, true, "[a-zA-Z0-9_-]{1,64}", null);
            
            // Context-specific engines.
            contextEngines = new java.util.HashMap<selveria.cfmu.common.em.engine.ValidationContext, selveria.cfmu.common.em.engine.TypeEngine>();
            
            // Context-specific obligations.
            contextOpts = new java.util.HashMap<selveria.cfmu.common.em.engine.ValidationContext, selveria.cfmu.common.iem.validation.AttributePresence>();
            
            
            
            
            // The host must be 1 to 64 characters, all letters, digits, underscore or hyphen.
            _host = new AttributeEngine(Attributes.host, false, engine, contextEngines, contextOpts, contexts);
            // </attribute>
            
            // <attribute name="port">
            
            // No context validation.
            
            engine = new selveria.cfmu.common.em.engine.IntTypeEngine(0, 65536, false, false);
            
            // Context-specific engines.
            contextEngines = new java.util.HashMap<selveria.cfmu.common.em.engine.ValidationContext, selveria.cfmu.common.em.engine.TypeEngine>();
            
            // Context-specific obligations.
            contextOpts = new java.util.HashMap<selveria.cfmu.common.em.engine.ValidationContext, selveria.cfmu.common.iem.validation.AttributePresence>();
            
            
            
            
            // The port is checked by an int engine bounded by 0 and 65536.
            _port = new AttributeEngine(Attributes.port, false, engine, contextEngines, contextOpts, contexts);
            // </attribute>
            }
        }

        @Override
        public ApplicationInstanceAddress create() {
            return new ApplicationInstanceAddress();
        }
    }

    // Attributes enumeration.

    /**
     * Enumeration class for the attributes of <code>ApplicationInstanceAddress</code>. This must be generated within
     * the data model class as it is used in copy and delta operations.
     */
    public enum Attributes implements Versioned {
        /**
         * These constants key the attribute entries in a ClassDeltaPolicy. Renaming one changes
         * which policy entries match.
         */
        host,
        port;

        
        /**
         * Checks whether this attribute is supported by an application of the specified version of IEM.
         */
        @Override
        public boolean isSupportedBy(NMVersion version) {
            // Every attribute is supported at every version.
            return true;
        }
    }

    /**
     * Validates this instance once per context, reusing the result of an earlier visit.
     *
     * @param version the version at which this instance should be validated
     * @return the validation error, or <code>null</code> if there is none
     */
    @Override
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // The instance is marked visited before validating, so a re-entrant visit within the same
        // context does not validate it again. The result, even null, is cached afterwards.
        if (context.wasVisited(this)) {
            error = (ClassTypeValidationError) context.getVisitedDetails(this);
        } else {
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }
        return error;
    }

    /**
     * Validates the version support and the attributes of this instance.
     */
    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        if (!isSupportedBy(version)) {
            error = new ClassTypeValidationError();
            // The unsupported version is reported in its three-part formatted form.
            error.setUnsupportedVersion(version.format(3));
        }
        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        // This class has no element-level or rule-level errors, so only the version error and
        // attribute errors are combined.
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;
        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr,
                validationErrorsStr);
    }

    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
        List<AttributeValidationError> errors = null;
        errors = AttributeEngine.add(errors, Engine.instance._host.validate(_host, context, version));
        // The port is validated together with its null flag, because _port alone cannot show
        // absence.
        errors = AttributeEngine.add(errors, Engine.instance._port.validate(_port, _portNull, context, version));
        return errors;
    }

    @Override
    public ApplicationInstanceAddress deepCopy(CopyContext context) {
        ApplicationInstanceAddress copy = new ApplicationInstanceAddress();

        deepCopyAttributes(copy, context);

        return copy;
    }

    /**
     * Protected method for copying all the attribute values into a copy constructor.
     *
     * @param copy the object into which to copy the attributes of this object.
     * @param context the copy context.
     */
    protected void deepCopyAttributes(ApplicationInstanceAddress copy,
            CopyContext context) {
        copy._host = (String) Engine.instance._host.deepCopy(this._host, context);
        // The primitive port and its flag are copied as they are, including any stale value behind
        // a null flag.
        copy._port = this._port;
        copy._portNull = this._portNull;
    }

    /**
     * @return whether both are the same instance or have equal attributes.
     */
    @Override
    public boolean deepEquals(ComplexModelObject object, EqualsContext context) {
        boolean equal = (this == object);

        if (!equal && object instanceof ApplicationInstanceAddress) {
            ApplicationInstanceAddress that = (ApplicationInstanceAddress) object;


            // Port is compared only when the hosts are equal.
            equal = Engine.instance._host.deepEquals(this._host, that._host, context);
            if (equal) {
                equal = Engine.instance._port.deepEquals(this._port, this._portNull, that._port, that._portNull, context);
            }
        }

        return equal;
    }

    /**
     * Computes the differences to the given object, reusing the result of an earlier visit.
     */
    @Override
    public ClassTypeDelta delta(ModelObject object, DeltaContext context) {
        ClassTypeDelta delta = null;
        IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, object);

        if (context.wasVisited(identityPair)) {
            delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
        } else {
            context.setVisited(identityPair);

            // A null other side records left FALSE for this instance and right TRUE for the absent
            // object. Attributes are not compared.
            if (object == null) {
                // Non-null difference.
                delta = new ClassTypeDelta();

                BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);

                delta.setNullDelta(nullDelta);
            } else if (!typeId().equals(object.typeId())) {
                // Different types.
                delta = new ClassTypeDelta();

                StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(this.typeId());
                typeIdDelta.setRight(object.typeId());

                delta.setTypeIdDelta(typeIdDelta);
            } else {
                // A matching type id is taken to mean the object is an ApplicationInstanceAddress.
                // Any other class with this id would fail the cast.
                List<AttributeDelta> attributeDeltaList = deltaAttributes((ApplicationInstanceAddress) object, context);
                if (attributeDeltaList != null) {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());

                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);

                    delta.setAttributeDeltas(attributeDeltas);
                }
            }

            // Only non-null deltas are cached, so an equal pair is recompared on every visit
            // within the context.
            if (delta != null) {
                context.setVisitedDetails(identityPair, delta);
            }
        }

        return delta;
    }

    /**
     * Protected method for constructing the attribute deltas relative to this object and the one that
     * is passed.
     */
    protected List<AttributeDelta> deltaAttributes(ApplicationInstanceAddress that, DeltaContext context) {
        List<AttributeDelta> deltas = null;

        // Get a policy based on the type id.
        ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);

        // Without a policy for this type, every attribute is compared. With one, only the
        // attributes it lists are compared, each using the algorithm the policy gives.
        if (classPolicy == null) {
            // Process all attributes with the default algorithms.
            deltas = AttributeEngine.add(deltas, Engine.instance._host.delta(this._host, that._host, context));
            // A null port is passed as null instead of its stale int. For example, port 80 against
            // a nulled port compares 80 with null.
            deltas = AttributeEngine.add(deltas, Engine.instance._port.delta(this._portNull ? null : this._port, that._portNull ? null : that._port, context));
        } else {
            // Process only those in the policy, using their algorithms.
            if (classPolicy.containsAttribute(Attributes.host)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.host);
                deltas = AttributeEngine.add(deltas, Engine.instance._host.delta(this._host, that._host, algorithm, context));
            }
            if (classPolicy.containsAttribute(Attributes.port)) {
                TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.port);
                deltas = AttributeEngine.add(deltas, Engine.instance._port.delta(this._portNull ? null : this._port, that._portNull ? null : that._port, algorithm, context));
            }
        }

        return deltas;
    }
}
