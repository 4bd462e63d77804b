/*
 * Checks that each discriminator method returns the constant for a subclass's runtime type, and
 * that ResultHelper.isStatusOk is true only when a result has its type's OK status.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DiscriminatorsTest {

    @Test
    void datasetRoutingContextAndBackendGroupDiscriminators() {
        assertEquals(Dataset.Discriminator.common_HostedDataset, Dataset.discriminator(new HostedDataset()));
        assertEquals(Dataset.Discriminator.common_ReferenceDataset, Dataset.discriminator(new ReferenceDataset()));
        assertEquals(RoutingContext.Discriminator.common_BackendSetRoutingContext,
                RoutingContext.discriminator(new BackendSetRoutingContext()));
        assertEquals(RoutingContext.Discriminator.common_DynamicRoutingContext,
                RoutingContext.discriminator(new DynamicRoutingContext()));
        assertEquals(DynamicBackendGroup.Discriminator.common_ATFCMSDynamicBackendGroup,
                DynamicBackendGroup.discriminator(new ATFCMSDynamicBackendGroup()));
    }

    @Test
    void resultDiscriminatorForEachResult() {
        assertEquals(Result.Discriminator.common_ActionResult, Result.discriminator(new ActionResult<>()));
        assertEquals(Result.Discriminator.common_CreateResult, Result.discriminator(new CreateResult<>()));
        assertEquals(Result.Discriminator.common_DeleteResult, Result.discriminator(new DeleteResult<>()));
        assertEquals(Result.Discriminator.common_QueryResult, Result.discriminator(new QueryResult<>()));
        assertEquals(Result.Discriminator.common_RetrieveResult, Result.discriminator(new RetrieveResult<>()));
        assertEquals(Result.Discriminator.common_UpdateResult, Result.discriminator(new UpdateResult<>()));
    }

    /**
     * Walks every status constant of a result type. A result with no status yet must not be OK,
     * and after each setStatus only the given ok constant may give true.
     */
    static <S> void assertOnlyOkIsOk(Result<S, ?> result, S ok, S[] all) {
        assertFalse(ResultHelper.isStatusOk(result), result.typeId() + " without status");
        for (S status : all) {
            result.setStatus(status);
            assertEquals(status == ok, ResultHelper.isStatusOk(result), result.typeId() + " " + status);
        }
    }

    @Test
    void isStatusOkForEachResult() {
        // A null result is not OK, and no exception is expected.
        assertFalse(ResultHelper.isStatusOk(null));
        assertOnlyOkIsOk(new ActionResult<String>(), ActionStatus.OK, ActionStatus.values());
        assertOnlyOkIsOk(new CreateResult<String>(), CreateStatus.OK, CreateStatus.values());
        assertOnlyOkIsOk(new DeleteResult<String>(), DeleteStatus.OK, DeleteStatus.values());
        // QueryResult is built here with a List payload, and its status is checked like the
        // others.
        assertOnlyOkIsOk(new QueryResult<List<String>>(), QueryStatus.OK, QueryStatus.values());
        assertOnlyOkIsOk(new RetrieveResult<String>(), RetrieveStatus.OK, RetrieveStatus.values());
        assertOnlyOkIsOk(new UpdateResult<String>(), UpdateStatus.OK, UpdateStatus.values());
    }
}
