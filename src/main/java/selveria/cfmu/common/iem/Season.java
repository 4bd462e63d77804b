/*
 * Two-valued model enumeration bound to the exchange-model engine with a fixed type id; every
 * version is accepted and every validation overload returns null. Its nested Engine singleton
 * supplies the class and an array factory to the shared enum engine. Deltas are built against any
 * model object and remembered in the DeltaContext per (this, other) pair, so a second visit to the
 * same pair returns the saved result.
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

public enum Season implements ModelEnum
{
 WINTER,
 SUMMER;

 private static final long serialVersionUID = 1L;
 /**
  * Used only to fill in the version for validate(role), whose result is null regardless.
  */
 private static final NMVersion CURRENT_VERSION=NMVersion.getNMVersion(24, 0, 0);
 public static final String TYPE_ID="common_Season";
 public String typeId()
 { return TYPE_ID; }
 public Object deltaId()
 { return this; }
 @SuppressWarnings("unused")
 public boolean isSupportedBy(NMVersion version)
 { return true; }

 public static final class Engine extends EnumEngine {

  public static final Engine instance=new Engine();

  private Engine()
  { super(Season.class); }
  @Override
  public Season[] createArray(int length)
  { return new Season[length]; }
 }

 @Override
 public EnumTypeValidationError validate(String role)
 { return validate(role,CURRENT_VERSION); }
 @Override
 public EnumTypeValidationError validate(String role,NMVersion version)
 { return null; }
 @Override
 public EnumTypeValidationError validate(ValidateContext context)
 { return null; }
 @Override
 public EnumTypeValidationError validate(ValidateContext context,NMVersion version)
 { return null; }
 @Override
 public EnumTypeDelta delta(ModelObject o)
 { return delta(o,new DeltaContext(ExchangeModelType.IEM)); }
 @Override
 public EnumTypeDelta delta(ModelObject o,DeltaContext context)
 {
  EnumTypeDelta delta=null;
  IdentityPair<ModelObject> identityPair=new IdentityPair<ModelObject>(this,o);
  if (context.wasVisited(identityPair))
   delta=(EnumTypeDelta)context.getVisitedDetails(identityPair);
  else
  {
   // Set before comparing so a nested delta call on the same pair returns through the visited
   // branch.
   context.setVisited(identityPair);
   if (o==null)
   {
    // This constant is the left side and never null, so a null argument becomes FALSE on the left,
    // TRUE on the right.
    delta=new EnumTypeDelta();
    BooleanTypeDelta nullDelta=new BooleanTypeDelta();
    nullDelta.setLeft(Boolean.FALSE);
    nullDelta.setRight(Boolean.TRUE);
    delta.setNullDelta(nullDelta);
   }
   else if (!typeId().equals(o.typeId()))
   {
    delta=new EnumTypeDelta();
    StringTypeDelta typeIdDelta=new StringTypeDelta();
    typeIdDelta.setLeft(typeId());
    typeIdDelta.setRight(o.typeId());
    delta.setTypeIdDelta(typeIdDelta);
   }
   // WINTER compared with SUMMER sends "WINTER" and "SUMMER" to the string engine; this runs after
   // the null and type-id checks too.
   String oValue=(o==null?null:o.toString());
   StringTypeDelta valueDelta=StringTypeEngine.instance.delta(toString(),oValue,context);
   if (valueDelta!=null)
   {
    if (delta==null)
     delta=new EnumTypeDelta();
    delta.setValueDelta(valueDelta);
   }
   // Saves the outcome, null included, as the cached answer for this pair.
   context.setVisitedDetails(identityPair,delta);
  }
  return delta;
 }

}
