/*
 * Hooks EMI's fluid stack tooltip at its return and, when the stack's fluid has a coolant
 * definition, replaces the result with a copy that has the coolant lines appended; fluids without
 * a definition keep the tooltip unchanged.
 */
package dev.melratra.mixin.emi;

import dev.melratra.battery.CoolantDefinitions;
import dev.melratra.battery.CoolantTooltip;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "dev.emi.emi.api.stack.FluidEmiStack", remap = false)
public abstract class FluidEmiStackMixin {
	@Shadow
	@Final
	private Fluid fluid;

	@Inject(method = "getTooltipText", at = @At("RETURN"), cancellable = true, remap = false)
	private void melratra$appendCoolantTooltip(CallbackInfoReturnable<List<Component>> callback) {
		CoolantDefinitions.get(fluid).ifPresent(definition -> {
			// Copies the returned list so appending never alters the list the original method
			// built.
			var tooltip = new ArrayList<>(callback.getReturnValue());
			CoolantTooltip.append(tooltip, definition);
			callback.setReturnValue(tooltip);
		});
	}
}
