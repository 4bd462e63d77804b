package selveria.cfmu.common.iem;

import java.io.Serializable;

/**
 * Free type marker interface
 * 
 * @see FreeTypeEngine
 */
public interface FileVirusScanSignature extends Serializable
{
}
