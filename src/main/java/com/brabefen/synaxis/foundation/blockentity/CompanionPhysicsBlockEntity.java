/*
 * Adds a stored connection intent to a network block entity: a target position, a direction, an
 * alignment direction and an optional expected companion UUID. Each value lives in a plain field
 * and is bound into the state schema as a persistent field, so the shared state store reads and
 * writes it through the getter and setter lambdas. setConnectionIntent fills all the fields at
 * once, and the same keys are kept out of blueprint state.
 */
package com.brabefen.synaxis.foundation.blockentity;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.foundation.state.StateKey;
import com.brabefen.synaxis.foundation.state.StateSchema;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class CompanionPhysicsBlockEntity extends NetworkBlockEntity {
    /**
     * Sentinel meaning "no expected companion", used both in the field and in saved state.
     */
    private static final UUID NIL_UUID = new UUID(0L, 0L);
    /**
     * A direction is stored as its ordinal. On read the integer is wrapped into 0..5 with
     * floorMod, so 7 decodes as UP and -1 as EAST instead of throwing.
     */
    private static final Codec<Direction> DIRECTION_CODEC = Codec.INT.xmap(i -> Direction.values()[Math.floorMod(i, 6)], Direction::ordinal);
    private static final StateKey<Boolean> HAS_INTENT = StateKey.bool(Synaxis.id("companion/has_intent"), false);
    private static final StateKey<Long> TARGET = StateKey.codec(Synaxis.id("companion/target"), Codec.LONG, 0L);
    private static final StateKey<Direction> DIRECTION = StateKey.codec(Synaxis.id("companion/direction"), DIRECTION_CODEC, Direction.NORTH);
    private static final StateKey<Direction> ALIGNMENT = StateKey.codec(Synaxis.id("companion/alignment"), DIRECTION_CODEC, Direction.UP);
    private static final StateKey<UUID> EXPECTED_UUID = StateKey.uuid(Synaxis.id("companion/expected_uuid"), NIL_UUID);

    private boolean intent;
    private BlockPos target = BlockPos.ZERO;
    private Direction direction = Direction.NORTH;
    private Direction alignment = Direction.UP;
    private UUID expected = NIL_UUID;

    protected CompanionPhysicsBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    protected void defineState(StateSchema.Builder builder) {
        builder.field(HAS_INTENT).persistent().bind(() -> intent, value -> intent = value);
        // The target is stored as the packed long from BlockPos.asLong and rebuilt with
        // BlockPos.of on read.
        builder.field(TARGET).persistent().bind(() -> target.asLong(), value -> target = BlockPos.of(value));
        builder.field(DIRECTION).persistent().bind(() -> direction, value -> direction = value);
        builder.field(ALIGNMENT).persistent().bind(() -> alignment, value -> alignment = value);
        // A null loaded value falls back to the sentinel, so expected is never null.
        builder.field(EXPECTED_UUID).persistent().bind(() -> expected, value -> expected = value == null ? NIL_UUID : value);
    }

    @Override
    protected boolean shouldWriteBlueprintState(StateKey<?> key) {
        // The companion keys are left out of blueprints. Every other key still goes through the
        // parent's filter.
        return !List.of(HAS_INTENT, TARGET, DIRECTION, ALIGNMENT, EXPECTED_UUID).contains(key) && super.shouldWriteBlueprintState(key);
    }

    public boolean hasConnectionIntent() {
        return intent;
    }

    public BlockPos connectionTarget() {
        return target;
    }

    public Optional<UUID> expectedCompanionUuid() {
        // The sentinel is turned into empty, so callers never see it.
        return NIL_UUID.equals(expected) ? Optional.empty() : Optional.of(expected);
    }

    public Direction companionDirection() {
        return direction;
    }

    public Direction companionAlignmentDirection() {
        return alignment;
    }

    /**
     * This overload stores the sentinel as the expected companion.
     */
    public void setConnectionIntent(BlockPos target, Direction direction, Direction alignment) {
        setConnectionIntent(target, direction, alignment, NIL_UUID);
    }

    public void setConnectionIntent(BlockPos target, Direction direction, Direction alignment, UUID expectedCompanion) {
        this.intent = true;
        // immutable() stores a fixed position even when the caller passed a mutable one, so later
        // changes to the caller's object don't move the target.
        this.target = target.immutable();
        this.direction = direction;
        this.alignment = alignment;
        this.expected = expectedCompanion == null ? NIL_UUID : expectedCompanion;
        // The fields are written directly, not through the state store. setChanged marks the block
        // entity for saving, and no state key is marked dirty here.
        setChanged();
    }
}
