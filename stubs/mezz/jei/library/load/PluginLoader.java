// Stand-in for JEI's plugin loading: runs the plugins' registrations and keeps what they registered.
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IExtraIngredientRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;

public final class PluginLoader implements IExtraIngredientRegistration, IRecipeRegistration {
    private static PluginLoader last;

    public final Map<IIngredientType<?>, List<Object>> extraIngredients = new LinkedHashMap<>();
    public final List<IngredientInfo> ingredientInfos = new ArrayList<>();

    public static PluginLoader load(List<IModPlugin> plugins) {
        PluginLoader loader = new PluginLoader();
        // Only the extra-ingredient and recipe hooks of each plugin run here; JEI's loader also
        // calls the other registration hooks, such as those for categories and catalysts.
        plugins.forEach(plugin -> plugin.registerExtraIngredients(loader));
        plugins.forEach(plugin -> plugin.registerRecipes(loader));
        last = loader;
        return loader;
    }

    public static PluginLoader last() {
        return last;
    }

    @Override
    public <V> void addExtraIngredients(IIngredientType<V> ingredientType, Collection<V> extraIngredients) {
        this.extraIngredients.computeIfAbsent(ingredientType, type -> new ArrayList<>()).addAll(extraIngredients);
    }

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents) {
        ingredientInfos.add(new IngredientInfo(ingredient, ingredientType, List.of(descriptionComponents)));
    }

    public record IngredientInfo(Object ingredient, IIngredientType<?> type, List<Component> lines) {
    }
}
