// Stand-in for JEI's IExtraIngredientRegistration: adds ingredients to JEI's list.
package mezz.jei.api.registration;

import java.util.Collection;

import mezz.jei.api.ingredients.IIngredientType;

public interface IExtraIngredientRegistration {
    <V> void addExtraIngredients(IIngredientType<V> ingredientType, Collection<V> extraIngredients);
}
