/*
 * Three-constant enum implementing ModelEnum, where every constant is accepted by every version
 * and every validate overload returns null. Its delta compares this constant with another model
 * object, checking nullness, type id and name. Each compared pair is recorded in a DeltaContext,
 * so a pair seen again returns the stored result instead of being compared anew. The nested Engine
 * hands the enum class to EnumEngine and creates typed arrays.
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
 * this enum contains the values YES (affirmative), NO (negative)
 * and UNDEFINED.
 */
public enum YesNo implements ModelEnum {
  YES, NO, UNDEFINED;

  private static final long serialVersionUID = 1;

  private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

  public static final String TYPE_ID = "common_YesNo";
  public final String typeId() { return TYPE_ID; }

  public final Object deltaId() { return this; }

  public final boolean isSupportedBy(final NMVersion version) { return true; }

  /**
   * Passes CURRENT_VERSION to the versioned overload, which returns null, so no constant is ever
   * reported invalid.
   */
  public final EnumTypeValidationError validate(final String role) { return validate(role, CURRENT_VERSION); }
  public final EnumTypeValidationError validate(final String role, final NMVersion version) { return null; }

  public final EnumTypeValidationError validate(final ValidateContext context) { return null; }
  public final EnumTypeValidationError validate(final ValidateContext context, final NMVersion version) { return null; }

  public final EnumTypeDelta delta(final ModelObject modelObject) {
    return delta(modelObject, new DeltaContext(ExchangeModelType.IEM));
  }

  /**
   * Returns null when the other object has the same type id and name; otherwise returns one delta
   * that collects a null, type-id or value difference.
   */
  public EnumTypeDelta delta(final ModelObject modelObject, final DeltaContext context) {
    EnumTypeDelta delta = null;
    final IdentityPair<ModelObject> identityPair = new IdentityPair(this, modelObject);
    // A pair already in the context gets the stored result back, even when that result was null.
    if (context.wasVisited(identityPair)) {
      delta = (EnumTypeDelta)context.getVisitedDetails(identityPair);
    } else {
      // Marks the pair before comparing, so it counts as visited from this point on.
      context.setVisited(identityPair);
      if (modelObject == null) {
        delta = new EnumTypeDelta();
        final BooleanTypeDelta nullDelta = new BooleanTypeDelta();
        // Left FALSE and right TRUE record the case where only the compared object is null.
        nullDelta.setLeft(Boolean.FALSE);
        nullDelta.setRight(Boolean.TRUE);
        delta.setNullDelta(nullDelta);
      } else if (!this.typeId().equals(modelObject.typeId())) {
        delta = new EnumTypeDelta();
        final StringTypeDelta typeIdDelta = new StringTypeDelta();
        typeIdDelta.setLeft(this.typeId());
        typeIdDelta.setRight(modelObject.typeId());
        delta.setTypeIdDelta(typeIdDelta);
      }

      // Values are compared by their names: YES against NO yields a value delta, and a null object
      // is passed as a null string.
      final String oValue = (modelObject == null) ? null : modelObject.toString();
      final StringTypeDelta valueDelta = StringTypeEngine.instance.delta(this.toString(), oValue, context);
      if (valueDelta != null) {
        // The delta is created only here if no null or type-id difference already created it.
        if (delta == null) delta = new EnumTypeDelta();
        delta.setValueDelta(valueDelta);
      }

      // The result is stored even when it is null, so a repeated visit returns the same answer.
      context.setVisitedDetails(identityPair, delta);
    }

    return delta;
  }

  public static final class Engine extends EnumEngine {
    public static final Engine instance = new Engine();

    private Engine() {
      super(YesNo.class);
    }

    /**
     * Gives callers a YesNo[] of the requested length rather than an untyped array.
     */
    public final YesNo[] createArray(final int length) {
      return new YesNo[length];
    }
  }
}
