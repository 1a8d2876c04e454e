/*
 * Connects the wire event group to KubeJS. The group is registered, and it is exposed as a script
 * binding only to startup scripts. Once startup scripts have loaded, the wire event is posted, and
 * the definitions the scripts built replace the KubeJS-sourced custom wires.
 */
package dev.melratra.integration.kubejs;

import dev.melratra.wire.CustomWireDefinitions;
import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.event.EventGroupWrapper;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

public final class MelraTraKubeJsPlugin implements KubeJSPlugin {
    @Override
    public void registerEvents(EventGroupRegistry registry) {
        registry.register(MelraTraKubeJsEvents.GROUP);
    }

    @Override
    public void registerBindings(BindingRegistry bindings) {
        // The group name becomes the global that startup scripts use to attach handlers.
        if (bindings.type().isStartup()) {
            bindings.add(MelraTraKubeJsEvents.GROUP.name,
                    new EventGroupWrapper(bindings.type(), MelraTraKubeJsEvents.GROUP));
        }
    }

    @Override
    public void afterScriptsLoaded(ScriptManager manager) {
        // The wire event is a startup event, so loads of other script types leave the existing
        // KubeJS wire definitions untouched.
        if (!manager.scriptType.isStartup()) {
            return;
        }

        MelraTraWireKubeEvent event = new MelraTraWireKubeEvent();
        MelraTraKubeJsEvents.WIRE.post(ScriptType.STARTUP, event);
        // The wire definitions collected from this post replace the previous KubeJS set as a
        // whole.
        CustomWireDefinitions.replaceKubeJsDefinitions(event.definitions());
    }
}
