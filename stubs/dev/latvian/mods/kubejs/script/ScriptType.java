// Stand-in for KubeJS's ScriptType: the kinds of scripts (only startup ones run here).
package dev.latvian.mods.kubejs.script;

public enum ScriptType {
    STARTUP;

    public boolean isStartup() {
        return this == STARTUP;
    }
}
