/*
 * Holds one IATA season as an id string, a season, a short year with its own null flag, and a date
 * period. It gives the season deep equality, validation, copying and delta operations. Each of
 * these hands its per-attribute work to the AttributeEngine fields of the singleton Engine, which
 * initialise fills with one engine per attribute. Validation and delta walks record visited
 * objects in the context they receive, so a repeated visit in the same walk returns the stored
 * result instead of recomputing it. The year is kept as a primitive plus _yearNull, so every
 * method that reads the year also checks or carries that flag.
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
import selveria.cfmu.common.em.engine.EnumTypeEngine;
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
 * IATA Season
 * 
 */
public final class IATASeason implements ModelClass
{
    private static final long serialVersionUID = 1;
    
    /**
     * The type id for this model class.
     */
    @SuppressWarnings("unchecked")
    public static final String TYPE_ID = "common_IATASeason";

    /**
     * @return the fully qualified name of this class's type - {@link #TYPE_ID}
     */
    @SuppressWarnings("unchecked")
    public String typeId() {
        return TYPE_ID;
    }

    /**
     * The instance itself serves as its own delta identity.
     */
    public Object deltaId() {
    	return this;
    }

    /**
     * @param invokerClass the calling class
     * @return fully qualified name of this instance's type
     */
    @SuppressWarnings("unchecked")
    public String typeId(Class<?> invokerClass) {
        // The invoker class is ignored, so every caller gets TYPE_ID.
        return typeId();
    }


	private String _id;
	private Season _season;
	/**
	 * Meaningful only while _yearNull is false. setYearNull leaves the old number here, but
	 * getYear, hashCode and the delta code ignore it in that state.
	 */
	private short _year;
	/**
	 * Starts true, so a new instance has no year until setYear is called. A plain 0 could not tell
	 * an unset year from year 0.
	 */
	private boolean _yearNull = true;
	private DatePeriod _period;
  
    
    /**
     * Creates a new instance of type IATASeason
     */
    public IATASeason() {
		
    }
    
    /**
     * @param id the attribute IATASeason._id to set.
     */
    public void setId(String  id) {        
        this._id = id;
    }
    
    /**
     * @return the attribute IATASeason._id.
     */
    public String  getId() {        
        return _id;
    } 

    /**
     * @param season the attribute IATASeason._season to set.
     */
    public void setSeason(Season  season) {        
        this._season = season;
    }
    
    /**
     * @return the attribute IATASeason._season.
     */
    public Season  getSeason() {        
        return _season;
    } 

    /**
     * @param year the attribute IATASeason._year to set.
     */
    public void setYear(short  year) {        
        this._year = year;
        // Clearing the flag makes the stored value visible; a later setYearNull hides it again.
        _yearNull = false;
    }
    
    /**
     * @return the attribute IATASeason._year.
     */
    public short  getYear() {
        // An unset year throws instead of returning whatever number happens to be stored.
        if (_yearNull) throw new UndefinedPrimitiveFieldException("year");
        return _year;
    }
    
    /**
     * Set this field to its default/Null value (meaning undefined).
     */
    public void setYearNull() {
        _yearNull = true;
    }
    
    /**
     * @return <code>true</code> if this field is default/Null (meaning undefined), <code>false</code> 
     *  otherwise.
     */
    public boolean isYearNull() {
        return _yearNull;
    }

    /**
     * @param period the attribute IATASeason._period to set.
     */
    public void setPeriod(DatePeriod  period) {        
        this._period = period;
    }
    
    /**
     * @return the attribute IATASeason._period.
     */
    public DatePeriod  getPeriod() {        
        return _period;
    } 

    /**
     * Get the hash code for this object, computed from the id, season
     * and year attributes.
     * 
     * @return the hash code for this instance
     */
    public int hashCode() {
        // Sums the id hash, the season hash shifted left 4 bits and the year shifted left 8 bits.
        // For a year of 2011 the last term is 2011 << 8 = 514816, and an unset year adds 0. The
        // period is not part of the hash, so seasons that differ only in period share a hash code.
        int code = 0;
        int shift = 0;
        code += (_id != null ? _id.hashCode() : 0) << shift; shift += 4;
        code += ((_season != null) ? _season.hashCode() : 0) << shift; shift += 4;
        code += (((_yearNull ? 0 : _year) << shift)); shift += 4;
        return code;
    }
    
