/*
 * Builds display text for a role: "name(key)", or the bare key when the name is null, for example
 * Admin(ADM).
 */
package selveria.cfmu.common.iem;

public class UserRoleHelper {
    public static String getDisplayValue(final UserRole userRole) {
        final String key = userRole.getKey();
        final String name = userRole.getName();
        if (name == null) {
            return key;
        }
        return new StringBuilder(name).append("(").append(key).append(")").toString();
    }
}
