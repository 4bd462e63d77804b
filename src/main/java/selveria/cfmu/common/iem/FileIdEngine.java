/*
 * Defines the "FileId" typedef for the IEM exchange model as a string type, shared through the
 * single static instance.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * String type engine class associated with file identifiers
 */
public final class FileIdEngine extends TypedefEngine
{
   /**
    * Cache the singleton instance
    */
   public static final FileIdEngine instance = new FileIdEngine();

   /**
    * Private, so the static instance is the only one.
    */
   private FileIdEngine()
   {
      // The pattern allows only ASCII letters, digits, underscore, dot and hyphen, so
      // "scan_01.log" matches but "a/b" does not.
      super("FileId", new StringTypeEngine(ExchangeModelType.IEM,
                                           1,
                                           500,
                                           false,
                                           true,
                                           "[a-zA-Z0-9_.-]*", // regex
                                           null));
   }
}
