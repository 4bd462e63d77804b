/*
 * Defines the string typedef EMailAddress. Its values are checked by the pattern passed to
 * StringTypeEngine, and the accompanying message explains the expected form when a value doesn't
 * match. The constructor is private and the instance is created eagerly, so instance is the only
 * object of this class.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class EMailAddressEngine extends TypedefEngine
{
    public static final EMailAddressEngine instance = new EMailAddressEngine();


    private EMailAddressEngine()
    {
        // The pattern is split across concatenated literals, which Java joins into one constant
        // string. An edit must keep the parentheses balanced across the pieces, and the message
        // should describe the same rules the pattern enforces.
        super("EMailAddress",
              new StringTypeEngine(ExchangeModelType.IEM,
                                   null,
                                   null,
                                   false,
                                   false,
                                   "((((((((([a-zA-Z]|[0-9])((([a-zA-Z]|[0-9])|(\\-))|(_)){0,61})([a-zA-Z]|[0-9]))|" +
                                   "([a-zA-Z]|[0-9]))(\\.){0,1}){0,79}(((([a-zA-Z]|[0-9])((([a-zA-Z]|[0-9])|(\\-))|" +
                                   "(_)){0,61})([a-zA-Z]|[0-9]))|([a-zA-Z]|[0-9])))(@))(((([a-zA-Z]|[0-9])(([a-zA-Z]|" +
                                   "[0-9])|(\\-)){0,61})([a-zA-Z]|[0-9]))(\\.)){1,79})((([a-zA-Z]|[0-9])(([a-zA-Z]|" +
                                   "[0-9])|(\\-)){0,61})([a-zA-Z]|[0-9])))",
                                   "Please enter a Exampleorg approved e-mail address. " +
                                   "Such address starts with a name part followed by an @ sign followed by the domain part. " +
                                   "The name part consists of at least one and at the most 80 name labels. " +
                                   "Multiple name labels are divided by dot characters. " +
                                   "A name label consists of at least one letter or digit and can have " +
                                   "up to 61 letters or digits or underscores \"_\" or hyphens \"-\" between these " +
                                   "two outer characters. " +
                                   "The domain part consists of at least two and at the most 80 domain labels. " +
                                   "Multiple domain labels are divided by dot characters. " +
                                   "A domain label consists of at least two letters or digits and can have " +
                                   "61 letters or digits or hyphens \"-\" between these two outer characters. " +
                                   "Letters comprise the lower and upper case letters A to Z. " +
                                   "Digits comprise the digits 0 to 9."));
    }
}
