/*
 * Sets up the mod from its constructor on the mod event bus. Item registration is handed to
 * ModRegistry first, then two listeners are attached: one registers the singularity cell handler
 * with AE2 during common setup, and one adds both mod items to the functional blocks creative tab.
 */
package com.example.ae2singularitycell;

import appeng.api.storage.StorageCells;

import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

import org.apache.logging.log4j.LogManager;

@Mod("ae2singularitycell")
public class AE2SingularityCell {

    public AE2SingularityCell(IEventBus modBus) {
        ModRegistry.register(modBus);

        modBus.addListener(this::commonSetup);
        modBus.addListener(this::onBuildCreativeTabContents);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the handler registration until after the parallel setup phase, rather
        // than running it directly inside the event.
        event.enqueueWork(() -> {
            try {
                StorageCells.addCellHandler(new SingularityCellHandler());
            } catch (Throwable t) {
                // A failed registration leaves the cell unrecognised as storage, so say why.
                LogManager.getLogger().error("Failed to register the singularity cell handler", t);
            }
        });
    }

    private void onBuildCreativeTabContents(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(ModRegistry.SINGULARITY_CELL_ITEM.get());
            event.accept(ModRegistry.GUIDE_PAD_ITEM.get());
        }
    }
}
