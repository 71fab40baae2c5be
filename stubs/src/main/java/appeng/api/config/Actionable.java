// Stand-in for AE2's Actionable: SIMULATE asks, MODULATE does.
package appeng.api.config;

public enum Actionable {
    MODULATE, SIMULATE
}
