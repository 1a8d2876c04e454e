// Stand-in for KubeJS's EventHandler: keeps the scripts' handler functions and calls them on post.
package dev.latvian.mods.kubejs.event;

import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EventHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger("KubeJS");

    public final EventGroup group;
    public final String name;
    public final List<Function> listeners = new ArrayList<>();

    EventHandler(EventGroup group, String name) {
        this.group = group;
        this.name = name;
    }

    /**
     * Every listener runs and the scripts' results are dropped; in KubeJS a handler can cancel the
     * event, which stops later handlers, and post returns that result.
     */
    public void post(ScriptType type, KubeEvent event) {
        try (Context context = Context.enter()) {
            context.setLanguageVersion(Context.VERSION_ES6);
            for (Function listener : listeners) {
                Scriptable scope = ScriptableObject.getTopLevelScope(listener);
                try {
                    listener.call(context, scope, scope, new Object[] {Context.javaToJS(event, scope)});
                } catch (RhinoException exception) {
                    LOGGER.error("Error in {}.{} handler of {}: {}", group.name, name, exception.sourceName(),
                            exception.getMessage());
                }
            }
        }
    }
}
