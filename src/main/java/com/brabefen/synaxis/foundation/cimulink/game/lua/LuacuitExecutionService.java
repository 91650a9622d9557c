/*
 * Contract for an asynchronous executor of prepared Luacuit programs, keyed by instance id. A
 * submit returns a future result, while status, disable, enable and cancel act on one instance by
 * its id. Because it extends AutoCloseable with a close that declares no checked exception, it can
 * sit in try-with-resources without a catch.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.component.ComponentSchema;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public interface LuacuitExecutionService extends AutoCloseable {
    /**
     * Convenience overload that takes the dispatch schema from the program itself; a null program
     * passes a null schema on, and implementations decide how to handle it.
     */
    default CompletableFuture<LuacuitExecutionResult> submit(
        LuacuitInstanceId instanceId,
        LuacuitPreparedProgram program,
        LuacuitInputFrame inputFrame,
        LuacuitBudget budget,
        LuacuitWarmVmState warmVmState
    ) {
        return submit(
            instanceId,
            program,
            program == null ? null : program.schema(),
            inputFrame,
            budget,
            warmVmState
        );
    }

    /**
     * The schema at dispatch is a separate argument, so it can differ from the schema held by the
     * prepared program.
     */
    CompletableFuture<LuacuitExecutionResult> submit(
        LuacuitInstanceId instanceId,
        LuacuitPreparedProgram program,
        ComponentSchema schemaAtDispatch,
        LuacuitInputFrame inputFrame,
        LuacuitBudget budget,
        LuacuitWarmVmState warmVmState
    );

    Optional<LuacuitExecutionStatus> status(LuacuitInstanceId instanceId);

    void disable(LuacuitInstanceId instanceId);

    void enable(LuacuitInstanceId instanceId);

    boolean cancel(LuacuitInstanceId instanceId);

    @Override
    void close();
}
