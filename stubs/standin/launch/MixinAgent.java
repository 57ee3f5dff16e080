// Stand-in loader (not the real Fabric Loader): a Java agent that boots the real Mixin library and
// applies the mod's mixins to game and mod classes as they load, in the start and in the tests alike.
package standin.launch;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    /** Classes of the JDK, the libraries and this launcher are never transformed. */
    private static final String[] SKIPPED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "com/google/", "org/slf4j/", "org/junit/", "org/opentest4j/", "org/apiguardian/",
            "org/apache/", "io/netty/", "it/unimi/", "org/joml/", "kotlin/", "standin/launch/"};

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) throws Exception {
        MixinBootstrap.init();
        Mixins.addConfiguration("ralralia.mixins.json");
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = StandInMixinService.factory.createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (name == null || redefined != null || loader == null) return null;
                for (String prefix : SKIPPED) {
                    if (name.startsWith(prefix)) return null;
                }
                String dotted = name.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // A ClassFileTransformer's exceptions are swallowed by the JVM, so say it here.
                    System.err.println("Mixin failed on " + dotted + ": " + t);
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }
}
