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
import selveria.cfmu.common.em.engine.FreeTypeEngine;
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
 * Class-level implementation of an exchange model class
 *
 * @see ClassEngine
 */
public class FileVirusScanResult implements ModelClass
{
   /**
    * Need to record class type version number explicitly in order that instances
    * of this class can be deserialized.
    */
   private static final long serialVersionUID = 1L;
   
   /**
    * @return The type identifier of this type
    */
   public String typeId()
   {
      return TYPE_ID;
   }

   public Object deltaId()
   {
      // The delta identity is the instance itself, not a field value.
      return this;
   }

   public String typeId(Class<?> clazz)
   {
      // The class argument is ignored, and the fixed TYPE_ID is always returned.
      return typeId();
   }

   /**
    * Path to the scanned file.
    */
   private String                            _path;

   /**
    * Set the value of path
    */
   public void setPath(String value) { _path = value; }

   /**
    * Get the value of path
    */
   public String getPath() { return _path; }

   /**
    * Indicates whether the scanned file is infected.
    */
   private boolean                            _infected;

   /**
    * Indicator used to track whether the _infected value has been set or is null
    */
   private boolean                            _infectedNull = true;

   /**
    * Set the value of infected
    */
   public void setInfected(boolean value) { _infected = value; _infectedNull = false; }
   /**
    * Get the value of infected
    *
    * @throws UndefinedPrimitiveFieldException if the internal state of this field has not been set
    */
   public boolean getInfected() throws UndefinedPrimitiveFieldException { if (_infectedNull) throw new UndefinedPrimitiveFieldException("infected"); return _infected; }
   /**
    * Used to set the internal state of the _infected value as "undefined"
    */ 
   public void setInfectedNull() { _infectedNull = true; }
   /**
    * Used to query the internal state of the _infected value
    * @return <code>false</code> if internal state has "not null" value, <code>true</code> otherwise
    */
   public boolean isInfectedNull() { return _infectedNull; }
   
   /**
    * Information about the virus scan signature.
    */
   private FileVirusScanSignature                            _signature;

   /**
    * Set the value of signature
    */
   public void setSignature(FileVirusScanSignature value) { _signature = value; }

   /**
    * Get the value of signature
    */
   public FileVirusScanSignature getSignature() { return _signature; }

   /**
    * Attributes enumeration: defines an identifier for each attribute of this class.
    */
   public static enum Attributes implements Versioned
   {
      /**
       * These constant names are the keys used to look up per-attribute delta algorithms in
       * deltaAttributes. They mirror the field names.
       */
      path,
      infected,
      signature;
      public boolean isSupportedBy(NMVersion version)
      {
         // Every attribute is supported in every version.
         return true;
      }
   }

   /**
    * This method returns <code>true</code> for all versions.
    * 
    * @param version
    *           the version against which the support is to be checked
    *
    * @return Whether this exchange model class, in the given <code>version</code>,
    *         supports the use of this type
    */
   public boolean isSupportedBy(NMVersion version)
   {
      return true;
   }

   @Override
   public int hashCode()
   {
      // Only _path feeds the hash. With shift still 0, the result is the path's hash, or 0 when
      // the path is null.
      int result = 0;
      final int shiftSize = 4;
      int shift = 0;
      result += (_path != null ? _path.hashCode() : 0) << shift;
      shift += shiftSize;
      return result;
   }

   @Override
   public final boolean equals(Object obj)
   {
      // Any ComplexModelObject is accepted here. deepEquals then returns false for anything that
      // is neither this same reference nor a FileVirusScanResult.
      if (obj instanceof ComplexModelObject)
      {
          return deepEquals((ComplexModelObject) obj, new EqualsContext(ExchangeModelType.IEM));
      }
      return false;
   }

   /**
    * This is the version used by validate overloads called without one.
    */
   private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

   @Override
   public final ClassTypeValidationError validate(String role)
   {
      return validate(role, CURRENT_VERSION);
   }

   @Override
   public final ClassTypeValidationError validate(String role, NMVersion version)
   {
      return validate(new ValidateContext(ExchangeModelType.IEM,
            ValidationContext.DEFAULT, role), version);
   }

   @Override
   public ClassTypeValidationError validate(ValidateContext context)
   {
      return validate(context, CURRENT_VERSION);
   }

