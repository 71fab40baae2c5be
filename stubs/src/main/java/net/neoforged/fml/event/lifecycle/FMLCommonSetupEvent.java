// Stand-in for NeoForge's common setup event: the host runs the enqueued work after posting it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    public final List<Runnable> enqueuedWork = new ArrayList<>();

    /**
     * Returns nothing, where NeoForge returns a future for the work.
     */
    public void enqueueWork(Runnable work) {
        enqueuedWork.add(work);
    }
}
