// Stand-in loader (not the real Fabric Loader): names the Mixin service to Mixin.
package standin.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class StandInBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "StandIn";
    }

    @Override
    public String getServiceClassName() {
        return StandInMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}
