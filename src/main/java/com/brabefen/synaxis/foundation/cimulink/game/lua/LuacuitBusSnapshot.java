/*
 * Immutable view of bus device port values, keyed by device name and then by port name, which
 * scripts query through bus.read.
 */
package com.brabefen.synaxis.foundation.cimulink.game.lua;

import com.brabefen.synaxis.foundation.cimulink.core.signal.SignalValue;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public record LuacuitBusSnapshot(Map<String, Map<String, SignalValue>> devices) {
    public static final LuacuitBusSnapshot EMPTY = new LuacuitBusSnapshot(Map.of());

    /**
     * Copies each inner map and the outer map, so later changes to the caller's maps don't show
     * through; a null argument gives an empty snapshot.
     */
    public LuacuitBusSnapshot {
        Map<String, Map<String, SignalValue>> copy = new LinkedHashMap<>();
        if (devices != null) {
            devices.forEach((name, ports) -> copy.put(name, Map.copyOf(ports)));
        }
        devices = Map.copyOf(copy);
    }

    public Optional<SignalValue> read(String deviceName, String portName) {
        // An unknown device or port yields an empty Optional.
        return Optional.ofNullable(devices.getOrDefault(deviceName, Map.of()).get(portName));
    }
}
