/*
 * Models a user role as three string attributes (key, name and description) and gives it the
 * model-object operations: deep equality, validation, deep copy and delta computation. Each
 * operation sends every attribute through the matching AttributeEngine held by the singleton
 * UserRole.Engine, so those engines decide how each attribute is compared, checked and copied.
 * Validation and delta both record the objects they visit in the context they are given, so the
 * same role reached twice in one run is processed once. Overloads without a context build a fresh
 * IEM context, and overloads without a version use 24.0.0.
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
import java.util.Set;

public final class UserRole implements ModelClass {
  
    /**
     * Attribute identifiers used by the attribute engines and by delta policies; isSupportedBy
     * returns true for every constant, so no attribute is excluded for any version.
     */
    public static enum Attributes implements Versioned { key, name, description;
        public boolean isSupportedBy(NMVersion version) {
            return true;
        }
    }
    
    private static final long serialVersionUID = 1L;
    
    public static final String TYPE_ID
        = "common_UserRole";
    
    public String typeId() {
        return TYPE_ID;
    }
    
    /**
     * The instance itself serves as delta identity, so no attribute value takes part in it.
     */
    public Object deltaId() {
        return this;
    }
    
    /**
     * The invoking class is ignored; every caller gets TYPE_ID.
     */
    public String typeId(Class<?> invokerClass) {
        return typeId();
    }
    
    /**
     * @return true
     */
    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    /**
     * Setters store values unchecked; the UserRoleKey typedef rules are applied only when validate
     * runs.
     */
    private String _key;
    
    public void setKey(String _key) {
        this._key = _key;
    }
    
    public String getKey() {
        return _key;
    }


    private String _name;
    
    public void setName(String _name) {
        this._name = _name;
    }
    
    public String getName() {
        return _name;
    }


    private String _description;
    
    public void setDescription(String _description) {
        this._description = _description;
    }
    
    public String getDescription() {
        return _description;
    }


    /**
     * A constant hash stays consistent with the content-based equals whatever the fields hold, but
     * every UserRole falls into the same hash bucket.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Any ComplexModelObject is accepted here, but deepEquals answers false unless o is this same
     * reference or another UserRole; comparison uses a fresh IEM EqualsContext.
     */
    public final boolean equals(Object o) {
        if (o instanceof ComplexModelObject) {
            return deepEquals((ComplexModelObject)o,
                              new EqualsContext(ExchangeModelType.IEM));
        } else return false;
    }

    /**
     * Holds one AttributeEngine per attribute; deepEquals, validate, deepCopy and delta all read
     * these through Engine.instance.
     */
    public static final class Engine extends ClassEngine {
    
        /**
         * Sole engine, marked non-abstract and final.
         */
        public static final Engine instance
            = new Engine(UserRole.class, false, true);
        
        /**
         * The three attribute engines are assigned only in initialise, so they are null until it
         * has run.
         */
        public AttributeEngine<Attributes> _key;
        
        public AttributeEngine<Attributes> _name;
        
        public AttributeEngine<Attributes> _description;
        
        protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
            super(type, isAbstract, isFinal);
        }
        
        protected void initialise() {
            super.initialise();
            
            // One set, left empty here, is shared by all three attribute engines.
            Set<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts
                = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            
        {
            // Key values go through the UserRoleKey typedef; both maps stay empty, so no
            // validation context gets its own engine or presence rule.
            TypeEngine defaultEngine
                = new TypedefTypeEngine(
                    UserRoleKeyEngine.instance);
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines
                = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality
                = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            // The key passes false as the second argument, where name and description pass true.
            _key = new AttributeEngine<Attributes>(Attributes.key,
                                   false,
                                   defaultEngine,
                                   contextualEngines,
                                   contextualOptionality,
                                   affectingContexts);
        }
            
        {
            // Built the same way as the key, but with the UserRoleName typedef and true as the
            // second argument.
            TypeEngine defaultEngine
                = new TypedefTypeEngine(
                    UserRoleNameEngine.instance);
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines
                = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality
                = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _name = new AttributeEngine<Attributes>(Attributes.name,
                                   true,
                                   defaultEngine,
                                   contextualEngines,
                                   contextualOptionality,
                                   affectingContexts);
        }
            
        {
            // Built the same way as the name, using the UserRoleDescription typedef.
            TypeEngine defaultEngine
                = new TypedefTypeEngine(
                    UserRoleDescriptionEngine.instance);
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines
                = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality
                = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _description = new AttributeEngine<Attributes>(Attributes.description,
                                   true,
                                   defaultEngine,
                                   contextualEngines,
                                   contextualOptionality,
                                   affectingContexts);
        }
            
        }
        
        /**
         * Returns a blank role whose three attributes are null.
         */
        public UserRole create() {
            return new UserRole();
        }
    }

    /**
     * Starts from reference equality, so comparing an object with itself skips the attribute
     * checks; a non-UserRole that is not the same reference gives false.
     */
    public boolean deepEquals(ComplexModelObject o,
                              EqualsContext context) {
        boolean equals = this == o;
        
        if (!equals && o instanceof UserRole) {
            UserRole that = (UserRole) o;
            // Short-circuits: key first, then name, then description, stopping at the first
            // attribute whose engine reports a difference.
            equals  = (UserRole.Engine.instance._key.deepEquals(_key, that._key, context) &&
                       UserRole.Engine.instance._name.deepEquals(_name, that._name, context) &&
                       UserRole.Engine.instance._description.deepEquals(_description, that._description, context)
                      );
        }
        return equals;
    }

    /**
     * Version assumed by every validate overload that is not given one.
     */
    private static final NMVersion CURRENT_VERSION =
        NMVersion.getNMVersion(24, 0, 0);
    
    public final ClassTypeValidationError validate(String role) {
        return validate(role, CURRENT_VERSION);
    }

    public final ClassTypeValidationError validate(String role, NMVersion version) {
        // Wraps the caller's role label in an IEM context with the DEFAULT validation context.
        return validate(new ValidateContext(
                               ExchangeModelType.IEM,
                               ValidationContext.DEFAULT,
                               role),
                         version);
    }

    public ClassTypeValidationError validate(ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }
    
    public ClassTypeValidationError validate(ValidateContext context,
                            NMVersion version) {
        ClassTypeValidationError error = null;
        // Cached per object so cyclic graphs are validated once
        if (context.wasVisited(this)) {
            error = (ClassTypeValidationError)context.getVisitedDetails(this);
        } else {
            // The object is marked before validateClass runs, so a nested call on the same object
            // during validation takes the cached branch instead of recursing.
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }
        return error;
    }
    
    protected ClassTypeValidationError validateClass(ValidateContext context,
                                    NMVersion version) {
        ClassTypeValidationError error = null;
        // isSupportedBy returns true, so this branch never runs for UserRole and error is still
        // null when it reaches ClassTypeEngine.add.
        if (!isSupportedBy(version)) {
            error = new ClassTypeValidationError();
            error.setUnsupportedVersion(version.format(3));
        }

        List<AttributeValidationError> attributeValidationErrorList
            = validateAttributes(context, version);

        // No EMElement errors
        String[] emElementErrors = null;

        Map<String, List<ValidationError>>
            validationErrors = null;

        // Combines the class-level error and the attribute errors under this type id; the two
        // nulls stand for no element errors and no named error lists.
        return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList,
                                   emElementErrors, validationErrors);
    }
    
    private List<AttributeValidationError> validateAttributes(ValidateContext context,
                                                       NMVersion version) {
        // Starts from null and lets AttributeEngine.add accumulate results, in the order key,
        // name, description.
        List<AttributeValidationError> errors = null;
        
        errors = AttributeEngine.add(
                     errors,
                     Engine.instance._key.validate(_key, context, version));
        
        errors = AttributeEngine.add(
                     errors,
                     Engine.instance._name.validate(_name, context, version));
        
        errors = AttributeEngine.add(
                     errors,
                     Engine.instance._description.validate(_description, context, version));
        
        return errors;
    }

    /**
     * Uses a fresh IEM CopyContext, so nothing is shared with earlier copies.
     */
    public UserRole copy() {
        return deepCopy(new CopyContext(
                ExchangeModelType.IEM));
    }
    
    public UserRole deepCopy(CopyContext context) {
        // A new instance receives each field through its engine; the String casts throw
        // ClassCastException if an engine returns a non-String.
        UserRole copy = new UserRole();
        deepCopyAttributes(copy, context);
        return copy;
    }
    
    protected void deepCopyAttributes(UserRole copy,
                                      CopyContext context) {
        copy._key = (String)Engine.instance._key.deepCopy(_key, context);
        copy._name = (String)Engine.instance._name.deepCopy(_name, context);
        copy._description = (String)Engine.instance._description.deepCopy(_description, context);
    }

    /**
     * Convenience entry point that starts a fresh IEM DeltaContext.
     */
    public ClassTypeDelta delta(ModelObject o) {
        return delta(o, new DeltaContext(
                ExchangeModelType.IEM));
    }
    
    public ClassTypeDelta delta(ModelObject o,
                                DeltaContext context) {
        ClassTypeDelta delta = null;
        
        {
            // Visited pairs are remembered so cyclic graphs terminate
            IdentityPair<ModelObject> identityPair
                = new IdentityPair<ModelObject>(this, o);
            if (context.wasVisited(identityPair)) {
                delta = (ClassTypeDelta)context.getVisitedDetails(identityPair);
            } else {
                context.setVisited(identityPair);
                
                // A null counterpart is reported only as a null flip (left false, right true),
                // with no attribute comparison.
                if (o == null) {
                    delta = new ClassTypeDelta();
                    BooleanTypeDelta nullDelta
                        = new BooleanTypeDelta();
                    nullDelta.setLeft(Boolean.FALSE);
                    nullDelta.setRight(Boolean.TRUE);
                    delta.setNullDelta(nullDelta);

                } else if (!typeId().equals(o.typeId())) {
                    // Different type ids produce only a type-id delta; attributes are not
                    // compared.
                    delta = new ClassTypeDelta();
                    StringTypeDelta typeIdDelta
                        = new StringTypeDelta();
                    typeIdDelta.setLeft(typeId());
                    typeIdDelta.setRight(o.typeId());
                    delta.setTypeIdDelta(typeIdDelta);

                } else {
                    // This cast is reached only when o reports TYPE_ID.
                    List<AttributeDelta> attributeDeltaList
                        = deltaAttributes((UserRole)o, context);
                    
                    // When deltaAttributes returns null, delta stays null and no ClassTypeDelta is
                    // built.
                    if (attributeDeltaList != null) {
                        delta = new ClassTypeDelta();
                        delta.setTypeId(typeId());
                        AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                        attributeDeltaList.toArray(attributeDeltas);
                        delta.setAttributeDeltas(attributeDeltas);
                    }
                }

                // Only non-null results are recorded; a pair that produced no delta is marked
                // visited but stores no details.
                if (delta != null) {
                    context.setVisitedDetails(identityPair, delta);
                }
            }
        }
        return delta;
    }
    
    /**
     * Which attributes are compared depends on whether the context holds a ClassDeltaPolicy for
     * TYPE_ID.
     */
    protected List<AttributeDelta> deltaAttributes(UserRole that,
                                         DeltaContext context) {
        List<AttributeDelta> deltas = null;
        ClassDeltaPolicy classPolicy
            = context.getPolicy(UserRole.TYPE_ID);
        
            
            // With no policy, all three attributes are compared using the delta overload that
            // takes no algorithm.
            if (classPolicy == null) {
                deltas = AttributeEngine.add(
                        deltas,
                        Engine.instance._key.delta(_key, that._key, context));
                deltas = AttributeEngine.add(
                        deltas,
                        Engine.instance._name.delta(_name, that._name, context));
                deltas = AttributeEngine.add(
                        deltas,
                        Engine.instance._description.delta(_description, that._description, context));
            } else {
                
                // With a policy, only the attributes it lists are compared, each with the
                // algorithm the policy names for it; for example, a policy listing only name
                // ignores changed keys and descriptions.
                if (classPolicy.containsAttribute(Attributes.key)) {
                    TypeDeltaAlgorithm algorithm
                        = classPolicy.getTypeDeltaAlgorithm(Attributes.key);
                    deltas = AttributeEngine.add(
                            deltas,
                            Engine.instance._key.delta(_key, that._key, algorithm, context));
                }
                
                if (classPolicy.containsAttribute(Attributes.name)) {
                    TypeDeltaAlgorithm algorithm
                        = classPolicy.getTypeDeltaAlgorithm(Attributes.name);
                    deltas = AttributeEngine.add(
                            deltas,
                            Engine.instance._name.delta(_name, that._name, algorithm, context));
                }
                
                if (classPolicy.containsAttribute(Attributes.description)) {
                    TypeDeltaAlgorithm algorithm
                        = classPolicy.getTypeDeltaAlgorithm(Attributes.description);
                    deltas = AttributeEngine.add(
                            deltas,
                            Engine.instance._description.delta(_description, that._description, algorithm, context));
                }
                
            }
        
        return deltas;
    }
}
