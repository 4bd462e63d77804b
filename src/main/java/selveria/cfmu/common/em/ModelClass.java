package selveria.cfmu.common.em;

/**
 * A class of the exchange model.
 */
public interface ModelClass extends ComplexModelObject {
}
