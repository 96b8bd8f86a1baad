// Stand-in for the Meldarix SDK, which no registry serves: only what this library calls.
package ai.meldarix.sdk.internal.models.enums;

public enum MobileParameterLocations {
    amplitude
}
