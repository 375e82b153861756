// The stand-in host's mod loader: builds the mod bus, wires the subscribers, constructs the @Mod classes and
// fires the loading events, as FML and NeoForge do.
package host;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterTooltipAppendersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.GameData;
import net.neoforged.neoforge.registries.datamaps.RegisterDataMapTypesEvent;

public final class ModLoader {
    private static Loaded loaded;

    /** What loading gave: the mod bus and container, and what the mod registered for data packs. */
    public record Loaded(String modId, IEventBus modBus, ModContainer container,
            DataPackRegistryEvent.NewRegistry dataPackRegistries, RegisterDataMapTypesEvent dataMaps) {
    }

    private ModLoader() {
    }

    /** Loads the mod once per process (the game loads mods once); later calls return the same. */
    public static synchronized Loaded load(Dist dist) throws Exception {
        if (loaded != null) {
            return loaded;
        }
        String modId = Main.modId();
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        for (Class<?> type : Main.annotated(EventBusSubscriber.class)) {
            if (List.of(type.getAnnotation(EventBusSubscriber.class).value()).contains(dist)) {
                subscribe(type, modBus);
            }
        }
        ModContainer container = new ModContainer(modId, modBus);
        for (Class<?> type : Main.annotated(Mod.class)) {
            if (List.of(type.getAnnotation(Mod.class).dist()).contains(dist)) {
                construct(type, dist, modBus, container);
            }
        }
        // Only these events are posted, in this order; FML's later lifecycle events such as
        // InterModEnqueueEvent, InterModProcessEvent and FMLLoadCompleteEvent never fire here.
        GameData.postRegisterEvents(modBus);
        DataPackRegistryEvent.NewRegistry dataPackRegistries = modBus.post(new DataPackRegistryEvent.NewRegistry());
        RegisterDataMapTypesEvent dataMaps = modBus.post(new RegisterDataMapTypesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterTooltipAppendersEvent());
        modBus.post(new FMLCommonSetupEvent(container));
        if (dist == Dist.CLIENT) Client.register(modBus, container);
        ConfigTracker.INSTANCE.loadDefaults(ModConfig.Type.SERVER);
        loaded = new Loaded(modId, modBus, container, dataPackRegistries, dataMaps);
        return loaded;
    }

    /** Puts each static @SubscribeEvent method on the mod bus (mod-bus events) or the game bus. */
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            @SuppressWarnings("unchecked")
            Class<Event> event = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), event, e -> invoke(method, e));
        }
    }

    private static void invoke(Method method, Event event) {
        try {
            method.invoke(null, event);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            if (cause instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (cause instanceof Error error) {
                throw error;
            }
            throw new IllegalStateException(cause);
        }
    }

    /** Calls the @Mod class's constructor with the arguments it asks for (the mod bus, the container, the dist). */
    private static void construct(Class<?> type, Dist dist, IEventBus modBus, ModContainer container) throws Exception {
        // Takes whichever public constructor getConstructors lists first, and a class with no
        // public constructor fails with an index error.
        Constructor<?> constructor = type.getConstructors()[0];
        List<Object> args = new ArrayList<>();
        for (Class<?> parameter : constructor.getParameterTypes()) {
            if (parameter == IEventBus.class) {
                args.add(modBus);
            } else if (parameter == ModContainer.class) {
                args.add(container);
            } else if (parameter == Dist.class) {
                args.add(dist);
            } else {
                throw new IllegalStateException("Can't construct " + type + ": unknown parameter " + parameter);
            }
        }
        constructor.newInstance(args.toArray());
    }
}
