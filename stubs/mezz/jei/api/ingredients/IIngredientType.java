// Stand-in for JEI's IIngredientType: identifies one kind of ingredient (items, fluids, ...).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
