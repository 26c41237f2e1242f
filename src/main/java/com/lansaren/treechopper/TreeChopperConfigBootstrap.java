/*
 * Registers a factory for the mod's config screen with Forge through reflection only, so no Forge
 * or Minecraft type is referenced at compile time. The factory is first handed to
 * MinecraftForge.registerConfigScreen. If that method does not exist, the same factory is wrapped
 * in ConfigScreenHandler.ConfigScreenFactory and registered as an extension point on the current
 * ModLoadingContext. A missing class skips registration silently, and any other failure is printed
 * to standard error.
 */
package com.lansaren.treechopper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.function.BiFunction;
import java.util.function.Supplier;

public final class TreeChopperConfigBootstrap {
    private TreeChopperConfigBootstrap() {
    }

    public static void register() {
        try {
            Class<?> screenClass = Class.forName("net.minecraft.client.gui.screens.Screen");
            Constructor<?> screenConstructor = Class.forName("com.lansaren.treechopper.TreeChopperConfigScreen")
                    .getConstructor(screenClass);
            // The first argument is ignored, and each call builds a new screen through the
            // constructor taking a Screen, passing parent. A construction failure is logged and
            // then rethrown, so the caller sees it.
            BiFunction<?, Object, Object> factory = (ignoredMinecraft, parent) -> {
                try {
                    return screenConstructor.newInstance(parent);
                } catch (Throwable throwable) {
                    System.err.println("[TreeChopper] Unable to create config screen: " + throwable);
                    throwable.printStackTrace();
                    throw new RuntimeException("Unable to create TreeChopper config screen", throwable);
                }
            };

            try {
                Class<?> minecraftForge = Class.forName("net.minecraftforge.common.MinecraftForge");
                Method registerConfigScreen = minecraftForge.getMethod("registerConfigScreen", BiFunction.class);
                registerConfigScreen.invoke(null, factory);
                // Returning here keeps the fallback below from registering the factory a second
                // time.
                return;
            } catch (NoSuchMethodException ignored) {
                // Fall back to ConfigScreenHandler when MinecraftForge#registerConfigScreen is absent.
            }

            Class<?> configScreenFactory = Class.forName(
                    "net.minecraftforge.client.ConfigScreenHandler$ConfigScreenFactory");
            Object factoryExtension = configScreenFactory.getConstructor(BiFunction.class).newInstance(factory);
            Class<?> modLoadingContext = Class.forName("net.minecraftforge.fml.ModLoadingContext");
            Object context = modLoadingContext.getMethod("get").invoke(null);
            Method registerExtensionPoint = modLoadingContext.getMethod(
                    "registerExtensionPoint",
                    Class.class,
                    Supplier.class);
            // The supplier hands back the same wrapper instance on every call.
            Supplier<Object> supplier = () -> factoryExtension;
            registerExtensionPoint.invoke(context, configScreenFactory, supplier);
        } catch (ClassNotFoundException ignored) {
            // Required classes are missing; skip registration.
        } catch (Throwable throwable) {
            // Any other failure, including one thrown inside a reflective call, is only logged, so
            // register never throws to its caller.
            System.err.println("[TreeChopper] Config screen registration failed: " + throwable);
            throwable.printStackTrace();
        }
    }
}
