// Stand-in for Minecraft (not the real game): only what the mod calls, kept plain.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid) {
        super(100.0F, false);
        this.fluid = fluid;
    }

    @Override
    public FluidState getFluidState() {
        return fluid.defaultFluidState();
    }
}
