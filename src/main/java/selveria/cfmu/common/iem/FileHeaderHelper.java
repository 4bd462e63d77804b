/*
 * Supplies the manual FileHeader check: in the ADD_FILE context a header whose atfmWorldOnly is
 * set to false yields UNSPECIFIED.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ManualValidationError;

public final class FileHeaderHelper implements FileHeader.Helper {

  @Override
  public ManualValidationError[] validate(FileHeader instance, ValidateContext context) {
    ManualValidationError error = null;

    if (instance != null) {
      switch (context.getValidationContext()) {
        case ADD_FILE:
          // an unset value is already reported by the attribute validation
          if (!instance.isAtfmWorldOnlyNull() && !instance.getAtfmWorldOnly()) {
            error = ManualValidationError.UNSPECIFIED;
          }
          break;
      }
    }

    // Returns null rather than an empty array when nothing failed.
    return error != null ? new ManualValidationError[] { error } : null;
  }

}