   /**
    * Constructs and returns a delta corresponding to this class and the given
    * <code>m</code> using the default delta context
    *
    * @param m
    *           the class with respect to which this instance is to be delta-ed
    *
    * @return a delta corresponding to this class' difference to the given
    *         <code>m</code>
    */
   @Override
   public final ClassTypeDelta delta(ModelObject m)
   {
      return delta(m, new DeltaContext(ExchangeModelType.IEM));
   }

   @Override
   public FileVirusScanResult copy()
   {
      return deepCopy(new CopyContext(ExchangeModelType.IEM));
   }

   public boolean deepEquals(ComplexModelObject that, EqualsContext context)
   {
      // A same-reference comparison short-circuits. Otherwise the fields are compared in order,
      // and && stops at the first mismatch.
      boolean result = (this == that);
      if ( !result
           && that instanceof FileVirusScanResult)
      {
         FileVirusScanResult other = (FileVirusScanResult) that;
         result = true;
         result = result && Engine.instance._path.deepEquals(_path, other._path, context);
         // The null flags are passed along so that an unset infected value can be told apart from
         // one explicitly set to false.
         result = result && Engine.instance._infected.deepEquals(_infected, _infectedNull, other._infected, other._infectedNull, context);
         result = result && Engine.instance._signature.deepEquals(_signature, other._signature, context);
      }
      return result;
   }

   @Override
   public ClassTypeValidationError validate(ValidateContext context, NMVersion version)
   {
      ClassTypeValidationError error = null;
      // Each object is validated once per context. Revisits, including those through cyclic
      // references, return the stored error.
      if (context.wasVisited(this))
      {
         error = (ClassTypeValidationError) context.getVisitedDetails(this);
      }
      else
      {
         // The object is marked before validateClass runs so that re-entry does not recurse.
         context.setVisited(this);
         error = validateClass(context, version);
         context.setVisitedDetails(this, error);
      }
      return error;
   }

