/*
 * Reports whether a Result carries the OK status of its own subtype: Result.discriminator turns
 * the type id into a case, and the switch compares the status with that subtype's OK constant.
 */
package selveria.cfmu.common.iem;

public class ResultHelper {

	/**
	 * A null argument gives false.
	 */
	public static boolean isStatusOk(Result<?, ?> returnResult) {

		boolean isStatusOk = false;
		
		if (returnResult != null) {
			// discriminator uses Discriminator.valueOf, so a type id outside that enum throws
			// IllegalArgumentException instead of reaching default.
			switch (Result.discriminator(returnResult)) {
				case common_ActionResult:
					// The comparison is by reference, so a null status gives false.
					isStatusOk = ((ActionResult)returnResult).getStatus() == ActionStatus.OK;
					break;
				case common_CreateResult:
					isStatusOk = ((CreateResult)returnResult).getStatus() == CreateStatus.OK;
					break;
				case common_DeleteResult:
					isStatusOk = ((DeleteResult)returnResult).getStatus() == DeleteStatus.OK;
					break;
				case common_QueryResult:
					isStatusOk = ((QueryResult)returnResult).getStatus() == QueryStatus.OK;
					break;
				case common_RetrieveResult:
					isStatusOk = ((RetrieveResult)returnResult).getStatus() == RetrieveStatus.OK;
					break;
				case common_UpdateResult:
					isStatusOk = ((UpdateResult)returnResult).getStatus() == UpdateStatus.OK;
					break;
				default:
					// keep false by default
					break;
			}
		}
		
		return isStatusOk;
		
	}
	
}
