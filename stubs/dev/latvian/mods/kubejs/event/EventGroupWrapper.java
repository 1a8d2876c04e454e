// Stand-in for KubeJS's EventGroupWrapper: the script object whose functions (GEEvent.wire(...)) add handlers.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public final class EventGroupWrapper extends ScriptableObject {
    private final EventGroup group;

    public EventGroupWrapper(ScriptType scriptType, EventGroup group) {
        this.group = group;
    }

    @Override
    public String getClassName() {
        return "EventGroupWrapper";
    }

    @Override
    public Object get(String name, Scriptable start) {
        EventHandler handler = group.handlers.get(name);
        if (handler == null) {
            return super.get(name, start);
        }
        // Only the one-argument form is handled, with the first argument cast to the handler
        // function, whereas KubeJS also accepts a target argument before the function.
        return new LambdaFunction(start, name, 1, (context, scope, thisObject, arguments) -> {
            handler.listeners.add((Function) arguments[0]);
            return Undefined.instance;
        });
    }
}
