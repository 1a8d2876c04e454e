/*
 * Declares the KubeJS event group and its startup-only wire event, which carries a
 * MelraTraWireKubeEvent.
 */
package dev.melratra.integration.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;

public interface MelraTraKubeJsEvents {
    EventGroup GROUP = EventGroup.of("GEEvent");
    EventHandler WIRE = GROUP.startup("wire", () -> MelraTraWireKubeEvent.class);
}
