/*
 * Checks the Engine singletons nested in each model class: every concrete engine makes a fresh,
 * empty instance of its own class, abstract engines throw EngineException, and a primitive getter
 * fails while its value is unset.
 */
package selveria.cfmu.common.iem;

import org.junit.jupiter.api.Test;
import selveria.cfmu.common.em.ModelClass;
import selveria.cfmu.common.em.UndefinedPrimitiveFieldException;
import selveria.cfmu.common.em.engine.ClassEngine;
import selveria.cfmu.common.em.engine.EngineException;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateTest {
    /**
     * Lists the engine of each concrete model class; the create test walks this list, so a new
     * concrete class needs an entry here to be covered.
     */
    static final List<ClassEngine> CONCRETE = List.of(
            ActionResult.Engine.instance, ApplicationInstanceAddress.Engine.instance, ATFCMSDynamicBackendGroup.Engine.instance,
            BackendSetRoutingContext.Engine.instance, Colour.Engine.instance, CreateResult.Engine.instance,
            DatasetIdentification.Engine.instance, DatePeriod.Engine.instance, DateTimePeriod.Engine.instance,
            DeleteResult.Engine.instance, DurationRange.Engine.instance, DynamicRoutingContext.Engine.instance,
            FABConfiguration.Engine.instance, FileHeader.Engine.instance, FileVirusScanResult.Engine.instance,
            FlightLevelRange.Engine.instance, FullDateTimePeriod.Engine.instance, GroundDistance.Engine.instance,
            HostedDataset.Engine.instance, HostedDatasetKey.Engine.instance, IATASeason.Engine.instance,
            LastUpdate.Engine.instance, LastUpdatePair.Engine.instance, NullablePair.Engine.instance,
            QueryResult.Engine.instance, ReferenceDataset.Engine.instance, ReferenceDatasetKey.Engine.instance,
            RetrieveResult.Engine.instance, SimulationIdentification.Engine.instance, TimePeriod.Engine.instance,
            UpdateResult.Engine.instance, UserRole.Engine.instance);

    @Test
    void everyConcreteEngineCreatesANewEmptyObjectOfItsClass() {
        for (ClassEngine engine : CONCRETE) {
            ModelClass created = engine.create();
            // Each engine is nested in its model class, so its enclosing class is the class that
            // create should instantiate.
            assertEquals(engine.getClass().getEnclosingClass(), created.getClass());
            assertNotSame(created, engine.create());
            // Two fresh instances must be equal, which means every attribute starts empty; the
            // type id is the failure message.
            assertTrue(created.equals(engine.create()), created.typeId());
        }
    }

    @Test
    void abstractEnginesRefuseToCreate() {
        for (ClassEngine engine : List.of(Dataset.Engine.instance, Result.Engine.instance,
                RoutingContext.Engine.instance, DynamicBackendGroup.Engine.instance)) {
            assertThrows(EngineException.class, engine::create);
        }
    }

    @Test
    void unsetPrimitiveGetterThrowsNamingTheAttribute() {
        DateTimePeriod period = DateTimePeriod.Engine.instance.create();
        UndefinedPrimitiveFieldException e = assertThrows(UndefinedPrimitiveFieldException.class, period::getStart);
        assertTrue(e.getMessage().contains("start"));
        // Setting a value and then clearing its null flag makes the getter throw again, so the
        // flag decides and not the stored value.
        period.setStart(5);
        period.setStartNull();
        assertThrows(UndefinedPrimitiveFieldException.class, period::getStart);
    }
}
