/*
 * Collects what is wrong with one model object and builds its message only when it is asked for,
 * from whichever parts are set. The lists and the map are created once and filled through the add
 * methods. The getters return these same collections, so callers can also change them directly.
 * The superclass message is always null, because getMessage builds the text instead.
 */
package selveria.cfmu.common.iem.validation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What is wrong with a model object: its type id, the errors of its attributes, the names of the
 * errors its helper reported and, where the version does not have the type, that version.
 */
public class ClassTypeValidationError extends ValidationError {
    private static final long serialVersionUID = 1L;

    private String typeId;
    private String unsupportedVersion;
    private final List<AttributeValidationError> attributeErrors = new ArrayList<AttributeValidationError>();
    private final List<String> elementErrors = new ArrayList<String>();
    private final Map<String, List<ValidationError>> validationErrors = new LinkedHashMap<String, List<ValidationError>>();

    public ClassTypeValidationError() {
        super(null);
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(final String typeId) {
        this.typeId = typeId;
    }

    public String getUnsupportedVersion() {
        return unsupportedVersion;
    }

    public void setUnsupportedVersion(final String unsupportedVersion) {
        this.unsupportedVersion = unsupportedVersion;
    }

    public List<AttributeValidationError> getAttributeErrors() {
        return attributeErrors;
    }

    /**
     * The names of the errors the class's helper reported.
     */
    public List<String> getElementErrors() {
        return elementErrors;
    }

    public Map<String, List<ValidationError>> getValidationErrors() {
        return validationErrors;
    }

    public void addAttributeErrors(final List<AttributeValidationError> errors) {
        attributeErrors.addAll(errors);
    }

    /**
     * Names are added in array order, and duplicates are kept.
     */
    public void addElementErrors(final String[] names) {
        elementErrors.addAll(Arrays.asList(names));
    }

    public void addValidationErrors(final Map<String, List<ValidationError>> errors) {
        for (Map.Entry<String, List<ValidationError>> entry : errors.entrySet()) {
            // Errors under a name that is already present are appended to that name's list rather
            // than replacing it, and the LinkedHashMap keeps the order in which names were first
            // added.
            validationErrors.computeIfAbsent(entry.getKey(), k -> new ArrayList<ValidationError>()).addAll(entry.getValue());
        }
    }

    public String getMessage() {
        // String.valueOf writes "null" where no type id was set, instead of failing. For example,
        // type id X with one attribute error "a: bad" gives "X [a: bad]".
        StringBuilder text = new StringBuilder(String.valueOf(typeId));
        if (unsupportedVersion != null) {
            text.append(" unsupported by ").append(unsupportedVersion);
        }
        // Each part is added only when it has content, so an error that only carries a type id
        // prints as just that id.
        if (!attributeErrors.isEmpty()) {
            text.append(' ').append(attributeErrors);
        }
        if (!elementErrors.isEmpty()) {
            text.append(' ').append(elementErrors);
        }
        if (!validationErrors.isEmpty()) {
            text.append(' ').append(validationErrors);
        }
        return text.toString();
    }
}
