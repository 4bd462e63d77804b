/*
 * Registers the ISOCountryCode typedef, whose string values must match three uppercase letters.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * Character code ISO 3166 with three letters representing a country.
 * 
 * Type class: String
 */
public final class ISOCountryCodeEngine extends TypedefEngine
{
    public static final ISOCountryCodeEngine instance = 
        new ISOCountryCodeEngine();
    
    private ISOCountryCodeEngine()
    {
        // The pattern [A-Z]{3} accepts "FRA" and rejects "fra" or "FR". The last argument spells
        // out the same rule in words.
        super("ISOCountryCode", 
            new StringTypeEngine(ExchangeModelType.IEM, null, null, false, false, "[A-Z]{3}", " three upper case letters A to Z"));
    }
}
