package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.ModelEnum;
import selveria.cfmu.common.em.ModelObject;
import selveria.cfmu.common.em.engine.DeltaContext;
import selveria.cfmu.common.em.engine.EnumEngine;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.IdentityPair;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.BooleanTypeDelta;
import selveria.cfmu.common.iem.delta.EnumTypeDelta;
import selveria.cfmu.common.iem.delta.StringTypeDelta;
import selveria.cfmu.common.iem.validation.EnumTypeValidationError;
import selveria.cfmu.cua.NMVersion;

/**
 * Enumeration of the possible publication statuses of a File
 * 
 * @see EnumEngine
 */
public enum FilePublicationStatus implements ModelEnum
{
   /**
    * delta() compares constants through toString(), which is the constant name because it is not
    * overridden here. Renaming a constant therefore changes what deltas report.
    */
   PUBLISHED,
   DRAFT;

   /**
    * Need to record class type version number explicitly in order that instances
    * of this class can be deserialized.
    */
   private static final long        serialVersionUID = 1L;

   /**
    * This is the version used by the validate overloads that are called without one.
    */
   private static final NMVersion   CURRENT_VERSION  = NMVersion.getNMVersion(24, 0, 0);

   /**
    * @return The type identifier of this type
    */
   public String typeId()
   {
      return TYPE_ID;
   }

   public Object deltaId()
   {
      // The delta identity is the constant itself, so two references to the same status always
      // share it.
      return this;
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

   /**
    * Validate this object - simply checks the class-level constraints for the
    * current version.
    * 
    *
    * @return The class level validation errors
    */
   @Override
   public EnumTypeValidationError validate(String role)
   {
      // Validation runs against CURRENT_VERSION when the caller gives no version.
      return validate(role, CURRENT_VERSION);
   }

   /**
    * Validate this object - simply checks the class-level constraints for the
    * current version against the required <code>role</code>.
    * 
    * @param role
    *           The role which an instance of this instance is required to
    *           perform
    *
    * @return The class level validation errors
    */
   @Override
   public EnumTypeValidationError validate(String role, NMVersion version)
   {
      // An enum value can only be one of its constants, so there is nothing to check and the
      // result is always null.
      return null;
   }

   /**
    * Validate this object - simply checks the class-level constraints without
    * checking that the <code>role</code> required is satisfied by the object
    * state itself.
    * 
    * @param context
    *           The <code>ValidateContext</code> within which this attribute
    *           should be validated
    *
    * @return The class level validation errors
    */
   @Override
   public EnumTypeValidationError validate(ValidateContext context)
   {
      return null;
   }

   /**
    * Validate this object - simply checks the class-level constraints without
    * checking that the <code>role</code> required is satisfied by the object
    * state itself.
    * 
    * @param context
    *           The <code>ValidateContext</code> within which this attribute
    *           should be validated
    *           
    * @param version
    *           The <code>NMVersion</code> version in which the attribute should
    *           be validated
    *
    * @return The class level validation errors
    */
   @Override
   public EnumTypeValidationError validate(ValidateContext context, NMVersion version)
   {
      return null;
   }

   /**
    * Constructs and returns a delta corresponding to this model object and the
    * given <code>m</code> using the default delta context
    * 
    * @param m
    *           the model object with respect to which this class type is to be
    *           delta-ed
    *
    * @return a delta corresponding to this model object's difference to the
    *         given <code>m</code>
    */
   @Override
   public EnumTypeDelta delta(ModelObject m)
   {
      return delta(m, new DeltaContext(ExchangeModelType.IEM));
   }

   /**
    * Constructs and returns a delta corresponding to this model object and the
    * given <code>m</code> using the given delta <code>context</code>
    * 
    * @param m
    *           the model object with respect to which this class type is to be
    *           delta-ed
    * @param context
    *           the delta context in which this delta is to be performed
    *
    * @return a delta corresponding to this model object's difference to the
    *         given <code>m</code>
    */
   @Override
   public EnumTypeDelta delta(ModelObject m, DeltaContext context)
   {
      EnumTypeDelta delta = null;
      // The (this, m) pair is keyed by identity, so each comparison is computed once per context
      // and later visits reuse the stored result.
      IdentityPair<ModelObject> identityPair = new IdentityPair<>(this, m);
      if (context.wasVisited(identityPair))
      {
         delta = (EnumTypeDelta) context.getVisitedDetails(identityPair);
      }
      else
      {
         // The pair is marked before any work so that re-entry for the same pair takes the cached
         // branch instead of recursing.
         context.setVisited(identityPair);
         // A null m records this side as present (false) and the other side as null (true).
         if (m == null)
         {
            delta = new EnumTypeDelta();
            BooleanTypeDelta nullDelta = new BooleanTypeDelta();
            nullDelta.setLeft(false);
            nullDelta.setRight(true);
            delta.setNullDelta(nullDelta);
         }
         else if (!typeId().equals(m.typeId()))
         {
            delta = new EnumTypeDelta();
            StringTypeDelta typeIdDelta = new StringTypeDelta();
            typeIdDelta.setLeft(typeId());
            typeIdDelta.setRight(m.typeId());
            delta.setTypeIdDelta(typeIdDelta);
         }

         // Unlike the class variant, the value comparison runs even after a null or type-id delta.
         // A null m is compared as a null string.
         String otherValue = m == null ? null : m.toString();
         StringTypeDelta valueDelta = StringTypeEngine.instance.delta(this.toString(),
                                                                         otherValue,
                                                                         context);
         // A non-null string delta is attached. The enum delta is created here only if neither
         // branch above made one.
         if (valueDelta != null)
         {
            if (delta == null)
            {
                  delta = new EnumTypeDelta(); 
            }
            delta.setValueDelta(valueDelta);
         }
         // The result is stored even when it is null. A later visit of the same pair then returns
         // null from the cache.
         context.setVisitedDetails(identityPair, delta);
      }
      return delta;
   }

   /**
    * Engine class for basic Enum type operations
    */
   public static final class Engine extends EnumEngine
   {
      /**
       * Singleton Engine instance
       */
      public static final Engine instance = new Engine(); // Cache the instance

      private Engine()
      {
         // Passing the enum class lets the base engine work on its constants.
         super(FilePublicationStatus.class);
      }

      @Override
      public FilePublicationStatus[] createArray(int size)
      {
         // This returns a typed array of the requested length, so callers avoid casting from
         // Object[].
         return new FilePublicationStatus[size];
      }
   }

   /**
    * The unique identifier associated with this type
    */
   public static final String TYPE_ID = "common_FilePublicationStatus";
}
