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
import selveria.cfmu.common.iem.validation.ManualValidationError;
import selveria.cfmu.common.iem.validation.ValidationContext;
import selveria.cfmu.common.iem.validation.ValidationError;
import selveria.cfmu.cua.NMVersion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A TimePeriod is defined by a start and an end time. Optional flags tell whether the start is excluded from the
 * period and whether the end is included in it.
 */
public final class TimePeriod
    implements
    ModelClass
{

    private static final long serialVersionUID = 1L;


// ******************************************* Helper *******************************************

    private static Helper helper;

    /**
     * Sets the helper used for manual validation.
     * 
     * @param helper
     *            Helper initialisation.
     */
    public static void initialise( final Helper helper )
    {
        // The helper is a static field shared by every TimePeriod. A later call replaces it, and
        // null turns manual validation off.
        TimePeriod.helper = helper;
    }

    public static interface Helper
    {
        /**
         * Validation method, running against the entire set of attributes.
         * 
         * @param obj
         *            Object under validation.
         * @param ctx
         *            Context providing context information such as validation mode.
         * @return Any manual validation errors.
         */
        public ManualValidationError[] validate( final TimePeriod obj, final ValidateContext ctx );
    }


// ******************************************* Element Methods *******************************************

    /**
     * Type identifier.
     */
    public static final String TYPE_ID = "common_TimePeriod";

    public String typeId()
    {
        return TYPE_ID;
    }

    /**
     * The object itself serves as its delta identity.
     */
    public Object deltaId()
    {
        return this;
    }

    /**
     * As for {@link #typeId()} but offers convenience if you're already manipulating the metaclass.
     * 
     * @return Type id.
     */
    public String typeId( final Class< ? > invokerClass )
    {
        // The invoker class is ignored; the result is always TYPE_ID.
        return typeId();
    }


// ******************************************* Attributes *******************************************

    /**
     * Times used to define the start of the time period.
     */
    private int _start;

    /**
     * True while the start attribute is unset.
     */
    private boolean _startNull = true;


    /**
     * Times used to define the end of the time period.
     */
    private int _end;

    /**
     * True while the end attribute is unset.
     */
    private boolean _endNull = true;


    /**
     * Sets the start attribute value.
     * 
     * @param value
     *            time of the start
     */
    public void setStart( final int value )
    {
        // Setting a value always clears the null marker, so one call makes the attribute readable.
        this._start = value;
        _startNull = false;
    }

    /**
     * Retrieves the start attribute value.
     * 
     * @return time of the start
     * 
     * @throws UndefinedPrimitiveFieldException
     *             if {@link #isStartNull() is null}
     */
    public int getStart()
    {
        // A primitive field cannot hold null, so the marker decides: reading an unset start throws
        // instead of returning a leftover value or the default 0.
        if ( _startNull )
        {
            throw new UndefinedPrimitiveFieldException( Attributes.start.name() );
        }

        return _start;
    }

    /**
     * Unsets the start attribute.
     */
    public void setStartNull()
    {
        // Only the marker changes; the old value stays in _start, where deepCopyAttributes still
        // copies it, while getStart throws and hashCode counts it as 0.
        this._startNull = true;
    }

    /**
     * Returns true if the start attribute is not set, false otherwise.
     */
    public boolean isStartNull()
    {
        return _startNull;
    }


    /**
     * Sets the end attribute value.
     * 
     * @param value
     *            time of the end
     */
    public void setEnd( final int value )
    {
        this._end = value;
        _endNull = false;
    }

    /**
     * Retrieves the end attribute value.
     * 
     * @return time of the end
     * 
     * @throws UndefinedPrimitiveFieldException
     *             if {@link #isEndNull() is null}
     */
    public int getEnd()
    {
        if ( _endNull )
        {
            throw new UndefinedPrimitiveFieldException( Attributes.end.name() );
        }

        return _end;
    }

    /**
     * Unsets the end attribute.
     */
    public void setEndNull()
    {
        // As with start, only the marker changes and the old end value stays in _end.
        this._endNull = true;
    }

    /**
     * Returns true if the end attribute is not set, false otherwise.
     */
    public boolean isEndNull()
    {
        return _endNull;
    }


    /**
     * If start is exclusive, then the start time itself does not count in the period.
     */
    private boolean _startExclusive;

    /**
     * True while the startExclusive attribute is unset.
     */
    private boolean _startExclusiveNull = true;


    /**
     * If start is exclusive, then the start time itself does not count in the period.
     * 
     * @param value
     *            Optional exclusive start flag
     */
    public void setStartExclusive( final boolean value )
    {
        this._startExclusive = value;
        _startExclusiveNull = false;
    }

    /**
     * If start is exclusive, then the start time itself does not count in the period.
     * 
     * @return Optional exclusive start flag
     * 
     * @throws UndefinedPrimitiveFieldException
     *             if {@link #isStartExclusiveNull() is null}
     */
    public boolean getStartExclusive()
    {
        if ( _startExclusiveNull )
        {
            throw new UndefinedPrimitiveFieldException( Attributes.startExclusive.name() );
        }

        return _startExclusive;
    }

    /**
     * Unsets the startExclusive attribute.
     */
    public void setStartExclusiveNull()
    {
        this._startExclusiveNull = true;
    }

    /**
     * Returns true if the startExclusive attribute is not set, false otherwise.
     */
    public boolean isStartExclusiveNull()
    {
        return _startExclusiveNull;
    }


    /**
     * If end is inclusive, then END counts in the aggregated time whereas if end is exclusive then END does not count in
     * the aggregated time.
     */
    private boolean _endInclusive;

    /**
     * True while the endInclusive attribute is unset.
     */
    private boolean _endInclusiveNull = true;


    /**
     * If end is inclusive, then END counts in the aggregated time whereas if end is exclusive then END does not count in
     * the aggregated time.
     * 
     * @param value
     *            Optional inclusive end flag
     */
    public void setEndInclusive( final boolean value )
    {
        this._endInclusive = value;
        _endInclusiveNull = false;
    }

    /**
     * If end is inclusive, then END counts in the aggregated time whereas if end is exclusive then END does not count in
     * the aggregated time.
     * 
     * @return Optional inclusive end flag
     * 
     * @throws UndefinedPrimitiveFieldException
     *             if {@link #isEndInclusiveNull() is null}
     */
    public boolean getEndInclusive()
    {
        if ( _endInclusiveNull )
        {
            throw new UndefinedPrimitiveFieldException( Attributes.endInclusive.name() );
        }

        return _endInclusive;
    }

    /**
     * Unsets the endInclusive attribute.
     */
    public void setEndInclusiveNull()
    {
        this._endInclusiveNull = true;
    }

    /**
     * Returns true if the endInclusive attribute is not set, false otherwise.
     */
    public boolean isEndInclusiveNull()
    {
        return _endInclusiveNull;
    }


    @Override
    public int hashCode()
    {
        int hash = 0;

        int shift = 0;
        // Only start and end feed the hash. The two flags are left out, and an unset start or end
        // counts as 0. Example: start 10 and end
        // 20 give 10 + (20 << 4) = 10 + 320 = 330. Large values overflow and wrap silently in int
        // arithmetic.
        hash += ( (_startNull ? 0 : _start) << shift );
        shift += 4;
        hash += ( (_endNull ? 0 : _end) << shift );
        shift += 4;
        return hash;
    }

    @Override
    public final boolean equals( final Object obj )
    {
        // Any ComplexModelObject is passed on, but deepEquals returns true only for the same
        // instance or for another TimePeriod whose four attributes match. The comparison uses an
        // IEM equality context.
        return ( obj instanceof ComplexModelObject ) ?
                                                       deepEquals( (ComplexModelObject)obj,
                                                                   new EqualsContext( ExchangeModelType.IEM ) )
                                                              : false;
    }


// ******************************************* Validation *******************************************

    private final static NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /**
     * @see selveria.cfmu.common.em.ModelClass#validate(java.lang.String)
     */
    @Override
    public final ClassTypeValidationError validate( final String roleName )
    {
        // Without a version, validation checks against CURRENT_VERSION.
        return validate( roleName, CURRENT_VERSION );
    }

    /**
     * @see selveria.cfmu.common.em.ModelClass#validate(java.lang.String, selveria.cfmu.cua.NMVersion)
     */
    @Override
    public final ClassTypeValidationError validate( final String roleName, final NMVersion version )
    {
        return validate( new ValidateContext( ExchangeModelType.IEM,
                                              ValidationContext.DEFAULT,
                                              roleName ), version );
    }

    /**
     * Validates against the current version.
     */
    @Override
    public ClassTypeValidationError validate( final ValidateContext ctx )
    {
        return validate( ctx, CURRENT_VERSION );
    }


// ******************************************* Comparing & Copying Methods *******************************************

    /**
     * Delta generation with no excludes.
     * 
     * @return Null if both the same, otherwise a delta otherwise.
     */
    @Override
    public final ClassTypeDelta delta( final ModelObject targetObj )
    {
        // Comparison uses a new IEM delta context, so no earlier visits are shared with this call.
        return delta( targetObj, new DeltaContext( ExchangeModelType.IEM ) );
    }


    /**
     * Maximum copy, delegates responsibility for copying to the {@link TimePeriod#deepCopy(CopyContext)}.
     * 
     * @return The copied object.
     */
    @Override
    public TimePeriod copy()
    {
        // Copying uses a new IEM copy context for each call.
        return deepCopy( new CopyContext( ExchangeModelType.IEM ) );
    }


    public boolean deepEquals( final ComplexModelObject obj,
                               final EqualsContext ctx )
    {
        // Identity is checked first, so an object always equals itself without comparing
        // attributes.
        boolean equals = ( this == obj );

        if ( !equals
                && ( obj instanceof TimePeriod ) )
        {
            final TimePeriod that = (TimePeriod)obj;

            // Each engine receives both the value and its null marker, so two unset attributes are
            // judged by the engine and not by their raw fields.
            equals = Engine.instance._start.deepEquals( this._start, this._startNull, that._start, that._startNull, ctx )
                    && Engine.instance._end.deepEquals( this._end, this._endNull, that._end, that._endNull, ctx )
                    && Engine.instance._startExclusive.deepEquals( this._startExclusive, this._startExclusiveNull,
                                                                   that._startExclusive, that._startExclusiveNull, ctx )
                    && Engine.instance._endInclusive.deepEquals( this._endInclusive, this._endInclusiveNull,
                                                                 that._endInclusive, that._endInclusiveNull, ctx );
        }

        return equals;
    }


// ******************************************* Lower level methods *******************************************

    @Override
    public ClassTypeValidationError validate( final ValidateContext ctx, final NMVersion version )
    {
        final ClassTypeValidationError result;

        // Reuse the stored result if this object was already visited.
        if ( ctx.wasVisited( this ) )
        {
            result = (ClassTypeValidationError)ctx.getVisitedDetails( this );
        }
        else
        {
            // The object is marked before validateClass runs, so a re-entrant visit during
            // validation takes the cached branch instead of recursing. The details are stored only
            // after validateClass returns.
            ctx.setVisited( this );
            result = validateClass( ctx, version );

            ctx.setVisitedDetails( this, result );
        }

        return result;
    }


    /**
     * Class-level validation, including attributes and the helper's manual validation.
     * 
     * @param ctx
     *            Context providing additional information such as validation mode.
     * @return Any class-level validation details, including attributes.
     */
    protected ClassTypeValidationError validateClass( final ValidateContext ctx, final NMVersion version )
    {
        ClassTypeValidationError result = null;

        // An unsupported version creates the result early. ClassTypeEngine.add below receives it
        // together with the attribute and manual errors.
        if ( !isSupportedBy( version ) )
        {
            result = new ClassTypeValidationError();
            result.setUnsupportedVersion( version.format( 3 ) );
        }

        final List< AttributeValidationError > attributeValidationErrorList = validateAttributes( ctx, version );
        final String[] emElementErrorsStr;

        // Nothing fills this map here, so ClassTypeEngine.add always receives null for it.
        Map< String, List< ValidationError > > validationErrors = null;

        ManualValidationError[] emElementErrors;

        // Every validation context falls into the default branch, so attribute and manual checks
        // run the same way in all modes.
        switch ( ValidationContext.get( ctx ) )
        {

            default:

                // Hand-written validation through the helper, if one is set.
                emElementErrors = null;
                // With no helper set, manual validation is skipped and only attribute errors
                // count.
                if ( helper != null )
                {
                    emElementErrors = helper.validate( this, ctx );
                }

                // A validation error has occurred which is added to the class errors.
                if ( emElementErrors != null )
                {
                    // Collect the names of the manual errors.
                    emElementErrorsStr = new String[emElementErrors.length];

                    for ( int i = 0; i < emElementErrors.length; i++ )
                    {
                        // Only the error names are passed on, not the ManualValidationError
                        // objects.
                        emElementErrorsStr[i] = emElementErrors[i].name();
                    }
                }
                else
                {
                    emElementErrorsStr = null;
                }

                result = ClassTypeEngine.add( typeId(), result,
                                              attributeValidationErrorList, emElementErrorsStr, validationErrors );
        }

        return result;
    }

    /**
     * Attribute-level validation. This method does not consider validation of any associations.
     * 
     * @param ctx
     *            Context providing additional information such as validation mode.
     * @return Any attribute-level validation details.
     */
    private List< AttributeValidationError > validateAttributes( final ValidateContext ctx, final NMVersion version )
    {
        List< AttributeValidationError > attributeErrors = null;

        // Each attribute engine receives the null marker along with the value, so presence is
        // judged there and not from the raw field.
        attributeErrors = AttributeEngine.add(
                                               attributeErrors,
                                               Engine.instance._start.validate( this._start, _startNull, ctx, version ) );
        attributeErrors = AttributeEngine.add(
                                               attributeErrors,
                                               Engine.instance._end.validate( this._end, _endNull, ctx, version ) );
        attributeErrors = AttributeEngine.add(
                                               attributeErrors,
                                               Engine.instance._startExclusive.validate( this._startExclusive,
                                                                                         _startExclusiveNull, ctx,
                                                                                         version ) );
        attributeErrors = AttributeEngine.add(
                                               attributeErrors,
                                               Engine.instance._endInclusive.validate( this._endInclusive,
                                                                                       _endInclusiveNull, ctx, version ) );

        return attributeErrors;
    }


// ******************************************* Lower level methods *******************************************

    /**
     * Maximum copy, delegates responsibility for copying the attributes.
     * 
     * @see #deepCopyAttributes(TimePeriod, CopyContext)
     * @return The copied object.
     */
    @Override
    public TimePeriod deepCopy( final CopyContext cc )
    {
        // The new instance starts with all four attributes unset until deepCopyAttributes
        // overwrites them.
        final TimePeriod result = new TimePeriod();

        // Class attributes.
        deepCopyAttributes( result, cc );

        return result;
    }

    /**
     * Copies all attributes of the current object to the specified clone.
     * 
     * @param clone
     *            object which is inititalized with the values currently set to this object
     */
    protected void deepCopyAttributes( final TimePeriod clone,
                                       final CopyContext ctx )
    {
        // Values and null markers are copied in pairs, so the copy reports the same set or unset
        // state as the source, including any leftover raw value behind a set marker.
        clone._start = this._start;
        clone._startNull = this._startNull;


        clone._end = this._end;
        clone._endNull = this._endNull;


        clone._startExclusive = this._startExclusive;
        clone._startExclusiveNull = this._startExclusiveNull;


        clone._endInclusive = this._endInclusive;
        clone._endInclusiveNull = this._endInclusiveNull;

    }


    @Override
    public ClassTypeDelta delta( final ModelObject targetObj,
                                 final DeltaContext ctx )
    {
        ClassTypeDelta result = null;

        // The visit is keyed on this object and the target together, so the same object compared
        // against different targets is tracked separately.
        final IdentityPair< ModelObject > identityPair = new IdentityPair< ModelObject >( this, targetObj );

        // Is this object being compared as part of an aggregation?
        if ( ctx.wasVisited( identityPair ) )
        {
            result = (ClassTypeDelta)ctx.getVisitedDetails( identityPair );
        }
        else
        {
            // The pair is marked before comparing, so a re-entrant comparison of the same pair
            // takes the cached branch instead of recursing.
            ctx.setVisited( identityPair );

            // A missing target is reported as a null delta, with left FALSE for this object and
            // right TRUE for the absent target.
            if ( targetObj == null )
            {
                result = new ClassTypeDelta();

                final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
                nullDelta.setLeft( Boolean.FALSE );
                nullDelta.setRight( Boolean.TRUE );
                result.setNullDelta( nullDelta );
            }

            // Different types - only the type ids are compared
            else if ( !typeId().equals( targetObj.typeId() ) )
            {
                // When the type ids differ, only the type id delta is reported and no attribute is
                // compared.
                result = new ClassTypeDelta();

                final StringTypeDelta typeIdDelta = new StringTypeDelta();
                typeIdDelta.setLeft( typeId() );
                typeIdDelta.setRight( targetObj.typeId() );
                result.setTypeIdDelta( typeIdDelta );
            }

            // Same type - compare attribute by attribute.
            else
            {
                // The cast relies on the type id check above.
                final List< AttributeDelta > attributeDeltaList = deltaAttributes( (TimePeriod)targetObj, ctx );

          // A null list means no attribute differed. The result then stays null, which is how
          // equal objects produce no delta.
          if ( attributeDeltaList != null )
          {
            result = new ClassTypeDelta();
            result.setTypeId( typeId() );

            final AttributeDelta[] diffs = new AttributeDelta[attributeDeltaList.size()];
            attributeDeltaList.toArray( diffs );
            result.setAttributeDeltas( diffs );
          }
            }

            // Details are stored only for a non-null delta. An unchanged pair is still marked
            // visited but has nothing stored.
            if ( result != null )
            {
                ctx.setVisitedDetails( identityPair, result );
            }
        }

        return result;
    }


    /**
     * Delta generation (attributes).
     * 
     * @param targetObj
     *            Target model object to compare to this model object.
     * @param ctx
     *            Context providing additional information such as delta policies.
     */
    protected List< AttributeDelta > deltaAttributes( final TimePeriod targetObj,
                                                      final DeltaContext ctx )
    {
        List< AttributeDelta > attributeDeltas = null;

        final ClassDeltaPolicy classPolicy = ctx.getPolicy( TYPE_ID );

        // Without a policy all four attributes are compared with the default algorithm. With a
        // policy, only the attributes it lists are compared, each with its own algorithm, and an
        // unlisted attribute never appears in the delta.
        if ( classPolicy == null )
        {
            // An unset attribute is passed as null rather than its raw field, so a change between
            // set and unset counts as a difference even when the raw values match.
            attributeDeltas = AttributeEngine.add(
                    attributeDeltas,
                    Engine.instance._start.delta( _startNull ? null : _start, targetObj._startNull ? null
                                                                                                   : targetObj._start,
                                                   ctx ) );
            attributeDeltas = AttributeEngine.add(
                    attributeDeltas,
                    Engine.instance._end.delta( _endNull ? null : _end, targetObj._endNull ? null
                                                                                          : targetObj._end, ctx ) );
            attributeDeltas = AttributeEngine.add(
                    attributeDeltas,
                    Engine.instance._startExclusive.delta( _startExclusiveNull ? null : _startExclusive,
                                                            targetObj._startExclusiveNull ? null
                                                                                            : targetObj._startExclusive,
                                                            ctx ) );
            attributeDeltas = AttributeEngine.add(
                    attributeDeltas,
                    Engine.instance._endInclusive.delta( _endInclusiveNull ? null : _endInclusive,
                                                          targetObj._endInclusiveNull ? null : targetObj._endInclusive,
                                                          ctx ) );
        }
        else
        {

            if ( classPolicy.containsAttribute( Attributes.start ) )
            {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm( Attributes.start );
                attributeDeltas = AttributeEngine.add(
                        attributeDeltas,
                        Engine.instance._start.delta( _startNull ? null : _start, targetObj._startNull ? null
                                                                                                      : targetObj._start,
                                                       algorithm, ctx ) );
            }

            if ( classPolicy.containsAttribute( Attributes.end ) )
            {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm( Attributes.end );
                attributeDeltas = AttributeEngine.add(
                        attributeDeltas,
                        Engine.instance._end.delta( _endNull ? null : _end, targetObj._endNull ? null
                                                                                                 : targetObj._end,
                                                     algorithm, ctx ) );
            }

            if ( classPolicy.containsAttribute( Attributes.startExclusive ) )
            {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm( Attributes.startExclusive );
                attributeDeltas = AttributeEngine.add(
                        attributeDeltas,
                        Engine.instance._startExclusive.delta( _startExclusiveNull ? null : _startExclusive,
                                                                targetObj._startExclusiveNull ? null
                                                                                                : targetObj._startExclusive,
                                                                algorithm, ctx ) );
            }

            if ( classPolicy.containsAttribute( Attributes.endInclusive ) )
            {
                final TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm( Attributes.endInclusive );
                attributeDeltas = AttributeEngine.add(
                        attributeDeltas,
                        Engine.instance._endInclusive.delta( _endInclusiveNull ? null : _endInclusive,
                                                              targetObj._endInclusiveNull ? null
                                                                                           : targetObj._endInclusive,
                                                              algorithm, ctx ) );
            }

        }


        return attributeDeltas;
    }


// ******************************************* Management Methods *******************************************

    /**
     * Attributes of a time period.
     */
    public static enum Attributes implements Versioned {

        /**
         * getStart, getEnd and the flag getters use these constant names in their exception
         * messages.
         */
        start, end, startExclusive, endInclusive;

  /**
   * Every attribute is accepted by every version.
   */
  public boolean isSupportedBy(NMVersion version)
  {
    return true;
  }
    }

    public boolean isSupportedBy(NMVersion version)
    {
      return true;
  }

    /**
     * Engine that provides the management methods.
     */
    public final static class Engine
        extends ClassEngine
    {

        /**
         * The single instance is created when Engine is first initialised. Its flags say
         * TimePeriod is not abstract and is final, which matches the class declaration.
         */
        public final static Engine instance = new Engine( TimePeriod.class, false, true );


        public AttributeEngine< Attributes > _start;

        public AttributeEngine< Attributes > _end;

        public AttributeEngine< Attributes > _startExclusive;

        public AttributeEngine< Attributes > _endInclusive;


        /**
         * Constructor
         * 
         * @param type
         *            Type that this engine manipulates.
         * @param isAbstract
         *            Flag indicating whether this class is abstract.
         * @param isFinal
         *            Flag indicating whether this class is final.
         */
        protected Engine( final Class< ? > type,
                          final boolean isAbstract,
                          final boolean isFinal )
        {
            super( type, isAbstract, isFinal );

        }

        @Override
        protected void initialise()
        {
        super.initialise();
              
// This one empty set is shared by all four attribute engines.
final HashSet< selveria.cfmu.common.em.engine.ValidationContext > affectingContexts = new HashSet<>();


            
      // Start and end each get their own TypedefTypeEngine over TimeEngine.instance. The
      // contextual maps stay empty, so no validation context has its own engine or presence rule.
      final TypeEngine startDefaultEngine = new TypedefTypeEngine( TimeEngine.instance );
      final Map< selveria.cfmu.common.em.engine.ValidationContext, TypeEngine > startContextualEngines = 
                                 new HashMap<>();
      
      final Map< selveria.cfmu.common.em.engine.ValidationContext, AttributePresence > startContextualOptionality =
                              new HashMap<>();
      
      // The second argument is false for start and end and true for the two flags, which the class
      // documentation calls optional.
      _start = new AttributeEngine< Attributes >( TimePeriod.Attributes.start,
                                       false,
                                       startDefaultEngine,
                                       startContextualEngines,
                                       startContextualOptionality,
                                       affectingContexts);
                  

      
                  
      final TypeEngine endDefaultEngine = new TypedefTypeEngine( TimeEngine.instance );
      final Map< selveria.cfmu.common.em.engine.ValidationContext, TypeEngine > endContextualEngines = 
                                 new HashMap<>();
      
      final Map< selveria.cfmu.common.em.engine.ValidationContext, AttributePresence > endContextualOptionality =
                              new HashMap<>();
      
      _end = new AttributeEngine< Attributes >( TimePeriod.Attributes.end,
                                       false,
                                       endDefaultEngine,
                                       endContextualEngines,
                                       endContextualOptionality,
                                       affectingContexts);
                  

      
                  
      // The two flags use plain boolean engines.
      final TypeEngine startExclusiveDefaultEngine = new BooleanTypeEngine();
      final Map< selveria.cfmu.common.em.engine.ValidationContext, TypeEngine > startExclusiveContextualEngines = 
                                 new HashMap<>();
      
      final Map< selveria.cfmu.common.em.engine.ValidationContext, AttributePresence > startExclusiveContextualOptionality =
                              new HashMap<>();
      
      _startExclusive = new AttributeEngine< Attributes >( TimePeriod.Attributes.startExclusive,
                                       true,
                                       startExclusiveDefaultEngine,
                                       startExclusiveContextualEngines,
                                       startExclusiveContextualOptionality,
                                       affectingContexts);
                  

      
                  
      final TypeEngine endInclusiveDefaultEngine = new BooleanTypeEngine();
      final Map< selveria.cfmu.common.em.engine.ValidationContext, TypeEngine > endInclusiveContextualEngines = 
                                 new HashMap<>();
      
      final Map< selveria.cfmu.common.em.engine.ValidationContext, AttributePresence > endInclusiveContextualOptionality =
                              new HashMap<>();
      
      _endInclusive = new AttributeEngine< Attributes >( TimePeriod.Attributes.endInclusive,
                                       true,
                                       endInclusiveDefaultEngine,
                                       endInclusiveContextualEngines,
                                       endInclusiveContextualOptionality,
                                       affectingContexts);
                                  }


        @Override
        public TimePeriod create()
        {
            // A new instance has every attribute unset.
            return new TimePeriod();
        }

    }


}
