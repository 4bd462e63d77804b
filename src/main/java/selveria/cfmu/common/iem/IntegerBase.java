/*
 * Gives the integer-base choice, octal or decimal, as an exchange-model enum that plugs into the
 * shared validation and delta engines. A single Engine instance describes the type to the generic
 * enum engine. Validation accepts every constant under every version. delta records each compared
 * pair in the DeltaContext, checks for a null or foreign-typed counterpart, then compares constant
 * names as strings.
 */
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
 * this enum type defines the possible values for an integer base
 */
public enum IntegerBase implements ModelEnum {

    /**
     * IntegerBase OCTAL
     */
    OCTAL,

    /**
     * IntegerBase DECIMAL
     */
    DECIMAL,

    ; /* END OF ENUMERATION */

    private static final long serialVersionUID = 1L;

    private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

    /**
     * Engine class associated with this type.
     */
    public final static class Engine extends EnumEngine {
      /**
       * The private constructor leaves this as the only Engine, shared by every caller.
       */
      public final static Engine instance = new Engine();

      private Engine() { super(IntegerBase.class); }

      @Override
      public IntegerBase[] createArray(int length) {
        // Lets the generic engine allocate typed arrays; for example, length 2 gives an
        // IntegerBase[] with two null slots.
        return new IntegerBase[length];
      }
    }

    public String typeId() { return TYPE_ID; }

    public Object deltaId() { return this; }

    /**
     * Return the &lt;typeId&gt;common_IntegerBase&lt;/typeId&gt; property.
     * 
     * @return The &lt;typeId&gt;common_IntegerBase&lt;/typeId&gt; property.
     */
    public static final String TYPE_ID = "common_IntegerBase";

    /**
     * No constant is tied to a version, so every NMVersion is accepted.
     */
    public boolean isSupportedBy(NMVersion version) { return true; }

    /**
     * @see selveria.cfmu.common.em.ModelEnum#validate(String)
     */
    @Override
    public EnumTypeValidationError validate(String role) {
      // Validates against the type's own version, 24.0.0.
      return validate(role, CURRENT_VERSION);
    }

    /**
     * @see selveria.cfmu.common.em.ModelEnum#validate(String, NMVersion)
     */
    @Override
    public EnumTypeValidationError validate(String role, NMVersion version) {
      // A null result means no error, and none of the four validate overloads ever reports one.
      return null;
    }

    /**
     * @see selveria.cfmu.common.em.ModelEnum#validate(ValidateContext)
     */
    @Override
    public EnumTypeValidationError validate(ValidateContext context) {
      return null;
    }

    /**
     * @see selveria.cfmu.common.em.ModelEnum#validate(ValidateContext, NMVersion)
     */
    @Override
    public EnumTypeValidationError validate(ValidateContext context, NMVersion version) {
      return null;
    }

    /**
     * @see selveria.cfmu.common.em.ModelEnum#delta(ModelObject)
     */
    @Override
    public EnumTypeDelta delta(ModelObject o) {
      return delta(o, new DeltaContext(ExchangeModelType.IEM));
    }

    /**
     * @see selveria.cfmu.common.em.ModelEnum#delta(ModelObject, DeltaContext)
     */
    @Override
    public EnumTypeDelta delta(ModelObject o, DeltaContext context) {
      EnumTypeDelta delta = null;
      // The pair is keyed on identity, so comparing the same two objects again in this context
      // returns the stored result.
      IdentityPair<ModelObject> pair = new IdentityPair<ModelObject>(this, o);
      if (context.wasVisited(pair)) {
        delta = (EnumTypeDelta)context.getVisitedDetails(pair);
      } else {
        context.setVisited(pair);
        // A missing counterpart is recorded as a null delta: left is present (false), right is
        // null (true).
        if (o == null) {
          delta = new EnumTypeDelta();
          BooleanTypeDelta nullDelta = new BooleanTypeDelta();
          nullDelta.setLeft(false);
          nullDelta.setRight(true);
          delta.setNullDelta(nullDelta);
        } else if (!typeId().equals(o.typeId())) {
          delta = new EnumTypeDelta();
          StringTypeDelta typeIdDelta = new StringTypeDelta();
          typeIdDelta.setLeft(typeId());
          typeIdDelta.setRight(o.typeId());
          delta.setTypeIdDelta(typeIdDelta);
        }
        // Compute differences on String value...
        String oValue = (o == null) ? null : o.toString();
        StringTypeDelta valueDelta = StringTypeEngine.instance.delta(toString(), oValue, context);
        if (valueDelta != null) {
          if (delta == null) delta = new EnumTypeDelta();
          delta.setValueDelta(valueDelta);
        }
        // The result is stored even when null, so an equal pair is not compared again.
        context.setVisitedDetails(pair, delta);
      }
      return delta;
    }
        
}
