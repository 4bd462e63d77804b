/*
 * Models a file header as seven attributes and supports deep equality, deep copy, validation and
 * delta computation for it. The instance methods hand each attribute to its AttributeEngine, held
 * as a public field of the shared Engine singleton, so the engines that Engine.initialise builds
 * decide how values compare, copy, validate and differ. Each of the two boolean attributes is
 * stored as a primitive paired with a null flag, and that flag travels with the value into every
 * engine call. Validation and delta results are recorded in their context objects so that
 * revisiting an object in a cyclic graph ends at once. Manual checks come from a static Helper
 * that must be installed through initialise before validation uses them.
 */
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
import selveria.cfmu.common.em.engine.LongWrapperTypeEngine;
import selveria.cfmu.common.em.engine.StringTypeEngine;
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
import java.util.Set;

public final class FileHeader implements ModelClass {

  private static final long serialVersionUID = 1;

  /**
   * Hook for extra checks that the attribute engines cannot express; validateClass turns each
   * returned error into its name, and a null return adds nothing.
   */
  public interface Helper {
    ManualValidationError[] validate(FileHeader instance, ValidateContext context);
  }

  /**
   * Stores the helper in a static field shared by every instance, replacing any earlier one; until
   * this is called the helper is null and validateClass skips manual checks entirely.
   */
  public static void initialise(Helper helper) {
    FileHeader.helper = helper;
  }

  private static Helper helper;

  public static final String TYPE_ID = "common_FileHeader";

  @Override
  public String typeId() {
    return TYPE_ID;
  }

  /**
   * The instance itself serves as its delta identity, so two headers with equal content still
   * count as distinct delta targets.
   */
  public Object deltaId() {
    return this;
  }

  /**
   * The invoking class is ignored; every caller gets the same TYPE_ID.
   */
  public String typeId(Class<?> invokerClass) {
    return typeId();
  }

  private String _id;

  public void setId(String id) {
    _id = id;
  }

  public String getId() {
    return _id;
  }

  /**
   * Primitive storage for a nullable boolean: the companion flag starts true, so a new header
   * reports this attribute as unset until the setter clears it.
   */
  private boolean _atfmWorldOnly;
  private boolean _atfmWorldOnlyNull = true;

  public void setAtfmWorldOnly(boolean atfmWorldOnly) {
    _atfmWorldOnly = atfmWorldOnly;
    _atfmWorldOnlyNull = false;
  }

  /**
   * Throws instead of returning a default when unset, so callers must check isAtfmWorldOnlyNull
   * first; for example, on a fresh header this throws UndefinedPrimitiveFieldException naming
   * atfmWorldOnly.
   */
  public boolean getAtfmWorldOnly() {
    if (_atfmWorldOnlyNull) {
      throw new UndefinedPrimitiveFieldException(Attributes.atfmWorldOnly.name());
    }
    return _atfmWorldOnly;
  }

  /**
   * Only raises the flag; the old boolean stays in the field, but the getter, deepEquals,
   * validation and delta all look at the flag first.
   */
  public void setAtfmWorldOnlyNull() {
    _atfmWorldOnlyNull = true;
  }

  public boolean isAtfmWorldOnlyNull() {
    return _atfmWorldOnlyNull;
  }

  private LastUpdate _lastUpdate;

  public void setLastUpdate(LastUpdate lastUpdate) {
    _lastUpdate = lastUpdate;
  }

  public LastUpdate getLastUpdate() {
    return _lastUpdate;
  }

  private String _userFilename;

  public void setUserFilename(String userFilename) {
    _userFilename = userFilename;
  }

  public String getUserFilename() {
    return _userFilename;
  }

  private Long _size;

  public void setSize(Long size) {
    _size = size;
  }

  public Long getSize() {
    return _size;
  }

  /**
   * Same value-plus-flag scheme as atfmWorldOnly: unset until setInfected is called.
   */
  private boolean _infected;
  private boolean _infectedNull = true;

