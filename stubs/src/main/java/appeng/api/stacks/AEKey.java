// Stand-in for AE2's key of what a storage holds.
package appeng.api.stacks;

/**
 * An empty interface here, whereas AE2's AEKey is an abstract class.
 */
public interface AEKey {
}
