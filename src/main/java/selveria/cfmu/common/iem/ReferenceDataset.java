/*
 * Extends Dataset with a list of hosted datasets and implements copy, deep equality, validation
 * and delta for it. Each operation first runs the inherited Dataset logic, then handles the
 * hosted-dataset list through the attribute engine built in Engine.initialise. Validation and
 * delta record results per object or pair in their contexts, so a repeated reference is processed
 * once. An optional static Helper, installed through initialise(Helper), adds manual validation
 * errors whose names are merged into the class error.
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
import selveria.cfmu.common.em.engine.ListTypeEngine;
import selveria.cfmu.common.em.engine.TypeDeltaAlgorithm;
import selveria.cfmu.common.em.engine.TypeEngine;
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
import java.util.Map;

public final class ReferenceDataset
		extends Dataset {

	/**
	 * Supplies additional validation errors for a dataset; a null return adds none.
	 */
	public static interface Helper {

		ManualValidationError[] validate(ReferenceDataset rds, ValidateContext context);
	}

	public static final class Engine extends Dataset.Engine {

		public static final Engine instance = new Engine(ReferenceDataset.class, false, true);
		/**
		 * Engine for the hostedDatasets attribute, null until initialise runs; used for equality,
		 * validation, copy and delta of the list.
		 */
		public AttributeEngine<Attributes> _hostedDatasets;

		protected Engine(Class<?> type, boolean isAbstract, boolean isFinal) {
			super(type, isAbstract, isFinal);
		}

		/**
		 * Describes hostedDatasets as a list whose elements are handled by the HostedDataset
		 * engine; the per-context engine map, the optionality map and the affecting-context set
		 * are all left empty.
		 */
		@Override
		protected void initialise() {
			super.initialise();
			HashSet<selveria.cfmu.common.em.engine.ValidationContext> affectingContexts = new HashSet<selveria.cfmu.common.em.engine.ValidationContext>();
			TypeEngine defaultEngine = new ListTypeEngine(null, null, false, false, false, true, new ClassTypeEngine(HostedDataset.Engine.instance));
			Map<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine> contextualEngines = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, TypeEngine>();
			Map<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence> contextualOptionality = new HashMap<selveria.cfmu.common.em.engine.ValidationContext, AttributePresence>();
			_hostedDatasets = new AttributeEngine<Attributes>(Attributes.hostedDatasets, false, defaultEngine, contextualEngines, contextualOptionality, affectingContexts);
		}

		@Override
		public ReferenceDataset create() {
			return new ReferenceDataset();
		}
	}

	private static final long serialVersionUID = 1L;

	/**
	 * Installs the helper shared by all instances; passing null turns the extra checks off, since
	 * validateClass skips a null helper.
	 */
	public static void initialise(Helper helper) {
		ReferenceDataset.helper = helper;
	}

	private static Helper helper;

	public static final String TYPE_ID = "common_ReferenceDataset";

	public String typeId() {
		return TYPE_ID;
	}

	public Object deltaId() {
		return this;
	}

	private java.util.List<HostedDataset>  _hostedDatasets;

	/**
	 * Returns this type id when asked on behalf of ReferenceDataset or its direct superclass, so
	 * typeId(Dataset.class) gives common_ReferenceDataset; any other class is resolved by Dataset.
	 */
	@Override
	public String typeId(Class<?> invokerClass) {
		return invokerClass == ReferenceDataset.class || invokerClass == ReferenceDataset.class.getSuperclass() ? TYPE_ID : super.typeId(invokerClass);
	}

	public void setHostedDatasets( java.util.List<HostedDataset> _hostedDatasets) {
		this._hostedDatasets = _hostedDatasets;
	}

	public java.util.List<HostedDataset>  getHostedDatasets() {
		return  _hostedDatasets;
	}

	public int hashCode() {
		return super.hashCode();
	}

	public ReferenceDataset copy() {
		return deepCopy(new CopyContext(ExchangeModelType.IEM));
	}

	/**
	 * Equal if it is the same instance; otherwise the inherited fields must match, the other
	 * object must be a ReferenceDataset and the hosted lists must be deeply equal. If
	 * super.deepEquals fails, the list is not checked.
	 */
	public boolean deepEquals(ComplexModelObject o, EqualsContext context) {
		boolean equals = this == o;
		if (!equals && super.deepEquals(o, context)) {
			if (o instanceof ReferenceDataset) {
				ReferenceDataset that = (ReferenceDataset) o;
				equals = Engine.instance._hostedDatasets.deepEquals(_hostedDatasets, that._hostedDatasets, context);
			}
		}
		return equals;
	}

	/**
	 * The visited mark is set before validateClass runs, so a second visit in the same context,
	 * including a cyclic one, returns the cached error.
	 */
	public ClassTypeValidationError validate(ValidateContext context, NMVersion version) {
		ClassTypeValidationError error = null;
		if (context.wasVisited(this)) {
			error = (ClassTypeValidationError) context.getVisitedDetails(this);
		} else {
			context.setVisited(this);
			error = validateClass(context, version);
			context.setVisitedDetails(this, error);
		}
		return error;
	}

	/**
	 * Merges the inherited class error, the hosted-list attribute errors and the helper's errors
	 * (as their names) through ClassTypeEngine.add; validationErrorsStr is always passed as null.
	 */
	protected ClassTypeValidationError validateClass(ValidateContext context, NMVersion version) {
		ClassTypeValidationError error = super.validateClass(context, version);
		java.util.List<AttributeValidationError > attributeValidationErrorList = validateAttributes(context, version);
		String[] emElementErrorsStr = null;
		Map<String, java.util.List<ValidationError>> validationErrorsStr = null;
		ManualValidationError[] emElementErrors = null;
		// Only a default branch exists, so every validation context is handled the same way.
		switch (ValidationContext.get(context)) {
		default:
			if (helper != null) {
				emElementErrors = helper.validate(this, context);
			}
			if (emElementErrors != null) {
				emElementErrorsStr = new String[emElementErrors.length];
				for (int i = 0; i < emElementErrors.length; i++) {
					emElementErrorsStr[i] = emElementErrors[i].name();
				}
			}
			return ClassTypeEngine.add(typeId(), error, attributeValidationErrorList, emElementErrorsStr, validationErrorsStr);
		}
	}

	private java.util.List<AttributeValidationError > validateAttributes(ValidateContext context, NMVersion version) {
		java.util.List<AttributeValidationError> errors = null;
		errors = AttributeEngine.add(errors,Engine.instance._hostedDatasets.validate(_hostedDatasets, context, version));
		return errors;
	}

	/**
	 * Fills a blank instance through deepCopyAttributes, which copies the Dataset fields first and
	 * then the hosted list through its engine.
	 */
	public ReferenceDataset deepCopy(CopyContext context) {
		ReferenceDataset copy = new ReferenceDataset();
		deepCopyAttributes(copy, context);
		return copy;
	}

	protected void deepCopyAttributes(ReferenceDataset copy, CopyContext context) {
		super.deepCopyAttributes(copy, context);
		copy._hostedDatasets = (java.util.List<HostedDataset>) Engine.instance._hostedDatasets.deepCopy(_hostedDatasets, context);
	}

	public ClassTypeDelta delta(ModelObject o, DeltaContext context) {
		ClassTypeDelta delta = null;
		IdentityPair<ModelObject> identityPair = new IdentityPair<ModelObject>(this, o);
		if (context.wasVisited(identityPair)) {
			delta = (ClassTypeDelta) context.getVisitedDetails(identityPair);
		} else {
			context.setVisited(identityPair);
			// A null other yields a null delta; a different type id yields only a type-id delta,
			// and the attributes are not compared.
			if (o == null) {
				delta = new ClassTypeDelta();
				BooleanTypeDelta nullDelta = new BooleanTypeDelta();
				nullDelta.setLeft(Boolean.FALSE);
				nullDelta.setRight(Boolean.TRUE);
				delta.setNullDelta(nullDelta);
			} else {
				if (!typeId().equals(o.typeId())) {
					delta = new ClassTypeDelta();
					StringTypeDelta typeIdDelta = new StringTypeDelta();
					typeIdDelta.setLeft(typeId());
					typeIdDelta.setRight(o.typeId());
					delta.setTypeIdDelta(typeIdDelta);
				} else {
					// Same type id: attribute deltas are wrapped in a ClassTypeDelta only when the
					// list is non-null, otherwise the result stays null.
					java.util.List<AttributeDelta> attributeDeltaList = deltaAttributes((ReferenceDataset) o, context);
					if (attributeDeltaList != null) {
						delta = new ClassTypeDelta();
						delta.setTypeId(typeId());
						AttributeDelta[] attributeDeltas = new AttributeDelta[attributeDeltaList.size()];
						attributeDeltaList.toArray(attributeDeltas);
						delta.setAttributeDeltas(attributeDeltas);
					}
				}
			}
			// Only a non-null delta is stored as the pair's details.
			if (delta != null) {
				context.setVisitedDetails(identityPair, delta);
			}
		}
		return delta;
	}

	/**
	 * With no policy for this class, the hosted lists are compared by the engine's default
	 * algorithm. With a policy, they are compared only if it names hostedDatasets, using its
	 * algorithm, and are otherwise left out.
	 */
	protected java.util.List<AttributeDelta> deltaAttributes(ReferenceDataset that, DeltaContext context) {
		java.util.List<AttributeDelta> deltas = super.deltaAttributes(that, context);
		ClassDeltaPolicy classPolicy = context.getPolicy(TYPE_ID);
		if (classPolicy == null) {
			deltas = AttributeEngine.add(deltas,Engine.instance._hostedDatasets.delta(_hostedDatasets, that._hostedDatasets, context));
		} else {
			if (classPolicy.containsAttribute(Attributes.hostedDatasets)) {
				TypeDeltaAlgorithm algorithm = classPolicy.getTypeDeltaAlgorithm(Attributes.hostedDatasets);
				deltas = AttributeEngine.add(deltas,Engine.instance._hostedDatasets.delta(_hostedDatasets, that._hostedDatasets, algorithm, context));
			}
		}
		return deltas;
	}

	/**
	 * Attribute keys used by the engines and delta policies; hostedDatasets is the only one this
	 * class handles itself, and each key reports support for any version.
	 */
	public static enum Attributes implements Versioned {
		type, name, description, availabilityTime, period, simulationStarted, externalSimul, vncId, creatorAnu, creatorUserId, routingContext, hostedDatasets;

		public boolean isSupportedBy(NMVersion version) {
			return true;
		}
	}

	@Override
	public boolean isSupportedBy(NMVersion version) {
		return true;
	}
}
