/*
 * Empty marker type for the listener given to SdkCore.init; UnionFcmSdk.Listener extends it with
 * the game's callbacks.
 */
package app.core.callback;

public interface SdkListener {
}