    /**
     * Compares this and the specified object for deep equality.
     * 
     * @param obj the object to compare
     * @return true if equal
     */
    public final boolean equals(Object obj) {
        // Anything that is not a ComplexModelObject is unequal without further checks. Otherwise
        // the comparison goes to deepEquals with a fresh IEM context.
        if (obj instanceof ComplexModelObject)
            return deepEquals((ComplexModelObject) obj, new EqualsContext(ExchangeModelType.IEM));
        else
            return false;
    }

    /**
     * Version assumed by the validate overloads that take no version argument.
     */
    private static final NMVersion CURRENT_VERSION =
		NMVersion.getNMVersion(24, 0, 0);

    public final ClassTypeValidationError validate(String role)
	{
		return validate(role, CURRENT_VERSION);
	}

    /**
     * Wraps the role in a ValidateContext with the DEFAULT validation context before running the
     * full validation.
     */
    public final ClassTypeValidationError validate(String role, NMVersion version)
	{
		return validate(new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role),
					 version);
	}

    public ClassTypeValidationError validate(ValidateContext context) {
        return validate(context, CURRENT_VERSION);
    }  

    /**
     * Starts a delta walk with a fresh IEM context, so no visited state is shared with earlier
     * calls.
     */
    public final ClassTypeDelta delta(ModelObject obj) {
        return delta(obj, new DeltaContext(ExchangeModelType.IEM));
    }

    public IATASeason copy() {
        return deepCopy(new CopyContext(ExchangeModelType.IEM));
    }
    
    /**
     * Enumeration type for attributes of class IATASeason.
     */
    public enum Attributes implements Versioned {
        /**
         * These constants name the four attributes, and deltaAttributes queries the class delta
         * policy with them.
         */
        id,
        season,
        year,
        period;

        /**
         * Every attribute reports itself as supported by any version.
         */
        public boolean isSupportedBy(NMVersion version)
        {
			return true;
        }
    }

    /**
     * validateClass asks this before it adds an unsupported-version error; every version passes
     * here.
     */
    public boolean isSupportedBy(NMVersion version) {
        return true;
    }

    /**
     * Compares to an equivalent object for deep (value only) equality.
     * @param obj the object to compare
     * @param context the context in which this takes place
     * @return true if the specified object is equal to this
     */
    public boolean deepEquals(ComplexModelObject obj, EqualsContext context) {
        // Identity short-circuits to true; otherwise only another IATASeason can be equal. The &&
        // chain stops at the first attribute engine that reports a difference, and the year is
        // compared together with both null flags.
        boolean  equals = (this == obj);
        if (!equals && obj instanceof IATASeason) {
            IATASeason that = (IATASeason) obj;
            equals = Engine.instance._id.deepEquals(this._id, that._id, context) &&
                     Engine.instance._season.deepEquals(this._season, that._season, context) &&
                     Engine.instance._year.deepEquals(this._year, this._yearNull, that._year, that._yearNull, context) &&
                     Engine.instance._period.deepEquals(this._period, that._period, context);
        }
        return equals;
    }    
        
    public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        // The object is marked visited before validateClass runs, so a cycle back to it in the
        // same walk takes the cached branch instead of recursing without end. The final result is
        // stored as its details afterwards.
        if (context.wasVisited(this))
            error = (ClassTypeValidationError)context.getVisitedDetails(this);
        else {
            context.setVisited(this);
            error = validateClass(context, version);
            context.setVisitedDetails(this, error);
        }
        return error;
    }
  
    protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
        ClassTypeValidationError error = null;
        if (!isSupportedBy(version)) {
			error = new ClassTypeValidationError();
			error.setUnsupportedVersion(version.format(3));
	    }
        List<AttributeValidationError> attrErrList = validateAttributes(context, version);
        String[] emElementErrorsStr = null;
        Map<String, List<ValidationError>> validationErrorsStr = null;
        // Combines the type id, the optional version error and the attribute errors into one
        // result. The element-error and validation-error arguments are always null here.
        return ClassTypeEngine.add(typeId(), error, attrErrList, emElementErrorsStr, validationErrorsStr);
    }

    private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version)
    {
        // Starts as null and is threaded through AttributeEngine.add for each attribute in
        // declaration order. The year call passes the null flag so its engine can tell an unset
        // year from a stored number.
        List<AttributeValidationError> errList = null;
        errList = AttributeEngine.add(errList, Engine.instance._id.validate(this._id, context, version));
        errList = AttributeEngine.add(errList, Engine.instance._season.validate(this._season, context, version));
        errList = AttributeEngine.add(errList, Engine.instance._year.validate(this._year, this._yearNull, context, version));
        errList = AttributeEngine.add(errList, Engine.instance._period.validate(this._period, context, version));
        return errList;
    }
    
    public IATASeason deepCopy(CopyContext context) {
        IATASeason copy = new IATASeason();
        deepCopyAttributes(copy, context);
        return copy;
    }
    
    protected void deepCopyAttributes(IATASeason copy, CopyContext context) {
        copy._id = (String)Engine.instance._id.deepCopy(this._id, context);
        copy._season = (Season)Engine.instance._season.deepCopy(this._season, context);
        // The short is copied by value; a primitive needs no engine.
        copy._year = this._year;
        // The constructor leaves _yearNull true, so without copying the flag a copy of a season
        // with a set year would report its year as undefined.
        copy._yearNull = this._yearNull;
        copy._period = (DatePeriod)Engine.instance._period.deepCopy(this._period, context);
    }
    
    
    public ClassTypeDelta delta(ModelObject obj, DeltaContext context)
    {
        ClassTypeDelta delta = null;
        // The pair of this and obj is the visited key, so the same comparison reached twice in one
        // walk reuses its recorded delta.
        IdentityPair<ModelObject> identityPair =
			new IdentityPair<ModelObject>(this, obj);

        if (context.wasVisited(identityPair))
			delta = (ClassTypeDelta)
				context.getVisitedDetails(identityPair);
        else
        {
			context.setVisited(identityPair);

			// A null target yields a null delta, with left false for this object and right true
			// for the missing argument.
			if (obj == null)
			{
				delta = new ClassTypeDelta();
				BooleanTypeDelta nullDelta = new BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE);
				nullDelta.setRight(Boolean.TRUE);
				delta.setNullDelta(nullDelta);
			}
			else if (!this.typeId().equals(obj.typeId()))
			{
				// Different types - difference recorded.

				delta = new ClassTypeDelta();
				StringTypeDelta typeIdDelta = new StringTypeDelta();
				typeIdDelta.setLeft(this.typeId());
				typeIdDelta.setRight(obj.typeId());
				delta.setTypeIdDelta(typeIdDelta);
			}
			else
			{
				// Both the same class.
				List<AttributeDelta> attrDeltas = deltaAttributes((IATASeason)obj, context);
				// A null list means no attribute differs, so delta stays null and null is returned
				// to signal no difference.
				if (attrDeltas != null)
				{
					delta = new ClassTypeDelta();
					delta.setTypeId(this.typeId());
					AttributeDelta[] deltaArray =
					new AttributeDelta[attrDeltas.size()];
					attrDeltas.toArray(deltaArray);
					delta.setAttributeDeltas(deltaArray);
				}
			}

			// Only a found difference is stored, so a no-difference result leaves no details
			// behind for this pair.
			if (delta != null)
				context.setVisitedDetails(identityPair, delta);
        }

        return delta;

    }


    protected List<AttributeDelta> deltaAttributes(IATASeason obj, DeltaContext context)
	{
        List<AttributeDelta> attrDeltas = null;

        // Without a policy for TYPE_ID, every attribute is compared with its engine's default
        // algorithm.
        ClassDeltaPolicy classPolicy=
	  context.getPolicy(TYPE_ID);

        if (classPolicy==null)
        {
			attrDeltas = 
				AttributeEngine.add(attrDeltas,
						Engine.instance._id.delta(this._id, obj._id, context));	      
			attrDeltas = 
				AttributeEngine.add(attrDeltas,
						Engine.instance._season.delta(this._season, obj._season, context));	      
			attrDeltas = 
				AttributeEngine.add(attrDeltas,
						Engine.instance._year.delta(this._yearNull ? null : Short.valueOf(this._year), obj._yearNull ? null : Short.valueOf(obj._year), context));	      
			attrDeltas = 
				AttributeEngine.add(attrDeltas,
						Engine.instance._period.delta(this._period, obj._period, context));	      
        }
        else
        {
			// With a policy, only the attributes it contains are compared, each with the algorithm
			// the policy assigns to it. An attribute left out of the policy never produces a
			// delta.
			if (classPolicy.containsAttribute(Attributes.id))
			{
				TypeDeltaAlgorithm typeAlgorithm =
					classPolicy.getTypeDeltaAlgorithm(Attributes.id);
			    
				attrDeltas = 
					AttributeEngine.add(attrDeltas,
							Engine.instance._id.delta(this._id, obj._id, typeAlgorithm, context));	      
			}
			if (classPolicy.containsAttribute(Attributes.season))
			{
				TypeDeltaAlgorithm typeAlgorithm =
					classPolicy.getTypeDeltaAlgorithm(Attributes.season);
			    
				attrDeltas = 
					AttributeEngine.add(attrDeltas,
							Engine.instance._season.delta(this._season, obj._season, typeAlgorithm, context));	      
			}
			if (classPolicy.containsAttribute(Attributes.year))
			{
				TypeDeltaAlgorithm typeAlgorithm =
					classPolicy.getTypeDeltaAlgorithm(Attributes.year);
			    
				attrDeltas = 
					AttributeEngine.add(attrDeltas,
							Engine.instance._year.delta(this._yearNull ? null : Short.valueOf(this._year), obj._yearNull ? null : Short.valueOf(obj._year), typeAlgorithm, context));	      
			}
			if (classPolicy.containsAttribute(Attributes.period))
			{
				TypeDeltaAlgorithm typeAlgorithm =
					classPolicy.getTypeDeltaAlgorithm(Attributes.period);
			    
				attrDeltas = 
					AttributeEngine.add(attrDeltas,
							Engine.instance._period.delta(this._period, obj._period, typeAlgorithm, context));	      
			}
		}
			    
        return attrDeltas;
    }
    
    /**
     *  Provides access to class engines for this class and any type.
     */
    public static final class Engine extends ClassEngine {
        /**
         * Singleton created when the class loads, with isAbstract false and isFinal true. The
         * per-attribute work in deepEquals, validation, copying and deltas goes through its
         * fields.
         */
        public static final Engine instance = new Engine(IATASeason.class, false, true);  
        /**
         * Like the other attribute engine fields, this is null until initialise assigns it.
         */
        public AttributeEngine<IATASeason.Attributes> _id;
        public AttributeEngine<IATASeason.Attributes> _season;
        public AttributeEngine<IATASeason.Attributes> _year;
        public AttributeEngine<IATASeason.Attributes> _period;
        
        protected Engine(Class<? extends IATASeason> type, boolean isAbstract, boolean isFinal) {
            super(type, isAbstract, isFinal);
        }
        
        /**
         * Builds one AttributeEngine per attribute, each with its own default type engine: typedef
         * engines for id and year, an enum engine for season and a class engine for period. Each
         * also gets fresh, empty maps of contextual engines and optionality, while all four share
         * one affectingContexts set.
         */
        protected void initialise() {
            super.initialise();
            HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
            TypeEngine defaultEngine;
            Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines;
            Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality;
            defaultEngine = new TypedefTypeEngine(IATASeasonIdEngine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _id = new AttributeEngine<IATASeason.Attributes>(IATASeason.Attributes.id, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            defaultEngine = new EnumTypeEngine(Season.Engine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _season = new AttributeEngine<IATASeason.Attributes>(IATASeason.Attributes.season, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            defaultEngine = new TypedefTypeEngine(YearEngine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _year = new AttributeEngine<IATASeason.Attributes>(IATASeason.Attributes.year, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
            defaultEngine = new ClassTypeEngine(DatePeriod.Engine.instance);
            contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
            contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
            _period = new AttributeEngine<IATASeason.Attributes>(IATASeason.Attributes.period, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
        }
        
        /**
         * Factory for an empty instance with no year set.
         */
        public IATASeason create() {
            return new IATASeason();
        }
    }
}
