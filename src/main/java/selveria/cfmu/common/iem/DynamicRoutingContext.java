/*
 * Defines a routing context that adds a dynamic backend group and an application instance address
 * to what RoutingContext carries, and copies, compares, validates and diffs those two fields. Each
 * operation runs the superclass version first and then handles the two attributes through the
 * matching AttributeEngine held by the nested Engine singleton. Those engine fields are assigned
 * only in Engine.initialise, so they stay null until it has run. Validation and delta computation
 * record each visited object, or object pair, in their context. A shared or cyclic reference is
 * then processed once, and later visits reuse the stored result.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ComplexModelObject;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.Versioned;
import selveria.cfmu.common.em.engine.AttributeEngine;
import selveria.cfmu.common.em.engine.ClassDeltaPolicy;
import selveria.cfmu.common.em.engine.ClassTypeEngine;
import selveria.cfmu.common.em.engine.CopyContext;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.em.engine.ValidationContext;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.AttributePresence;
import selveria.cfmu.common.iem.validation.AttributeValidationError;
import selveria.cfmu.common.iem.validation.ClassTypeValidationError;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class DynamicRoutingContext extends RoutingContext
{
    private static final long serialVersionUID = 1;

    /**
     * Identifies this type in type-id comparisons and in the deltas built below.
     */
    public static final String TYPE_ID = "common_DynamicRoutingContext";

    private ATFCMSDynamicBackendGroup _atfcmsGroup;

    private ApplicationInstanceAddress _address;

    public String typeId()
    {
        return TYPE_ID;
    }

    /**
     * The object itself serves as its delta identity, so deltas are keyed by instance rather than
     * by any attribute value.
     */
    public Object deltaId()
    {
        return this;
    }

    /**
     * The class is final, so getClass().getSuperclass() is RoutingContext, and a lookup made on
     * behalf of RoutingContext also yields this subclass's id. Any other invoker class is left to
     * the superclass to resolve.
     */
    public String typeId(Class<?> invokerClass)
    {
        if ( (invokerClass == DynamicRoutingContext.class) || (invokerClass == getClass().getSuperclass()) )
        {
            return DynamicRoutingContext.TYPE_ID;
        }
        else
        {
            return super.typeId(invokerClass);
        }
    }

    public void setAtfcmsGroup(final ATFCMSDynamicBackendGroup atfcmsGroup)
    {
        _atfcmsGroup = atfcmsGroup;
    }

    public ATFCMSDynamicBackendGroup getAtfcmsGroup()
    {
        return _atfcmsGroup;
    }

    public void setAddress(final ApplicationInstanceAddress address)
    {
        _address = address;
    }

    public ApplicationInstanceAddress getAddress()
    {
        return _address;
    }

    /**
     * The hash comes only from the superclass, so neither attribute added here changes it.
     */
    public int hashCode()
    {
        return super.hashCode();
    }

    /**
     * Each call gets a fresh IEM CopyContext, so nothing recorded by one copy operation is seen by
     * the next.
     */
    public DynamicRoutingContext copy()
    {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }

    /**
     * Identical references are equal without further work. Otherwise the superclass comparison
     * must succeed and the other object must be a DynamicRoutingContext. Only then are both
     * attributes compared through their engines, and the result is false as soon as any check
     * fails.
     */
    public boolean deepEquals(ComplexModelObject complexModelObject, EqualsContext context)
    {
        boolean equals = (this == complexModelObject);

        if (!equals &&
            super.deepEquals(complexModelObject, context) &&
            complexModelObject instanceof DynamicRoutingContext)
        {
            DynamicRoutingContext that = (DynamicRoutingContext)complexModelObject;

            equals = Engine.instance._atfcmsGroup.deepEquals(_atfcmsGroup, that._atfcmsGroup, context) &&
                     Engine.instance._address.deepEquals(_address, that._address, context);
        }

        return equals;
    }

    /**
     * The object is marked visited before its class is validated, so a reference cycle leading
     * back here takes the first branch instead of recursing again. The result is stored afterwards
     * so that later visits return it directly.
     */
    public ClassTypeValidationError validate(final ValidateContext context, final NMVersion version)
    {
        ClassTypeValidationError error = null;

        if (context.wasVisited(this))
        {
            error = (ClassTypeValidationError)context.getVisitedDetails(this);
        }
        else
        {
            context.setVisited(this);

            error = validateClass(context, version);

            context.setVisitedDetails(this, error);
        }

        return error;
    }

    /**
     * Merges the superclass error with this class's attribute errors under this type id. Element
     * errors and per-context error maps are passed as null because this class produces neither.
     */
    protected ClassTypeValidationError validateClass(final ValidateContext context, final NMVersion version)
    {
        ClassTypeValidationError error = super.validateClass(context, version);

        List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;

        return ClassTypeEngine.add(typeId(),
                                                             error,
                                                             attributeValidationErrorList,
                                                             emElementErrorsStr,
                                                             validationErrorsStr);
    }

    /**
     * The list starts as null and AttributeEngine.add accumulates into it. Group errors come
     * before address errors.
     */
    private List<AttributeValidationError> validateAttributes(final ValidateContext context,
                                                              final NMVersion version)
    {
        List<AttributeValidationError> errors = null;

        errors = AttributeEngine.add(errors, Engine.instance._atfcmsGroup.validate(_atfcmsGroup, context, version));

        errors = AttributeEngine.add(errors, Engine.instance._address.validate(_address, context, version));

        return errors;
    }


    /**
     * A new empty instance is filled by deepCopyAttributes, which lets the inherited fields be
     * copied by the superclass step.
     */
    public DynamicRoutingContext deepCopy(CopyContext context)
    {
        DynamicRoutingContext copy = new DynamicRoutingContext();

        deepCopyAttributes(copy, context);

        return copy;
    }

    protected void deepCopyAttributes(final DynamicRoutingContext copy, final CopyContext context)
    {
        // Superclass fields are copied first. Each attribute is then deep-copied through its own
        // engine, and the result is cast back to the field's type.
        super.deepCopyAttributes(copy, context);

        copy._atfcmsGroup = (ATFCMSDynamicBackendGroup)Engine.instance._atfcmsGroup.deepCopy(_atfcmsGroup, context);

        copy._address = (ApplicationInstanceAddress)Engine.instance._address.deepCopy(_address, context);

    }

    /**
     * Produces one of three shapes. If the other object is null, the delta carries a null delta
     * (left false, right true). If the type ids differ, it carries both ids. If the types match,
     * it carries the attribute deltas. The visited check on the (this, other) pair stops repeated
     * or cyclic comparisons.
     */
    public ClassTypeDelta delta(ModelObject modelObject, DeltaContext context)
    {
        ClassTypeDelta delta = null;

        final IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, modelObject);

        if (context.wasVisited(identityPair))
        {
            delta = (ClassTypeDelta)context.getVisitedDetails(identityPair);
        }
        else
        {
            context.setVisited(identityPair);

            if (modelObject == null)
            {
                delta = new ClassTypeDelta();
                final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft(Boolean.FALSE);
                nullDelta.setRight(Boolean.TRUE);
                delta.setNullDelta(nullDelta);
            }
            else if (!typeId().equals(modelObject.typeId()))
            {
                delta = new ClassTypeDelta();
                final StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft(typeId());
                typeIdDelta.setRight(modelObject.typeId());
                delta.setTypeIdDelta(typeIdDelta);
            }
            else
            {
                // The type ids match at this point, so the other object is treated as this class.
                List<AttributeDelta> attributeDeltaList = deltaAttributes((DynamicRoutingContext)modelObject, context);

                // When deltaAttributes returns null, no delta object is built and null is
                // returned.
                if (attributeDeltaList != null)
                {
                    delta = new ClassTypeDelta();
                    delta.setTypeId(typeId());
                    AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
                    attributeDeltaList.toArray(attributeDeltas);
                    delta.setAttributeDeltas(attributeDeltas);
                }
            }

            // Only a non-null delta is stored as the pair's visited details.
            if (delta != null)
            {
                context.setVisitedDetails(identityPair, delta);
            }
        }

        return delta;
    }

    protected List<AttributeDelta> deltaAttributes(final DynamicRoutingContext that, final DeltaContext context)
    {
        List<AttributeDelta> deltas = super.deltaAttributes(that, context);
        // A policy registered under TYPE_ID limits which attributes are compared and how each one
        // is compared.
        final ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);

        // With no policy, both attributes are compared with their engines' default algorithm.
        if (classPolicy == null)
        {
        deltas = AttributeEngine.add(deltas,
                                         Engine.instance._atfcmsGroup.delta(_atfcmsGroup, that._atfcmsGroup, context));

        deltas = AttributeEngine.add(deltas,
                                         Engine.instance._address.delta(_address, that._address, context));

        }
        else
        {
            // With a policy, an attribute is compared only if the policy lists it, and then with
            // the algorithm the policy assigns to it.
            if (classPolicy.containsAttribute(Attributes.atfcmsGroup))
            {
                final TypeDeltaAlgorithm typeDeltaAlgorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.atfcmsGroup);

                deltas = AttributeEngine.add(deltas,
                         Engine.instance._atfcmsGroup.delta(_atfcmsGroup, that._atfcmsGroup, typeDeltaAlgorithm, context));
            }

            if (classPolicy.containsAttribute(Attributes.address))
            {
                final TypeDeltaAlgorithm typeDeltaAlgorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.address);

                deltas = AttributeEngine.add(deltas,
                         Engine.instance._address.delta(_address, that._address, typeDeltaAlgorithm, context));
            }

        }
        return deltas;
    }

    /**
     * Attribute names that delta policies use as keys. Every constant reports support for any
     * version.
     */
    public static enum Attributes implements Versioned
    {
        clientServerContext,

        atfcmsGroup,

        address;

        public boolean isSupportedBy(final NMVersion version)
        {
            return true;
        }
    }

    /**
     * Every version is reported as supporting this type.
     */
    public boolean isSupportedBy(final NMVersion version)
    {
        return true;
    }

    /**
     * Holds the per-type engine, with one AttributeEngine for each attribute added by this class.
     */
    public static final class Engine extends RoutingContext.Engine
    {
        /**
         * The singleton is registered with the flags not abstract and final, matching the class
         * declaration.
         */
        public static final Engine instance = new Engine(DynamicRoutingContext.class, false, true);

        public AttributeEngine<Attributes> _atfcmsGroup;

        public AttributeEngine<Attributes> _address;

        protected Engine(final Class<?> type, final boolean isAbstract, final boolean isFinal)
        {
            super(type, isAbstract, isFinal);
        }

        /**
         * Builds each attribute's engine from a ClassTypeEngine wrapping the attribute type's own
         * engine, plus empty contextual engine and optionality maps.
         */
        protected void initialise()
        {
            super.initialise();

            // A single, empty set of affecting contexts is shared by both attribute engines.
            final HashSet<ValidationContext> affectingContexts = new HashSet<ValidationContext>();
            final TypeEngine atfcmsGroupDefaultEngine = new ClassTypeEngine<ATFCMSDynamicBackendGroup>(ATFCMSDynamicBackendGroup.Engine.instance);
            final Map<ValidationContext, TypeEngine> atfcmsGroupContextualEngines = new HashMap<ValidationContext, TypeEngine>();
            final Map<ValidationContext, AttributePresence> atfcmsGroupContextualOptionality = new HashMap<ValidationContext, AttributePresence>();

            _atfcmsGroup = new AttributeEngine<Attributes>(Attributes.atfcmsGroup, false, atfcmsGroupDefaultEngine, atfcmsGroupContextualEngines, atfcmsGroupContextualOptionality, affectingContexts);

            final TypeEngine addressDefaultEngine = new ClassTypeEngine<ApplicationInstanceAddress>(ApplicationInstanceAddress.Engine.instance);
            final Map<ValidationContext, TypeEngine> addressContextualEngines = new HashMap<ValidationContext, TypeEngine>();
            final Map<ValidationContext, AttributePresence> addressContextualOptionality = new HashMap<ValidationContext, AttributePresence>();

            _address = new AttributeEngine<Attributes>(Attributes.address, false, addressDefaultEngine, addressContextualEngines, addressContextualOptionality, affectingContexts);

        }

        /**
         * Returns an empty instance with both attributes unset.
         */
        public DynamicRoutingContext create()
        {
            return new DynamicRoutingContext();
        }


    }
}
