// Stand-in for KubeJS's start: loads the plugins and runs the startup scripts with Rhino.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class KubeJS {
    private static final Logger LOGGER = LoggerFactory.getLogger("KubeJS");

    public static ScriptManager startup(Path gameDirectory) {
        List<KubeJSPlugin> plugins = loadPlugins();
        List<EventGroup> groups = new ArrayList<>();
        plugins.forEach(plugin -> plugin.registerEvents(groups::add));
        // Handlers from an earlier start are dropped, as a reload does.
        groups.forEach(group -> group.handlers.values().forEach(handler -> handler.listeners.clear()));
        // Only startup scripts run here, whereas KubeJS also loads server and client scripts, each
        // under its own manager.
        ScriptManager manager = new ScriptManager(ScriptType.STARTUP);
        try (Context context = Context.enter()) {
            context.setLanguageVersion(Context.VERSION_ES6);
            Scriptable scope = context.initStandardObjects();
            BindingRegistry bindings = new BindingRegistry(manager.scriptType, scope);
            plugins.forEach(plugin -> plugin.registerBindings(bindings));
            for (Path script : scripts(gameDirectory.resolve("kubejs/startup_scripts"))) {
                String name = script.getFileName().toString();
                try {
                    context.evaluateString(scope, Files.readString(script), name, 1, null);
                } catch (RhinoException | IOException exception) {
                    LOGGER.error("Error in startup script {}: {}", name, exception.getMessage());
                }
            }
        }
        plugins.forEach(plugin -> plugin.afterScriptsLoaded(manager));
        return manager;
    }

    private static List<KubeJSPlugin> loadPlugins() {
        List<KubeJSPlugin> plugins = new ArrayList<>();
        try {
            for (URL file : Collections.list(KubeJS.class.getClassLoader().getResources("kubejs.plugins.txt"))) {
                try (InputStream input = file.openStream()) {
                    // Each non-blank line is taken whole as a class name, whereas KubeJS also lets
                    // a line list mods it needs after the class name, which here would make
                    // Class.forName fail.
                    for (String line : new String(input.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                        if (!line.isBlank()) {
                            plugins.add((KubeJSPlugin) Class.forName(line.trim()).getDeclaredConstructor().newInstance());
                        }
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the KubeJS plugins", exception);
        }
        return plugins;
    }

    private static List<Path> scripts(Path folder) {
        if (!Files.isDirectory(folder)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(folder)) {
            // Only .js files sitting directly in the folder are read, in path order, whereas
            // KubeJS also reads subfolders and orders scripts by their priority headers.
            return files.filter(file -> file.getFileName().toString().endsWith(".js")).sorted().toList();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
