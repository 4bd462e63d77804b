/*
 * Defines the string typedef EMailAddresses, checked by a single pattern through StringTypeEngine.
 * The message describes one address followed by further addresses, each preceded by ';'. The
 * private constructor and eager instance make instance the only object of this class.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

public final class EMailAddressesEngine extends TypedefEngine
{
    public static final EMailAddressesEngine instance = new EMailAddressesEngine();

    private EMailAddressesEngine()
    {
        // The message spells out the pattern step by step, so any change to the pattern needs the
        // same change in the text. The concatenated literals form one constant string.
        super("EMailAddresses",
                new StringTypeEngine(ExchangeModelType.IEM,
                        null,
                        null,
                        false,
                        false,
                        "((((((([a-zA-Z]|[0-9])|(\\.))|(_))|(\\-)){1,80}(@))(((([a-zA-Z]|[0-9])|(\\.))|(_))|" +
                        "(\\-)){1,80})((((;)(((([a-zA-Z]|[0-9])|(\\.))|(_))|(\\-)){1,80})(@))(((([a-zA-Z]|[0-9])|" +
                        "(\\.))|(_))|(\\-)){1,80}){0,1000})",
                        " once the character sequence of one to 80 times either one lower or upper case" +
                        " letter A to Z or one digit 0 to 9 or one character '.' or one character '_' or one character '-' followed by one character " +
                        "'@' followed by one to 80 times either one lower or upper case letter A to Z " +
                        "or one digit 0 to 9 or one character '.' or one character '_' or one character '-' " +
                        "followed by none to 1000 times the character sequence of once the character sequence of " +
                        "one character ';' followed by one to 80 times either one lower or upper case letter A to Z " +
                        "or one digit 0 to 9 or one character '.' or one character '_' or one character '-'" +
                        " followed by one character '@' followed by one to 80 times either one lower or " +
                        "upper case letter A to Z or one digit 0 to 9 or " +
                        "one character '.' or one character '_' " +
                        "or one character '-'"));
    }
}
