// Stand-in for NeoForge's loader and the game it loads into: one short example host that loads the mod as NeoForge does,
// then runs a server with an overworld and a client with its own level, a player and a camera.
package example;

import appeng.api.storage.StorageCells;

import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class ExampleHost {
    private static ExampleHost booted;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final Map<ResourceLocation, List<ItemLike>> creativeTabs = new LinkedHashMap<>();
    /** The world save on disk, kept in memory: saved data tags by name. */
    public final Map<String, CompoundTag> worldSave = new HashMap<>();
    public final Minecraft client = Minecraft.getInstance();
    public MinecraftServer server;

    /** Loads the mod once per JVM, as the game does once per launch, and starts a server and a client. */
    public static synchronized ExampleHost boot() throws Exception {
        if (booted == null) {
            booted = new ExampleHost();
            booted.load();
        }
        return booted;
    }

    private void load() throws Exception {
        // Mod ids are added by hand here, whereas NeoForge builds its mod list from each mod's
        // metadata.
        ModList.get().loadedMods.addAll(List.of("ae2singularitycell", "ae2", "neoforge", "minecraft"));
        BuiltInRegistries.ITEM.register(ResourceLocation.parse("air"), Items.AIR);
        for (String id : List.of("stone", "diamond", "redstone_block", "ae2:item_storage_cell_256k", "ae2:singularity")) {
            BuiltInRegistries.ITEM.register(ResourceLocation.parse(id), new Item(new Item.Properties()));
        }
        for (String id : List.of("empty", "water", "lava")) {
            BuiltInRegistries.FLUID.register(ResourceLocation.parse(id), new Fluid());
        }

        // As NeoForge does, each class folder with a mods.toml is a mod: construct its @Mod class and register its
        // @EventBusSubscriber classes that run on the client, which holds the integrated server too.
        ClassLoader loader = getClass().getClassLoader();
        for (URL modsToml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            List<Path> classFiles;
            try (Stream<Path> files = Files.walk(root)) {
                classFiles = files.filter(file -> file.toString().endsWith(".class")).toList();
            }
            for (Path file : classFiles) {
                String name = root.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(Mod.class)) {
                    type.getConstructor(IEventBus.class).newInstance(modBus);
                }
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                // Only subscribers whose dists include CLIENT are registered, as on a physical
                // client. All mods here share one mod bus, whereas NeoForge gives each mod its
                // own.
                if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            }
        }

        // Only the item registry gets a RegisterEvent here, whereas NeoForge posts one for every
        // registry.
        modBus.post(new RegisterEvent(BuiltInRegistries.ITEM));
        modBus.post(new FMLCommonSetupEvent()).enqueuedWork.forEach(Runnable::run);
        // Only these four tabs are built, whereas the game builds every tab.
        for (ResourceLocation tab : List.of(CreativeModeTabs.BUILDING_BLOCKS, CreativeModeTabs.FUNCTIONAL_BLOCKS,
                CreativeModeTabs.REDSTONE_BLOCKS, CreativeModeTabs.TOOLS_AND_UTILITIES)) {
            creativeTabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).accepted);
        }

        startServer();
        client.level = new Level(true);
        client.player = new Player(client.level, 0.5, 64, 0.5);
    }

    /** Starts a server on the world save; ServerLifecycleHooks answers it until it stops. */
    public MinecraftServer startServer() {
        server = new MinecraftServer(worldSave);
        ServerLifecycleHooks.setCurrentServer(server);
        return server;
    }

    /** Saves the world and stops the server. */
    public void stopServer() {
        server.saveEverything();
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** One game tick: the overworld's time moves on, and the stack in the player's main hand is ticked there. */
    public void tick() {
        server.overworld().gameTime++;
        // Only the main-hand stack is ticked, as slot 0 and selected. The game ticks every
        // inventory slot with its real index.
        ItemStack held = client.player.getItemInHand(InteractionHand.MAIN_HAND);
        if (!held.isEmpty()) {
            held.getItem().inventoryTick(held, server.overworld(), client.player, 0, true);
        }
    }

    /** Draws one stage of a frame from the main camera. */
    public void renderFrame(RenderLevelStageEvent.Stage stage) {
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, client.gameRenderer.getMainCamera(), new PoseStack()));
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = boot();
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet()) {
            if (id.getNamespace().equals("ae2singularitycell")) {
                System.out.println("Registered item: " + id);
            }
        }
        host.creativeTabs.forEach((tab, items) -> System.out.println("Creative tab " + tab + ": "
                + items.stream().map(item -> BuiltInRegistries.ITEM.getKey(item.asItem()).toString()).toList()));
        System.out.println("AE2 cell handlers: " + StorageCells.getCellHandlers().size());
        host.stopServer();
    }
}
