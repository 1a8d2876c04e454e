/*
 * Hooks JEI's fluid tank renderer tooltip at its return and appends coolant lines when the shown
 * fluid has a coolant definition. The fluid is found by reflection: the renderer's fluidHelper
 * field gives a helper, its getFluidIngredientType gives an ingredient type, and that type's
 * getBase turns the stack into a Fluid. The field and both methods are looked up once and kept in
 * static fields for later calls.
 */
package dev.melratra.mixin.jei;

import dev.melratra.battery.CoolantDefinitions;
import dev.melratra.battery.CoolantTooltip;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "mezz.jei.library.render.FluidTankRenderer", remap = false)
public abstract class FluidTankRendererMixin {
	@Unique
	private static Field melratra$fluidHelperField;
	@Unique
	private static Method melratra$getFluidIngredientTypeMethod;
	@Unique
	private static Method melratra$getBaseMethod;

	@Inject(method = "getTooltip", at = @At("RETURN"), cancellable = true, remap = false)
	private void melratra$appendCoolantTooltip(Object fluidStack,
			TooltipFlag tooltipFlag, CallbackInfoReturnable<List<Component>> callback) {
		Fluid fluid = melratra$getFluid(fluidStack);
		// A failed lookup yields null, leaving JEI's tooltip as it was.
		if (fluid == null) {
			return;
		}

		CoolantDefinitions.get(fluid).ifPresent(definition -> {
			var tooltip = new ArrayList<>(callback.getReturnValue());
			CoolantTooltip.append(tooltip, definition);
			callback.setReturnValue(tooltip);
		});
	}

	// Resolves the fluid reflectively so no compile-time dependency on JEI internals is needed.
	@Unique
	private Fluid melratra$getFluid(Object fluidStack) {
		try {
			Object helper = melratra$getFluidHelper();
			Object type = melratra$getFluidIngredientType(helper);
			Object base = melratra$getBase(type, fluidStack);
			return base instanceof Fluid fluid ? fluid : null;
		} catch (ReflectiveOperationException | RuntimeException exception) {
			return null;
		}
	}

	@Unique
	private Object melratra$getFluidHelper() throws ReflectiveOperationException {
		if (melratra$fluidHelperField == null) {
			// getClass() is the renderer this mixin is merged into, so fluidHelper is found on it
			// by name and made accessible before reading.
			Field field = getClass().getDeclaredField("fluidHelper");
			field.setAccessible(true);
			melratra$fluidHelperField = field;
		}
		return melratra$fluidHelperField.get(this);
	}

	@Unique
	private Object melratra$getFluidIngredientType(Object helper) throws ReflectiveOperationException {
		if (melratra$getFluidIngredientTypeMethod == null) {
			// Resolved on the first helper's class and reused for later calls.
			melratra$getFluidIngredientTypeMethod = helper.getClass().getMethod("getFluidIngredientType");
		}
		return melratra$getFluidIngredientTypeMethod.invoke(helper);
	}

	@Unique
	private Object melratra$getBase(Object type, Object fluidStack) throws ReflectiveOperationException {
		if (melratra$getBaseMethod == null) {
			// getBase is looked up with an Object parameter, matching how the stack is passed in.
			melratra$getBaseMethod = type.getClass().getMethod("getBase", Object.class);
		}
		return melratra$getBaseMethod.invoke(type, fluidStack);
	}
}
