/*
 * Abstract model class holding one string attribute, clientServerContext, that concrete subclasses
 * share. Equality, hashing, copying, validation and delta building all go through the attribute
 * engine created in Engine.initialise, reached via the Engine.instance singleton. The public
 * validate overloads fill in the current version and a default ValidateContext before reaching the
 * abstract validate, which subclasses implement using the protected validateClass,
 * deepCopyAttributes and deltaAttributes helpers. Discriminator turns a value's type id into one
 * of two subclass tags.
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
import selveria.cfmu.common.em.engine.EngineException;
import selveria.cfmu.common.em.engine.EqualsContext;
import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.delta.AttributeDelta;
import selveria.cfmu.common.iem.delta.ClassTypeDelta;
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
* RoutingContext is abstract base class.
*/
public abstract class RoutingContext implements ModelClass
{
 private static final long serialVersionUID=1L;
 public static final String TYPE_ID="common_RoutingContext";
 /**
  * Only state of this class; it may be null, and it is never checked for presence or content here.
  */
 private String _clientServerContext;

 public enum Discriminator
 {
  common_BackendSetRoutingContext,
  common_DynamicRoutingContext
 }

 /**
  * Enum.valueOf throws IllegalArgumentException unless the type id is exactly one of the two
  * constant names; this class's own typeId(Class) returns "common_RoutingContext", which is
  * neither.
  */
 public static Discriminator discriminator(RoutingContext value)
 { return Discriminator.valueOf(value.typeId(RoutingContext.class)); }

 @Override
 public String typeId()
 { return TYPE_ID; }
 @Override
 public Object deltaId()
 { return this; }
 @Override
 public String typeId(Class<?> invokerClass)
 { return typeId(); }
 public void setClientServerContext(String _clientServerContext)
 { this._clientServerContext=_clientServerContext; }
 public String getClientServerContext()
 { return _clientServerContext; }

 @Override
 public int hashCode()
 {
  // The shift is 0 when the field is added, so the result is just the string's hash code, or 0
  // when the field is null.
  int code=0;
  int shift=0;
  code+=((_clientServerContext!=null?_clientServerContext.hashCode():0)<<shift);
  shift+=4;
  return code;
 }
 /**
  * Any ComplexModelObject is accepted, but deepEquals returns false for one that is not a
  * RoutingContext unless it is this same object.
  */
 @Override
 public final boolean equals(Object o)
 { return (o instanceof ComplexModelObject?deepEquals((ComplexModelObject)o,new EqualsContext(ExchangeModelType.IEM)):false); }

 private static final NMVersion CURRENT_VERSION=NMVersion.getNMVersion(24, 0, 0);
 @Override
 public final ClassTypeValidationError validate(String role)
 { return validate(role,CURRENT_VERSION); }
 /**
  * Builds a context from the IEM model type, the DEFAULT validation context and the role, then
  * passes it to the abstract overload.
  */
 @Override
 public final ClassTypeValidationError validate(String role,NMVersion version)
 { return validate(new ValidateContext(ExchangeModelType.IEM,ValidationContext.DEFAULT,role),version); }
 @Override
 public ClassTypeValidationError validate(ValidateContext context)
 { return validate(context,CURRENT_VERSION); }
 @Override
 public abstract ClassTypeValidationError validate(ValidateContext context,NMVersion version);
 @Override
 public final ClassTypeDelta delta(ModelObject o)
 { return delta(o,new DeltaContext(ExchangeModelType.IEM)); }

 public static class Engine extends ClassEngine
 {

  /**
   * Registered as abstract and non-final; the protected constructor lets subclass engines pass
   * their own class and flags.
   */
  public static final Engine instance=new Engine(RoutingContext.class,true,false);
  public AttributeEngine<Attributes> _clientServerContext;

