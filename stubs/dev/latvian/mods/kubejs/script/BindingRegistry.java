// Stand-in for KubeJS's BindingRegistry: puts named values into the scripts' global scope.
package dev.latvian.mods.kubejs.script;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public final class BindingRegistry {
    private final ScriptType type;
    private final Scriptable scope;

    public BindingRegistry(ScriptType type, Scriptable scope) {
        this.type = type;
        this.scope = scope;
    }

    public ScriptType type() {
        return type;
    }

    public void add(String name, Object value) {
        ScriptableObject.putProperty(scope, name, Context.javaToJS(value, scope));
    }
}
