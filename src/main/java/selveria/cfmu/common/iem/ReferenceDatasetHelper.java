/*
 * Implements the ReferenceDataset validation hook, reporting no manual errors, and offers static
 * utilities that build a ReferenceDatasetKey and render datasets and keys as text for console
 * dumps.
 */
package selveria.cfmu.common.iem;

import selveria.cfmu.common.em.engine.ValidateContext;
import selveria.cfmu.common.iem.validation.ManualValidationError;

import java.util.List;

public final class ReferenceDatasetHelper implements ReferenceDataset.Helper {

	@Override
	public ManualValidationError[] validate(ReferenceDataset obj, ValidateContext context) {
		return null;
	}
	
	/**
	 * The key always carries the dataset type. The simex instance is set only for a SIMULATION
	 * dataset whose routing context is a BackendSetRoutingContext, and is left unset otherwise.
	 */
	public static ReferenceDatasetKey newReferenceDatasetKey(ReferenceDataset rds) {
		ReferenceDatasetKey rdsKey = new ReferenceDatasetKey();
		rdsKey.setType(rds.getType());
		if (rds.getType() == DatasetType.SIMULATION) {
			RoutingContext rc = rds.getRoutingContext();
			if (rc != null) {
				switch (RoutingContext.discriminator(rc)) {
				case common_BackendSetRoutingContext:
					BackendSetRoutingContext bsrc = (BackendSetRoutingContext) rc;
					rdsKey.setSimexInstance(bsrc.getSimexInstance());
					break;
				default:
					break;
				}
			}
		}
		return rdsKey;
	}
	
	public static String dump(ReferenceDataset rds, String indent) {
		String hdsList = "";
		// getHostedDatasets must not be null here, or the loop throws NullPointerException; each
		// hosted entry goes on its own line.
		for (HostedDataset hds : rds.getHostedDatasets()) {
			hdsList += "\n" + HostedDatasetHelper.dump(hds, indent);
		}
		return "[type=" + rds.getType() + ",name=" + rds.getName() + ",descr=" + rds.getDescription() +",hosteds=" + hdsList + "]";
	}
	
	public static void dump(List<ReferenceDataset> referenceDatasets, String message) {
		System.out.println("ReferenceDataSet DUMP " + message);
		for (ReferenceDataset rds : referenceDatasets) {
			System.out.println(" - " + dump(rds, "   "));
		}
	} 	
	
	public static String dump(ReferenceDatasetKey rdsKey) {
		return "[type=" + rdsKey.getType() + ",simexInstance=" + rdsKey.getSimexInstance() + "]";
	}
}
