package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ExchangeModelType;
import selveria.cfmu.common.em.engine.StringTypeEngine;
import selveria.cfmu.common.em.engine.TypedefEngine;

/**
 * ASCII String of length three representing the effective period of a flight plan validation data set. The first letter contains the season letter (S = Summer; W = Winter), followed by the last two digits of the year.
 * For example: W11 - Winter 2011 S11 - Summer 2011 
 * 
 * A summer season is from the last Sunday in March to the last Sunday in October. A winter season is from the last Sunday in October to the last Sunday in March of the following year. 
 * 
 * Type class: String
 */
public final class IATASeasonIdEngine extends TypedefEngine
{
    public static final IATASeasonIdEngine instance = 
        new IATASeasonIdEngine();
    
    private IATASeasonIdEngine()
    {
        // The minimum and maximum length are both 3. The pattern allows only W or S followed by
        // two digits, for example "S24". IATASeasonHelper relies on this before parsing the id.
        super("IATASeasonId", 
            new StringTypeEngine(ExchangeModelType.IEM, 3, 3, false, true, "[WS][0-9]{2}", null));
    }
}
