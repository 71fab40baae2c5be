// Stand-in for AE2's key counter: amounts summed per key.
package appeng.api.stacks;

import java.util.LinkedHashMap;

/**
 * A Map here, so it equals a Map.of with the same entries; AE2's KeyCounter is not a Map.
 */
public class KeyCounter extends LinkedHashMap<AEKey, Long> {
    public void add(AEKey key, long amount) {
        merge(key, amount, Long::sum);
    }
}