   /**
    * Validate this object at the class level: checks that this class is
    * supported by the given version and validates its attributes.
    *
    * @param version
    *           The version used to resolve versioned types and the validation rules
    *           to be performed
    * @param context
    *           The <code>ValidateContext</code> within which this attribute
    *           should be validated
    *
    * @return The class level validation errors
    */
   protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version)
   {
      ClassTypeValidationError result = null;
      if (!isSupportedBy(version))
      {
          result = new ClassTypeValidationError();
          result.setUnsupportedVersion(version.format(3));
      }
      List<AttributeValidationError> attributeValidationErrors = validateAttributes(context, version);
      String[] emErrors = null;
      Map<String,List<ValidationError>> relationshipErrors = null;
      // No model-level or relationship errors are gathered for this class, so both are passed as
      // null.
      result = ClassTypeEngine.add(typeId(), result, attributeValidationErrors, emErrors, relationshipErrors);
      return result;
   }

   /**
    * Validate the set of attributes of this object: each attribute is validated
    * individually.
    *
    * @param version
    *           The version used to resolve versioned types and the validation rules
    *           to be performed
    * @param context
    *           The <code>ValidateContext</code> within which this attribute
    *           should be validated
    *
    * @return The list of attribute validation errors that were found
    */
   private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version)
   {
      List<AttributeValidationError> result = null;
      // The attributes are validated in declaration order, and the result list is threaded through
      // AttributeEngine.add.
      result = AttributeEngine.add(result, Engine.instance._path.validate(_path, context, version));
      result = AttributeEngine.add(result, Engine.instance._infected.validate(_infected, _infectedNull, context, version));
      result = AttributeEngine.add(result, Engine.instance._signature.validate(_signature, context, version));
      return result;
   }

   @Override
   public FileVirusScanResult deepCopy(CopyContext context)
   {
      // The copy is always a FileVirusScanResult, even when called on a subclass instance.
      // Subclasses extend the copying through deepCopyAttributes.
      FileVirusScanResult result = new FileVirusScanResult();
      deepCopyAttributes(result, context);
      return result;
   }

   /**
    * See {@link #deepCopy(CopyContext)}: this method performs the actual copying
    * of this instance's attributes. Composite attributes are deep-copied.
    * 
    * @param copy
    *           the copy into which this attribute is to be copied
    * @param context
    *           the copy context for the deep copy
    */
   protected void deepCopyAttributes(FileVirusScanResult copy, CopyContext context)
   {
      copy._path = (String) Engine.instance._path.deepCopy(_path, context);
      // The primitive and its null flag must be copied together. Otherwise a copy of an unset
      // value would read as a set false.
      copy._infected = _infected;
      copy._infectedNull = _infectedNull;
      // The signature goes through its FreeTypeEngine, and the result is cast back to the marker
      // interface.
      copy._signature = (FileVirusScanSignature) Engine.instance._signature.deepCopy(_signature, context);
   }

   /**
    * Constructs and returns a delta corresponding to this class and the given
    * <code>m</code> using the given delta <code>context</code>
    *
    * @param m
    *           the class with respect to which this instance is to be delta-ed
    * @param context
    *           the delta context in which this delta is to be performed
    *
    * @return a delta corresponding to this class type's difference to the given
    *         <code>m</code>
    */
   @Override
   public ClassTypeDelta delta(ModelObject m, DeltaContext context)
   {
      ClassTypeDelta delta = null;
      // The (this, m) identity pair keys the cached delta for this comparison in the context.
      IdentityPair<ModelObject> identityPair = new IdentityPair<>(this, m);
      if (context.wasVisited(identityPair))
      {
         delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
      }
      else
      {
         context.setVisited(identityPair);
         // A null m records this side as present (false) and the other side as null (true).
         if (m == null)
         {
            delta = new ClassTypeDelta();
            BooleanTypeDelta nullDelta = new BooleanTypeDelta();
            nullDelta.setLeft(false);
            nullDelta.setRight(true);
            delta.setNullDelta(nullDelta);
         }
         else if (!typeId().equals(m.typeId()))
         {
            delta = new ClassTypeDelta();
            StringTypeDelta typeIdDelta = new StringTypeDelta();
            typeIdDelta.setLeft(typeId());
            typeIdDelta.setRight(m.typeId());
            delta.setTypeIdDelta(typeIdDelta);
         }
         else
         {
            // The cast relies on a matching type id meaning a FileVirusScanResult. Any other class
            // reporting the same id would throw ClassCastException.
            List<AttributeDelta> attributeDeltas = deltaAttributes((FileVirusScanResult)m, context);
            // A delta is built only if some attribute differs. Otherwise the result stays null,
            // meaning no difference.
            if (attributeDeltas != null)
            {
               delta = new ClassTypeDelta();
               delta.setTypeId(typeId());
               AttributeDelta[] attributeDeltaArray = new AttributeDelta[attributeDeltas.size()];
               attributeDeltas.toArray(attributeDeltaArray);
               delta.setAttributeDeltas(attributeDeltaArray);
            }
         }
         // Only non-null deltas are stored, unlike FilePublicationStatus, which stores null too.
         if (delta != null)
         {
            context.setVisitedDetails(identityPair, delta);
         }
      }
      return delta;
   }

   /**
    * See {@link #delta(ModelObject, DeltaContext)}: this method performs the delta
    * computation for this instance's attributes and returns any differences as a
    * {@link List} of {@link AttributeDelta} instances.
    *
    * @param that
    *           the class with respect to which this instance is to be delta-ed
    * @param context
    *           the delta context in which this delta is to be performed
    * 
    * @return the sub-(list of)-deltas corresponding to the attributes of this
    *         class
    */
   protected List<AttributeDelta> deltaAttributes(FileVirusScanResult that, DeltaContext context)
   {
      List<AttributeDelta> deltas = null;
      // The policy is looked up by TYPE_ID. Without a policy, all three attributes are compared
      // with the engines' default algorithm.
      ClassDeltaPolicy classDeltaPolicy = context.getPolicy(FileVirusScanResult.TYPE_ID);
      if (classDeltaPolicy == null)
      {
         deltas = AttributeEngine.add(deltas, Engine.instance._path.delta(_path, that._path, context));
         // An unset infected value is passed as null rather than false, so "unset" and "false"
         // produce a delta between them.
         deltas = AttributeEngine.add(deltas, Engine.instance._infected.delta(_infectedNull ? null : _infected,
                                                                              that._infectedNull ? null : that._infected, context));
         deltas = AttributeEngine.add(deltas, Engine.instance._signature.delta(_signature, that._signature, context));
      }
      else
      {
         // With a policy, only the attributes it lists are compared, each with the algorithm the
         // policy assigns to it.
         if (classDeltaPolicy.containsAttribute(Attributes.path))
         {
            TypeDeltaAlgorithm algorithm = classDeltaPolicy.getTypeDeltaAlgorithm(Attributes.path);
            deltas = AttributeEngine.add(deltas, Engine.instance._path.delta(_path, that._path, algorithm, context));
         }
         if (classDeltaPolicy.containsAttribute(Attributes.infected))
         {
            TypeDeltaAlgorithm algorithm = classDeltaPolicy.getTypeDeltaAlgorithm(Attributes.infected);
            deltas = AttributeEngine.add(deltas, Engine.instance._infected.delta(_infectedNull ? null : _infected,
                                                                                 that._infectedNull ? null :  that._infected, algorithm, context));
         }
         if (classDeltaPolicy.containsAttribute(Attributes.signature))
         {
            TypeDeltaAlgorithm algorithm = classDeltaPolicy.getTypeDeltaAlgorithm(Attributes.signature);
            deltas = AttributeEngine.add(deltas, Engine.instance._signature.delta(_signature, that._signature, algorithm, context));
         }
      }
      return deltas;
   }

   /**
    * Default constructor
    */
   public FileVirusScanResult()
   {
   }

   /**
    * Engine class for basic Class type operations
    */
   public static class Engine extends ClassEngine
   {
      /**
       * Singleton Engine instance
       */
      public static final Engine instance = new Engine(FileVirusScanResult.class, false, false); // Cache the instance

      /**
       * Attribute engine for the path attribute
       */
      public AttributeEngine<Attributes> _path;

      /**
       * Attribute engine for the infected attribute
       */
      public AttributeEngine<Attributes> _infected;

      /**
       * Attribute engine for the signature attribute
       */
      public AttributeEngine<Attributes> _signature;

      /**
       * Constructor.
       *
       * @param type the class to which this engine pertains
       * @param isAbstract flag indicating whether the class is abstract
       * @param isFinal flag indicating whether the class is final
       */
      protected Engine(Class<?> type, boolean isAbstract, boolean isFinal)
      {
         super(type, isAbstract, isFinal);
      }

      @Override
      protected void initialise()
      {
         // The base initialisation runs first, before the attribute engines are built on top of
         // it.
         super.initialise();
         // One empty contexts set is shared by all three attribute engines.
         HashSet<selveria.cfmu.common.em.engine.ValidationContext> contexts = new HashSet<>();
         TypeEngine defaultEngine = null;
         Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> engines = null;
         Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> optionality = null;
         // Each attribute gets fresh, empty engines and optionality maps, so no per-context
         // override applies. path is checked through the RelativePath typedef.
         defaultEngine =  new TypedefTypeEngine(RelativePathEngine.instance);
         engines = new HashMap<>();
         optionality = new HashMap<>();
         _path =
            new AttributeEngine<>(Attributes.path, false, defaultEngine,
                                  engines, optionality, contexts);
         // infected uses a plain boolean engine. Its unset state travels separately, through the
         // null flag.
         defaultEngine =  new BooleanTypeEngine();
         engines = new HashMap<>();
         optionality = new HashMap<>();
         _infected =
            new AttributeEngine<>(Attributes.infected, false, defaultEngine,
                                  engines, optionality, contexts);
         // signature is a free type, handled through its marker interface FileVirusScanSignature.
         defaultEngine =  new FreeTypeEngine(FileVirusScanSignature.class);
         engines = new HashMap<>();
         optionality = new HashMap<>();
         _signature =
            new AttributeEngine<>(Attributes.signature, false, defaultEngine,
                                  engines, optionality, contexts);
      }

      @Override
      public FileVirusScanResult create()
      {
         // This creates an empty instance in which infected is unset and the other fields are
         // null.
         return new FileVirusScanResult();
      }

   }

   /**
    * The unique identifier associated with this type
    */
   public static final String TYPE_ID = "common_FileVirusScanResult";

}