  public void setInfected(boolean infected) {
    _infected = infected;
    _infectedNull = false;
  }

  /**
   * Throws while unset, with the attribute name infected in the exception message.
   */
  public boolean getInfected() {
    if (_infectedNull) {
      throw new UndefinedPrimitiveFieldException(Attributes.infected.name());
    }
    return _infected;
  }

  public void setInfectedNull() {
    _infectedNull = true;
  }

  public boolean isInfectedNull() {
    return _infectedNull;
  }

  private String _virusDBVersion;

  public void setVirusDBVersion(String virusDBVersion) {
    _virusDBVersion = virusDBVersion;
  }

  public String getVirusDBVersion() {
    return _virusDBVersion;
  }

  /**
   * A constant hash can never disagree with the deep equality below, whatever the fields hold.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Delegates to deepEquals with a fresh IEM context; anything that is not a ComplexModelObject,
   * including null, is unequal. Being final keeps this contract fixed for all callers.
   */
  @Override
  public final boolean equals(Object o) {
    if (o instanceof ComplexModelObject) {
      return deepEquals((ComplexModelObject)o, new EqualsContext(ExchangeModelType.IEM));
    } else {
      return false;
    }
  }

  /**
   * Version used by the validate overloads that take no explicit version.
   */
  private static final NMVersion CURRENT_VERSION = NMVersion.getNMVersion(24, 0, 0);

  /**
   * Chains to validate(role, version), which builds a DEFAULT-context ValidateContext and ends in
   * validate(context, version).
   */
  @Override
  public final ClassTypeValidationError validate(String role) {
    return validate(role, CURRENT_VERSION);
  }

  @Override
  public final ClassTypeValidationError validate(String role, NMVersion version) {
    return validate(new ValidateContext(ExchangeModelType.IEM, ValidationContext.DEFAULT, role), version);
  }

  @Override
  public ClassTypeValidationError validate(ValidateContext context) {
    return validate(context, CURRENT_VERSION);
  }

  /**
   * Uses a fresh IEM DeltaContext, so no policy or earlier visits carry over from other delta
   * runs.
   */
  @Override
  public final ClassTypeDelta delta(ModelObject rhs) {
    return delta(rhs, new DeltaContext(ExchangeModelType.IEM));
  }

  @Override
  public FileHeader copy() {
    return deepCopy(new CopyContext(ExchangeModelType.IEM));
  }

  /**
   * The same reference is equal at once; otherwise rhs must be a FileHeader and all seven
   * attributes must match, checked in declaration order and stopping at the first mismatch. The
   * booleans go in with their null flags, so the engine can tell an unset value from a set false.
   */
  public boolean deepEquals(ComplexModelObject rhs, EqualsContext context) {
    boolean equals = this == rhs;
    if (!equals && rhs instanceof FileHeader) {
      FileHeader that = (FileHeader)rhs;
      equals = Engine.instance._id.deepEquals(_id, that._id, context) && Engine.instance._atfmWorldOnly.deepEquals(_atfmWorldOnly, _atfmWorldOnlyNull, that._atfmWorldOnly, that._atfmWorldOnlyNull, context) && Engine.instance._lastUpdate.deepEquals(_lastUpdate, that._lastUpdate, context)
          && Engine.instance._userFilename.deepEquals(_userFilename, that._userFilename, context) && Engine.instance._size.deepEquals(_size, that._size, context) && Engine.instance._infected.deepEquals(_infected, _infectedNull, that._infected, that._infectedNull, context)
          && Engine.instance._virusDBVersion.deepEquals(_virusDBVersion, that._virusDBVersion, context);
    }
    return equals;
  }

  /**
   * Marks the object visited before validating, so a re-entrant call through a cyclic graph
   * returns the recorded details instead of recursing; the result is then recorded for later
   * visits within the same context.
   */
  public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
    ClassTypeValidationError error = null;

