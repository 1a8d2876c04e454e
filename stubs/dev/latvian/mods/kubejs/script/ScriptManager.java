// Stand-in for KubeJS's ScriptManager: the scripts of one type that were loaded.
package dev.latvian.mods.kubejs.script;

public final class ScriptManager {
    public final ScriptType scriptType;

    public ScriptManager(ScriptType scriptType) {
        this.scriptType = scriptType;
    }
}