  protected Engine(Class<?> type,boolean isAbstract,boolean isFinal)
  { super(type,isAbstract,isFinal); }
  @Override
  protected void initialise()
  {
   super.initialise();
   HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts=new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
   // Default string engine with no context-specific engines or presence rules, since the maps and
   // set passed next are empty.
   TypeEngine defaultEngine=new StringTypeEngine(ExchangeModelType.IEM,null,null,false,false,null,null);
   Map<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine> contextualEngines=new HashMap<selveria.cfmu.common.em.engine.ValidationContext,TypeEngine>();
   Map<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence> contextualOptionality=new HashMap<selveria.cfmu.common.em.engine.ValidationContext,AttributePresence>();
   _clientServerContext=new AttributeEngine<Attributes>(Attributes.clientServerContext,false,defaultEngine,contextualEngines,contextualOptionality,affectingContexts);
  }
  /**
   * Always throws, because no instance of an abstract class can be built.
   */
  @Override
  @SuppressWarnings({"unchecked"})
  public RoutingContext create()
  { throw new EngineException("Cannot instantiate abstract class \\'selveria.cfmu.common.iem.RoutingContext\\'"); }
 }

 public boolean deepEquals(ComplexModelObject o,EqualsContext context)
 {
  // Same reference short-circuits to true; otherwise only the attribute decides, compared through
  // its engine with the caller's context.
  boolean equals=(this == o);
  if (!equals && o instanceof RoutingContext)
  {
   RoutingContext that = (RoutingContext)o;
   equals=Engine.instance._clientServerContext.deepEquals(_clientServerContext,that._clientServerContext,context);
  }
  return equals;
 }

 protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version)
 {
  ClassTypeValidationError classErrors = null;
  // isSupportedBy returns true here, so this error is recorded only where a subclass overrides it;
  // the version is formatted with three components.
  if (!isSupportedBy(version))
  {
   classErrors = new ClassTypeValidationError();
   classErrors.setUnsupportedVersion(version.format(3));
  }
  List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context,version);
  String[] emElementErrorsStr = null;
  Map<String,List<ValidationError>> validationErrorsStr = null;
  // Element and keyed error inputs are always null here, so only the version error and the
  // attribute errors take part.
  return ClassTypeEngine.add(typeId(),classErrors,attributeValidationErrorList,emElementErrorsStr,validationErrorsStr);
 }

 private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version)
 {
  List<AttributeValidationError> attributeValidationErrorList = null;
  attributeValidationErrorList=AttributeEngine.add(attributeValidationErrorList,Engine.instance._clientServerContext.validate(_clientServerContext,context,version));
  return attributeValidationErrorList;
 }

 /**
  * The caller supplies the target object; only this class's field is written.
  */
 protected void deepCopyAttributes(RoutingContext copy,CopyContext context)
 { copy._clientServerContext=(String)Engine.instance._clientServerContext.deepCopy(_clientServerContext,context); }

 protected List<AttributeDelta> deltaAttributes(RoutingContext that,DeltaContext context)
 {
  List<AttributeDelta> deltas=null;
  // With no policy registered for this type id, the attribute is compared with its default
  // algorithm.
  ClassDeltaPolicy<Attributes> classPolicy=(ClassDeltaPolicy<Attributes>)context.getPolicy(TYPE_ID);
  if (classPolicy == null)
   deltas=AttributeEngine.add(deltas,Engine.instance._clientServerContext.delta(_clientServerContext,that._clientServerContext,context));
  else
  {
   // A policy that leaves out the attribute skips it, so the method returns null.
   if (classPolicy.containsAttribute(Attributes.clientServerContext))
   {
    TypeDeltaAlgorithm algorithm=classPolicy.getTypeDeltaAlgorithm(Attributes.clientServerContext);
    deltas=AttributeEngine.add(deltas,Engine.instance._clientServerContext.delta(_clientServerContext,that._clientServerContext,algorithm,context));
   }
  }
  return deltas;
 }

 public enum Attributes implements Versioned
 {
  clientServerContext;
  @Override
  @SuppressWarnings("unused")
  public boolean isSupportedBy(NMVersion version)
  { return true; }
 }

 /**
  * Accepts every version, so validateClass never records an unsupported-version error for this
  * class itself.
  */
 @Override
 @SuppressWarnings("unused")
 public boolean isSupportedBy(NMVersion version)
 { return true; }

}