    if (context.wasVisited(this)) {
      error = (ClassTypeValidationError)context.getVisitedDetails(this);
    } else {
      context.setVisited(this);
      error = validateClass(context, version);
      context.setVisitedDetails(this, error);
    }

    return error;
  }

  /**
   * Combines three sources: an unsupported-version error, which cannot arise here because
   * isSupportedBy always returns true; attribute errors; and manual helper errors turned into
   * names, all merged by ClassTypeEngine.add under this type id.
   */
  protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
    ClassTypeValidationError error = null;

    if (!isSupportedBy(version)) {
      error = new ClassTypeValidationError();
      error.setUnsupportedVersion(version.format(3));
    }

    // May come back null when no attribute failed, since the accumulation below starts from null.
    List<AttributeValidationError> attributeValidationErrorList = validateAttributes(context, version);

    String[] emElementErrorsStr = null;
    Map<String, List<ValidationError>> validationErrorsStr = null;
    ManualValidationError[] emElementErrors = null;

    // In each context the helper, when installed, receives this header and the context and decides
    // for itself which checks apply.
    switch(ValidationContext.get(context)) {
      case ADD_FILE:
        if (helper != null) {
          emElementErrors = helper.validate(this, context);
        }
        break;
      default:
        if (helper != null) {
          emElementErrors = helper.validate(this, context);
        }
        break;
    }

    // Manual errors are passed on by name only; a null helper result leaves the array null.
    if (emElementErrors != null) {
      emElementErrorsStr = new String[emElementErrors.length];
      for (int i=0; i<emElementErrors.length; i++) {
        emElementErrorsStr[i] = emElementErrors[i].name();
      }
    }

    return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
  }

  /**
   * Each attribute engine validates its value against the rules it holds for the context and
   * version, and AttributeEngine.add folds each result into a list that starts out null.
   */
  private List<AttributeValidationError> validateAttributes(ValidateContext context, NMVersion version) {
    List<AttributeValidationError> errors = null;

    errors = AttributeEngine.add(errors, Engine.instance._id.validate(_id, context, version));
    errors = AttributeEngine.add(errors, Engine.instance._atfmWorldOnly.validate(_atfmWorldOnly, _atfmWorldOnlyNull, context, version));
    errors = AttributeEngine.add(errors, Engine.instance._lastUpdate.validate(_lastUpdate, context, version));
    errors = AttributeEngine.add(errors, Engine.instance._userFilename.validate(_userFilename, context, version));
    errors = AttributeEngine.add(errors, Engine.instance._size.validate(_size, context, version));
    errors = AttributeEngine.add(errors, Engine.instance._infected.validate(_infected, _infectedNull, context, version));
    errors = AttributeEngine.add(errors, Engine.instance._virusDBVersion.validate(_virusDBVersion, context, version));

    return errors;
  }

  /**
   * Builds an empty header and fills it in, so the copy shares no reference-typed attribute with
   * the original except as the engines' deepCopy decides.
   */
  public FileHeader deepCopy(CopyContext context) {
    final FileHeader copy = new FileHeader();
    deepCopyAttributes(copy, context);
    return copy;
  }

  /**
   * Primitive booleans and their null flags are copied directly, so an unset attribute stays unset
   * in the copy; the other attributes go through their engines and are cast back to their field
   * types.
   */
  protected void deepCopyAttributes(FileHeader copy, CopyContext context) {
    copy._id = (String)Engine.instance._id.deepCopy(_id, context);
    copy._atfmWorldOnly = _atfmWorldOnly;
    copy._atfmWorldOnlyNull = _atfmWorldOnlyNull;
    copy._lastUpdate = (LastUpdate)Engine.instance._lastUpdate.deepCopy(_lastUpdate, context);
    copy._userFilename = (String)Engine.instance._userFilename.deepCopy(_userFilename, context);
    copy._size = (Long)Engine.instance._size.deepCopy(_size, context);
    copy._infected = _infected;
    copy._infectedNull = _infectedNull;
    copy._virusDBVersion = (String)Engine.instance._virusDBVersion.deepCopy(_virusDBVersion, context);
  }

  /**
   * Produces one of three results: a null delta (left false, right true) when rhs is null, a
   * type-id delta when rhs has another type id, or attribute deltas when the types match. When no
   * attribute differs the method returns null.
   */
  @Override
  public ClassTypeDelta delta(ModelObject rhs, DeltaContext context) {
    ClassTypeDelta delta = null;

    IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, rhs);

    // The pair key is this object and rhs together, so comparing the same left object against
    // different right objects is tracked separately.
    if (context.wasVisited(identityPair)) {
      delta = (ClassTypeDelta)context.getVisitedDetails(identityPair);
    } else {
      // Marked before any attribute is compared so that cyclic references end the recursion
      // instead of looping.
      context.setVisited(identityPair);

      if (rhs == null) {
        delta = new ClassTypeDelta();
        BooleanTypeDelta nullDelta = new BooleanTypeDelta();
        nullDelta.setLeft(false);
        nullDelta.setRight(true);
        delta.setNullDelta(nullDelta);
      } else if (!typeId().equals(rhs.typeId())) {
        delta = new ClassTypeDelta();
        StringTypeDelta typeIdDelta = new StringTypeDelta();
        typeIdDelta.setLeft(typeId());
        typeIdDelta.setRight(rhs.typeId());
        delta.setTypeIdDelta(typeIdDelta);
      } else {
        // A matching type id is taken to mean rhs is a FileHeader, which this cast relies on.
        List<AttributeDelta> attributeDeltaList = deltaAttributes((FileHeader)rhs, context);
        if (attributeDeltaList != null) {
          delta = new ClassTypeDelta();
          delta.setTypeId(typeId());
          AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
          attributeDeltaList.toArray(attributeDeltas);
          delta.setAttributeDeltas(attributeDeltas);
        }
      }

      // Only non-null deltas are recorded; an equal pair leaves no details behind.
      if (delta != null) {
        context.setVisitedDetails(identityPair, delta);
      }
    }

    return delta;
  }

  /**
   * Without a policy for TYPE_ID all seven attributes are compared with each engine's default
   * algorithm; with one, only the attributes the policy lists are compared, each with the
   * algorithm it names. Unset booleans are passed as null, so unset against false shows as a
   * difference.
   */
  protected List<AttributeDelta> deltaAttributes(FileHeader rhs, DeltaContext context) {
    List<AttributeDelta> deltas = null;

    ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);

    if (classPolicy == null) {
      deltas = AttributeEngine.add(deltas, Engine.instance._id.delta(_id, rhs._id, context));
      deltas = AttributeEngine.add(deltas, Engine.instance._atfmWorldOnly.delta(_atfmWorldOnlyNull ? null : _atfmWorldOnly, rhs._atfmWorldOnlyNull ? null : rhs._atfmWorldOnly, context));
      deltas = AttributeEngine.add(deltas, Engine.instance._lastUpdate.delta(_lastUpdate, rhs._lastUpdate, context));
      deltas = AttributeEngine.add(deltas, Engine.instance._userFilename.delta(_userFilename, rhs._userFilename, context));
      deltas = AttributeEngine.add(deltas, Engine.instance._size.delta(_size, rhs._size, context));
      deltas = AttributeEngine.add(deltas, Engine.instance._infected.delta(_infectedNull ? null : _infected, rhs._infectedNull ? null : rhs._infected, context));
      deltas = AttributeEngine.add(deltas, Engine.instance._virusDBVersion.delta(_virusDBVersion, rhs._virusDBVersion, context));
    } else {
      if (classPolicy.containsAttribute(Attributes.id)) {
        TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.id);
        deltas = AttributeEngine.add(deltas, Engine.instance._id.delta(_id, rhs._id, algorithm, context));
      }
      if (classPolicy.containsAttribute(Attributes.atfmWorldOnly)) {
        TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.atfmWorldOnly);
        deltas = AttributeEngine.add(deltas, Engine.instance._atfmWorldOnly.delta(_atfmWorldOnlyNull ? null : _atfmWorldOnly, rhs._atfmWorldOnlyNull ? null : rhs._atfmWorldOnly, algorithm, context));
      }
      if (classPolicy.containsAttribute(Attributes.lastUpdate)) {
        TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.lastUpdate);
        deltas = AttributeEngine.add(deltas, Engine.instance._lastUpdate.delta(_lastUpdate, rhs._lastUpdate, algorithm, context));
      }
      if (classPolicy.containsAttribute(Attributes.userFilename)) {
        TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.userFilename);
        deltas = AttributeEngine.add(deltas, Engine.instance._userFilename.delta(_userFilename, rhs._userFilename, algorithm, context));
      }
      if (classPolicy.containsAttribute(Attributes.size)) {
        TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.size);
        deltas = AttributeEngine.add(deltas, Engine.instance._size.delta(_size, rhs._size, algorithm, context));
      }
      if (classPolicy.containsAttribute(Attributes.infected)) {
        TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.infected);
        deltas = AttributeEngine.add(deltas, Engine.instance._infected.delta(_infectedNull ? null : _infected, rhs._infectedNull ? null : rhs._infected, algorithm, context));
      }
      if (classPolicy.containsAttribute(Attributes.virusDBVersion)) {
        TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.virusDBVersion);
        deltas = AttributeEngine.add(deltas, Engine.instance._virusDBVersion.delta(_virusDBVersion, rhs._virusDBVersion, algorithm, context));
      }
    }

    return deltas;
  }

  /**
   * Every protocol version supports this class, so validateClass never reports an unsupported
   * version.
   */
  public boolean isSupportedBy(NMVersion version) {
    return true;
  }

  /**
   * Attribute keys used in undefined-field exceptions, policy lookups and engine construction;
   * every constant reports support for every version.
   */
  public enum Attributes implements Versioned {
    id,
    atfmWorldOnly,
    lastUpdate,
    userFilename,
    size,
    infected,
    virusDBVersion;

    @Override
    public boolean isSupportedBy(NMVersion version) {
      return true;
    }

  }


  /**
   * Singleton holding one AttributeEngine per attribute; the instance methods above read these
   * public fields, so they must be set up by initialise before any header is compared, copied,
   * validated or diffed.
   */
  public static final class Engine extends ClassEngine {

    public static final Engine instance = new Engine(FileHeader.class, false, true);

    protected Engine(Class<?> clazz, boolean isAbstract, boolean isFinal) {
      super(clazz, isAbstract, isFinal);
    }

    /**
     * For each attribute builds a default engine plus an ADD_FILE engine and presence rule,
     * reusing the local maps variables but creating new map objects each time.
     */
    @Override
    protected void initialise() {
      super.initialise();

      TypeEngine defaultEngine;
      Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines;
      Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality;
      Set<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts;

      // one set of affecting contexts shared by all attribute engines
      affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
      // ADD_FILE is the only context listed as affecting the attributes.
      affectingContexts.add(ValidationContext.ADD_FILE);
      {
        // In ADD_FILE the id has its own string engine with a character pattern, yet its presence
        // is MUST_BE_NULL, so a header being added must carry no id.
        defaultEngine = new TypedefTypeEngine(FileIdEngine.instance);
        contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
        contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
        {
          contextualEngines.put(ValidationContext.ADD_FILE, new StringTypeEngine(ExchangeModelType.IEM, 1, 500, false, true, "[a-zA-Z0-9_.-]*", null));
          contextualOptionality.put(ValidationContext.ADD_FILE, AttributePresence.MUST_BE_NULL);
        }
        _id = new AttributeEngine(Attributes.id, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
      }

      {
        defaultEngine = new BooleanTypeEngine();
        contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
        contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
        {
          // The same Boolean engine object serves both the default and ADD_FILE, where the value
          // cannot be unset.
          contextualEngines.put(ValidationContext.ADD_FILE, defaultEngine);
          contextualOptionality.put(ValidationContext.ADD_FILE, AttributePresence.CANNOT_BE_NULL);
        }
        _atfmWorldOnly = new AttributeEngine(Attributes.atfmWorldOnly, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
      }

      {
        // A separate engine over the same LastUpdate class engine is used for ADD_FILE, where the
        // value must be absent.
        defaultEngine = new ClassTypeEngine(LastUpdate.Engine.instance);
        contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
        contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
        {
          contextualEngines.put(ValidationContext.ADD_FILE, new ClassTypeEngine(LastUpdate.Engine.instance));
          contextualOptionality.put(ValidationContext.ADD_FILE, AttributePresence.MUST_BE_NULL);
        }
        _lastUpdate = new AttributeEngine(Attributes.lastUpdate, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
      }

      {
        // userFilename is checked with the same FileIdEngine typedef as id, but in ADD_FILE it is
        // required rather than forbidden.
        defaultEngine = new TypedefTypeEngine(FileIdEngine.instance);
        contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
        contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
        {
          contextualEngines.put(ValidationContext.ADD_FILE, defaultEngine);
          contextualOptionality.put(ValidationContext.ADD_FILE, AttributePresence.CANNOT_BE_NULL);
        }
        _userFilename = new AttributeEngine(Attributes.userFilename, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
      }

      {
        // Two engines are built with identical arguments; in ADD_FILE the size must be absent.
        defaultEngine = new LongWrapperTypeEngine(0L, null, false, false);
        contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
        contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
        {
          contextualEngines.put(ValidationContext.ADD_FILE, new LongWrapperTypeEngine(0L, null, false, false));
          contextualOptionality.put(ValidationContext.ADD_FILE, AttributePresence.MUST_BE_NULL);
        }
        _size = new AttributeEngine(Attributes.size, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
      }

      {
        // Like atfmWorldOnly, infected must be set when adding a file.
        defaultEngine = new BooleanTypeEngine();
        contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
        contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
        {
          contextualEngines.put(ValidationContext.ADD_FILE, defaultEngine);
          contextualOptionality.put(ValidationContext.ADD_FILE, AttributePresence.CANNOT_BE_NULL);
        }
        _infected = new AttributeEngine(Attributes.infected, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
      }

      {
        // In ADD_FILE a plain string engine without a pattern replaces the typedef, though
        // presence MUST_BE_NULL requires the value to be absent there.
        defaultEngine = new TypedefTypeEngine(VirusDBVersionEngine.instance);
        contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
        contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
        {
          contextualEngines.put(ValidationContext.ADD_FILE, new StringTypeEngine(ExchangeModelType.IEM, 1, 50, false, true, null, null));
          contextualOptionality.put(ValidationContext.ADD_FILE, AttributePresence.MUST_BE_NULL);
        }
        _virusDBVersion = new AttributeEngine(Attributes.virusDBVersion, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
      }
    }

    /**
     * These fields stay null until initialise has run.
     */
    public AttributeEngine<Attributes> _id;

    public AttributeEngine<Attributes> _atfmWorldOnly;

    public AttributeEngine<Attributes> _lastUpdate;

    public AttributeEngine<Attributes> _userFilename;

    public AttributeEngine<Attributes> _size;

    public AttributeEngine<Attributes> _infected;

    public AttributeEngine<Attributes> _virusDBVersion;

    /**
     * Yields an empty header whose two boolean attributes are both unset.
     */
    @Override
    public FileHeader create() {
      return new FileHeader();
    }

  }

}
