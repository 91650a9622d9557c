/*
 * Keeps one bus device per bus block entity and lets Luacuit readers and writers reach devices by
 * name. snapshot copies each visible device's ports into a LuacuitBusSnapshot, and deliver hands a
 * write to the device with the requested name. Both go through devices(), which filters the shared
 * map down to live server-side entities that have a non-blank name and share the caller's
 * dimension and body.
 */
package com.brabefen.synaxis.content.blocks.cimulink.kinds.bus;

import static com.brabefen.synaxis.foundation.blockentity.OnPhysicsBodyBlockEntity.DEVICE_NAME;

import com.brabefen.synaxis.Synaxis;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockEntity;
import com.brabefen.synaxis.content.blocks.cimulink.CimulinkEndpointBlockKind;
import com.brabefen.synaxis.content.blocks.cimulink.kinds.support.CimulinkKindSupport;
import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;
import com.brabefen.synaxis.foundation.cimulink.game.endpoint.EndpointAddress;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitBusComponent;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitBusSnapshot;
import com.brabefen.synaxis.foundation.cimulink.game.lua.LuacuitBusWrite;
import com.brabefen.synaxis.foundation.command.CommandKey;
import com.brabefen.synaxis.foundation.state.SyncTarget;
import com.brabefen.synaxis.foundation.ui.SynaxisUiText;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

// A device named by DEVICE_NAME: Luacuit scripts in its dimension and on its body (or on none) read and write it by name.
public final class BusKinds {
    public static final CommandKey<String> SET_DEVICE_NAME = CommandKey.fromState(Synaxis.id("cimulink/bus/set_device_name"), DEVICE_NAME);
    /**
     * The keys are weak, so a device can be collected once its entity is no longer held elsewhere.
     * The synchronized wrapper covers single calls, and devices() locks it explicitly while
     * iterating.
     */
    private static final Map<CimulinkEndpointBlockEntity, LuacuitBusComponent.Device> DEVICES = Collections.synchronizedMap(new WeakHashMap<>());

    public static final CimulinkEndpointBlockKind BUS = CimulinkKindSupport.configurable(
            "cimulink_bus",
            "Bus",
            CimulinkKindSupport.minecraftTexture("block/lodestone_side"),
            LuacuitBusComponent.ID,
            entity -> DEVICES.computeIfAbsent(entity, ignored -> new LuacuitBusComponent.Device()),
            (entity, schema) -> entity.bindConfig(schema.field(DEVICE_NAME).persistent().editable().sync(SyncTarget.UI), DEVICE_NAME),
            (entity, commands) -> commands.registerSetField(SET_DEVICE_NAME, DEVICE_NAME),
            (entity, ui) -> ui.page("control", SynaxisUiText.text("common.page.control"))
                    .group("bus", SynaxisUiText.text("cimulink.bus.group.device"))
                    .text(DEVICE_NAME)
                    .id("device_name")
                    .label(SynaxisUiText.text("common.field.name"))
                    .command(SET_DEVICE_NAME)
    );

    private BusKinds() {
    }

    public static LuacuitBusSnapshot snapshot(EndpointAddress reader) {
        Map<String, Map<String, SignalValue>> ports = new LinkedHashMap<>();
        // LinkedHashMap keeps the order in which devices() found them, which follows the
        // WeakHashMap's unspecified iteration order.
        devices(reader).forEach((name, device) -> ports.put(name, device.ports()));
        return new LuacuitBusSnapshot(ports);
    }

    public static void deliver(EndpointAddress writer, LuacuitBusWrite write) {
        LuacuitBusComponent.Device device = devices(writer).get(write.deviceName());
        // A write naming a device that no visible entity has is dropped.
        if (device != null) {
            device.write(write);
        }
    }

    // Server-side devices by name, the first found keeping a shared name; none near a null address.
    private static Map<String, LuacuitBusComponent.Device> devices(EndpointAddress near) {
        Map<String, LuacuitBusComponent.Device> found = new LinkedHashMap<>();
        // Iterating a synchronizedMap requires holding its lock; without it, a concurrent
        // computeIfAbsent could break the loop.
        synchronized (DEVICES) {
            DEVICES.forEach((entity, device) -> {
                String name = entity.getState(DEVICE_NAME);
                // Client-side copies of a bus entity are excluded, so only the server instance's
                // device is found.
                if (near != null && !entity.isRemoved() && entity.getLevel() != null && !entity.getLevel().isClientSide() && !name.isBlank()
                        && entity.address().dimension().equals(near.dimension()) && entity.address().body().equals(near.body())) {
                    found.putIfAbsent(name, device);
                }
            });
        }
        return found;
    }
}
